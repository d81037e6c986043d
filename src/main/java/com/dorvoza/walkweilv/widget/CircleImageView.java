/*
 * Image view that draws its content clipped to the largest circle centered in the view, scaled
 * with CENTER_CROP, with an optional white ring over the circle's edge. onDraw rebuilds the clip
 * path from the current size on every draw and lets the image view draw inside that clip. It then
 * strokes the ring after restoring the canvas.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView cropped to a circle, with an optional white ring around it.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs in every constructor after super, so any scaleType set in XML is replaced.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * @param borderWidth ring width in px; 0 draws no ring
     */
    public void setBorderWidth(float borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // In a 200x100 view the circle is centered at (100, 50) with radius 50, and the parts
        // outside it are not drawn.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restored before the ring is drawn so the stroke is not cut by the clip.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // Inset by half the stroke so the whole ring lies inside the circle; e.g. radius 50
            // and width 4 draw at 48 and cover 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}

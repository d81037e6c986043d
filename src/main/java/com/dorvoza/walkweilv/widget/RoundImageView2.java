/*
 * Clips the image's drawing to a rounded rectangle the size of the view, with the corner radius
 * converted to px at construction. The path is rebuilt on each draw, so the clip follows size
 * changes.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView with rounded corners (radius 5dp).
 */
public class RoundImageView2 extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView2(Context context) {
        super(context);
        init();
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        radius = 5 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // reset clears the previous frame's shape; without it, the rounded rects would pile up in
        // one path.
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The canvas is saved and later restored to that count, so the clip covers only the image
        // and nothing drawn after it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

/*
 * Draws a progress ring: a full grey circle as the track, then a blue arc over it from twelve
 * o'clock, running clockwise by the current angle. setAngle jumps straight to a clamped value,
 * while setAnimAngle tweens from the current angle over 600 ms. Both cancel any running tween
 * first, so the latest call wins. The ring fits the smaller of width and height and is centred in
 * the view.
 */
package com.dorvoza.walkweilv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc drawn clockwise from the top over the given angle (0-360 degrees).
 */
public class CircleView extends View {

    private static final int trackColor = Color.parseColor("#e6e6e6");
    private static final int arcColor = Color.parseColor("#4c8ef8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float strokeWidth;
    private float angle;
    private ValueAnimator animator;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A 4dp stroke converted to px; init runs in every constructor, so the width is set before
        // the first draw.
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAngle(float angle) {
        if (animator != null) {
            animator.cancel();
        }
        // The cancel above keeps an older tween from overwriting this value on its next frame.
        this.angle = clamp(angle);
        invalidate();
    }

    /**
     * Moves the arc from its current angle to the given one.
     */
    public void setAnimAngle(float angle) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from this.angle, which may be a mid-tween value if a tween was just cancelled, so
        // the arc moves on without a jump.
        animator = ValueAnimator.ofFloat(this.angle, clamp(angle));
        animator.setDuration(600);
        animator.addUpdateListener(a -> {
            this.angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private static float clamp(float angle) {
        return Math.max(0f, Math.min(360f, angle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke because a stroke is centred on the oval's edge. For
        // example, a 200x100 view with a 4px stroke gives size 100, left 50+2=52, top 0+2=2 and an
        // oval from 52,2 to 148,98, so the outer stroke edge meets 50..150 and 0..100.
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(trackColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (angle > 0) {
            paint.setColor(arcColor);
            // -90 degrees is twelve o'clock on the y-down canvas, and a positive sweep runs
            // clockwise; clamp already keeps angle within 0..360.
            canvas.drawArc(oval, -90, angle, false, paint);
        }
    }
}

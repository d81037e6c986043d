/*
 * Draws items from the adapter in slots of itemHeight around the centre line and moves them all by
 * one float, scrollPos. A drag moves scrollPos directly. On release, the fling velocity becomes a
 * target rounded to a whole item, settle animates to it, and onSettled turns the final position
 * into currentItem and calls the listener. setCurrentItem jumps without animation or callback. In
 * non-cyclic mode clamp keeps scrollPos between the first and last item; in cyclic mode scrollPos
 * is unbounded and indexOf wraps it.
 */
package com.dorvoza.walkweilv.widget.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dorvoza.walkweilv.widget.pickerview.adapter.WheelAdapter;
import com.dorvoza.walkweilv.widget.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items; the one in the middle slot is selected. Drag or fling it, and it
 * settles on an item and reports it. A cyclic wheel wraps around from the last item to the first.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final int centerColor = Color.parseColor("#333333");
    private static final int outerColor = Color.parseColor("#aaaaaa");
    private static final int lineColor = Color.parseColor("#dddddd");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private String label;

    // Scroll position in px: item i sits in the middle slot when scrollY == i * itemHeight.
    private float scrollPos;
    private int currentItem;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(17 * scaled);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(density);
        itemHeight = 40 * density;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Keeps the current item when it can but clamps it to the new count: item 30 with a
        // 28-item adapter becomes 27, and an empty adapter gives 0.
        setCurrentItem(Math.min(currentItem, Math.max(0, count() - 1)));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Text drawn after the selected item, e.g. "年".
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops any running settle first, since it would otherwise overwrite scrollPos and report
        // its own item.
        stopAnimation();
        int n = count();
        currentItem = n == 0 ? 0 : Math.max(0, Math.min(n - 1, index));
        scrollPos = currentItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Item index for a slot number, or -1 when a non-cyclic wheel has no item there.
     */
    private int indexOf(int slot) {
        int n = count();
        if (n == 0) {
            return -1;
        }
        if (cyclic) {
            // The double modulo keeps negative slots in range: slot -1 with 5 items gives ((-1 %
            // 5) + 5) % 5 = 4.
            return ((slot % n) + n) % n;
        }
        return slot >= 0 && slot < n ? slot : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        int width = (int) (textPaint.getTextSize() * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        if (count() == 0) {
            return;
        }
        // The slot nearest the centre; only this one is drawn bold, in the centre colour and with
        // the label.
        int centerSlot = Math.round(scrollPos / itemHeight);
        // This is 4, so slots centre-4 to centre+4 are drawn. That is one more on each side than
        // the seven rows hold, so items sliding in at the edges show partly.
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down by half the glyph height and centres
        // the text on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int slot = centerSlot - half; slot <= centerSlot + half; slot++) {
            int index = indexOf(slot);
            if (index < 0) {
                continue;
            }
            // Offset of the slot from the scroll position. With itemHeight 120px and scrollPos
            // 300, slot 3 is drawn at centerY + 60.
            float y = centerY + slot * itemHeight - scrollPos;
            boolean center = slot == centerSlot;
            textPaint.setColor(center ? centerColor : outerColor);
            textPaint.setTypeface(center ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            String text = String.valueOf(adapter.getItem(index));
            if (center && label != null) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2f, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            // Returning false when there are no items lets the touch pass to other views.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops an enclosing scroll container from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down keeps the later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers scrollPos, which brings earlier items to the centre.
                scrollPos = clamp(scrollPos - (event.getY() - lastY));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and is positive when the finger moves down.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling carries on for about a third of a second's worth of its speed.
                float target = clamp(scrollPos - velocity * 0.3f);
                // Rounded to a whole item so the wheel comes to rest on one. For example, a 1500
                // px/s upward fling adds 450px, and with 120px items, 300 + 450 = 750 rounds to
                // slot 6 at 720.
                settle(Math.round(target / itemHeight) * itemHeight);
                return true;
        }
        return true;
    }

    private float clamp(float pos) {
        if (cyclic) {
            return pos;
        }
        // The non-cyclic range runs from the first item at 0 to the last at (count - 1) *
        // itemHeight.
        return Math.max(0, Math.min((count() - 1) * itemHeight, pos));
    }

    private void settle(float target) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(scrollPos, target);
        // 150ms plus 40ms per item travelled, capped at 600ms: three items take 270ms, and twelve
        // would take 630ms, so they get 600ms.
        animator.setDuration((long) Math.min(600, 150 + Math.abs(target - scrollPos) / itemHeight * 40));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            scrollPos = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an Animator also calls onAnimationEnd, so this flag keeps an interrupted
            // settle from reporting an item.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onSettled();
                }
            }
        });
        animator.start();
    }

    private void onSettled() {
        int slot = Math.round(scrollPos / itemHeight);
        int index = indexOf(slot);
        // With no index here, the wheel keeps its old currentItem and the listener is not called.
        if (index < 0) {
            return;
        }
        // Bring a wrapped cyclic position back into range.
        currentItem = index;
        scrollPos = index * itemHeight;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending settle so no callback fires after the view is detached.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}

/*
 * Keeps a clear icon at the right end of the text field, shown only while the field is focused and
 * holds text. Focus changes and text changes both recompute this through setClearIconVisible,
 * which swaps only the right compound drawable. The view installs itself as its own focus listener
 * and forwards to any listener a caller sets, so setOnFocusChangeListener cannot remove the icon
 * logic. An ACTION_UP inside the icon's horizontal band empties the text and consumes the event;
 * every other event goes to the normal EditText handling.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and text;
 * tapping it empties the field.
 */
public class ClearWriteEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private Drawable clearDrawable;
    private OnFocusChangeListener outerFocusListener;

    public ClearWriteEditText(Context context) {
        super(context);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The icon is 18dp in px; setCompoundDrawables uses bounds as given, so they must be set
        // here for the icon to have a size.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        clearDrawable = new ClearDrawable(size);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // The call goes to super, because this class's own override only stores the caller's
        // listener and would not install this one.
        super.setOnFocusChangeListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Our own listener stays installed; the caller's is called from it.
        outerFocusListener = l;
    }

    /**
     * Shows or hides the clear icon, keeping the other compound drawables.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The array order is left, top, right, bottom; only slot 2 changes, so any other drawables
        // the caller set stay.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The identity check on slot 2 means a tap clears the text only while the icon is actually
        // shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable) {
            // For example, width 300, right padding 10 and a 36px icon give a hit band from x 254
            // to 300, which takes in the padding as well.
            int iconStart = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconStart && event.getX() <= getWidth()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // length() is the current text length, so focusing an empty field keeps the icon hidden.
        setClearIconVisible(hasFocus && length() > 0);
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before init.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    /**
     * A grey disc with a white cross.
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        ClearDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The radius comes from the shorter side, so the disc fits bounds that are not square.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            // The stroke is a fifth of the radius; with 36px bounds, r is 18 and the stroke is
            // 3.6px.
            paint.setStrokeWidth(r / 5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Each cross arm reaches 40% of the radius from the centre, 7.2px each way when r is
            // 18.
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the corners outside the disc are left unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

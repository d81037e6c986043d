/*
 * Draws 27 labels, A to Z and then #, in equal-height cells down the view and turns touch
 * positions into a cell index. Down and move events highlight that cell and report its letter only
 * when the index differs from the last one. Up or cancel clears the highlight without a report, so
 * the next touch reports again even on the same letter.
 */
package com.dorvoza.walkweilv.ui.activity.order_contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical strip of the letters A–Z and "#". Touching or dragging over it reports the letter
 * under the finger, each letter once per change.
 */
public class LetterIndexView extends View {

    public interface OnTouchLetterListener {
        void onTouchLetter(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterListener onTouchLetterListener;
    /**
     * Index of the highlighted cell, or -1 when no finger is down. Each move compares against it
     * so a letter is reported only once.
     */
    private int touched = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() * 1f / LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#2d9af0") : Color.parseColor("#626262"));
            // Centres the text in its cell. Ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline down until the glyphs sit mid-cell.
            float baseline = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: in a 540px view each cell is 20px, so y 105 gives index 5, which is F.
                // A finger dragged above or below the view is clamped to A or #.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touched) {
                    touched = index;
                    invalidate();
                    if (onTouchLetterListener != null) {
                        onTouchLetterListener.onTouchLetter(LETTERS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

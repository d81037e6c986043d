/*
 * Draws a list of texts as a wheel of five equal rows, with the selected row centred between two
 * lines and drawn larger and darker. Its state is the selected index plus offset, which stays
 * within half a row. onTouchEvent feeds drags to scrollBy, which turns each half row passed into a
 * step through select, and select reports each change to selecting. On release or cancel, offset
 * returns to 0 and endSelect reports the final row. While the list is empty, touches fall through
 * to View and nothing is selected.
 */
package com.dorvoza.walkweilv.db.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts with the selected one in the middle between two lines. Dragging
 * scrolls it row by row, a tap on a row above or below moves to that row; on release the
 * listener's endSelect gets the selected index and text, and selecting is called while it moves.
 */
public class ScrollerNumberPicker extends View {

    /**
     * The view is five rows tall, so rowHeight is a fifth of the height and two rows show above
     * and below the centre row.
     */
    private static final int VISIBLE_ROWS = 5;
    private static final int ROW_HEIGHT_DP = 40;

    private final List<String> items = new ArrayList<>();
    /**
     * Index of the centred row, kept within 0..size-1 by setStrData, setDefault and select, and 0
     * for an empty list.
     */
    private int selected;
    /** How far the rows are dragged from the selected row's place, in px. */
    private float offset;
    /**
     * Y of the ACTION_DOWN, measured against touchSlop to decide whether the gesture is a drag.
     */
    private float downY;
    /**
     * Y of the previous event; each MOVE scrolls by the distance since it.
     */
    private float lastY;
    /**
     * Set once the finger passes touchSlop and held until the next DOWN, so ACTION_UP treats the
     * gesture as a drag rather than a tap.
     */
    private boolean moved;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF999999);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        selectedPaint.setColor(0xFF333333);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFDDDDDD);
        // At least 1 px, so the lines stay visible on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows the regions' names, the first selected.
     */
    public void setData(List<Region1> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (Region1 region : list) {
                // A null name becomes an empty row, so indices still match the list's.
                names.add(region.getName() == null ? "" : region.getName());
            }
        }
        setStrData(names);
    }

    /**
     * Shows the texts, the first selected.
     */
    public void setStrData(List<String> list) {
        // Copies the texts, so later changes to the caller's list do not show until setStrData
        // runs again.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Resets the selection and drag without calling the listener.
        selected = 0;
        offset = 0;
        invalidate();
    }

    /**
     * Selects the row at index, if there is one, without calling the listener.
     */
    public void setDefault(int index) {
        // An out-of-range index, including any index on an empty list, changes nothing.
        if (index >= 0 && index < items.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    /**
     * The selected text, or "" when empty.
     */
    public String getSelectedText() {
        return selected < items.size() ? items.get(selected) : "";
    }

    public int getListSize() {
        return items.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private float rowHeight() {
        // Before layout, when getHeight is 0, falls back to 40dp so the result is never 0.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS
                : ROW_HEIGHT_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200dp (5 rows of 40dp); resolveSize keeps it unless the parent's spec is exact
        // or smaller.
        int height = (int) (VISIBLE_ROWS * ROW_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        for (int i = 0; i < items.size(); i++) {
            // Rows sit one rowHeight apart around the centre: on a 200px view (rowHeight 40,
            // centerY 100) with selected 1 and offset 0, row 3 centres at 100 + 2*40 = 180.
            float rowCenter = centerY + (i - selected) * rowHeight + offset;
            // Rows more than a row outside the view are skipped; partly visible ones are still
            // drawn.
            if (rowCenter < -rowHeight || rowCenter > getHeight() + rowHeight) {
                continue;
            }
            Paint paint = i == selected ? selectedPaint : textPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Moves the baseline so the text's ascent-to-descent box is centred on the row.
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(items.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                moved = false;
                if (getParent() != null) {
                    // Keeps a parent scroll container from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Nothing scrolls until the finger is beyond touchSlop from the DOWN point. lastY
                // is still updated, so the first scroll step is only the distance since the
                // previous MOVE, not the whole slop.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    scrollBy(event.getY() - lastY);
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap: move to the tapped row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight());
                    select(selected + rows);
                    performClick();
                }
                // Snaps the selected row back to the centre. endSelect then runs for taps and
                // drags alike, even when the row did not change.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps whatever row the drag had reached.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Called on a tap so click listeners and accessibility see it; adds nothing to View's
        // behaviour.
        return super.performClick();
    }

    /**
     * Drags the rows by dy px; each half row passed selects the next row, stopping at the ends.
     */
    private void scrollBy(float dy) {
        float rowHeight = rowHeight();
        offset += dy;
        // Dragging down (positive dy) moves to earlier rows. With rowHeight 40 and offset 0, dy =
        // 50 gives offset 50 > 20, so the row above is selected and offset drops to 10; at row 0
        // the loop stops and the clamp below holds offset at 20.
        while (offset > rowHeight / 2 && selected > 0) {
            offset -= rowHeight;
            select(selected - 1);
        }
        // Dragging up moves to later rows, stopping at the last.
        while (offset < -rowHeight / 2 && selected < items.size() - 1) {
            offset += rowHeight;
            select(selected + 1);
        }
        // Keeps offset within half a row, so neither end can be dragged past by more than that.
        offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
        invalidate();
    }

    private void select(int index) {
        // Clamps to the list; an empty list gives 0.
        int clamped = Math.max(0, Math.min(items.size() - 1, index));
        // selecting fires only when the index really changes, once per row stepped.
        if (clamped != selected) {
            selected = clamped;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, getSelectedText());
            }
        }
    }

    public interface OnSelectListener {
        /**
         * The wheel stopped at row id, showing text.
         */
        void endSelect(int id, String text);

        /**
         * The wheel is passing row id.
         */
        void selecting(int id, String text);
    }
}

/*
 * Grid ViewGroup that measures every visible child to exactly one cell and places the children
 * left to right, two per row, with the same gap between columns and between rows. onMeasure and
 * onLayout both get the cell size from cellWidth, so they agree on it. Both skip GONE children,
 * which take no cell.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out two to a row, each cell half the width (less a 5dp gap) and 3/4 as tall
 * as it is wide. The children's own sizes are ignored.
 */
public class TwoViewContainer extends ViewGroup {

    private int gap;

    public TwoViewContainer(Context context) {
        super(context);
        init();
    }

    public TwoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gap = (int) (5 * getResources().getDisplayMetrics().density);
    }

    /**
     * Takes the width left after padding and the single gap, then halves it: 720px wide, no
     * padding and a 10px gap give 355. The result is clamped at 0 when padding and gap exceed the
     * width.
     */
    private int cellWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap) / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellW = cellWidth(width);
        int cellH = cellW * 3 / 4;
        int visible = 0;
        int cellWSpec = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY);
        int cellHSpec = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(cellWSpec, cellHSpec);
                visible++;
            }
        }
        // Rounds up so an odd last child gets its own row: 5 visible children with 266px cells
        // give 3 rows, 3*266 + 2*10 = 818px plus padding.
        int rows = (visible + 1) / 2;
        int height = getPaddingTop() + getPaddingBottom() + rows * cellH + Math.max(0, rows - 1) * gap;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = cellWidth(r - l);
        int cellH = cellW * 3 / 4;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Uses the count of children placed so far, not i, so a GONE child leaves no hole in
            // the grid.
            int left = getPaddingLeft() + (index % 2) * (cellW + gap);
            int top = getPaddingTop() + (index / 2) * (cellH + gap);
            child.layout(left, top, left + cellW, top + cellH);
            index++;
        }
    }
}

/*
 * Arranges visible children in a grid of three equal columns with a fixed gap, skipping GONE
 * children so later ones close up. onMeasure and onLayout walk the children the same way and both
 * take the column width from columnWidth, so measure and layout agree. The height is the sum of
 * each row's tallest child plus the gaps between rows.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of three equal columns, 10dp apart, each row as tall as its
 * tallest child.
 */
public class ThreeViewContainer extends ViewGroup {

    private static final int COLUMNS = 3;
    private int gap;

    public ThreeViewContainer(Context context) {
        this(context, null);
    }

    public ThreeViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp in pixels, rounded to the nearest pixel: at density 2.75 this is 27.5, which
        // becomes 28.
        gap = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columnWidth = columnWidth(width);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            // Only a fixed positive height is applied exactly. Anything else, including
            // match_parent and wrap_content, lets the child take its natural height.
            int childHeightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            visible++;
            if (visible % COLUMNS == 0) {
                height += rowHeight + gap;
                rowHeight = 0;
            }
        }
        // Example with a 28px gap and children 50px tall: 7 children give two full rows of 78 each
        // plus a partial row of 50, for 206 plus padding. 6 children give 156, and removing the
        // trailing gap leaves 128.
        if (visible % COLUMNS != 0) {
            height += rowHeight;
        } else if (visible > 0) {
            // No gap below the last full row.
            height -= gap;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int column = visible % COLUMNS;
            int left = getPaddingLeft() + column * (columnWidth + gap);
            child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            visible++;
            // Rows advance by the row's tallest child, and shorter children keep their own height
            // at the row's top.
            if (column == COLUMNS - 1) {
                top += rowHeight + gap;
                rowHeight = 0;
            }
        }
    }

    private int columnWidth(int width) {
        // Example: 1080px wide, no padding, 28px gap: 1080 - 56 = 1024, so each column is 341px
        // and the leftover pixel stays at the right.
        int inner = width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1);
        return Math.max(0, inner / COLUMNS);
    }
}

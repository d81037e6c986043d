/*
 * Reserves space after each child of a RecyclerView and paints a divider in it: below each item in
 * a vertical list, to its right in a horizontal one. getItemOffsets adds dividerSize to the bottom
 * or right of every item, and onDraw fills exactly that strip for each attached child, so both
 * rely on the same size. The divider is either a ColorDrawable of a caller-given px thickness or a
 * resource drawable whose intrinsic height or width sets the size. Orientation is checked in each
 * constructor, and any other value throws.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider after each item of a linear RecyclerView: a plain colour of a given thickness, or a
 * drawable at its own height (width for horizontal lists).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final int dividerSize;

    /**
     * @param orientation   LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param dividerHeight thickness in px
     * @param dividerColor  colour value
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = checkOrientation(orientation);
        // A ColorDrawable fills whatever bounds it is given, so its thickness comes from
        // dividerHeight.
        this.divider = new ColorDrawable(dividerColor);
        this.dividerSize = dividerHeight;
    }

    /**
     * @param drawableId divider drawable; a drawable without a size gives a 1px line
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = checkOrientation(orientation);
        this.divider = ContextCompat.getDrawable(context, drawableId);
        // Intrinsic sizes are -1 for drawables without one, so any value that is not positive
        // falls back to 1px.
        int size = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        this.dividerSize = size > 0 ? size : 1;
    }

    private static int checkOrientation(int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be VERTICAL or HORIZONTAL");
        }
        return orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the offset, including the last, so a divider also follows the final
            // item.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            // The divider spans the list's inner width, leaving out the parent's padding.
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts below the child's bottom margin and follows its translationY,
                // so dividers move with item animations. For example, bottom 120, margin 8 and
                // translation 0 give a strip from 128 to 128+dividerSize.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + dividerSize);
                divider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The same rule applies sideways: right edge plus right margin plus translationX.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, top, left + dividerSize, bottom);
                divider.draw(c);
            }
        }
    }
}

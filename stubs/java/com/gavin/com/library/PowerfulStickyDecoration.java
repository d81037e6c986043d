// Stand-in for the sticky-header decoration library's PowerfulStickyDecoration (not served):
// reserves the group height above the first item of each group and draws the group header views
// from the PowerGroupListener: the first visible item's header stays at the top, and each other
// group's header sits in the space above its first item.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

/**
 * Puts groupHeight of space above each position whose non-null group name differs from the
 * previous one, and draws the listener's header view there over a background rectangle; the first
 * visible child's group header is drawn at the top padding instead, and nothing moves it aside
 * when the next group's header comes near.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener listener;
    private final int groupHeight;
    private final Paint backgroundPaint = new Paint();

    private PowerfulStickyDecoration(Builder builder) {
        listener = builder.listener;
        groupHeight = builder.groupHeight;
        backgroundPaint.setColor(builder.groupBackground);
    }

    public int getGroupHeight() {
        return groupHeight;
    }

    /** True when the position has a group name that differs from the one before it. */
    public boolean isFirstInGroup(int position) {
        String name = listener.getGroupName(position);
        if (name == null) {
            return false;
        }
        return position == 0 || !TextUtils.equals(name, listener.getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (i == 0) {
                if (listener.getGroupName(position) != null) {
                    drawHeader(c, position, left, parent.getPaddingTop(), width);
                }
            } else if (isFirstInGroup(position)) {
                drawHeader(c, position, left, child.getTop() - groupHeight, width);
            }
        }
    }

    private void drawHeader(Canvas c, int position, int left, int top, int width) {
        View header = listener.getGroupView(position);
        if (header == null || width <= 0 || groupHeight <= 0) {
            return;
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, width, groupHeight);
        c.save();
        c.translate(left, top);
        c.drawRect(0, 0, width, groupHeight, backgroundPaint);
        header.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerGroupListener listener;
        private int groupHeight;
        private int groupBackground;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupBackground(int color) {
            this.groupBackground = color;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(this);
        }
    }
}

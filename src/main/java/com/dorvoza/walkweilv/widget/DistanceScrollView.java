/*
 * Passes every scroll position change of a ScrollView to one optional listener, along with the
 * view itself and the new and old offsets. Setting a new listener replaces the old one, and null
 * stops the reports.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change.
 */
public class DistanceScrollView extends ScrollView {

    private OnScollChangedListener onScollChangedListener;

    public DistanceScrollView(Context context) {
        super(context);
    }

    public DistanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistanceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScollChangedListener(OnScollChangedListener onScollChangedListener) {
        this.onScollChangedListener = onScollChangedListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScollChangedListener != null) {
            // x and y are the new offsets; oldx and oldy are the previous ones.
            onScollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface OnScollChangedListener {
        void onScrollChanged(DistanceScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}

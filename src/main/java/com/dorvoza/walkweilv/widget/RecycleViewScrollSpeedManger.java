/*
 * Slows smoothScrollToPosition by giving each smooth scroll a LinearSmoothScroller that spends 100
 * ms per inch of travel. Everything else is the default vertical LinearLayoutManager.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical LinearLayoutManager whose smooth scrolls run slower than the default (100 ms per inch
 * instead of 25).
 */
public class RecycleViewScrollSpeedManger extends LinearLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 100f;

    public RecycleViewScrollSpeedManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, 100 divided by dots per inch; at 480 dpi a pixel takes
                // about 0.21 ms, so 1000px takes about 208 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

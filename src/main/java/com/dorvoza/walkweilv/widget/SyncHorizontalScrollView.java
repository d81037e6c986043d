/*
 * A HorizontalScrollView that holds a tab-strip view and the screen width in pixels, both set by
 * setSomeParam, and offers a static dp-to-pixel conversion.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller for a tab strip. The callers scroll it themselves; setSomeParam only records
 * the strip and the screen width.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View navView;
    private int windowWidth;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSomeParam(View navView, Activity activity) {
        this.navView = navView;
        this.windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

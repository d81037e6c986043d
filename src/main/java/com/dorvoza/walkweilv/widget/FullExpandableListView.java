package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that is as tall as all its rows, for use inside a scrolling parent.
 */
public class FullExpandableListView extends ExpandableListView {

    public FullExpandableListView(Context context) {
        super(context);
    }

    public FullExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports how much height it lost when it shrinks, e.g. when the soft keyboard
 * opens under an adjustResize window.
 */
public class SizeChangeScrollView extends ScrollView {

    private OnSizeChangedListerer onSizeChangedListerer;

    public SizeChangeScrollView(Context context) {
        super(context);
    }

    public SizeChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListerer(OnSizeChangedListerer onSizeChangedListerer) {
        this.onSizeChangedListerer = onSizeChangedListerer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout; only a shrink is reported.
        if (onSizeChangedListerer != null && oldh > 0 && h < oldh) {
            final int size = oldh - h;
            // After this layout pass, so the listener sees the new positions.
            post(new Runnable() {
                @Override
                public void run() {
                    onSizeChangedListerer.onSizeChangedListerer(size);
                }
            });
        }
    }

    public interface OnSizeChangedListerer {
        void onSizeChangedListerer(int size);
    }
}

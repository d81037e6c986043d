/*
 * ScrollView that reports its vertical scroll offset and a simple gesture state to two optional
 * listeners. onScrollChanged forwards each new y offset. During interception, finger movement is
 * summed per axis from each ACTION_DOWN. Each move reports state 0 while the horizontal sum
 * exceeds the vertical one, and every event that reaches onTouchEvent reports state 1.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView监听
 */
public class CScrollView extends ScrollView {

	/**
	 * Movement totals and the down coordinates; all four are reset on each ACTION_DOWN.
	 */
	private float xDistance, yDistance, xLast, yLast;
	private OnScollChangedListener onScollChangedListener = null;
    private OnUpOrCancelListener onUpOrCancelListener = null;
	public CScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScollChangedListener(
			OnScollChangedListener onScollChangedListener) {
		this.onScollChangedListener = onScollChangedListener;
	}
	public void setOnUpOrCancelListener(
			OnUpOrCancelListener onUpOrCancelListener) {
		this.onUpOrCancelListener = onUpOrCancelListener;
	}

	/**
	 * 接口回调
	 *
	 */
	public static interface OnScollChangedListener {
		void onScrollChanged(CScrollView scrollView, int scrollY);
	}
	public static interface OnUpOrCancelListener {
		void onUpOrCancelListener(int state);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (onScollChangedListener != null) {
			onScollChangedListener.onScrollChanged(this, y);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				yDistance = 0f;
				xDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();

				// xLast and yLast are set only on ACTION_DOWN, so each move adds its distance from
				// the down point. Example: down at x=100, then moves at 110 and 120, give
				// xDistance 10 and then 30.
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);

				if(xDistance > yDistance){
                    if (onUpOrCancelListener != null) {
                        onUpOrCancelListener.onUpOrCancelListener(0);
                    }
				}
				break;
		}
		// The intercept decision is always left to ScrollView, so the listener calls never change
		// whether children receive the touch.
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(null != onUpOrCancelListener){
					onUpOrCancelListener.onUpOrCancelListener(1);
				}
				return super.onTouchEvent(ev);
		}
        // Reached for every other action, so state 1 is also reported for down and move events
        // handled here.
        if (onUpOrCancelListener != null) {
            onUpOrCancelListener.onUpOrCancelListener(1);
        }
		return super.onTouchEvent(ev);
	}
}

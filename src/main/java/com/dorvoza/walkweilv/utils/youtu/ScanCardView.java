/*
 * Draws the card-scanning overlay. The screen is dimmed, a clear window is cut out where the card
 * should sit, and green corner marks, a moving scan line and a tip line are drawn above it.
 * Geometry uses the screen width and a 4:3 height, the same area ScanCardActivity gives the camera
 * preview. startAinim moves the line and, 2 s later, calls the registered ScanCallBack once;
 * endAinim stops both.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorvoza.walkweilv.utils.DeviceUtils;

public class ScanCardView extends View {

    private static final String DEFAULT_TIPS_TEXT = "请完整扫描证件头像面";

    /**
     * Uses CLEAR mode, so drawing the rectangle erases the dim layer and shows the preview through
     * the window.
     */
    private Paint mPaintF;
    private Paint mPaintLine;

    private float left;
    private float top;
    private float right;
    private float bottom;

    private float tipTextSize;

    private int mScreenW;
    private int mScreenH;
    private float animY;
    private RectF rect;
    private ScanCallBack scanCallBack;
    private ObjectAnimator anim;

    public ScanCardView(Context context) {
        super(context);
        init();
    }

    public ScanCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        this.setWillNotDraw(false);
        this.setKeepScreenOn(true);

        tipTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());

        mScreenW = DeviceUtils.getScreenWidth(getContext());
        // Height of the preview area, not the real screen height, so the window lines up with the
        // camera surface.
        mScreenH = mScreenW * 4 / 3;

        mPaintF = new Paint();
        mPaintF.setAntiAlias(true);
        mPaintF.setColor(0xff00ff00);
        mPaintF.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mPaintLine = new Paint();
        mPaintLine.setColor(0xff00ff00);
        mPaintLine.setStrokeWidth(3);

        initScanRect();
    }

    private void initScanRect() {
        // The window is half the preview height, centred; e.g. width 1080 gives mScreenH 1440, h
        // 720, top 360 and bottom 1080.
        float h = mScreenH * 0.5f;
        left = DeviceUtils.dip2px(getContext(), 20);
        top = (mScreenH - h) / 2;
        right = mScreenW - DeviceUtils.dip2px(getContext(), 20);
        bottom = top + h;
        animY = top;
        rect = new RectF(left, top, right, bottom);
    }

    public void setScanCallBack(ScanCallBack scanCallBack) {
        this.scanCallBack = scanCallBack;
    }

    @Override
    protected void onDraw(Canvas mCanvas) {
        super.onDraw(mCanvas);
        // Dim the whole view first, then clear the card window from it.
        mCanvas.drawARGB(100, 0, 0, 0);
        mCanvas.drawRect(rect, mPaintF);

        //画扫描边框
        mCanvas.drawLine(left, top - 1.5f, left + DeviceUtils.dip2px(getContext(), 20), top - 1.5f, mPaintLine);
        mCanvas.drawLine(left - 1.5f, top - 3f, left - 1.5f, top + DeviceUtils.dip2px(getContext(), 20), mPaintLine);
        mCanvas.drawLine(right - DeviceUtils.dip2px(getContext(), 20), top - 1.5f, right, top - 1.5f, mPaintLine);
        mCanvas.drawLine(right + 1.5f, top - 3f, right + 1.5f, top + DeviceUtils.dip2px(getContext(), 20), mPaintLine);

        mCanvas.drawLine(left, bottom + 1.5f, left + DeviceUtils.dip2px(getContext(), 20), bottom + 1.5f, mPaintLine);
        mCanvas.drawLine(left - 1.5f, bottom + 3f, left - 1.5f, bottom - DeviceUtils.dip2px(getContext(), 20), mPaintLine);
        mCanvas.drawLine(right, bottom + 1.5f, right - DeviceUtils.dip2px(getContext(), 20), bottom + 1.5f, mPaintLine);
        mCanvas.drawLine(right + 1.5f, bottom + 3f, right + 1.5f, bottom - DeviceUtils.dip2px(getContext(), 20), mPaintLine);

        //画扫描线
        mCanvas.drawLine(left, animY, right, animY, mPaintLine);

        //画提示文字
        mPaintLine.setTextSize(tipTextSize);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setDither(true);
        float length = mPaintLine.measureText(DEFAULT_TIPS_TEXT);
        // Text size is set on the shared line paint each draw; this does not change how lines are
        // drawn.
        mCanvas.drawText(DEFAULT_TIPS_TEXT, mScreenW / 2 - length / 2, tipTextSize + DeviceUtils.dip2px(getContext(), 15), mPaintLine);
    }

    private Handler handler = new Handler();

    public void startAinim() {
        // Animates from top to bottom and back over 5 s, repeating. animY is taken from the update
        // listener and each update redraws the view.
        anim = ObjectAnimator.ofFloat(mPaintLine, "ltb", top, bottom, top);
        anim.setDuration(5 * 1000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.addUpdateListener((ValueAnimator animator) -> {
            animY = (float) animator.getAnimatedValue();
            invalidate();
        });
        anim.start();
        // The scan callback is posted once, 2 s after the animation starts.
        handler.postDelayed(runnable, 1000 * 2);
    }//绘制扫描线

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(scanCallBack!=null){
                scanCallBack.scanCall();
            }
        }
    };

    /**
     * Safe to call before startAinim; anim is then null and only the pending callback is removed.
     */
    public void endAinim() {
        if (anim != null) {
            anim.end();
        }
        handler.removeCallbacks(runnable);
    }

    public interface ScanCallBack {
        void scanCall();
    }


}

/*
 * Draws a translucent mask with a clear rectangle, four corner brackets and a centered hint line,
 * as a framing guide over whatever lies beneath the view. The constructor reads the hint text,
 * color and size from XML attributes before init builds the paints, since both paints take
 * tipTextColor. The surface sits on top with a transparent format. surfaceCreated records the view
 * size and starts a thread whose run calls draw once, and surfaceDestroyed interrupts and drops
 * that thread.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.DeviceUtils;

public class PreviewBorderView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    //绘制的线程
    private Thread mThread;
    //相关绘图类
    private Canvas mCanvas;
    private Paint mPaint;
    private Paint mPaintLine;
    private SurfaceHolder mHolder;
    //SurfaceView 的屏幕宽高
    private int mScreenW;
    private int mScreenH;

    //默认文本
    private static final String DEFAULT_TIPS_TEXT = "请完整拍摄证件头像面";
    //默认文本颜色
    private static final int DEFAULT_TIPS_TEXT_COLOR = 0xFF00FF00;
    //默认文本大小(dp)
    private static final int DEFAULT_TIPS_TEXT_SIZE = 13;

    // 默认配置
    private String tipText;
    private int tipTextColor;
    private float tipTextSize;

    public PreviewBorderView(Context context) {
        this(context, null);
    }

    public PreviewBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PreviewBorderView);
        // getDimension returns pixels; when attribute 2 is absent, the 13dp default is converted
        // with the display metrics, e.g. 39px at a density of 3.
        try {
            // 属性下标：0 文本，1 文本颜色，2 文本大小
            tipTextSize = ta.getDimension(2,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TIPS_TEXT_SIZE, getResources().getDisplayMetrics()));
            tipTextColor = ta.getColor(1, DEFAULT_TIPS_TEXT_COLOR);
            tipText = ta.getString(0);
            if (tipText == null) {
                tipText = DEFAULT_TIPS_TEXT;
            }
        } finally {
            ta.recycle();
        }
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        // 置于窗口最上层
        setZOrderOnTop(true);

        // 清除用画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(tipTextColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The CLEAR transfer mode makes drawRect erase pixels to fully transparent instead of
        // painting, which is how the frame area loses the dark tint.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 不透明色 画笔
        mPaintLine = new Paint();
        mPaintLine.setColor(tipTextColor);
        // The 3px stroke is why the corner lines below sit 1.5px outside the rectangle edges: half
        // the stroke, so each line's inner edge touches the frame.
        mPaintLine.setStrokeWidth(3);

        // 屏幕常亮
        setKeepScreenOn(true);
    }

    private void draw() {
        try {
            mCanvas = mHolder.lockCanvas();
            // 绘制半透明背景
            mCanvas.drawARGB(100, 0, 0, 0);
            // 计算矩形框位置、矩形框位于屏幕中央
            float rectWidth = mScreenH * 0.4f;
            float rectLeft = DeviceUtils.dip2px(getContext(), 20);
            // rectWidth is the frame's height: 40% of the view height, centered vertically, while
            // the width spans the view minus a 20dp inset on each side. With mScreenH 1920, the
            // height is 768, the top 576 and the bottom 1344.
            float rectTop = (mScreenH - rectWidth) / 2;
            float rectRight = mScreenW - DeviceUtils.dip2px(getContext(), 20);
            float rectBottom = rectTop + rectWidth;
            RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
            // 清除矩形框内的半透明背景
            mCanvas.drawRect(rect, mPaint);

            //绘制边角
            mCanvas.drawLine(rectLeft, rectTop - 1.5f,
                    rectLeft + DeviceUtils.dip2px(getContext(), 20), rectTop - 1.5f, mPaintLine);
            // Each corner gets a horizontal and a vertical arm 20dp long; the vertical arm starts
            // 3px past the horizontal line so the two strokes meet without a gap.
            mCanvas.drawLine(rectLeft - 1.5f, rectTop - 3,
                    rectLeft - 1.5f, rectTop + DeviceUtils.dip2px(getContext(), 20), mPaintLine);

            mCanvas.drawLine(rectRight - DeviceUtils.dip2px(getContext(), 20), rectTop - 1.5f,
                    rectRight, rectTop - 1.5f, mPaintLine);
            mCanvas.drawLine(rectRight + 1.5f, rectTop - 3,
                    rectRight + 1.5f, rectTop + DeviceUtils.dip2px(getContext(), 20), mPaintLine);

            mCanvas.drawLine(rectLeft, rectBottom + 1.5f,
                    rectLeft + DeviceUtils.dip2px(getContext(), 20), rectBottom + 1.5f, mPaintLine);
            // At the bottom the vertical arms run upward, so their end point subtracts the 20dp
            // from rectBottom instead of adding it.
            mCanvas.drawLine(rectLeft - 1.5f, rectBottom + 3,
                    rectLeft - 1.5f, rectBottom - DeviceUtils.dip2px(getContext(), 20), mPaintLine);

            mCanvas.drawLine(rectRight, rectBottom + 1.5f,
                    rectRight - DeviceUtils.dip2px(getContext(), 20), rectBottom + 1.5f, mPaintLine);
            mCanvas.drawLine(rectRight + 1.5f, rectBottom + 3,
                    rectRight + 1.5f, rectBottom - DeviceUtils.dip2px(getContext(), 20), mPaintLine);

            // 绘制提示文字
            mPaintLine.setTextSize(tipTextSize);
            // The hint reuses the line paint and so shares tipTextColor with the corners.
            mPaintLine.setAntiAlias(true);
            mPaintLine.setDither(true);
            // The x position centers the measured text across mScreenW; the y value is the
            // baseline, one text size plus 15dp below the top, so the glyphs clear the edge.
            float mTextLength = mPaintLine.measureText(tipText);
            mCanvas.drawText(tipText, mScreenW / 2 - mTextLength / 2,
                    tipTextSize + DeviceUtils.dip2px(getContext(), 15), mPaintLine);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // unlockCanvasAndPost is what shows the frame; it sits in finally so the surface is
            // posted and released even if drawing throws.
            if (mCanvas != null) mHolder.unlockCanvasAndPost(mCanvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The size is read only here, and surfaceChanged does nothing, so draw lays out the frame
        // with the size the view had when the surface was created.
        mScreenW = getWidth();
        mScreenH = getHeight();

        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 停止绘制
        try {
            mThread.interrupt();
            mThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        draw();
    }
}

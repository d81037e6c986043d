/*
 * Custom view for choosing a fixed-size region of an image. The image is scaled to fill the view's
 * width and to cover a centered crop frame at least; the area outside the frame is shaded, and
 * dragging pans the image while the frame stays covered. setDrawable stores the image and frame
 * size and marks the layout stale. onDraw, onTouchEvent and getCropImage share drawableRect,
 * cropRect and layoutDone, and compute the rectangles lazily once the view has a size.
 * getCropImage renders only the pixels inside the frame into a new bitmap.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片：图片按宽度铺满显示，中间是固定的裁剪框，拖动图片把要保留的部分放进框里，
 * getCropImage 取出框内的图像
 */
public class CropImageView extends View {

    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;

    // 图片在View中的位置
    private final Rect drawableRect = new Rect();
    // 裁剪框在View中的位置
    private final Rect cropRect = new Rect();
    /**
     * Stays false until layoutRects has run with an image and a nonzero size; a new image or a
     * size change resets it, so the rectangles are recomputed on the next draw or crop.
     */
    private boolean layoutDone;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    /**
     * @param drawable   要裁剪的图片
     * @param cropWidth  裁剪框宽
     * @param cropHeight 裁剪框高
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        layoutDone = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the centered frame, so layoutRects runs again on the next draw and the
        // pan position is reset with it.
        layoutDone = false;
    }

    private void layoutRects() {
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        // The frame is clamped to the view; e.g. a 900x600 frame in a 720x1280 view becomes
        // 720x600 with left 0 and top (1280-600)/2 = 340.
        int cw = Math.min(cropWidth, w);
        int ch = Math.min(cropHeight, h);
        cropRect.set((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);

        // At least 1, so the divisions below never divide by zero for a drawable with no intrinsic
        // size, which reports -1.
        int dw = Math.max(drawable.getIntrinsicWidth(), 1);
        int dh = Math.max(drawable.getIntrinsicHeight(), 1);
        // 至少盖住裁剪框
        float scale = Math.max((float) w / dw, Math.max((float) cw / dw, (float) ch / dh));
        int sw = Math.round(dw * scale);
        int sh = Math.round(dh * scale);
        // Centered, so left and top go negative when the scaled image is larger than the view.
        int left = (w - sw) / 2;
        int top = (h - sh) / 2;
        drawableRect.set(left, top, left + sw, top + sh);
        drawable.setBounds(drawableRect);
        layoutDone = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null) {
            return;
        }
        if (!layoutDone) {
            layoutRects();
        }
        drawable.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Four bands: full-width strips above and below the frame, then the left and right pieces
        // beside it, so the frame itself stays unshaded.
        canvas.drawRect(0, 0, w, cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, w, h, shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the rectangles exist, moveDrawable has no frame to clamp against, so touches go to
        // the default View handling.
        if (drawable == null || !layoutDone) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // The view must consume DOWN to receive the MOVE events that follow it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event rather than from DOWN, and each one
                // is rounded to whole pixels.
                moveDrawable(Math.round(event.getX() - lastX), Math.round(event.getY() - lastY));
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /**
     * 移动图片，图片始终盖住裁剪框
     */
    private void moveDrawable(int dx, int dy) {
        // dx is limited to [cropRect.right - drawableRect.right, cropRect.left -
        // drawableRect.left]; e.g. an image spanning -100..1100 over a 0..720 frame allows dx from
        // -380 to 100, so no image edge enters the frame.
        dx = Math.max(cropRect.right - drawableRect.right, Math.min(dx, cropRect.left - drawableRect.left));
        dy = Math.max(cropRect.bottom - drawableRect.bottom, Math.min(dy, cropRect.top - drawableRect.top));
        // No redraw when the image is already pinned against an edge in the direction of the drag.
        if (dx != 0 || dy != 0) {
            drawableRect.offset(dx, dy);
            drawable.setBounds(drawableRect);
            invalidate();
        }
    }

    /**
     * 取出裁剪框内的图像，没有图片时返回null
     */
    public Bitmap getCropImage() {
        if (drawable == null) {
            return null;
        }
        if (!layoutDone) {
            layoutRects();
        }
        // layoutRects may still have returned early on a zero view size, and Bitmap.createBitmap
        // throws for a zero width or height.
        if (!layoutDone || cropRect.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas so the frame's top-left lands at the bitmap origin. The drawable keeps
        // its current bounds, so the result matches the on-screen pan and scale at view-pixel
        // resolution.
        canvas.translate(-cropRect.left, -cropRect.top);
        drawable.draw(canvas);
        return bitmap;
    }
}

/*
 * Draws a bar that fills a fraction of the view's height from the bottom, with a white-ringed dot
 * on its top edge. startDraw sets the colour and fraction and schedules a redraw, and onDraw reads
 * both.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class HistogramView extends View {

    /**
     * Fraction of the height to fill; 0 draws nothing at all.
     */
    private float percent = 0;
    private int color = 0;
    /**
     * Pixels left empty above the bar when percent is 1.
     */
    private float distance = 50;
    private Paint paint = new Paint();
    private Paint pointPaint = new Paint();

    public HistogramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(percent != 0) {
            int height = getHeight();
            int width = getWidth();
            // Example: height 250, distance 50, percent 0.5 gives top = 50 + 200 * 0.5 = 150, so
            // the bar spans 150 to 250.
            float top = distance + (height - distance) *(1 - percent);
            paint.setColor(color);
            canvas.drawRect(0, top, width, height ,paint);

            pointPaint.setColor(color);
            pointPaint.setAntiAlias(true);
            pointPaint.setStyle(Paint.Style.FILL);
            // Filled dot of radius 8 on the bar's top edge, then the same paint is switched to a
            // 2px white stroke to ring it.
            canvas.drawCircle(width/2, top, 8, pointPaint);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setStrokeWidth(2);
            pointPaint.setColor(Color.WHITE);
            canvas.drawCircle(width/2, top, 8, pointPaint);
        }
    }

    /**
     * 设置颜色与比例并重绘
     */
    public void startDraw(int color, float percent) {
        this.color = color;
        this.percent = percent;
        // postInvalidate only schedules the redraw, so startDraw may be called from a non-UI
        // thread.
        postInvalidate();
    }
}

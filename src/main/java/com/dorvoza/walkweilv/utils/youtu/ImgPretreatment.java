/*
 * Prepares images before recognition. grayScaleImage draws the source through a zero-saturation
 * color matrix onto a new ARGB_8888 bitmap of the same size, and the source bitmap is not changed.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 识别前的图像预处理
 */
public class ImgPretreatment {

    /**
     * 灰度化：返回一张新的灰度图，原图不变
     */
    public static Bitmap grayScaleImage(Bitmap src) {
        Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(src, 0, 0, paint);
        return gray;
    }
}

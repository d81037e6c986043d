// The host's JPEG encoder for camera frames. Robolectric's native graphics have no YuvImage
// encoder (nativeCompressToJpeg), so a test that hands the app a camera frame gives the host this
// one: the NV21 frame's pixels within the rectangle, turned to RGB and compressed by the host's
// Bitmap.
package com.dorvoza.walkweilv;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class HostYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] yuv = image.getYuvData();
        int width = image.getWidth();
        int[] pixels = new int[rectangle.width() * rectangle.height()];
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                // NV21: the luma plane, then one V,U pair for each 2x2 block.
                int chroma = width * image.getHeight() + y / 2 * width + (x & ~1);
                int luma = yuv[y * width + x] & 255;
                int v = (yuv[chroma] & 255) - 128;
                int u = (yuv[chroma + 1] & 255) - 128;
                pixels[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xFF000000
                        | clamp(luma + 1.402 * v) << 16 | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        return Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}

package com.dorvoza.walkweilv.utils.youtu;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫描身份证用的后置摄像头：竖屏预览、闪光灯、单帧回调
 */
public class CameraManager {

    private Camera camera;
    private boolean previewing;

    /**
     * 打开后置摄像头并把预览接到surfaceHolder上
     *
     * @param width  预览区域宽（竖屏）
     * @param height 预览区域高（竖屏）
     */
    public synchronized void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        if (camera != null) {
            return;
        }
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("no back camera");
        }
        try {
            theCamera.setPreviewDisplay(holder);
            theCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = theCamera.getParameters();
            // 摄像头是横向的，竖屏的宽高对应预览的高宽
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes(), height, width);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            theCamera.setParameters(parameters);
        } catch (IOException | RuntimeException e) {
            theCamera.release();
            throw e;
        }
        camera = theCamera;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || width <= 0 || height <= 0) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) width * height)
                    + Math.abs((long) size.width * height - (long) size.height * width);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据
     */
    public synchronized void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 打开闪光灯
     */
    public synchronized void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * 关闭闪光灯
     */
    public synchronized void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}

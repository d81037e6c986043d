/*
 * Scans an ID card with the camera. A full-screen preview sits under a ScanCardView overlay. About
 * 2 s after the overlay starts animating, its callback starts a countdown and requests one preview
 * frame. Each frame is turned into a Bitmap and handed to BitmapTask, which crops it, runs local
 * TessOCR as a gate and, if that text passes IdcardValidator.isCardStart, sends the crop to the
 * Youtu ID-card OCR. A found name or id ends the activity with RESULT_OK and a CardInfo; otherwise
 * another frame is requested until the countdown finishes the activity. isFinish is shared between
 * onDestroy and BitmapTask so TessOCR is released only when no frame is being processed.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.IdcardValidator;
import com.dorvoza.walkweilv.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Receives SurfaceHolder callbacks so the camera opens only once the preview surface exists.
 */
public class ScanCardActivity extends IBaseActivity implements SurfaceHolder.Callback {

    private Button light;
    private ScanCardView scanCardView;
    private LinearLayout mLinearLayout;
    private SurfaceView mSurfaceView;
    /**
     * Tracks whether the flash is on, so the light button alternates openLight and offLight.
     */
    private boolean toggleLight;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now or waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Set false while a frame is being recognised; onDestroy and onPostExecute read it to decide
     * which of them releases mTessOCR.
     */
    private boolean isFinish = true;

    private TessOCR mTessOCR;
    private CameraManager cameraManager;
    /**
     * Countdown ticks left; each tick is one second.
     */
    private int allTime = 60;

    @Override
    public void initData() {
        showActionBar(false);
        initLayoutParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏


        statusBarEnable = false;
        setContentView(R.layout.activity_scan_card);
        // Only warns; scanning still starts, and the Youtu request is what needs the network.
        if (!NetworkUtil.isNetworkAvailable(ScanCardActivity.this)) {
            GeneralUtil.toastCenterShow(ScanCardActivity.this, "网络连接失败，请检查网络");
        }
    }

    private Youtu faceYoutu;

    private void initLayoutParams() {

        // TessOCR is built off the main thread; until it exists, onPreviewFrame just requests the
        // next frame.
        new Thread(() -> {
            if (mTessOCR == null) {
                mTessOCR = new TessOCR();
            }

        }).start();

        // Client for the ID-card recognition service, built from the YouTuConfig credentials and
        // the service base endpoint.
        faceYoutu = new Youtu(YouTuConfig.APP_ID, YouTuConfig.SECRET_ID, YouTuConfig.SECRET_KEY,
                "http://api.youtu.qq.com/youtu/");
        light = (Button) findViewById(R.id.lightBtn);

        int widthPixels = getScreenWidth(this);
        int heightPixels = getScreenHeight(this);

        mLinearLayout = (LinearLayout) findViewById(R.id.linearlaout);
        scanCardView = ((ScanCardView) findViewById(R.id.scan_view));
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);

        //摄像头显示区
        RelativeLayout.LayoutParams surfaceviewParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        surfaceviewParams.width = widthPixels;
        // The preview is 4:3 of the screen width, matching ScanCardView and initCamera; e.g. width
        // 1080 gives height 1440.
        surfaceviewParams.height = widthPixels * 4 / 3;
        mSurfaceView.setLayoutParams(surfaceviewParams);

        //扫描框的宽高
        RelativeLayout.LayoutParams borderViewParams = (RelativeLayout.LayoutParams) scanCardView.getLayoutParams();
        borderViewParams.width = widthPixels;
        borderViewParams.height = widthPixels * 4 / 3;
        scanCardView.setLayoutParams(borderViewParams);

        //底部区域宽高
        RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
        linearLayoutParams.width = widthPixels;
        // The bottom panel takes what is left; e.g. a 1920 px tall screen with 1440 px preview
        // leaves 480 px.
        linearLayoutParams.height = heightPixels - widthPixels * 4 / 3;
        mLinearLayout.setLayoutParams(linearLayoutParams);

        // Fires once, 2 s after startAinim. It starts the 1 s countdown and asks for a single
        // frame; later frames are requested from onPostExecute.
        scanCardView.setScanCallBack(() -> {
            handler.postDelayed(runnable, 1000);
            if (cameraManager != null) {
                try {
                    cameraManager.setOneShotPreviewCallback(callBack);
                } catch (Exception e) {
                    // Errors from the camera, e.g. when it is not open, are only logged here; no
                    // frame is then requested.
                    e.printStackTrace();
                }
            }
        });
        scanCardView.startAinim();
        // cameraManager is created in onResume, so the button relies on the activity having
        // resumed.
        light.setOnClickListener(view -> {
            if (!toggleLight) {
                toggleLight = true;
                cameraManager.openLight();
            } else {
                toggleLight = false;
                cameraManager.offLight();
            }
        });
    }//初始化控件区域


    @Override
    protected void onResume() {
        super.onResume();

        // A fresh manager on every resume, since onPause closes the driver.
        cameraManager = new CameraManager();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();


        // If the surface survived a pause, open the camera now; otherwise surfaceCreated will do
        // it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

    }//对界面初始化

    private Handler handler = new Handler();

    /**
     * Ticks every second. It starts at 60, reaches 0 after 60 ticks, and the next tick toasts and
     * finishes, about 61 s after the scan callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (allTime == 0) {
                handler.removeCallbacks(runnable);
                GeneralUtil.toastCenterShow(ScanCardActivity.this, "暂无扫描结果");
                ScanCardActivity.this.finish();
            } else {
                allTime--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.e("ltb", "onDestroy");
        // Release the OCR engine here only when no frame is in flight. Otherwise, setting isFinish
        // true below lets the pending onPostExecute release it.
        if (isFinish && mTessOCR != null) {
            Log.e("ltb", "onDestroy---->onDestroy");
            mTessOCR.onDestroy();
        }
        isFinish = true;
        handler.removeCallbacks(runnable);
        // Also cancels the overlay's pending scan callback so it cannot fire after destruction.
        scanCardView.endAinim();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the camera sized to the preview area (width × width·4/3). Any failure shows MyDialog,
     * whose button finishes the activity.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (!cameraManager.isOpen()) {
            try {
                int widthPixels = getScreenWidth(this);
                cameraManager.openDriver(surfaceHolder, widthPixels, widthPixels * 4 / 3);
                cameraManager.startPreview();
            } catch (Exception e) {
                Dialog dialog = new MyDialog(this);
                dialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera so other apps can use it. The SurfaceHolder callback is removed only
        // if the surface was never created.
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    //获取手机的高度
    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Registered as a one-shot callback, so every further frame must be requested again
     * explicitly.
     */
    Camera.PreviewCallback callBack = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            //识别处理
            try {
                // OCR engine still loading: skip this frame and ask for the next one.
                if (mTessOCR == null) {
                    if (cameraManager != null) {
                        cameraManager.setOneShotPreviewCallback(callBack);
                    }
                } else {
                    // Marks a frame as in flight so onDestroy defers releasing mTessOCR.
                    isFinish = false;
                    Camera.Size size = cameraManager.getCamera().getParameters().getPreviewSize();
                    // Preview frames arrive as NV21. They are compressed to JPEG at quality 80 and
                    // decoded, because YuvImage cannot give a Bitmap directly.
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                    if (image != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream);
                        Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                        stream.close();
                        new BitmapTask().execute(bmp);
                    }
                }
            } catch (Exception e) {
                GeneralUtil.toastCenterShow(ScanCardActivity.this, "扫描失败，请重新扫描");
                e.printStackTrace();
            }

        }
    };


    /**
     * Runs cropping and both OCR passes off the main thread, then returns the CardInfo, or null if
     * nothing usable was found.
     */
    class BitmapTask extends AsyncTask<Bitmap, Void, CardInfo> {

        @Override
        protected CardInfo doInBackground(Bitmap... bitmaps) {
            CardInfo info = null;
            try {
                Bitmap bmp = bitmaps[0];
                Bitmap rotated = null;
                //Activity的屏幕的Configuration的方向
                Configuration config = ScanCardActivity.this.getResources().getConfiguration();
                // In portrait the frame is rotated 90 degrees to match the screen, and the
                // unrotated bitmap is freed.
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {//屏幕竖屏
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.postRotate(90);
                    rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bmp.recycle();
                }
                //检查身份证区域
                int width = rotated.getWidth();
                int height = rotated.getHeight();

                // Crops a band 40% of the height, centred vertically and starting 20 dp from the
                // left; e.g. height 1440 gives h 576 and top 432.
                int h = (int) (height * 0.4);
                int left = DeviceUtils.dip2px(ScanCardActivity.this, 20);
                int top = (height - h) / 2;
                int right = width - DeviceUtils.dip2px(ScanCardActivity.this, 40);
                Bitmap b1 = Bitmap.createBitmap(rotated, left, top, right, h);
                //抠出身份证边框
                Bitmap b2 = ImgPretreatment.grayScaleImage(b1);//获取灰度bitmap
                // Local OCR on the grayscale crop serves only as a cheap check before the network
                // call.
                String result = mTessOCR.getOCRResult(b2).trim();
                Log.e("result", "result:" + result);
                b2.recycle();
                rotated.recycle();
                // Only crops whose local text passes isCardStart reach the Youtu service; the
                // colour crop b1 is sent, not the grayscale one.
                if (!TextUtils.isEmpty(result) && IdcardValidator.isCardStart(result)) {
                    JSONObject respose = faceYoutu.IdcardOcr(b1, 0);
                    b1.recycle();
                    String name = respose.optString("name");
                    String id = respose.optString("id");
                    String sex = respose.optString("sex");
                    // A result with either name or id is accepted; sex may be empty.
                    if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(id)) {
                        info = new CardInfo(name, id, sex);
                    }
                }
            } catch (Exception e) {
                // Toasts must run on the UI thread; info stays null, so onPostExecute requests
                // another frame.
                runOnUiThread(() -> GeneralUtil.toastCenterShow(ScanCardActivity.this, "扫描失败，请重新扫描"));
                e.printStackTrace();
            }
            return info;
        }


        @Override
        protected void onPostExecute(CardInfo result) {
            try {


                // isFinish is true here only if onDestroy ran while this task was working, so the
                // engine is released now.
                if (isFinish) {
                    Log.e("ltb", "mTessOCR---->onDestroy");
                    mTessOCR.onDestroy();
                }

                isFinish = true;
                if (result != null) { //扫描到数据
                    Intent intent = new Intent();
                    // The caller reads the card from the "cardInfo" extra.
                    intent.putExtra("cardInfo", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (cameraManager != null) {
                        // No card yet: request another frame. The loop continues until a card is
                        // found or the countdown ends.
                        cameraManager.setOneShotPreviewCallback(callBack);
                    }
                }
            } catch (Exception e) {
                GeneralUtil.toastCenterShow(ScanCardActivity.this, "扫描失败，请重新扫描");
                e.printStackTrace();
            }
        }
    }


    /**
     * A non-cancelable notice shown when the camera cannot open; its confirm button dismisses it
     * and closes the activity.
     */
    class MyDialog extends Dialog {

        public MyDialog(@NonNull Context context) {
            super(context, R.style.MyDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.my_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            findViewById(R.id.confirm_bt).setOnClickListener(view -> {
                dismiss();
                ScanCardActivity.this.finish();
            });
        }
    }

}

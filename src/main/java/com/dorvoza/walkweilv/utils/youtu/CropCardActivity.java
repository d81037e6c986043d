/*
 * Lets the user crop the image at the path passed in the launching Intent, and returns the cropped
 * result as a JPEG file path. Loading waits for the storage permission requested in onCreate;
 * permissionSuccess then decodes the file into the CropImageView. Save takes the crop and fixes
 * bmpPath, then saveBmp writes the file on a worker thread. That thread reports to the handler
 * with what 0 or -1; on 0 the handler puts bmpPath in the result under "path" and finishes.
 * Discard finishes with no result set.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CropCardActivity extends IBaseActivity {

    @BindView(R.id.cropimage)
    CropImageView cropimage;
    private Bitmap oldBmp;
    private Bitmap newBmp;
    private String bmpPath;
    private ProgressDialog dialog;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * UI thread's looper. That lets handleMessage touch the dialog and call setResult and finish
     * even though saveBmp posts from a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent intent = new Intent();
                intent.putExtra("path", bmpPath);
                setResult(RESULT_OK, intent);
                finish();

            } else if(-1 == msg.what){
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GeneralUtil.toastCenterShow(CropCardActivity.this, "获取图像失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the framework throws, so the
        // window setup stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        statusBarEnable = false;
        setContentView(R.layout.activity_crop_card);
        // Request code 100 ties this call to the branch in permissionSuccess that loads the image;
        // nothing is shown until that callback arrives.
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
    }

    @Override
    public void initData() {
        showActionBar(false);
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在保存图像");
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if(100 == requestCode){
            String path = getIntent().getStringExtra("path");
            oldBmp = BitmapFactory.decodeFile(path);
            Drawable drawable = new BitmapDrawable(oldBmp);
            // The crop view receives the screen width and 200dp, converted by DeviceUtils.dip2px,
            // as its two size arguments.
            cropimage.setDrawable(drawable, DeviceUtils.getScreenWidth(this), DeviceUtils.dip2px(this, 200));
        }
    }

    @OnClick({R.id.save, R.id.discard})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.discard:
                finish();
                break;
            case R.id.save:
                newBmp = cropimage.getCropImage();
                // getPath runs before the null check, so bmpPath is set whenever saveBmp and the
                // handler read it.
                getPath();
                if (newBmp != null) {
                    saveBmp();
                } else {
                    GeneralUtil.toastCenterShow(this, "获取图像失败");
                }
                break;
        }
    }

    private void getPath() {
        // The file always lands at idcard/card.jpg under the app's external files directory, so
        // each save replaces the previous card image.
        File file = new File(getExternalFilesDir("/idcard/").getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        File target = new File(file, "card.jpg");
        bmpPath = target.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are released here; the isRecycled check skips one that was already
        // released.
        if (oldBmp != null && !oldBmp.isRecycled()) {
            oldBmp.recycle();
            oldBmp = null;
        }
        if (newBmp != null && !newBmp.isRecycled()) {
            newBmp.recycle();
            newBmp = null;
        }
    }

    private void saveBmp() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        new Thread(() -> {
            File file = null;
            BufferedOutputStream bos = null;
            try {
                file = new File(bmpPath);
                // Any earlier card.jpg is removed before the new JPEG, at quality 100, is written.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                bos = new BufferedOutputStream(out);
                newBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                // Clearing bos after the close keeps the finally block from closing it a second
                // time; if an exception comes before this line, finally closes it instead.
                bos = null;

                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);

                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();

    }
}

/*
 * Shows the current user's name and an invite QR code image, then lets the user save or share a
 * snapshot of the whole card. The QR image URL comes from the "info" intent extra and is loaded
 * with Glide. Until that load succeeds, the save action and the share text only show a "loading"
 * toast. Once the drawable arrives, setSaveAndShare runs after the next layout pass. It captures
 * llMain as a bitmap and wires both click streams, each gated by the storage permissions. Those
 * streams are held in compositeDisposable and cleared in onDestroy.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class MyQRCodeActivity extends IBaseActivity {
    /**
     * Parcelable read from the "info" extra in initData; its getQrcode_img value is the only image
     * source used here.
     */
    InviteInfo info;

    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_shared_to)
    TextView tvSharedTo;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    /**
     * Built in initData and reused by both click streams; for each click it emits true only when
     * both storage permissions are granted, otherwise false.
     */
    private ObservableTransformer<Object, Boolean> permissionObservable;
    private CompositeDisposable compositeDisposable=new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        ButterKnife.bind(this);

    }

    @Override
    public void initData() {
        setTitle("我的二维码");
        tvName.setText(User.getName());

        actionMore.setVisibility(View.VISIBLE);
        actionMore.setText("保存");
        actionMore.setTextColor(getResources().getColor(R.color.login_blue));
        actionMore.setBackgroundResource(R.drawable.btn_action);

        // Placeholder listener; RxView.clicks in setSaveAndShare later sets its own listener on
        // these views, replacing this one.
        View.OnClickListener toastListener = v -> {
            GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "正在加载二维码,请稍后...");
        };

        actionMore.setOnClickListener(toastListener);
        tvSharedTo.setOnClickListener(toastListener);

        info =  getIntent().getParcelableExtra("info");
        permissionObservable = new RxPermissions(MyQRCodeActivity.this).
                ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);


        // The signature is the current time, so the cache key differs on every open and a cached
        // copy is never reused for this request.
        Glide.with(this)
                .load(info.getQrcode_img())
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .centerCrop()
                .error(R.drawable.list_default_img)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            ivQrcode.setImageDrawable(resource);
                            // Posting defers the snapshot until the new drawable has been laid
                            // out, so llMain has a nonzero size and the captured bitmap includes
                            // the QR code.
                            ivQrcode.post(() -> {
                                setSaveAndShare();
                            });
                        } else {
                            GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        ivQrcode.setImageDrawable(errorDrawable);
                        GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                    }
                });


    }

    /*设置保存和分享方法*/
    final void setSaveAndShare() {

        // Captured once; both streams share this bitmap, so later changes to the layout do not
        // appear in saved or shared images.
        Bitmap bitmap = loadBitmapFromView(llMain);

        /*sharedTo*/
        compositeDisposable.add(RxView.clicks(tvSharedTo)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> aBoolean ? saveBitmap(bitmap) : "")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "保存失败,请稍后再试"))
                .retry()
                .subscribe(s -> {
                    // After a denial, both views get a listener that only toasts, so later clicks
                    // no longer reach either stream.
                    if (TextUtils.isEmpty(s)) {
                        GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "请打开文件读写权限");
                        View.OnClickListener toastListener = v -> {
                            GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "请打开文件读写权限");
                        };
                        actionMore.setOnClickListener(toastListener);
                        tvSharedTo.setOnClickListener(toastListener);
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // Shares the JPEG just written, as a file URI of type image/jpeg through a
                        // chooser.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(s)));
                        shareIntent.setType("image/jpeg");  //设置分享格式
                        startActivity(Intent.createChooser(shareIntent, "分享到"));
                    }
                }));

        /*save*/
        compositeDisposable.add(RxView.clicks(actionMore)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                    // saveToGallery runs here on the io thread; an IOException goes to doOnError,
                    // and retry resubscribes so later clicks still work.
                    String s;
                    if (aBoolean) {
                        saveToGallery(bitmap);
                        s = "已保存到系统相册";
                    } else {
                        s = "请打开文件读写权限";
                    }
                    return s;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> GeneralUtil.toastCenterShow(MyQRCodeActivity.this, "保存失败,请稍后再试"))
                .retry()
                .subscribe(s -> {
                    GeneralUtil.toastCenterShow(MyQRCodeActivity.this, s);
                }));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a TourPlus folder under external storage,
     * named by the current millisecond, and returns the absolute path. The finally block closes
     * the stream even if compress throws; IOException goes to the caller.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        String filePath = file.getAbsolutePath();
        OutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return filePath;
    }

    /**
     * Writes the file, then inserts a copy into MediaStore titled with the last path segment. For
     * example, ".../TourPlus/123.jpg" gives "123.jpg". A scan broadcast then indexes the written
     * file too.
     */
    private void saveToGallery(Bitmap bmp) throws IOException {
        String filePath = saveBitmap(bmp);
        String[] split = filePath.split("/");
        //插入系统相册
        MediaStore.Images.Media.insertImage(getContentResolver(), filePath, split[split.length - 1], null);
        // 通知系统相册更新
        Uri uri = Uri.parse("file://" + filePath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }


    /**
     * Draws the view onto an ARGB_8888 bitmap of its current size; createBitmap rejects a zero
     * width or height, so the view must already be laid out.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Fills with white first so areas the view leaves transparent come out white in the JPEG.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    @Override
    protected void onDestroy() {
        // Disposes both click subscriptions before the activity is torn down.
        compositeDisposable.clear();
        super.onDestroy();
    }
}

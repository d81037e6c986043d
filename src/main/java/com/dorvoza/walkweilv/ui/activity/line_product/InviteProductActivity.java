/*
 * Builds a share screen for one product from the ProductSharedInfo extra "sharedInfo". The
 * activity asks the server for a QR-code URL, using the ticket or product endpoint, and loads that
 * image with Glide into ivQrcode. Once the image is drawn, bindView takes a snapshot of
 * needSavedLayout and wires four actions: copy the link, share the link, save the snapshot to the
 * gallery, and share the snapshot as a JPEG. The save and share actions pass through the
 * storage-permission transformer built in onCreate and write files on the io scheduler. The
 * request and both click streams go into one CompositeDisposable, which onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.ShareSDKHelper;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class InviteProductActivity extends IBaseActivity {

    @BindView(R.id.tv_productName)
    TextView tvProductName;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.need_saved_layout)
    ConstraintLayout needSavedLayout;
    @BindView(R.id.tv_shareed_qrcode)
    TextView tvShareedQrcode;
    @BindView(R.id.tv_shared_link)
    TextView tvSharedLink;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_copy_link)
    TextView tvCopyLink;

    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Turns each upstream item into a single Boolean that is true only when both storage
     * permissions are granted; the save and share streams both use it.
     */
    private ObservableTransformer<Object, Boolean> permissionObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_product);
        // Created in onCreate because RxPermissions must be constructed with the activity before
        // any click can reach it.
        permissionObservable = new RxPermissions(this)
                .ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("分享产品");
        LoadDialog.show(this);
        // When the extra is absent, nothing below runs and no request is made.
        ProductSharedInfo sharedInfo = getIntent().getParcelableExtra("sharedInfo");
        if (sharedInfo != null) {
            tvProductName.setText(sharedInfo.getProductName());

            final ArrayMap<String, String> params = new ArrayMap<>();

            params.put("type", "product");
            params.put("assistant_id", User.getUid());
            params.put("product_id", sharedInfo.getProductId());
            // A ticket sends only type, assistant_id and product_id; any other product also sends
            // city_id.
            if (!sharedInfo.isTicket()) {
                params.put("city_id", sharedInfo.getCityId());
            }
            final WeilvApi weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
            Observable<BaseInfo<String>> qrCodeApi;
            if (sharedInfo.isTicket()) {
                qrCodeApi = weilvApi.getTicketQRcode(params);

            } else {
                qrCodeApi = weilvApi.getProductQRcode(params);
            }

            qrCodeApi.subscribeOn(Schedulers.io())
                    .map(baseInfo -> {
                        // A successful response whose status is "unauthorized" becomes an
                        // IllegalAccessException, so onError sends the user to login just as for
                        // an HTTP 401.
                        if ("unauthorized".equals(baseInfo.getStatus())) {
                            throw new IllegalAccessException(baseInfo.getMessage());
                        }
                        final String data = baseInfo.getData();

                        // Empty data is turned into an error, which onError reports with the
                        // generic server toast.
                        if (TextUtils.isEmpty(data)) {
                            throw new Exception("");
                        }

                        // The data field holds a JSON string, and only its "url" key is read.
                        JSONObject jsonObject = JSON.parseObject(data);
                        return jsonObject.getString("url");
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposable.add(d);
                        }

                        @Override
                        public void onNext(@NonNull String qrCodeUrl) {
                            LoadDialog.dismiss(InviteProductActivity.this);
                            Glide.with(InviteProductActivity.this)
                                    .load(qrCodeUrl)
                                    .centerCrop()
                                    .error(R.drawable.list_default_img)
                                    .into(new SimpleTarget<GlideDrawable>() {

                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            // If the resource is null or the load fails, bindView
                                            // is never called, so the four buttons stay without
                                            // listeners.
                                            if (resource != null) {
                                                ivQrcode.setImageDrawable(resource);
                                                // bind once the QR code has been laid out, so the snapshot includes it
                                                ivQrcode.post(() -> bindView(sharedInfo));
                                            } else {
                                                GeneralUtil.toastCenterShow(InviteProductActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            ivQrcode.setImageDrawable(errorDrawable);
                                            GeneralUtil.toastCenterShow(InviteProductActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                        }
                                    });
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            LoadDialog.dismiss(InviteProductActivity.this);
                            // Checks run in order: an HTTP 401 whose body status is
                            // "unauthorized", then the mapped IllegalAccessException, then no
                            // connection, then everything else.
                            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                try {
                                    // If the 401 body cannot be read or parsed, the exception is
                                    // swallowed and no toast or login follows.
                                    String error = ((HttpException) e).response().errorBody().string();
                                    JSONObject jsonObject = JSON.parseObject(error);
                                    if ("unauthorized".equals(jsonObject.getString("status"))) {
                                        GeneralUtil.toastCenterShow(InviteProductActivity.this, jsonObject.getString("message"));
                                        startLoginActivity(InviteProductActivity.this);
                                    }
                                } catch (Exception ignored) {
                                }
                            } else if (e instanceof IllegalAccessException) {
                                GeneralUtil.toastCenterShow(InviteProductActivity.this, e.getMessage());
                                startLoginActivity(InviteProductActivity.this);
                            } else if (e instanceof ConnectException) {
                                String message = "您的网络尚未连接,请打开网络重试";
                                GeneralUtil.toastCenterShow(InviteProductActivity.this, message);
                            } else {
                                String message = "对不起, 服务器出去旅行了,请稍后再试...";
                                GeneralUtil.toastCenterShow(InviteProductActivity.this, message);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * The bitmap is captured once, here, so every later save or share uses the layout exactly as
     * it looked at this moment.
     */
    final void bindView(ProductSharedInfo info) {
        final Bitmap bitmap = loadBitmapFromView(needSavedLayout);

        tvCopyLink.setOnClickListener(view -> {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip;
            // Copies only the shared URL, as plain text with the label "text".
            myClip = ClipData.newPlainText("text", info.getSharedUrl());
            myClipboard.setPrimaryClip(myClip);
            GeneralUtil.toastCenterShow(this, "邀请链接复制成功!");
        });

        tvSharedLink.setOnClickListener(view -> {
            // The shared URL is passed twice, as the second and the last argument.
            ShareSDKHelper.shared(this,
                    info.getProductName(),
                    info.getSharedUrl(),
                    info.getSharedText(),
                    info.getImagUrl(),
                    info.getSharedUrl());
        });

        // throttleFirst keeps the first tap and drops further taps for 2 seconds; the permission
        // result then decides on the io thread whether to write the file or return the permission
        // hint.
        disposable.add(RxView.clicks(tvSave).throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io()).map(aBoolean -> {
                    String s;
                    if (aBoolean) {
                        saveToGallery(bitmap);
                        s = "已保存到系统相册";
                    } else {
                        s = "请打开文件读写权限";
                    }

                    return s;

                }).observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> GeneralUtil.toastCenterShow(this, "保存失败,请稍后再试"))
                .retry()
                .subscribe(s -> GeneralUtil.toastCenterShow(this, s)));

        disposable.add(RxView.clicks(tvShareedQrcode).throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io()).map(aBoolean -> {
                    // RxJava 2 does not allow null in map, so an empty string stands for a denied
                    // permission and the subscriber checks for it.
                    String s = "";
                    if (aBoolean) {
                        s = saveBitmap(bitmap);
                    }
                    return s;

                }).observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> GeneralUtil.toastCenterShow(this, "保存失败,请稍后再试"))
                .retry()
                .subscribe(s -> {
                    if (TextUtils.isEmpty(s)) {
                        GeneralUtil.toastCenterShow(this, "请打开文件读写权限");
                    } else {
                        final Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(s)));
                        share.setType("image/jpeg");
                        startActivity(Intent.createChooser(share, "分享到"));
                    }
                }));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to the TourPlus folder under external storage. The
     * file is named after the current millisecond count plus ".jpg", and the method returns the
     * absolute path.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // Creates the folder on first use, otherwise opening the FileOutputStream would fail.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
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
     * Saves the file first, then inserts it into MediaStore with the file name as its title and
     * broadcasts a media scan of the path.
     */
    private void saveToGallery(Bitmap bmp) throws IOException {
        String filePath = saveBitmap(bmp);
        // The last path segment is the file name; for example ".../TourPlus/123.jpg" gives
        // "123.jpg".
        String[] paths = filePath.split("/");
        MediaStore.Images.Media.insertImage(getContentResolver(), filePath, paths[paths.length - 1], null);
        // 最后通知图库更新
        final Uri uri = Uri.parse("file://" + filePath);
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }

    /**
     * Uses the view's current width and height, so the view must already be laid out; a zero size
     * makes createBitmap throw.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Fills the bitmap with white first, so transparent parts of the layout come out white in
        // the JPEG.
        c.drawColor(Color.WHITE);
        v.draw(c);

        return bmp;
    }

    @Override
    protected void onDestroy() {
        // Disposes the QR-code request and both click streams, so none of their callbacks touch
        // views after the activity is gone.
        disposable.clear();
        super.onDestroy();
    }
}

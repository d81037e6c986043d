/*
 * Shows the signed-in user's shop QR code and lets the user copy or share the shop link, save the
 * QR card to the gallery, or share it as an image. initData asks the server for the code's image
 * URL, Glide loads that image into ivQrcode, and only then does bindView take a snapshot of
 * needSavedLayout and attach the button actions. Until that image has loaded, none of the four
 * buttons has an action. Saving and image sharing pass a storage-permission check, write the file
 * on an I/O thread and report back on the main thread. Every subscription goes into one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.ShareSDKHelper;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class ShopCodeActivity extends IBaseActivity {

    @BindView(R.id.tv_firstHead)
    TextView tvFirstHead;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_copy_link)
    TextView tvCopyLink;
    @BindView(R.id.tv_shared_link)
    TextView tvSharedLink;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_shareed_qrcode)
    TextView tvShareedQrcode;
    @BindView(R.id.need_saved_layout)
    ConstraintLayout needSavedLayout;
    /**
     * Built once when the activity is created from the current user id; copy link and share link
     * both use this value.
     */
    private String share_url = "http://shop.example/h5/index.html?assistant_id=" + User.getUid();
    /**
     * Image URL passed to the share helper together with the link.
     */
    private String head_url = "http://shop.example/images/common/app.png";
    private ObservableTransformer<Object, Boolean> permissionObservable;
    /**
     * Marker returned by the share-image stream when the file write fails; an empty string means
     * permission was refused, and any other value is a file path.
     */
    private static final String SHARE_FAILED = "share_failed";
    /**
     * Holds the network request and both click streams so onDestroy can cancel them together.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_code);
        // Builds a transformer that turns each click into true only when both storage permissions
        // are granted, asking the user if needed; it must exist before bindView composes it into
        // the click streams.
        permissionObservable = new RxPermissions(this).ensure(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("分享店铺");
        // The header shows the user's name followed by "的店铺" ("'s shop").
        tvFirstHead.setText(User.getName() + "的店铺");

        LoadDialog.show(this);
        // The request asks for a store-type code for this assistant id.
        Map<String, String> params = new HashMap<>();
        params.put("type", "store");
        params.put("assistant_id", User.getUid());
        RetrofitFactory.getInstance()
                .create(WeilvApi.class)
                .getProductRcode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<ResponseBody> responseBody) {
                        // The dialog is closed first so every outcome below, including a parse
                        // exception, leaves no spinner showing.
                        LoadDialog.dismiss(ShopCodeActivity.this);
                        try {
                            ResponseBody rb = responseBody.body();
                            // A non-2xx response has no body, so the error body is read instead;
                            // the JSON status is checked the same way in both cases.
                            if (rb == null) rb = responseBody.errorBody();
                            if (rb != null) {
                                // A response body can be read only once, so its text is kept in
                                // result.
                                String result = rb.string();
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                // A server status of "unauthorized" shows the server's message and
                                // opens login; "succeed" loads the code; any other status only
                                // shows the message.
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(ShopCodeActivity.this, jsonObject.optString("message"));
                                    startLoginActivity(ShopCodeActivity.this);
                                } else if ("succeed".equals(status)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    Glide.with(ShopCodeActivity.this)
                                            .load(data.optString("url"))
                                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                            .centerCrop().error(R.drawable.list_default_img).into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            if (resource != null) {
                                                ivQrcode.setImageDrawable(resource);
                                                // Posting defers bindView until after the new image
                                                // has been laid out, so the snapshot taken there
                                                // includes the QR code.
                                                ivQrcode.post(() -> bindView());
                                            } else {
                                                GeneralUtil.toastCenterShow(ShopCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // On failure the error placeholder is shown, and
                                            // bindView is not called, so the buttons stay
                                            // inactive.
                                            ivQrcode.setImageDrawable(errorDrawable);
                                            GeneralUtil.toastCenterShow(ShopCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                        }
                                    });
                                } else {
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                                }
                            } else {
                                GeneralUtil.toastCenterShow(ShopCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GeneralUtil.toastCenterShow(ShopCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoadDialog.dismiss(ShopCodeActivity.this);
                        // An UnknownHostException gets the "network not connected" message; every
                        // other error gets the generic "server unavailable" one.
                        String msg = e instanceof UnknownHostException ? "您的网络尚未连接,请打开网络重试" : "对不起, 服务器出去旅行了,请稍后再试...";
                        GeneralUtil.toastCenterShow(ShopCodeActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Called once the QR image is showing; all actions wired here share the one bitmap captured at
     * this moment, so later changes to the layout are not reflected in saved or shared images.
     */
    final void bindView() {

        // Snapshot of the card layout that the save and share-image buttons write out.
        Bitmap bitmap = loadBitmapFromView(needSavedLayout);

        tvCopyLink.setOnClickListener(v -> {
            ClipboardManager myClipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts share_url on the clipboard as plain text with the label "text".
            ClipData myClip = ClipData.newPlainText("text", share_url);

            myClipboard.setPrimaryClip(myClip);

            GeneralUtil.toastCenterShow(this, "复制成功!");
        });

        tvSharedLink.setOnClickListener(v -> {
            // Passes the user-named shop title, share_url, a fixed description, head_url as the
            // image and share_url again to the share helper.
            ShareSDKHelper.shared(this,
                    User.getName() + "的店铺",
                    share_url,
                    "您专属的旅行管家为您精心挑选了多种旅行方案，点击查看！",
                    head_url,
                    share_url);
        });

        // Saves the snapshot into the gallery: throttleFirst keeps only the first click in any
        // two-second window, the permission result decides whether to write, and the write happens
        // off the main thread.
        disposable.add(
                RxView.clicks(tvSave)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .compose(permissionObservable)
                        .observeOn(Schedulers.io())
                        .map(aBoolean -> {
                            String result;
                            // Every path produces a message, so the toast always shows: saved,
                            // save failed, or please grant file access.
                            if (aBoolean) {
                                try {
                                    saveToGallery(bitmap);
                                    result = "已保存到系统相册";
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    result = "保存失败,请稍后再试";
                                }
                            } else {
                                result = "请打开文件读写权限";
                            }
                            return result;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> GeneralUtil.toastCenterShow(this, result))
        );


        // Shares the snapshot as a JPEG through the system chooser, after the same throttle and
        // permission check as saving.
        disposable.add(
                RxView.clicks(tvShareedQrcode)
                        .throttleFirst(2, TimeUnit.SECONDS)
                        .compose(permissionObservable)
                        .observeOn(Schedulers.io())
                        .map(aBoolean -> {
                            String result = "";
                            // With permission refused the result stays empty, which the subscriber
                            // below reads as a permission problem.
                            if (aBoolean) {
                                try {
                                    result = saveBitmap(bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    result = SHARE_FAILED;
                                }
                            }
                            return result;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // The result string is decoded in order: empty means no permission,
                            // SHARE_FAILED means the write threw, and anything else is the saved
                            // file's path.
                            if (TextUtils.isEmpty(result)) {
                                GeneralUtil.toastCenterShow(this, "请打开文件读写权限");
                            } else if (SHARE_FAILED.equals(result)) {
                                GeneralUtil.toastCenterShow(this, "分享失败,请稍后再试");
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // The image is attached as a file Uri built from the saved path.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));
                                shareIntent.setType("image/jpeg");
                                startActivity(Intent.createChooser(shareIntent, "分享到"));
                            }

                        })
        );
    }

    /**
     * 保存图片到sd卡
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {

        // Files go in a TourPlus folder at the root of external storage, named by the current time
        // in milliseconds, e.g. 12345.jpg; two saves in the same millisecond would write the same
        // file.
        File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // Creates the TourPlus folder on first use; mkdirs also creates any missing parent
        // folders.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String filePath = file.getAbsolutePath();

        OutputStream outputStream = new FileOutputStream(file);
        // JPEG quality 90 of 100; the white background drawn into the bitmap fills any area the
        // layout leaves transparent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        outputStream.flush();
        outputStream.close();

        // Returns the absolute path so callers can build a Uri or gallery entry from it.
        return filePath;
    }


    private void saveToGallery(Bitmap bmp) throws IOException {

        // The picture is first written to TourPlus, then registered from that path, so an
        // IOException from the write stops before anything is added to the gallery.
        String filePath = saveBitmap(bmp);
        // The last segment after "/" is the file name, e.g. ".../TourPlus/12345.jpg" gives
        // "12345.jpg", used as the gallery title.
        String[] fileArr = filePath.split("/");

        MediaStore.Images.Media.insertImage(
                getContentResolver(),
                filePath, fileArr[fileArr.length - 1],
                null);

        Uri uri = Uri.parse("file://" + filePath);
        // Asks the media scanner to index the new file so gallery apps list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }

    /**
     * Draws the view at its current size onto a white ARGB_8888 bitmap; createBitmap rejects a
     * zero width or height, so the view must already be laid out when this runs.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    @Override
    protected void onDestroy() {
        // Clearing before super cancels the pending request and both click streams, so no callback
        // touches views after destruction.
        disposable.clear();
        super.onDestroy();
    }
}

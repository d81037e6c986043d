/*
 * Fetches a store's QR code from the server and shows it with the store name, then lets the user
 * copy or share the returned link, save a snapshot of the card to the gallery, or share that
 * snapshot as a JPEG. initData starts the request, and a successful reply stores the link in
 * share_url and loads the image with Glide. Only after the image is set and laid out does bindView
 * take the snapshot and attach the button handlers, so the buttons do nothing until a load
 * succeeds. Save and share clicks pass through the storage-permission transformer, write files on
 * the io scheduler and report back on the main thread. Their subscriptions live in a
 * CompositeDisposable that onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.ShareSDKHelper;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class ProductQRCodeActivity extends IBaseActivity {


    @BindView(R.id.tv_firstHead)
    TextView tvFirstHead;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_shareed_qrcode)
    TextView tvShareedQrcode;
    @BindView(R.id.tv_shared_link)
    TextView tvSharedLink;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_copy_link)
    TextView tvCopyLink;

    @BindView(R.id.need_saved_layout)
    ConstraintLayout needSavedLayout;
    /**
     * Link from the server reply. It is set in onResponse before bindView runs, and is read by the
     * copy handler and by the link share.
     */
    String share_url;
    /**
     * Image address handed to the link share as its icon.
     */
    private String head_url = "http://tour-shop.example/images/common/app.png";

    /**
     * Holds the save and share click subscriptions so onDestroy can drop them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Built in onCreate. Each click becomes true only when both storage permissions are granted,
     * and false otherwise.
     */
    private ObservableTransformer<Object, Boolean> permissionObservable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_qrcode);
        permissionObservable = new RxPermissions(this).ensure(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("产品二维码");
        tvFirstHead.setText(getIntent().getStringExtra("shop_name"));
        // Every branch of loadDate and of its callbacks dismisses this dialog.
        LoadDialog.show(this);
        loadDate();
    }

    private void loadDate() {
        // With no network the dialog is closed and a toast is shown, but the activity stays open
        // with no image and no button handlers.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoadDialog.dismiss(WeilvApp.getInstance());
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("store_id", getIntent().getStringExtra("store_id"));
            map.put("assistant_id", User.getUid());
            retrofit2.Call<ResponseBody> call = NetHelper.rawGet("http://tour-shop.example/v1/common/product/store_qrcode", map);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadDialog.dismiss(WeilvApp.getInstance());
                    try {
                        ResponseBody body = response.body();
                        // Falls back to the error body so a non-2xx reply's JSON is still read for
                        // its status and message.
                        if (body == null) {
                            body = response.errorBody();
                        }
                        if (body != null) {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            // An unauthorized status closes every open activity and sends the user
                            // to login.
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(ProductQRCodeActivity.this, jsonObject.optString("message"));
                                ActivityManager.finishAllActivity();
                                startLoginActivity(ProductQRCodeActivity.this);
                            } else if ("succeed".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                share_url = data.optString("url");
                                // A signature built from the current time gives each load a new
                                // cache key, so a cached QR image is never reused. Failures show
                                // the default drawable, and the SimpleTarget sets the image by
                                // hand so the snapshot can follow.
                                Glide.with(ProductQRCodeActivity.this).load(data.optString("img_url")).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).centerCrop().error(R.drawable.list_default_img).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        if (null != resource) {
                                            ivQrcode.setImageDrawable(resource);
                                            // wait for layout so the saved view has its size
                                            ivQrcode.post(() -> bindView());
                                        } else {
                                            GeneralUtil.toastCenterShow(ProductQRCodeActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                        }
                                    }
                                });

                            } else {
                                // Any status other than unauthorized or succeed shows the server's
                                // message and closes the screen.
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                                finish();
                            }
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "二维码获取失败，请重试！");
                            finish();
                        }
                    } catch (Exception e) {
                        // A failure to read the body or parse the JSON lands here and is handled
                        // like a failed request.
                        e.printStackTrace();
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "二维码获取失败，请重试！");
                        finish();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    LoadDialog.dismiss(WeilvApp.getInstance());
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "二维码获取失败，请重试！");
                    finish();
                }
            });
        }
    }

    /**
     * Takes the snapshot once and attaches all four handlers. Every later save or share reuses
     * this one bitmap, so later changes to the layout do not appear in it.
     */
    final void bindView() {
        Bitmap bitmap = loadBitmapFromView(needSavedLayout);
        tvCopyLink.setOnClickListener(v -> {
            ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData myClip;
            myClip = ClipData.newPlainText("text", share_url);
            myClipboard.setPrimaryClip(myClip);
            GeneralUtil.toastCenterShow(ProductQRCodeActivity.this, "复制成功!");
        });
        tvSharedLink.setOnClickListener(v -> {
            ShareSDKHelper.shared(this, User.getName() + "的店铺", share_url, "您专属的旅行管家为您精心挑选了多种旅行方案，点击查看！", head_url, share_url);
        });
        // throttleFirst drops any further taps within 2 seconds of a handled one.
        disposable.add(RxView
                .clicks(tvSave)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                    String val;
                    if (aBoolean) {
                        saveToGallery(bitmap);
                        val = "已保存到系统相册";
                    } else {
                        val = "请打开文件读写权限";
                    }
                    return val;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> GeneralUtil.toastCenterShow(this, "保存失败，请重试！"))
                .retry()
                .subscribe(s -> {
                    GeneralUtil.toastCenterShow(this, s);
                }));

        disposable.add(RxView
                .clicks(tvShareedQrcode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                    // The empty string tells the subscriber that permission was denied.
                    String val = "";
                    if (aBoolean) {
                        return saveBitmap(bitmap);
                    }
                    return val;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> GeneralUtil.toastCenterShow(this, "保存失败，请重试！"))
                .retry()
                .subscribe(savedPath -> {
                    // An empty path means the permission was refused. Otherwise the saved JPEG is
                    // offered to a share chooser as a file stream.
                    if (TextUtils.isEmpty(savedPath)) {
                        GeneralUtil.toastCenterShow(this, "请打开文件读写权限");
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
                        share.setType("image/jpeg");
                        startActivity(Intent.createChooser(share, "分享到"));
                    }
                }));

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a fixed folder under the external storage
     * root, creating the folder if needed. The name is the current millisecond time plus ".jpg".
     * The stream is closed in finally even when compress throws, and the absolute path is
     * returned.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String path = file.getAbsolutePath();
        OutputStream os = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
        } finally {
            os.close();
        }
        return path;
    }

    private void saveToGallery(Bitmap bitmap) throws IOException {
        String savedPath = saveBitmap(bitmap);
        // The last path segment becomes the title, for example ".../123.jpg" gives "123.jpg".
        String[] strings = savedPath.split("/");
        // Registers the file with the media store and then requests a media scan of it, so it
        // appears in the system gallery.
        MediaStore.Images.Media.insertImage(getContentResolver(),
                savedPath, strings[strings.length - 1], null);
        Uri uri = Uri.parse("file://" + savedPath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Draws the view at its current size into a new ARGB bitmap over a white fill, so transparent
     * areas come out white in the JPEG. A view that is not laid out yet has zero size, and
     * createBitmap rejects that, which is why bindView is posted.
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
        // Disposes the click subscriptions before the activity is torn down.
        disposable.clear();
        super.onDestroy();
    }
}

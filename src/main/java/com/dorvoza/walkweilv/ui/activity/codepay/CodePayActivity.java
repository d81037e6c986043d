/*
 * Shows a payment QR code for one order and lets the user save or share it as an image. Order
 * number, product name, price and an optional "from" segment come from intent extras. Glide loads
 * the code image from a URL built from the order number, user uid and company id. Only after that
 * image arrives does bindView snapshot the layout and wire the save and share buttons. Both
 * buttons pass through one storage-permission transformer, write a JPEG on the io scheduler and
 * report back on the main thread.
 */
package com.dorvoza.walkweilv.ui.activity.codepay;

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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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

public class CodePayActivity extends IBaseActivity {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.sn)
    TextView sn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_shareed_qrcode)
    TextView tvShareedQrcode;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.need_saved_layout)
    View needSavedLayout;

    /**
     * Holds both button subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Stays null unless the "from" extra exists; when set it replaces the default
     * "-pay_official_qrcode-order-" segment of the QR URL.
     */
    private String from;
    /**
     * Turns each click into one Boolean, true only when both storage permissions are granted.
     */
    private ObservableTransformer<Object, Boolean> permissionObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_pay);
        // Built in onCreate because RxPermissions needs the activity, and it must exist before
        // bindView composes it into the click streams.
        permissionObservable = new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Binding must follow setContentView so the @BindView ids are found in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("码上代付");
        String order_sn = getIntent().getStringExtra("order_sn");
        String product_name = getIntent().getStringExtra("product_name");
        String order_price = getIntent().getStringExtra("order_price");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        sn.setText("交易号：" + order_sn);
        // do2 tolerates a missing price, so an absent extra shows "￥0.00" rather than failing.
        tvMoney.setText("￥" + do2(order_price));
        if (!TextUtils.isEmpty(product_name)) {
            tvTitle.setText(product_name);
        }
        String uri = "https://pay.example/pay_all_enter/get_qrcode_img?url=http://pay.example/pay_all_enter/index/"
                + order_sn + "-pay_official_qrcode-order-" + User.getUid() + "-" + User.getCompanyid();
        // "from" is placed directly between the order number and the uid, so it must carry its own
        // leading and trailing separators.
        if (!TextUtils.isEmpty(from)) {
            uri = "https://pay.example/pay_all_enter/get_qrcode_img?url=http://pay.example/pay_all_enter/index/"
                    + order_sn + from + User.getUid() + "-" + User.getCompanyid();
        }
        Log.e("url-->", uri);
        // A SimpleTarget is used instead of loading straight into the ImageView so the activity
        // learns when the image is ready and only then builds the snapshot.
        Glide.with(this).load(uri).centerCrop().error(R.drawable.list_default_img).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    ivQrcode.setImageDrawable(resource);
                    // Posting defers bindView until after the next layout pass, when
                    // needSavedLayout has its measured size and shows the new code;
                    // Bitmap.createBitmap rejects a width or height of zero.
                    ivQrcode.post(CodePayActivity.this::bindView);
                } else {
                    GeneralUtil.toastCenterShow(CodePayActivity.this, "服务器出去旅行了,请稍后再试...");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // bindView is not reached on failure, so the save and share buttons get no
                // subscriptions.
                ivQrcode.setImageDrawable(errorDrawable);
                GeneralUtil.toastCenterShow(CodePayActivity.this, "服务器出去旅行了,请稍后再试...");
            }
        });
    }

    /**
     * The bitmap is captured once here; every later save or share writes this same snapshot.
     */
    final void bindView() {
        final Bitmap bitmap = loadBitmapFromView(needSavedLayout);
        // throttleFirst lets one click through and drops further clicks for two seconds, so a
        // double tap writes one file.
        disposable.add(RxView.clicks(tvSave).throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                    String s;
                    if (aBoolean) {
                        try {
                            saveToGallery(bitmap);
                            s = "已保存到系统相册";
                        } catch (IOException e) {
                            Log.e("CodePayActivity", "save failed", e);
                            s = "保存失败";
                        }
                    } else {
                        s = "请打开文件读写权限";
                    }
                    return s;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> GeneralUtil.toastCenterShow(this, s)));

        disposable.add(RxView.clicks(tvShareedQrcode).throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> aBoolean ? saveBitmap(bitmap) : "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (TextUtils.isEmpty(s)) {
                        GeneralUtil.toastCenterShow(this, "请打开文件读写权限");
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(s)));
                        shareIntent.setType("image/jpeg");
                        startActivity(Intent.createChooser(shareIntent, "分享到"));
                    }
                }, throwable -> GeneralUtil.toastCenterShow(this, "保存失败")));
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named by the current millisecond into "TourPlus"
     * under the external storage root, and returns its absolute path.
     */
    private String saveBitmap(final Bitmap bitmap) throws IOException {
        final File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        final String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(appDir, fileName);
        // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream throws
        // the IOException instead.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String filePath = file.getAbsolutePath();
        final OutputStream outputStream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        return filePath;
    }

    /**
     * The file is written first, then MediaStore.insertImage adds it to the gallery with the file
     * name as title, then a scan broadcast announces the file path. For example,
     * ".../TourPlus/123.jpg" split on "/" gives "123.jpg" as its last element.
     */
    private void saveToGallery(Bitmap bmp) throws IOException {
        String filePath = saveBitmap(bmp);
        String[] split = filePath.split("/");
        MediaStore.Images.Media.insertImage(getContentResolver(), filePath,
                split[split.length - 1], null);
        Uri uri = Uri.parse("file://" + filePath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap.
     */
    private Bitmap loadBitmapFromView(final View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bmp);
        // The white fill makes transparent areas white, because the JPEG written later has no
        // alpha channel.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }


    // Formats a price with two decimal places, cutting off further digits.
    private String do2(String str) {
        // Traces: null or "" gives "0.00", "12" gives "12.00", "12.5" gives "12.50" and "12.345"
        // gives "12.34". "12." splits to one element and gives "12.00".
        if (TextUtils.isEmpty(str)) {
            return "0.00";
        }
        if (str.contains(".")) {
            String[] price = str.split("\\.");
            if (price.length > 1) {
                String price1 = price[1];
                if (price1.length() >= 2) {
                    return price[0] + "." + price1.substring(0, 2);
                } else {
                    return str + "0";
                }
            } else {
                return str + "00";
            }
        } else {
            return str + ".00";
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops the click streams from touching the destroyed
        // activity.
        disposable.clear();
        super.onDestroy();
    }
}

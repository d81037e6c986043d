/*
 * Shows a scan-to-pay QR code for one order and saves it to the gallery when the code image is
 * long-pressed. Order number, product name, price and payment type come from intent extras. The
 * code image is loaded by Glide from a URL that combines them with the user uid and company id.
 * Once the image is ready, bindView snapshots the layout and subscribes to long presses. Each
 * press passes a storage-permission check, vibrates, writes a JPEG on the io scheduler and shows
 * the outcome as a toast on the main thread.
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
import com.dorvoza.walkweilv.utils.VibrateHelp;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class WeixinCodePayActivity extends IBaseActivity {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.sn)
    TextView sn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.need_saved_layout)
    View needSavedLayout;

    /**
     * Holds the long-press subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Emits true for a long press only when both storage permissions are granted.
     */
    private ObservableTransformer<Object, Boolean> permissionObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_code_pay);
        // Created in onCreate, before bindView composes it into the long-press stream.
        permissionObservable = new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("扫码支付");
        String order_sn = getIntent().getStringExtra("order_sn");
        String product_name = getIntent().getStringExtra("product_name");
        String order_price = getIntent().getStringExtra("order_price");
        // pay_type is inserted into the URL between "-pay_qrcode-" and the uid; a missing extra
        // appears there as "null".
        String pay_type = getIntent().getStringExtra("pay_type");
        sn.setText("交易号：" + order_sn);
        // A missing or empty price is shown as "￥0.00" through do2.
        tvMoney.setText("￥" + do2(order_price));
        if (!TextUtils.isEmpty(product_name)) {
            tvTitle.setText(product_name);
        }
        String uri = "https://pay.example/pay_all_enter/get_qrcode_img?url=http://pay.example/pay_all_enter/index/"
                + order_sn + "-pay_qrcode-" + pay_type + "-" + User.getUid() + "-" + User.getCompanyid();
        Log.e("url-->", uri);
        // The image goes to a SimpleTarget so bindView can be triggered only after a successful
        // load.
        Glide.with(this).load(uri).centerCrop().error(R.drawable.list_default_img).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    ivQrcode.setImageDrawable(resource);
                    // Posting waits for the next layout pass, so the snapshot sees the new code
                    // and a non-zero view size.
                    ivQrcode.post(WeixinCodePayActivity.this::bindView);
                } else {
                    GeneralUtil.toastCenterShow(WeixinCodePayActivity.this, "服务器出去旅行了,请稍后再试...");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure the error drawable is shown and bindView never runs, so long presses
                // do nothing.
                ivQrcode.setImageDrawable(errorDrawable);
                GeneralUtil.toastCenterShow(WeixinCodePayActivity.this, "服务器出去旅行了,请稍后再试...");
            }
        });
    }

    final void bindView() {
        // The snapshot is taken once; each later save writes this same bitmap.
        final Bitmap bitmap = loadBitmapFromView(needSavedLayout);
        // Long presses within two seconds of one that passed are dropped, so one gesture writes
        // one file.
        disposable.add(RxView.longClicks(ivQrcode).throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                            // The vibration call runs on the io thread for every long press that
                            // gets through, whether or not permission was granted.
                            VibrateHelp.vComplicated(this,new long[]{0, 200},1);
                            String s;
                            if (aBoolean) {
                                try {
                                    saveToGallery(bitmap);
                                    s = "已保存到系统相册";
                                } catch (IOException e) {
                                    // Turning the exception into a message keeps the stream alive
                                    // for the next long press.
                                    s = "保存失败";
                                }
                            } else {
                                s = "请打开文件读写权限";
                            }
                            return s;
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> GeneralUtil.toastCenterShow(this, s)));
    }

    /**
     * Writes a quality-90 JPEG named by the current millisecond into "TourPlus" under the external
     * storage root; the mkdirs result is unchecked, so a missing folder surfaces as an IOException
     * from FileOutputStream.
     */
    private String saveBitmap(final Bitmap bitmap) throws IOException {
        final File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        final String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(appDir, fileName);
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
     * The file is saved first, then inserted into MediaStore titled with its file name, the last
     * "/"-separated part of the path, then announced with a media-scan broadcast.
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
     * The bitmap matches the view's current size; the white fill keeps transparent areas from
     * turning dark in the alpha-less JPEG.
     */
    private Bitmap loadBitmapFromView(final View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    // Formats a price with two decimal places, cutting off further digits.
    private String do2(String str) {
        // Traces: null or "" gives "0.00", "8" gives "8.00", "8.5" gives "8.50", "8.567" gives
        // "8.56" and "8." gives "8.00".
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
        disposable.clear();
        // Stopping the vibration alongside disposal keeps it from continuing after the screen is
        // gone.
        VibrateHelp.stop();
        super.onDestroy();
    }
}

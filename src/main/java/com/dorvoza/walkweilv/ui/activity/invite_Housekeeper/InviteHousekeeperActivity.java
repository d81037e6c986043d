/*
 * Shows an invitation screen that fetches a QR-code record for the current user, loads its image
 * with Glide, and only after the image is set captures the surrounding layout as a bitmap and
 * wires the copy, share-link, save and share-image buttons. The fetch runs on the io scheduler and
 * delivers on the main thread. An "unauthorized" reply, whether a status field in a normal
 * response or the body of an HTTP 401, opens the login screen. Save and share-image clicks are
 * throttled and pass through the storage-permission transformer. They write a JPEG off the main
 * thread and report back on it. All Rx subscriptions go into one CompositeDisposable that
 * onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.invite_Housekeeper;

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
import com.bumptech.glide.signature.StringSignature;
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

import io.reactivex.Observer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class InviteHousekeeperActivity extends IBaseActivity {

    @BindView(R.id.tv_firstHead)
    TextView tvFirstHead;
    @BindView(R.id.tv_secondHead)
    TextView tvSecondHead;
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
    /**
     * Composed into each button click stream, it turns a click into true when both storage
     * permissions are granted and false otherwise; it must exist before bindView composes it.
     */
    private ObservableTransformer<Object, Boolean> permissionObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_housekeeper);
        permissionObservable = new RxPermissions(this)
                .ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs after setContentView because the binding looks the views up in the window's decor
        // view, which holds the content only once it is set.
        ButterKnife.bind(this);
    }


    @Override
    public void initData() {
        setTitle("邀请管家");
        tvFirstHead.setText(String.format("%s邀请您成为管家", User.getName()));
        tvSecondHead.setText(String.format("加入%s", User.getParentcomname()));
        // Dismissed in either onNext or onError; onComplete leaves it alone.
        LoadDialog.show(this);
        RetrofitFactory.getInstance().create(WeilvApi.class).getHouseKeeperQRCode(User.getUid(), "inviteassistant")
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseInfo<String>, InviteHousekeeperInfo>() {
                    @Override
                    public InviteHousekeeperInfo apply(BaseInfo<String> stringBaseInfo) throws Exception {
                        // A successful response whose status is "unauthorized" becomes an
                        // IllegalAccessException carrying the server message, so onError sends it
                        // to the login branch.
                        if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                            throw new IllegalAccessException(stringBaseInfo.getMessage());
                        }
                        // Otherwise the data string is itself JSON; a parse failure or a null
                        // result ends in onError's general branch.
                        return JSON.parseObject(stringBaseInfo.getData(), InviteHousekeeperInfo.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteHousekeeperInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering here lets onDestroy cancel the request if the screen closes
                        // before it returns.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull InviteHousekeeperInfo inviteHousekeeperInfoBaseInfo) {
                        LoadDialog.dismiss(InviteHousekeeperActivity.this);
                        final InviteHousekeeperInfo info = inviteHousekeeperInfoBaseInfo;
                        Glide.with(InviteHousekeeperActivity.this)
                                .load(info.getQrcode_img())
                                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                .centerCrop()
                                .error(R.drawable.list_default_img)
                                .into(new SimpleTarget<GlideDrawable>() {

                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        //加载完成
                                        if (resource != null) {
                                            ivQrcode.setImageDrawable(resource);
                                            // Posting runs bindView later on the main thread,
                                            // after the new image has had a chance to be laid out,
                                            // so the captured bitmap includes it.
                                            ivQrcode.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    bindView(info);
                                                }
                                            });
                                        } else {
                                            GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // bindView is not called on this path, so the four buttons
                                        // keep no listeners.
                                        ivQrcode.setImageDrawable(errorDrawable);
                                        GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                    }

                                });
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoadDialog.dismiss(InviteHousekeeperActivity.this);
                        // Only the connection and fallback branches assign message; the others
                        // pass their text directly.
                        String message;
                        // For a 401, the error body is read. Login opens only when the body's
                        // status is "unauthorized"; otherwise, or on any read or parse failure,
                        // the general error message is shown.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String string = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(string);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(InviteHousekeeperActivity.this);
                                } else {
                                    GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                                }
                            } catch (Exception ignore) {
                                GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, e.getMessage());
                            startLoginActivity(InviteHousekeeperActivity.this);
                        } else if (e instanceof ConnectException) {
                            message = "您的网络尚未连接,请打开网络重试";
                            GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, message);
                        } else {
                            message = "对不起, 服务器出去旅行了,请稍后再试...";
                            GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Captures needSavedLayout once, so every save and share uses the bitmap taken when the QR
     * image first appeared; later changes to the layout are not reflected.
     */
    final void bindView(final InviteHousekeeperInfo info) {
        final Bitmap bitmap = loadBitmapFromView(needSavedLayout);
        tvCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip;
                // The invite URL is read when the button is tapped, from the record captured at
                // bind time.
                String text = info.getCode_url();
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "邀请链接复制成功!");
            }
        });
        tvSharedLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite URL is passed twice, with a title, a message built from the user and
                // company names, and the record's ad field.
                ShareSDKHelper.shared(InviteHousekeeperActivity.this,
                        "变身旅游管家分销赚钱啦~",
                        info.getCode_url(),
                        String.format("%s邀请您成为%s的管家,快快加入吧!", User.getName(), User.getParentcomname()),
                        info.getAd(),
                        info.getCode_url());
            }
        });
        // throttleFirst keeps the first click in each 2-second window and drops the rest; taps at
        // 0 s, 1 s and 2.5 s give saves at 0 s and 2.5 s.
        disposable.add(RxView.clicks(tvSave)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        String message;
                        if (aBoolean) {
                            try {
                                saveToGallery(bitmap);
                                message = "已保存到系统相册";
                            } catch (IOException e) {
                                message = "保存失败,请稍后再试";
                            }
                        } else {
                            message = "请打开文件读写权限";
                        }
                        return message;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, s);
                    }
                }));
        disposable.add(RxView.clicks(tvShareedQrcode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(permissionObservable)
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        // An empty string stands for denied permission and the subscriber tests
                        // for it; an IOException from saveBitmap skips the subscriber and reaches
                        // the error consumer.
                        return aBoolean ? saveBitmap(bitmap) : "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (TextUtils.isEmpty(s)) {
                            GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "请打开文件读写权限");
                        } else {
                            //由文件得到uri
                            //用于指向指定的文件的uri
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Attaches the saved JPEG as a file URI built from the path returned
                            // by saveBitmap.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(s)));
                            shareIntent.setType("image/jpeg");
                            startActivity(Intent.createChooser(shareIntent, "分享到"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GeneralUtil.toastCenterShow(InviteHousekeeperActivity.this, "分享失败,请稍后再试");
                    }
                }));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a TourPlus folder at the root of external
     * storage, named by the current time in milliseconds plus ".jpg", and returns the absolute
     * path; each call creates a new file.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File appDir = new File(Environment.getExternalStorageDirectory(), "TourPlus");

        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // The mkdirs result is not checked; if the folder still does not exist, FileOutputStream
        // throws FileNotFoundException, an IOException the callers handle.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        String filePath = file.getAbsolutePath();
        OutputStream fos = new FileOutputStream(file);
        // The finally block closes the stream even if compress or flush throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return filePath;
    }

    /**
     * Saves the file first, then registers that same file with MediaStore under its file name and
     * asks the media scanner to index it.
     */
    private void saveToGallery(Bitmap bmp) throws IOException {
        String filePath = saveBitmap(bmp);
        // The last path segment is the file name, so ".../TourPlus/123.jpg" yields the title
        // "123.jpg".
        String[] split = filePath.split("/");
        MediaStore.Images.Media.insertImage(getContentResolver(), filePath, split[split.length - 1], null);
        //file再次发送广播
        Uri uri = Uri.parse("file://" + filePath);
        //生成图片后通知该图片到系统三方应用
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Draws the view onto a new bitmap of the view's current size, so it only captures content
     * once the view has been laid out.
     */
    private Bitmap loadBitmapFromView(View v) {

        int w = v.getWidth();
        int h = v.getHeight();

        // A width or height of zero makes createBitmap throw IllegalArgumentException, which is
        // why bindView waits for the post after the image is set.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);

        c.drawColor(Color.WHITE);

        // 如果不设置canvas画布为白色，则生成透明的图片
        v.draw(c);
        return bmp;
    }

    /**
     * Shared by the QR request and both click streams; it is initialised with the instance, so it
     * exists before onCreate and before any subscription.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // clear disposes every held subscription, ending the request and click streams so no
        // callback touches the activity after it is destroyed.
        disposable.clear();
        super.onDestroy();
    }
}

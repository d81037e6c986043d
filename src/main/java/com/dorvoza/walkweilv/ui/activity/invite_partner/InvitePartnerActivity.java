/*
 * Loads the current user's partner invite info from the server and, once it arrives, makes the two
 * images open the invite-link and QR-code screens. initData sends the request on the io scheduler,
 * turns the reply into an InviteInfo, and handles the result on the main thread. The request's
 * subscription and both click subscriptions go into one CompositeDisposable, which onDestroy
 * clears. A loading dialog is shown before the request and dismissed in both onNext and onError.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class InvitePartnerActivity extends IBaseActivity {
    @BindView(R.id.iv_sharedMyInviteLink)
    ImageView ivSharedMyInviteLink;
    @BindView(R.id.iv_sharedMyQRCode)
    ImageView ivSharedMyQRCode;

    /**
     * Shared by initData and onDestroy; clear() disposes everything it holds but leaves the
     * container usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_partner);
        // Binding must follow setContentView because the bound ids are looked up in that layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("邀请合伙人");
        LoadDialog.show(this);
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", User.getUid());
        params.put("usergroup", "assistant");
        RetrofitFactory.getInstance()
                .create(WeilvApi.class)
                .myInvite(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseInfo, InviteInfo>() {
                    @Override
                    public InviteInfo apply(BaseInfo baseInfo) throws Exception {
                        // A reply with status unauthorized becomes an IllegalAccessException so
                        // that it ends in onError, which shows the message and opens login.
                        // Otherwise the data is expected to be a JSON string and is parsed into
                        // InviteInfo.
                        if ("unauthorized".equals(baseInfo.getStatus()))
                            throw new IllegalAccessException(baseInfo.getMessage());
                        return JSON.parseObject((String) baseInfo.getData(), InviteInfo.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering here lets onDestroy cancel the request if the activity goes
                        // away before the reply arrives.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull final InviteInfo inviteInfo) {
                        LoadDialog.dismiss(InvitePartnerActivity.this);
                        // One bundle is shared by both click handlers, so either screen receives
                        // the same InviteInfo under the key "info", which MyInviteLinkActivity
                        // reads back.
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("info", inviteInfo);
                        // Listeners are attached only after data arrives, so taps before that, or
                        // after a failed request, do nothing. throttleFirst passes the first tap
                        // and drops the rest for one second, so a double tap opens a single
                        // screen.
                        disposables.add(
                                RxView.clicks(ivSharedMyInviteLink)
                                        .throttleFirst(1, TimeUnit.SECONDS)
                                        .subscribe(new Consumer<Object>() {
                                            @Override
                                            public void accept(@NonNull Object o) throws Exception {
                                                Intent intent = new Intent(InvitePartnerActivity.this, MyInviteLinkActivity.class);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        })
                        );
                        disposables.add(
                                RxView.clicks(ivSharedMyQRCode)
                                        .throttleFirst(1, TimeUnit.SECONDS)
                                        .subscribe(new Consumer<Object>() {
                                            @Override
                                            public void accept(@NonNull Object o) throws Exception {
                                                Intent intent = new Intent(InvitePartnerActivity.this, MyQRCodeActivity.class);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        })
                        );
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoadDialog.dismiss(InvitePartnerActivity.this);
                        // For a 401, the reason is read from the error body, and the login screen
                        // opens only when that body's status is unauthorized.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String string = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(string);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(InvitePartnerActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(InvitePartnerActivity.this);
                                }
                            } catch (Exception e1) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            // Raised by the map step for an unauthorized status inside a
                            // successful HTTP reply.
                            GeneralUtil.toastCenterShow(InvitePartnerActivity.this, e.getMessage());
                            startLoginActivity(InvitePartnerActivity.this);
                        } else if (e instanceof ConnectException) {
                            // A ConnectException means the server could not be reached, so the
                            // user is asked to turn on the network; any other error gets a generic
                            // try-later message.
                            String msg = "请打开网络连接重试...";
                            GeneralUtil.toastCenterShow(InvitePartnerActivity.this, msg);
                        } else {
                            String msg = "服务器出去旅行了, 请稍后重试...";
                            GeneralUtil.toastCenterShow(InvitePartnerActivity.this, msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the request and both click subscriptions so that none of their callbacks touch
        // this activity after it is destroyed.
        disposables.clear();
    }
}

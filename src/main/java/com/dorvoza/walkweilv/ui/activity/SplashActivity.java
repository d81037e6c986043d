/*
 * Runs the launch screen. It syncs the clock offset with the server, checks the app version, then
 * forwards to the guide, login or home screen after a 2-second delay. getTimestamp and the version
 * check run in parallel and neither waits for the other. Depending on the version reply, the
 * screen may instead show a blocking warning dialog, force a re-login, or hand over to
 * UpdateManager. The handler's 0x00 message carries out the routing step.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.net.RequestData;
import com.dorvoza.walkweilv.ui.activity.guide.GuideActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.OneButtonBaseDialog;
import com.dorvoza.walkweilv.widget.updateapp.UpdateManager;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends IBaseActivity {
    /**
     * Update mode passed to UpdateManager.checkUpdateInfo; forced to 1 when the installed version
     * is below login_version, otherwise taken from the server.
     */
    private int flag = 0;
    /**
     * Read from the server only on the first launch of the installed version.
     */
    private int login_flag = 0;
    private int login_version = 0;
    /**
     * Compared with the installed version; a higher server value starts the update flow.
     */
    private int serverversion = 0;
    private String apkurl;
    private String webUrl;
    /**
     * Kept as a field so that the confirm callback can dismiss the same dialog.
     */
    private OneButtonBaseDialog dialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            statustTran = true;
            if (Build.VERSION.SDK_INT > 19) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        setContentView(R.layout.activity_splash);
        // Reset to false on every launch before any navigation.
        SharedPreferencesUtils.setParam("isBack",false);
    }

    @Override
    public void initData() {
        showActionBar(false);
        getTimestamp();

        GeneralUtil.getVersion(this, new GeneralUtil.getVersionOnBack() {
            @Override
            public void getVersion(JSONObject jsonObject) {
                // A null reply matches neither status branch and falls through to the final else,
                // which still schedules navigation.
                if (jsonObject != null && "unauthorized".equals(jsonObject.optString("status"))) {
                    GeneralUtil.toastCenterShow(SplashActivity.this, jsonObject.optString("message"));
                    ActivityManager.finishAllActivity();
                    startLoginActivity(SplashActivity.this);
                } else if (jsonObject != null && "succeed".equals(jsonObject.optString("status"))) {
                    JSONObject object = jsonObject.optJSONObject("data");//对象
                    // When warning is "1" no navigation is scheduled; the dialog's dismiss
                    // listener finishes the splash instead.
                    if ("1".equals(object.optString("warning"))) {
                        showDialog("温馨提示", object.optString("warning_msg"), "确定");
                    } else {
                        serverversion = object.optInt("version");
                        apkurl = object.optString("url");
                        login_version = object.optInt("login_version");
                        // Example: with installed version 10 and login_version 12, flag becomes 1
                        // whatever the server sent; with installed version 12, the server's flag
                        // is used.
                        if (GeneralUtil.getVersion(SplashActivity.this) < login_version) {
                            flag = 1;
                        } else {
                            flag = object.optInt("flag");
                        }

                        //    是否为当前版本第一次打开
                        if (SharedPreferencesUtils.getParam("isFirstIn_" + GeneralUtil.getVersion(SplashActivity.this), true)) {
                            // The key holds the installed version code, such as "isFirstIn_12", so
                            // an upgrade starts with a fresh key and the re-login check runs once
                            // per version.
                            SharedPreferencesUtils.setParam(SplashActivity.this, "isFirstIn_" + GeneralUtil.getVersion(SplashActivity.this), false);
                            login_flag = object.optInt("login_flag");
                            // 1需要重新登录，0不需要
                            if (1 == login_flag) {
                                User.setLogin(false);
                                User.setAccessToken("");
                            }

                        }
                        // Commas in the description become line breaks for the update text; "a,b"
                        // becomes "a" and "b" on two lines.
                        webUrl = object.optString("description").replace(",", "\n");
                        if (GeneralUtil.getVersion(SplashActivity.this) < serverversion) {
                            // With an update pending, navigation waits on UpdateManager: enter
                            // schedules the same 2-second routing, and finish shows a toast and
                            // closes the splash without routing.
                            UpdateManager mgr = new UpdateManager(SplashActivity.this, new UpdateManager.ContinueEnter() {
                                @Override
                                public void enter() {
                                    handler.sendEmptyMessageDelayed(0x00, 2000);
                                }
                            }, new UpdateManager.ContinueFinish() {
                                @Override
                                public void finish() {
                                    GeneralUtil.toastCenterShow(SplashActivity.this, "请更新最新版本，才可以正常使用微旅管家APP");
                                    SplashActivity.this.finish();
                                }
                            });
                            mgr.checkUpdateInfo(apkurl, flag, webUrl);
                        } else {
                            handler.sendEmptyMessageDelayed(0x00, 2000);
                        }
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0x00, 2000);
                }
            }
        });

    }


    /**
     * Stores the server clock minus the device clock in seconds in RequestData.deffer. Example: a
     * server timestamp of 1000 and a device time of 990 give 10. A failed call, an empty body, a
     * non-succeed status or a parse error leave deffer unchanged.
     */
    private void  getTimestamp(){
        NetHelper.rawGet("http://app-host.example/restapi/v1/first/get_version/andriod", new HashMap<String, String>())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.body() != null){
                            try {
                                // ResponseBody.string() consumes the stream, so the body is read
                                // exactly once here.
                                String valueStr = response.body().string();
                                Logger.d(valueStr);
                                JSONObject mObject = new JSONObject(valueStr);
                                String code_ = mObject.optString("status");
                                if("succeed".equals(code_)){
                                    JSONObject dataObject = mObject.optJSONObject("data");
                                    long timestamp = dataObject.optLong("timestamp");
                                    long curtime = System.currentTimeMillis()/1000;
                                    RequestData.deffer = timestamp-curtime;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * Any dismissal, by the confirm button or otherwise, finishes the splash, so the warning
     * blocks entry to the app.
     */
    private void showDialog(String titile, String comtent, String confirm) {
        dialog = new OneButtonBaseDialog(this, new OneButtonBaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                dialog.dismiss();
            }
        }, confirm);
        dialog.setTitle(titile);
        dialog.setContentText(comtent);
        dialog.setTextsizeAndColor();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00:
                    Intent intent;
                    // The unsuffixed "isFirstIn" key is separate from the versioned key set in
                    // initData. While it is unset, the guide screen is shown; after that, the
                    // stored login state picks login or home.
                    if (SharedPreferencesUtils.getParam("isFirstIn", true)) {
                        intent = new Intent(SplashActivity.this, GuideActivity.class);
                    } else {
                        boolean isLogin = User.getLogin();
                        if (!isLogin) {
                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                        } else {
                            intent = new Intent(SplashActivity.this, HomeActivity.class);
                        }
                    }
                    startActivity(intent);
                    // Finishing the splash keeps Back from returning to it.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending delayed routing is dropped here, so no screen is started after the splash is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

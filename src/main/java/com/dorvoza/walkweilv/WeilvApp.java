/*
 * Application class that sets up process-wide services at startup and tracks whether the app is in
 * the foreground. onCreate stores the instance returned by getInstance, records the version name
 * in RequestData, creates the location service and vibrator, initializes the asset database
 * manager, swaps the serif font, and starts analytics and JPush with the user's phone as alias. A
 * lifecycle callback counts started activities and saves an "isBack" flag when the count drops to
 * zero. The next start from zero clears the flag and asks the server for version data, which can
 * log the user out, show a warning dialog, or fill the version fields.
 */
package com.dorvoza.walkweilv;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import com.umeng.analytics.MobclickAgent;
import com.dorvoza.walkweilv.db.AssetsDatabaseManager;
import com.dorvoza.walkweilv.net.RequestData;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.utils.baiduservice.LocationService;
import com.dorvoza.walkweilv.widget.OneButtonBaseDialog;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class WeilvApp extends MultiDexApplication {

    /**
     * Set by updateTypeFace to the font that is also written into Typeface.SERIF.
     */
    public static Typeface typeFace;

    public LocationService locationService;

    public Vibrator mVibrator;

    /**
     * Number of activities that have started but not yet stopped. Zero means no activity is
     * visible, which the callbacks treat as the app being in the background.
     */
    public int count = 0;
    /**
     * 应用程序实例
     */
    private static WeilvApp weilvApp;

    /**
     * Filled from the version response: forced to 1 when the installed version is below
     * login_version, otherwise the server's "flag" value.
     */
    private int flag = 0;

    /**
     * The server's login_flag, read only on the first foreground check after a new installed
     * version. A value of 1 logs the user out.
     */
    private int login_flag = 0;

    /**
     * Installed versions below this number get flag 1.
     */
    private int login_version = 0;

    private int serverversion = 0;

    private String apkurl;

    private OneButtonBaseDialog dialog;

    private String webUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup steps below, so getInstance already returns this instance
        // while they run.
        weilvApp = this;
        //记录app版本号
        setAppVersion();
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        AssetsDatabaseManager.initManager(this);

        updateTypeFace();
        // Pictures load through the app's HTTP client, so the server setting reaches them too.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RetrofitFactory.getClient()));


        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);//统计分析页面

        JPushInterface.init(this);
        // init runs before setAlias so the alias, the stored phone number, is set on an
        // initialized SDK. The 1 is the call's sequence number.
        JPushInterface.setAlias(getApplicationContext(), 1, User.getPhone());

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the check, so zero here means the last visible
                // activity just stopped. The flag is saved in preferences so it persists until the
                // next start.
                count--;
                if (count == 0) {
                    Log.e("viclee", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    SharedPreferencesUtils.setParam("isBack", true);
                }
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // This check runs before count++, so only the first activity to start after the
                // app went to the background can trigger the version check. For example, at count
                // 0 the check runs and count becomes 1, while a second start at count 1 skips it.
                // Because isBack defaults to false, the very first launch does not check.
                if (count == 0) {
                    Log.e("viclee", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    if (SharedPreferencesUtils.getParam("isBack", false)) {
                        // The flag is cleared before the request so later starts do not repeat it.
                        SharedPreferencesUtils.setParam("isBack", false);
                        GeneralUtil.getVersion(activity, new GeneralUtil.getVersionOnBack() {
                            @Override
                            public void getVersion(JSONObject jsonObject) {
                                // An "unauthorized" status ends the session: all tracked
                                // activities are finished, the token and login state are cleared,
                                // and LoginActivity opens in a fresh task.
                                if (jsonObject != null && "unauthorized".equals(jsonObject.optString("status"))) {
                                    GeneralUtil.toastCenterShow(activity, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    User.setAccessToken("");
                                    User.setLogin(false);
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                } else if (jsonObject != null && "succeed".equals(jsonObject.optString("status"))) {
                                    JSONObject datajsonobject = jsonObject.optJSONObject("data");
                                    // A warning of "1" shows the server's message in a dialog, and
                                    // the version fields are then left untouched.
                                    if ("1".equals(datajsonobject.optString("warning"))) {
                                        showDialog(activity, "温馨提示", datajsonobject.optString("warning_msg"), "确定");
                                    } else {
                                        serverversion = datajsonobject.optInt("version");
                                        apkurl = datajsonobject.optString("url");
                                        login_version = datajsonobject.optInt("login_version");
                                        // Example: installed version 5 and login_version 7 give
                                        // flag 1 whatever the server sends; installed 7 and
                                        // login_version 7 take the server's flag.
                                        if (GeneralUtil.getVersion(activity) < login_version) {
                                            flag = 1;
                                        } else {
                                            flag = datajsonobject.optInt("flag");
                                        }

                                        // The key isFirstIn_ plus the version defaults to true and
                                        // is then set false, so login_flag is applied once per
                                        // installed version.
                                        if (SharedPreferencesUtils.getParam("isFirstIn_"
                                                + GeneralUtil.getVersion(activity), true)) {
                                            SharedPreferencesUtils.setParam(activity,
                                                    "isFirstIn_" + GeneralUtil.getVersion(activity), false);
                                            login_flag = datajsonobject.optInt("login_flag");
                                            if (1 == login_flag) {
                                                User.setLogin(false);
                                                User.setAccessToken("");
                                            }
                                        }
                                    }
                                }
                            }
                        });

                    }
                }
                count++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.e("viclee", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {

                Log.e("viclee", activity + "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("viclee", activity + "onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("viclee", activity + "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("viclee", activity + "onActivityCreated");
            }
        });
    }


    /**
     * Builds a one-button dialog whose confirm button only dismisses it. The dialog field holds
     * the newest instance so the confirm callback can reach it.
     */
    private void showDialog(final Activity activity, String title, String content, String conFirmTxt
    ) {
        dialog = new OneButtonBaseDialog(activity,
                new OneButtonBaseDialog.OnConfirmAct() {
                    public void confirmAct() {
                        dialog.dismiss();//取消对话框
                    }
                }, conFirmTxt);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setTextsizeAndColor();
        dialog.show();
        // Any dismissal, whether by confirm or back, finishes the activity that showed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                activity.finish();
            }
        });
    }

    /**
     * 设置app版本号
     */
    private void setAppVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo pinfo;
        try {
            // If the package lookup fails, the exception is swallowed and RequestData.appVersion
            // keeps its previous value.
            pinfo = pm.getPackageInfo(getPackageName(), 0);
            RequestData.appVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    /**
     * 为整个app设置字体，替换默认的SERIF字体
     */
    private void updateTypeFace() {
        try {
            typeFace = Typeface.createFromAsset(getAssets(), "fonts/w3.ttf");
            // This replaces the static Typeface.SERIF through reflection, so any view asking for
            // the serif family gets this font. A missing field or denied access only prints the
            // stack trace.
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, typeFace);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static WeilvApp getInstance() {
        return weilvApp;
    }


}

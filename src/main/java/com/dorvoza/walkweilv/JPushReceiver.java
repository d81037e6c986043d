/*
 * Handles broadcasts from the JPush push SDK. onReceive dispatches on the intent action: it logs
 * registration and custom-message events, and passes the extras bundle to receivingNotification
 * when a notification arrives or to openNotification when the user taps one. Both handlers parse
 * the push's extras field as a JSON object and forward its "id" value to a screen. On arrival, and
 * only while DeviceUtils.isRun reports true, the tray notification is cleared and JPushActivity is
 * started. On tap, NewsDetialActivity is opened.
 */
package com.dorvoza.walkweilv;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.utils.Log;
import com.dorvoza.walkweilv.ui.activity.JPushActivity;
import com.dorvoza.walkweilv.ui.activity.NewsDetialActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */


public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // The constant is on the left of each comparison, so a null action falls through to the
        // final logging branch instead of throwing.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收到通知
     *
     * @param context 上下文
     * @param bundle  bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.d(TAG, "extras : " + extras);

        // When isRun is false nothing more happens here and the notification posted by the SDK
        // stays in the tray.
        if (DeviceUtils.isRun(context)) {
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            Intent intent = new Intent(context, JPushActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            // FLAG_ACTIVITY_NO_USER_ACTION marks the launch as not caused by the user.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // If extras is not valid JSON, none of the three extras are put. If only the "id" key
            // is missing, title and message are still put. In both cases the exception is printed
            // and JPushActivity still starts.
            try {
                JSONObject json = new JSONObject(extras);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("id", json.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        }
    }


    /**
     * 打开通知
     *
     * @param context 上下文
     * @param bundle  bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.e("extra-->", bundle.getString(JPushInterface.EXTRA_EXTRA));
        Intent i = null;
        try {

            JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            i = new Intent(context, NewsDetialActivity.class);
            i.putExtra("id", json.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a failure to parse the extras leaves i null and cancels the launch. A missing "id"
        // key still opens NewsDetialActivity, just without an id extra.
        if (i == null) {
            return;
        }
        i.setType("inforcation");
        // CLEAR_TOP closes activities above an existing NewsDetialActivity in the task so that
        // instance comes forward. NEW_TASK is required when starting from a receiver.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}

// Stand-in for the JPush SDK's JPushInterface (not served): keeps what it is given (init, alias),
// cancels notifications through NotificationManager, and delivers a push the way the SDK would:
// as a broadcast to the app's own JPushReceiver.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JPushInterface {
    // The action names are the ones the app's manifest lists for its JPushReceiver.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** The app's receiver that every delivered push is addressed to. */
    public static final String RECEIVER_CLASS = "com.dorvoza.walkweilv.JPushReceiver";

    private static Context context;
    private static boolean initialized;
    private static String alias;
    private static int aliasSequence;

    private JPushInterface() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        initialized = true;
    }

    public static void setAlias(Context c, int sequence, String newAlias) {
        aliasSequence = sequence;
        alias = newAlias;
    }

    public static void clearNotificationById(Context c, int notificationId) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    /** Sends a push with this action and these extras to the app's own JPushReceiver. */
    public static void deliver(Context c, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setClassName(c, RECEIVER_CLASS);
        intent.addCategory(c.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        c.sendBroadcast(intent);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAlias() {
        return alias;
    }

    public static int getAliasSequence() {
        return aliasSequence;
    }
}

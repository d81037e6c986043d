package com.dorvoza.walkweilv.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode.
 */
public class SystemUtil {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_EMUI = "sys_emui";

    /**
     * Dark status-bar icons, where the system allows them: returns 3 when set (Android 6 and
     * up), 0 when not possible.
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 3;
        }
        return 0;
    }

    /**
     * Colours the status bar with the colour resource when visible is true (Android 5 and up);
     * hides it when false.
     */
    public static void setStatusBarColor(Activity activity, int colorId, boolean visible) {
        Window window = activity.getWindow();
        if (!visible) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /**
     * The vendor system (SYS_MIUI, SYS_FLYME or SYS_EMUI), or null for any other.
     */
    public static String getSystem() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return SYS_MIUI;
        } else if (display.contains("flyme") || manufacturer.contains("meizu")) {
            return SYS_FLYME;
        } else if (manufacturer.contains("huawei")) {
            return SYS_EMUI;
        }
        return null;
    }
}

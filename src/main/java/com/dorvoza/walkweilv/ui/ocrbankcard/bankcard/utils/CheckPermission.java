/*
 * Reports whether any of the given runtime permissions is still missing, so callers can decide
 * whether to ask for them.
 */
package com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class CheckPermission {

    private final Context context;

    public CheckPermission(Context context) {
        // The application context is kept so this object does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * @return 有任何一项权限未授予时为true
     */
    public boolean permissionSet(String... permissions) {
        // Stops at the first missing permission. Passing no permissions at all gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}

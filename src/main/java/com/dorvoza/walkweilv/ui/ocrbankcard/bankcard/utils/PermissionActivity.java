/*
 * Runs as a transparent screen started by the static helper, which passes the permission list as
 * an extra. onCreate asks for the permissions once, and onRequestPermissionsResult turns the
 * user's answer into the result code and finishes. While alive, the screen is registered with
 * AppManager, like the scan screen.
 */
package com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

/**
 * 申请银行卡识别需要的权限（相机、存储、震动）。全部授予时以RESULT_OK结束，否则提示后以RESULT_CANCELED结束
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 0;

    /**
     * @param activity    调用的界面，结果回到它的onActivityResult
     * @param requestCode 请求码
     * @param option1     调用方的选项，本应用都传0，这里不用
     * @param option2     同上
     * @param option3     同上
     * @param permissions 要申请的权限
     */
    public static void startActivityForResult(Activity activity, int requestCode, int option1, int option2,
                                              int option3, String... permissions) {
        // The result returns to the caller's onActivityResult under requestCode. The option
        // arguments are not read.
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate creates the window, or the translucent style
        // is not applied.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // An empty or missing list counts as success, and no system dialog is shown.
        if (permissions == null || permissions.length == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // After recreation, such as a rotation, the earlier request is still pending, so asking
        // again would show a second dialog.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty result array, which occurs when the request is interrupted, counts as denied. A
        // single denial among several grants also counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, "未获得相机和存储权限，无法扫描银行卡", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}

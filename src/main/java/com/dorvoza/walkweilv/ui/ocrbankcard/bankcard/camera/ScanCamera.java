/*
 * Shows a black placeholder screen and runs the recognition library's init check on a background
 * thread. When the result comes back, it shows a dialog the user cannot dismiss, whose only button
 * ends the screen with RESULT_CANCELED. The screen registers itself with AppManager for its whole
 * life, so it can be closed together with the other recognition screens. The destroyed flag guards
 * the callback, which can arrive after the screen is gone.
 */
package com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils.AppManager;
import com.kernal.bankcard.BankCardRecogUtils;

/**
 * 银行卡扫描界面。先做授权检查和识别核心检查，失败时提示并不带卡号返回。
 * 识别成功时结果Intent带 CardNum（卡号）和 Success（2）。
 * extras: CopyrightInfo 版权信息，非空时显示在底部
 */
public class ScanCamera extends Activity {

    // 序列号：本应用没有，用本机的离线授权文件
    private static final String SERIAL_NUMBER = "";

    /**
     * Written in onDestroy and read in onInitFinished, both on the main thread, so no
     * synchronization is needed.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);
        setContentView(createContentView());

        BankCardRecogUtils recogUtils = new BankCardRecogUtils(this);
        // 授权检查会读写SD卡和数据库，不放在主线程
        new Thread(() -> {
            // A null result here is handled as a separate case in onInitFinished.
            String error = recogUtils.getInitError(SERIAL_NUMBER);
            runOnUiThread(() -> onInitFinished(error));
        }).start();
    }

    private FrameLayout createContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setText("正在启动银行卡识别…");
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A missing or empty extra adds no footer view.
        String copyright = getIntent().getStringExtra("CopyrightInfo");
        if (!TextUtils.isEmpty(copyright)) {
            TextView copyrightView = new TextView(this);
            copyrightView.setTextColor(Color.GRAY);
            copyrightView.setText(copyright);
            root.addView(copyrightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        }
        return root;
    }

    private void onInitFinished(String error) {
        // Showing a dialog on a finishing or destroyed activity fails for lack of a valid window,
        // so a late result is dropped.
        if (destroyed || isFinishing()) {
            return;
        }
        if (error == null) {
            // 识别核心可用时才会到这里；核心的取景识别接口不在本应用中
            error = "银行卡识别核心不可用";
        }
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(error)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}

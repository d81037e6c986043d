/*
 * A fixed loading dialog with a spinner over the text 加载中.... It is made through createDialog and
 * shown and dismissed by whoever holds it. show climbs the context wrappers to find the owning
 * activity and quietly skips showing once that activity is finishing or destroyed. dismiss does
 * nothing when the dialog is not showing and swallows a runtime failure from the window.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

/**
 * A plain "加载中..." dialog that its owner shows and dismisses itself.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        // The spinner is fixed at 40dp square above the message.
        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        TextView msg = new TextView(context);
        msg.setText("加载中...");
        msg.setTextColor(Color.WHITE);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * dp);
        root.addView(msg, lp);

        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    @Override
    public void show() {
        Context context = getContext();
        // Stops at the first Activity or at a context that is not a wrapper; in the second case
        // the check below does not apply and show goes ahead.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // No window to show in once the owner is finishing.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Makes repeated dismiss calls harmless.
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            // The owner's window is already gone.
        }
    }
}

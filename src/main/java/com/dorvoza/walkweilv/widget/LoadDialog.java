/*
 * Manages loading dialogs keyed by activity through static calls, so callers never hold a dialog
 * instance. showMsg resolves the context to its activity and drops entries for destroyed
 * activities. It then reuses or creates that activity's dialog, updates its message and back-key
 * behaviour, and shows it if it is not already showing. dismiss either removes and closes one
 * activity's entry or, given a context that is not an activity, empties the map and closes them
 * all. The static map is shared by every call and is not synchronized.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loading dialog, one per activity. dismiss with an activity closes that activity's dialog; with
 * any other context (such as the application) it closes every open one.
 */
public class LoadDialog extends Dialog {

    /**
     * Holds a strong reference to each activity until dismiss or the cleanup in showMsg removes
     * it.
     */
    private static final Map<Activity, LoadDialog> dialogs = new HashMap<>();

    private TextView msgTv;

    private LoadDialog(Context context) {
        super(context, R.style.MyDialog);
        // The layout is built in code; each size is a dp value multiplied by density.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (120 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));

        msgTv = new TextView(context);
        msgTv.setTextColor(Color.WHITE);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        msgTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * dp);
        root.addView(msgTv, lp);

        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    private void setMessage(String msg) {
        msgTv.setText(msg);
        // A null or empty message hides the text line, leaving only the spinner; show(Context)
        // passes null.
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    public static void show(Context context) {
        showMsg(context, null, false);
    }

    public static void show(Context context, String msg) {
        showMsg(context, msg, false);
    }

    /**
     * @param cancelable whether the back key closes the dialog
     */
    public static void showMsg(Context context, String msg, boolean cancelable) {
        Activity activity = findActivity(context);
        // A dialog needs a live activity window.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Forget dialogs of activities that were destroyed without a dismiss.
        Iterator<Activity> it = dialogs.keySet().iterator();
        // Removal goes through the iterator, because removing from the map directly while
        // iterating its key set would throw ConcurrentModificationException.
        while (it.hasNext()) {
            if (it.next().isDestroyed()) {
                it.remove();
            }
        }
        LoadDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new LoadDialog(activity);
            dialogs.put(activity, dialog);
        }
        dialog.setMessage(msg);
        // Set on every call, so a reused dialog takes the cancelable flag of the latest show.
        dialog.setCancelable(cancelable);
        // A second show while the dialog is visible just updates the message and flag in place.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                // The window went away between the check and show.
                dialogs.remove(activity);
            }
        }
    }

    public static void dismiss(Context context) {
        // A fragment already detached passes null: there is no activity to match.
        if (context == null) {
            return;
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            // remove returns null when the activity had no dialog, and close ignores null.
            close(dialogs.remove(activity));
        } else {
            // A copy is iterated because the map is cleared before the dialogs are closed.
            ArrayList<LoadDialog> all = new ArrayList<>(dialogs.values());
            dialogs.clear();
            for (LoadDialog dialog : all) {
                close(dialog);
            }
        }
    }

    private static void close(LoadDialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // The owning activity's window is already gone.
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the wrapper layers, such as a ContextThemeWrapper, down to the activity. It
        // returns null on reaching a base that is not a wrapper, for example under the application
        // context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

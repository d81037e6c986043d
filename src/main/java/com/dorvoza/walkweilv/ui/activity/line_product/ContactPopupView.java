package com.dorvoza.walkweilv.ui.activity.line_product;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.List;

/**
 * Full-window overlay listing a product's contacts in a panel at the bottom. Type 1 lists phone
 * numbers (a tap dials), 2 QQ and 3 WeChat accounts (a tap copies). The panel slides in when the
 * view is attached; setEnd slides it out, and the caller removes the view afterwards.
 */
public class ContactPopupView extends FrameLayout {

    private static final long DURATION = 250;
    private LinearLayout panel;
    private TextView titleView;
    private LinearLayout rows;

    public ContactPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#80000000"));
        // Taps on the dimmed part reach the listener set by setBackgroundOnclickListener.
        setClickable(true);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Taps inside the panel must not close the popup.
        panel.setClickable(true);
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(panel, panelParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, dp(14), 0, dp(14));
        panel.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        panel.addView(rows, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBackgroundOnclickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Fills the panel with one row per contact of the given type (1 phone, 2 QQ, 3 WeChat).
     */
    public void updateDatas(int type, List<ContactInfo> datas) {
        titleView.setText(type == 1 ? "电话咨询" : type == 2 ? "QQ咨询" : "微信咨询");
        rows.removeAllViews();
        if (datas == null) {
            return;
        }
        for (final ContactInfo info : datas) {
            TextView row = new TextView(getContext());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.parseColor("#333333"));
            row.setPadding(dp(15), dp(12), dp(15), dp(12));
            String name = info.getName();
            String value = info.getValue() == null ? "" : info.getValue();
            row.setText(TextUtils.isEmpty(name) ? value : name + "    " + value);
            row.setOnClickListener(v -> onContactClick(type, value));
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#e5e5e5"));
            rows.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onContactClick(int type, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (type == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", value));
            GeneralUtil.toastCenterShow(getContext(), (type == 2 ? "QQ号" : "微信号") + "已复制");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The panel's height is known only after layout, so the slide-in starts from a post.
        setAlpha(0f);
        post(() -> {
            panel.setTranslationY(panel.getHeight());
            animate().alpha(1f).setDuration(DURATION).start();
            panel.animate().translationY(0).setDuration(DURATION).start();
        });
    }

    /**
     * Slides the panel out and fades the overlay over 250 ms; the view stays attached.
     */
    public void setEnd() {
        animate().alpha(0f).setDuration(DURATION).start();
        panel.animate().translationY(panel.getHeight()).setDuration(DURATION).start();
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Bottom popup date picker. onCreate inflates pickerview_time, wraps its timepicker container in
 * WheelTime set to the current date and time, and keeps the first three wheel children as the
 * year, month and day wheels before building the PopupWindow. show dims the activity window and
 * opens the popup at the bottom, and any dismissal restores full opacity. setSelect moves the
 * wheels to match a date string.
 */
package com.dorvoza.walkweilv.widget.pickerview.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimeWindow implements View.OnClickListener {
    private Activity act;
    private TextView confrimBtn;
    private PopupWindow timeWindow;

    private int scW;
    private int scH;
    private TextView tvTitle;
    private View btnSubmit, btnCancel;
    private String timeSelect;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private OnTimeSelectListener timeSelectListener;

    /**
     * setSelect subtracts START_YEAR from the parsed year, so year wheel index 0 corresponds to
     * START_YEAR.
     */
    private static int START_YEAR = 1970, END_YEAR = 2100;
    WheelTime wheelTime;


    private WheelView year_v;
    private WheelView month_v;
    private WheelView day_v;

    public TimeWindow(Activity act) {
        this.act = act;
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        // The screen size is kept only to size the popup in onCreate.
        scW = dm.widthPixels;
        scH = dm.heightPixels;
        this.onCreate();
    }

    private void onCreate() {
        View popview = LayoutInflater.from(act).inflate(R.layout.pickerview_time, null);
        btnSubmit = popview.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = popview.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) popview.findViewById(R.id.tvTitle);
        // init time picker
        final View timepickerview = popview.findViewById(R.id.timepicker);
        wheelTime = new WheelTime(timepickerview);
        // WheelTime places the year, month and day wheels in the container, in that order.
        ViewGroup wheels = (ViewGroup) timepickerview;
        year_v = (WheelView) wheels.getChildAt(0);
        month_v = (WheelView) wheels.getChildAt(1);
        day_v = (WheelView) wheels.getChildAt(2);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reaches setPicker as 0 while the day of month
        // starts at 1.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hours, minute);
        // Integer division runs before the multiplication: a 1920-pixel screen gives 1920 / 11 =
        // 174, times 4 = 696 pixels high. The width is the full screen width.
        timeWindow = new PopupWindow(popview, scW, scH / 11 * 4);
        timeWindow.setFocusable(true);
        timeWindow.setTouchable(true);
        timeWindow.setOutsideTouchable(true);
        // The background drawable is fully transparent, so only the inflated layout is visible.
        ColorDrawable cd = new ColorDrawable(0x0000);
        timeWindow.setBackgroundDrawable(cd);
        timeWindow.setAnimationStyle(R.style.MenuBottom);
        // Restores the window alpha that show lowers to 0.4; without this the activity would stay
        // dimmed after the popup closes.
        timeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                lp.alpha = 1f;
                act.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public void show(View.OnClickListener listener) {
        // Dimming and showing happen only when the popup is not already visible. The submit
        // listener is replaced on every call, overriding this class as its listener.
        if (!timeWindow.isShowing()) {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = 0.4f;
            act.getWindow().setAttributes(lp);

            timeWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        btnSubmit.setOnClickListener(listener);
    }

    public void setSelect(String str) {
        // Expects year, month and day separated by hyphens. Fewer than three parts leaves the
        // wheels unchanged, a non-numeric part makes parseInt throw NumberFormatException, and a
        // null string throws NullPointerException. A month or day of 1 maps to wheel index 0.
        String[] tst = str.split("-");
        if (tst.length > 2) {
            year_v.setCurrentItem(Integer.parseInt(tst[0]) - START_YEAR);
            month_v.setCurrentItem(Integer.parseInt(tst[1]) - 1);
            day_v.setCurrentItem((Integer.parseInt(tst[2])) - 1);
        }
    }

    public void dismiss() {
        timeWindow.dismiss();
    }
    /**
     * 时间选择后回调接口
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

}

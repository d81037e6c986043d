/*
 * Builds one month's view from its day list: a title, then rows of seven equal-width DayViews,
 * with the last row padded by empty views. updateView later marks the day that matches a chosen
 * date, by comparing yyyy-MM-dd strings, and rebinds every info to its DayView. It works on the
 * lists that init built, so init must come first.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One month of the calendar: its title over a seven-column grid of DayViews, Sunday first. The
 * day list already holds the leading blank cells (see CalendarMonthInfo).
 */
public class MonthView extends LinearLayout {

    private static final int COLUMNS = 7;

    private final List<DayView> dayViews = new ArrayList<>();
    private List<ICalendarDayInfo> infos = new ArrayList<>();

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(String title, List<ICalendarDayInfo> infos, DayView.CallBack callBack) {
        // Keeps the caller's list itself, and updateView changes the checked state on these same
        // objects.
        this.infos = infos;
        // Clearing both first lets init be called again to rebuild the month without stacking
        // views.
        removeAllViews();
        dayViews.clear();

        float dp = getResources().getDisplayMetrics().density;
        TextView titleTv = new TextView(getContext());
        titleTv.setText(title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setGravity(Gravity.CENTER);
        int pad = (int) (10 * dp);
        titleTv.setPadding(0, pad, 0, pad);
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = null;
        for (int i = 0; i < infos.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            DayView dayView = new DayView(getContext());
            dayView.setCallBack(callBack);
            dayView.setInfo(infos.get(i));
            dayViews.add(dayView);
            // Zero width with weight 1 makes every column an equal seventh of the row.
            row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Fill the last row so its days keep the column width.
        if (row != null) {
            // Adds 7 minus the remainder. With 31 days, 3 fall in the last row, so i runs from 3
            // to 6 and four fillers are added. A full last row adds none.
            for (int i = infos.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 1, 1f));
            }
        }
    }

    /**
     * Checks the day whose date is the info's, unchecks the others, and redraws the days.
     */
    public void updateView(ProductLibInfo info) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = info == null ? null : info.getDate_time();
        for (int i = 0; i < infos.size() && i < dayViews.size(); i++) {
            ICalendarDayInfo day = infos.get(i);
            // Cells without a calendar, the leading blanks, keep their state but are still
            // rebound.
            if (day.getCalendar() != null) {
                // A null or empty date unchecks every day.
                day.setChecked(!TextUtils.isEmpty(date) && date.equals(format.format(day.getCalendar().getTime())));
            }
            dayViews.get(i).setInfo(day);
        }
    }
}

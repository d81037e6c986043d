/*
 * One calendar cell: a day number above a short description. setInfo gives the cell one of three
 * looks. Days with no description are grey, or show a green "今天" for today, and cannot be clicked.
 * Priced days with stock show the price and call back on click. Priced days without stock show
 * "已满".
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

public class DayView extends LinearLayout {
    private TextView day;
    private TextView dayDescription;
    private static final int todayColor = Color.parseColor("#12cc90");
    private static final int noInfoColor = Color.parseColor("#868686");
    /**
     * Field initializers run after the LinearLayout super constructor, so getContext is already
     * available here.
     */
    private final ColorStateList numStateList = getContext().getResources().getColorStateList(R.color.calendar_day_text);
    private final ColorStateList descriptionStateList = getContext().getResources().getColorStateList(R.color.calendar_day_description_text);
    private CallBack callBack;

    public interface CallBack {
        void call(ICalendarDayInfo info);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.calendar_day, this, true);
        day = (TextView) root.findViewById(R.id.tv_day);
        dayDescription = (TextView) root.findViewById(R.id.tv_description);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public DayView(Context context) {
        this(context, null);
    }

    public void setInfo(final ICalendarDayInfo info) {
        if (TextUtils.isEmpty(info.getDayNum())) {
            day.setText(" ");
        } else {
            day.setText(info.getDayNum() + "");
        }

        // An empty description marks a day without sale info. Only these days skip the background
        // and the click listener.
        if (TextUtils.isEmpty(info.getDayDescription())) {
            if (info.isToday()) {
                day.setTextColor(todayColor);
                day.setText("今天");
            } else {
                day.setTextColor(noInfoColor);
            }
            dayDescription.setText(" ");
        } else {
            setBackgroundResource(R.drawable.calendar_day_bg);
            day.setTextColor(numStateList);
            dayDescription.setTextColor(descriptionStateList);
            // Today keeps the state-list colours, but it is marked selected and its number is
            // replaced by "今天".
            if (info.isToday()) {
                day.setSelected(true);
                day.setText("今天");
            }
            if(info.isChecked()) {
                day.setTextColor(Color.parseColor("#44ba66"));
                dayDescription.setTextColor(Color.parseColor("#44ba66"));
            }
            // Only days with positive stock get a click listener. The callback must be set by the
            // time of a click, because the click calls it directly.
            if (info.getStock() > 0) {
                dayDescription.setText(info.getDayDescription());
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.call(info);
                    }
                });
            } else {
                dayDescription.setText("已满");
            }
        }
    }
}

/*
 * Shows a vertical list of month grids, from the current month to the month of the latest entry.
 * setData passes initData to ThreadManager.computerTask. From inside that task it posts
 * initCalendar through toMainThread, so month views are built only after monthInfos is filled.
 * initData sorts the entries, builds the months and places each entry in its month. initCalendar
 * then turns each month into a MonthView that updateView can reach.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvoza.walkweilv.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarView extends FrameLayout {
    private List<CalendarMonthInfo> monthInfos;
    private List<MonthView> monthViews;
    private LinearLayout calendarList;
    public void updateView(ProductLibInfo info){
        for(MonthView mv : monthViews){
            mv.updateView(info);
        }
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        calendarList = (LinearLayout) root.findViewById(R.id.monthList);

    }

    public void setData(final List<? extends ICalendarDayInfo> infos, final DayView.CallBack callbak) {

        ThreadManager.getInstance().computerTask(new Runnable() {
            @Override
            public void run() {
                initData(infos);
                ThreadManager.getInstance().toMainThread(new Runnable() {
                    @Override
                    public void run() {
                        initCalendar(callbak);
                    }
                });
            }

        });
    }

    private void initData(List<? extends ICalendarDayInfo> infos) {
        // Sorting by timestamp makes the last element the latest date, which sets how many months
        // to build. Entries without a date have timestamp 0 and sort first.
        Collections.sort(infos, new Comparator<ICalendarDayInfo>() {
            @Override
            public int compare(ICalendarDayInfo lhs, ICalendarDayInfo rhs) {
                return lhs.getMillisSecond() > rhs.getMillisSecond() ? 1 : lhs.getMillisSecond() == rhs.getMillisSecond() ? 0 : -1;
            }
        });
        Calendar min = Calendar.getInstance();
        int today = min.get(Calendar.DAY_OF_MONTH);
        Calendar max = infos.get(infos.size() - 1).getCalendar();

        // Counts months as year*12+month, so spans cross year boundaries. If the current month is
        // 10 and the latest entry is in month 1 of the next year, the count is 13 - 10 + 1 = 4
        // months.
        int minMonth = min.get(Calendar.YEAR) * 12 + min.get(Calendar.MONTH);
        int maxMonth = max.get(Calendar.YEAR) * 12 + max.get(Calendar.MONTH);

        // At least one month is built, even if every entry lies before the current month.
        int differ = Math.max(maxMonth - minMonth + 1, 1);

        monthInfos = new ArrayList<>();
        for (int i = 0; i < differ; i++) {
            Calendar c = Calendar.getInstance();
            // Passes a copy because CalendarMonthInfo moves the calendar it receives.
            c.setTime(min.getTime());
            CalendarMonthInfo info = new CalendarMonthInfo(c);
            monthInfos.add(info);
            min.add(Calendar.MONTH, 1);
        }
        for (int i = 0; i < infos.size(); i++) {
            ICalendarDayInfo dayInfo = infos.get(i);
            Calendar calendar = dayInfo.getCalendar();
            if (calendar == null) continue;
            int current = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            // Entries from months before the current one give a negative index and are skipped.
            int between = current - minMonth;
            if(between >= 0)
            monthInfos.get(between).setInfos(infos.get(i));
        }
        // The first month is the current month, so today's day of month marks its cell.
        monthInfos.get(0).setToday(today);
    }

    private void initCalendar(DayView.CallBack callbak) {
        monthViews = new ArrayList<>();
        for (CalendarMonthInfo info : monthInfos) {
            MonthView monthView = new MonthView(getContext());
            monthViews.add(monthView);
            monthView.init(info.getTitle(), info.getInfos(),callbak);
            calendarList.addView(monthView);
        }
    }

}

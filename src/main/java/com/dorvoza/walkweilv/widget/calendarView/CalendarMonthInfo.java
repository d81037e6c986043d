/*
 * Lays out one month as a list ready for a grid. It starts with blank cells up to the weekday of
 * the 1st, then adds one cell per day. setInfos swaps real day entries in by day of month.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthInfo {
    private String title;
    private List<ICalendarDayInfo> infos;
    private int offset;

    public CalendarMonthInfo(Calendar calendar) {
        // The constructor moves the calendar it receives to the 1st and then past the month's end,
        // so callers pass a copy.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        title = simpleDateFormat.format(calendar.getTime());
        int maxDayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Sunday gives 0 blanks. A 31-day month whose 1st is a Wednesday (DAY_OF_WEEK 4) gets 3
        // blanks and 34 cells.
        offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        infos = new ArrayList<>();
        for (int i = 0; i < maxDayNum + offset; i++) {
            if (i < offset) {
                infos.add(new CalendarDayInfoImp());
            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(calendar.getTime());
                CalendarDayInfoImp info = new CalendarDayInfoImp();
                info.setCalendar(c);
                infos.add(info);
                calendar.add(Calendar.DATE, 1);
            }
        }

    }

    public String getTitle() {
        return title;
    }

    public List<ICalendarDayInfo> getInfos() {
        return infos;
    }

    public void setInfos(ICalendarDayInfo info) {
        int index = info.getCalendar().get(Calendar.DAY_OF_MONTH);
        // The entry's calendar must be set. In that month, day 5 lands at index 3 + 5 - 1 = 7 and
        // replaces the placeholder there.
        index = offset + index - 1;
        infos.remove(index);
        infos.add(index, info);
    }
    public void setToday(int index){
        infos.get(offset + index - 1).setIsToday(true);
    }


}

/*
 * The contract for every calendar cell: a parcelable day with an optional calendar, display
 * strings, a timestamp for sorting, a stock count, and today and checked flags.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.os.Parcelable;

import java.util.Calendar;

public interface ICalendarDayInfo extends Parcelable {
    public String getDayNum();

    public String getDayDescription();

    public Calendar getCalendar();

    public void setCalendar(Calendar c);

    public long getMillisSecond();

    public int getStock();

    public void setIsToday(boolean isToday);

    public boolean isToday();

    public boolean isChecked();

    public void setChecked(boolean isChecked);

}

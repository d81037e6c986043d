/*
 * A minimal day cell that holds only a calendar and a today flag. CalendarMonthInfo uses it both
 * for the blank leading cells and for the plain days of a month. It has no price and its stock is
 * 0, so DayView renders it as a day without info.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CalendarDayInfoImp implements ICalendarDayInfo {

    private boolean isSelect = false;
    private boolean isToday;
    @Override
    public boolean isToday(){
        return isToday;
    }
    @Override
    public boolean isChecked(){
        return false;
    }
    @Override
    public void setChecked(boolean isSelect){
    }
    @Override
    public void setIsToday(boolean isToday){
        this.isToday = isToday;
    }
    @Override
    public int getStock() {
        return 0;
    }

    public CalendarDayInfoImp() {
    }

    private Calendar calendar;

    public String getDayNum() {
        // Blank padding cells have no calendar, so they yield an empty string, shown as a blank.
        return calendar == null ? "" : calendar.get(Calendar.DAY_OF_MONTH) + "";
    }

    @Override
    public String getDayDescription() {
        // A null description passes DayView's isEmpty check, so the cell gets the no-info styling
        // and no click listener.
        return null;
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void setCalendar(Calendar c) {
        calendar = c;
    }

    @Override
    public long getMillisSecond() {
        return calendar == null ? 0: calendar.getTimeInMillis();
    }

    /**
     * Reads the calendar and then the today byte, the same order writeToParcel writes them.
     */
    protected CalendarDayInfoImp(Parcel in) {
        calendar = (Calendar) in.readSerializable();
        isToday = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(calendar);
        dest.writeByte((byte) (isToday ? 1 : 0));
    }

    public static final Parcelable.Creator<CalendarDayInfoImp> CREATOR = new Parcelable.Creator<CalendarDayInfoImp>() {
        @Override
        public CalendarDayInfoImp createFromParcel(Parcel in) {
            return new CalendarDayInfoImp(in);
        }

        @Override
        public CalendarDayInfoImp[] newArray(int size) {
            return new CalendarDayInfoImp[size];
        }
    };

}

/*
 * A day entry built from strings: a yyyy-MM-dd date, adult and child prices with optional
 * supply-price overrides, and seat counts. The calendar is parsed lazily from date_time and
 * cached. The day number, timestamp and price label are derived from that calendar or from the
 * price strings. Stock is total members minus ordered members, and DayView uses it to decide
 * whether a day is clickable. Every field, including the cached calendar, is written to and read
 * from a Parcel in one fixed order.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDayInfo implements  ICalendarDayInfo, Parcelable {

    private String mission_time;//套餐结束时间
    private String date_time;//日期
    private String adult;//成人销售
    private String child;//儿童销售
    private String members;//销售人数（总人数）
    private String order_members;   //已下单人数
    private String adult_gj;//成人供价
    private String child_gj;//儿童供价

    /**
     * Set through setIsToday, which CalendarMonthInfo.setToday calls when this entry occupies the
     * current day's cell.
     */
    private boolean isToday;

    @Override
    public void setIsToday(boolean isToday){
        this.isToday = isToday;
    }

    @Override
    public boolean isToday(){
        return isToday;
    }
    @Override
    public boolean isChecked(){
        return false;
    }
    @Override
    public void setChecked(boolean isChecked){

    }
    private Calendar calendar;

    /**
     * Parses once and caches the result. An empty date_time gives null without caching. A parse
     * failure logs, resets the cache to null and returns null, so a later call tries again.
     */
    private Calendar initCalendar() {
        if (calendar == null) {
            if (TextUtils.isEmpty(date_time)) {
                return null;
            }
            calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(simpleDateFormat.parse(date_time));
            } catch (ParseException e) {
                e.printStackTrace();
                calendar = null;
                return null;
            }
        }
        return calendar;
    }

    @Override
    public String getDayNum() {
        Calendar c = initCalendar();
        // An empty string when there is no usable date, which DayView shows as a blank.
        return c == null ?"":c.get(Calendar.DAY_OF_MONTH)+"";
    }

    @Override
    public String getDayDescription() {
        // The label is built from the sell price, floored: 25000 gives "￥2万起" and 1234.5 gives
        // "￥1234起". A null or non-numeric price makes parseFloat throw. The exception is swallowed
        // and the label stays empty, which DayView treats as a day without info.
        String price = "";
        try {
            float f = Float.parseFloat(getSell_price());
            if(f >= 10000){
                price =  String.format("￥%.0f万起",Math.floor(f /10000));
            } else {
                price =  String.format("￥%.0f起",Math.floor(f ));
            }
        } catch (Exception e) {
        }
        return price;
    }

    @Override
    public long getMillisSecond() {
        Calendar c = initCalendar();
        return c == null ? 0:c.getTimeInMillis();
    }

    @Override
    public Calendar getCalendar() {
        return initCalendar();
    }

    @Override
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }



    public String getMission_time() {
        return mission_time;
    }

    public void setMission_time(String mission_time) {
        this.mission_time = mission_time;
    }

    /**
     * The supply price adult_gj wins whenever it is non-empty. Otherwise the adult sale price is
     * used.
     */
    public String getSell_price() {
        return TextUtils.isEmpty(adult_gj) ? adult : adult_gj;
    }

    /**
     * Uses the same precedence for child prices.
     */
    public String getChild_sell_price() {
        return TextUtils.isEmpty(child_gj) ? child : child_gj;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Returns members minus order_members, so 20 and 5 give 15. If either string is null or not an
     * integer, the result is 0, which DayView shows as full.
     */
    public int getStock() {
        int k = 0;
        try {
            k = Integer.parseInt(members) - Integer.parseInt(order_members);
        } catch (Exception e) {
        }
        return k;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getOrder_members() {
        return order_members;
    }

    public void setOrder_members(String order_members) {
        this.order_members = order_members;
    }

    public String getAdult_gj() {
        return adult_gj;
    }

    public void setAdult_gj(String adult_gj) {
        this.adult_gj = adult_gj;
    }

    public String getChild_gj() {
        return child_gj;
    }

    public void setChild_gj(String child_gj) {
        this.child_gj = child_gj;
    }

    public CalendarDayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mission_time);
        dest.writeString(this.date_time);
        dest.writeString(this.adult);
        dest.writeString(this.child);
        dest.writeString(this.members);
        dest.writeString(this.order_members);
        dest.writeString(this.adult_gj);
        dest.writeString(this.child_gj);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.calendar);
    }

    protected CalendarDayInfo(Parcel in) {
        this.mission_time = in.readString();
        this.date_time = in.readString();
        this.adult = in.readString();
        this.child = in.readString();
        this.members = in.readString();
        this.order_members = in.readString();
        this.adult_gj = in.readString();
        this.child_gj = in.readString();
        // isToday travels as one byte, with 1 meaning true.
        this.isToday = in.readByte() != 0;
        this.calendar = (Calendar) in.readSerializable();
    }

    public static final Parcelable.Creator<CalendarDayInfo> CREATOR = new Parcelable.Creator<CalendarDayInfo>() {
        @Override
        public CalendarDayInfo createFromParcel(Parcel source) {
            return new CalendarDayInfo(source);
        }

        @Override
        public CalendarDayInfo[] newArray(int size) {
            return new CalendarDayInfo[size];
        }
    };

}

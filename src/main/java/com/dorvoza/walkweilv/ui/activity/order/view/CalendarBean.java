/*
 * Holds one calendar cell: its year, month and day, whether it belongs to the displayed month, an
 * advance-day flag, and price data such as count, status, price, a special-price marker and a
 * price-list id. A bean can also carry a nested list of beans and a today string that the adapter
 * adopts for marking the current day.
 */
package com.dorvoza.walkweilv.ui.activity.order.view;

import java.util.List;

public class CalendarBean {
    private int year;
    private int month;
    private int day; //日期
    /**
     * On a priced day, true makes the adapter grey the cell and remove its background; on today's
     * cell it switches the label colour to login_blue.
     */
    private boolean isadvanceDay;
    private boolean isWithinCurrentMonth;//是否是本月
    private String data;
    /**
     * count is text that the adapter compares with "0" to hide the price, so a null count is still
     * treated as available.
     */
    private String count;
    /**
     * Starts at -1 so a bean never given a status is drawn by the adapter as an unpriced, greyed
     * cell, since only 1 enables the price line.
     */
    private int istatus = -1;
    private String price;
    private String is_special_price;
    private String pricelist_id;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getIstatus() {
        return istatus;
    }

    public void setIstatus(int istatus) {
        this.istatus = istatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_special_price() {
        return is_special_price;
    }

    public void setIs_special_price(String is_special_price) {
        this.is_special_price = is_special_price;
    }

    public String getPricelist_id() {
        return pricelist_id;
    }

    public void setPricelist_id(String pricelist_id) {
        this.pricelist_id = pricelist_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isWithinCurrentMonth() {
        return isWithinCurrentMonth;
    }

    public void setWithinCurrentMonth(boolean withinCurrentMonth) {
        isWithinCurrentMonth = withinCurrentMonth;
    }

    public CalendarBean(int year, int month, int day,boolean isWithinCurrentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isWithinCurrentMonth = isWithinCurrentMonth;
    }

    public CalendarBean(int day,boolean isWithinCurrentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isWithinCurrentMonth = isWithinCurrentMonth;
    }

    private List<CalendarBean> list;

    public void setList(List<CalendarBean> list) {
        this.list = list;
    }

    public List<CalendarBean> getList() {
        return list;
    }

    public boolean isadvanceDay() {
        return isadvanceDay;
    }

    public void setIsadvanceDay(boolean isadvanceDay) {
        this.isadvanceDay = isadvanceDay;
    }


    private String today;

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }
}

/*
 * Holds one dated entry of a package timetable, with price, count, status, special-price flag,
 * pricelist id and weekday, all kept as strings. isBefore compares the entry's date against a
 * given moment.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 套餐的时间表
 */

public class TimetableBean {
    /**
     * Pattern "yyyy-MM-dd" in the default locale and time zone. SimpleDateFormat is not
     * thread-safe, so isBefore on one instance should not run on several threads at once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private String data;
    private String istatus;
    private String price;
    private String count;
    private String is_special_price;
    private String pricelist_id;
    private String week;

    /**
     * Parses data as midnight of that day and returns true only when that instant is strictly
     * earlier than target. For example, a target at noon on the same day gives true, and a target
     * exactly at that midnight gives false. An unparseable date also gives false.
     */
    public boolean isBefore(Date target) {
        boolean result = false;
        try {
            Date date = dateFormat.parse(data);
            if (date.compareTo(target) < 0) {
                result = true;
            }
        } catch (ParseException ignored) {
            
        }
        return result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIstatus() {
        return istatus;
    }

    public void setIstatus(String istatus) {
        this.istatus = istatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}

package com.dorvoza.walkweilv.widget.calendarView;

/**
 * The day chosen in the product's price calendar, as "yyyy-MM-dd".
 */
public class ProductLibInfo {

    private String date_time;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}

/*
 * Carries one row of the finance serial list as strings with matching getters and setters, plus
 * the month label worked out on the client. Nothing here converts or checks the values; parsing
 * the time and the amounts is left to callers.
 */
package com.dorvoza.walkweilv.ui.activity.account.bean;

import java.io.Serializable;

/**
 * One row of finance/app_finance_serial_list (data.result[]). time is epoch seconds as a string;
 * an expenses value of exactly "0.00" marks income. isShowMonth is the month label the list
 * adapter works out, not a server field.
 */
public class ExtractCashDealListBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String serial_type;
    private String channel_type;
    private String fund_status;
    /**
     * As epoch seconds in text, time must be parsed and multiplied by 1000 before use with
     * java.util.Date, which takes milliseconds; for example "60" becomes 60000.
     */
    private String time;
    private String type;
    private String income;
    /**
     * The income test compares text, so "0.00" matches but "0" or "0.0" does not.
     */
    private String expenses;
    private String order_sn;
    private String weekday;
    /**
     * isShowMonth is not transient, so it is serialized with the server fields.
     */
    private String isShowMonth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerial_type() {
        return serial_type;
    }

    public void setSerial_type(String serial_type) {
        this.serial_type = serial_type;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getFund_status() {
        return fund_status;
    }

    public void setFund_status(String fund_status) {
        this.fund_status = fund_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getExpenses() {
        return expenses;
    }

    public void setExpenses(String expenses) {
        this.expenses = expenses;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getIsShowMonth() {
        return isShowMonth;
    }

    public void setIsShowMonth(String isShowMonth) {
        this.isShowMonth = isShowMonth;
    }
}

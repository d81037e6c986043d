/*
 * Plain data holder for one partner's record: id, name, mobile, order price and visitor total kept
 * as strings, plus an int count and a checked flag, each exposed through a getter and setter with
 * no validation.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

public class PartnerPerformanceInfo {
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;
    private String partner_user_id;
    private String partner_user_name;
    private String partner_mobile;
    /**
     * Held as text, so arithmetic needs a parse first, unlike the float read for bars in
     * PartnerPerformanceActivity.
     */
    private String order_price;
    private String total_people;
    private int num;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPartner_user_id() {
        return partner_user_id;
    }

    public void setPartner_user_id(String partner_user_id) {
        this.partner_user_id = partner_user_id;
    }

    public String getPartner_user_name() {
        return partner_user_name;
    }

    public void setPartner_user_name(String partner_user_name) {
        this.partner_user_name = partner_user_name;
    }

    public String getPartner_mobile() {
        return partner_mobile;
    }

    public void setPartner_mobile(String partner_mobile) {
        this.partner_mobile = partner_mobile;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getTotal_people() {
        return total_people;
    }

    public void setTotal_people(String total_people) {
        this.total_people = total_people;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

/*
 * Holds one partner row from the server as eight strings with getters and setters, with no parsing
 * or checks.
 */
package com.dorvoza.walkweilv.ui.activity.account.bean;

/**
 * One partner row of partner/list (data.rows). profit_ratio is a percent; all_day and
 * surplus_day are the term length and the days left.
 */
public class Partner {

    private String id;
    private String partner_id;
    private String name;
    private String phone;
    private String avatar;
    /**
     * profit_ratio is text, for example "30" for thirty percent. A caller wanting a number must
     * parse it and handle empty or non-numeric values.
     */
    private String profit_ratio;
    /**
     * all_day and surplus_day are strings too, so days already used means parsing both; for
     * example "30" and "12" give 18 days used.
     */
    private String all_day;
    private String surplus_day;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProfit_ratio() {
        return profit_ratio;
    }

    public void setProfit_ratio(String profit_ratio) {
        this.profit_ratio = profit_ratio;
    }

    public String getAll_day() {
        return all_day;
    }

    public void setAll_day(String all_day) {
        this.all_day = all_day;
    }

    public String getSurplus_day() {
        return surplus_day;
    }

    public void setSurplus_day(String surplus_day) {
        this.surplus_day = surplus_day;
    }
}

/*
 * Holds one bank card's server fields plus a local selection flag, as plain getters and setters
 * with no checks. It is Serializable, so every non-transient field, view included, is written when
 * an instance is serialized.
 */
package com.dorvoza.walkweilv.ui.activity.account.bean;

import java.io.Serializable;

/**
 * One bank card from bank/get_card_list. status is NORMAL, VERIFIED or INVALID; view marks the
 * card picked on the withdrawal screen and is not sent by the server.
 */
public class BankCardBean implements Serializable {

    /**
     * An explicit serialVersionUID keeps streams readable after fields are added or removed.
     * Changing the value makes earlier streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Ids, names and the account are kept as strings exactly as received; nothing here parses or
     * validates them.
     */
    private String id;
    private String bank_img;
    private String bank_name;
    private String account;
    /**
     * status is an unchecked string, so a value outside the three named in the class comment is
     * stored as is.
     */
    private String status;
    private String card_type;
    private String info;
    private String name;
    private String province_name;
    private String city_name;
    private String branch_name;
    private String city_id;
    private String bank_id;
    /**
     * view is a primitive boolean, so it is false until setView(true) is called.
     */
    private boolean view;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_img() {
        return bank_img;
    }

    public void setBank_img(String bank_img) {
        this.bank_img = bank_img;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }
}

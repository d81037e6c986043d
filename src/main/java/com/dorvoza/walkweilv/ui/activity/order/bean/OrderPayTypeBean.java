package com.dorvoza.walkweilv.ui.activity.order.bean;

/**
 * One choice of a pay-type list, or one product type chip of the order filter: des is its label
 * and imgId its icon (0 for none). type is "blance", "offline" or a product type value;
 * is_enough greys a balance or offline choice out, account_balance and wran are shown under it.
 */
public class OrderPayTypeBean {

    private String des;
    private int imgId;
    private String type;
    private boolean is_enough;
    private boolean is_check;
    private String account_balance;
    private String wran;

    public OrderPayTypeBean(String des, int imgId) {
        this.des = des;
        this.imgId = imgId;
    }

    public String getDes() {
        return des;
    }

    public int getImgId() {
        return imgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_enough() {
        return is_enough;
    }

    public void setIs_enough(boolean is_enough) {
        this.is_enough = is_enough;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getWran() {
        return wran;
    }

    public void setWran(String wran) {
        this.wran = wran;
    }
}

/*
 * Holds one price option: its id, type label, price text, a selected count, a visibility flag, a
 * description and an int flag. The constructor sets everything together and the setters change
 * values later; the class does not implement Serializable.
 */
package com.dorvoza.walkweilv.ui.activity.order.bean;

public class OrderPriceBean{
    private String price_type;
    private String price;
    /**
     * select_num is a plain int with no bound enforced, so setSelect_num also accepts negative
     * values.
     */
    private int select_num;
    private String price_type_id;
    private boolean isShow;
    private String type_des;
    private int price_type_flag;

    public int getPrice_type_flag() {
        return price_type_flag;
    }

    public void setPrice_type_flag(int price_type_flag) {
        this.price_type_flag = price_type_flag;
    }

    public String getType_des() {
        return type_des;
    }

    public void setType_des(String type_des) {
        this.type_des = type_des;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getPrice_type_id() {
        return price_type_id;
    }

    public void setPrice_type_id(String price_type_id) {
        this.price_type_id = price_type_id;
    }

    /**
     * price_type_id comes first, then price_type and price. These three adjacent String parameters
     * accept each other's values without a compile error, so argument order must be checked by
     * eye.
     */
    public OrderPriceBean(String price_type_id,String price_type, String price, int select_num,boolean isShow,String type_des,int price_type_flag) {
        this.price_type_id = price_type_id;
        this.price = price;
        this.price_type = price_type;
        this.select_num = select_num;
        this.isShow = isShow;
        this.type_des = type_des;
        this.price_type_flag = price_type_flag;
    }

    public String getPrice_type() {
        return price_type;
    }

    public String getPrice() {
        return price;
    }

    public int getSelect_num() {
        return select_num;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelect_num(int select_num) {
        this.select_num = select_num;
    }
}

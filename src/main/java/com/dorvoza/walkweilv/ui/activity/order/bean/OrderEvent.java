/*
 * Bundles two refresh flags, an int type, a price string and a status string into one object so
 * they can be handed over together, with no behaviour beyond storing and returning them. All five
 * values are supplied at construction, and each can be replaced afterwards through its setter.
 */
package com.dorvoza.walkweilv.ui.activity.order.bean;

public class OrderEvent {
    private boolean isRefreshhome;
    private int type;
    private String realPrice;
    private String order_status;

    public boolean isRefreshhome() {
        return isRefreshhome;
    }

    public void setRefreshhome(boolean refreshhome) {
        isRefreshhome = refreshhome;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    /**
     * Argument order is isRefreshhome, isRefresh, type, realPrice, order_status. The two booleans
     * sit next to each other, so swapping them still compiles without error.
     */
    public OrderEvent(boolean isRefreshhome, boolean isRefresh, int type, String realPrice, String order_status) {
        this.isRefreshhome = isRefreshhome;
        this.isRefresh = isRefresh;
        this.type = type;
        this.realPrice = realPrice;
        this.order_status = order_status;
    }

    private boolean isRefresh;

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}

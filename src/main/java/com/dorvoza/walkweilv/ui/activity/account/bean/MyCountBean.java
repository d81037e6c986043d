package com.dorvoza.walkweilv.ui.activity.account.bean;

/**
 * A key/value pair: a transaction type in the deal filter, or one row of a deal's detail.
 * select marks a type picked in the filter and is not sent by the server.
 */
public class MyCountBean {

    private String key;
    private String value;
    private boolean select;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.dorvoza.walkweilv.ui.activity.customer_management.bean;

/**
 * A document or contact type of the customer form: type is its code ("1".."4" for documents,
 * "1".."3" for WeChat, QQ and email) and typeName the label shown.
 */
public class CardBean {

    public String type;
    public String typeName;

    public CardBean(String type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }
}

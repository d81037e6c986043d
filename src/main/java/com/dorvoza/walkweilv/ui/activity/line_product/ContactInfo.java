package com.dorvoza.walkweilv.ui.activity.line_product;

/**
 * One entry of a product's contact lists (contact.mobile[], qq[], wechat[]): who to ask (name)
 * and the number or account (value).
 */
public class ContactInfo {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

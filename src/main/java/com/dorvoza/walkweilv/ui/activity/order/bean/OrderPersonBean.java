/*
 * Describes one person attached to an order: name, phone, identity document, sex, an optional id,
 * an int type and a price_type string. Both constructors fill all of these fields, except that the
 * shorter one leaves id null.
 */
package com.dorvoza.walkweilv.ui.activity.order.bean;

import java.io.Serializable;

public class OrderPersonBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed, unlike a computed one.
     */
    private static final long serialVersionUID = 1L;
    private String personaName;//姓名
    private String personPhone;//手机号
    private String personCredCode;//身份证
    private String sex;
    private String id;
    private int type;
    private String price_type;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPersonCredCode() {
        return personCredCode;
    }

    public void setPersonCredCode(String personCredCode) {
        this.personCredCode = personCredCode;
    }

    /**
     * Leaves id null, so code that later reads getId must handle a person who was never given one;
     * setId can fill it in afterwards.
     */
    public OrderPersonBean(int type, String price_type, String personaName, String personPhone, String personCredCode, String sex) {
        this.type = type;
        this.price_type = price_type;
        this.personaName = personaName;
        this.personPhone = personPhone;
        this.personCredCode = personCredCode;
        this.sex = sex;
    }

    /**
     * type is an int while price_type is a String, and both are stored as given without being
     * checked against each other.
     */
    public OrderPersonBean(String id, int type, String price_type, String personaName, String personPhone, String personCredCode, String sex) {
        this.type = type;
        this.id = id;
        this.price_type = price_type;
        this.personaName = personaName;
        this.personPhone = personPhone;
        this.personCredCode = personCredCode;
        this.sex = sex;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public String getPersonaName() {
        return personaName;
    }

    public void setPersonaName(String personaName) {
        this.personaName = personaName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }
}

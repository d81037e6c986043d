/*
 * Immutable holder for one ID-card recognition result (name, number and sex), set once in the
 * constructor and read through getters, and Serializable by Java serialization.
 */
package com.dorvoza.walkweilv.utils.youtu;

import java.io.Serializable;

/**
 * 身份证识别结果：姓名、号码、性别
 */
public class CardInfo implements Serializable {

    private String name;
    private String id;
    private String sex;

    public CardInfo(String name, String id, String sex) {
        this.name = name;
        this.id = id;
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSex() {
        return sex;
    }
}

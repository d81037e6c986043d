/*
 * Serializable record of one ticket verification. It holds the record and order ids, how many
 * tickets were verified this time, when, how many remain, and a remark, all as strings.
 * ConsumeDeatilAdapter reads verify_time, verify_num and residue_num to fill a row.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.bean;

import java.io.Serializable;

/**
 * 消费详情
 */

public class ConsumeDetailBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while this value
     * stays the same. Changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7247714666080613254L;
    /**
     * 消费id
     */
    private String id;
    /**
     * 订单编号
     */
    private String order_sn;
    /**
     * 本次核销张数
     */
    private String verify_num;
    /**
     * 核销时间
     */
    private String verify_time;
    /**
     * 剩余张数
     */
    private String residue_num;
    /**
     * 日志记录备注字段，为县区+旅行社名+初始张数，
     * 例如：xx（县区名称）/xx（分销商名称）/初始张数：2
     */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * Returned as text; the adapter appends "张" to it and so needs a non-null value.
     */
    public String getVerify_num() {
        return verify_num;
    }

    public void setVerify_num(String verify_num) {
        this.verify_num = verify_num;
    }

    public String getVerify_time() {
        return verify_time;
    }

    /**
     * The adapter parses this with Long.parseLong, so when it is non-empty it must contain only
     * digits.
     */
    public void setVerify_time(String verify_time) {
        this.verify_time = verify_time;
    }

    /**
     * Also displayed with "张" appended, so it must be non-null when shown.
     */
    public String getResidue_num() {
        return residue_num;
    }

    public void setResidue_num(String residue_num) {
        this.residue_num = residue_num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

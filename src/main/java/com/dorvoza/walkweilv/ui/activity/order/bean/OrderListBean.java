/*
 * Holds one row of an order list as flat text fields: identifiers, product and supplier details,
 * prices and profit figures, payment and contact details, and several status and refund flags.
 * Every field is a String, including the prices, ratio, times and flags, so any arithmetic, date
 * handling or flag test has to parse or compare text in the calling code. Each accessor only reads
 * or writes its own field with no checks, so a missing value stays null. Implementing Serializable
 * lets an instance travel whole inside a serialized container.
 */
package com.dorvoza.walkweilv.ui.activity.order.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and previously serialized instances then fail to read back.
 */
public class OrderListBean implements Serializable {
    /**
     * order_id and order_sn are separate fields with separate accessors, and setting one never
     * fills in the other.
     */
    private String order_id;
    private String order_sn;
    private String product_name;
    private String supplier_name;
    private String product_thumb;
    private String order_status;
    /**
     * real_price, real_cost_price, seller_cost_price, seller_profit_ratio and profit are stored
     * independently. Nothing here derives profit from the prices, so changing one leaves the
     * others as they were.
     */
    private String real_price;
    private String real_cost_price;
    private String seller_cost_price;
    private String seller_profit_ratio;
    private String profit;
    /**
     * create_time and pay_time are kept as the text given, with no parsing or format check here.
     */
    private String create_time;
    private String companyname;
    private String assistant_min_price;
    private String member_name;
    private String username;
    private String user_group;
    /**
     * pay_way and pay_way_text are independent fields, and updating one leaves the other
     * untouched.
     */
    private String pay_way;
    private String qrsk;
    private String pay_way_text;
    private String back_url;
    private String has_leader;
    private String pay_time;
    private String contacts;
    private String contacts_phone;
    private String order_type;
    /**
     * order_status and second_status are two independent status strings, and reading them together
     * is left to callers.
     */
    private String second_status;
    /**
     * The refund flags and has_leader are strings, not booleans, so a test must compare their text
     * and must handle a null value separately.
     */
    private String user_refund_detail_flag;
    private String user_refund_apply_flag;
    private String change_order_price;
    private String parent_company_id;

    /**
     * Accessors are not grouped in field order, and each pair reads or writes only the field it
     * names.
     */
    public String getChange_order_price() {
        return change_order_price;
    }

    public void setChange_order_price(String change_order_price) {
        this.change_order_price = change_order_price;
    }

    public String getUser_refund_detail_flag() {
        return user_refund_detail_flag;
    }

    public void setUser_refund_detail_flag(String user_refund_detail_flag) {
        this.user_refund_detail_flag = user_refund_detail_flag;
    }

    public String getUser_refund_apply_flag() {
        return user_refund_apply_flag;
    }

    public void setUser_refund_apply_flag(String user_refund_apply_flag) {
        this.user_refund_apply_flag = user_refund_apply_flag;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getSecond_status() {
        return second_status;
    }

    public void setSecond_status(String second_status) {
        this.second_status = second_status;
    }

    public String getBack_url() {
        return back_url;
    }

    public void setBack_url(String back_url) {
        this.back_url = back_url;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContacts_phone() {
        return contacts_phone;
    }

    public void setContacts_phone(String contacts_phone) {
        this.contacts_phone = contacts_phone;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getHas_leader() {
        return has_leader;
    }

    public void setHas_leader(String has_leader) {
        this.has_leader = has_leader;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public String getQrsk() {
        return qrsk;
    }

    public void setQrsk(String qrsk) {
        this.qrsk = qrsk;
    }

    public String getPay_way_text() {
        return pay_way_text;
    }

    public void setPay_way_text(String pay_way_text) {
        this.pay_way_text = pay_way_text;
    }

    public String getAssistant_min_price() {
        return assistant_min_price;
    }

    public void setAssistant_min_price(String assistant_min_price) {
        this.assistant_min_price = assistant_min_price;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public void setProduct_thumb(String product_thumb) {
        this.product_thumb = product_thumb;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    /**
     * Returns the price text as stored. Callers that sum or compare prices must parse it, so a
     * null or non-numeric value fails there rather than here.
     */
    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getReal_cost_price() {
        return real_cost_price;
    }

    public void setReal_cost_price(String real_cost_price) {
        this.real_cost_price = real_cost_price;
    }

    public String getSeller_cost_price() {
        return seller_cost_price;
    }

    public void setSeller_cost_price(String seller_cost_price) {
        this.seller_cost_price = seller_cost_price;
    }

    public String getSeller_profit_ratio() {
        return seller_profit_ratio;
    }

    public void setSeller_profit_ratio(String seller_profit_ratio) {
        this.seller_profit_ratio = seller_profit_ratio;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * companyname and username are plain text, and no link to parent_company_id is enforced here.
     */
    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getParent_company_id() {
        return parent_company_id;
    }

    public void setParent_company_id(String parent_company_id) {
        this.parent_company_id = parent_company_id;
    }
}

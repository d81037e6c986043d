/*
 * Parcelable carrier for one ticket product, with fifteen string fields, so it can be put into a
 * Parcel, for example inside an Intent or Bundle. writeToParcel writes the fields in one fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR is the entry point
 * Android uses to rebuild instances. Prices, stock and profit are kept as unparsed text.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门票商品信息
 */

public class TicketListInfo implements Parcelable {
    /**
     * 门票商品图片
     */
    private String cover;
    /**
     * 销售状态
     */
    private String is_on_sale;
    /**
     * 门票类型
     */
    private String p_big_type;
    /**
     * 门票模式
     */
    private String p_type;
    /**
     * 门票类型
     */
    private String pro_b_type_str;
    /**
     * 门票模式
     */
    private String pro_s_type_str;
    /**
     * 产品名称
     */
    private String prod_name;
    /**
     * 门票库存
     */
    private String prod_number;
    /**
     * 商品id
     */
    private String product_id;
    /**
     * 每张返利金额
     */
    private String product_profit;
    /**
     * 商品添加时间
     */
    private String purchase_time;
    /**
     * 零售价
     */
    private String retail_price;
    /**
     * 供应商名称
     */
    private String supplier_name;
    /**
     * 库存变更时间
     */
    private String updated_at;
    /**
     * 批发价
     */
    private String wholesale_price;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(String is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public String getP_big_type() {
        return p_big_type;
    }

    public void setP_big_type(String p_big_type) {
        this.p_big_type = p_big_type;
    }

    public String getP_type() {
        return p_type;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public String getPro_b_type_str() {
        return pro_b_type_str;
    }

    public void setPro_b_type_str(String pro_b_type_str) {
        this.pro_b_type_str = pro_b_type_str;
    }

    public String getPro_s_type_str() {
        return pro_s_type_str;
    }

    public void setPro_s_type_str(String pro_s_type_str) {
        this.pro_s_type_str = pro_s_type_str;
    }

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    /**
     * Stock is returned as text, with no numeric check here.
     */
    public String getProd_number() {
        return prod_number;
    }

    public void setProd_number(String prod_number) {
        this.prod_number = prod_number;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_profit() {
        return product_profit;
    }

    public void setProduct_profit(String product_profit) {
        this.product_profit = product_profit;
    }

    public String getPurchase_time() {
        return purchase_time;
    }

    public void setPurchase_time(String purchase_time) {
        this.purchase_time = purchase_time;
    }

    /**
     * Retail price stays as text and is not parsed or formatted here.
     */
    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getWholesale_price() {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price) {
        this.wholesale_price = wholesale_price;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.is_on_sale);
        dest.writeString(this.p_big_type);
        dest.writeString(this.p_type);
        dest.writeString(this.pro_b_type_str);
        dest.writeString(this.pro_s_type_str);
        dest.writeString(this.prod_name);
        dest.writeString(this.prod_number);
        dest.writeString(this.product_id);
        dest.writeString(this.product_profit);
        dest.writeString(this.purchase_time);
        dest.writeString(this.retail_price);
        dest.writeString(this.supplier_name);
        dest.writeString(this.updated_at);
        // A new field must be written at the same position here as it is read in the Parcel
        // constructor.
        dest.writeString(this.wholesale_price);
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public TicketListInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. All values are strings, so a
     * mismatch does not fail and values silently land in the wrong fields. For example, reading
     * is_on_sale first would put the cover URL into the sale status.
     */
    protected TicketListInfo(Parcel in) {
        this.cover = in.readString();
        this.is_on_sale = in.readString();
        this.p_big_type = in.readString();
        this.p_type = in.readString();
        this.pro_b_type_str = in.readString();
        this.pro_s_type_str = in.readString();
        this.prod_name = in.readString();
        this.prod_number = in.readString();
        this.product_id = in.readString();
        this.product_profit = in.readString();
        this.purchase_time = in.readString();
        this.retail_price = in.readString();
        this.supplier_name = in.readString();
        this.updated_at = in.readString();
        this.wholesale_price = in.readString();
    }

    /**
     * Android finds this public static final field named CREATOR when unparceling. The field's
     * name and modifiers are required for that lookup to work.
     */
    public static final Creator<TicketListInfo> CREATOR = new Creator<TicketListInfo>() {
        @Override
        public TicketListInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, whose read order must match writeToParcel.
            return new TicketListInfo(source);
        }

        @Override
        public TicketListInfo[] newArray(int size) {
            return new TicketListInfo[size];
        }
    };
}

/*
 * Holds one product row of a list response as fields with getters and setters, plus a nested type
 * for its departure city. Every scalar value, prices and flags included, is kept as a String, and
 * no field is checked or converted here; a field that is never set stays null. Accessor names
 * follow the response's snake_case keys one for one.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import java.util.List;

/**
 * One line product of v1/common/product/list (data.rows[]), as the product lists show it.
 */
public class ProductListInfo {

    private String id;
    private String sale_city_id;
    private String cover;
    private String product_name;
    private String p_type;
    private String parent_product_id;
    private String has_leader;
    private String profit;
    /**
     * is_top and has_leader are flag values kept as strings, so tests on them compare text rather
     * than booleans.
     */
    private String is_top;
    /**
     * This is text, not a number: any arithmetic on the price must parse it first, and nothing
     * here guards against a null or non-numeric value.
     */
    private String retail_price;
    /**
     * Null when the row carries no departure city, so callers reading getName() through it must
     * check first.
     */
    private StartPlaceBean start_place;
    /**
     * Null, not empty, when the labels were never set, so callers that iterate it must check
     * first.
     */
    private List<String> product_label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSale_city_id() {
        return sale_city_id;
    }

    public void setSale_city_id(String sale_city_id) {
        this.sale_city_id = sale_city_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getP_type() {
        return p_type;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public String getParent_product_id() {
        return parent_product_id;
    }

    public void setParent_product_id(String parent_product_id) {
        this.parent_product_id = parent_product_id;
    }

    public String getHas_leader() {
        return has_leader;
    }

    public void setHas_leader(String has_leader) {
        this.has_leader = has_leader;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public StartPlaceBean getStart_place() {
        return start_place;
    }

    public void setStart_place(StartPlaceBean start_place) {
        this.start_place = start_place;
    }

    public List<String> getProduct_label() {
        return product_label;
    }

    public void setProduct_label(List<String> product_label) {
        this.product_label = product_label;
    }

    /**
     * The departure city ({id, name}).
     */
    public static class StartPlaceBean {

        /**
         * Both fields are text and stay null until set.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

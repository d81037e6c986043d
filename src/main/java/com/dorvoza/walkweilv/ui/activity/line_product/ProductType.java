package com.dorvoza.walkweilv.ui.activity.line_product;

/**
 * A product type: name is the tab or chip label, value the p_type code sent back in requests.
 * max_p_type (from product/p_type) is nonzero on the type the product list opens by default.
 */
public class ProductType {

    private String name;
    private int value;
    private int max_p_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * The code as request text, e.g. "2".
     */
    public String getStringValue() {
        return String.valueOf(value);
    }

    public int getMax_p_type() {
        return max_p_type;
    }

    public void setMax_p_type(int max_p_type) {
        this.max_p_type = max_p_type;
    }
}

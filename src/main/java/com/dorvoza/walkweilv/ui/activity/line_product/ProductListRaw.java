package com.dorvoza.walkweilv.ui.activity.line_product;

import java.util.List;

/**
 * The data of v1/common/product/list: one page of products in rows.
 */
public class ProductListRaw {

    private List<ProductListInfo> rows;

    public List<ProductListInfo> getRows() {
        return rows;
    }

    public void setRows(List<ProductListInfo> rows) {
        this.rows = rows;
    }
}

package com.dorvoza.walkweilv.ui.activity.share_product;

import java.util.List;

/**
 * The data of v1/common/product/list as the share screens read it: one page of products in rows.
 */
public class ShareLineInfoRaw {

    private List<ShareLineProductInfo> rows;

    public List<ShareLineProductInfo> getRows() {
        return rows;
    }

    public void setRows(List<ShareLineProductInfo> rows) {
        this.rows = rows;
    }
}

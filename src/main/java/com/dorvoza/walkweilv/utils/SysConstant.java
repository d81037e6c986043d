package com.dorvoza.walkweilv.utils;

import android.os.Environment;

public class SysConstant {

    /**
     * Folder for photos taken or picked for upload.
     */
    public static final String imageCache = Environment.getExternalStorageDirectory().getPath() + "/walkweilv/imageCache";

    /**
     * Where the payment services report an order paid by Alipay or WeChat.
     */
    public static final String ALIPAYBACKURL = "http://api.example/order_back_url/alipay_back_url";
    public static final String WeiPAYBACKURL = "http://api.example/order_back_url/wx_back_url";
}

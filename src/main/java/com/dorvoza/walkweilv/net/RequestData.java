/*
 * Holds values shared by requests: a clock offset applied to timestamps, the device id read at
 * startup, and a token derived from both.
 */
package com.dorvoza.walkweilv.net;

import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.MD5Util;
import com.dorvoza.walkweilv.utils.User;

import java.util.Locale;

/**
 * 客户端和服务器协商共用的数据
 */

public class RequestData {

    public final static String REQUEST_SUCCEED = "succeed";//请求码：成功
    public static String VERSIONCODE = "1_5";
    /**
     * Seconds added to the device clock; for example, 1700000000123 ms with deffer 5 gives
     * "1700000005".
     */
    public static long deffer;
    private static String Uuid = DeviceUtils.getIMEI(WeilvApp.getInstance());
    public static String appVersion = "1.0";

    public static String getToken() {
        // MD5 of the device id followed by the timestamp, uppercased, so the token changes each
        // second.
        return MD5Util.MD5Encode(getUUID() + getTimestamp(), "UTF8").toUpperCase(Locale.CHINESE);
    }

    public static String getTimestamp() {
        return Long.toString(System.currentTimeMillis() / 1000L + deffer);
    }

    public static String getUUID() {
        return Uuid;
    }

    public static String getUID() {
        return User.getUid();
    }

    public static String getAccessToken() {
        return User.getAccessToken();
    }
}

/*
 * Supplies the inputs for signing requests. The timestamp and GUID are recomputed on every call,
 * and the latest values are cached in public static fields.
 */
package com.dorvoza.walkweilv.net;

import com.dorvoza.walkweilv.net.rsa.RSAUtils;
import com.dorvoza.walkweilv.utils.User;

import java.util.UUID;

/**
 * 客户端和服务器协商共用的数据
 */

public class NewRequestData {
    public static final String VERSION = "1_5";
    public static String APPVERSION=RequestData.appVersion;
    public static String TIMESTAMP = "";
    public static String GUID = "";

    public static String getTimestamp(){
        TIMESTAMP=RequestData.getTimestamp();
        return TIMESTAMP;
    }

    public static String getUID(){
        return User.getUid();
    }

    public static String getTOKEN(){
      // The access token is RSA-encrypted again on each call.
      return RSAUtils.encryptData(User.getAccessToken());
    }

    public static String getGUID(){
        GUID= UUID.randomUUID().toString();
        return GUID;
    }
}

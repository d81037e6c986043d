/*
 * Declares the base URL constant shared by the networking code.
 */
package com.dorvoza.walkweilv.net;

/**
 * 请求的统一地址
 */

public interface UrlList {


    String base_url="https://api.example/";

}

/*
 * Retrofit service whose GET takes the complete request URL on each call and returns the raw
 * response body.
 */
package com.dorvoza.walkweilv.widget.superfileview;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    /*使用get请求下载文件*/
    @GET
    Call<ResponseBody>loadPdfFile(@Url String url);
}

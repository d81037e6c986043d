/*
 * Declares generic Retrofit endpoints where the caller supplies the URL. GET sends the map as
 * query parameters, while POST and PUT send it as a form-encoded body, and each returns either a
 * raw body or a converted BaseInfo.
 */
package com.dorvoza.walkweilv.net.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 基本接口
 */
public interface Api {

    @GET
    Call<ResponseBody> getRawData(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postRawData(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @PUT
    Call<ResponseBody> putRawData(@Url String url,@FieldMap Map<String, String> map);

    @GET
    Call<BaseInfo<String>> getBaseData(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<BaseInfo<String>> postBaseData(@Url String url, @FieldMap Map<String, String> map);


}

/*
 * Sends a DELETE that carries the map as a request body, which @DELETE cannot do, so @HTTP with
 * hasBody is used instead.
 */
package com.dorvoza.walkweilv.net.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Url;

public interface RawDelete {

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> deleteRawData(@Url String url, @Body Map<String, String> map);

}

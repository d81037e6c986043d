/*
 * Rebuilds every outgoing OkHttp request with a fixed set of client headers (protocol version, app
 * version, timestamp, token, user id, platform and device id) and passes the copy on down the
 * chain.
 */
package com.dorvoza.walkweilv.net.interceptor;

import com.dorvoza.walkweilv.net.NewRequestData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NewHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests are immutable, so a builder copy carries the headers. Token and UID are read
        // through getters on every call, so each request uses their current values. addHeader
        // appends, so a name already on the request ends up with two values.
        Request headRequest = request.newBuilder()
                .addHeader("VERSION", "1_5")
                .addHeader("APPVERSION", NewRequestData.APPVERSION)
                .addHeader("TIMESTAMP", NewRequestData.TIMESTAMP)
                .addHeader("TOKEN", NewRequestData.getTOKEN())
                .addHeader("UID", NewRequestData.getUID())
                .addHeader("Platform", "Android")
                .addHeader("GUID", NewRequestData.GUID)
                .build();
        return chain.proceed(headRequest);
    }
}

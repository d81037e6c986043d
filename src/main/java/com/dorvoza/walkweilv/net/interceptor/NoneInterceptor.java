/*
 * Passes each request down the OkHttp chain unchanged, so it can fill an interceptor slot without
 * touching headers or the response.
 */
package com.dorvoza.walkweilv.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NoneInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

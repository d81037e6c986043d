package com.dorvoza.walkweilv.net;

import android.os.Handler;
import android.os.Looper;

import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.interceptor.NewHeaderInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's one HTTP client and its two Retrofit instances on UrlList.base_url. The second adds
 * NewHeaderInterceptor's headers to every request.
 */
public class RetrofitFactory {

    /**
     * The server setting: when this system property holds an address such as
     * http://127.0.0.1:8080, every request goes to its scheme, host and port, keeping its own path
     * and query. Unset, the addresses stay as written. It is read on each request.
     */
    public static final String SERVER_PROPERTY = "weilv.server";

    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static Retrofit retrofit2;

    /**
     * The client every HTTP call of the app goes through, so the server setting applies to all.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new ServerInterceptor())
                    .build();
        }
        return client;
    }

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = build(getClient());
        }
        return retrofit;
    }

    public static synchronized Retrofit getInstance2() {
        if (retrofit2 == null) {
            retrofit2 = build(getClient().newBuilder()
                    .addInterceptor(new NewHeaderInterceptor())
                    .build());
        }
        return retrofit2;
    }

    private static Retrofit build(OkHttpClient httpClient) {
        return new Retrofit.Builder()
                .baseUrl(UrlList.base_url)
                .client(httpClient)
                // Callbacks run on the main thread, as Retrofit does on a device.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(new BaseInfoConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Sends each request to the server named by SERVER_PROPERTY, if set.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && server.trim().length() > 0) {
                HttpUrl target = HttpUrl.parse(server.trim());
                if (target == null) {
                    throw new IOException("Bad " + SERVER_PROPERTY + ": " + server);
                }
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Reads a reply into BaseInfo<String>: status, message (or msg) and data, where data is kept
     * as JSON text (a string value as its plain text) for the caller to parse. Writes a Map
     * request body as JSON.
     */
    private static class BaseInfoConverterFactory extends Converter.Factory {
        private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(type) != BaseInfo.class || !(type instanceof ParameterizedType)
                    || getParameterUpperBound(0, (ParameterizedType) type) != String.class) {
                return null;
            }
            return (Converter<ResponseBody, BaseInfo<String>>) body -> {
                try {
                    JsonElement root = JsonParser.parseString(body.string());
                    if (!root.isJsonObject()) {
                        throw new IOException("Reply is not a JSON object");
                    }
                    JsonObject object = root.getAsJsonObject();
                    BaseInfo<String> info = new BaseInfo<>();
                    info.setStatus(text(object.get("status")));
                    String message = text(object.get("message"));
                    info.setMessage(message != null ? message : text(object.get("msg")));
                    info.setData(text(object.get("data")));
                    return info;
                } catch (RuntimeException e) {
                    throw new IOException("Unreadable reply", e);
                } finally {
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (!Map.class.isAssignableFrom(getRawType(type))) {
                return null;
            }
            return (Converter<Map<?, ?>, RequestBody>) value -> RequestBody.create(JSON_TYPE, gson.toJson(value));
        }

        /**
         * A string value as its text, null as null, anything else as its JSON text.
         */
        private static String text(JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return null;
            }
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
            return element.toString();
        }
    }
}

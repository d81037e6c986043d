package com.dorvoza.walkweilv.net.api;

import com.dorvoza.walkweilv.net.RetrofitFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A DELETE to url with map as its JSON body, sent through RawDelete. The reply's text, or that
 * of its error body for a non-2xx reply, goes to DeleteCallBack.onSucceed; a failed exchange to
 * onError.
 */
public class DeleteCall {
    private final Map<String, String> map;
    private final String url;

    public DeleteCall(Map<String, String> map, String url) {
        this.map = map;
        this.url = url;
    }

    public void enqueue(final DeleteCallBack callBack) {
        Call<ResponseBody> call = RetrofitFactory.getInstance().create(RawDelete.class).deleteRawData(url, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                String text;
                try {
                    text = body == null ? null : body.string();
                } catch (IOException e) {
                    callBack.onError(e);
                    return;
                }
                callBack.onSucceed(text);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                callBack.onError(throwable);
            }
        });
    }
}

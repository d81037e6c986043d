package com.dorvoza.walkweilv;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.dorvoza.walkweilv.net.RetrofitFactory;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Host workaround for the pay screens' QR images: Glide fetches with its own connection, which the
 * app's weilv.server setting doesn't reach, so here Glide's URL loads go through the app's HTTP
 * client (which sends them to the stand-in) instead of to the placeholder hosts.
 */
final class PaymentImages {

    private PaymentImages() {
    }

    static void throughAppClient() {
        Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(android.content.Context context, GenericLoaderFactory factories) {
                        return (url, width, height) -> new DataFetcher<InputStream>() {
                            private Response response;

                            @Override
                            public InputStream loadData(Priority priority) throws Exception {
                                response = RetrofitFactory.getClient().newCall(new Request.Builder().url(url.toStringUrl()).build()).execute();
                                if (!response.isSuccessful() || !String.valueOf(response.header("Content-Type")).startsWith("image/")) {
                                    throw new java.io.IOException("no image at " + url);
                                }
                                return response.body().byteStream();
                            }

                            @Override
                            public void cleanup() {
                                if (response != null) {
                                    response.close();
                                }
                            }

                            @Override
                            public String getId() {
                                return url.getCacheKey();
                            }

                            @Override
                            public void cancel() {
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }
}

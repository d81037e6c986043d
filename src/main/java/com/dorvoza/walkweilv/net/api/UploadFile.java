/*
 * Declares multipart POST endpoints to a caller-given URL. One sends a single file part with one
 * text part, and the other sends lists of file and text parts.
 */
package com.dorvoza.walkweilv.net.api;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadFile {
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @Part MultipartBody.Part fileKey, @Part MultipartBody.Part paramKey);

    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> fileKey, @Part List<MultipartBody.Part> paramKey);


}

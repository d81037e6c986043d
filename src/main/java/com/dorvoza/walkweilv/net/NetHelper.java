/*
 * Builds, without executing, Retrofit calls for GET, form POST, form PUT, DELETE and multipart
 * uploads to a caller-given URL with a string map. The plain methods use the service from
 * RetrofitFactory.getInstance(). Each method ending in 2 first runs addSign, which adds a "sign"
 * entry to the caller's map, and then uses the getInstance2() service.
 */
package com.dorvoza.walkweilv.net;

import com.dorvoza.walkweilv.net.api.Api;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.DeleteCall;
import com.dorvoza.walkweilv.net.api.UploadFile;
import com.dorvoza.walkweilv.net.rsa.SHA1Utils;
import com.dorvoza.walkweilv.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class NetHelper {
    /**
     * Both services are built once when the class loads and are shared by every call.
     */
    private static Api api = RetrofitFactory.getInstance().create(Api.class);
    private static Api api2 = RetrofitFactory.getInstance2().create(Api.class);

    public static Call<ResponseBody> rawGet(String url, Map<String, String> map) {
        return api.getRawData(url, map);
    }


    public static Call<ResponseBody> rawGet2(String url, Map<String, String> map) {
        // The caller's map must be mutable. If the same map is reused for another request, its old
        // sign entry is signed into the new one.
        addSign(map);
        return api2.getRawData(url, map);
    }

    public static Call<ResponseBody> rawPost(String url, Map<String, String> map) {
        return api.postRawData(url, map);
    }

    public static Call<ResponseBody> rawPost2(String url, Map<String, String> map) {
        addSign(map);
        return api2.postRawData(url, map);
    }

    public static Call<ResponseBody> rawPut(String url, Map<String, String> map){
        return api.putRawData(url,map);
    }

    public static Call<ResponseBody> rawPut2(String url, Map<String, String> map){
        addSign(map);
        return api2.putRawData(url,map);
    }


    /**
     * Returns a DeleteCall rather than a Retrofit Call, and the map is not signed.
     */
    public static DeleteCall rawDelete(String url, Map<String, String> map){
        return new DeleteCall(map,url);
    }

    public static Call<BaseInfo<String>> baseGet(String url, Map<String, String> map) {
        return api.getBaseData(url, map);
    }

    public static Call<BaseInfo<String>> baseGet2(String url, Map<String, String> map) {
        addSign(map);
        return api2.getBaseData(url, map);
    }

    public static Call<BaseInfo<String>> basePost(String url, Map<String, String> map) {
        return api.postBaseData(url, map);
    }

    public static Call<BaseInfo<String>> basePost2(String url, Map<String, String> map) {
        addSign(map);
        return api2.postBaseData(url, map);
    }


    public static Call<ResponseBody> uploadFile(String url, String paramName, String paramValue, String picName, String picPath) {
        File file = new File(picPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // picName is the form field name, and the file's own name becomes the part's filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData(picName, file.getName(), requestFile);
        MultipartBody.Part multipart = MultipartBody.Part.createFormData(paramName, paramValue);
        // A new UploadFile service is built for each upload, and uploads are not signed.
        return RetrofitFactory.getInstance().create(UploadFile.class).upload(url, body, multipart);
    }

    /**
     * params maps form field names to local file paths, and each file is sent as image/png
     * whatever its contents; picMap holds the plain text fields.
     */
    public static Call<ResponseBody> uploadFile(String url, Map<String, String> params, Map<String, String> picMap) {
        List<MultipartBody.Part> file = new ArrayList<>(params.size());
        List<MultipartBody.Part> param = new ArrayList<>(picMap.size());
        Set<String> keys = params.keySet();
        for (String key : keys) {
            String path = params.get(key);
            File f = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), f);
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, f.getName(), requestFile);
            file.add(body);
        }

        Set<String> pamKeys = picMap.keySet();
        for (String pamKey : pamKeys) {
            String value = picMap.get(pamKey);
            MultipartBody.Part multipart = MultipartBody.Part.createFormData(pamKey, value);
            param.add(multipart);
        }
        return RetrofitFactory.getInstance().create(UploadFile.class).upload(url, file, param);
    }

    /**
     * 在参数后面加入一个sign
     */
    private static void addSign(Map<String, String> params) {
      // The MD5 of the encrypted access token heads the string to sign.
      String token=  MD5Util.MD5Encode( NewRequestData.getTOKEN(), "UTF8");
        //按照参数名称a-z排序
        if(params.size()>0) {
            StringBuilder builder = new StringBuilder();
            List<String> paramterNames=new ArrayList<>();
            for (Map.Entry<String, String> thisEntry : params.entrySet()) {
                paramterNames.add(thisEntry.getKey());
            }
            Collections.sort(paramterNames);
            for(String key:paramterNames) {
                builder.append(key).append(params.get(key));
            }
            // For {b=2, a=1} this appends a1b2, so the SHA-1 input becomes
            // token+"a1b2"+"GUID"+uuid+"TIMESTAMP"+seconds.
            token=token+builder.toString();
        }
        //拼接guid
        String guid="GUID"+NewRequestData.getGUID();
        //拼接时间戳
        String timestamp="TIMESTAMP"+NewRequestData.getTimestamp();
        //进行sha加密
        String sign= SHA1Utils.encrypt(token+guid+timestamp).toUpperCase();
        // The GUID and timestamp go only into the hash, not the map. Their values remain in
        // NewRequestData's static fields until the next call to getGUID or getTimestamp.
        params.put("sign", sign);
    }

}

/*
 * Client for a cloud ID-card OCR endpoint. IdcardOcr compresses the bitmap to JPEG and
 * Base64-encodes it into a JSON body with the app id and card side. sendRequest then POSTs the
 * body to the base url plus the API path, with a fresh signature in the Authorization header. The
 * call is synchronous through the client from RetrofitFactory, so on Android it cannot run on the
 * main thread. Non-2xx or empty responses become IOException; any other response is parsed and
 * returned unchanged, including service-level errors.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dorvoza.walkweilv.net.RetrofitFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优图云端身份证识别：图片以Base64 JPEG放入JSON，签名后POST到 {url}ocrapi/idcardocr
 */
public class Youtu {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final MediaType JSON = MediaType.parse("text/json");
    // 签名有效期（秒）
    private static final long EXPIRED_SECONDS = 30 * 24 * 3600;

    private final String appId;
    private final String secretId;
    private final String secretKey;
    private final String url;

    public Youtu(String appId, String secretId, String secretKey, String url) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        // Normalized to end in a slash so that url + path joins correctly whether or not the
        // caller added one.
        this.url = url.endsWith("/") ? url : url + "/";
    }

    /**
     * 身份证识别
     *
     * @param bitmap   证件照片
     * @param cardType 0 人像面，1 国徽面
     * @return 服务返回的JSON：name、id、sex 等，失败时带 errorcode、errormsg
     */
    public JSONObject IdcardOcr(Bitmap bitmap, int cardType) throws IOException, JSONException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 90; the bitmap is not resized first, so the request grows with the image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        JSONObject data = new JSONObject();
        data.put("app_id", appId);
        // NO_WRAP keeps line breaks out of the Base64 text inside the JSON string.
        data.put("image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
        data.put("card_type", cardType);
        return sendRequest(data, "ocrapi/idcardocr");
    }

    private JSONObject sendRequest(JSONObject data, String path) throws IOException, JSONException {
        Request request = new Request.Builder()
                .url(url + path)
                .header("Authorization", sign())
                .post(RequestBody.create(JSON, data.toString()))
                .build();
        // try-with-resources closes the response and frees its connection even when reading or
        // parsing throws.
        try (Response response = RetrofitFactory.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // body.string() reads the whole body once; the object is returned even when it carries
            // an errorcode.
            return new JSONObject(body.string());
        }
    }

    /**
     * 签名：Base64( HMAC-SHA1(secretKey, 原文) + 原文 )，
     * 原文为 a=appId&k=secretId&e=过期时间&t=当前时间&r=随机数&f=
     */
    private String sign() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        // Fields are joined in this fixed order; e.g. at now = 1000 the e field is 1000 +
        // 2,592,000 = 2,593,000 and t is 1000.
        String plain = "a=" + appId + "&k=" + secretId + "&e=" + (now + EXPIRED_SECONDS)
                + "&t=" + now + "&r=" + Math.abs(new Random().nextInt()) + "&f=";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA1"));
            byte[] hmac = mac.doFinal(plain.getBytes(UTF_8));
            byte[] plainBytes = plain.getBytes(UTF_8);
            // The signed bytes are the raw HMAC (20 bytes for SHA-1) followed directly by the
            // plain text's bytes.
            byte[] all = new byte[hmac.length + plainBytes.length];
            System.arraycopy(hmac, 0, all, 0, hmac.length);
            System.arraycopy(plainBytes, 0, all, hmac.length, plainBytes.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Algorithm and key errors are wrapped, so callers handle a single exception type.
            throw new IOException("sign failed", e);
        }
    }
}

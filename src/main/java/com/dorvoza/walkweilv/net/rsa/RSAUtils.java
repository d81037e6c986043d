package com.dorvoza.walkweilv.net.rsa;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key; only the server holds the matching private key.
 */
public class RSAUtils {

    /**
     * The server's 2048-bit public key, X.509 encoded, in Base64.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1CIbTqMYLremP+YmFjTwdso6h2bfh5ij7H9DdRmNEC8mJKbNhmYzGJuz4wSShZHO8Qw13Qw3YgCQwQFDXoN4jBxM7dNs5Gp/bc4xIQIEpgWSMfA3JUitYLferlfxrAg4O3lYKzXk9A8KQCo4YRAb3u2/muVRr/9CoSiTiqmLMF4rLrLrodET0g4DayI/U0g8i/32eI3aa8OnMmSWJPeuxMMCmLk1sUHmT4avv2ta2JM5EHkosM5ln00Ka8qi+R3MgzU45d5f46p0yXKAILPWnel43Rq1SVVwXVM9hJwBERkggxa2w09HI8huHH5Am5QwR1yoX+zjbKMNyA46DdSd5wIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypts the UTF-8 bytes of data and returns them in Base64 on one line. A null or empty
     * value (no session yet) gives "", as does a failure.
     */
    public static String encryptData(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

// Stand-in for the OCR vendor's com.wintone.cipher.Base64 (not served): standard Base64 (no line
// breaks) through android.util.Base64; strings are taken and given as UTF-8.
package com.wintone.cipher;

import java.io.IOException;
import java.nio.charset.Charset;

public class Base64 {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public String encodeStrFromArray(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public String encodeStrFromStr(String text) {
        return encodeStrFromArray(text.getBytes(UTF_8));
    }

    public String decodeStrFromStr(String encoded) throws IOException {
        try {
            return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64: " + e.getMessage(), e);
        }
    }
}

/*
 * Hashes a string with SHA-1 and writes the 20-byte digest as lower-case hex; a null str throws
 * NullPointerException.
 */
package com.dorvoza.walkweilv.net.rsa;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Utils {

    /**
     * SHA-1 of the UTF-8 bytes of str, as 40 lower-case hex digits.
     */
    public static String encrypt(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Takes the high nibble, then the low one, masked so negative bytes work: byte -1
                // (0xFF) gives 'f' and 'f'.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                builder.append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required MessageDigest algorithm on Java, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}

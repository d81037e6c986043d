/*
 * Hashes a string with MD5 and writes the digest as hex text.
 */
package com.dorvoza.walkweilv.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * MD5 of origin's bytes in charsetname (the platform's when null or empty), as 32 lower-case
     * hex digits.
     */
    public static String MD5Encode(String origin, String charsetname) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charsetname == null || charsetname.length() == 0
                    ? origin.getBytes() : origin.getBytes(charsetname);
            byte[] digest = md.digest(bytes);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two digits, high nibble first; the & 0xF drops the sign bits a
                // negative byte keeps when shifted, so byte 0xAB gives 'a' then 'b'.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                builder.append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            // An unknown charset name also ends up here, rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

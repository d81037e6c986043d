package com.dorvoza.walkweilv.utils;

/**
 * Character checks for name fields.
 */
public class ChineseUtils {

    /**
     * Whether the text is non-empty and all Chinese characters.
     */
    public static boolean checkNameChese(String text) {
        return text != null && text.matches("[\\u4E00-\\u9FA5]+");
    }

    /**
     * Whether the text is non-empty and all English letters.
     */
    public static boolean isEn(String text) {
        return text != null && text.matches("[a-zA-Z]+");
    }
}

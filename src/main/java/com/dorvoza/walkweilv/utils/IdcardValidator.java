package com.dorvoza.walkweilv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of identity document numbers and phone numbers.
 */
public class IdcardValidator {

    /** Province codes, the first two digits of a resident ID number. */
    private static final Set<String> PROVINCES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"));

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final Pattern ID_START = Pattern.compile("\\d{6}");
    /** Military officer card, e.g. 南字第12345678号. */
    private static final Pattern JUN_GUAN = Pattern.compile("^[\\u4E00-\\u9FA5]字第[0-9a-zA-Z]{4,8}号?$");
    /** Mainland travel permit for Hong Kong and Macao: H/M + 8 or 10 digits, or C + 8 characters. */
    private static final Pattern GANG_AO = Pattern.compile("^([HMhm]\\d{8}(\\d{2})?|[Cc][0-9A-Za-z]\\d{7})$");
    /** Passport: 5 to 17 letters and digits. */
    private static final Pattern HU_ZHAO = Pattern.compile("^[a-zA-Z0-9]{5,17}$");
    /** Travel permit for Taiwan: 8 or 10 digits, or a letter and 8 digits. */
    private static final Pattern TAI_BAO = Pattern.compile("^([A-Za-z]\\d{8}|\\d{8}|\\d{10})$");
    /** Mainland mobile number. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether a resident ID number, 15 or 18 characters: province code, a real birth date not in
     * the future, and for 18 characters the check character (X in either case).
     */
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim();
        if (id.length() == 15) {
            return id.matches("\\d{15}") && PROVINCES.contains(id.substring(0, 2))
                    && isBirthday("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        if (!PROVINCES.contains(id.substring(0, 2)) || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * Whether the text (read from a card) holds a run of six digits starting with a province
     * code, the way an ID number begins.
     */
    public static boolean isCardStart(String text) {
        if (text == null) {
            return false;
        }
        Matcher matcher = ID_START.matcher(text.replaceAll("\\s", ""));
        for (int i = 0; matcher.find(i); i = matcher.start() + 1) {
            if (PROVINCES.contains(matcher.group().substring(0, 2))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJunGuan(String text) {
        return matches(JUN_GUAN, text);
    }

    public static boolean isGangao(String text) {
        return matches(GANG_AO, text);
    }

    public static boolean isHuzhao(String text) {
        return matches(HU_ZHAO, text);
    }

    public static boolean isTaiBao(String text) {
        return matches(TAI_BAO, text);
    }

    public static boolean isPhone(String text) {
        return matches(PHONE, text);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text.trim()).matches();
    }

    /**
     * Whether yyyyMMdd is a real date from 1900 up to today.
     */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}

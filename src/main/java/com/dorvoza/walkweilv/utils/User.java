/*
 * Keeps the logged-in user's session and profile in the app's settings store, one key per field,
 * through SharedPreferencesUtils. String fields are read with "" as the default and written with
 * null turned into "", so a field never stored reads as "" rather than null. The unread count and
 * the login flag are stored as int and boolean. setUser fills the fields at once from a login
 * reply, and the setters change single fields later.
 */
package com.dorvoza.walkweilv.utils;

import org.json.JSONObject;

/**
 * The logged-in user: session and profile, kept in SharedPreferences so they survive a restart.
 * setUser stores the login reply's data object.
 */
public class User {

    private static final String UID = "uid";
    private static final String PHONE = "phone";
    private static final String NAME = "name";
    private static final String AVATAR = "avatar";
    private static final String COMPANYID = "companyid";
    private static final String PARENTID = "parentid";
    private static final String DING_ID = "ding_id";
    private static final String PARENTCOMNAME = "parentcomname";
    private static final String ACCESS_TOKEN = "access_token";
    /** The same key HomeActivity stores the unread message count under. */
    private static final String UNREAD_NUM = "unread_num";
    /**
     * setUser never touches this flag, so callers set it themselves with setLogin.
     */
    private static final String LOGIN = "is_login";

    /**
     * Stores the login reply's data: uid, phone, name, avatar, companyid, parentid, ding_id,
     * parentcomname, access_token and unread_num. A missing field is stored as "" (0 for
     * unread_num).
     */
    public static void setUser(JSONObject data) {
        // A null reply leaves every stored field as it was, including any from an earlier login.
        if (data == null) {
            return;
        }
        // Each field is its own edit and apply, so the fields are written one by one, not as one
        // change.
        put(UID, data.optString(UID));
        put(PHONE, data.optString(PHONE));
        put(NAME, data.optString(NAME));
        put(AVATAR, data.optString(AVATAR));
        put(COMPANYID, data.optString(COMPANYID));
        put(PARENTID, data.optString(PARENTID));
        put(DING_ID, data.optString(DING_ID));
        put(PARENTCOMNAME, data.optString(PARENTCOMNAME));
        put(ACCESS_TOKEN, data.optString(ACCESS_TOKEN));
        // optInt gives 0 when the field is missing or not a number, and the count is stored as an
        // int so getUnreadNum's Integer default reads it back.
        SharedPreferencesUtils.setParam(UNREAD_NUM, data.optInt(UNREAD_NUM));
    }

    public static String getUid() {
        return get(UID);
    }

    public static String getPhone() {
        return get(PHONE);
    }

    public static String getName() {
        return get(NAME);
    }

    public static void setName(String name) {
        put(NAME, name);
    }

    public static String getAvatar() {
        return get(AVATAR);
    }

    public static void setAvatar(String avatar) {
        put(AVATAR, avatar);
    }

    public static String getCompanyid() {
        return get(COMPANYID);
    }

    public static String getParentid() {
        return get(PARENTID);
    }

    public static String getDing_id() {
        return get(DING_ID);
    }

    public static String getParentcomname() {
        return get(PARENTCOMNAME);
    }

    public static String getAccessToken() {
        return get(ACCESS_TOKEN);
    }

    public static void setAccessToken(String accessToken) {
        put(ACCESS_TOKEN, accessToken);
    }

    public static int getUnreadNum() {
        // Gives 0 until a login reply has stored a count.
        return SharedPreferencesUtils.getParam(UNREAD_NUM, 0);
    }

    public static boolean getLogin() {
        return SharedPreferencesUtils.getParam(LOGIN, false);
    }

    public static void setLogin(boolean login) {
        SharedPreferencesUtils.setParam(LOGIN, login);
    }

    private static String get(String key) {
        return SharedPreferencesUtils.getParam(key, "");
    }

    private static void put(String key, String value) {
        // Null becomes "" because setParam removes the key on null; storing "" keeps the field
        // present.
        SharedPreferencesUtils.setParam(key, value == null ? "" : value);
    }
}

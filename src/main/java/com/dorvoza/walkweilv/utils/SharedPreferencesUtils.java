package com.dorvoza.walkweilv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvoza.walkweilv.WeilvApp;

/**
 * The app's settings, kept in one SharedPreferences file. A value is stored and read by the type
 * of the value (String, Integer, Boolean, Float or Long); the forms without a context use the
 * application.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "weilv_settings";

    public static void setParam(String key, Object object) {
        setParam(WeilvApp.getInstance(), key, object);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value of the default's type, or the default when none is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(String key, T defaultObject) {
        SharedPreferences sp = preferences(WeilvApp.getInstance());
        Object result;
        if (defaultObject instanceof Integer) {
            result = sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            result = sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            result = sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            result = sp.getLong(key, (Long) defaultObject);
        } else {
            result = sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
        return (T) result;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}

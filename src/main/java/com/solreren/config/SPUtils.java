/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file. put
 * picks the typed editor method from the value's runtime class and writes with apply; get picks
 * the typed getter from the default's class. The overloads without a Context use the context that
 * JGNetGlobal returns.
 */
package com.solreren.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file; a value is read back typed like its default.
 */
public final class SPUtils {
    private static final String FILE_NAME = "jmgo_share_data";

    private SPUtils() {
    }

    public static void put(String key, Object object) {
        put(JGNetGlobal.getApplicationContext(), key, object);
    }

    public static Object get(String key, Object defaultObject) {
        return get(JGNetGlobal.getApplicationContext(), key, defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Integer, Boolean, Long and Float keep their type; anything else is stored as its text,
        // so a Double 1.5 becomes the string "1.5", and null becomes a null string, which the
        // editor treats as removing the key.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply returns before the write reaches disk, but a get right after still sees the value
        // through the in-memory copy.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        // The default must have the type the value was put with: after put(k, 5), get(k, 0) gives
        // 5, but get(k, "") throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A String or null default lands here; with null the result is null when the key is
        // missing.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(String key) {
        prefs(JGNetGlobal.getApplicationContext()).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}

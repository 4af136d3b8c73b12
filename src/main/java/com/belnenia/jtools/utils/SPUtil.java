package com.belnenia.jtools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnenia.jtools.JToolsApp;

/**
 * SharedPreferences helpers, on the default file or on a named one. Writes use commit(), so a
 * value is on disk when the call returns.
 */
public class SPUtil {

    /** File of the logged-in user's data. */
    public static final String SP_USER = "sp_user";
    /** Default file. */
    public static final String SP_DEFAULT = "sp_default";

    /** Base of the apps' key constant interfaces. */
    public interface SPKey {
    }

    private static SharedPreferences sp(String file) {
        return JToolsApp.context().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean putString(String key, String value) {
        return putString(SP_DEFAULT, key, value);
    }

    public static boolean putString(String file, String key, String value) {
        return sp(file).edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getString(SP_DEFAULT, key, defValue);
    }

    public static String getString(String file, String key, String defValue) {
        return sp(file).getString(key, defValue);
    }

    public static boolean putBoolean(String file, String key, boolean value) {
        return sp(file).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return sp(file).getBoolean(key, defValue);
    }

    /** Empties the default file. */
    public static boolean clear() {
        return clear(SP_DEFAULT);
    }

    public static boolean clear(String file) {
        return sp(file).edit().clear().commit();
    }
}

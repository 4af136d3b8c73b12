package com.belnenia.klog;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * android.util.Log with a global tag, writing only when enabled (debug builds).
 */
public class KLog {

    private static boolean sEnabled = true;
    private static String sTag = "KLog";

    public static void init(boolean enabled, String tag) {
        sEnabled = enabled;
        if (!TextUtils.isEmpty(tag)) sTag = tag;
    }

    public static void i(Object msg) {
        log(Log.INFO, msg);
    }

    public static void w(Object msg) {
        log(Log.WARN, msg);
    }

    public static void e(Object msg) {
        log(Log.ERROR, msg);
    }

    /** Logs JSON text indented by 4, or the text as it is when it is no JSON. */
    public static void json(String json) {
        if (!sEnabled) return;
        String text = json == null ? "" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException e) {
            Log.e(sTag, "invalid json: " + e.getMessage());
        }
        log(Log.DEBUG, text);
    }

    private static void log(int priority, Object msg) {
        if (sEnabled) {
            Log.println(priority, sTag, String.valueOf(msg));
        }
    }
}

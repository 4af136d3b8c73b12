package com.belnenia.jtools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String helpers; apps extend it with their own.
 */
public class StringUtils {

    public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Value of an application meta-data entry in the manifest, or null when it is absent.
     */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "" for null, otherwise the string itself. */
    public static String getNonEmptyStr(String str) {
        return str == null ? "" : str;
    }

    /** The current time in the given format; null means {@link #DEFAULT_TIME_FORMAT}. */
    public static String getNewTime(String format) {
        return new SimpleDateFormat(format == null ? DEFAULT_TIME_FORMAT : format).format(new Date());
    }

    public static String getNowTime(String format) {
        return getNewTime(format);
    }
}

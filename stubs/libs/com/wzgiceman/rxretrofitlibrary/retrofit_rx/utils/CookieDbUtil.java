// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie.CookieResulte;

/**
 * Stored answers of cached requests, one row per url.
 */
public class CookieDbUtil extends SQLiteOpenHelper {
    private static final String TABLE = "cookie";
    private static CookieDbUtil instance;
    private final Context context;

    private CookieDbUtil(Context context) {
        super(context, "rx_cookie.db", null, 1);
        this.context = context;
    }

    public static synchronized CookieDbUtil getInstance() {
        Context app = RxRetrofitApp.getApplication();
        // a new application (RxRetrofitApp.init again) gets its own helper
        if (instance == null || instance.context != app) {
            instance = new CookieDbUtil(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, resulte TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The answer stored under url, or null. */
    public CookieResulte queryCookieBy(String url) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"resulte", "time"}, "url = ?",
                new String[]{url}, null, null, null);
        try {
            return c.moveToFirst() ? new CookieResulte(url, c.getString(0), c.getLong(1)) : null;
        } finally {
            c.close();
        }
    }

    /** Inserts the answer, or replaces the one stored under the same url. */
    public void saveCookie(CookieResulte cookie) {
        ContentValues values = new ContentValues();
        values.put("url", cookie.getUrl());
        values.put("resulte", cookie.getResulte());
        values.put("time", cookie.getTime());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}

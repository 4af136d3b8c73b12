package com.belnenia.jtools.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Image file helpers.
 */
public class ImageUtils {

    /**
     * The media store content Uri of an image file, or a file Uri when the media store does not
     * know it.
     */
    public static Uri path2Uri(Context context, String path) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(base, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
            if (c != null && c.moveToFirst()) {
                return ContentUris.withAppendedId(base, c.getLong(0));
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return Uri.fromFile(new File(path));
    }
}

/*
 * Runs the system content picker for images and turns the result into file paths for a
 * SelectOptions callback. show stores the options in a static field and starts this activity.
 * onCreate launches an ACTION_GET_CONTENT picker and asks for multiple picks when the select count
 * is above 1. onActivityResult collects up to the select count of paths, and deliver hands them to
 * the callback, clears the static options and finishes. toPath turns each picked Uri into a path:
 * a file Uri gives its own path, a content Uri gives the DATA column when that file is readable,
 * and otherwise the bytes are copied to a temp file in the cache folder.
 */
package com.belnenia.jmedia;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belnenia.jmedia.config.SelectOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images through the system picker and gives their file paths to the options'
 * callback (cancelSelect when nothing is picked), then finishes. A picked content Uri without a
 * readable file is copied to the cache folder first.
 */
public class SelectImageActivity extends Activity {

    /**
     * onActivityResult checks this code so that it only handles its own picker result.
     */
    private static final int REQUEST_PICK = 0x101;

    /** The options are not parcelable, so they wait here for the result. */
    private static SelectOptions sOptions;

    public static void show(Context context, SelectOptions options) {
        // Stored before startActivity so that onCreate finds it; a later show replaces it.
        sOptions = options;
        Intent intent = new Intent(context, SelectImageActivity.class);
        // A context that is not an activity has no task to start into, so NEW_TASK is added.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker was already launched and its result still comes to
        // onActivityResult, so it is not started again.
        if (savedInstanceState != null) return;
        // Without options there is no callback to tell, so the activity just closes.
        if (sOptions == null) {
            finish();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_ALLOW_MULTIPLE is only a request; the picker may still return one Uri through
        // getData, which onActivityResult also handles.
        if (sOptions.getSelectCount() > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            // If launching the picker fails, the callback gets cancelSelect.
            deliver(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        List<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            // The cap is the select count, with a floor of 1. For example, a count of 3 with 5
            // picked keeps the first 3 Uris that resolve to a path.
            int max = sOptions == null ? 1 : Math.max(1, sOptions.getSelectCount());
            // Multiple picks arrive in ClipData; a single pick may arrive only through getData.
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                    addPath(paths, clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                addPath(paths, data.getData());
            }
        }
        // A non-OK result, or picks that all failed to resolve, gives null, which deliver turns
        // into cancelSelect.
        deliver(paths.isEmpty() ? null : paths.toArray(new String[0]));
    }

    private void deliver(String[] paths) {
        // sOptions is cleared before the callback runs, so options from a show called inside the
        // callback are kept.
        SelectOptions.Callback callback = sOptions == null ? null : sOptions.getCallback();
        sOptions = null;
        if (callback != null) {
            if (paths != null) callback.doSelected(paths);
            else callback.cancelSelect();
        }
        // Finishes in every case, including when there is no callback.
        finish();
    }

    private void addPath(List<String> paths, Uri uri) {
        String path = uri == null ? null : toPath(uri);
        if (path != null) paths.add(path);
    }

    /** A readable file path for the Uri, copying content without one to the cache folder. */
    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            // Asks the provider for the DATA column. If the column is missing, unreadable or
            // throws, the method falls through to copying.
            c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception ignored) {
            // providers without a file column
        } finally {
            if (c != null) c.close();
        }
        return copyToCache(uri);
    }

    private String copyToCache(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Temp names start with select_ and end in .jpg whatever the image type; nothing here
            // deletes them.
            File file = File.createTempFile("select_", ".jpg", getCacheDir());
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null, and then this Uri gives no path.
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure drops only this Uri from the result, not the whole pick.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}

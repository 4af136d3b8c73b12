package com.belnenia.jdialog.utils;

import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;

/**
 * Text helpers of the dialogs.
 */
public class DialogHelper {

    /** Reads the text as HTML (e.g. "<br>" for a line break, <font color=...>). */
    @SuppressWarnings("deprecation")
    public static Spanned stringToSpanned(CharSequence text) {
        String html = text == null ? "" : text.toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Shows the dialog under tag, replacing a fragment already shown under it. Does nothing when
     * the dialog is added or the manager's state is already saved.
     */
    public static void show(DialogFragment dialog, FragmentManager manager, String tag) {
        if (dialog.isAdded() || manager == null || manager.isStateSaved()) return;
        FragmentTransaction ft = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        dialog.show(ft, tag);
    }
}

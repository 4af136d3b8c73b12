/*
 * Shows short or long toasts, from text or a string resource, on the context returned by
 * JToolsApp.context(). All four public methods go through show. It displays the toast at once on
 * the main thread, and from any other thread it posts the same call to a handler bound to the main
 * looper.
 */
package com.belnenia.jtools.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belnenia.jtools.JToolsApp;

/**
 * Toasts on the application context; calls from other threads are posted to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper once, when the class loads, so a post from any thread runs on the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        show(JToolsApp.context().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(JToolsApp.context().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(JToolsApp.context(), text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(JToolsApp.context(), text, duration).show());
        }
    }
}

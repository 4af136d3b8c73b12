/*
 * Static helpers for the device and installed packages. The overloads without a Context take it
 * from JToolsApp.context(), so JToolsApp.init must run before they are used. They cover version
 * lookup, connectivity, dp conversion, the soft keyboard, the clipboard, and starting the market,
 * another app or the package installer. When an activity is started from a context that is not an
 * activity, FLAG_ACTIVITY_NEW_TASK is added, and some outcomes are reported as short toasts
 * through ToastUtils.
 */
package com.belnenia.jtools.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belnenia.jtools.JToolsApp;

import java.io.File;

/**
 * Device and package helpers: versions, network, soft keyboard, clipboard, opening other apps.
 */
public class TDevice {

    public static String getVersionName() {
        return getVersionName(JToolsApp.context());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" rather than null when this package can't be looked up.
            return "";
        }
    }

    public static int getVersionCode() {
        return getVersionCode(JToolsApp.context().getPackageName());
    }

    /** versionCode of an installed package, -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            return JToolsApp.context().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 can't be a real versionCode here, so callers can tell "not installed" apart from
            // any installed version.
            return -1;
        }
    }

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) JToolsApp.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts; a null manager or no active network means no internet.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static float dp2px(float dp) {
        // Scales by the screen density; for example, 16dp at a density of 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                JToolsApp.context().getResources().getDisplayMetrics());
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) return;
        // Focus is requested first because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        // posted: the view may not be attached to its window yet
        view.post(() -> imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) return;
        // The window token is used, so any view attached to the same window can hide the keyboard.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard and takes the focus off the view. */
    public static void closeKeyboard(View view) {
        if (view == null) return;
        // Focus is cleared before the keyboard is hidden.
        view.clearFocus();
        hideSoftKeyboard(view);
    }

    public static void copyTextToBoard(String text) {
        // Null or empty text leaves the clipboard unchanged and shows no toast.
        if (TextUtils.isEmpty(text)) return;
        ClipboardManager cm = (ClipboardManager) JToolsApp.context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label; the toast that follows confirms the copy.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showShortToast("已复制到剪贴板");
    }

    /** Opens this app's page in the market app. */
    public static void openAppInMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("未检测到应用市场");
        }
    }

    /** Opens an installed app by its launch intent; a toast when it is not installed. */
    public static void hasInstallAndOpenAPK(Context context, String packageName) {
        // getLaunchIntentForPackage is null both when the package is missing and when it has no
        // launcher activity, and both cases show the toast.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showShortToast("未安装该应用");
            return;
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system installer for an APK; from Android 7 the file goes through the FileProvider
     * whose authority is authority + ".fileprovider".
     */
    public static void installAPK(Activity activity, File file, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, authority + ".fileprovider", file);
            // Lets the installer read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type makes the system installer handle the Uri.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Always added, even though the caller passes an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

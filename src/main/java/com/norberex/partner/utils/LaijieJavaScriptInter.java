/*
 * A WebView exposes the methods marked @JavascriptInterface to page scripts. This object lets a
 * page read the app version name, finish the hosting Activity, copy text to the clipboard and open
 * another installed app by package name, mostly by delegating to TDevice.
 */
package com.norberex.partner.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.norberex.partner.AppContext;
import com.belnenia.jtools.utils.TDevice;

public class LaijieJavaScriptInter {

    /**
     * Null after the no-argument constructor. In that case closePage does nothing.
     */
    private Context context;

    public LaijieJavaScriptInter() {
    }

    public LaijieJavaScriptInter(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getLaiJieVersion() {
        return TDevice.getVersionName();
    }

    @JavascriptInterface
    public void closePage() {
        // A non-Activity context, such as the application, cannot be finished, so the call is
        // skipped.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @JavascriptInterface
    public void copy(String text) {
        TDevice.copyTextToBoard(text);
    }

    @JavascriptInterface
    public void openWX() {
        TDevice.hasInstallAndOpenAPK(AppContext.context, "com.tencent.mm");
    }

}

package com.belnenia.jtools.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.nio.charset.Charset;

/**
 * WebView with JavaScript and DOM storage on, which can request a page with
 * {@link RequestParams}: as query parameters (GET) or as a form body (POST).
 */
public class JWebView extends WebView {

    public JWebView(Context context) {
        super(context);
        init();
    }

    public JWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }

    /** Loads url with the params appended as its query (none when params is null or empty). */
    public void loadUrl(String url, RequestParams params) {
        if (params == null || params.isEmpty()) {
            loadUrl(url);
        } else {
            loadUrl(url + (url.contains("?") ? "&" : "?") + params);
        }
    }

    /** Posts the params to url as an application/x-www-form-urlencoded body. */
    public void postUrl(String url, RequestParams params) {
        String body = params == null ? "" : params.toString();
        postUrl(url, body.getBytes(Charset.forName("UTF-8")));
    }
}

/*
 * Shows a web page in a JWebView, with a progress bar and a loading layout that stay up until the
 * page reports full progress. show checks and launches the URL; initView attaches the chrome
 * client, the view client and the download listener, then loads through requestURL. requestURL
 * posts the logged-in user's uid and token only to the app's own hosts and does a plain load
 * elsewhere. isOwnPage also decides whether the laijie bridge is attached, and the check is
 * repeated as each navigation starts. File inputs open the image picker, and the chosen path
 * returns through doSelected or cancelSelect to whichever WebView callback is pending.
 */
package com.norberex.partner.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.interfaces.MSpKey;
import com.norberex.partner.ui.base.BaseRxActivity;
import com.norberex.partner.utils.LaijieJavaScriptInter;
import com.norberex.partner.utils.UIHelper;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.jcrypto.A;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jmedia.SelectImageActivity;
import com.belnenia.jmedia.config.SelectOptions;
import com.belnenia.jtools.utils.ImageUtils;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.jtools.widget.webview.JWebView;
import com.belnenia.jtools.widget.webview.RequestParams;
import com.belnenia.jtools.widget.webview.WebSSLUtils;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.simple.eventbus.EventBus;

public class BrowserActivity extends BaseRxActivity implements SelectOptions.Callback {
    private JWebView wv;
    private EmptyLayout mEmptyLayout;
    private ProgressBar progressBar;
    private String webUrl;
    private RequestParams webParams;
    /**
     * Pending callback from the older openFileChooser path; it is held until doSelected or
     * cancelSelect answers it, then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, used on Lollipop and later; it is answered once,
     * then set to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Bridge object exposed to page script under the name laijie, only while the current page is
     * on an own host.
     */
    private LaijieJavaScriptInter laijie;

    @Override
    protected void onStatusBar() {
        WDStatusBarHelper.translucent(this);
        WDStatusBarHelper.setStatusBarLightMode(this);
    }

    /**
     * 打开浏览器
     */
    public static void show(Context context, String webUrl) {
        KLog.w("url : " + webUrl);
        if (TextUtils.isEmpty(webUrl) || (!(webUrl.startsWith("http://") || webUrl.startsWith("https://")))) {
            ToastUtils.showLongToast("链接无效！");
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("webUrl", webUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_browser;
    }

    @Override
    protected boolean onBundle(Bundle bundle) {
        try {
            // A missing key gives null rather than an exception; the catch covers a null bundle,
            // which makes this return false.
            webUrl = bundle.getString("webUrl");
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("" + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        // Undone by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setOnBackListener(v -> {
            TDevice.hideSoftKeyboard(v);
            finish();
        });
        mEmptyLayout = findView(R.id.empty_layout);
        progressBar = findView(R.id.web_progressbar);
        wv = findView(R.id.web_view);
        // Created before bindJavaScript so the first load can already see the bridge on an own
        // host.
        laijie = new LaijieJavaScriptInter(getActivity());
        bindJavaScript(webUrl);
        // The clients are attached before the first request, so its title, progress and navigation
        // go through them.
        wv.setWebChromeClient(new JWebChromeClient());
        wv.setWebViewClient(new JWebViewClient());
        wv.setDownloadListener(new JDownloadListener());
        requestURL(webUrl, webParams);
        // Hidden by onProgressChanged once progress reaches 100.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    public void requestURL(String url, RequestParams params) {
        requestURL(url, params, "");
    }

    public void requestURL(String url, RequestParams params, String signature) {
        // Both conditions are needed: a logged-out user has no uid or token, and isOwnPage keeps
        // them away from other hosts.
        if (AppContext.getInstance().isLogin() && isOwnPage(url)) {
            RequestParams rp;
            if (params == null) {
                rp = new RequestParams();
            } else {
                // A caller's non-null params object is filled in place, so it still holds uid and
                // token after this call.
                rp = params;
            }
            rp.put("uid", AppContext.getInstance().getCurrentUser().getUserid());
            rp.put("token", AppContext.getInstance().getCurrentUser().getToken());
            // Example: a logged-in user opening a page on API_HOST sends uid and token through
            // postUrl, while the same user on any other host gets loadUrl.
            wv.postUrl(url, rp);
        } else {
            wv.loadUrl(url, params);
        }
    }

    /**
     * 只有本应用自己的页面（接口、协议、分享的主机）才收到 uid、token 和 laijie 对象
     */
    private static boolean isOwnPage(String url) {
        // A URL with no host, such as an about: or javascript: URL, gives null and so returns
        // false.
        String host = Uri.parse(url).getHost();
        for (String own : new String[]{BaseURL.API_HOST, BaseURL.API_HOST_XIEYI, BaseURL.SHARE_API_HOST}) {
            // Only hosts are compared, exactly and case-sensitively: any scheme or path on an own
            // host matches, but a subdomain does not.
            if (host != null && host.equals(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    private void bindJavaScript(String url) {
        if (isOwnPage(url)) {
            // Runs before the first load and again as each navigation starts, so the bridge
            // follows the current page's host.
            wv.addJavascriptInterface(laijie, "laijie");
        } else {
            wv.removeJavascriptInterface("laijie");
        }
    }

    @Override
    public void doSelected(String[] images) {
        // Only the first path is used, which fits the picker's select count of one; a null or
        // empty array is handled as a cancel.
        if (null != images && images.length > 0) {
            // Lollipop and later reach this activity through onShowFileChooser, earlier versions
            // through openFileChooser, so the SDK check picks the callback that was stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mFilePathCallback != null) {
                    Uri uri = ImageUtils.path2Uri(this, images[0]);
                    mFilePathCallback.onReceiveValue(new Uri[]{uri});
                    // A WebView file callback is answered only once, so it is cleared after
                    // delivery.
                    mFilePathCallback = null;
                }
            } else {
                if (mUploadMessage != null) {
                    // The older callback gets a Uri built directly from the file path; the newer
                    // one gets its Uri from ImageUtils.
                    mUploadMessage.onReceiveValue(Uri.fromFile(new File(images[0])));
                    mUploadMessage = null;
                }
            }
        } else {
            cancelSelect();
        }
    }

    @Override
    public void cancelSelect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallback != null) {
                // Answering null tells the page no file was chosen; an unanswered callback keeps
                // the file input from opening again.
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    private class JDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Records that a download was handed off, then gives the URL to the system browser
            // instead of downloading inside the WebView.
            SPUtil.putString(MSpKey.IS_DOWNLOAD,"1");
            UIHelper.openSystemBrowser(BrowserActivity.this,url);
        }
    }

    private class JWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty page title falls back to a fixed label.
            setTitle(TextUtils.isEmpty(title) ? "浏览器" : title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                // At 100 the bar and the loading layout are both hidden; any lower value shows the
                // bar again, so 100 followed by 10 on a new navigation makes it visible at 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * These openFileChooser overloads are not overrides: WebView before Lollipop finds them by
         * signature, which is why three forms exist.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // An earlier pending request is answered with null before it is replaced, so it is not
            // left waiting.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;

            // The picker allows one image, offers the camera, and reports back through doSelected
            // or cancelSelect on this activity.
            SelectOptions.Builder builder = new SelectOptions.Builder();
            builder.setApplicationId("com.norberex.partner");
            builder.setCallback(BrowserActivity.this);
            builder.setHasCam(true);
            builder.setSelectCount(1);
            SelectImageActivity.show(BrowserActivity.this, builder.build());
        }

        public void openFileChooser(ValueCallback uploadMsg, String AcceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;

            SelectOptions.Builder builder = new SelectOptions.Builder();
            builder.setApplicationId("com.norberex.partner");
            builder.setCallback(BrowserActivity.this);
            builder.setHasCam(true);
            builder.setSelectCount(1);
            SelectImageActivity.show(BrowserActivity.this, builder.build());
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;
            SelectOptions.Builder builder = new SelectOptions.Builder();
            builder.setApplicationId("com.norberex.partner");
            builder.setCallback(BrowserActivity.this);
            builder.setHasCam(true);
            builder.setSelectCount(1);
            SelectImageActivity.show(BrowserActivity.this, builder.build());
        }

        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // As in the older overloads, a pending callback is answered with null before it is
            // replaced.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }

            mFilePathCallback = filePathCallback;

            SelectOptions.Builder builder = new SelectOptions.Builder();
            builder.setApplicationId("com.norberex.partner");
            builder.setCallback(BrowserActivity.this);
            builder.setHasCam(true);
            builder.setSelectCount(1);
            SelectImageActivity.show(BrowserActivity.this, builder.build());

            // filePathCallback was just stored, so this is true whenever WebView passed one, which
            // tells WebView a result will be delivered later.
            return mFilePathCallback != null;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The base method does nothing, so the answer comes only from one of the two dialog
            // buttons, each of which invokes the callback once.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // 第二个参数是否同意定位权限由用户决定，第三个参数不让内核记住
            DefaultDialogFragment.getInstantiate(getSupportFragmentManager())
                    .setTitle(origin + " 请求获取您的位置")
                    .setOnConfirmListener("允许", (s, dialog) -> {
                        callback.invoke(origin, true, false);
                        dialog.dismiss();
                    })
                    .setOnCancelListener("拒绝", (s, dialog) -> {
                        callback.invoke(origin, false, false);
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Incremented once in onPageFinished, which limits the extra reload to one per activity
     * instance.
     */
    private int postCount = 0;

    private class JWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            KLog.w("url = " + url);
            // Rebinding here also covers loads that skip shouldOverrideUrlLoading, such as those
            // started by loadUrl or postUrl.
            bindJavaScript(url);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            KLog.w("url = " + request.getUrl().toString());
            // Delegates to the String overload, so both WebView API levels share one set of
            // handling.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KLog.w("url = " + url);
            // These two schemes go to an external app; if startActivity throws because nothing
            // handles them, the toast shows and the URL falls through to normal loading.
            if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                KLog.w("url = "+url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    ToastUtils.showShortToast("未检测到QQ安装");
                    KLog.w("QQ 没安装");
                    e.printStackTrace();
                }
            }
            bindJavaScript(url);
            // Returning false lets the WebView load the URL itself, after the bridge has been
            // rebound for its host.
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (("").equals(request.getUrl().getHost())) {
                try {
                    return WebSSLUtils.processRequest(request.getUrl(),
                            new InputStream[]{new ByteArrayInputStream(A.apuk().getBytes())},
                            getAssets().open("client"),
                            A.apky());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the custom response throws, the exception is printed and the request falls back
            // to the default handling.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (("").equals(Uri.parse(url).getHost())) {
                try {
                    return WebSSLUtils.processRequest(Uri.parse(url),
                            new InputStream[]{new ByteArrayInputStream(A.apuk().getBytes())},
                            getAssets().open("client"),
                            A.apky());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressLint("JavascriptInterface")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            KLog.w("url = " + url);
            // this page is requested a second time once its first load finishes
            if (webUrl.equals("https://loan.example/?s_qian=app") && postCount == 0) {
                // The check reads webUrl, the starting address, not the finished url; counting up
                // before the reload makes the reload's own finish fail the postCount test.
                postCount++;
                requestURL(webUrl, webParams);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            KLog.w("error = "+ error.getErrorCode());
            // Only code 404 is forwarded to the older overload; other codes are only logged.
            if (error.getErrorCode() == 404) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            KLog.w("errorCode = "+ errorCode);
            if (errorCode == 404) {
                String data = "Page NO FOUND！";
                // A javascript: URL runs in the current page, replacing its body with the fixed
                // message.
                view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!wv.canGoBack()) {
            finish();
        }
        wv.goBack();
    }

    @Override
    protected void onDestroy() {
        wv.clearHistory();
        wv.destroy();
        wv = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

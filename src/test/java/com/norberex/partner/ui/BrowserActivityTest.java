/*
 * Exercises BrowserActivity against the app's own agreement page and an outside site: link checks
 * in show, loading or posting of the page, the "laijie" JavaScript object, and the chrome client's
 * title, progress, location and file-chooser callbacks. PostingWebView, installed through @Config,
 * keeps the URL and body the activity posts, since the default shadow does nothing with them. open
 * goes through BrowserActivity.show, takes the intent it queued on the app and launches it, so
 * every test builds the activity the way the app does.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belnenia.jmedia.SelectImageActivity;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.User;
import com.norberex.partner.utils.LaijieJavaScriptInter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = BrowserActivityTest.PostingWebView.class)
public class BrowserActivityTest extends AppTest {
    /**
     * The app's own page from BaseURL; OTHER is on a host the app does not serve, used to check
     * what it gets.
     */
    private static final String PAGE = BaseURL.getRegistrationAgreement();
    private static final String OTHER = "http://other.example/page.html";

    /** Robolectric's WebView drops postUrl: this one records what the page is asked to post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl is called, so a null postedUrl shows the page was loaded
         * instead.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The post body is decoded as UTF-8 so it can be compared with the form string built
            // in the test.
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private BrowserActivity open(String url) {
        BrowserActivity.show(app(), url);
        Intent next = shadowOf(app()).getNextStartedActivity();
        return launch(BrowserActivity.class, next);
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** An invalid link is refused; a guest's page loads, title and progress follow it. */
    @Test
    public void refusesInvalidLinkLoadsPageAndFollowsTitleAndProgress() {
        // An empty link, a non-http scheme and a link with no scheme are each refused with the
        // same toast and no activity started.
        for (String bad : new String[]{"", "ftp://m.partner.example/a", "www.partner.example"}) {
            BrowserActivity.show(app(), bad);
            assertEquals("链接无效！", toast());
            assertNull(shadowOf(app()).getNextStartedActivity());
        }

        BrowserActivity browser = open(PAGE);
        PostingWebView web = (PostingWebView) shadowOf(web(browser));
        assertEquals(PAGE, web.getLastLoadedUrl());
        // A guest's page is loaded with loadUrl and nothing is posted.
        assertNull(web.postedUrl);

        WebChromeClient chrome = web.getWebChromeClient();
        ProgressBar progress = browser.findViewById(R.id.web_progressbar);
        View empty = browser.findViewById(R.id.empty_layout);
        // The empty layout stays visible until the page reports full progress.
        assertEquals(View.VISIBLE, empty.getVisibility());
        chrome.onProgressChanged(web(browser), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome.onReceivedTitle(web(browser), "合作协议");
        assertEquals("合作协议", text(browser.getWindow().getDecorView(), R.id.navigationTitle));
        // An empty title falls back to "浏览器" instead of showing a blank bar.
        chrome.onReceivedTitle(web(browser), "");
        assertEquals("浏览器", text(browser.getWindow().getDecorView(), R.id.navigationTitle));
        // Progress 100 hides both the bar and the empty layout.
        chrome.onProgressChanged(web(browser), 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** A logged-in user's page is posted with uid and token. */
    @Test
    public void postsUidAndTokenWhenLoggedIn() {
        // login stores a real user from the stub server, so the user id and token are ones the app
        // knows.
        User user = login("13800000000", "123456");
        PostingWebView web = (PostingWebView) shadowOf(web(open(PAGE)));
        assertEquals(PAGE, web.postedUrl);
        // Each value is URL-encoded, in the order uid then token, joined by "&".
        assertEquals("uid=" + encode(user.getUserid()) + "&token=" + encode(user.getToken()), web.postedBody);
    }

    /** Another site gets neither uid and token nor the laijie object, also when the app's page links to it. */
    @Test
    public void otherSitesGetNoCredentialsNorObject() {
        login("13800000000", "123456");
        PostingWebView web = (PostingWebView) shadowOf(web(open(OTHER)));
        assertEquals(OTHER, web.getLastLoadedUrl());
        assertNull(web.postedUrl);
        assertNull(web.getJavascriptInterface("laijie"));

        WebView own = web(open(PAGE));
        assertNotNull(shadowOf(own).getJavascriptInterface("laijie"));
        // Navigating within the page to another site removes the object; coming back to the app's
        // page adds it again.
        shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, OTHER);
        assertNull(shadowOf(own).getJavascriptInterface("laijie"));
        shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, PAGE);
        assertNotNull(shadowOf(own).getJavascriptInterface("laijie"));
    }

    /** A page's location request asks the user, and the answer is not remembered. */
    @Test
    public void locationRequestAsksTheUser() {
        BrowserActivity browser = open(PAGE);
        WebChromeClient chrome = shadowOf(web(browser)).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Each answer is kept as "allow retain", so the list shows both choices in the order they
        // were made.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow + " " + retain);
        chrome.onGeolocationPermissionsShowPrompt("http://www.agreement.example", callback);
        idle();
        assertTrue(dialogTexts(browser).contains("http://www.agreement.example 请求获取您的位置"));
        assertTrue(answers.isEmpty());
        click(dialog(browser), R.id.jdialog_cancel);
        chrome.onGeolocationPermissionsShowPrompt("http://www.agreement.example", callback);
        idle();
        click(dialog(browser), R.id.jdialog_confirm);
        // Cancel refuses and confirm allows, and neither answer is kept for the origin.
        assertEquals(Arrays.asList("false false", "true false"), answers);
    }

    /** The page's "laijie" object gives the version, copies, opens WeChat and closes the page. */
    @Test
    public void javaScriptObjectServesThePage() {
        // A launcher entry for com.tencent.mm lets openWX resolve an activity to start.
        ResolveInfo wx = new ResolveInfo();
        wx.activityInfo = new ActivityInfo();
        wx.activityInfo.packageName = "com.tencent.mm";
        wx.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), wx);

        BrowserActivity browser = open(PAGE);
        LaijieJavaScriptInter laijie = (LaijieJavaScriptInter) shadowOf(web(browser)).getJavascriptInterface("laijie");
        // The object reports the same version as the about page, 1.0.1.
        assertEquals("1.0.1", laijie.getLaiJieVersion());

        laijie.copy("partner_bd");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("partner_bd", clip.getPrimaryClip().getItemAt(0).getText().toString());

        laijie.openWX();
        assertEquals("com.tencent.mm", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

        laijie.closePage();
        assertTrue(browser.isFinishing());
    }

    /** A file input opens the image picker; the picked file goes back, backing out gives null. */
    @Test
    public void fileInputPicksImageOrCancels() throws Exception {
        BrowserActivity browser = open(PAGE);
        WebChromeClient chrome = shadowOf(web(browser)).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> page = received::add;

        java.io.File photo = new java.io.File(app().getCacheDir(), "photo.jpg");
        // The picked file must exist in the cache dir for the URI handed back to point at a real
        // file.
        photo.createNewFile();
        // true means the activity took over the chooser, so it has to call the callback later.
        assertTrue(chrome.onShowFileChooser(web(browser), page, null));
        Activity picker = launchNext(browser);
        assertTrue(picker instanceof SelectImageActivity);
        // The picker asks for content through ACTION_GET_CONTENT, started for a result.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, received.get(0));
        assertTrue(picker.isFinishing());

        chrome.onShowFileChooser(web(browser), page, null);
        picker = launchNext(browser);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // A cancel still calls the page's callback, once more, and with null, so the page's input
        // is not left waiting.
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }

    /** A download link opens the system browser. */
    @Test
    public void downloadLinkOpensSystemBrowser() {
        BrowserActivity browser = open(PAGE);
        String apk = "http://m.partner.example/files/app.apk";
        // The arguments are the URL, user agent, an empty content disposition, the MIME type and a
        // length of 10.
        shadowOf(web(browser)).getDownloadListener().onDownloadStart(apk, "agent", "", "application/vnd.android.package-archive", 10);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(apk), view.getData());
    }
}

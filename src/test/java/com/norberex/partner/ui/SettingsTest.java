/*
 * Exercises the settings screen: the logout and clear-cache confirmations, the share sheet with
 * fake installed share targets, and the change-password entry through the captcha and SMS dialogs.
 * settings() opens the screen through SettingDetailActivity.show with type 7 and returns once the
 * hosted fragment holds a share link. Plain dialogs are found through the AppTest helpers. The
 * captcha dialog is looked up as a child fragment of the container screen, and its answer comes
 * from the stub server by phone number.
 */
package com.norberex.partner.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie.CookieResulte;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (the update check is in AppUpdateTest). */
public class SettingsTest extends AppTest {
    /**
     * Account the tests log in as, with password 123456; the stub server's captcha and SMS code
     * for it are looked up by this number.
     */
    private static final String PHONE = "13800000000";

    private SettingDetailActivity settings() {
        // show() starts the activity from the application context; the intent it built is taken
        // from the shadow app and launched, so the test sees the same extras the app sets.
        SettingDetailActivity.show(app(), 7);
        SettingDetailActivity screen = launch(SettingDetailActivity.class, shadowOf(app()).getNextStartedActivity());
        // ReflectionHelpers reads the fragment's private shareUrl field, which stays null until
        // the partner info arrives; the share tests need it set.
        waitFor("partner info", () -> ReflectionHelpers.getField(
                screen.getSupportFragmentManager().findFragmentById(R.id.container), "shareUrl") != null);
        return screen;
    }

    private static View page(SettingDetailActivity screen) {
        return screen.findViewById(R.id.container);
    }

    /** Opened from the me tab; logout asks first: 取消 stays logged in, 确定 logs out and closes. */
    @Test
    public void logoutAsksForConfirmation() {
        login(PHONE, "123456");
        MainActivity main = launch(MainActivity.class);
        // The me tab is opened first so its setting entry can be clicked.
        click(main.findViewById(R.id.nav_item_me));
        click(main.findViewById(R.id.setting));
        SettingDetailActivity screen = (SettingDetailActivity) launchNext(main);
        assertEquals("设置", text(page(screen), R.id.navigationTitle));

        click(page(screen), R.id.setting_logout);
        assertTrue(dialogTexts(screen).contains("是否确认退出？"));
        click(dialog(screen), R.id.jdialog_cancel);
        // Cancel only dismisses the dialog; the login stays.
        assertNull(dialog(screen));
        assertTrue(app().isLogin());

        click(page(screen), R.id.setting_logout);
        click(dialog(screen), R.id.jdialog_confirm);
        // Confirm clears the login flag, the stored token and the in-memory token, and finishes
        // the screen.
        assertFalse(app().isLogin());
        assertEquals("", SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
        assertEquals("", app().getCurrentUser().getToken());
        assertTrue(screen.isFinishing());
        // A freshly opened settings screen hides the logout entry once logged out.
        assertEquals(View.GONE, page(settings()).findViewById(R.id.setting_logout).getVisibility());
    }

    /** Clear cache: 取消 keeps everything; 清空 empties cached answers and preferences, not the login. */
    @Test
    public void clearCacheKeepsLogin() {
        login(PHONE, "123456");
        // Seeds a preference and a cached answer so the clear can be checked against both stores.
        SPUtil.putString("getTypeList_need", "[]");
        CookieDbUtil.getInstance().saveCookie(new CookieResulte("getDemandList", "{}", 1L));
        SettingDetailActivity screen = settings();
        click(page(screen), R.id.setting_clean_data);
        assertTrue(dialogTexts(screen).contains("是否清空缓存?"));
        click(dialog(screen), R.id.jdialog_cancel);
        assertNull(dialog(screen));
        // After cancel, the seeded preference is still there.
        assertEquals("[]", SPUtil.getString("getTypeList_need", ""));

        click(page(screen), R.id.setting_clean_data);
        click(dialog(screen), R.id.jdialog_confirm);
        waitForToast("缓存已清除");
        assertEquals("", SPUtil.getString("getTypeList_need", ""));
        assertNull(CookieDbUtil.getInstance().queryCookieBy("getDemandList"));
        // The login is read from the SP_USER store, which the clear leaves intact.
        assertTrue(app().isLogin());
        assertEquals(PHONE, SPUtil.getString(SPUtil.SP_USER, "user.phone", ""));
    }

    /** Opens the share sheet and taps its item (0 WeChat, 1 moments, 2 QQ, 3 Qzone). */
    private void share(SettingDetailActivity screen, int item) {
        click(page(screen), R.id.setting_share);
        DialogFragment sheet = dialog(screen);
        // texts joins the item labels, each followed by a newline, so all four items must be
        // listed in this order.
        assertEquals("微信好友\n朋友圈\nQQ好友\nQQ空间\n", texts(sheet.getDialog().findViewById(R.id.share_recycler_view)));
        RecyclerView list = sheet.getDialog().findViewById(R.id.share_recycler_view);
        click(list.getChildAt(item));
        // The sheet closes after any tap, whether or not the target app is installed.
        assertNull(dialog(screen));
    }

    /** Installs a fake app that takes text shares. */
    private void install(String pkg) throws Exception {
        // Registers an activity with a SEND filter for text/plain in the shadow package manager,
        // so queries for that package find a share target.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addActivityIfNotPresent(share);
        pm.addIntentFilterForActivity(share, filter);
    }

    /**
     * Share: not installed gives a toast; WeChat (chat or moments) and QQ get a share intent
     * with the server's share link; Qzone goes to QQ when Qzone is missing.
     */
    @Test
    public void shareGoesToInstalledApps() throws Exception {
        SettingDetailActivity screen = settings();
        share(screen, 0);
        assertEquals("未安装微信", toast());
        share(screen, 2);
        assertEquals("未安装QQ", toast());
        // Neither tap starts an activity while nothing is installed.
        assertNull(shadowOf(screen).getNextStartedActivity());

        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // Indexed by share item: items 0 and 1 go to the first package, items 2 and 3 to the
        // second.
        String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.mobileqq"};
        for (int i = 0; i < packages.length; i++) {
            share(screen, i);
            // getNextStartedActivity removes the intent it returns, so each pass checks only its
            // own share.
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(
                    "http://m.share.example/PartnerWeb/model/server/share/share.html"));
        }
    }

    /** The open share sheet keeps its link through a rotation. */
    @Test
    public void shareSheetKeepsItsLinkThroughRotation() throws Exception {
        install("com.tencent.mm");
        SettingDetailActivity screen = settings();
        click(page(screen), R.id.setting_share);
        // The sheet is open across the rebuild, so the item tapped next belongs to the restored
        // dialog, which must still hold the link.
        screen = recreate(screen);
        RecyclerView list = dialog(screen).getDialog().findViewById(R.id.share_recycler_view);
        click(list.getChildAt(0));
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(
                "http://m.share.example/PartnerWeb/model/server/share/share.html"));
    }

    private DialogFragment captcha(SettingDetailActivity screen) {
        Fragment settings = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment f = settings.getChildFragmentManager().findFragmentByTag("codeDialog");
        // A dialog that is no longer added counts as absent, so a dismissed captcha reads as null.
        return f != null && f.isAdded() ? (DialogFragment) f : null;
    }

    /** Taps 修改密码 and types the code into the captcha dialog once its image has come. */
    private DialogFragment askCaptcha(SettingDetailActivity screen, String code) {
        // The wait covers both the dialog appearing and its image loading. A null code means
        // typing the server's right answer.
        click(page(screen), R.id.setting_change_pwd);
        waitFor("captcha image", () -> captcha(screen) != null && server().captcha(PHONE) != null
                && ((ImageView) captcha(screen).getDialog().findViewById(R.id.captcha_image)).getDrawable() != null);
        DialogFragment dialog = captcha(screen);
        type(dialog.getDialog().getWindow().getDecorView(), R.id.captcha_code,
                code != null ? code : server().captcha(PHONE));
        return dialog;
    }

    /**
     * Change password needs login; an empty captcha is refused, a wrong one gives the server's
     * message; the right one sends the SMS code and opens the change-password screen (type 1).
     */
    @Test
    public void changePasswordSendsCodeThenOpensScreen() {
        SettingDetailActivity out = settings();
        // Logged out, the tap starts the login screen instead of showing the captcha.
        click(page(out), R.id.setting_change_pwd);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        login(PHONE, "123456");
        SettingDetailActivity screen = settings();
        // A single space is refused like an empty code, and the dialog closes.
        click(askCaptcha(screen, " "), R.id.dialog_confirm);
        assertEquals("请填写验证码", toast());
        assertNull(captcha(screen));

        // The wrong answer still reaches the phone confirmation dialog; the server's error toast
        // comes only after that is confirmed.
        click(askCaptcha(screen, "zzzz"), R.id.dialog_confirm);
        click(dialog(screen), R.id.jdialog_confirm);
        waitForToast("图形验证码错误");

        click(askCaptcha(screen, null), R.id.dialog_confirm);
        // 13800000000 is masked to 138****0000 in the confirmation text.
        assertTrue(dialogTexts(screen).contains("将给手机138****0000发送验证码"));
        click(dialog(screen), R.id.jdialog_confirm);
        waitForToast("短信已发出，请注意查收！");
        assertNotNull(server().smsCode(PHONE));
        // peek leaves the intent queued, so launchNext can still start it below.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // Each extra defaults to 0 when missing, so these checks fail if the extra was not set.
        assertEquals(9, next.getIntExtra("type", 0));
        assertEquals(1, next.getIntExtra("changePwdType", 0));
        assertEquals("修改密码", text(page((SettingDetailActivity) launchNext(screen)), R.id.navigationTitle));
    }
}

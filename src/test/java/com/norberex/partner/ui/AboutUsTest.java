/*
 * Drives the about page reached from the me tab: openAbout launches MainActivity, taps through to
 * SettingDetailActivity and waits until the server's contacts have filled in. The tests then tap
 * each contact row and check the clipboard, the toast, the prompt dialog and the intent the page
 * started. The prompt lives in the page fragment's child fragment manager, so askOpenWeChat looks
 * it up there instead of through AppTest.dialog, which only searches the activity's own manager.
 */
package com.norberex.partner.ui;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.ui.base.BaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsTest extends AppTest {

    /** Opens 关于 from the me tab and waits for the business contacts. */
    private SettingDetailActivity openAbout() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.nav_item_me));
        click(main.findViewById(R.id.aboutUs));
        SettingDetailActivity about = (SettingDetailActivity) launchNext(main);
        // The contacts come from the stub server after the page opens, so a non-empty QQ field is
        // the sign that all three have arrived.
        waitFor("contacts", () -> !text(page(about), R.id.tvQQ).isEmpty());
        // getNextStartedActivity removes one intent from the queue on each call, so the loop
        // leaves the main activity's queue empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the start's permission request
        }
        return about;
    }

    private static View page(SettingDetailActivity about) {
        return about.findViewById(R.id.container);
    }

    private String clipboard() {
        ClipboardManager board = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; if nothing was copied, getPrimaryClip gives
        // null and this line throws.
        return board.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The 复制成功 dialog, shown by the about page in its own fragment manager. */
    private static DialogFragment askOpenWeChat(SettingDetailActivity about) {
        // The page fragment sits in R.id.container, and its dialog is added to that fragment's
        // child manager under the tag "DefaultDialogFragment".
        Fragment page = about.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment f = page.getChildFragmentManager().findFragmentByTag("DefaultDialogFragment");
        // Null once the dialog is dismissed (no longer added), which the assertNull checks below
        // rely on.
        return f != null && f.isAdded() ? (DialogFragment) f : null;
    }

    /** Version and the server's contacts; e-mail and WeChat copied (WeChat opened), QQ, agreement. */
    @Test
    public void aboutShowsContactsAndOpensThem() {
        SettingDetailActivity about = openAbout();
        View page = page(about);
        assertEquals("关于" + about.getString(R.string.app_name), text(page, R.id.navigationTitle));
        assertEquals("当前版本：v1.0.1", text(page, R.id.setting_version));
        ((BaseFragment) about.getSupportFragmentManager().findFragmentById(R.id.container)).setRightTitle("分享");
        assertEquals("分享", text(page, R.id.navigationRightTitle));
        assertEquals("关于" + about.getString(R.string.app_name), text(page, R.id.navigationTitle));
        // Joining the three fields with "|" lets one assertion show all of them when any one
        // differs.
        assertEquals("bd@partner.example|partner_bd|800012345", text(page, R.id.tvEmail) + "|"
                + text(page, R.id.tvWeChat) + "|" + text(page, R.id.tvQQ));

        click(page, R.id.setting_email);
        assertEquals("bd@partner.example", clipboard());
        assertEquals("已复制到剪贴板", toast());

        // Registers a launcher activity for com.tencent.mm so that the confirm tap has something
        // to start; the second test leaves this out to reach the "未安装该应用" toast.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(wx);
        pm.addIntentFilterForActivity(wx, launcher);
        click(page, R.id.setting_wx);
        assertEquals("partner_bd", clipboard());
        assertTrue(texts(askOpenWeChat(about).getView()).contains("是否调起微信"));
        click(askOpenWeChat(about), R.id.jdialog_confirm);
        assertEquals("com.tencent.mm", shadowOf(about).getNextStartedActivity().getComponent().getPackageName());
        assertNull(askOpenWeChat(about));

        click(page, R.id.setting_qq);
        // The QQ row starts a view intent whose data URI must use the mqqapi card scheme and carry
        // the uin shown in tvQQ.
        String qq = shadowOf(about).getNextStartedActivity().getDataString();
        assertTrue(qq, qq.startsWith("mqqapi://card/show_pslcard?") && qq.contains("uin=800012345&"));

        click(page, R.id.setting_agreement);
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.agreement.example/PartnerWeb/model/server/zhucexieyi.html",
                browser.getStringExtra("webUrl"));
    }

    /** 取消 keeps the copied WeChat id and opens nothing; 确定 without WeChat gives a toast. */
    @Test
    public void weChatPromptCancelOrMissingApp() {
        SettingDetailActivity about = openAbout();
        click(page(about), R.id.setting_wx);
        click(askOpenWeChat(about), R.id.jdialog_cancel);
        assertNull(askOpenWeChat(about));
        assertEquals("partner_bd", clipboard());
        assertNull(shadowOf(about).getNextStartedActivity());

        // click lets the clock run 1100 ms first, so this second tap on the same row is not
        // dropped as too soon.
        click(page(about), R.id.setting_wx);
        click(askOpenWeChat(about), R.id.jdialog_confirm);
        assertEquals("未安装该应用", toast());
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}

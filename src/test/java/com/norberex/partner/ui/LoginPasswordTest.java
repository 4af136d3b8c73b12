/*
 * Checks password login on LoginActivity against the test server, reached both from the me tab of
 * MainActivity and by launching the activity directly. The test object subscribes to the EventBus
 * only while the successful login runs, so onLogin records the BusEntity posted under the login
 * tag. The stored token and phone, the posted user and the me tab's label are then compared. The
 * second test walks the button's enabling rule and the server's error answers up to the recovery
 * screen.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.User;
import com.norberex.partner.rxbus.BusEntity;
import com.norberex.partner.rxbus.RxCode;
import com.norberex.partner.ui.fragment.LoginWithPasswordFragment;

import org.junit.Test;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginPasswordTest extends AppTest {
    /**
     * Null until a CODE_LOGIN event arrives while this object is registered.
     */
    private BusEntity posted;

    @Subscriber(tag = RxCode.CODE_LOGIN)
    public void onLogin(BusEntity entity) {
        posted = entity;
    }

    /**
     * Root view of the password fragment; the test fails if the activity holds none.
     */
    private static View page(LoginActivity login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginWithPasswordFragment) return f.getView();
        }
        throw new AssertionError("no password page");
    }

    /** The me tab opens login; the agreement box is required; success stores the plain token, posts the user, closes, and the me tab shows the phone. */
    @Test
    public void passwordLoginStoresUserAndMeTabShowsPhone() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.nav_item_me));
        View me = main.findViewById(R.id.main_container);
        assertEquals("马上登录", text(me, R.id.userTel));
        click(me, R.id.userHead);
        LoginActivity login = (LoginActivity) launchNext(main);
        View page = page(login);
        type(page, R.id.login_with_password_account, "13800000000");
        type(page, R.id.login_with_password_password, "123456");
        // The agreement box is still unchecked, so the click only toasts.
        click(page, R.id.login_with_pwd);
        assertEquals("请先阅读并同意《来借用户服务协议》", toast());

        // Registered just around the successful click so onLogin catches the login event, and
        // unregistered once the screen closes.
        EventBus.getDefault().register(this);
        ((CheckBox) page.findViewById(R.id.user_agreement)).setChecked(true);
        click(page, R.id.login_with_pwd);
        waitFor("login closes", login::isFinishing);
        EventBus.getDefault().unregister(this);
        String uid = SPUtil.getString(SPUtil.SP_USER, "user.uid", "");
        assertEquals(server().token(uid), SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
        assertEquals("13800000000", ((User) posted.getEntity()).getTelephone());
        assertEquals("13800000000", app().getOrSetUserTelPhone(""));
        // Nothing is written to this file under external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/.xxx_tel").exists());

        // Pausing and resuming main makes the me tab read the new login; idle runs the posted work
        // before the label is checked.
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnResume(main);
        idle();
        assertEquals("13800000000", text(me, R.id.userTel));
    }

    /** Rules: the button needs a phone and a 6+ character password; code 3 says the phone is unknown; code 0 toasts, from the second time a dialog offers recovery with the phone. */
    @Test
    public void unknownPhoneAndWrongPasswordsOfferRecovery() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("requestCode", 0));
        View page = page(login);
        ((CheckBox) page.findViewById(R.id.user_agreement)).setChecked(true);
        type(page, R.id.login_with_password_account, "13811112222");
        // Five characters keep the button disabled; six enable it.
        type(page, R.id.login_with_password_password, "12345");
        assertFalse(page.findViewById(R.id.login_with_pwd).isClickable());
        type(page, R.id.login_with_password_password, "123457");
        assertTrue(page.findViewById(R.id.login_with_pwd).isClickable());

        click(page, R.id.login_with_pwd);
        waitForToast("该手机号尚未注册");
        type(page, R.id.login_with_password_account, "13800000000");
        click(page, R.id.login_with_pwd);
        // The first wrong password only toasts; the second opens the recovery dialog.
        waitForToast("密码错误");
        assertNull(dialog(login));
        click(page, R.id.login_with_pwd);
        waitFor("recovery dialog", () -> dialog(login) != null);
        View recovery = dialog(login).getView();
        assertEquals("密码错误是否找回密码", text(recovery, R.id.jdialog_title));
        click(recovery, R.id.jdialog_confirm);
        Activity forget = launchNext(login);
        // The recovery screen opens with the phone filled in, and the login screen stays open
        // behind it.
        assertEquals("13800000000", text(forget.findViewById(R.id.container), R.id.forget_tel));
        assertFalse(login.isFinishing());
    }
}

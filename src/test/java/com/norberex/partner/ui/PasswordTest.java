/*
 * Drives the password-change and forgotten-password flows end to end against the stub server,
 * checking toasts, the stored token and which activities finish. Helpers register an account by
 * SMS code, ask the server for a fresh SMS, and open the change screen. The Rx computation
 * scheduler is swapped for a TestScheduler before each test and restored after, so the get-code
 * countdown moves only when a test advances it. Each test uses its own phone number, so the
 * accounts it registers are distinct.
 */
package com.norberex.partner.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.belnenia.jtools.utils.AeroGearCrypto.AsymmetricEncryption.encrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AppTest {
    /** Clock of the Rx timers (the get-code countdown), moved by the tests. */
    private final TestScheduler rxClock = new TestScheduler();

    @Before
    public void rxClockOn() {
        // Every request for the computation scheduler now returns rxClock, so timers the screen
        // builds run only on virtual time.
        RxJavaHooks.setOnComputationScheduler(s -> rxClock);
    }

    @After
    public void rxClockOff() {
        // Null clears the hook, so later tests get the real computation scheduler again.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** Has the server send an SMS code to the phone, the captcha answered as the app would. */
    private static String sms(String phone, String modify) {
        // verifyService is called first, then getLogonCode with the phone encrypted and
        // URL-encoded and the captcha the server holds for it. The code is read back from the
        // server, not from any screen. modify is empty when registering and "1" when opening the
        // change screen.
        post("verifyService?telephone=" + phone, "");
        post("userAction.do?method=getLogonCode", "telephone=" + encode(encrypt(phone)) + "&imagecode="
                + server().captcha(phone) + "&modifycode=" + modify + "&devicetype=2");
        return server().smsCode(phone);
    }

    /** A new account made on the server by SMS code; its login answer (token encrypted). */
    private static User register(String phone) {
        String answer = post("userAction.do?method=doLogonCode", "telephone=" + encode(encrypt(phone))
                + "&code=" + sms(phone, "") + "&userinfo=");
        // The result field is itself a JSON string, so the answer is parsed twice: once for the
        // envelope, once into User.
        return JSON.parseObject(JSON.parseObject(answer).getString("result"), User.class);
    }

    private static View screen(FragmentActivity activity) {
        // The activity hosts its screen as a fragment in R.id.container; the helpers look up
        // fields under this root view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The change screen as the settings open it once the SMS is sent (type 9). */
    private FragmentActivity openChange(String phone, int changePwdType) {
        // The SMS is sent before the activity starts, so the code the test later types already
        // exists on the server.
        sms(phone, "1");
        return launch(SettingDetailActivity.class, new Intent(app(), SettingDetailActivity.class)
                .putExtra("type", 9).putExtra("telPhone", phone).putExtra("changePwdType", changePwdType));
    }

    /**
     * The code goes in before the password because the screen checks the fields as they are typed;
     * the request is only tapped afterwards.
     */
    private void change(View change, String code, String password) {
        type(change, R.id.change_password_code, code);
        type(change, R.id.change_password_password, password);
        click(change, R.id.change_password_request);
    }

    /** Change type 1, after a rotation: code and new password sent, the new token stored, the screen closes. */
    @Test
    public void changePasswordStoresNewTokenAndCloses() {
        String phone = "13712340004";
        User user = register(phone);
        // A one-element array lets the callback lambda set a flag, since a captured local must be
        // effectively final.
        boolean[] in = {false};
        app().setUser(user, () -> in[0] = true);
        // Waits until setUser's callback has run, so the login is stored before the screen opens.
        waitFor("logged in", () -> in[0]);
        // The screen checked from here on is the recreated one, so the masked phone must survive
        // the rebuild.
        FragmentActivity activity = recreate(openChange(phone, 1));
        View change = screen(activity);
        // The mask keeps the first three and last four digits: 13712340004 becomes 137****0004.
        assertEquals("已向手机137****0004发送验证码", text(change, R.id.changeTel));
        // The token is saved before the change to prove that a different one replaces it.
        String before = SPUtil.getString(SPUtil.SP_USER, "user.token", "");
        change(change, server().smsCode(phone), "newpass4");
        waitForToast("密码修改成功");
        assertTrue(activity.isFinishing());
        String token = SPUtil.getString(SPUtil.SP_USER, "user.token", "");
        assertEquals(server().token(user.getUid()), token);
        assertFalse(token.equals(before));
        // Logging on with the new password through the API proves the server took it; the answer
        // must carry status 1.
        String answer = post("userAction.do?method=doLogon", "telephone=" + encode(encrypt(phone))
                + "&password=" + encode(encrypt("newpass4")) + "&userinfo=");
        assertEquals(1, JSON.parseObject(answer).getIntValue("status"));
    }

    /** Rules: the countdown locks get-code for 60 s; a 4-digit code and a 6-20 character password; a wrong code (0) keeps the screen. */
    @Test
    public void changeChecksCodePasswordAndCountdown() {
        String phone = "13712340005";
        register(phone);
        FragmentActivity activity = openChange(phone, 1);
        View change = screen(activity);
        // triggerActions runs only the tasks due now, so the countdown shows 60 without the clock
        // moving.
        rxClock.triggerActions();
        idle();
        assertEquals("重新获取(60)", text(change, R.id.change_password_get_code));
        assertFalse(change.findViewById(R.id.change_password_get_code).isClickable());
        // Sixty one-second steps, with idle() after each so the main thread draws every tick;
        // after the last step the text resets and the button is clickable again.
        for (int i = 0; i < 60; i++) {
            rxClock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
        assertEquals("获取验证码", text(change, R.id.change_password_get_code));
        assertTrue(change.findViewById(R.id.change_password_get_code).isClickable());

        // A three-digit code with a six-character password brings the code toast and leaves the
        // request button disabled.
        type(change, R.id.change_password_code, "123");
        type(change, R.id.change_password_password, "abcdef");
        assertEquals("请输入四位短信验证码", toast());
        assertFalse(change.findViewById(R.id.change_password_request).isClickable());
        type(change, R.id.change_password_code, "12345");
        assertTrue(change.findViewById(R.id.change_password_request).isClickable());
        // abcde is one character short of six and disables the button again, so the password
        // length is rechecked on every edit.
        type(change, R.id.change_password_password, "abcde");
        assertFalse(change.findViewById(R.id.change_password_request).isClickable());

        // The server rejects 00000: the error toast shows, the activity stays open, and no token
        // is stored because this test never logged in.
        change(change, "00000", "abcdef");
        waitForToast("短信验证码错误");
        assertFalse(activity.isFinishing());
        assertEquals("", SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
    }

    /** Forgotten password (change type 0): from login, phone, captcha, SMS, new password; logs in again with it and closes all three screens. */
    @Test
    public void forgetPasswordLogsInAgainAndClosesAll() {
        String phone = "13712340003";
        register(phone);
        // Starts from the login screen so the test can check that it, too, finishes at the end.
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("requestCode", 0));
        View page = login.findViewById(R.id.view_pager);
        type(page, R.id.login_with_password_account, phone);
        click(page, R.id.forgetPwd);
        // launchNext starts whatever activity the login screen asked for, here the
        // forgotten-password screen.
        FragmentActivity forget = (FragmentActivity) launchNext(login);
        // The phone typed on the login page is carried into this screen's field.
        assertEquals(phone, text(screen(forget), R.id.forget_tel));
        click(screen(forget), R.id.forget_password_next);
        DialogFragment captcha = captcha(forget, phone);
        ((TextView) captcha.getDialog().findViewById(R.id.captcha_code)).setText(server().captcha(phone));
        click(captcha, R.id.dialog_confirm);
        waitForToast("短信已发出，请注意查收！");
        // The third activity is the change screen, opened once the SMS is sent.
        FragmentActivity change = (FragmentActivity) launchNext(forget);

        change(screen(change), server().smsCode(phone), "newpass3");
        // The change screen finishes after logging in again with the new password; the two screens
        // beneath it must also be finishing.
        waitFor("login again", change::isFinishing);
        assertTrue(forget.isFinishing());
        assertTrue(login.isFinishing());
        // The uid comes from the stored login, and the server's token for that uid must match the
        // stored token.
        String uid = SPUtil.getString(SPUtil.SP_USER, "user.uid", "");
        assertEquals(phone, SPUtil.getString(SPUtil.SP_USER, "user.phone", ""));
        assertEquals(server().token(uid), SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
    }

    /**
     * The captcha dialog is a child fragment of the container screen, tagged "codeDialog". The
     * wait holds until the server has issued a captcha for the phone and the dialog's image has a
     * drawable, so the answer typed next matches the current image.
     */
    private DialogFragment captcha(FragmentActivity activity, String phone) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        DialogFragment captcha = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("codeDialog");
        waitFor("captcha image", () -> server().captcha(phone) != null
                && ((ImageView) captcha.getDialog().findViewById(R.id.captcha_image)).getDrawable() != null);
        return captcha;
    }

    /** Rules: a malformed phone is refused; an unknown phone (3) gets no SMS; the back button closes the screen. */
    @Test
    public void forgetRefusesBadAndUnknownPhonesAndGoesBack() {
        // Opens the forgotten-password screen directly, prefilled with a phone starting with 2,
        // which the screen refuses as malformed.
        FragmentActivity forget = launch(SettingDetailActivity.class, new Intent(app(), SettingDetailActivity.class)
                .putExtra("type", 10).putExtra("telPhone", "23800000000").putExtra("changePwdType", 0));
        click(screen(forget), R.id.forget_password_next);
        assertEquals("验证码发送失败，请输入正确的手机号", toast());
        String phone = "13712349999";
        // 13712349999 is never registered: the captcha still shows, but the server sends no SMS
        // and keeps no code for it.
        type(screen(forget), R.id.forget_tel, phone);
        click(screen(forget), R.id.forget_password_next);
        DialogFragment captcha = captcha(forget, phone);
        ((TextView) captcha.getDialog().findViewById(R.id.captcha_code)).setText(server().captcha(phone));
        click(captcha, R.id.dialog_confirm);
        waitForToast("获取短信失败，请稍后再试...");
        assertNull(server().smsCode(phone));
        // The navigation back button finishes the activity.
        click(screen(forget), R.id.navigationBack);
        assertTrue(forget.isFinishing());
    }
}

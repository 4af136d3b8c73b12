/*
 * Drives the SMS-code login tab of LoginActivity against the test server: typing a phone,
 * answering the captcha dialog, receiving the SMS, watching the resend countdown and logging in.
 * Rx computation timers are routed to a TestScheduler that the tests move by hand, so the 60-step
 * countdown runs without real waiting. openLogin installs that clock before the activity exists
 * and rxClockOff removes it after each test. The helpers tab, captcha and codeButton look their
 * views up again on every call, so they keep working after the activity is recreated.
 */
package com.norberex.partner.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.ui.fragment.LoginWithCodeFragment;
import com.norberex.partner.ui.fragment.LoginWithPasswordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginCodeTest extends AppTest {
    /** Clock of the Rx timers (the get-code countdown), moved by the tests. */
    private final TestScheduler rxClock = new TestScheduler();
    private LoginActivity login;
    private Fragment codeTab;

    @Before
    public void openLogin() {
        // Set before launch so that any timer the activity or its fragments create on the
        // computation scheduler runs on rxClock from the start.
        RxJavaHooks.setOnComputationScheduler(s -> rxClock);
        login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("requestCode", 0));
        codeTab = tab(LoginWithCodeFragment.class);
    }

    @After
    public void rxClockOff() {
        RxJavaHooks.setOnComputationScheduler(null);
    }

    private Fragment tab(Class<?> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Null both when no fragment has the tag codeDialog and when one does but is no longer added,
     * so assertNull(captcha()) passes once the dialog is dismissed.
     */
    private DialogFragment captcha() {
        Fragment f = codeTab.getChildFragmentManager().findFragmentByTag("codeDialog");
        return f != null && f.isAdded() ? (DialogFragment) f : null;
    }

    /** Lets the countdown run second by second, as the user waits. */
    private void tick(int seconds) {
        // Moving one second at a time, with idle after each step, lets the main thread show each
        // second's label before the next tick; from 60, tick(59) leaves 1.
        for (int i = 0; i < seconds; i++) {
            rxClock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
    }

    private String codeButton() {
        return text(codeTab.getView(), R.id.login_with_code_get_code);
    }

    /** Asks for an SMS code: get-code, the captcha from the server's image, confirm. */
    private void requestSms(String phone) {
        type(codeTab.getView(), R.id.login_with_code_et_phone, phone);
        click(codeTab.getView(), R.id.login_with_code_get_code);
        // Waits for the captcha the server issued for this phone and for the dialog's image to
        // have a drawable.
        waitFor("captcha image", () -> server().captcha(phone) != null
                && ((ImageView) captcha().getDialog().findViewById(R.id.captcha_image)).getDrawable() != null);
        ((TextView) captcha().getDialog().findViewById(R.id.captcha_code)).setText("wrong");
        click(captcha(), R.id.dialog_confirm);
        waitForToast("图形验证码错误");
        assertNull(server().smsCode(phone));
        ((TextView) captcha().getDialog().findViewById(R.id.captcha_code)).setText(server().captcha(phone));
        click(captcha(), R.id.dialog_confirm);
        waitForToast("短信已发出，请注意查收！");
        assertNull(captcha());
        // triggerActions runs whatever is due at the current virtual time without moving the
        // clock, so the countdown shows its full 60.
        rxClock.triggerActions();
        idle();
    }

    /** The phone is mirrored to the password tab; captcha, SMS, 60 s countdown; code login registers the new phone. */
    @Test
    public void codeLoginRegistersNewPhone() {
        String phone = "13712340001";
        requestSms(phone);
        assertEquals(phone, text(tab(LoginWithPasswordFragment.class).getView(), R.id.login_with_password_account));
        assertNotNull(server().smsCode(phone));
        // Right after the SMS the button shows 60 and cannot be clicked; 59 ticks bring it to 1,
        // and the 60th restores the get-code label and clickability.
        assertEquals("重新获取(60)", codeButton());
        assertFalse(codeTab.getView().findViewById(R.id.login_with_code_get_code).isClickable());
        tick(59);
        assertEquals("重新获取(1)", codeButton());
        tick(1);
        assertEquals("获取验证码", codeButton());
        assertTrue(codeTab.getView().findViewById(R.id.login_with_code_get_code).isClickable());

        type(codeTab.getView(), R.id.login_with_code_et_code, server().smsCode(phone));
        ((CheckBox) codeTab.getView().findViewById(R.id.user_agreement)).setChecked(true);
        click(codeTab.getView(), R.id.login_with_code);
        waitFor("login closes", login::isFinishing);
        // The stored uid is the key for the server's token below, and the stored token must equal
        // that token unchanged.
        String uid = SPUtil.getString(SPUtil.SP_USER, "user.uid", "");
        assertEquals(phone, SPUtil.getString(SPUtil.SP_USER, "user.phone", ""));
        assertEquals(server().token(uid), SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
    }

    /** The captcha shown survives a rotation: it shows the phone's image, and its confirm sends the SMS. */
    @Test
    public void captchaSurvivesRotation() {
        String phone = "13712340006";
        type(codeTab.getView(), R.id.login_with_code_et_phone, phone);
        click(codeTab.getView(), R.id.login_with_code_get_code);
        waitFor("captcha", () -> server().captcha(phone) != null);
        String first = server().captcha(phone);
        // recreate gives a new activity, so codeTab is looked up again; the old reference would
        // point at the destroyed one.
        login = recreate(login);
        codeTab = tab(LoginWithCodeFragment.class);
        // The restored dialog asks the server again: the captcha must differ from the first one,
        // and its image must show before it is answered.
        waitFor("new captcha image", () -> !first.equals(server().captcha(phone)) && captcha() != null
                && ((ImageView) captcha().getDialog().findViewById(R.id.captcha_image)).getDrawable() != null);
        ((TextView) captcha().getDialog().findViewById(R.id.captcha_code)).setText(server().captcha(phone));
        click(captcha(), R.id.dialog_confirm);
        waitForToast("短信已发出，请注意查收！");
        assertNotNull(server().smsCode(phone));
    }

    /** Rules: the phone typed on the password tab shows on the code tab; get-code wants a phone of 11 digits starting with 1; a wrong SMS code (code 0) stops the countdown and frees the button. */
    @Test
    public void phoneChecksAndWrongSmsCode() {
        click(codeTab.getView(), R.id.login_with_code_get_code);
        assertEquals("验证码发送失败，请输入手机号", toast());
        click(codeTab.getView(), R.id.registered);
        // Typed on the password tab, the number is mirrored to the code tab; it starts with 2, so
        // get-code refuses it.
        type(tab(LoginWithPasswordFragment.class).getView(), R.id.login_with_password_account, "23800000000");
        assertEquals("23800000000", text(codeTab.getView(), R.id.login_with_code_et_phone));
        click(codeTab.getView(), R.id.login_with_code_get_code);
        assertEquals("验证码发送失败，请输入正确的手机号", toast());
        // Clears the recorded toasts so the same message asserted next can only come from the
        // following click.
        ShadowToast.reset();
        // Ten digits, one short of eleven, is refused too, and no captcha dialog opens.
        type(codeTab.getView(), R.id.login_with_code_et_phone, "1380000000");
        click(codeTab.getView(), R.id.login_with_code_get_code);
        assertEquals("验证码发送失败，请输入正确的手机号", toast());
        assertNull(captcha());

        String phone = "13712340002";
        requestSms(phone);
        tick(10);
        assertEquals("重新获取(50)", codeButton());
        type(codeTab.getView(), R.id.login_with_code_et_code, "99999");
        ((CheckBox) codeTab.getView().findViewById(R.id.user_agreement)).setChecked(true);
        click(codeTab.getView(), R.id.login_with_code);
        // The wrong code resets the button at once; ten more ticks with the label unchanged show
        // the countdown itself stopped, and the screen stays open.
        waitForToast("短信验证码错误");
        assertEquals("获取验证码", codeButton());
        tick(10);
        assertEquals("获取验证码", codeButton());
        assertFalse(login.isFinishing());
    }
}

package com.norberex.partner.ui;

import android.view.View;

import com.belnenia.jtools.utils.AeroGearCrypto.AsymmetricEncryption;
import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    /** A release with a token the server no longer accepts (513) asks to log in again, opens login and logs out. */
    @Test
    public void expiredTokenAsksToLogInAgainAndLogsOut() {
        login("13900000000", "654321");
        // the account logs in on another device: the server issues a new token
        post("userAction.do?method=doLogon", "telephone=" + encode(AsymmetricEncryption.encrypt("13900000000"))
                + "&password=" + encode(AsymmetricEncryption.encrypt("654321")) + "&userinfo=");
        int released = server().demands().size();

        NeedSendActivity send = launch(NeedSendActivity.class);
        View form = send.findViewById(android.R.id.content);
        type(form, R.id.productName, "会话过期");
        type(form, R.id.userName, "李四");
        type(form, R.id.userTel, "13900000000");
        click(form, R.id.navigationRightTitle);
        waitFor("logout", () -> !app().isLogin());

        assertTrue(ShadowToast.showedToast("请重新登录!"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
        assertEquals(released, server().demands().size());
    }

    /** Rule: a login or a token update whose token can't be decrypted is refused with a toast, and no login is left behind. */
    @Test
    public void undecryptableTokenIsRefused() {
        app().setUser(new User().setUid("u1").setUserid("1").setToken("plain"), () -> fail("logged in"));
        waitForToast("登录失败，请重试");
        assertFalse(app().isLogin());
        assertEquals("", app().getCurrentUser().getToken());

        login("13800000000", "123456");
        String token = SPUtil.getString(SPUtil.SP_USER, "user.token", "");
        app().setUserIdToken("u2", "plain", () -> fail("updated"));
        waitForToast("登录信息更新失败，请重新登录");
        assertEquals(token, SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
    }
}

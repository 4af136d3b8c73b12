package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norberex.partner.AppContext;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTest {

    private View openMeTab() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.nav_item_me));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the start's permission request
        }
        return main.findViewById(R.id.main_container);
    }

    /** Starts the app object anew, as after a restart: AppContext.onCreate reads the saved login. */
    private static AppContext restartApp() throws Exception {
        AppContext restarted = new AppContext();
        Method attach = AppContext.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, RuntimeEnvironment.getApplication().getBaseContext());
        restarted.onCreate();
        return restarted;
    }

    /** 马上登录 opens login; feedback, settings and about open their screens; rate opens the market. */
    @Test
    public void meTabOpensLoginRowsAndMarket() {
        View me = openMeTab();
        Activity main = (Activity) me.getContext();
        assertEquals("马上登录", text(me, R.id.userTel));
        click(me, R.id.userTel);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] rows = {R.id.feedback, R.id.setting, R.id.aboutUs};
        String[] titles = {"用户反馈", "设置", "关于" + main.getString(R.string.app_name)};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            Activity detail = launchNext(main);
            assertTrue(detail instanceof SettingDetailActivity);
            assertEquals(titles[i], text(detail.findViewById(R.id.container), R.id.navigationTitle));
        }
        click(me, R.id.evaluate);
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Login kept by SPUtil: after a restart the saved user is logged in again with the same
     * token and the me tab shows the phone; a tap then opens nothing. After logout a restart stays
     * logged out.
     */
    @Test
    public void savedLoginSurvivesRestart() throws Exception {
        User user = login("13900000000", "654321");
        AppContext restarted = restartApp();
        assertTrue(restarted.isLogin());
        assertEquals(user.getToken(), restarted.getCurrentUser().getToken());
        assertEquals(user.getUserid(), restarted.getCurrentUser().getUserid());
        View me = openMeTab();
        assertEquals("13900000000", text(me, R.id.userTel));
        click(me, R.id.userTel);
        assertNull(shadowOf((Activity) me.getContext()).getNextStartedActivity());

        restarted.loginOut();
        assertFalse(restartApp().isLogin());
        assertEquals("马上登录", text(openMeTab(), R.id.userTel));
    }
}

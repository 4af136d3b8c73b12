/*
 * Exercises MainActivity's start-up and bottom navigation: the three tabs, the two type lists it
 * caches in SPUtil, switching tabs by tap and by EventBus, and the double back that leaves. The
 * last test swaps the Rx computation scheduler for a TestScheduler so the 1 s start-up countdown
 * can be halted one millisecond short. The hook is reset in finally, so a failed assertion does
 * not leave it in place for later tests.
 */
package com.norberex.partner.ui;

import android.Manifest;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.ui.fragment.MeTabFragment;
import com.norberex.partner.ui.upApp.UpAppLogDialogFragment;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** The bottom bar shows, both tab lists are fetched and cached, back twice leaves. */
    @Test
    public void startShowsTabsCachesTypeListsAndLeavesOnSecondBack() {
        MainActivity main = launch(MainActivity.class);
        // texts joins the bar's labels, each followed by a newline.
        assertEquals("首页\n供需广场\n我的\n", texts(main.findViewById(R.id.fag_nav)));
        waitFor("tab lists", () -> !SPUtil.getString("getTypeList_other", "").isEmpty()
                && !SPUtil.getString("getTypeList_need", "").isEmpty());
        assertTrue(SPUtil.getString("getTypeList_other", "").contains("数据服务"));
        assertTrue(SPUtil.getString("getTypeList_need", "").contains("金融"));

        // The clock moves 3000 ms before the first back; the second back follows with no time
        // passing, and only it finishes the activity.
        advance(3000);
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_exit_tips), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Rule: a tap on a tab shows its page and hides the others; main_tab_change selects tabs 0-2 and ignores others. */
    @Test
    public void tabsSwitchByTapAndByEvent() {
        MainActivity main = launch(MainActivity.class);
        FragmentManager pages = main.getSupportFragmentManager();
        click(main.findViewById(R.id.nav_item_news));
        assertTrue(pages.findFragmentByTag("nav_news").isVisible());
        assertTrue(pages.findFragmentByTag("nav_home").isHidden());
        click(main.findViewById(R.id.nav_item_me));
        assertTrue(pages.findFragmentByTag("nav_me") instanceof MeTabFragment);
        assertTrue(pages.findFragmentByTag("nav_news").isHidden());

        // Posting 0 selects the home tab and hides me; posting 3, outside 0 to 2, leaves the
        // selection as it was.
        EventBus.getDefault().post(0, "com.norberex.partner.main_tab_change");
        idle();
        assertTrue(main.findViewById(R.id.nav_item_home).isSelected());
        assertTrue(pages.findFragmentByTag("nav_home").isVisible());
        assertTrue(pages.findFragmentByTag("nav_me").isHidden());
        EventBus.getDefault().post(3, "com.norberex.partner.main_tab_change");
        idle();
        assertTrue(main.findViewById(R.id.nav_item_home).isSelected());
        assertFalse(main.findViewById(R.id.nav_item_me).isSelected());
    }

    /** Rule: with storage granted, the start-up update check waits for the 1 s countdown (RxUtils) to end. */
    @Test
    public void startUpCheckWaitsForTheCountdown() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            // Storage permissions are granted before launch, as the countdown rule is checked for
            // that case.
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity main = launch(MainActivity.class);
            // 999 ms is one short of the 1 s countdown: the home list fills with 5 items, yet no
            // dialog may show.
            clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
            idle();
            // the home tab's own version check and three more calls are answered meanwhile
            RecyclerView home = main.getSupportFragmentManager().findFragmentByTag("nav_home").getView()
                    .findViewById(R.id.recyclerView);
            waitFor("home", () -> home.getAdapter().getItemCount() == 5);
            assertNull(dialog(main));
            // The last millisecond ends the countdown, and only then does the update-log dialog
            // appear.
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
            idle();
            waitFor("update log", () -> dialog(main) instanceof UpAppLogDialogFragment);
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
    }
}

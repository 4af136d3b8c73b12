package com.norberex.partner.ui;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** J1: the bottom bar shows, both tab lists are fetched and cached, back twice leaves. */
    @Test
    public void startShowsTabsCachesTypeListsAndLeavesOnSecondBack() {
        MainActivity main = launch(MainActivity.class);
        assertEquals("首页\n供需广场\n我的\n", texts(main.findViewById(R.id.fag_nav)));
        waitFor("tab lists", () -> !SPUtil.getString("getTypeList_other", "").isEmpty()
                && !SPUtil.getString("getTypeList_need", "").isEmpty());
        assertTrue(SPUtil.getString("getTypeList_other", "").contains("数据服务"));
        assertTrue(SPUtil.getString("getTypeList_need", "").contains("金融"));

        advance(3000);
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_exit_tips), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

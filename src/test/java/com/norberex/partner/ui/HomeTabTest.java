package com.norberex.partner.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.base.BaseURL;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie.CookieResulte;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import org.junit.Test;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout.RefreshStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTest {
    private MainActivity main;
    private Fragment home;
    private RecyclerView list;
    private BGARefreshLayout refresh;

    /** Starts the app on the home tab; with loaded, waits for banners, three groups and demands. */
    private void start(boolean loaded) {
        main = launch(MainActivity.class);
        home = main.getSupportFragmentManager().findFragmentByTag("nav_home");
        list = home.getView().findViewById(R.id.recyclerView);
        refresh = home.getView().findViewById(R.id.refreshLayout);
        if (loaded) {
            waitFor("home groups", () -> list.getAdapter().getItemCount() == 5);
        }
    }

    /** The home list's row at the position, scrolled into view. */
    private View row(int position) {
        list.scrollToPosition(position);
        advance(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String extras(Intent intent) {
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("id") + " "
                + intent.getIntExtra("type", -1);
    }

    /** After the version check the banners, platform groups 1-3 and the demand group show; taps open them. */
    @Test
    public void homeShowsGroupsAndOpensThem() {
        start(true);
        assertEquals("1", SPUtil.getString("versionControl", "versionCode", ""));
        assertTrue(texts(row(1)).startsWith("信息流\n星河信息流\n"));
        assertEquals("代理", text(row(2), R.id.groupName));
        assertEquals("其他", text(row(3), R.id.groupName));
        assertTrue(texts(row(4)).startsWith("需求\n"));

        click(row(1), R.id.groupName);
        Intent intent = next();
        assertEquals(".ui.ChannelsActivity 2 1", extras(intent));
        assertEquals("信息流", intent.getStringExtra("name"));
        click(row(3), R.id.itemGroupBottom);
        assertEquals(".ui.SettingDetailActivity null 0", extras(next()));
        click(((RecyclerView) row(2).findViewById(R.id.loanGroupView)).getChildAt(1));
        assertEquals(".ui.ChannelDetailsActivity 202 257", extras(next()));
        click(((RecyclerView) row(4).findViewById(R.id.loanGroupView)).getChildAt(0));
        assertEquals(".ui.ChannelDetailsActivity 601 260", extras(next()));

        BGABanner banner = row(0).findViewById(R.id.banner); // a tap opens the page shown (it autoplays)
        banner.setCurrentItem(0);
        banner.getItemView(0).performClick();
        intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.partner.example/join.html", intent.getDataString());
        banner.setCurrentItem(1);
        banner.getItemView(1).performClick();
        assertEquals(".ui.ChannelDetailsActivity 101 257", extras(next()));

        click(row(4), R.id.groupName);
        assertTrue(main.findViewById(R.id.nav_item_news).isSelected());
        assertTrue(home.isHidden());
    }

    /** Tapping 首页 again scrolls a scrolled list to the top; a second tap within 1 s, or a tap at the top, refreshes. */
    @Test
    public void reselectScrollsUpThenRefreshes() {
        start(true);
        View tab = main.findViewById(R.id.nav_item_home);
        row(4);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        click(tab);
        advance(20);
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(RefreshStatus.IDLE, refresh.getCurrentRefreshStatus());
        advance(500);
        tab.performClick();
        assertEquals(RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
        waitFor("refresh end", () -> refresh.getCurrentRefreshStatus() == RefreshStatus.IDLE);

        advance(1100);
        tab.performClick();
        assertEquals(RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
        waitFor("refresh end", () -> refresh.getCurrentRefreshStatus() == RefreshStatus.IDLE);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** Without a network the home tab shows the no-network state, a failed load the error state; retry loads. */
    @Test
    public void noNetworkAndFailureShowStatesWithRetry() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        start(false);
        waitFor("version check", () -> !SPUtil.getString("versionControl", "versionCode", "").isEmpty());
        idle();
        assertEquals(main.getString(R.string.error_view_network_error) + "\n", texts(list));

        shadowOf(cm).setActiveNetworkInfo(connected);
        RxRetrofitApp.init(app(), "http://127.0.0.1:1/PartnerService/");
        click(list, R.id.img_error_layout);
        waitForToast(main.getString(R.string.error_please_try_again_later));
        assertEquals(main.getString(R.string.error_view_load_error) + "\n", texts(list));

        RxRetrofitApp.init(app(), BaseURL.API_URL);
        click(list, R.id.img_error_layout);
        waitFor("home groups", () -> list.getAdapter().getItemCount() == 5);
    }

    /** A failed version check still loads the home page; a failed demand list ends the refresh with the error. */
    @Test
    public void failedVersionCheckOrDemandListEndsLoading() {
        start(true); // the banners, groups and demands are cached for 5 s
        RxRetrofitApp.init(app(), "http://127.0.0.1:1/PartnerService/");
        start(false);
        waitFor("home groups from the cache", () -> list.getAdapter().getItemCount() == 5);

        CookieDbUtil.getInstance().saveCookie(new CookieResulte("platformAction.do?method=getDemandList", "{}", 1L));
        refresh.beginRefreshing();
        waitForToast(main.getString(R.string.error_please_try_again_later));
        assertEquals(RefreshStatus.IDLE, refresh.getCurrentRefreshStatus());
    }

    /**
     * Rule: the cached requests (banners, platform index, demands: 5 s) answer a pull to refresh
     * from the cache while fresh, without the network; once stale they go to the network.
     */
    @Test
    public void pullToRefreshUsesFreshCacheThenNetwork() throws InterruptedException {
        start(true);
        RxRetrofitApp.init(app(), "http://127.0.0.1:1/PartnerService/");
        refresh.beginRefreshing();
        waitFor("refresh end", () -> refresh.getCurrentRefreshStatus() == RefreshStatus.IDLE);
        assertNull(toast());
        assertEquals(5, list.getAdapter().getItemCount());

        Thread.sleep(5000); // the cache keeps wall-clock times
        refresh.beginRefreshing();
        waitForToast(main.getString(R.string.error_please_try_again_later));
        assertEquals(RefreshStatus.IDLE, refresh.getCurrentRefreshStatus());
        assertEquals("信息流", text(row(1), R.id.groupName));
    }
}

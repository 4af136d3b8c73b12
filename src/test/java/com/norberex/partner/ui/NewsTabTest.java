/*
 * Covers the demand square tab of MainActivity and the 其他 screen of SettingDetailActivity, which
 * both show a strip of type titles over a ViewPager of lists. The titles come from the type lists
 * MainActivity caches in SPUtil, so demandTab waits for that cache before opening the tab. The
 * helpers page, list and names read a page's list through the pager's adapter, and tapRow scrolls
 * a row into view before clicking it. Tests point the server address out of reach, clear
 * connectivity or seed the response cache to show how pages behave without network or with cached
 * data.
 */
package com.norberex.partner.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnenia.jtools.utils.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norberex.partner.AppContext;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie.CookieResulte;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTabTest extends AppTest {

    /** Starts the app and taps 供需广场 once the tab lists are cached; gives the tab's root view. */
    private View demandTab(MainActivity main) {
        // The tab's titles are built from the cached need list, so it must be present before the
        // tap.
        waitFor("tab lists", () -> !SPUtil.getString("getTypeList_need", "").isEmpty());
        click(main.findViewById(R.id.nav_item_news));
        return main.getSupportFragmentManager().findFragmentByTag("nav_news").getView();
    }

    private static Fragment page(View tab, int index) {
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // The cast holds because the pager's items are fragments; list then reads the page's view,
        // so the page must already have one.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static RecyclerView list(View tab, int index) {
        return page(tab, index).getView().findViewById(R.id.recyclerView);
    }

    /** The names the page's list holds. */
    private static String names(View tab, int index) {
        // An empty list gives an empty string; an item that is not a ChannelEntity would fail the
        // cast.
        StringBuilder names = new StringBuilder();
        for (Object item : ((BaseQuickAdapter<?, ?>) list(tab, index).getAdapter()).getData()) {
            names.append(((ChannelEntity) item).getPlatformname()).append(' ');
        }
        return names.toString().trim();
    }

    private void waitForNames(View tab, int index, String startsWith) {
        // A prefix match, since load-more may append further names to the same page.
        waitFor("page " + index, () -> names(tab, index).startsWith(startsWith));
    }

    /** Taps the list's row at the adapter position (0 is the list's head view). */
    private void tapRow(RecyclerView list, int position) {
        // The row must be scrolled to and laid out, which advance(20) allows; otherwise
        // findViewHolderForAdapterPosition returns null and the click fails.
        list.scrollToPosition(position);
        advance(20);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * 供需广场 shows 全部 and the cached demand types as tabs, each with its demands; a title tap
     * switches page and the strip follows; a demand opens its details.
     */
    @Test
    public void demandSquareListsDemandsByTypeAndOpensDetails() {
        MainActivity main = launch(MainActivity.class);
        View tab = demandTab(main);
        View strip = tab.findViewById(R.id.magicIndicator);
        assertEquals("供需广场", text(tab, R.id.navigationTitle));
        assertEquals("全部\n金融\n电商\n游戏\n教育\n", texts(strip));
        // Clearing the 其他 list and posting GET_TAB with 1 makes that list be fetched again; the
        // demand strip is unchanged afterwards.
        SPUtil.putString("getTypeList_other", "");
        EventBus.getDefault().post(1, "GET_TAB");
        waitFor("其他's tab list", () -> !SPUtil.getString("getTypeList_other", "").isEmpty());
        assertEquals("全部\n金融\n电商\n游戏\n教育\n", texts(strip));
        waitForNames(tab, 0, "信用卡推广 小额贷款获客 理财产品拉新 服饰店铺引流");

        click(findText(strip, "电商"));
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // 电商 is the third title, after 全部 and 金融, so the pager moves to index 2 and that title
        // takes the text_content color.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(ContextCompat.getColor(main, R.color.text_content), findText(strip, "电商").getCurrentTextColor());
        waitForNames(tab, 2, "服饰店铺引流 美妆新品推广 生鲜电商拉新");
        assertEquals(3, names(tab, 2).split(" ").length);

        // Position 2 is the second demand, because position 0 is the head view; its details open
        // as a demand with id 605.
        tapRow(list(tab, 2), 2);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("605", details.getStringExtra("id"));
        assertEquals(ChannelDetailsActivity.TYPE_DEMAND, details.getIntExtra("type", 0));
    }

    /** After a rotation 供需广场 keeps one page per tab, each page with its own type's demands. */
    @Test
    public void rotationKeepsOnePagePerTab() {
        MainActivity main = launch(MainActivity.class);
        View tab = demandTab(main);
        click(findText(tab.findViewById(R.id.magicIndicator), "电商"));
        waitForNames(tab, 2, "服饰店铺引流 美妆新品推广 生鲜电商拉新");
        RxRetrofitApp.init(app(), "http://127.0.0.1:1/PartnerService/"); // the pages come back from the caches
        main = recreate(main);
        click(main.findViewById(R.id.nav_item_news));
        View again = main.getSupportFragmentManager().findFragmentByTag("nav_news").getView();
        ViewPager pager = again.findViewById(R.id.viewPager);
        // Five pages, 全部 plus the four types, and the page selected before the rotation is still
        // current.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        waitForNames(again, 2, "服饰店铺引流 美妆新品推广 生鲜电商拉新");
    }

    /** Rule: tapping 供需广场 again before its tabs have come does nothing. */
    @Test
    public void reselectBeforeTabsComeDoesNothing() {
        // With the server unreachable the tabs never arrive, so the second tap meets a tab without
        // titles and must leave it shown.
        RxRetrofitApp.init(app(), "http://127.0.0.1:1/PartnerService/");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.nav_item_news));
        click(main.findViewById(R.id.nav_item_news));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("nav_news").isVisible());
    }

    /**
     * 其他 (settings-detail type 0) whose tab list is missing: without network it shows the error,
     * a tap then fetches the list; its tabs list the type-3 platforms, which open as supplies.
     */
    @Test
    public void otherFetchesMissingTabsWithRetryAndOpensSupply() {
        MainActivity main = launch(MainActivity.class);
        waitFor("tab lists", () -> !SPUtil.getString("getTypeList_other", "").isEmpty());
        // The 其他 list is removed from the cache and the active network cleared, so the screen can
        // only show its error; the saved network is put back before the retry.
        SPUtil.putString("getTypeList_other", "");
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity other = launch(SettingDetailActivity.class,
                new Intent(AppContext.context, SettingDetailActivity.class).putExtra("type", 0));
        View tab = other.findViewById(R.id.container);
        assertEquals("其他", text(tab, R.id.navigationTitle));
        assertTrue(texts(tab.findViewById(R.id.emptyLayout)).contains("网络连接失败，点击重试"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The tap on the error image fetches the list; once the titles show, the error layout is
        // gone.
        click(tab, R.id.img_error_layout);
        View strip = tab.findViewById(R.id.magicIndicator);
        waitFor("tabs", () -> texts(strip).equals("全部\n数据服务\n营销工具\n培训咨询\n"));
        assertEquals(View.GONE, tab.findViewById(R.id.emptyLayout).getVisibility());
        waitForNames(tab, 0, "数据魔方 洞察分析 智投助手 创意工坊 增长学院 营销顾问团");

        // Position 1 is the first platform, again after the head view, and it opens as a supply.
        tapRow(list(tab, 0), 1);
        Intent supply = shadowOf(other).getNextStartedActivity();
        assertEquals("301", supply.getStringExtra("id"));
        assertEquals(ChannelDetailsActivity.TYPE_SUPPLY, supply.getIntExtra("type", 0));
    }

    /**
     * A page shows its cached first page before it loads; load-more appends the next page and a
     * short page ends it; refresh starts again from the first page.
     */
    @Test
    public void cachedFirstPageThenLoadMoreToTheEndAndRefresh() {
        // Seeds the response cache with a single item that page 1 shows before the server's answer
        // replaces it.
        CookieDbUtil.getInstance().saveCookie(new CookieResulte("platformAction.do?method=getDemandList21",
                "{\"items\":[{\"demandid\":\"1\",\"demandname\":\"缓存需求\"}],\"nextpagetoken\":\"1\",\"pagesize\":10}", 0));
        MainActivity main = launch(MainActivity.class);
        View tab = demandTab(main);
        assertEquals("缓存需求", names(tab, 1));
        click(findText(tab.findViewById(R.id.magicIndicator), "金融"));
        waitForNames(tab, 1, "信用卡推广 小额贷款获客 理财产品拉新");

        click(findText(tab.findViewById(R.id.magicIndicator), "全部"));
        // The first page holds 10 items; scrolling to its end loads 2 more, 12 in all, and that
        // short page ends the list with the no-more footer.
        waitFor("first page", () -> names(tab, 0).split(" ").length == 10);
        RecyclerView all = list(tab, 0);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitFor("second page", () -> names(tab, 0).split(" ").length == 12);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        advance(20);
        assertTrue(texts(all).contains("没有更多数据了"));
        assertTrue(names(tab, 0).endsWith("职业考证获客 语言培训推广"));

        // Refreshing from the top loads the first page again, so the list drops back to 10.
        all.scrollToPosition(0);
        advance(20);
        ((BGARefreshLayout) page(tab, 0).getView().findViewById(R.id.refreshLayout)).beginRefreshing();
        waitFor("refreshed", () -> names(tab, 0).split(" ").length == 10);
    }
}

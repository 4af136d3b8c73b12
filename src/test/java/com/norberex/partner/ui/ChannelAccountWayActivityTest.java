/*
 * Drives the open-account-way screen through its intent extras and checks its two agent-grade
 * pages, its title strip, the self-help button and the empty and end-of-list states. open builds
 * the same intent the details screen sends, page takes a page's RecyclerView out of the pager
 * adapter's fragment, and companies joins the names a page lists once it has loaded. Each test
 * opens its own activity. The self-help test logs in between two clicks, so the same button first
 * leads to login and then to the dialog.
 */
package com.norberex.partner.ui;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norberex.partner.AppContext;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.dialogs.SelfHelpOpenDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelAccountWayActivityTest extends AppTest {

    /** Opens the screen as ChannelAccountWayActivity.show does (the details' 开户推广 button). */
    private ChannelAccountWayActivity open(String platformId, String isZiZhu) {
        // The platform id and the self-help flag travel as string extras; a flag of "0" leaves the
        // right-hand title empty, as the self-help test checks.
        return launch(ChannelAccountWayActivity.class, new Intent(AppContext.context, ChannelAccountWayActivity.class)
                .putExtra("id", platformId).putExtra("isZiZhu", isZiZhu));
    }

    private static RecyclerView page(ChannelAccountWayActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The list is read from the fragment the adapter gives for the index, so that fragment's
        // view must already exist when this is called, or getView is null.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerView);
    }

    /** The company names a page lists, once its answer has come. */
    private String companies(ChannelAccountWayActivity activity, int index) {
        RecyclerView list = page(activity, index);
        // The count includes the load-more footer, so a page with one company plus its footer, as
        // on platform 108, already passes the wait.
        waitFor("page " + index, () -> list.getAdapter().getItemCount() > 1);
        StringBuilder names = new StringBuilder();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // getData holds only the entities and not the footer, so each item casts to
            // ChannelEntity; two entities give "华信传媒 优创广告" once the trailing space is trimmed.
            names.append(((ChannelEntity) item).getPlatformname()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * 核心代理 / 二级代理 list the platform's agent companies by grade; the title strip follows the
     * pager and a title tap switches page; an item opens that company.
     */
    @Test
    public void tabsListAgentsByGradeAndOpenCompany() {
        ChannelAccountWayActivity activity = open("101", "1");
        View strip = activity.findViewById(R.id.magicIndicator);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("开户方式", text(activity.getWindow().getDecorView(), R.id.navigationTitle));
        // The strip's texts come one per line with a trailing newline, in page order: index 0 is
        // the core-agent grade and index 1 the second-level grade.
        assertEquals("核心代理\n二级代理\n", texts(strip));
        assertEquals("华信传媒 优创广告", companies(activity, 0));
        assertEquals("博远营销 天拓数字", companies(activity, 1));

        // The selected title is drawn in main_red and whole colour ints are compared, so after the
        // tap the old title must differ, and after setCurrentItem(0) the colour must follow the
        // pager back.
        int selected = ContextCompat.getColor(activity, R.color.main_red);
        assertEquals(selected, findText(strip, "核心代理").getCurrentTextColor());
        click(findText(strip, "二级代理"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, findText(strip, "二级代理").getCurrentTextColor());
        assertTrue(selected != findText(strip, "核心代理").getCurrentTextColor());
        // Moving the pager in code rather than by a tap shows that the strip tracks the pager
        // itself; idle lets the page-change callbacks run before the colour is read.
        pager.setCurrentItem(0);
        idle();
        assertEquals(selected, findText(strip, "核心代理").getCurrentTextColor());

        // The first company of the second page must start the details screen for entity 503 in
        // organization mode; the intent is taken from the shadow rather than from a started
        // screen.
        page(activity, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent company = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("503", company.getStringExtra("id"));
        assertEquals(ChannelDetailsActivity.TYPE_ORGANIZATION, company.getIntExtra("type", 0));
    }

    /** 自助 needs login, then shows the platform's open-account contacts; without iszizhu there is no 自助. */
    @Test
    public void selfHelpNeedsLoginAndShowsContacts() {
        ChannelAccountWayActivity activity = open("101", "1");
        View selfHelp = activity.findViewById(R.id.navigationRightTitle);
        assertEquals("自助", ((android.widget.TextView) selfHelp).getText().toString());
        // Before login the tap only starts the login screen and opens no dialog.
        click(selfHelp);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialog(activity));

        login("13800000000", "123456");
        click(selfHelp);
        // The dialog appears only after its data answer arrives, hence the wait rather than a
        // direct check.
        waitFor("self-help dialog", () -> dialog(activity) instanceof SelfHelpOpenDialog);
        String shown = texts(dialog(activity).getView());
        assertTrue(shown, shown.contains("自助开户：在官网注册账户并提交资质"));
        assertTrue(shown, shown.contains("400-801-0000") && shown.contains("90000101") && shown.contains("zizhu_101")
                && shown.contains("open101@p101.example") && shown.contains("http://open.p101.example"));

        // A second activity with flag "0" shows an empty right-hand title rather than no view, so
        // the text is compared with the empty string.
        ChannelAccountWayActivity none = open("102", "0");
        assertEquals("", text(none.getWindow().getDecorView(), R.id.navigationRightTitle));
    }

    /** A grade without agents (code 1028) shows 暂无数据; a short page ends load-more. */
    @Test
    public void emptyGradeShowsNoDataAndShortPageEndsLoadMore() {
        // Platform 108 has one company on the core page and none on the second; one item falls
        // short of a full page, so the first page shows the end-of-list footer while the second
        // shows the no-data state.
        ChannelAccountWayActivity activity = open("108", "0");
        assertEquals("博远营销", companies(activity, 0));
        RecyclerView second = page(activity, 1);
        waitFor("no agents", () -> texts(second).contains("暂无数据"));
        assertTrue(texts(page(activity, 0)).contains("没有更多数据了"));
    }
}

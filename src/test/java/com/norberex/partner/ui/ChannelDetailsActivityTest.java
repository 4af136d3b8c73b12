/*
 * Opens the details screen for each of the four detail types and checks what it lists, what its
 * bottom buttons say, and which screen or dialog they lead to. details launches with the same
 * extras the app sends and waits until the empty-state parent is gone or the empty layout reports
 * IS_DELETE, so every test reads a settled screen. shown flattens the adapter rows into text,
 * contact reads the contact dialog if it is up, and next takes the next intent the activity
 * started. Login state carries over within a test: the contact button leads to login first and to
 * the dialog after login.
 */
package com.norberex.partner.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnenia.jtools.utils.SPUtil;
import com.norberex.partner.AppContext;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.adapter.ChannelDetailsItemAdapter;
import com.norberex.partner.entity.resulte.ChannelDetailsItemEntity;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.dialogs.ContactInformationDialog;
import com.norberex.partner.widget.EmptyLayout;

import org.junit.Test;

import static com.norberex.partner.ui.ChannelDetailsActivity.TYPE_CHANNEL;
import static com.norberex.partner.ui.ChannelDetailsActivity.TYPE_DEMAND;
import static com.norberex.partner.ui.ChannelDetailsActivity.TYPE_ORGANIZATION;
import static com.norberex.partner.ui.ChannelDetailsActivity.TYPE_SUPPLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelDetailsActivityTest extends AppTest {

    /** Opens the details as ChannelDetailsActivity.show does and waits until they are shown. */
    private ChannelDetailsActivity details(String id, int type) {
        Intent intent = new Intent(AppContext.context, ChannelDetailsActivity.class)
                .putExtra("id", id).putExtra("title", "详情").putExtra("type", type);
        ChannelDetailsActivity activity = launch(ChannelDetailsActivity.class, intent);
        EmptyLayout empty = activity.findViewById(R.id.emptyView);
        // Either outcome ends the wait: a found id hides emptyViewParent, while an unknown id
        // leaves it visible with the delete state, so waiting only for GONE would hang on the
        // unknown-id test.
        waitFor("details " + id, () -> activity.findViewById(R.id.emptyViewParent).getVisibility() == View.GONE
                || empty.getErrorState() == EmptyLayout.IS_DELETE);
        return activity;
    }

    /** The rows of the details list: a section as "name\ncontent", a group as "name: platforms". */
    private static String shown(ChannelDetailsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        StringBuilder out = new StringBuilder();
        for (ChannelDetailsItemEntity row : ((ChannelDetailsItemAdapter) list.getAdapter()).getData()) {
            // Text rows become two lines, name then content; every other item type is read as a
            // platform group on one line, so a group with two platforms gives "代理业务: 锦程代理 启航渠道".
            if (row.getItemType() == ChannelDetailsItemEntity.TYPE_TEXT_NORMAL) {
                out.append(row.getName()).append('\n').append(row.getContent()).append('\n');
            } else {
                out.append(row.getGroupName()).append(':');
                for (ChannelEntity platform : row.getChannelEntities()) {
                    out.append(' ').append(platform.getPlatformname());
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    private static String text(ChannelDetailsActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private void click(ChannelDetailsActivity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The texts of the contact dialog the activity shows, or null. */
    private static String contact(ChannelDetailsActivity activity) {
        // Null when no dialog is up or the dialog is of another type, so assertNull checks that no
        // contact was shown.
        return dialog(activity) instanceof ContactInformationDialog ? texts(dialog(activity).getView()) : null;
    }

    private static Intent next(ChannelDetailsActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A platform shows its name and sections; 开户推广 opens the open-account way. */
    @Test
    public void platformShowsSectionsAndOpensAccountWay() {
        ChannelDetailsActivity activity = details("101", TYPE_CHANNEL);
        assertEquals("星河信息流", text(activity, R.id.changeTitle));
        // shown is rebuilt from the adapter data on each call, so every check reads the rows as
        // they are now.
        assertTrue(shown(activity).startsWith("平台基本介绍\n星河信息流是国内领先的信息流广告平台"));
        assertTrue(shown(activity).contains("开户说明\n首次开户预存1000元"));
        assertEquals("开户推广", text(activity, R.id.clickRight));
        click(activity, R.id.clickRight);
        Intent way = next(activity);
        assertEquals(ChannelAccountWayActivity.class.getName(), way.getComponent().getClassName());
        assertEquals("101", way.getStringExtra("id"));
        // The self-help flag reaches the way screen as the string "1", taken from the platform's
        // loaded details rather than from this test's extras.
        assertEquals("1", way.getStringExtra("isZiZhu"));
    }

    /**
     * A company shows its 信息流 and 代理 platform groups and its introduction; a group header
     * opens the company's platforms of that type, a platform its details; 联系我们 needs login.
     */
    @Test
    public void companyShowsPlatformGroupsAndContactNeedsLogin() {
        ChannelDetailsActivity activity = details("501", TYPE_ORGANIZATION);
        assertEquals("华信传媒", text(activity, R.id.changeTitle));
        String shown = shown(activity);
        assertTrue(shown, shown.startsWith("信息流业务: 星河信息流 云帆资讯 蓝鲸快读\n代理业务: 锦程代理 启航渠道\n"
                + "公司介绍\n华信传媒专注互联网广告代理3年"));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first child is the 信息流 group; its header opens the company's platforms in mode 2
        // with platformType "2".
        click(list.getChildAt(0), R.id.groupName);
        Intent channels = next(activity);
        assertEquals(ChannelsActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals(2, channels.getIntExtra("type", 0));
        assertEquals("501", channels.getStringExtra("id"));
        assertEquals("2", channels.getStringExtra("platformType"));
        RecyclerView group = list.getChildAt(0).findViewById(R.id.loanGroupView);
        // The second child of the group's inner list is platform 102, so the tap must open channel
        // details for that id.
        click(group.getChildAt(1));
        Intent platform = next(activity);
        assertEquals("102", platform.getStringExtra("id"));
        assertEquals(TYPE_CHANNEL, platform.getIntExtra("type", 0));

        assertEquals("联系我们", text(activity, R.id.clickRight));
        click(activity, R.id.clickRight);
        // Without login the contact button starts the login screen and shows no dialog; after
        // login the same click shows the dialog at once, with the company name on its first line.
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNull(contact(activity));
        login("13800000000", "123456");
        click(activity, R.id.clickRight);
        String contact = contact(activity);
        assertTrue(contact, contact.startsWith("华信传媒\n"));
        assertTrue(contact, contact.contains("0755-80618234") && contact.contains("wx_c501") && contact.contains("bd501@c.example"));
    }

    /** A company without 代理 platforms, or one seen by a version under review, shows no 代理 group. */
    @Test
    public void companyLeavesOutEmptyOrReviewedAgentGroup() {
        // Company 507 has no 代理 platforms, so the 公司介绍 section follows the 信息流 group directly.
        String shown = shown(details("507", TYPE_ORGANIZATION));
        assertTrue(shown, shown.startsWith("信息流业务: 飞鱼推荐 青柠资讯\n公司介绍\n领航科技"));

        // With "1,2" stored under versionControl/versionCode, the same company 501 loses its 代理
        // group even though it has agent platforms.
        SPUtil.putString("versionControl", "versionCode", "1,2");
        shown = shown(details("501", TYPE_ORGANIZATION));
        assertTrue(shown, shown.startsWith("信息流业务: 星河信息流 云帆资讯 蓝鲸快读\n公司介绍\n"));
    }

    /** A supply and a demand show their sections; 我要对接 / 我要合作 give the contact, 落地页示例 the page. */
    @Test
    public void supplyAndDemandShowContactAndLandingPage() {
        // Logging in first makes both contact buttons open the dialog instead of the login screen.
        login("13800000000", "123456");
        ChannelDetailsActivity supply = details("301", TYPE_SUPPLY);
        assertTrue(shown(supply).startsWith("产品基本信息介绍\n数据魔方为广告主提供"));
        assertTrue(shown(supply).contains("投放基本要求\n"));
        // A supply has no left button text; only the demand shows 落地页示例.
        assertEquals("", text(supply, R.id.clickLeft));
        assertEquals("我要对接", text(supply, R.id.clickRight));
        click(supply, R.id.clickRight);
        assertTrue(contact(supply).startsWith("数据魔方\n"));

        ChannelDetailsActivity demand = details("601", TYPE_DEMAND);
        assertEquals("信用卡推广", text(demand, R.id.changeTitle));
        assertTrue(shown(demand).contains("结算说明\n按有效订单结算，周结。\n合作要求\n"));
        assertEquals("落地页示例", text(demand, R.id.clickLeft));
        click(demand, R.id.clickLeft);
        Intent page = next(demand);
        // The landing page opens as a plain ACTION_VIEW intent with the page's address as its
        // data.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://www.d601.example/landing.html"), page.getData());
        assertEquals("我要合作", text(demand, R.id.clickRight));
        click(demand, R.id.clickRight);
        assertTrue(contact(demand).contains("0755-80741634"));
    }

    /** An unknown id (code 1028) shows the empty state for every kind of details; the buttons do nothing. */
    @Test
    public void unknownIdShowsEmptyState() {
        // Every type gets the same unknown id, so the delete state and the inactive buttons are
        // checked across all four detail kinds.
        for (int type : new int[]{TYPE_CHANNEL, TYPE_ORGANIZATION, TYPE_SUPPLY, TYPE_DEMAND}) {
            ChannelDetailsActivity activity = details("9999", type);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewParent).getVisibility());
            assertTrue(texts(activity.findViewById(R.id.emptyView)).contains("已下架"));
            // With no details loaded, the right-hand button starts nothing, so next returns null.
            click(activity, R.id.clickRight);
            assertNull(next(activity));
        }
    }
}

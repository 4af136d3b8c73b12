package com.norberex.partner.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norberex.partner.AppTest;
import com.norberex.partner.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelsActivityTest extends AppTest {
    private RecyclerView list;

    /** Opens the list as ChannelsActivity.show does and waits for its first answer. */
    private ChannelsActivity open(int type, String id, String name, String platformType) {
        ChannelsActivity.show(app(), type, id, name, platformType);
        ChannelsActivity channels = launch(ChannelsActivity.class, shadowOf(app()).getNextStartedActivity());
        list = channels.findViewById(R.id.recyclerView);
        waitFor("first page", () -> !texts(list).isEmpty()
                && !texts(list).startsWith(channels.getString(R.string.error_view_loading)));
        return channels;
    }

    /** Scrolls to the end of the list, where the load-more footer asks for the next page. */
    private String scrollToEnd() {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(20);
        return texts(list.getChildAt(list.getChildCount() - 1));
    }

    /** Mode 1 lists a platform type's platforms, loads the next page at the end and stops after a short page. */
    @Test
    public void platformTypePagesUntilAShortPage() {
        ChannelsActivity channels = open(1, "2", "信息流", "");
        assertEquals("信息流", text(channels.getWindow().getDecorView(), R.id.navigationTitle));
        assertTrue(texts(list).startsWith("星河信息流\n信息流 精准投放\n星河信息流，日活用户超300万\n云帆资讯\n"));
        assertEquals(11, list.getAdapter().getItemCount()); // 10 platforms and the footer
        scrollToEnd();
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("没有更多数据了\n", scrollToEnd());
        assertTrue(texts(list).contains("白鹭新闻"));

        click(list.getChildAt(list.getChildCount() - 2));
        Intent details = shadowOf(channels).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("111", details.getStringExtra("id"));
        assertEquals(ChannelDetailsActivity.TYPE_CHANNEL, details.getIntExtra("type", 0));
    }

    /** Mode 2 lists a company's platforms of one type; none, or an unknown type (1028), shows the empty state. */
    @Test
    public void companyPlatformsAndEmptyStates() {
        open(2, "501", "信息流业务", "2");
        assertTrue(texts(list).startsWith("星河信息流\n"));
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("没有更多数据了\n", scrollToEnd());
        assertTrue(texts(list).contains("极光视频流"));

        ChannelsActivity none = open(2, "507", "代理业务", "1");
        assertEquals(none.getString(R.string.error_view_no_data) + "\n", texts(list));
        ChannelsActivity unknown = open(1, "9", "未知", "");
        assertEquals(unknown.getString(R.string.error_view_no_data) + "\n", texts(list));
    }

    /** Rule: load-more ends when the next page after a full one answers 1028 (no data). */
    @Test
    public void loadMoreEndsOnNoDataAfterAFullPage() {
        open(1, "1", "代理", "");
        assertEquals(11, list.getAdapter().getItemCount());
        scrollToEnd();
        waitFor("load-more end", () -> "没有更多数据了\n".equals(scrollToEnd()));
        assertEquals(11, list.getAdapter().getItemCount());
    }
}

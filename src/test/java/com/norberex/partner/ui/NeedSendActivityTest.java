/*
 * Tests NeedSendActivity, the form that publishes a demand: the login it needs, the order of its
 * required-field checks, what reaches the server, and the draft kept on back. fill and form
 * address the six inputs through FIELDS, so one order serves for typing, for reading the form back
 * and for listing the server's keys. Drafts carry over between launches, and JSPUtil is read to
 * tell whether one is stored.
 */
package com.norberex.partner.ui;

import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.utils.JSPUtil;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NeedSendActivityTest extends AppTest {

    /**
     * Order matters: fill types values[i] into FIELDS[i], and the server keys checked in the first
     * test follow the same order.
     */
    private static final int[] FIELDS = {R.id.productName, R.id.userName, R.id.userTel, R.id.userQQ,
            R.id.userWeChat, R.id.content};

    /**
     * Fills only the first values.length fields and leaves the rest as they are; fill(send, "新产品")
     * changes the product name alone.
     */
    private static void fill(NeedSendActivity send, String... values) {
        for (int i = 0; i < values.length; i++) {
            type(send.findViewById(android.R.id.content), FIELDS[i], values[i]);
        }
    }

    /**
     * Each field's text followed by '|', so an empty form reads as six bars.
     */
    private static String form(NeedSendActivity send) {
        StringBuilder out = new StringBuilder();
        for (int id : FIELDS) {
            out.append(text(send.findViewById(android.R.id.content), id)).append('|');
        }
        return out.toString();
    }

    /** 发需求 needs login; a full form reaches the server and the success dialog closes the screen. */
    @Test
    public void publishNeedsLoginThenReleasesDemand() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.nav_item_news));
        click(main.findViewById(R.id.sendNeeds));
        // Logged out, the publish button starts LoginActivity instead of the form.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("13800000000", "123456");
        click(main.findViewById(R.id.sendNeeds));
        NeedSendActivity send = (NeedSendActivity) launchNext(main);
        assertEquals("发需求", text(send.findViewById(android.R.id.content), R.id.navigationTitle));
        fill(send, "短视频推广", "张三", "13812345678", "10001", "zhang_wx", "日均预算5000元");
        // The right title of the bar submits the form.
        click(send.findViewById(R.id.navigationRightTitle));
        waitFor("success dialog", () -> dialogTexts(send).contains("发布成功"));

        List<Map<String, String>> demands = server().demands();
        // The newest demand the server recorded is the one just sent.
        Map<String, String> demand = demands.get(demands.size() - 1);
        StringBuilder sent = new StringBuilder();
        for (String key : new String[]{"productname", "contact", "telephone", "qq", "wechat", "content"}) {
            sent.append(demand.get(key)).append('|');
        }
        assertEquals("短视频推广|张三|13812345678|10001|zhang_wx|日均预算5000元|", sent.toString());
        assertEquals(app().getCurrentUser().getUserid(), demand.get("userid"));
        // The screen stays open until the success dialog is confirmed.
        assertFalse(send.isFinishing());
        click(dialog(send), R.id.jdialog_confirm);
        assertTrue(send.isFinishing());
    }

    /** Product name, contact and phone are required, in that order; nothing is sent before. */
    @Test
    public void requiredFieldsAreCheckedInOrder() {
        login("13800000000", "123456");
        NeedSendActivity send = launch(NeedSendActivity.class);
        int before = server().demands().size();
        click(send.findViewById(R.id.navigationRightTitle));
        assertEquals("请填写产品名称", toast());
        // A single space counts as missing: the contact check fails although a value was typed,
        // and the phone below fails the same way.
        fill(send, "短视频推广", " ");
        click(send.findViewById(R.id.navigationRightTitle));
        assertEquals("请填写联系人", toast());
        fill(send, "短视频推广", "张三", " ", "10001");
        click(send.findViewById(R.id.navigationRightTitle));
        assertEquals("请填写手机号", toast());
        // Lets any pending request finish before the server's count is compared.
        idle();
        assertEquals(before, server().demands().size());
        assertNull(dialog(send));
    }

    /**
     * Back with an empty form just closes; otherwise it asks to save a draft: 确定 keeps the
     * form for next time (the title bar's back does the same), 取消 drops the stored draft.
     */
    @Test
    public void backOffersDraftThatRefillsOrIsCleared() {
        NeedSendActivity empty = launch(NeedSendActivity.class);
        // With every field empty, back closes the screen at once, with no dialog and no stored
        // draft.
        empty.onBackPressed();
        idle();
        assertTrue(empty.isFinishing());
        assertNull(dialog(empty));
        assertFalse(JSPUtil.isSaveDraft());

        NeedSendActivity first = launch(NeedSendActivity.class);
        fill(first, "短视频推广", "张三", "", "", "zhang_wx", "预算 5000");
        click(first.findViewById(R.id.navigationBack));
        assertTrue(dialogTexts(first).contains("是否保存草稿？"));
        click(dialog(first), R.id.jdialog_confirm);
        assertTrue(first.isFinishing());

        NeedSendActivity second = launch(NeedSendActivity.class);
        // The draft refills each field, the empty ones included.
        assertEquals("短视频推广|张三|||zhang_wx|预算 5000|", form(second));
        fill(second, "新产品");
        second.onBackPressed();
        idle();
        // Cancel closes the screen and removes the stored draft, so the third launch opens empty.
        click(dialog(second), R.id.jdialog_cancel);
        assertTrue(second.isFinishing());
        assertFalse(JSPUtil.isSaveDraft());

        NeedSendActivity third = launch(NeedSendActivity.class);
        assertEquals("||||||", form(third));
    }
}

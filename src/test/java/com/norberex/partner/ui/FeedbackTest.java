/*
 * Drives the feedback form of SettingDetailActivity, reached from the me tab or opened directly
 * with type 6, and checks what server() records. For a logged-in user the phone is filled in, and
 * checked tags are joined after the text with commas; the confirmation dialog's button then
 * finishes the screen. Invalid text or contact gives a toast and leaves the recorded feedback
 * count unchanged.
 */
package com.norberex.partner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.norberex.partner.AppContext;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

    /** From the me tab; the phone is filled in, checked tags are appended, the server stores it. */
    @Test
    public void feedbackWithTagsReachesServerAndCloses() {
        login("13800000000", "123456");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.nav_item_me));
        click(main.findViewById(R.id.feedback));
        SettingDetailActivity screen = (SettingDetailActivity) launchNext(main);
        View form = screen.findViewById(R.id.container);
        assertEquals("13800000000", text(form, R.id.feedback_phone));
        type(form, R.id.feedback_content, "列表加载太慢了");
        CheckBox tag1 = form.findViewById(R.id.feedback_tag1);
        CheckBox tag3 = form.findViewById(R.id.feedback_tag3);
        tag1.setChecked(true);
        tag3.setChecked(true);
        click(form, R.id.feedback_submit);
        waitFor("confirmation", () -> dialogTexts(screen).contains("您的反馈我们已经收到"));

        List<Map<String, String>> all = server().feedbacks();
        // The newest entry is the last in the list, so feedback stored earlier does not affect the
        // check.
        Map<String, String> feedback = all.get(all.size() - 1);
        // Tags follow the text in tag order, joined by commas without spaces: text, tag1, tag3.
        assertEquals("列表加载太慢了," + tag1.getText() + "," + tag3.getText(), feedback.get("feedback"));
        assertEquals("13800000000", feedback.get("phone"));
        click(dialog(screen), R.id.jdialog_confirm);
        assertTrue(screen.isFinishing());
    }

    /** Under 6 characters (spaces alone count as empty) or no contact gives its toast; nothing is sent. */
    @Test
    public void shortTextOrMissingContactIsRefused() {
        Intent intent = new Intent(AppContext.context, SettingDetailActivity.class).putExtra("type", 6);
        SettingDetailActivity screen = launch(SettingDetailActivity.class, intent);
        View form = screen.findViewById(R.id.container);
        assertEquals("", text(form, R.id.feedback_phone));
        // Counting first lets the final check prove nothing was sent, whatever the server already
        // holds.
        int before = server().feedbacks().size();
        type(form, R.id.feedback_phone, "13800000000");
        // The first text has 5 characters, one short of the minimum; the second is only spaces,
        // which count as empty.
        for (String content : new String[]{"太慢了啊!", "        "}) {
            type(form, R.id.feedback_content, content);
            click(form, R.id.feedback_submit);
            assertEquals("请输入6-200字的详细描述", toast());
        }
        type(form, R.id.feedback_content, "列表加载太慢了");
        // Valid text paired with a contact of spaces alone gets the contact toast.
        type(form, R.id.feedback_phone, "  ");
        click(form, R.id.feedback_submit);
        assertEquals("请输入您的联系方式", toast());
        // idle lets any queued request run before the count is compared.
        idle();
        assertEquals(before, server().feedbacks().size());
        assertNull(dialog(screen));
        assertFalse(screen.isFinishing());
    }
}

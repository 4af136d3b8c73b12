/*
 * Exercises the contact and self-help dialogs row by row, checking the intent each row starts, the
 * text it copies to the clipboard and the toasts it shows. The first two tests open the dialogs
 * from the real screens after logging in. The third shows the dialogs directly on a bare
 * FragmentActivity to check which rows hide when their fields are empty. tap clicks a row and
 * takes the intent the host activity started, and clipboard reads the first item of the primary
 * clip.
 */
package com.norberex.partner.ui;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belnenia.jdialog.DefaultDialogFragment;
import com.norberex.partner.AppContext;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.ui.dialogs.ContactInformationDialog;
import com.norberex.partner.ui.dialogs.SelfHelpOpenDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactDialogTest extends AppTest {

    private static String clipboard() {
        // Reads only the first item's text and fails if nothing was copied yet, so it is called
        // only after a copying click.
        ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps a row of the dialog and gives the activity it started. */
    private Intent tap(FragmentActivity activity, View dialog, int id) {
        click(dialog, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The contact dialog of a demand dials, opens a QQ chat, copies WeChat (then opens it), e-mail and address. */
    @Test
    public void contactDialogCallsChatsAndCopies() {
        // Registers a launcher activity for the WeChat package in the shadow package manager so
        // that the confirm button finds an app to start; the third test leaves this out and gets
        // the not-installed toast instead.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        // Login comes before the launch so the contact button opens the dialog directly.
        login("13800000000", "123456");
        ChannelDetailsActivity activity = launch(ChannelDetailsActivity.class, new Intent(AppContext.context,
                ChannelDetailsActivity.class).putExtra("id", "601").putExtra("title", "").putExtra("type", ChannelDetailsActivity.TYPE_DEMAND));
        // The contact button is clicked only once the empty-state parent is gone, that is, once
        // the demand's details are shown.
        waitFor("details", () -> activity.findViewById(R.id.emptyViewParent).getVisibility() == View.GONE);
        click(activity.findViewById(R.id.clickRight));
        DialogFragment contact = dialog(activity);
        assertTrue(contact instanceof ContactInformationDialog);
        View view = contact.getView();

        Intent dial = tap(activity, view, R.id.telView);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0755-80741634"), dial.getData());
        // The QQ row opens a chat URI built from the demand's QQ number rather than dialing or
        // copying.
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=80082337"), tap(activity, view, R.id.qqView).getData());

        // Copying the WeChat id also adds a confirm dialog as the contact dialog's first child
        // fragment, and only its confirm button starts the app.
        click(view, R.id.weixinView);
        assertEquals("wx_d601", clipboard());
        DefaultDialogFragment offer = (DefaultDialogFragment) contact.getChildFragmentManager().getFragments().get(0);
        assertTrue(texts(offer.getView()).contains("是否调起微信"));
        click(offer, R.id.jdialog_confirm);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The e-mail and address rows copy their text and show the copied toast without starting
        // anything.
        click(view, R.id.emailView);
        assertEquals("bd601@d.example", clipboard());
        assertEquals("已复制到剪贴板", toast());
        click(view, R.id.addressView);
        assertEquals("上海市浦东新区世纪大道100号", clipboard());
    }

    /** The self-help dialog opens the web site, dials, opens a QQ chat and copies the e-mail. */
    @Test
    public void selfHelpDialogOpensSiteDialsAndCopies() {
        login("13800000000", "123456");
        ChannelAccountWayActivity activity = launch(ChannelAccountWayActivity.class, new Intent(AppContext.context,
                ChannelAccountWayActivity.class).putExtra("id", "103").putExtra("isZiZhu", "1"));
        // The self-help dialog appears after its contact data arrives, so the test waits for it
        // before reading its view.
        click(activity.findViewById(R.id.navigationRightTitle));
        waitFor("self-help dialog", () -> dialog(activity) instanceof SelfHelpOpenDialog);
        View view = dialog(activity).getView();

        // The site row opens its URL with ACTION_VIEW, while the e-mail and WeChat rows copy
        // instead of starting an activity.
        Intent site = tap(activity, view, R.id.url);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://open.p103.example"), site.getData());
        assertEquals(Uri.parse("tel:400-803-0000"), tap(activity, view, R.id.tel).getData());
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=90000103"), tap(activity, view, R.id.qq).getData());
        click(view, R.id.email);
        assertEquals("open103@p103.example", clipboard());
        click(view, R.id.weixin);
        assertEquals("zizhu_103", clipboard());
    }

    /** Empty contact fields hide their rows (a whole group when all of it is empty); WeChat missing gives a toast. */
    @Test
    public void emptyFieldsHideTheirRowsAndMissingWeChatIsTold() {
        FragmentActivity activity = launch(FragmentActivity.class);
        // Only WeChat is set, so the other group and the QQ row stay hidden, and the title becomes
        // the first text.
        ContactInformationDialog.newInstantiate(activity.getSupportFragmentManager(), "联系方式").setWeixin("wx_1").show();
        idle();
        View contact = dialog(activity).getView();
        assertEquals(View.GONE, contact.findViewById(R.id.otherView).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.qqGroup).getVisibility());
        assertTrue(texts(contact).startsWith("联系方式\n"));
        // No WeChat activity is registered in this test, so confirming the offer shows the
        // not-installed toast instead of starting an app.
        click(contact, R.id.weixinView);
        DefaultDialogFragment offer = (DefaultDialogFragment) dialog(activity).getChildFragmentManager().getFragments().get(0);
        click(offer, R.id.jdialog_confirm);
        assertEquals("未安装该应用", toast());

        // A second dialog with only an e-mail hides the contact and address groups but keeps the
        // e-mail group.
        ContactInformationDialog.newInstantiate(activity.getSupportFragmentManager(), "x").setEmail("a@b.example").show();
        idle();
        contact = dialog(activity).getView();
        assertEquals(View.GONE, contact.findViewById(R.id.contactView).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.addressGroup).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.emailGroup).getVisibility());

        // With only a phone number set, the self-help dialog hides its e-mail, site, QQ and WeChat
        // rows.
        SelfHelpOpenDialog.newInstantiate(activity.getSupportFragmentManager()).setTel("1").show();
        idle();
        View selfHelp = dialog(activity).getView();
        for (int row : new int[]{R.id.emailItem, R.id.urlItem, R.id.qqItem, R.id.weChatItem}) {
            assertEquals(View.GONE, selfHelp.findViewById(row).getVisibility());
        }
    }
}

/*
 * A single test walks the app from the launcher by taps, through LauncherLogin helpers, while a
 * second account logged into the test server collects chat messages with a PacketCollector. It
 * seeds PhoneContactsTest's address book, reaches the contact's details through the message tab
 * and dial pad, and checks that SMS goes to the system app. It then picks the personal account in
 * settings, opens the in-app SMS chat from the same details and sends through the send helper,
 * reading each arrival with sms. The balance must fall by two, and both bill screens are checked.
 * press requires a view to be on show before each tap, and popup always means the newest
 * PopupWindow.
 */
package com.alverio.school.view.activity.messaging;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.ContacterSyncService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.PContactDetailsActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.account.ConsumeListActivity;
import com.alverio.school.view.activity.account.ConsumeMoreListActivity;
import com.alverio.school.view.activity.account.MyAccountActivity;
import com.alverio.school.view.activity.dial.DialActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.alverio.school.view.activity.misc.PhoneContactsTest;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.Record.ConsumerListBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * From the launcher by taps: SMS to a phone contact's number goes to the phone's own SMS app while no paying
 * account is chosen; once the personal account (SMS left) is chosen it opens the in-app SMS chat, whose input and then
 * its options' SMS entry send SMS after SMS (type 4) to the person, an empty one refused; the account pays
 * one SMS each and its SMS bill lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PlatformSmsTest {

    @Test
    public void twoSmsInARowReachAColleagueAsTyped() throws Exception {
        StandInServer.ensureRunning();
        // The collector is created before anything is sent, so no SMS can arrive unseen.
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        PacketCollector received = wang.createPacketCollector(MessageTypeFilter.CHAT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The content provider is registered under the contacts authority with one entry, id "1",
        // whose number contains spaces.
        Robolectric.setupContentProvider(PhoneContactsTest.AddressBook.class, ContactsContract.AUTHORITY);
        PhoneContactsTest.BOOK.put("1", new String[] {"Wang Fang", "138 0000 0002"});
        IndexActivity index = logIn("13800000001");
        // Opening the message tab starts services; the loop takes every started Intent off the
        // queue and runs only ContacterSyncService synchronously.
        press(index.findViewById(R.id.activity_main_msg_layout));
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (ContacterSyncService.class.getName().equals(started.getComponent().getClassName())) { // the message tab's
                Robolectric.buildIntentService(ContacterSyncService.class, started).create().handleIntent();
            }
        }

        // message tab → more → call → the dial pad's contacts → phone tab → her row → SMS of her number
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        // The wait needs a row beyond the header rows, because the more button is on the first
        // data row.
        waitFor("the message tab's top row", () -> chats.getChildCount() > chats.getHeaderViewsCount());
        press(chats.getChildAt(chats.getHeaderViewsCount()).findViewById(R.id.msg_tv_more));
        press(popup().getContentView().findViewById(R.id.rl_pop_window_option_umai_call));
        press(follow(DialActivity.class).findViewById(R.id.ib_contact));
        SelectContactActivity book = follow(SelectContactActivity.class);
        press(book.findViewById(R.id.ll_phone_contact));
        View[] row = new View[1];
        // The contact's row is looked for again on each poll until the phone tab shows it.
        waitFor("her row on the phone tab", () -> (row[0] = PhoneContactsTest.row(book, "Wang Fang")) != null);
        press(row[0].findViewById(R.id.rl_contact_list_item));
        PContactDetailsActivity details = follow(PContactDetailsActivity.class);
        assertEquals("Details", ((TextView) details.findViewById(R.id.common_title_middle_text)).getText().toString());
        PhoneContactRelationDaoImp relations = PhoneContactRelationDaoImp.getInstance(RuntimeEnvironment.getApplication());
        // The wait ends once contact "1"'s number is linked to account 10002; the idle that
        // follows lets the details screen apply it.
        waitFor("her number's account", () -> "10002".equals(relations.getPhoneContactRelationByContactId("1").get(0).getProfileID()));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup numbers = (ViewGroup) details.findViewById(R.id.ll_phones);
        assertNotNull(((ImageButton) numbers.getChildAt(0).findViewById(R.id.ibtn_message)).getDrawable()); // not a blank square
        press(numbers.getChildAt(0).findViewById(R.id.ibtn_message));
        // No paying account has been chosen yet, so the Intent is the system's SMS type.
        Intent system = shadowOf(details).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", system.getType());

        // Me → settings → phone account: the seeded personal account, 50 SMS left
        press(index.findViewById(R.id.activity_main_mine_layout));
        press(index.findViewById(R.id.tv_mine_setting));
        press(follow(SettingActivity.class).findViewById(R.id.tv_account_phone));
        ListView accounts = (ListView) follow(SwitchPhoneAccountActivity.class).findViewById(R.id.lv_account_list);
        waitFor("the accounts", () -> accounts.getChildCount() > 0);
        // Choosing the first account row turns off the system dialer, which the wait checks.
        press(accounts.getChildAt(0).findViewById(R.id.rl_item));
        waitFor("the personal account", () -> !CallHelper.getInstance().shouldUseSystemDialer());

        // The balance is read before sending, so the check after the sends is relative to it.
        int smsLeft = smsLeft();
        press(numbers.getChildAt(0).findViewById(R.id.ibtn_message));
        ChatActivity chat = follow(ChatActivity.class);
        TextView state = (TextView) chat.findViewById(R.id.common_title_middle_state);
        // The online state in the title shows the chat has loaded the contact's presence before
        // anything is typed.
        waitFor("her state under her name", () -> "Android Online".equals(state.getText().toString()));
        // The text holds <, >, & and quotes, which the receiving end must read back unchanged once
        // the CDATA is removed.
        send(chat, "First: the meeting is at 3 <Room 5> & bring \"notes\"");
        assertEquals("First: the meeting is at 3 <Room 5> & bring \"notes\"", sms(received));

        // the input closed, the options show the SMS entry, which opens it again (the SMS chat's flag is now stored)
        assertFalse(popup().isShowing());
        GridView options = (GridView) chat.findViewById(R.id.chat_options_grid);
        waitFor("the options", () -> options.getChildCount() > 2);
        // Position 2 of the options grid is the SMS entry, as its label confirms.
        View entry = options.getChildAt(2);
        assertEquals(chat.getString(R.string.sms), ((TextView) entry.findViewById(R.id.chat_option_item_text)).getText().toString());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.activity_main_msg_count).getVisibility()); // its dot, until opened
        assertTrue(entry.isShown());
        options.performItemClick(entry, 2, options.getAdapter().getItemId(2));
        // A freshly built view for position 2 reads the stored flag, so its dot is gone once the
        // entry has been opened.
        assertEquals(View.GONE, options.getAdapter().getView(2, null, options).findViewById(R.id.activity_main_msg_count).getVisibility());
        send(chat, "");
        // A blank message is refused with the sms_cantnull toast, and the assertNull below
        // confirms nothing extra arrived.
        assertEquals(chat.getString(R.string.sms_cantnull), ShadowToast.getTextOfLatestToast());
        // Non-ASCII text has to arrive exactly as typed.
        send(chat, "Second: \u660e\u5929\u89c1");
        assertEquals("Second: \u660e\u5929\u89c1", sms(received));
        assertNull(received.pollResult());
        wang.disconnect();

        // the personal account paid for both, and Me → my account → its menu → SMS bill lists them
        assertEquals(smsLeft - 2, smsLeft());
        press(index.findViewById(R.id.activity_main_mine_layout));
        press(index.findViewById(R.id.tv_mine_account));
        press(follow(MyAccountActivity.class).findViewById(R.id.common_title_right_btn));
        press(popup().getContentView().findViewById(R.id.rl_pop_window_sms_list));
        ListView bill = (ListView) follow(ConsumeListActivity.class).findViewById(R.id.lv_call);
        // Only ConsumerListBean items sent to the contact are counted, and exactly two are needed.
        waitFor("the two SMS in the bill", () -> {
            int toHer = 0;
            for (int i = 0; i < bill.getAdapter().getCount(); i++) {
                Object item = bill.getAdapter().getItem(i);
                toHer += item instanceof ConsumerListBean && "Wang Fang".equals(((ConsumerListBean) item).getReceiverName()) ? 1 : 0;
            }
            return toHer == 2;
        });
        View billRow = bill.getAdapter().getView(bill.getHeaderViewsCount(), null, bill);
        // The first data row's label and count are joined with a space and must read as the record
        // word followed by 1.
        assertEquals(index.getString(R.string.sms_record_count) + " 1", ((TextView) billRow.findViewById(R.id.tv_sms_count_label)).getText()
                + " " + ((TextView) billRow.findViewById(R.id.tv_sms_count)).getText());
        // the account's whole SMS list, as the bill's More records opens it: there too a row's count stands beside its word
        ConsumeMoreListActivity more = Robolectric.buildActivity(ConsumeMoreListActivity.class, new Intent(index, ConsumeMoreListActivity.class)
                .putExtra("consumerListBean", (ConsumerListBean) bill.getAdapter().getItem(bill.getHeaderViewsCount()))
                .putExtra("type", QueryRecordPacket.TYPE_SMS)).setup().get();
        ListView all = (ListView) more.findViewById(R.id.lv_call_list);
        // At least one row beyond the headers and footers means the list has loaded.
        waitFor("the account's SMS", () -> all.getAdapter().getCount() > all.getHeaderViewsCount() + all.getFooterViewsCount());
        TextView count = (TextView) all.getAdapter().getView(all.getHeaderViewsCount(), null, all).findViewById(R.id.tv_sms_count);
        // The word is the first child of the count's parent, so the check also proves the label
        // sits in the same group ahead of the count.
        View word = ((ViewGroup) count.getParent()).getChildAt(0);
        assertEquals(more.getString(R.string.sms_record_count) + " 1", ((TextView) word).getText() + " " + count.getText());
    }

    /** The SMS left on the account that pays, as the app asks before it opens the SMS input. */
    private static int smsLeft() throws Exception {
        QuerySmsBalancePacket[] balance = new QuerySmsBalancePacket[1];
        ServerRequests.querySmsBalance(GeneralManager.getUserJid2(), GeneralManager.getServiceRecord(),
                (success, data) -> balance[0] = (QuerySmsBalancePacket) data, RuntimeEnvironment.getApplication());
        waitFor("the SMS balance", () -> balance[0] != null);
        // The remaining SMS count comes from the balance packet that the callback stored.
        return balance[0].getItem().getSms();
    }

    /** A user's tap on a view on show. */
    private static void press(View view) {
        // The shown-check makes a tap on a hidden view fail instead of passing silently.
        assertTrue(view.isShown());
        tap(view);
    }

    /** Types into the SMS input once it is on show and taps its send button. */
    private static void send(ChatActivity chat, String typed) throws Exception {
        // The latest popup can be null before any popup has opened, so the null check comes first.
        waitFor("the SMS input", () -> popup() != null && popup().isShowing());
        View input = popup().getContentView();
        TextView submit = (TextView) input.findViewById(R.id.plpop_btn_submit);
        // The Send colour is taken before typing; afterwards it stays the same only for blank
        // text. Spaces alone count as blank because of trim.
        int idle = submit.getCurrentTextColor();
        ((EditText) input.findViewById(R.id.et_edit_content)).setText(typed);
        // Send reads grey until there are words to send, then dark
        assertEquals(typed.trim().isEmpty(), idle == submit.getCurrentTextColor());
        press(input.findViewById(R.id.plpop_btn_submit));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next SMS that reaches the other account, its text as the receiving end reads it. */
    private static String sms(PacketCollector received) throws Exception {
        Message[] message = new Message[1];
        // Each poll takes at most one packet, and the wait ends at the first one that has arrived.
        waitFor("the SMS at the other end", () -> (message[0] = (Message) received.pollResult()) != null);
        ChatMsg chatMsg = MessageFactory.messageToChatMsg(message[0]);
        // Type 4 is the SMS message type, sent from the signed-in account.
        assertEquals(4, chatMsg.getType());
        assertEquals("10001@y", chatMsg.getFromUser());
        // The content arrives wrapped in CDATA, which is removed before it is compared.
        return AppUtil.unwrapCdata(((SmsMsg) chatMsg.getMsgObject()).getContent());
    }
}

package com.alverio.school.view.activity.messaging;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.messageTabEntry;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.multistage.tree.TreeListView;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CallHelper;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.view.activity.mine.SwitchPhoneAccountActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Job 21: SMS from a person's details goes to the phone's own SMS app while no paying account is chosen; once the
 * personal account (SMS left) is chosen it opens the in-app SMS chat, whose input and then its options' SMS entry
 * send SMS after SMS (type 4) to the person, an empty one refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PlatformSmsTest {

    @Test
    public void twoSmsInARowReachAColleagueAsTyped() throws Exception {
        StandInServer.ensureRunning();
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        PacketCollector received = wang.createPacketCollector(MessageTypeFilter.CHAT);
        IndexActivity index = logIn("13800000001");
        tap(messageTabEntry(index, R.id.msg_tv_concat));
        ContactActivity book = follow(ContactActivity.class);
        tapInTree(book, "Teachers");
        tapInTree(book, "Wang Fang"); // a school colleague (friend state 10)
        DetailsActivity details = follow(DetailsActivity.class);
        tap(details.findViewById(R.id.btn_sms));
        Intent system = shadowOf(details).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", system.getType());

        // Me → settings → phone account: the seeded personal account, 50 SMS left
        tap(index.findViewById(R.id.tv_mine_setting));
        tap(follow(SettingActivity.class).findViewById(R.id.tv_account_phone));
        ListView accounts = (ListView) follow(SwitchPhoneAccountActivity.class).findViewById(R.id.lv_account_list);
        waitFor("the accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        tap(accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.rl_item));
        waitFor("the personal account", () -> !CallHelper.getInstance().shouldUseSystemDialer());

        tap(details.findViewById(R.id.btn_sms));
        ChatActivity chat = follow(ChatActivity.class);
        TextView state = (TextView) chat.findViewById(R.id.common_title_middle_state);
        waitFor("her state under her name", () -> "Android Online".equals(state.getText().toString()));
        send(chat, "First: the meeting is at 3 <Room 5> & bring \"notes\"");
        assertEquals("First: the meeting is at 3 <Room 5> & bring \"notes\"", sms(received));

        // the input closed, the options show the SMS entry, which opens it again (the SMS chat's flag is now stored)
        assertFalse(popup().isShowing());
        GridView options = (GridView) chat.findViewById(R.id.chat_options_grid);
        View entry = options.getAdapter().getView(2, null, options);
        assertEquals(chat.getString(R.string.sms), ((TextView) entry.findViewById(R.id.chat_option_item_text)).getText().toString());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.activity_main_msg_count).getVisibility()); // its dot, until opened
        options.performItemClick(entry, 2, options.getAdapter().getItemId(2));
        assertEquals(View.GONE, options.getAdapter().getView(2, null, options).findViewById(R.id.activity_main_msg_count).getVisibility());
        send(chat, "");
        assertEquals(chat.getString(R.string.sms_cantnull), ShadowToast.getTextOfLatestToast());
        send(chat, "Second: \u660e\u5929\u89c1");
        assertEquals("Second: \u660e\u5929\u89c1", sms(received));
        assertNull(received.pollResult());
        wang.disconnect();
    }

    /** Types into the SMS input once it is on show and taps its send button. */
    private static void send(ChatActivity chat, String typed) throws Exception {
        waitFor("the SMS input", () -> popup() != null && popup().isShowing());
        View input = popup().getContentView();
        ((EditText) input.findViewById(R.id.et_edit_content)).setText(typed);
        tap(input.findViewById(R.id.plpop_btn_submit));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next SMS that reaches the other account, its text as the receiving end reads it. */
    private static String sms(PacketCollector received) throws Exception {
        Message[] message = new Message[1];
        waitFor("the SMS at the other end", () -> (message[0] = (Message) received.pollResult()) != null);
        ChatMsg chatMsg = MessageFactory.messageToChatMsg(message[0]);
        assertEquals(4, chatMsg.getType());
        assertEquals("10001@y", chatMsg.getFromUser());
        return AppUtil.unwrapCdata(((SmsMsg) chatMsg.getMsgObject()).getContent());
    }

    private static TreeListView tree(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TreeListView found = tree(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof TreeListView ? (TreeListView) view : null;
    }

    /** Taps the row of the contact book's tree that shows the title, once it shows it. */
    private static void tapInTree(Activity book, String title) throws Exception {
        final int[] row = {-1};
        waitFor(title + " in the tree", () -> {
            TreeListView tree = tree(book.getWindow().getDecorView());
            for (int i = 0; tree != null && tree.adapter != null && i < tree.adapter.visibleNodes.size(); i++) {
                if (title.equals(tree.adapter.visibleNodes.get(i).getTitle())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        TreeListView tree = tree(book.getWindow().getDecorView());
        tap(tree.adapter.getView(row[0], null, tree));
    }
}

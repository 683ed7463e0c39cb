package com.alverio.school.view.activity.messaging;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;

import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * The conversation list's row: a message from Wang Fang that comes while the message tab is on show, or while signed out, gives her
 * row the unread count the server sends, until the chat is opened; on screen, the chat's messages count no more.
 * (Apart from ConversationTest, whose tests share one signed-in app and Wang Fang's earlier unread messages.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UnreadBadgeTest {

    @Test
    public void unreadBadgeOfAnIncomingChatGoesWhenTheChatIsOpened() throws Exception {
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        IndexActivity index = LauncherLogin.logIn("13800000001");
        LauncherLogin.tap(index.findViewById(R.id.activity_main_msg_layout));
        final ListView before = (ListView) index.findViewById(R.id.fragment_msg_list);
        ConversationTest.send(wang, "Bring the permission slip", "10001@y", Message.Type.chat);
        waitFor("Wang Fang's row", () -> ConversationTest.row(before) >= 0);
        // the server counts what Li Ming has not read (status in the message's form): the row shows 1
        waitFor("the row's unread badge", () -> "1".equals(badge(before)));
        // signed out (Me tab, settings), Li Ming gets one more: the next sign-in reads it back (history.star), beside the
        // first one kept on the phone, and shows 2
        LauncherLogin.logOut(index);
        ConversationTest.send(wang, "And the lunch money", "10001@y", Message.Type.chat);
        index = LauncherLogin.logIn("13800000001");
        LauncherLogin.tap(index.findViewById(R.id.activity_main_msg_layout));
        final ListView list = (ListView) index.findViewById(R.id.fragment_msg_list);
        waitFor("the badge after the sign-in", () -> ConversationTest.row(list) >= 0 && "2".equals(badge(list)));
        // opened, the chat reads the conversation and tells the server it is on screen (publish.star), which counts no more
        AtomicReference<Boolean> onScreen = new AtomicReference<Boolean>(false);
        XmppManager.getInstance().getConnection().addAsyncStanzaListener(packet -> onScreen.set(true),
                new StanzaTypeFilter(RegisterChatPacket.class));
        list.performItemClick(list.getAdapter().getView(ConversationTest.row(list), null, list), ConversationTest.row(list), ConversationTest.row(list));
        LauncherLogin.follow(ChatActivity.class);
        waitFor("the badge to go", () -> badge(list) == null && onScreen.get());
        ConversationTest.send(wang, "Signed by both parents", "10001@y", Message.Type.chat);
        waitFor("the answer in the row", () -> ((TextView) list.getAdapter().getView(ConversationTest.row(list), null, list)
                .findViewById(R.id.msg_list_item_msg_info)).getText().toString().endsWith("Signed by both parents"));
        assertEquals(null, badge(list));
        wang.disconnect();
    }

    /** Wang Fang's row's unread badge, null when hidden. */
    private static String badge(ListView list) {
        TextView count = (TextView) list.getAdapter().getView(ConversationTest.row(list), null, list).findViewById(R.id.msg_list_item_msg_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }
}

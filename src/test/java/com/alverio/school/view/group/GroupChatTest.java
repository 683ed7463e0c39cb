package com.alverio.school.view.group;

import static com.alverio.school.TestWaits.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.FileManageActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.messaging.ConversationTest;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A group made from picked contacts is stored with its members, a text typed into it reaches them, and a member's answer shows in its chat under her name; a group's row counts what came while signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupChatTest {

    @Test
    public void groupOfPickedContactsCarriesTheTypedText() throws Exception {
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        PacketCollector received = other.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        Activity host = LauncherLogin.logIn("13800000003");

        final String room = GroupTestSupport.createGroup(host, "Trip committee", "10002@y");
        assertEquals("Trip committee", GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(room).getName());
        assertEquals(2, GroupMemberDaoImp.getInstance(host).getGroupMembById(room).size());

        ChatEntity entity = new ChatEntity(); // as SelectContactActivity opens the new group
        entity.setConversationId(GeneralManager.getUserJid2() + "/" + room);
        entity.setConversationType(Message.Type.groupchat.toString());
        entity.setJid(room);
        entity.setName("Trip committee");
        entity.setGroupType("0");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(host, ChatActivity.class)
                .putExtra("type_chat", 0).putExtra("chat_data", entity)).setup().get();
        ((EditText) chat.findViewById(R.id.activity_chat_edit)).setText("Trip form due Friday");
        TestWaits.waitFor("the text", () -> true);
        chat.findViewById(R.id.activity_chat_more_send).performClick();

        final Message[] message = new Message[1];
        TestWaits.waitFor("the message at 10002", () -> (message[0] = (Message) received.pollResult()) != null);
        assertEquals(room, message[0].getFrom()); // from the room's bare JID, which the app keys the group's conversation by
        TextPicAtMsg text = (TextPicAtMsg) MessageFactory.messageToChatMsg(message[0]).getMsgObject();
        assertEquals("Trip form due Friday", AppUtil.unwrapCdata(text.getSections().get(0).getContent()));
        Message answer = new Message(room, Message.Type.groupchat); // Wang Fang answers in the group as her app sends
        answer.setBody(message[0].getBody().replace("Trip form due Friday", "Mine is signed"));
        answer.addExtension(message[0].getExtension("attributes", "message.star"));
        other.sendStanza(answer);
        final ListView rows = (ListView) chat.findViewById(R.id.activity_chat_list);
        TestWaits.waitFor("Wang Fang's answer in the group's chat", () -> rows(rows, "Wang Fang", "Mine is signed") == 1);
        assertEquals(1, rows(rows, null, "Trip form due Friday")); // the copy of the typed text that comes back is not shown twice
        GroupTestSupport.pause();
        chat.findViewById(R.id.activity_chat_more_send).performClick(); // More, then Files: the file chooser
        shadowOf((GridView) chat.findViewById(R.id.chat_options_grid)).performItemClick(2);
        assertEquals(FileManageActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // signed out (Me, Settings, Log out), 10003 misses two of Wang Fang's texts; the next sign-in's row counts both
        LauncherLogin.logOut(host);
        LauncherLogin.follow(LoginActivity.class);
        PacketCollector back = other.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        ConversationTest.send(other, "Bring a packed lunch", room, Message.Type.groupchat);
        ConversationTest.send(other, "Back by five", room, Message.Type.groupchat);
        back.nextResult(); // Wang Fang's copies: the server has both
        back.nextResult();
        final IndexActivity again = LauncherLogin.logIn("13800000003");
        TestWaits.waitFor("the group's row with 2", () -> "2".equals(badge(again, room)));
        other.disconnect();
    }

    /** The unread badge of the group's row on the message tab, null when hidden or no row. */
    private static String badge(IndexActivity index, String room) {
        LauncherLogin.tap(index.findViewById(R.id.activity_main_msg_layout));
        ListView list = (ListView) index.findViewById(R.id.fragment_msg_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            TextView count = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.msg_list_item_msg_count);
            if (item instanceof ChatEntity && room.equals(((ChatEntity) item).getJid()) && count.getVisibility() == View.VISIBLE) {
                return count.getText().toString();
            }
        }
        return null;
    }

    /** How many of the chat's rows show this text, under this sender's name if one is given. */
    private static int rows(ListView list, String name, String text) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView sender = (TextView) row.findViewById(R.id.chat_item_left_name);
            count += shows(row, text) && (name == null || sender != null && sender.getVisibility() == View.VISIBLE && name.equals(sender.getText().toString())) ? 1 : 0;
        }
        return count;
    }
}

package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.FileManageActivity;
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

/** Job 24: a group made from picked contacts is stored with its members, and a text typed into it reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupChatTest {

    @Test
    public void groupOfPickedContactsCarriesTheTypedText() throws Exception {
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        PacketCollector received = other.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        Activity host = GroupTestSupport.signIn();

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
        assertEquals(room + "/10003", message[0].getFrom());
        TextPicAtMsg text = (TextPicAtMsg) MessageFactory.messageToChatMsg(message[0]).getMsgObject();
        assertEquals("Trip form due Friday", AppUtil.unwrapCdata(text.getSections().get(0).getContent()));
        GroupTestSupport.pause();
        chat.findViewById(R.id.activity_chat_more_send).performClick(); // More, then Files: the file chooser
        shadowOf((GridView) chat.findViewById(R.id.chat_options_grid)).performItemClick(2);
        assertEquals(FileManageActivity.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
        other.disconnect();
    }
}

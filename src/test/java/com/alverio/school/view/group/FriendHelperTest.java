package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.FriendIQ;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.InviteBuddyPacket;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A friend request reaches the asked as the helper's card, whose agree the server takes (the card turns to accepted, the asker joins the friend list and shows in the contact book's friends tab); the helper shows its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FriendHelperTest {

    @Test
    public void friendRequestAgreedOnTheHelpersCard() throws Exception {
        final Activity host = GroupTestSupport.signIn();
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        other.createPacketCollectorAndSend(friendIq("add", "10003@y")).nextResultOrThrow();

        final String helper = GeneralManager.getUserJid2() + "/sec.y";
        final ChatMsg[] card = new ChatMsg[1];
        TestWaits.waitFor("the helper's card", () -> (card[0] = card(host, helper, "add", null)) != null);
        ChatEntity entity = new ChatEntity(); // the conversation with the helper
        entity.setConversationId(helper);
        entity.setConversationType(Message.Type.chat.toString());
        entity.setJid("sec.y");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(host, ChatActivity.class)
                .putExtra("type_chat", 0).putExtra("chat_data", entity)).setup().get();
        chat.onClickHelperMsg(card[0], true); // the card's agree button
        TestWaits.waitFor("the answered card", () -> card(host, helper, "accept", card[0].getPacketId()) != null);
        TestWaits.waitFor("the new friend in the friend list",
                () -> FriendBeanDaoImp.getInstance(host).getFriendBeanByprofileId("10002") != null);
        // the contact book's friends tab shows her row, laid out beside the letter index
        ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
        book.findViewById(R.id.rl_contact).performClick();
        final ListView friends = (ListView) book.findViewById(R.id.contactlistview);
        TestWaits.waitFor("her row in the friends tab", () -> friends.getChildCount() > 0 && friends.getChildAt(0).getHeight() > 0
                && "Wang Fang".equals(((TextView) friends.getChildAt(0).findViewById(R.id.tv_contact_name)).getText().toString()));

        final PersonInfo[] shown = new PersonInfo[1];
        ServerRequests.fetchHelperInfo((success, person) -> shown[0] = (PersonInfo) person, host); // as DetailsActivity opens sec.y
        TestWaits.waitFor("the helper's details", () -> shown[0] != null);
        assertEquals("Alverio Middle School", shown[0].getSchool());

        other.createPacketCollectorAndSend(friendIq("delete", "10003@y")).nextResultOrThrow(); // so the request can be made anew
        other.disconnect();
    }

    /** The helper's card about a friendship, in the given state (and with the given id, unless null); other tests leave cards too. */
    private static ChatMsg card(Activity host, String conversation, String action, String packetId) throws Exception {
        List<ChatMsg> messages = ChatMsgDaoImp.getInstance(host).getChatMsgsById(conversation);
        for (int i = 0; messages != null && i < messages.size(); i++) {
            Object shown = AppUtil.parseMsgObject(messages.get(i));
            if (shown instanceof InteractMsg && ((InteractMsg) shown).getIq().getContact() != null
                    && action.equals(((InteractMsg) shown).getIq().getContact().getAction())
                    && (packetId == null || packetId.equals(messages.get(i).getPacketId()))) {
                return messages.get(i);
            }
        }
        return null;
    }

    /** The request as ServerRequests.inviteBuddy builds it, from the other account's side. */
    private static FriendIQ friendIq(String action, String jid) {
        InviteBuddyPacket packet = new InviteBuddyPacket(IQ.Type.set);
        packet.setAction(action);
        packet.setTo(ServiceDomain.getServiceContact());
        FriendIQ.Item item = new FriendIQ.Item();
        item.setJid(jid);
        packet.addItem(item);
        return packet;
    }
}

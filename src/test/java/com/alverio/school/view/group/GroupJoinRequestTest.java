/*
 * Checks a join request that needs the manager's consent. The app's account creates a group, the
 * second account asks to join as a scanned code would, and the request comes back refused for now;
 * the app then stores a card from the helper conversation in status invite, the test answers it as
 * the agree button does, and both the card's new status and the server's member list confirm the
 * join.
 */
package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetConferenceMembsPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ManageMemberPacket;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A join by the group's code waits for its manager, who lets it in from the helper's card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupJoinRequestTest {

    @Test
    public void managerLetsAJoinIn() throws Exception {
        final Activity host = GroupTestSupport.signIn();
        final String room = GroupTestSupport.createGroup(host, "Chess club", true, "10001@y");
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        // as JoinDiscussionActivity asks after the code is scanned
        IQ waiting = other.createPacketCollectorAndSend(new ManageMemberPacket(ServiceDomain.getServiceGroupName(), room, "",
                Collections.singletonList(new Item("member", "10002@y")), ManageMemberPacket.OPERBYQRCODE)).nextResult();
        // nextResult, unlike nextResultOrThrow, hands back an error answer instead of throwing, so
        // the pending join can be checked by its error code.
        assertEquals("0020513", ErrorPacket.from(waiting).getCode());

        // The helper conversation is keyed like a group's: the user's own JID, a slash and the
        // peer, here sec.y.
        final String helper = GeneralManager.getUserJid2() + "/sec.y";
        // A one-slot array lets the polling lambda hand the found card out.
        final ChatMsg[] card = new ChatMsg[1];
        TestWaits.waitFor("the helper's card", () -> (card[0] = card(host, helper, "invite")) != null);
        ChatEntity entity = new ChatEntity(); // the conversation with the helper
        entity.setConversationId(helper);
        entity.setConversationType(Message.Type.chat.toString());
        entity.setJid("sec.y");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(host, ChatActivity.class)
                .putExtra("type_chat", 0).putExtra("chat_data", entity)).setup().get();
        // Called on an activity opened on the helper conversation, with true for the card's agree
        // button.
        chat.onClickHelperMsg(card[0], true); // the card's agree button

        // The stored card moving from invite to accept shows the answer was taken.
        TestWaits.waitFor("the answered card", () -> card(host, helper, "accept") != null);
        GetConferenceMembsPacket members = other.createPacketCollectorAndSend(
                new GetConferenceMembsPacket(ServiceDomain.getServiceGroupName(), room, "", null)).nextResultOrThrow();
        // Read back from the server with the second account, not from the app's store.
        assertTrue(members.getItems().contains(new Item("member", "10002@y")));
        other.disconnect();
    }

    /** The helper's card about a join to a group, in the given state. */
    private static ChatMsg card(Activity host, String conversation, String status) throws Exception {
        // getChatMsgsById can return null, read here as no messages.
        List<ChatMsg> messages = ChatMsgDaoImp.getInstance(host).getChatMsgsById(conversation);
        for (ChatMsg message : messages == null ? Collections.<ChatMsg>emptyList() : messages) {
            Object shown = AppUtil.parseMsgObject(message);
            // Only interactive messages with a conference part count; the first whose status
            // matches wins, and null lets waitFor poll again.
            if (shown instanceof InteractMsg && ((InteractMsg) shown).getIq().getConference() != null
                    && status.equals(((InteractMsg) shown).getIq().getConference().getStatus())) {
                return message;
            }
        }
        return null;
    }
}

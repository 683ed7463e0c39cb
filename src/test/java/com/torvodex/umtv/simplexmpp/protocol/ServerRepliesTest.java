/*
 * Runs the app's own XMPP packet classes against StandInServer over real logins and checks that
 * each reply is decoded by the providers and parsers registered in registerProviders. Several
 * tests span two connections. One account writes state, such as a message, a friendship, a group
 * or a comment, and another account logs in later to read it back. Server state outlives a single
 * test, so some assertions leave room for what other tests left behind, such as the SMS balance
 * bound and the unread count taken before commenting. The remaining tests feed hand-written XML
 * through onReply or PacketParserUtils to check which fields each parser keeps and where it leaves
 * the parser.
 */
package com.torvodex.umtv.simplexmpp.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alverio.school.util.AppUtil;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.protocol.bean.PayInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.ProductBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.call.packet.ClickToCallPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.PhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.SyncPhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.paraser.PhoneContactListPespParaser;
import com.torvodex.umtv.simplexmpp.protocol.contact.provider.ContactParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.contact.provider.ContactProvider;
import com.torvodex.umtv.simplexmpp.protocol.contact.provider.SyncPhoneContactPespParaser;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.NotifyInformPacket;
import com.torvodex.umtv.simplexmpp.protocol.inform.paraser.NotifyInformParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.packet.InvoiceListPacket;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.invoice.paraser.InvoiceQryMapRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderCreatePacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderListPacket;
import com.torvodex.umtv.simplexmpp.protocol.order.packet.OrderIQ;
import com.torvodex.umtv.simplexmpp.protocol.order.paraser.OrderCreateRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.order.provider.OrderParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.order.provider.OrderPrivider;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.CallPayPacket;
import com.torvodex.umtv.simplexmpp.protocol.pay.packet.PayIQ;
import com.torvodex.umtv.simplexmpp.protocol.pay.paraser.CallPayRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.pay.provider.PayParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.pay.provider.PayProvider;
import com.torvodex.umtv.simplexmpp.protocol.presence.packet.PresencePacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.packet.ProductListPacket;
import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ProductDetailRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.product.paraser.ProductListRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.presence.provider.PresenceProvider;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.AccountConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.Filter;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QueryRecordPacket;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.AccountConfigParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.QueryRecordRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.provider.SystemConfigProvider;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.PubWorklinMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentReleasePacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineDetailPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineNewMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.PubWorklinMsgParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineCommentDelRespParase;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineCommentRelRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineCommentRespParase;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineDelRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkLineDetailRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkMsgRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.paraser.WorkMsgUnreadRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.provider.WorkLineParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.provider.WorkLineProvider;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.provider.QueryHistoryMsgProvider;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.FeedBackPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyServiceChangePacket;
import com.torvodex.umtv.simplexmpp.protocol.common.provider.ErrorProvider;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.FriendIQ;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.HelperOperatePacket;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.InviteBuddyPacket;
import com.torvodex.umtv.simplexmpp.protocol.friend.provider.FriendProvider;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.protocol.org.paraser.SearchProfileParaser;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.SearchProfilePacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.QuerySmsBalancePacket;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.RecordIQ;
import com.torvodex.umtv.simplexmpp.protocol.record.paraser.QuerySmsBalanceParaser;
import com.torvodex.umtv.simplexmpp.protocol.record.provider.RecordParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.record.provider.RecordProvider;
import com.torvodex.umtv.simplexmpp.protocol.common.provider.CommonInfoProvider;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetConferenceMembsPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.CreateConferenceParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.paraser.GetConfMembsParaser;
import com.torvodex.umtv.simplexmpp.protocol.conference.provider.ConferenceParaserManager;
import com.torvodex.umtv.simplexmpp.protocol.conference.provider.ConferenceProvider;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetPersonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.PersonInfoProfileRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.profile.paraser.UserInfoRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Row;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.Table;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import stubserver.StandInServer;

/**
 * Custom IQs built by the app's packet classes, answered by the server stand-in from its seed
 * and from what earlier requests stored, and read by the app's own providers and parsers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerRepliesTest {

    /**
     * Runs before every test so that each custom reply element is matched to a provider by element
     * name and namespace, and each provider's action-keyed paraser is in place. The typed reply
     * getters used below depend on these registrations.
     */
    @Before
    public void registerProviders() {
        // Search and person-info replies arrive as the "operate" element in "jabber:iq:group",
        // read by CommonInfoProvider into a CommonInfoPacket whose items the tests pass to a
        // paraser themselves.
        ProviderManager.addIQProvider("operate", "jabber:iq:group", new CommonInfoProvider());
        ProviderManager.addIQProvider("query", "history.star", new QueryHistoryMsgProvider());
        // Conference replies share one element and namespace, and the ConferenceParaserManager
        // entries on the next two lines are keyed by each packet's ACTION, so create and
        // member-list replies are read differently.
        ProviderManager.addIQProvider("x", "conference.star", new ConferenceProvider());
        ConferenceParaserManager.addParaser(CreateConferencePacket.ACTION, new CreateConferenceParaser());
        ConferenceParaserManager.addParaser(GetConferenceMembsPacket.ACTION, new GetConfMembsParaser());
        ProviderManager.addIQProvider(FriendIQ.ELEMENT, FriendIQ.NAMESPACE, new FriendProvider());
        // Contact replies are keyed by action: "negotiate" is read by PhoneContactListPespParaser,
        // and "syn" yields the SyncPhoneContactListPacket the friend-request test waits for.
        ProviderManager.addIQProvider("x", "contact.star", new ContactProvider());
        ContactParaserManager.addParaser("negotiate", new PhoneContactListPespParaser());
        ContactParaserManager.addParaser("syn", new SyncPhoneContactPespParaser());
        // Record replies are keyed by action: the SMS balance, the voice bill and "account-config"
        // each get their own paraser.
        ProviderManager.addIQProvider(RecordIQ.ELEMENT, RecordIQ.NAME_SPACE, new RecordProvider());
        RecordParaserManager.addParaser(QuerySmsBalancePacket.action, new QuerySmsBalanceParaser());
        // Registered as an extension provider, so a refused request's XMPPError carries an
        // ErrorPacket whose code the friend-request test reads.
        ProviderManager.addExtensionProvider(ErrorPacket.ELEMENT, ErrorPacket.NAME_SPACE, new ErrorProvider());
        RecordParaserManager.addParaser(QueryRecordPacket.action, new QueryRecordRespParaser());
        RecordParaserManager.addParaser("account-config", new AccountConfigParaser());
        ProviderManager.addIQProvider(SystemConfigPacket.ELEMENT, SystemConfigPacket.NAME_SPACE, new SystemConfigProvider());
        // Order and pay replies each have one provider, with a paraser chosen by the packet's
        // ACTION.
        ProviderManager.addIQProvider(OrderIQ.ELEMENT, OrderIQ.NAME_SPACE, new OrderPrivider());
        OrderParaserManager.addParaser(OrderCreatePacket.ACTION, new OrderCreateRespParaser());
        ProviderManager.addIQProvider(PayIQ.ELEMENT, PayIQ.NAME_SPACE, new PayProvider());
        PayParaserManager.addParaser(CallPayPacket.ACTION, new CallPayRespParaser());
        // Work-circle replies are keyed by oper. Four parasers are registered here, and
        // workCircleRepliesEndWithTheirOwnElement adds four more for itself.
        ProviderManager.addIQProvider("workline", "workline.star", new WorkLineProvider());
        WorkLineParaserManager.addParaser(PubWorklinMsgPacket.oper, new PubWorklinMsgParaser());
        WorkLineParaserManager.addParaser("publishcomment", new WorkLineCommentRelRespParaser());
        WorkLineParaserManager.addParaser(WorklineNewMsgPacket.oper, new WorkMsgUnreadRespParaser());
        WorkLineParaserManager.addParaser(WorklineMsgPacket.oper, new WorkMsgRespParaser());
        ProviderManager.addIQProvider(PresencePacket.ELEMENT, PresencePacket.NAME_SPACE, new PresenceProvider());
    }

    /**
     * Searches for "Wang" from offset 0 with a page size of 10 and expects exactly the seeded
     * account 10002, whose jid carries the "y" domain.
     */
    @Test
    public void searchedProfileGetsTheJidOfItsUserName() throws Exception {
        UXMPPTCPConnection connection = StandInServer.login("13800000001", "123456");
        try {
            SearchProfilePacket search = new SearchProfilePacket("Wang", 0, 10);
            // The search is addressed explicitly to the group service, where CommonInfoProvider's
            // element is answered.
            search.setTo(ServiceDomain.getServiceGroup());
            CommonInfoPacket reply = connection.createPacketCollectorAndSend(search).nextResultOrThrow();
            // The provider only returns the raw items. Turning them into PersonInfo objects is a
            // second step, done by SearchProfileParaser.
            List<PersonInfo> found = new SearchProfileParaser().paraseResponseData(reply.getItems());
            assertEquals(1, found.size());
            assertEquals("10002@y", found.get(0).getJid());
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void smsBalanceIsThatOfTheAccountThatPays() throws Exception {
        // The account type must be "private", which shows that the personal account is the one
        // that pays for 13800000001.
        UXMPPTCPConnection connection = StandInServer.login("13800000001", "123456");
        try {
            QuerySmsBalancePacket reply = (QuerySmsBalancePacket) connection.createPacketCollectorAndSend(
                    new QuerySmsBalancePacket(connection.getUser(), ServiceDomain.getServiceRecord())).nextResultOrThrow();
            assertEquals("private", reply.getItem().getAccount_type());
            // the personal account's (seeded 50, less the platform SMS that other tests sent), not the organisation's 300
            assertTrue(reply.getItem().getSms() <= 50);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void friendRequestReachesTheAskedThroughTheHelperAndItsAnswerReplacesTheCard() throws Exception {
        // Two accounts are used: 13800000002 is asked, and 13800000003 asks to become its friend.
        UXMPPTCPConnection asked = StandInServer.login("13800000002", "123456");
        UXMPPTCPConnection asker = StandInServer.login("13800000003", "123456");
        try {
            // The collector is made before any request is sent, so a helper message from the bare
            // "sec.y" is kept even if it arrives before the IQ result that announces it.
            PacketCollector helper = asked.createPacketCollector(new AndFilter(new StanzaTypeFilter(Message.class),
                    FromMatchesFilter.createBare("sec.y")));
            // An "add" for 10002@y, built by friendIq. Status "0" is what the server returns for a
            // request that is still pending.
            FriendIQ sent = asker.createPacketCollectorAndSend(friendIq("add", "10002@y")).nextResultOrThrow();
            assertEquals("0", sent.getStatus());
            // The first helper card is the request itself. It carries the contact service as the
            // sender of the embedded IQ, the "add" action and the asker's profile name.
            ChatMsg card = helperCard(helper);
            InteractMsg request = (InteractMsg) card.getMsgObject();
            assertEquals(ServiceDomain.getServiceContact(), request.getIq().getFrom());
            assertEquals("add", request.getIq().getContact().getAction());
            assertEquals("Zhao Lei", request.getIq().getContact().getItem().getProfile_name());
            // the card's thread is what ChatActivity answers through ServerRequests.operateHelper
            String thread = request.getIq().getContact().getItem().getThread();
            // The asked account accepts (true) through the thread taken from the card. The IQ
            // result's status "1" differs from the pending "0" above.
            FriendIQ accepted = asked.createPacketCollectorAndSend(new HelperOperatePacket(asked.getUser(),
                    ServiceDomain.getServiceContact(), true, thread)).nextResultOrThrow();
            assertEquals("1", accepted.getStatus());
            // The second card reuses the first card's packet id and carries "accept", which is how
            // the chat view replaces the request card with its answer.
            ChatMsg answered = helperCard(helper);
            assertEquals(card.getPacketId(), answered.getPacketId());
            assertEquals("accept", ((InteractMsg) answered.getMsgObject()).getIq().getContact().getAction());
            // the friend list as ServerRequests.requestFriendBeans asks for it now holds the asker
            PacketCollector friendList = asked.createPacketCollector(new StanzaTypeFilter(SyncPhoneContactListPacket.class));
            asked.createPacketCollectorAndSend(new PhoneContactListPacket(IQ.Type.get, "0003", "0", "")).nextResultOrThrow();
            // Waits up to five seconds. A missing list gives null, and the next line then fails on
            // it. The asker 10003@y is expected as the first added entry.
            SyncPhoneContactListPacket friends = friendList.nextResult(5000);
            assertEquals("10003@y", friends.getSynFriendBeanResponse().getAddDatas().get(0).getJid());
            try {
                // Answering an unknown thread must be refused. If no error comes back, fail()
                // stops the test.
                asked.createPacketCollectorAndSend(new HelperOperatePacket(asked.getUser(),
                        ServiceDomain.getServiceContact(), false, "no-such-thread")).nextResultOrThrow();
                fail();
            } catch (XMPPException.XMPPErrorException refused) {
                // The ErrorProvider registered above attaches the ErrorPacket to the XMPP error.
                // "404" is the code expected for the unknown thread.
                ErrorPacket error = refused.getXMPPError().getExtension(ErrorPacket.ELEMENT, ErrorPacket.NAME_SPACE);
                assertEquals("404", error.getCode());
            }
            // the friendship ends again, so the request can be made anew
            asked.createPacketCollectorAndSend(friendIq("delete", "10003@y")).nextResultOrThrow();
        } finally {
            // Both connections are closed even when an assertion fails. Without this, a later
            // login of the same account would have to share the server with a live session.
            asker.disconnect();
            asked.disconnect();
        }
    }

    /** The next helper message, as the app's HeadlineMessageManager turns it into a chat message. */
    private static ChatMsg helperCard(PacketCollector helper) {
        // Waits up to five seconds for the next message from "sec.y".
        Message message = helper.nextResult(5000);
        ChatMsg chatMsg = MessageFactory.messageToChatMsg(message);
        // Every helper card must come out as type 15. Any other type means the message was not
        // decoded as a helper card, and the cast to InteractMsg in the caller would not hold.
        assertEquals(15, chatMsg.getType());
        return chatMsg;
    }

    /** A friend request as ServerRequests.inviteBuddy builds it, addressed without the app's signed-in state. */
    private static FriendIQ friendIq(String action, String jid) {
        // A set IQ whose action ("add" or "delete") and single item with the target jid are all
        // the contact service needs. It is sent to the contact service directly, without any
        // signed-in app state.
        InviteBuddyPacket packet = new InviteBuddyPacket(IQ.Type.set);
        packet.setAction(action);
        packet.setTo(ServiceDomain.getServiceContact());
        FriendIQ.Item item = new FriendIQ.Item();
        item.setJid(jid);
        packet.addItem(item);
        return packet;
    }

    @Test
    public void groupMessageNamesItsSenderToTheApp() throws Exception {
        // The nanoTime suffix makes the body unique, so the read-back loop finds this run's
        // message among any stored by earlier runs or other tests.
        String text = "meeting " + System.nanoTime();
        // 13800000001 posts to the room class1, and 13800000002 reads the room's history. The app
        // must report the real sender 10001@y, not the room.
        Message stored = sendAndReadBack(new Message("class1@conference.y", Message.Type.groupchat), text,
                "13800000002", "class1@conference.y");
        assertEquals("10001@y", MessageFactory.messageToChatMsg(stored).getFromUser());
    }

    @Test
    public void memberProfileComesFromTheOrganisationRecords() throws Exception {
        // The person-info request names profile id "10002" with an empty last argument. The reply
        // is read by PersonInfoProfileRespParaser.
        UXMPPTCPConnection connection = StandInServer.login("13800000001", "123456");
        try {
            CommonInfoPacket reply = connection.createPacketCollectorAndSend(new GetPersonInfoPacket(
                    connection.getUser(), ServiceDomain.getServiceGroup(), "10002", "")).nextResultOrThrow();
            List<PersonInfo> people = new PersonInfoProfileRespParaser().paraseResponseData(reply.getItems())
                    .getNewOrgPersonInfos();
            assertEquals(1, people.size());
            // The profile id comes back as the long 10002 together with its seeded name.
            assertEquals(10002L, people.get(0).getProfileId());
            assertEquals("Wang Fang", people.get(0).getName());
        } finally {
            connection.disconnect();
        }
    }

    /** GetUserInfoPacket asks one item per user; a partial (206) reply's items each carry their own user's rows. */
    @Test
    public void userInfoReplyReadsEachPartialItemsOwnRows() {
        // Builds two reply items by hand, each with status "206" and one table. The header names
        // three columns, and the single row supplies the matching three comma-separated values.
        List<com.torvodex.umtv.simplexmpp.protocol.common.packet.Item> items = new ArrayList<>();
        for (String user : new String[] {"10001,Li Ming,1", "10002,Wang Fang,1"}) {
            Row row = new Row();
            row.setrValue(user);
            com.torvodex.umtv.simplexmpp.protocol.common.packet.Item item = new com.torvodex.umtv.simplexmpp.protocol.common.packet.Item();
            item.setStatus("206");
            item.getTables().add(new Table("profile-id,name,modify-flag", Collections.singletonList(row)));
            items.add(item);
        }
        // If the paraser read only the first item's table, or read it twice, the second user would
        // not be "Wang Fang". Index 1 therefore shows that each item's own rows are used.
        List<UserInfo> users = new UserInfoRespParaser().paraseResponseData(items).getNewUserInfos();
        assertEquals(2, users.size());
        assertEquals("Wang Fang", users.get(1).getName());
    }

    @Test
    public void messageToAnAccountNotSignedInIsReadBackFromHistoryWithItsSequence() throws Exception {
        String text = "homework " + System.nanoTime();
        // The recipient 13800000003 is not signed in when 13800000001 sends. It then logs in and
        // reads the conversation named after the other party, 10001@y.
        Message stored = sendAndReadBack(new Message("10003@y", Message.Type.chat), text, "13800000003", "10001@y");
        // The stored message keeps the sender's full jid, including the "android" resource of the
        // sending session.
        assertEquals("10001@y/android", stored.getFrom());
        // The history adds a "jabber:x:data" form with a "sequence" field. Its first value must
        // parse as a long of at least 1.
        DataForm form = stored.getExtension("x", "jabber:x:data");
        assertTrue(Long.parseLong(form.getField("sequence").getValues().get(0)) >= 1);
    }

    /** 13800000001 sends the message and signs out; the reader signs in and finds it in the conversation's history. */
    private static Message sendAndReadBack(Message message, String text, String readerPhone, String conversation)
            throws Exception {
        // The sender is always 13800000001. Only the reader and the conversation change between
        // callers.
        UXMPPTCPConnection sender = StandInServer.login("13800000001", "123456");
        message.setBody(text);
        sender.sendStanza(message);
        // the server reads a stream in order: once the ping is answered the message is stored
        sender.createPacketCollectorAndSend(new Ping("y")).nextResultOrThrow();
        // The sender signs out before the reader logs in, so the reader can only find the message
        // through the history query, not through live delivery.
        sender.disconnect();

        UXMPPTCPConnection reader = StandInServer.login(readerPhone, "123456");
        try {
            // Asks the history service for one conversation with Role.all, passing 1000 and 1000
            // as the request item's remaining arguments.
            QueryHistoryMsgPacket reply = reader.createPacketCollectorAndSend(new QueryHistoryMsgPacket(
                    ServiceDomain.getServiceHistory(), Collections.singletonList(new QueryHistoryMsgPacket.RequestItem(
                            conversation, QueryHistoryMsgPacket.Role.all, 1000, 1000)))).nextResultOrThrow();
            Message stored = null;
            // Each history item holds a message as XML text, parsed here into a stanza. If several
            // items share the text, the last one wins; the unique body makes that case not arise.
            for (QueryHistoryMsgPacket.Item item : reply.getItems()) {
                Message one = (Message) PacketParserUtils.parseStanza(item.getMessage());
                if (text.equals(one.getBody())) {
                    stored = one;
                }
            }
            // A null here means the message was never stored or the query did not return it.
            assertNotNull("the message in the history", stored);
            return stored;
        } finally {
            reader.disconnect();
        }
    }

    @Test
    public void createdGroupListsItsMembersToTheInvited() throws Exception {
        UXMPPTCPConnection owner = StandInServer.login("13800000001", "123456");
        // Declared outside the try block because the member reads the room after the owner has
        // disconnected.
        String roomJid;
        try {
            List<Item> invited = new ArrayList<Item>();
            Item item = new Item();
            item.setMemberJid("10002@y");
            invited.add(item);
            // Creates a room with "1" as the first argument and one invited member, 10002@y. The
            // reply's room jid must fall under "conference.y".
            CreateConferencePacket created = owner.createPacketCollectorAndSend(new CreateConferencePacket(
                    "1", ServiceDomain.getServiceGroupName(), invited)).nextResultOrThrow();
            roomJid = created.getRoomJid();
            assertTrue(roomJid.endsWith("@conference.y"));
        } finally {
            owner.disconnect();
        }
        UXMPPTCPConnection member = StandInServer.login("13800000002", "123456");
        try {
            GetConferenceMembsPacket members = member.createPacketCollectorAndSend(new GetConferenceMembsPacket(
                    ServiceDomain.getServiceGroupName(), roomJid, "1", null)).nextResultOrThrow();
            // Exactly two members are expected: the creator first, with the "owner" affiliation,
            // and the invited 10002@y second.
            assertEquals(2, members.getItems().size());
            assertEquals("10001@y", members.getItems().get(0).getMemberJid());
            assertEquals("owner", String.valueOf(members.getItems().get(0).getAffiliation()));
            assertEquals("10002@y", members.getItems().get(1).getMemberJid());
        } finally {
            member.disconnect();
        }
    }

    @Test
    public void repliesThatTheAppsParsersOnceDroppedOrStalledOnCarryWhatTheScreensRead() throws Exception {
        UXMPPTCPConnection author = StandInServer.login("13800000001", "123456");
        // Two sessions: the author publishes and orders, and the reader comments on the author's
        // moment.
        UXMPPTCPConnection reader = StandInServer.login("13800000002", "123456");
        try {
            // the server clock as IndexActivity reads it
            SystemConfigPacket config = author.createPacketCollectorAndSend(new SystemConfigPacket(
                    ServiceDomain.getServiceSystemConfig(), author.getUser(), "$time")).nextResultOrThrow();
            // "$time" comes back as a compact timestamp. It must lie within 60 seconds of the
            // local clock, for example 30 seconds of skew passes and 61 seconds fails.
            Date serverTime = AppUtil.parseCompactTimestamp(config.getConfigValues().get("$time"));
            assertTrue(Math.abs(serverTime.getTime() - System.currentTimeMillis()) < 60000);

            // an order's payment form for WapPayActivity (the order stays unpaid)
            ProductBean product = new ProductBean();
            // A product with id "3001" and a selling price of 10 is ordered with "01" and 1 as the
            // remaining arguments. The reply carries the new order id used for payment.
            product.setId("3001");
            product.setSellingPrice(10f);
            OrderCreatePacket created = author.createPacketCollectorAndSend(new OrderCreatePacket(
                    "createorder", product, "01", 1)).nextResultOrThrow();
            // Payment is asked with pay type "01" and method "02". The reply must echo the same
            // order id, and its post data must mention "unpaid", because the order is never paid.
            PayInfo asked = new PayInfo();
            asked.setOrderId(created.getResponse().getOrder().getOrderId());
            asked.setPayTypeId("01");
            asked.setPayMethodId("02");
            CallPayPacket paid = author.createPacketCollectorAndSend(new CallPayPacket(asked)).nextResultOrThrow();
            assertEquals(asked.getOrderId(), paid.getResponse().getPayInfo().getOrderId());
            assertTrue(paid.getResponse().getPayInfo().getPostData().contains("unpaid"));

            // a comment on a moment reaches its author's work-circle messages as a comment (other tests may have left some)
            int unreadBefore = author.createPacketCollectorAndSend(new WorklineNewMsgPacket()).<WorklineNewMsgPacket>nextResultOrThrow().item.getNewMsg();
            // Publishes an empty moment. Only its returned moment id is needed, so the reader can
            // comment on it.
            PubWorklinMsgPacket published = author.createPacketCollectorAndSend(new PubWorklinMsgPacket(
                    ServiceDomain.getServiceWorkline(), author.getUser(), new PubWorklinMsgPacket.Item())).nextResultOrThrow();
            reader.createPacketCollectorAndSend(new WorkLineCommentReleasePacket(ServiceDomain.getServiceWorkline(),
                    published.getItem().getMomentid(), "10001@y", "well done", null)).nextResultOrThrow();
            WorklineNewMsgPacket unread = author.createPacketCollectorAndSend(new WorklineNewMsgPacket()).nextResultOrThrow();
            // One comment raises the author's unread count by exactly one, for example from 2 to
            // 3.
            assertEquals(unreadBefore + 1, unread.item.getNewMsg());
            // Asks for messages with an empty oper, -1 and an empty etag. The comment just made
            // must be first, with type 1, flag 1 and its text.
            WorklineMsgPacket messages = author.createPacketCollectorAndSend(new WorklineMsgPacket("", -1L, ""))
                    .nextResultOrThrow();
            CircleMessage comment = messages.getItem().getMsgs().get(0);
            assertEquals(1, comment.getType());
            assertEquals(1, comment.getFlag());
            assertEquals("well done", comment.getContent());

            // the saved call account IndexActivity asks for at start: one item, empty while none is saved
            AccountConfigPacket saved = author.createPacketCollectorAndSend(new AccountConfigPacket(IQ.Type.get, null))
                    .nextResultOrThrow();
            assertEquals(1, saved.getItems().size());

            // a call made shows in the voice bill
            author.createPacketCollectorAndSend(new ClickToCallPacket(ServiceDomain.getServiceMedia(), author.getUser(),
                    "13800000001", "13800000002", 0)).nextResultOrThrow();
            // Asks for the voice bill with 3 and no filters. The first table's header must equal
            // P_VOCIE, and its first row must contain the called number.
            QueryRecordPacket bill = author.createPacketCollectorAndSend(new QueryRecordPacket(QueryRecordPacket.P_VOCIE,
                    QueryRecordPacket.TYPE_VOICE, 3, new ArrayList<Filter>())).nextResultOrThrow();
            assertEquals(QueryRecordPacket.P_VOCIE, bill.getTables().get(0).getH());
            assertTrue(bill.getTables().get(0).getR().get(0).contains("13800000002"));

            // a presence probe is answered in the form PresenceProvider reads
            IQ probed = author.createPacketCollectorAndSend(new PresencePacket(Collections.singletonList("10002@y")))
                    .nextResultOrThrow();
            // A reply of any other IQ class would mean PresenceProvider did not read the probe's
            // answer.
            assertTrue(probed instanceof PresencePacket);
        } finally {
            // The reader is closed first and the author last, both even on failure.
            reader.disconnect();
            author.disconnect();
        }
    }

    /** The parser on a reply's element inside its stanza, as in the stream, where the next stanza follows. */
    private static XmlPullParser onReply(String reply) throws Exception {
        // The reply sits inside a first iq, followed by a second iq that holds an x element with
        // an item. A parser that reads past its own element to look for more items would run into
        // that second stanza.
        XmlPullParser parser = PacketParserUtils.getParserFor("<stream><iq>" + reply + "</iq><iq><x><item/></x></iq></stream>");
        // getParserFor stops on the stream start tag. The first next() reaches the first iq and
        // the second reaches the reply's own start tag, which is where a provider receives it.
        parser.next();
        parser.next();
        return parser;
    }

    @Test
    public void eachItemOfAListReplyKeepsOnlyItsOwnFields() throws Exception {
        // the notice's second item names no class: it gets none of the first one's ids
        NotifyInformPacket notify = (NotifyInformPacket) new NotifyInformParaser().paraseData(onReply("<inform action='notify'><infos>"
                + "<info><notifytype>classmemberupdate</notifytype><param><classid>7</classid></param></info>"
                + "<info><notifytype>schoollistupdate</notifytype></info></infos></inform>"));
        // The second info has no param element, so its param must be null. A non-null value would
        // mean the first info's class id carried over.
        assertNull(notify.getInformItems().get(1).getParam());
        // an invoice without flag and orders is listed, without the orders of the one before
        InvoiceListPacket invoices = (InvoiceListPacket) new InvoiceListRespParaser().parase(onReply("<ecommerce action='qryinvoicelist'>"
                + "<item flag='new'><invoiceid>1</invoiceid><orderitems><orderinfo orderid='5'/></orderitems></item>"
                + "<item><invoiceid>2</invoiceid></item></ecommerce>"));
        // The second invoice has no flag and no orderitems, so its order list must be null rather
        // than the first invoice's order 5.
        assertNull(invoices.getResponse().getShowInvoices().get(1).getOrderBeans());
        // a product row shorter than the header, and a product with an empty cost price
        ProductListPacket products = (ProductListPacket) new ProductListRespParaser().parase(onReply("<ecommerce action='queryProductByArea'>"
                + "<h>product_id,product_name,selling_price</h><r>3001,Minutes</r></ecommerce>"));
        assertEquals("Minutes", products.getResponse().getProducts().get(0).getName());
        // An empty cost_price element must not prevent selling_price from being read as 10.
        ProductDetailPacket product = (ProductDetailPacket) new ProductDetailRespParaser().parase(onReply("<ecommerce action='queryProductDetail'>"
                + "<cost_price/><selling_price>10</selling_price></ecommerce>"));
        assertEquals(10f, product.getResponse().getProduct().getSellingPrice(), 0f);
    }

    @Test
    public void repliesWithoutAnItemEndAtTheirOwnElementBeforeTheNextStanza() throws Exception {
        // The reply has only attributes. The paraser must stop on the reply's own element and not
        // move on into the following iq.
        XmlPullParser parser = onReply("<ecommerce action='qryinvoicemap' code='0'/>");
        new InvoiceQryMapRespParaser().parase(parser);
        assertEquals("ecommerce", parser.getName());
        // A refused payment (code 404 with its text and no content) must likewise leave the parser
        // on the epay element.
        parser = onReply("<epay action='callpay' code='404' text='no such order'/>");
        new CallPayRespParaser().parase(parser);
        assertEquals("epay", parser.getName());
    }

    @Test
    public void orderListConditionGoesAsText() {
        // The condition value contains markup characters. toXML must escape them as entities,
        // giving a&lt;b&amp;c inside the etag element with its oper attribute.
        OrderListPacket.Item item = new OrderListPacket.Item("refresh", 1, 20, "");
        item.addCondition(new OrderListPacket.QryCondition("etag", "gte", "a<b&c"));
        assertTrue(item.toXML().toString().contains("<etag oper='gte'>a&lt;b&amp;c</etag>"));
    }

    @Test
    public void feedbackProseWithACommaStaysInItsTextColumn() {
        // The feedback text contains an ASCII comma, and the row's values are comma-separated.
        FeedBackPacket feedback = new FeedBackPacket("10001@y", "group.y", "Slow, but fine", "10001", FeedBackPacket.OPER_TYPE_ADD);
        // Splitting with a limit of -1 keeps trailing empty values, so an extra column, even an
        // empty one, would change the length of 2.
        String[] row = feedback.getItems().get(0).getTables().get(0).getR().get(0).getrValue().split(",", -1);
        assertEquals(2, row.length);
        // The ASCII comma in the text comes back as a full-width comma, which keeps the prose in
        // one column.
        assertEquals("Slow， but fine", row[1]);
    }

    @Test
    public void serviceChangeNoticeGoesOutWithTheCallersId() {
        // The first constructor argument, "n1", must become the stanza id, so the sender can match
        // the server's answer to it.
        assertEquals("n1", new NotifyServiceChangePacket("n1", "config.y", "10001@y").getStanzaId());
    }

    @Test
    public void workCircleRequestsGoOutAsTheirMakerGaveThem() throws Exception {
        // a post to no one picked: no receivers are written; its text, escaped by publishWorkline, is the sections' markup
        PubWorklinMsgPacket.Item post = new PubWorklinMsgPacket.Item();
        PubWorklinMsgPacket.Item.Content.Section text = new PubWorklinMsgPacket.Item.Content.Section();
        text.setType("0");
        text.setContent(AppUtil.wrapCdata("a<b & c"));
        post.setContent(new PubWorklinMsgPacket.Item.Content());
        post.getContent().getSections().add(text);
        post.setReceivers(new PubWorklinMsgPacket.Item.Receivers());
        // getParserFor leaves the parser on the post's root element, and nextTag moves to its
        // first child, whose text must be the sections markup itself. This also shows that empty
        // Receivers wrote nothing in front of it.
        XmlPullParser sent = PacketParserUtils.getParserFor(post.toXml());
        sent.nextTag();
        assertEquals("<sections><s type='0'><![CDATA[a<b & c]]></s></sections>", sent.nextText());
        // a load of older messages made before a refresh keeps its own message id and etag
        WorklineMsgPacket load = new WorklineMsgPacket(WorklineMsgPacket.LOAD, 7L, "e1");
        new WorklineMsgPacket(WorklineMsgPacket.REFRESH, -1L, "");
        assertTrue(load.getChildXml().contains("<msgid>7</msgid><etag>e1</etag>"));
    }

    @Test
    public void workCircleRepliesEndWithTheirOwnElement() throws Exception {
        // These four parasers are registered only here. With registerProviders, they cover every
        // oper in the loop below.
        WorkLineParaserManager.addParaser("delcomment", new WorkLineCommentDelRespParase());
        WorkLineParaserManager.addParaser("delwmsg", new WorkLineDelRespParaser());
        WorkLineParaserManager.addParaser("qrycomment", new WorkLineCommentRespParase());
        WorkLineParaserManager.addParaser("qrywmsg", new WorkLineDetailRespParaser());
        // a reply without an item (a refusal with only code and text) leaves the next stanza to be read
        for (String oper : new String[] {"pubwmsg", "delcomment", "publishcomment", "querymsg", "querymsgunread",
                "delwmsg", "qrycomment", "qrywmsg"}) {
            XmlPullParser stream = PacketParserUtils.getParserFor("<s><iq type='result' id='a'><workline xmlns='workline.star' oper='"
                    + oper + "' code='0140001' text='refused'/></iq><iq type='result' id='b'><item/></iq></s>");
            // Moves from the wrapping s element to the first iq. parseIQ hands the workline child
            // to WorkLineProvider through the namespace registered above.
            stream.next();
            PacketParserUtils.parseIQ(stream);
            // After parseIQ the parser must sit on the first iq's end tag, so one next() reaches
            // the second iq with id "b". The oper is the assertion message, naming the operation
            // whose paraser read too far.
            stream.next();
            assertEquals(oper, "b", stream.getAttributeValue("", "id"));
        }
        // a comment the detail reports deleted is among the deleted ones
        WorkLine post = ((WorkLineDetailPacket) new WorkLineDetailRespParaser().parase(PacketParserUtils.getParserFor(
                "<workline xmlns='workline.star' oper='qrywmsg'><item><momentid>m1</momentid><comment opt='delete'>"
                + "<commentid>c2</commentid></comment></item></workline>"))).getItem().getWorkLine();
        assertEquals("c2", post.getDelCommentList().get(0).getCommentId());
        assertTrue(post.getAddCommentList().isEmpty());
    }
}

package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.follow;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tapDialog;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.ChatHistoryActivity;
import com.alverio.school.view.activity.ChatSettingActivity;
import com.alverio.school.view.fragment.MsgFragment;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.PromptMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryMsgResponse;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.MsgRecallCommand;
import com.torvodex.umtv.simplexmpp.protocol.command.packet.SendCommandPacket;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * A message from Wang Fang shows as typed in a notification and in a row of the conversation
 * list, which is pinned there and unpinned in the chat settings, whose history search finds the message; the row is
 * deleted with its messages. A message its sender recalls turns into the recall notice. A send that fails while a
 * message arrives is still marked failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ConversationTest {

    /**
     * The conversation id is the receiving jid and the other party's jid joined by a slash, as row
     * and pinned compare it.
     */
    private static final String CONVERSATION = "10001@y/10002@y";

    @Test
    public void rowOfAnIncomingChatIsPinnedSearchedAndDeleted() throws Exception {
        // The second account signs in before the app does, so its messages can be sent as soon as
        // the app is online.
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        signIn("13800000001", "10001");
        // The angle brackets and ampersand check that the text survives XML escaping unchanged,
        // both in the notification and in the row.
        final String id = send(wang, "Lunch at noon? <cups> & plates", "10001@y", Message.Type.chat);
        waitFor("the message to be stored", () -> ChatMsgDaoImp.getInstance(MainApplication.getContext()).getChatMsgByPacketId(id) != null);
        // the server asks for a notification (notify 1), which shows the text as typed
        NotificationManager manager = (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager counts posted notifications; exactly one is expected for this single
        // message.
        waitFor("the notification", () -> shadowOf(manager).size() == 1);
        assertEquals("Lunch at noon? <cups> & plates",
                shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A bare FragmentActivity hosts the message fragment directly, instead of opening the full
        // index screen.
        FragmentActivity index = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgFragment messages = new MsgFragment();
        index.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages, "msgFragment").commitNow();
        final ListView list = (ListView) index.findViewById(R.id.fragment_msg_list);
        // The row appears only once the fragment has loaded the stored conversations, so its index
        // is polled until it is not -1.
        waitFor("Wang Fang's row", () -> row(list) >= 0);
        View row = list.getAdapter().getView(row(list), null, list);
        assertTrue(((TextView) row.findViewById(R.id.msg_list_item_msg_info)).getText().toString().endsWith("Lunch at noon? <cups> & plates"));
        AppUtil.setLastClickTime(0);
        row.findViewById(R.id.holder_top).performClick();
        // The row is looked up again after the pin tap, since pinning can move it to another
        // position.
        assertEquals(CONVERSATION, ((ChatEntity) list.getAdapter().getItem(row(list))).getConversationId());
        assertEquals(MsgFragment.topFlag, ((ChatEntity) list.getAdapter().getItem(row(list))).getTop());
        assertTrue(pinned());

        // The entity is taken from the adapter after pinning, so the settings screen starts with
        // its pinned state.
        ChatEntity entity = (ChatEntity) list.getAdapter().getItem(row(list)); // as ChatActivity hands it to its settings
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class,
                new Intent(index, ChatSettingActivity.class).putExtra("chatEntity", entity)).setup().get();
        tap(settings, R.id.chat_setting_top);
        // The settings' pin switch removes the conversation from the stored pin list.
        assertTrue(!pinned());
        tap(settings, R.id.tv_search_history);
        ChatHistoryActivity history = follow(settings, ChatHistoryActivity.class);
        EditText keyword = (EditText) history.findViewById(R.id.search_keyword);
        keyword.setText("noon");
        // The search runs on the keyboard's search action, not on each typed character.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) history.findViewById(R.id.chat_history);
        // Header and footer views count as adapter items, so they are subtracted to leave exactly
        // the one matching message.
        waitFor("the found message", () -> found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 1);

        row = list.getAdapter().getView(row(list), null, list);
        AppUtil.setLastClickTime(0);
        row.findViewById(R.id.holder).performClick();
        tapDialog(R.id.sure_button);
        // Idling the main looper runs the delete's queued work before the list and the store are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, row(list));
        java.util.List<ChatMsg> left = ChatMsgDaoImp.getInstance(MainApplication.getContext()).getChatMsgsById(CONVERSATION);
        // A conversation with no rows left may come back as null or as an empty list; both pass.
        assertTrue(left == null || left.isEmpty());
        wang.disconnect();
    }

    @Test
    public void messageRecalledByItsSenderTurnsIntoTheRecallNotice() throws Exception {
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        // the sign-in's chat list fetches each conversation's last message from the history: sent before that list came,
        // the message could be stored by the history and by its delivery at once (two rows, first-commit race)
        AtomicReference<Boolean> listed = new AtomicReference<Boolean>(false);
        // The listener goes on before sign-in so the chat list packet cannot arrive unseen, and it
        // only flips a flag.
        XmppManager.getInstance().getConnection().addAsyncStanzaListener(packet -> listed.set(true),
                new StanzaTypeFilter(ChatListEntityPacket.class));
        signIn("13800000001", "10001");
        // Sending only after that list arrives avoids the race the comment above describes.
        waitFor("the sign-in's chat list", listed::get);
        final String id = send(wang, "Wrong chat, sorry", "10001@y", Message.Type.chat);
        waitFor("the message to be stored", () -> ChatMsgDaoImp.getInstance(MainApplication.getContext()).getChatMsgByPacketId(id) != null);

        // as ChatActivity recalls a sent message: CommandAPI.sendMsgRecallCommand(packet id, from, to)
        wang.createPacketCollectorAndSend(new SendCommandPacket(wang.getUser(), ServiceDomain.getServiceCommand(),
                new MsgRecallCommand(id, "10002@y", "10001@y", "", "", ""))).nextResultOrThrow();
        // The wait ends when the stored row's type changes to 6 after the recall command.
        waitFor("the recall", () -> ChatMsgDaoImp.getInstance(MainApplication.getContext()).getChatMsgByPacketId(id).getType() == 6);
        // reopened, the chat fetches the messages its pages lack from the history and stores them as HistoryDataManager
        // does: the history hands out the recall notice, stored over the local one, not the recalled text beside it
        ChatMsgDaoImp messages = ChatMsgDaoImp.getInstance(MainApplication.getContext());
        AtomicReference<List<ChatMsg>> fetched = new AtomicReference<List<ChatMsg>>();
        // The history is queried by the message's stored sequence number, as the reopened chat
        // asks for what its pages lack.
        ServerRequests.queryHistoryMsgByIds(GeneralManager.getUserJid2(), "10002@y",
                Collections.singletonList(String.valueOf(messages.getChatMsgByPacketId(id).getSequence())), MainApplication.getContext(),
                (success, result) -> fetched.set(((HistoryMsgResponse) result).getChatMsgs()));
        waitFor("the history", () -> fetched.get() != null);
        for (ChatMsg chatMsg : fetched.get()) {
            // Each fetched message overwrites the stored row with the same packet id, so the count
            // below finds duplicates if the history gave both texts.
            messages.updateWithPacketId(chatMsg, null, null);
        }
        int rows = 0;
        for (ChatMsg row : messages.getChatMsgsById(CONVERSATION)) {
            rows += id.equals(row.getPacketId()) ? 1 : 0;
        }
        // Exactly one row may carry the recalled packet id, counted over the whole conversation.
        assertEquals(1, rows);
        assertEquals("Wang Fang recalled a message", ((PromptMsg) AppUtil.parseMsgObject(messages.getChatMsgByPacketId(id))).getContent());
        // in a group the app names the room as the recalled message's receiver (to-jid): its members see the recall too
        final String inGroup = send(wang, "Wrong group, sorry", "class1@conference.y", Message.Type.groupchat);
        waitFor("the group message to be stored", () -> messages.getChatMsgByPacketId(inGroup) != null);
        wang.createPacketCollectorAndSend(new SendCommandPacket(wang.getUser(), ServiceDomain.getServiceCommand(),
                new MsgRecallCommand(inGroup, "10002@y", "class1@conference.y", "", "", ""))).nextResultOrThrow();
        waitFor("the recall in the group", () -> messages.getChatMsgByPacketId(inGroup).getType() == 6);
        wang.disconnect();
    }

    @Test
    public void sendThatFailsWhileAMessageArrivesIsMarkedFailed() throws Exception {
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        signIn("13800000001", "10001");
        ChatMsgDaoImp messages = ChatMsgDaoImp.getInstance(MainApplication.getContext());
        // as the chat screen sends a text, here into a group the app no longer has: the send fails, its result comes later
        TextPicAtMsg body = new TextPicAtMsg();
        TextPicAtMsg.Section section = new TextPicAtMsg.Section();
        section.setContent("Anyone there?");
        body.getSections().add(section);
        ChatMsg sent = new ChatMsg();
        // The nanoTime suffix keeps the packet id unique, so the later lookup finds this message
        // only.
        sent.setPacketId("m" + System.nanoTime());
        sent.setFromUser("10001@y");
        // The group does not exist for the app, which is what makes the send fail.
        sent.setToUser("gone@conference.y");
        sent.setConversationId("10001@y/gone@conference.y");
        sent.setMsgType(Message.Type.groupchat.toString());
        sent.setSrcType(ChatMsg.SRC_TYPE_SELF);
        sent.setType(1);
        sent.setMsgObject(body);
        sent.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(1), body));
        // The send is started without waiting, so its failed result can come after the message
        // below.
        ChatMsgUtil.sendChatMsg(MainApplication.getContext(), sent, false);
        // Wang Fang's message is stored before that result is taken on the main thread
        final String arrived = send(wang, "Here", "10001@y", Message.Type.chat);
        // Polls every 20 ms until the arrived message is stored, failing after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; messages.getChatMsgByPacketId(arrived) == null; Thread.sleep(20)) {
            assertTrue("timed out waiting for the arrived message", System.currentTimeMillis() < end);
        }
        // The failed send must still end up marked failed even though another message was stored
        // first.
        waitFor("the failed send marked failed", () -> messages.getChatMsgByPacketId(sent.getPacketId()).getSndRcvState() == ChatMsg.SND_RCV_FAILED);
        wang.disconnect();
    }

    /** Wang Fang's account sends a text to 10001 or a group as the app's chat screen does. */
    public static String send(UXMPPTCPConnection from, String text, String to, Message.Type type) throws Exception {
        TextPicAtMsg body = new TextPicAtMsg();
        TextPicAtMsg.Section section = new TextPicAtMsg.Section();
        // The text is wrapped in CDATA so the markup characters in it are kept as text in the
        // message body.
        section.setContent("<![CDATA[" + text + "]]>");
        body.getSections().add(section);
        ChatMsg chatMsg = new ChatMsg();
        // The nanoTime suffix gives each sent message its own packet id, which the tests use to
        // find the stored row.
        chatMsg.setPacketId("m" + System.nanoTime());
        chatMsg.setFromUser(from.getUser());
        chatMsg.setToUser(to);
        chatMsg.setMsgType(type.toString());
        chatMsg.setType(1);
        chatMsg.setMsgObject(body);
        // The message is sent as a raw stanza from the second account's connection, not through
        // the app.
        from.sendStanza(MessageFactory.chatMsgToMessage(chatMsg));
        return chatMsg.getPacketId();
    }

    /**
     * Returns -1 when the adapter is still null or holds no entity for this conversation, so
     * callers can poll on it.
     */
    static int row(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatEntity && CONVERSATION.equals(((ChatEntity) item).getConversationId())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean pinned() {
        // The pin list is checked through its string form, so any stored entry containing the
        // conversation id counts as pinned.
        return PrefsUtil.getLongMapList(MainApplication.getContext(), "chat_msg_top", "str_list_map_data").toString().contains(CONVERSATION);
    }
}

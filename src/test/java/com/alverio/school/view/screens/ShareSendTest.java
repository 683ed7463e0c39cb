/*
 * Checks that a shared link reaches the chosen recent contact over chat. A second account is
 * logged in directly through StandInServer and sends the signed-in account a chat message, so that
 * it shows up among the recent contacts. For each of two titles, a plain-text SEND intent starts
 * ShareActivity. The test waits for the chooser intent, builds ShareSendActivity from it, clicks
 * the first row after the list headers, confirms the dialog and follows to ChatActivity. The
 * second account's packet collector must then receive a chat message whose rich-text title, with
 * CDATA unwrapped and trimmed, equals the shared title.
 */
package com.alverio.school.view.screens;

import static com.alverio.school.view.screens.ScreenTestSupport.click;
import static com.alverio.school.view.screens.ScreenTestSupport.follow;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.share.activity.ShareActivity;
import com.alverio.school.view.share.activity.ShareSendActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * Sharing into the app while signed in without the main screen (as a share that started the app leaves it): each
 * link shared goes to the chooser, and sent to Wang Fang among the recent contacts it reaches her.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ShareSendTest {

    @Test
    public void eachSharedLinkReachesTheChosenContact() throws Exception {
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        // The collector is created before anything is sent, so no chat-type message that reaches
        // this connection during the test is missed.
        PacketCollector received = wang.createPacketCollector(MessageTypeFilter.CHAT);
        ScreenTestSupport.signIn("13800000001", "10001");
        final String said = hello(wang); // Wang Fang is among the recent contacts
        // Waits until the app has stored the incoming message under its packet id, after which its
        // sender can appear in the chooser's recent list.
        waitFor("her message", () -> ChatMsgDaoImp.getInstance(MainApplication.getContext()).getChatMsgByPacketId(said) != null);

        for (String title : new String[]{"Sports day", "Book fair"}) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, title + " http://127.0.0.1:50080/events.html").putExtra(Intent.EXTRA_TITLE, title);
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
            // A one-element array lets the lambda store the intent it found, because a lambda can
            // only capture effectively final locals.
            final Intent[] next = new Intent[1]; // after the link's page is read for its picture
            // getNextStartedActivity takes the intent off the started queue, so the lambda keeps
            // the first non-null result it sees rather than asking twice.
            waitFor("the chooser", () -> (next[0] = shadowOf(share).getNextStartedActivity()) != null);
            assertEquals(ShareSendActivity.class.getName(), next[0].getComponent().getClassName());
            ShareSendActivity chooser = Robolectric.buildActivity(ShareSendActivity.class, next[0]).setup().get();
            ListView recent = (ListView) chooser.findViewById(R.id.lv_share_view);
            // Index getHeaderViewsCount() is the first adapter item after any header rows, that
            // is, the top recent contact; its view is built without a recycled view and clicked.
            click(recent.getAdapter().getView(recent.getHeaderViewsCount(), null, recent));
            // Picking a contact opens a confirmation dialog, and its sure button triggers the
            // send.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_button));
            follow(chooser, ChatActivity.class);

            Message message = null;
            // Polls for up to 20 s. Each pass first runs pending main-looper work, which can move
            // the send forward, then waits up to 100 ms for a packet.
            for (long end = System.currentTimeMillis() + 20000; message == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                message = (Message) received.nextResult(100);
            }
            assertNotNull("nothing reached Wang Fang", message);
            // The stanza is read back into a ChatMsg the same way the app parses incoming
            // messages; the cast requires the share to arrive as rich text.
            RichTextMsg link = (RichTextMsg) MessageFactory.messageToChatMsg(message).getMsgObject();
            assertEquals(title, AppUtil.unwrapCdata(link.getTitle()).trim());
        }
        wang.disconnect();
    }

    /** Wang Fang's text to 10001, as her chat screen sends it. */
    private static String hello(UXMPPTCPConnection wang) throws Exception {
        TextPicAtMsg body = new TextPicAtMsg();
        TextPicAtMsg.Section section = new TextPicAtMsg.Section();
        // The section text is wrapped in CDATA, as the chat screen writes it.
        section.setContent("<![CDATA[Hello]]>");
        body.getSections().add(section);
        ChatMsg chatMsg = new ChatMsg();
        // nanoTime gives a packet id that is unique within the run; the caller uses it to find the
        // stored copy.
        chatMsg.setPacketId("m" + System.nanoTime());
        chatMsg.setFromUser(wang.getUser());
        // Addressed to the bare JID of the account the app signs in with.
        chatMsg.setToUser("10001@y");
        chatMsg.setMsgType(Message.Type.chat.toString());
        chatMsg.setType(1);
        chatMsg.setMsgObject(body);
        wang.sendStanza(MessageFactory.chatMsgToMessage(chatMsg));
        // Returns the id so the caller can wait for the matching database row.
        return chatMsg.getPacketId();
    }
}

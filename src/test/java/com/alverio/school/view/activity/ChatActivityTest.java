package com.alverio.school.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.PhonePictures;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LoginHelper;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A text typed into the one-to-one chat reaches the other account, whose conversation row reads it as typed; a long press on its bubble copies it; two pictures picked from the album reach it too. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ChatActivityTest {

    /** Typed with markup characters, quotes and Chinese, which must reach the other end unescaped. */
    private static final String TYPED = "See you at nine <Room 3> & \"Tom's\" \u4e5d\u70b9\u89c1";

    @Test
    public void typedTextReachesTheOtherAccount() throws Exception {
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        PacketCollector received = other.createPacketCollector(MessageTypeFilter.CHAT);
        ChatActivity chat = chatWithWangFang();

        ((EditText) chat.findViewById(R.id.activity_chat_edit)).setText(TYPED);
        step();
        chat.findViewById(R.id.activity_chat_more_send).performClick();

        Message message = null;
        for (long end = System.currentTimeMillis() + 20000; message == null && System.currentTimeMillis() < end; step()) {
            message = (Message) received.pollResult();
        }
        assertNotNull("nothing arrived", message);
        // the server hands the sender its copy, as a group does: the sent text then counts as sent (no spinner, recall offered)
        final String sent = message.getStanzaId();
        TestWaits.waitFor("the sent text confirmed", () -> ChatMsgDaoImp.getInstance(chat).getChatMsgByPacketId(sent).getSndRcvState() == 1);
        ChatMsg chatMsg = MessageFactory.messageToChatMsg(message);
        assertEquals("10003@y", chatMsg.getFromUser());
        TextPicAtMsg text = (TextPicAtMsg) chatMsg.getMsgObject();
        assertEquals(TYPED, AppUtil.unwrapCdata(text.getSections().get(0).getContent()));
        // the receiving end's conversation row sums the stanza up as typed
        assertEquals(TYPED, ChatMsgDaoImp.getInstance(chat).covert2ChatEntity(chat, chatMsg, null).getLastMsg());

        // a long press on the sent bubble offers copy, recall and forward; copy puts the text on the clipboard
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_list);
        View bubble = null;
        for (long end = System.currentTimeMillis() + 20000; bubble == null && System.currentTimeMillis() < end; step()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(940, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 640, 940);
            bubble = textView(list, TYPED);
        }
        assertNotNull("no bubble", bubble);
        bubble.performLongClick();
        step();
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View copy = options.findViewById(R.id.pop_window_single_option_1);
        assertEquals("\u590d\u5236", ((TextView) copy).getText().toString());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TYPED, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a voice message that plays shows the speaker switch (VoicePlayerHelper): the rows start below it, uncovered
        View speaker = chat.findViewById(R.id.activity_chat_speaker_switcher);
        speaker.setVisibility(View.VISIBLE);
        step();
        assertTrue(list.getTop() >= speaker.getBottom());
        other.disconnect();
    }

    /** JUnit runs this one before the tests that sign in (it orders by the names' hashes). */
    @Test
    public void signedOutTheVoiceChatCloses() throws Exception {
        ChatEntity peer = new ChatEntity();
        peer.setConversationId("10003@y/10002@y");
        Intent next = new Intent(RuntimeEnvironment.getApplication(), ChatVoiceToStudentActivity.class).putExtra("chat_data", peer);
        assertTrue(Robolectric.buildActivity(ChatVoiceToStudentActivity.class, next).setup().get().isFinishing());
    }

    /** The voice chat's earpiece puts the audio in call mode; the speaker again, or leaving the chat, ends it. */
    @Test
    public void theVoiceChatsEarpieceModeEndsOnTheSpeakerOrOnLeaving() throws Exception {
        StandInServer.ensureRunning();
        ChatActivity chat = chatWithWangFang();
        ActivityController<ChatVoiceToStudentActivity> voice = Robolectric.buildActivity(ChatVoiceToStudentActivity.class,
                new Intent(chat.getIntent()).setClass(chat, ChatVoiceToStudentActivity.class)).setup();
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        View speaker = voice.get().findViewById(R.id.activity_chat_speaker_switcher);
        LauncherLogin.tap(speaker); // the earpiece
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        LauncherLogin.tap(speaker);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        LauncherLogin.tap(speaker);
        voice.pause().stop().destroy();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    /** Signs in as 10003 and opens the one-to-one chat with Wang Fang (10002). */
    private static ChatActivity chatWithWangFang() throws Exception {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (!signedIn()) {
            LoginHelper.login("13800000003", "123456", host, new Handler(Looper.getMainLooper()));
        }
        for (long end = System.currentTimeMillis() + 20000; !signedIn(); step()) {
            assertTrue("sign-in timed out", System.currentTimeMillis() < end);
        }

        ChatEntity peer = new ChatEntity(); // as DetailsActivity hands on the person's conversation
        peer.setConversationId("10003@y/10002@y");
        peer.setConversationType(Message.Type.chat.toString());
        peer.setJid("10002@y");
        peer.setName("Wang Fang");
        Intent next = new Intent(host, ChatActivity.class).putExtra("type_chat", 0).putExtra("chat_data", peer);
        return Robolectric.buildActivity(ChatActivity.class, next).setup().get();
    }

    /** Two pictures ticked in the album picker that the options panel opens reach the other account, uploaded. */
    @Test
    public void twoPickedPicturesReachTheOtherAccount() throws Exception {
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        PacketCollector received = other.createPacketCollector(MessageTypeFilter.CHAT);
        ChatActivity chat = chatWithWangFang();
        PhonePictures.onThePhone(2);
        LauncherLogin.tap(chat.findViewById(R.id.activity_chat_more_send));
        GridView options = (GridView) chat.findViewById(R.id.chat_options_grid);
        options.performItemClick(options.getChildAt(0), 0, 0); // the options' first entry: a picture from the album
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, pick).setup().get();
        PhonePictures.pick(picker, 2);
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        List<String> pictures = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 20000; pictures.size() < 2 && System.currentTimeMillis() < end; step()) {
            Message message = (Message) received.pollResult();
            if (message != null) {
                TextPicAtMsg.Section section = ((TextPicAtMsg) MessageFactory.messageToChatMsg(message).getMsgObject()).getSections().get(0);
                assertEquals(1, section.getType());
                assertTrue(section.getContent(), section.getContent().contains("/file/get/")); // uploaded to the file server
                pictures.add(section.getContent());
            }
        }
        assertEquals(2, pictures.size());
        other.disconnect();
    }

    /** The text view under the given one that shows this text. */
    private static View textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signed in as 10003 (an earlier test of the run may have left the app signed in). */
    private static boolean signedIn() {
        return "10003".equals(GeneralManager.getProfileId2()) && LoginHelper.loggedIn;
    }

    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}

package com.alverio.school.view.entries2;

import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import com.alverio.school.MainApplication;
import com.alverio.school.view.activity.messaging.ConversationTest;
import com.alverio.school.view.activity.video.SelectActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** Video call selection's recent contacts reach the list its adapter shows on the UI thread alone (a class of its own: it needs the app's first sign-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VideoCallRecentContactsTest {

    @Test
    public void recentContactsChangeTheListOnlyOnTheUiThread() throws Exception {
        logIn("13800000002");
        UXMPPTCPConnection li = StandInServer.login("13800000001", "123456");
        String id = ConversationTest.send(li, "Call me", "10002@y", Message.Type.chat);
        waitFor("the message to be stored", () -> ChatMsgDaoImp.getInstance(MainApplication.getContext()).getChatMsgByPacketId(id) != null);
        li.disconnect();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).create().get();
        int shown = select.recentContacts.size();
        // the worker loads while the UI thread does nothing: the list the adapter shows must not change meanwhile
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            assertEquals(shown, select.recentContacts.size());
        }
        waitFor("Li Ming among the recent contacts", () -> !select.recentContacts.isEmpty());
    }
}

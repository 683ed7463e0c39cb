/*
 * Sends chat messages through AppUtils.broadcastChatMsgs to a created NotificationHelper and
 * counts the active notifications through the shadow NotificationManager. deliver waits for the
 * main looper and then for the ThreadUtil pool, because the receiver hands its work over to that
 * pool. After that, handler message 0 carrying a ChatEntity clears that one conversation, and
 * message 1 clears all.
 */
package com.alverio.school.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alverio.school.util.AppUtils;
import com.alverio.school.util.NotifyPolicy;
import com.alverio.school.util.ThreadUtil;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New chat messages in the status bar: shown per conversation, gone when the chat opens or on sign-out. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Every message comes from the same sender with the same text; only the conversation, the
     * source (self or other) and the notify flag differ.
     */
    private static ChatMsg message(String conversationId, int srcType, int notify) {
        ChatMsg msg = new ChatMsg();
        msg.setConversationId(conversationId);
        msg.setFromUser("1001@y");
        msg.setContent("hello");
        msg.setSrcType(srcType);
        msg.setNotify(notify);
        return msg;
    }

    private void deliver(ChatMsg... msgs) throws Exception {
        List<ChatMsg> add = new ArrayList<ChatMsg>();
        for (ChatMsg msg : msgs) {
            add.add(msg);
        }
        AppUtils.broadcastChatMsgs(add, null, null, false, context);
        // Delivers the broadcast to its receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver hands its work to the ThreadUtil pool; wait until the pool has run it.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.executor;
        long deadline = System.currentTimeMillis() + 5000;
        // Polls until the pool has completed as many tasks as it was given, or until 5 s have
        // passed; a timeout raises nothing here, so the count assertion that follows is what
        // fails.
        while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @Test
    public void receivedMessagesAskingForItAreShownUntilTheChatOpensOrTheAccountSignsOut() throws Exception {
        // Creates the helper before any delivery, so it exists to react to the broadcasts.
        Robolectric.buildService(NotificationHelper.class).create();
        deliver(message("1001@y", ChatMsg.SRC_TYPE_OTHER, ChatMsg.NOTIFY),
                message("1002@y", ChatMsg.SRC_TYPE_SELF, ChatMsg.NOTIFY),
                message("1003@y", ChatMsg.SRC_TYPE_OTHER, ChatMsg.NO_NOTIFY),
                message("1004@y", ChatMsg.SRC_TYPE_OTHER, ChatMsg.NOTIFY));
        // Of the four, 1002 is the account's own message and 1003 asks for no notification, so
        // only 1001 and 1004 show: 2.
        assertEquals(2, shadowOf(manager).size());

        ChatEntity opened = new ChatEntity();
        opened.setConversationId("1001@y");
        // What 0 with the opened conversation removes 1001's notification and leaves 1004's: 1.
        NotificationHelper.handler.obtainMessage(0, opened).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());

        NotifyPolicy.getInstance(context).setPcStatus(1);
        NotifyPolicy.getInstance(context).setPhoneStatus(2);
        // With PC status 1 and phone status 2, the new message 1005 adds no notification, so the
        // count stays at 1.
        deliver(message("1005@y", ChatMsg.SRC_TYPE_OTHER, ChatMsg.NOTIFY));
        assertEquals(1, shadowOf(manager).size());
        NotifyPolicy.getInstance(context).setPcStatus(0);

        // What 1 removes every notification that is left: 0.
        NotificationHelper.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }
}

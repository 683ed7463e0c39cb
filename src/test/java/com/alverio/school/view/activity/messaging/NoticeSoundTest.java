/*
 * Turns sound off in NoticeSettingActivity, creates NotificationHelper and broadcasts one incoming
 * message that asks for notice through AppUtils.broadcastChatMsgs. It then waits on the app's
 * thread pool and the main looper and checks the channel of the first posted notification.
 */
package com.alverio.school.view.activity.messaging;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.alverio.school.R;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.NoticeSettingActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sound turned off in the notice settings leaves a new message's notification with vibration only. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSoundTest {

    @Test
    public void soundTurnedOffLeavesVibrationOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoticeSettingActivity settings = Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
        // One click on the sound switch; the assertions below expect sound to be off after it.
        settings.findViewById(R.id.ib_mine_voice).performClick();

        // The service is created before the broadcast so it is already there when the message
        // arrives.
        Robolectric.buildService(NotificationHelper.class).create();
        ChatMsg message = new ChatMsg();
        message.setConversationId("10001@y/10002@y");
        message.setFromUser("10002@y");
        message.setContent("Lunch at noon?");
        message.setSrcType(ChatMsg.SRC_TYPE_OTHER);
        // An incoming source type together with NOTIFY marks the message as one that raises a
        // notification.
        message.setNotify(ChatMsg.NOTIFY);
        AppUtils.broadcastChatMsgs(Collections.singletonList(message), null, null, false, context);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.executor; // the receiver works on the app's pool
        // The loop runs for up to five seconds while no task has been queued yet or queued tasks
        // are still running, idling the main looper each round. For example, a task count of 0
        // keeps it waiting, and a count of 1 with 1 completed ends it.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (pool.getCompletedTaskCount() < pool.getTaskCount() || pool.getTaskCount() == 0); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final pool task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        NotificationChannel channel = manager.getNotificationChannel(shown.getChannelId());
        // Sound and vibration are read from the notification's channel, where they are kept from
        // Android O on.
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
    }
}

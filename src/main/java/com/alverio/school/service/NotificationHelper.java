package com.alverio.school.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alverio.school.entity.NotificationEntity;
import com.alverio.school.receiver.ChatMsgNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.NotifyPolicy;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.utils.BroadcastNoticeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one status-bar notification per conversation for each received message that asks for a
 * notification (ChatMsg.NOTIFY) while NotifyPolicy leaves the phone to announce it, and takes it
 * away when that chat is opened (handler message 0 with the ChatEntity) or the account signs out
 * (handler message 1). The running service owns the handler; the listening part is the shared
 * instance that GeneralManager starts on login.
 */
public class NotificationHelper extends Service {
    public static Handler handler;
    private static final String CHANNEL_ID = "chat_msg";
    private static NotificationHelper instance;

    private Context context;
    private ChatMsgNoticeReceiver chatMsgReceiver;
    /** Shown notifications by conversation id. */
    private final Map<String, NotificationEntity> shown = new HashMap<String, NotificationEntity>();

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /** Starts listening for new chat messages; a second call changes nothing. */
    public synchronized void init(Context context) {
        if (chatMsgReceiver != null) {
            return;
        }
        this.context = context.getApplicationContext();
        chatMsgReceiver = new ChatMsgNoticeReceiver() {
            @Override
            public void onChatMsgChanged(List<ChatMsg> add, List<ChatMsg> delete, List<ChatMsg> modify) {
                if (add == null || !NotifyPolicy.getInstance(context).shouldNotifyOnPhone()) {
                    return;
                }
                for (ChatMsg chatMsg : add) {
                    if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_OTHER && chatMsg.getNotify() == ChatMsg.NOTIFY) {
                        showChatMsg(chatMsg);
                    }
                }
            }
        };
        this.context.registerReceiver(chatMsgReceiver, new IntentFilter(BroadcastNoticeUtil.ACTION_CHAT_MSG_CHANGE));
    }

    /** Stops listening and removes every notification shown. */
    public synchronized void destroy() {
        if (chatMsgReceiver != null) {
            context.unregisterReceiver(chatMsgReceiver);
            chatMsgReceiver = null;
        }
        if (context != null) {
            manager().cancelAll();
        }
        shown.clear();
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private synchronized void showChatMsg(ChatMsg chatMsg) {
        String conversationId = chatMsg.getConversationId();
        NotificationEntity entity = shown.get(conversationId);
        if (entity == null) {
            entity = new NotificationEntity();
            entity.setNotificationId(String.valueOf(conversationId).hashCode());
            shown.put(conversationId, entity);
        }
        // sound and vibration as NoticeSettingActivity stores them (both on until turned off); from Android 8 a
        // channel carries them and keeps them once made, so each choice has its own channel
        boolean voice = PrefsUtil.getBoolean2(context, "msg_notice_voice", true, "setting_info");
        boolean vibration = PrefsUtil.getBoolean2(context, "msg_notice_vibration", true, "setting_info");
        String channelId = CHANNEL_ID + (voice ? "_sound" : "") + (vibration ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            if (!voice) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibration);
            manager().createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, IndexActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, entity.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = AppUtil.getDisplayName(chatMsg.getFromUser(), context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(title) ? AppUtil.getJidUsername(chatMsg.getFromUser()) : title)
                .setContentText(summary(chatMsg))
                .setContentIntent(open)
                .setAutoCancel(true)
                .setDefaults((voice ? Notification.DEFAULT_SOUND : 0) | (vibration ? Notification.DEFAULT_VIBRATE : 0));
        manager().notify(entity.getNotificationId(), builder.build());
    }

    /** The message as its conversation row sums it up (its text, or a word for a picture or file), not its XML body. */
    private String summary(ChatMsg chatMsg) {
        try {
            return ChatMsgDaoImp.getInstance(context).covert2ChatEntity(context, chatMsg, null).getLastMsg();
        } catch (Exception e) {
            return chatMsg.getContent();
        }
    }

    /** Removes the notification of the conversation that was opened. */
    public synchronized void cancel(ChatEntity chatEntity) {
        if (chatEntity == null || context == null) {
            return;
        }
        NotificationEntity entity = shown.remove(chatEntity.getConversationId());
        if (entity != null) {
            manager().cancel(entity.getNotificationId());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getInstance().init(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    getInstance().cancel((ChatEntity) msg.obj);
                } else if (msg.what == 1) {
                    getInstance().destroy();
                    stopSelf();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

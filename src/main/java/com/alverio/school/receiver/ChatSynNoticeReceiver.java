package com.alverio.school.receiver;

import android.content.BroadcastReceiver;

/**
 * 消息同步通知接收者
 */
public abstract class ChatSynNoticeReceiver extends BroadcastReceiver {

}

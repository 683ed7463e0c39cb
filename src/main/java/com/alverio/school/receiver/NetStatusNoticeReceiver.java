/*
 * Broadcast receiver with an empty onReceive; nothing happens when a broadcast is delivered.
 */
package com.alverio.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络连接监听变更接受者
 */
public class NetStatusNoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

/*
 * Stand-in for OnePush's receiver (no registry serves OnePush): hands a push broadcast to the
 * callback its action names. There is no push service here, so none arrives by itself.
 */
package com.peng.one.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peng.one.push.entity.OnePushCommand;
import com.peng.one.push.entity.OnePushMsg;

public abstract class BaseOnePushReceiver extends BroadcastReceiver {
    public static final String EXTRA_DATA = "com.peng.one.push.EXTRA_DATA";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Object data = intent.getSerializableExtra(EXTRA_DATA);
        if ("com.peng.one.push.ACTION_RECEIVE_COMMAND_RESULT".equals(action) && data instanceof OnePushCommand) {
            onCommandResult(context, (OnePushCommand) data);
        } else if ("com.peng.one.push.ACTION_RECEIVE_NOTIFICATION".equals(action) && data instanceof OnePushMsg) {
            onReceiveNotification(context, (OnePushMsg) data);
        } else if ("com.peng.one.push.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action) && data instanceof OnePushMsg) {
            onReceiveNotificationClick(context, (OnePushMsg) data);
        }
    }

    public abstract void onReceiveNotification(Context context, OnePushMsg msg);

    public abstract void onReceiveNotificationClick(Context context, OnePushMsg msg);

    public abstract void onCommandResult(Context context, OnePushCommand command);
}

/*
 * Stand-in for Meizu push's message receiver (no registry serves Meizu push): the callbacks the
 * app's receiver overrides. There is no push service here, so no push arrives.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * Here onReceive ignores every broadcast, so none of the callbacks below is ever called; in
     * Meizu's SDK it parses the push intent and calls them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }
}

/*
 * Handles Meizu push SDK callbacks; only the registration-status and notification-builder hooks do
 * any work. On registration it stores the push id under the same preference key the OnePush
 * receiver uses. It then switches push on with the app id and key and sends message 2340 to
 * IndexActivity. The notification hook sets the status bar icon.
 */
package com.alverio.school.push.meizu;

import android.content.Context;
import android.os.Message;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.IndexActivity;

public class MeiZuPushMsgReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String pushId) {


    }

    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        String pushId = registerStatus.getPushId();
        PrefsUtil.putString(MainApplication.appContext, "push_tokenid", pushId, "star_prefsname");

        /**
         * 开启推送服务
         */
        String appid = "YOUR_MEIZU_APP_ID";
        String appkey = "YOUR_MEIZU_APP_KEY";
        // The push id passed here is read again from PushManager rather than taken from
        // registerStatus.
        PushManager.switchPush(MainApplication.appContext, appid, appkey, PushManager.getPushId(MainApplication.appContext), 0, true);

        // As in the OnePush receiver, a null handler skips the signal and leaves only the saved
        // id.
        if (IndexActivity.messageHandler != null) {
            Message message = new Message();
            message.what = 2340;
            IndexActivity.messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {//这个做修改 通知样式
        // The SDK calls this when styling notifications. Only the status bar icon is changed; the
        // builder's other fields are left as they are.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.ic_launcher1);
    }


}

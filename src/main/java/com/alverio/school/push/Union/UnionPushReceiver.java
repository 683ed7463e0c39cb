/*
 * Receives command results from the OnePush library. When command 2021 succeeds with code 200, it
 * saves the token in OnePushCache and in shared preferences, along with a brand label. It also
 * stores the token as the current account and sends message 2340 to IndexActivity. The
 * notification and click callbacks do nothing. createIntentFilter builds the filter used to
 * register this receiver at runtime.
 */
package com.alverio.school.push.Union;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.peng.one.push.cache.OnePushCache;
import com.peng.one.push.entity.OnePushCommand;
import com.peng.one.push.entity.OnePushMsg;
import com.peng.one.push.receiver.BaseOnePushReceiver;
import com.alverio.school.MainApplication;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.IndexActivity;

public class UnionPushReceiver extends BaseOnePushReceiver {
    /**
     * Returns a new filter on each call, holding the four OnePush actions and the app category.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.peng.one.push.ACTION_RECEIVE_COMMAND_RESULT");
        intentFilter.addAction("com.peng.one.push.ACTION_RECEIVE_MESSAGE");
        intentFilter.addAction("com.peng.one.push.ACTION_RECEIVE_NOTIFICATION");
        intentFilter.addAction("com.peng.one.push.ACTION_RECEIVE_NOTIFICATION_CLICK");
        intentFilter.addCategory("com.alverio.school");
        return intentFilter;
    }

    @Override
    public void onReceiveNotification(Context context, OnePushMsg onePushMsg) {
    }

    @Override
    public void onReceiveNotificationClick(Context context, OnePushMsg onePushMsg) {
    }

    @Override
    public void onCommandResult(Context context, OnePushCommand onePushCommand) {
        // Other commands and non-200 results fall through with no side effects.
        int cmd = onePushCommand.getType();
        int result = onePushCommand.getResultCode();
        // 命令 2021 执行成功时保存 token
        if (cmd == 2021 && result == 200) {
            String token = onePushCommand.getToken();
            OnePushCache.putToken(context, token);

            // Uses the same key and preference file that MeiZuPushMsgReceiver writes, so whichever
            // path runs last sets the stored token.
            PrefsUtil.putString(MainApplication.appContext, "push_tokenid", token, "star_prefsname");
            String brand = getPushBrand();
            PrefsUtil.putString(MainApplication.appContext, " mobile_phone_brand", brand, "star_prefsname");
            MainApplication.currentUserAccount = token;
            // The handler is a static field; when it is null the signal is skipped and only the
            // stored values remain.
            if( IndexActivity.messageHandler != null ){
                android.os.Message msg = new android.os.Message();
                msg.what = 2340;
                IndexActivity.messageHandler.sendMessage(msg);
            }
        }
    }

    //    华为、小米和魅族使用各自厂商推送,其他厂商统一默认用友盟
    /**
     * 推送厂商  xiaomi, meizu, huawei, umeng
     *
     * @return 推送厂商名
     */
    public String getPushBrand() {
        // Build.BRAND is matched in lowercase, so "Xiaomi" and "XIAOMI" both give "xiaomi".
        // "honor" maps to "huawei", and any other brand, such as "samsung", gives "umeng".
        String brand = Build.BRAND;
        String brandType = null;
        switch (brand.toLowerCase()) {
            case "xiaomi":
                brandType = brand.toLowerCase();
                break;
            case "huawei":
                brandType = "huawei";
                break;
            case "honor":
                brandType = "huawei";
                break;
            case "meizu":
                brandType = brand.toLowerCase();
                break;
            default:
                brandType = "umeng";//其他厂商统一默认用umeng 推送
                break;
        }
        return brandType;
    }
}

/*
 * Handles Umeng push messages that control MQTTService. The body extra is parsed into a UMessage,
 * and the click is reported to UTrack. The topic in the custom JSON then decides the action: start
 * the service if it is not running, or stop it if it is. Other topics do nothing.
 */
package com.alverio.school.push.umeng;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alverio.school.service.MQTTService;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UMengPushIntentService extends UmengMessageService {
    private static final String TAG = UMengPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        // Any failure, such as a missing body, invalid JSON or no topic key (getString throws), is
        // caught and logged, and the message is ignored.
        try {
            String message = intent.getStringExtra("body");
            JSONObject jsonObject = new JSONObject(message);
            UMessage msg = new UMessage(jsonObject);
            // Tracking runs before the topic is read, so a click is recorded even when the custom
            // payload then fails to parse.
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            JSONObject jsonObjectCustom = new JSONObject(msg.custom);
            String topic = jsonObjectCustom.getString("topic");
            // Example: for topic "appName:startService", a running service means an early return.
            // A stopped service is started with an explicit intent.
            if ((topic != null && topic.equals("appName:startService"))) {
                if (ServiceUtils.isServiceRunning(context, MQTTService.class.getName())) {
//                    mqtt 服务已开启
                    return;
                } else {
//                    开启mqtt服务
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(context, MQTTService.class);
                    context.startService(serviceIntent);
                }

            } else if(topic != null && topic.equals("appName:stopService")){
                // A stop request for a service that is not running returns without any action.
                if(ServiceUtils.isServiceRunning(context, MQTTService.class.getName())){
//                    mqtt 服务已开启,停止服务
                    Intent serviceIntent = new Intent();
                    serviceIntent.setClass(context, MQTTService.class);
                    context.stopService(serviceIntent);
                }else {
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle push message", e);
        }
    }

}

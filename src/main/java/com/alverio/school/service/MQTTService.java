package com.alverio.school.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the MQTT push channel that the push topics appName:startService and
 * appName:stopService start and stop (UMengPushIntentService). No MQTT broker or client exists
 * for this app, so the service only runs while started, which is what the topics control.
 */
public class MQTTService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

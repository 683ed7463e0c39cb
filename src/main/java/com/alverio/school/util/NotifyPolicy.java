package com.alverio.school.util;

import android.content.Context;

/**
 * Where new messages should be announced. It keeps the phone's screen state (0 unknown or
 * signed out, 1 screen on, 2 screen off) and the PC client's presence (0 offline, 1 online,
 * other values away or busy). While the PC client is online and the phone's screen is not on,
 * the PC announces the messages and the phone shows no notification.
 */
public class NotifyPolicy {
    private static NotifyPolicy instance;
    private int phoneStatus;
    private int pcStatus;

    private NotifyPolicy() {
    }

    public static synchronized NotifyPolicy getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyPolicy();
        }
        return instance;
    }

    public synchronized void setPhoneStatus(int status) {
        phoneStatus = status;
    }

    public synchronized void setPcStatus(int status) {
        pcStatus = status;
    }

    public synchronized boolean shouldNotifyOnPhone() {
        return !(pcStatus == 1 && phoneStatus != 1);
    }
}

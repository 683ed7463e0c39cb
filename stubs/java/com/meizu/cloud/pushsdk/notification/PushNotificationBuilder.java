/*
 * Stand-in for Meizu push's notification settings (no registry serves Meizu push).
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }
}

/*
 * Asks the ActivityManager for the running services and compares each one's class name with the
 * given name.
 */
package com.alverio.school.push.umeng;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether one of this app's services is running.
 */
public class ServiceUtils {
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; newer Android versions return only the caller's
        // own services to apps.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is exact, so a fully qualified class name is needed; a simple name never
            // matches.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}

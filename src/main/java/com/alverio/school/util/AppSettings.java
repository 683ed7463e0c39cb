package com.alverio.school.util;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count shown on the launcher icon. The count is kept in the preferences; on the
 * brands whose launchers show badges (AppUtil.isBadgeSupported) it is also broadcast to the
 * launcher. Signing out sets it to 0 under the names the sign-out paths use.
 */
public class AppSettings {
    public static final String BADGE_COUNT_KEY = "jkey_badge_count";
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setUnreadCount(int count, Context context) {
        PrefsUtil.putInt(context, BADGE_COUNT_KEY, count, "star_prefsname");
        if (AppUtil.isBadgeSupported()) {
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
            }
            context.sendBroadcast(intent);
        }
    }

    public static void setCount(int count, Context context) {
        setUnreadCount(count, context);
    }

    public static void setLoginStatus(int count, Context context) {
        setUnreadCount(count, context);
    }

    public static void setUserLogin(int count, Context context) {
        setUnreadCount(count, context);
    }

    public static void setAccountType(int count, Context context) {
        setUnreadCount(count, context);
    }

    public static void saveLockState(int count, Context context) {
        setUnreadCount(count, context);
    }
}

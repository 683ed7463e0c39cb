package com.alverio.school.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status bar text on the systems that had their own switch for it before Android 6: MIUI
 * (primary) and Flyme (secondary).
 */
public class StatusBarModeUtil {
    /** Bottom padding of the content view when it is laid out under the status bar. */
    public static int contentBottomPadding = 0;

    public static boolean supportsPrimaryLightMode() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean supportsSecondaryLightMode() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** MIUI: the window's extra flag EXTRA_FLAG_STATUS_BAR_DARK_MODE. */
    public static boolean setPrimaryLightMode(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Flyme: the meizuFlags bit MEIZU_FLAG_DARK_STATUS_BAR_ICON of the window's layout params. */
    public static boolean setSecondaryLightMode(boolean dark, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            meizuFlags.setInt(params, dark ? value | bit : value & ~bit);
            activity.getWindow().setAttributes(params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Stand-in for the CJT2325 camera's device helper (no registry serves it).
 */
package com.cjt2325.cameralibrary.util;

import android.os.Build;

public class DeviceUtil {

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

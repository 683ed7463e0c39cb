/*
 * Stand-in for Meizu push's PushManager (no registry serves Meizu push): with no push service,
 * nothing is registered and switching goes nowhere.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean on) {
    }

    /** The id a registration gave; there is none without a push service. */
    public static String getPushId(Context context) {
        return null;
    }
}

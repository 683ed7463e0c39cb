/*
 * Stand-in for Umeng share's ContextUtil (no registry serves Umeng share): the running app's
 * package name.
 */
package com.umeng.socialize.utils;

import android.app.ActivityThread;

public class ContextUtil {

    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}

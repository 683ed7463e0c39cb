/*
 * Stand-in for Umeng share (com.umeng.socialize), which no registry serves: only the members the
 * app calls. It tells whether a platform's app is installed; a share goes nowhere.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Whether the platform's own app is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No platform app was started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

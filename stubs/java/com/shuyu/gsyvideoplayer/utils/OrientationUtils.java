/*
 * Stand-in for GSYVideoPlayer's orientation helper (no registry serves it): turns the activity to
 * landscape and back on request, while enabled.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private boolean enable = true;
    private boolean landscape;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void resolveByClick() {
        if (!enable) {
            return;
        }
        landscape = !landscape;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait; returns how long the turn is given to finish, in milliseconds. */
    public int backToProtVideo() {
        if (!landscape) {
            return 0;
        }
        landscape = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 500;
    }

    public void releaseListener() {
    }
}

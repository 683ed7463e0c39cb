/*
 * Stand-in for GSYVideoPlayer's manager (no registry serves it). The stand-in player opens no
 * separate full-screen window, so there is none to come back from.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {

    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}

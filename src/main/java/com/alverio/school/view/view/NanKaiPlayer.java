package com.alverio.school.view.view;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player of a topic's detail screen: the standard player with its title bar, back and
 * full-screen buttons.
 */
public class NanKaiPlayer extends StandardGSYVideoPlayer {

    public NanKaiPlayer(Context context) {
        super(context);
    }
}

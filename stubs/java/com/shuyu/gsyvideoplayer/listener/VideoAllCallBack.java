/*
 * Stand-in for GSYVideoPlayer's player callbacks (no registry serves it): the ones the app hears.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}

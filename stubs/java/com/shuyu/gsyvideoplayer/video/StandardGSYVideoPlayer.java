/*
 * Stand-in for GSYVideoPlayer's standard player (no registry serves it): the player's frame with
 * its cover, title, back and full-screen buttons. It decodes nothing, so it plays nothing: the
 * cover stays shown and no playback callbacks come, except entering and leaving full screen as
 * the screen turns.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;

    private final FrameLayout thumbContainer;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final TextView titleTextView;
    private VideoAllCallBack videoAllCallBack;
    private String url;
    private boolean fullscreen;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout topBar = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        topBar.addView(backButton);
        titleTextView = new TextView(context);
        topBar.addView(titleTextView);
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only keeps the URL and shows the title, and always returns true: cacheWithPlay is ignored,
     * though GSYVideoPlayer uses it to cache while playing, and nothing is prepared.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        return true;
    }

    /** Nothing is decoded, so playback does not start. */
    public void startPlayLogic() {
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * Always CURRENT_STATE_NORMAL here because nothing plays, whereas GSYVideoPlayer's state moves
     * through preparing, playing and paused.
     */
    public int getCurrentState() {
        return CURRENT_STATE_NORMAL;
    }

    public void release() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume(boolean seek) {
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    /** A turn to landscape enters full screen and a turn back leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // The activity, orientation helper and hide flags are ignored, so no full-screen window is
        // built or torn down, unlike GSYVideoPlayer, which opens or closes one here.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != fullscreen) {
            fullscreen = landscape;
            if (videoAllCallBack != null) {
                if (landscape) {
                    videoAllCallBack.onEnterFullscreen(url);
                } else {
                    videoAllCallBack.onQuitFullscreen(url);
                }
            }
        }
    }
}

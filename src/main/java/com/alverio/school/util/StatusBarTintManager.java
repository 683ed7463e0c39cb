package com.alverio.school.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints a colour behind a translucent status bar (API 19 to 22): a view as tall as the status
 * bar, laid over the top of the window's decor view.
 */
public class StatusBarTintManager {
    private final View tintView;

    public StatusBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decorView.addView(tintView);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}

/*
 * Stand-in for the CJT2325 camera view (no registry serves it): keeps the capture settings and
 * listeners, and offers the back button. There is no camera to open here, so on resume it reports
 * the camera error to the error listener, as the real view does when the camera cannot be opened.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private String saveVideoPath;
    private int features;
    private String tip;
    private int mediaQuality;
    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.jCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(ClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void onResume() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    public void onPause() {
    }
}

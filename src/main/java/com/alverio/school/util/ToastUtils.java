/*
 * Keeps one Toast for the whole app and changes its text for each message, so a new message
 * replaces the one on screen instead of queuing behind it. Every show method ignores null or empty
 * text.
 */
package com.alverio.school.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 功能描述：复用同一个Toast显示提示
 */
@SuppressLint("ShowToast")
public class ToastUtils {
    private Toast toast;
    final Context context;
    public static ToastUtils instance;

    /**
     * Built from the application context passed by getInstance(), so the singleton never holds an
     * activity.
     */
    private ToastUtils(Context context) {
        this.context = context;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public synchronized static ToastUtils getInstance(Context context){
        if (instance == null){
            instance = new ToastUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void showToast(int resId, int duration) {
        showToast(context.getText(resId), duration);
    }


    public void showToast(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) return;
        toast.setDuration(duration);
        toast.setText(text);
        toast.show();
    }

    /**
     * Keeps whatever duration the last two-argument call set, short until then.
     */
    public void showToast(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        toast.setText(text);
        toast.show();
    }

    public void show(CharSequence text) {
        showToast(text);
    }

    public void showMessage(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        toast.setText(text);
        toast.show();
    }
}

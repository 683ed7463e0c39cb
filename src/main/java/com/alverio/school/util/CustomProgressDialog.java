/*
 * The constructor builds the layout in code: a vertical, centred column holding the spinner, a
 * hidden check mark and a hidden message, with 16 dp padding. The create and createDialog
 * factories all reach the private constructor, with or without a style. setMessage shows the
 * message only when it is non-empty, and the OK-mode methods swap the spinner for the check mark.
 */
package com.alverio.school.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alverio.school.R;

/**
 * A small wait dialog in the CustomProgressDialog style (or the style given): a spinner with an
 * optional message. In OK mode the spinner gives way to a check mark, shown just before the
 * caller dismisses the dialog.
 */
public class CustomProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final ImageView okIcon;
    private final TextView messageView;

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; at density 2.0 this is 16 * 2 + 0.5 = 32.5, truncated to 32.
        int padding = DensityUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        okIcon = new ImageView(context);
        okIcon.setImageResource(android.R.drawable.checkbox_on_background);
        okIcon.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        layout.addView(progressBar);
        layout.addView(okIcon);
        layout.addView(messageView);
        setContentView(layout);
        // Taps outside leave the dialog open; the back key is not blocked here.
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog create(Context context) {
        return new CustomProgressDialog(context, R.style.CustomProgressDialog);
    }

    /** theme is the dialog's style, e.g. R.style.CustomProgressDialog2. */
    public static CustomProgressDialog create(Context context, int theme) {
        return new CustomProgressDialog(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return create(context);
    }

    public static CustomProgressDialog createDialog(Context context, int theme) {
        return create(context, theme);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // An empty or null message hides the view, so the dialog keeps no blank gap below the
        // spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * setMessageText and setProgressMessage only forward to setMessage.
     */
    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setProgressMessage(String message) {
        setMessage(message);
    }

    /** Shows the check mark in place of the spinner. */
    public void setOkMode() {
        progressBar.setVisibility(View.GONE);
        okIcon.setVisibility(View.VISIBLE);
    }

    public void showOkIcon() {
        setOkMode();
    }

    public void setAutoDismissStyle() {
        setOkMode();
    }
}

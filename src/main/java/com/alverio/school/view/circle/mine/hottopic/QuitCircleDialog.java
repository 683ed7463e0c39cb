/*
 * Shows a bottom sheet with one delete-confirm text. Tapping the text dismisses the sheet and
 * reports BUTTON_POSITIVE to the listener; tapping elsewhere on the sheet, tapping outside it, or
 * pressing back only dismisses it. The window spans the full screen width at the sheet's natural
 * height, is placed by the screen size stored in MainApplication, and the content slides up from
 * below the screen over 500 ms.
 */
package com.alverio.school.view.circle.mine.hottopic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;

public class QuitCircleDialog {

    public static void show(final Context context, final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        View popupview = View.inflate(context, R.layout.quit_cricle_popview, null);
        TextView tv_quit_circle = (TextView) popupview.findViewById(R.id.tv_quit_circle);
        // A tap on the sheet outside the text only dismisses it; the text has its own click
        // listener, so its taps do not reach this one.
        popupview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_quit_circle.setText(context.getResources().getString(R.string.delete_confirm));
        tv_quit_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null listener is allowed; the sheet then only closes.
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        dialog.setContentView(popupview);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        params.x = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        // The view is not laid out yet, so it is measured without limits to get its natural height
        // for the window size and position below.
        popupview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // With TOP gravity, y is the offset from the top, which puts the sheet's bottom edge at
        // the screen bottom: screenHeight 1920 and a measured height 300 give y 1620.
        params.y = MainApplication.screenHeight - popupview.getMeasuredHeight();
        params.width = MainApplication.screenWidth;
        params.height = popupview.getMeasuredHeight();
        params.alpha = 1.0f;
        window.setAttributes(params);

        TranslateAnimation anim;
        // Starts one screen height below its final place and moves up to offset 0.
        anim = new TranslateAnimation(0, 0, MainApplication.screenHeight, 0);
        anim.setDuration(500);
        popupview.startAnimation(anim);
        dialog.show();
    }
}

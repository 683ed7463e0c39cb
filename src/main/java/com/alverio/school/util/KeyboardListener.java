package com.alverio.school.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, by watching how much of the window
 * stays visible.
 */
public class KeyboardListener {
    /** A change in the visible height smaller than this is not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    public interface SoftKeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    public static void setListener(Activity activity, final SoftKeyboardListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    listener.onKeyboardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    listener.onKeyboardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }
}

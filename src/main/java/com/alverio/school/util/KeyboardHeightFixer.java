/*
 * Resizes an activity's content view so it fits the visible window area while a large part of the
 * screen is hidden. attachTo creates an instance that is kept alive only by the layout listener it
 * registers. Each global layout recomputes the visible height and resizes the content when that
 * height has changed.
 */
package com.alverio.school.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightFixer {

    public static void attachTo(Activity activity) {
        new KeyboardHeightFixer(activity);
    }

    private KeyboardHeightFixer(Activity activity) {
        // The first child of android.R.id.content must have FrameLayout.LayoutParams, or the cast
        // below throws ClassCastException.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private View contentView;

    private FrameLayout.LayoutParams contentLayoutParams;

    private int visibleHeight;

    // Shrinks the content to the visible area while more than a quarter of the screen is covered
    private void adjustContentHeight() {
        int newVisibleHeight = computeVisibleHeight();
        // requestLayout triggers another global layout. Acting only on a changed height keeps that
        // new layout pass from resizing again.
        if (newVisibleHeight != visibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDiff = rootHeight - newVisibleHeight;
            // With a root of 2000 px and a visible height of 1200, the difference of 800 exceeds
            // 500, so the height becomes 1200. With a visible height of 1900, the difference of
            // 100 restores the height to 2000.
            if (heightDiff > rootHeight / 4) {
                contentLayoutParams.height = rootHeight  - heightDiff;
            } else {
                contentLayoutParams.height = rootHeight;
            }
            contentView.requestLayout();
            visibleHeight = newVisibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible height is the frame's bottom minus its top, so area covered at either edge
        // counts.
        return r.bottom - r.top;
    }

    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            adjustContentHeight();
        }
    };
}

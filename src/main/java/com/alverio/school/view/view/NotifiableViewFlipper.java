/*
 * Wraps setDisplayedChild, which ViewFlipper's showNext and showPrevious also go through, so that
 * the optional listener gets the child shown after each switch.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that tells a listener which child is shown after each change (showNext,
 * showPrevious or setDisplayedChild).
 */
public class NotifiableViewFlipper extends ViewFlipper {
    private ViewChangeListener viewChangeListener;

    public NotifiableViewFlipper(Context context) {
        super(context);
    }

    public NotifiableViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewChangeListener(ViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // Runs first, so getCurrentView below already returns the newly shown child.
        super.setDisplayedChild(whichChild);
        // getCurrentView is null when the flipper has no children, and the listener is not told in
        // that case.
        if (viewChangeListener != null && getCurrentView() != null) {
            viewChangeListener.onViewChanged(getCurrentView());
        }
    }

    public interface ViewChangeListener {
        void onViewChanged(View currentView);
    }
}

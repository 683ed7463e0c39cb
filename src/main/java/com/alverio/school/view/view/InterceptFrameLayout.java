package com.alverio.school.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Content frame of the main screen's tabs. IndexActivity tells it which tab is shown.
 */
public class InterceptFrameLayout extends FrameLayout {
    private int index;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

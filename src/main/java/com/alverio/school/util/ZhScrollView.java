/*
 * A ScrollView that takes over a touch sequence only when the base ScrollView would intercept it
 * and the gesture detector reports a mostly vertical scroll. Each constructor builds the detector.
 */
package com.alverio.school.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ZhScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public ZhScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public ZhScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public ZhScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    // 手指滑动 y>x
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of short-circuit evaluation, the detector sees an event only when super returns
        // true. Events the base class declines are never fed to it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // With distanceX 10 and distanceY 4 this returns false, so a mostly horizontal drag is
            // not intercepted.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}

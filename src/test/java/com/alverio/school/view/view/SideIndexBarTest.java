/*
 * Lays out a SideIndexBar 270 px tall and sends it touch events at chosen heights. It records each
 * letter reported to the listener and checks the linked TextView, which must show the current
 * letter while the finger is down and be hidden once it lifts.
 */
package com.alverio.school.view.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call pickers scroll their contact lists to the letter touched on the bar. */
@RunWith(RobolectricTestRunner.class)
public class SideIndexBarTest {

    @Test
    public void reportsTheLetterUnderTheFingerOncePerChangeAndShowsItWhileTouched() {
        SideIndexBar bar = new SideIndexBar(RuntimeEnvironment.getApplication());
        TextView letterView = new TextView(RuntimeEnvironment.getApplication());
        final List<String> letters = new ArrayList<String>();
        bar.setTextView(letterView);
        bar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }
        });
        // 27 letters, 10 px each.
        bar.layout(0, 0, 20, 270);
        long now = SystemClock.uptimeMillis();
        // y = 5 falls in the first 10 px slot, index 0, which is "A".
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        // y = 8 is still in slot 0, so nothing new is reported.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 8, 0));
        // y = 255 lies in slot 25, which is "Z".
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 255, 0));
        // y = 400 is below the bar. It is reported as "#", the 27th letter, so any position past
        // the end maps to the last slot.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals(Arrays.asList("A", "Z", "#"), letters);
        assertEquals("#", letterView.getText().toString());
        assertEquals(View.VISIBLE, letterView.getVisibility());
        // Lifting the finger hides the letter view, even though the last position was off the bar.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(View.GONE, letterView.getVisibility());
    }
}

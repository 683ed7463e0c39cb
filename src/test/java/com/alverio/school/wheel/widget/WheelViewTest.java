/*
 * Builds a WheelView over four string items and records every onChanged call as "old>new". It
 * measures the wheel at 200 px wide with an unspecified height, so the view chooses its own
 * height, then lays it out at that size. The tests check three things. setCurrentItem keeps the
 * index within the items. A drag or a tap moves the index. Swapping to a shorter adapter moves the
 * index into range without calling the listener.
 */
package com.alverio.school.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pickers (sex, birthday, address, industry) read the wheel's current index. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private WheelView wheel;
    /**
     * Reported changes in call order. JUnit builds a new test instance for each test, so this list
     * starts empty every time.
     */
    private final List<String> changes = new ArrayList<String>();

    @Before
    public void setUp() {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new ArrayWheelAdapter<String>(new String[]{"a", "b", "c", "d"}));
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout has to come first, because the touch test derives its row size from getHeight().
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void currentItemStaysWithinTheItemsAndOnlyChangesAreReported() {
        // The three calls produce exactly two reports, 0 to 3 and 3 to 0, and -1 leaves the index
        // at 0.
        wheel.setCurrentItem(9);
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(Arrays.asList("0>3", "3>0"), changes);
    }

    @Test
    public void dragUpOneRowPicksTheNextItemAndTapPicksTheRowTapped() {
        // The row height is taken as a fifth of the wheel's height. Row centres sit at 0.5, 1.5
        // and so on, and the centre row at 2.5 holds the current item.
        float row = wheel.getHeight() / 5f;
        touch(MotionEvent.ACTION_DOWN, 2.5f * row);
        // The drag runs from the centre row up to 1 px past the row above, a full row's move, and
        // settles on item 1.
        touch(MotionEvent.ACTION_MOVE, 1.5f * row - 1);
        touch(MotionEvent.ACTION_UP, 1.5f * row - 1);
        assertEquals(1, wheel.getCurrentItem());
        // A tap at 4.5 rows is two rows below the centre, so with item 1 current it selects item 3
        // in a single jump and reports 1 to 3.
        touch(MotionEvent.ACTION_DOWN, 4.5f * row);
        touch(MotionEvent.ACTION_UP, 4.5f * row);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(Arrays.asList("0>1", "1>3"), changes);
    }

    @Test
    public void shorterItemsMoveTheIndexInRangeWithoutReport() {
        wheel.setCurrentItem(3);
        changes.clear();
        // With index 3 and only two items, the index moves to the last valid one, 1, and the
        // listener hears nothing.
        wheel.updateAdapter(new ArrayWheelAdapter<String>(new String[]{"x", "y"}), true);
        assertEquals(1, wheel.getCurrentItem());
        assertEquals(0, changes.size());
    }
}

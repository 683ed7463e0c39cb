/*
 * Runs without the shared base class. Before the test it calls serverStandIn() and then
 * firstStart(). The test starts the launcher, pages the guide to its end, drags left off the last
 * page and expects the login screen. It then checks that the first-start preference is now false
 * and that a second launch goes straight to login.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.SplashActivity;
import com.alverio.school.view.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first start: the launcher shows the guide, whose last page a fling leaves for the login
 * screen, and the next start goes to the login screen at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FirstRunTest {

    @Before
    public void serverStandInAndFirstStart() throws Exception {
        AccountJobsSupport.serverStandIn();
        AccountJobsSupport.firstStart();
    }

    @Test
    public void theGuideShowsOnceAndLeadsToTheLoginScreen() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity guide = follow(SplashActivity.class).get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_splash);
        // Steps through pages 1 to 4 without animation, ending on page 4, which the test treats as
        // the guide's last page.
        for (int page = 1; page <= 4; page++) {
            pages.setCurrentItem(page, false);
        }
        // A synthetic leftward drag from x 250 to x 50 within 20 ms. The down, move and up events
        // share one down time, so the pager sees them as a single gesture.
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 50, 200, 0));
        follow(LoginActivity.class);
        // The flag reads as true when it is unset, so false here shows the guide has written it.
        assertFalse(PrefsUtil.getBoolean2(guide, "jkey_first_start_app", true, "star_prefsname"));

        // the app ends (its process with its list of screens goes) and starts again
        MainApplication.getActivities().clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(LoginActivity.class);
    }
}

package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.SplashActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.activity.mine.SwitchAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2, the first start: the launcher shows the guide, whose last page a fling leaves for the login
 * screen, and the next start goes to the login screen at once. Before any sign-in, the login screen's
 * switch-account button opens the account screen.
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
        for (int page = 1; page <= 4; page++) {
            pages.setCurrentItem(page, false);
        }
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 50, 200, 0));
        follow(LoginActivity.class);
        assertFalse(PrefsUtil.getBoolean2(guide, "jkey_first_start_app", true, "star_prefsname"));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(LoginActivity.class);
    }

    @Test
    public void switchAccountOpensBeforeAnySignIn() throws Exception {
        PrefsUtil.putBoolean(MainApplication.getContext(), "jkey_first_start_app", false, "star_prefsname");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        tap(follow(LoginActivity.class).get(), R.id.common_title_right_btn);
        Activity account = follow(SwitchAccountActivity.class).get();
        assertEquals(account.getString(R.string.switch_account),
                ((android.widget.TextView) account.findViewById(R.id.common_title_middle_text)).getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.tv_mine_smobile).getVisibility());
    }
}

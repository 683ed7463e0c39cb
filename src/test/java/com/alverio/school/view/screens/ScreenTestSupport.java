package com.alverio.school.view.screens;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LoginHelper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The screen tests' common steps: sign in through the app's login, wait in step with real time, follow a start. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Signs in the seeded account (profile ids 10001-10003 are phones 13800000001-3) through LoginHelper. */
    static void signIn(String phone, final String profileId) throws Exception {
        StandInServer.ensureRunning();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        if (!signedIn(profileId)) { // an earlier test of the class may have signed in: the app keeps it in static state
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            LoginHelper.login(phone, "123456", host, new Handler(Looper.getMainLooper()));
            waitFor("sign-in of " + phone, () -> signedIn(profileId));
        }
    }

    private static boolean signedIn(String profileId) {
        return profileId.equals(GeneralManager.getProfileId2()) && LoginHelper.loggedIn && MainApplication.currentPerson != null;
    }

    /** Clicks as a user does (AppUtil.isFastClick drops a second tap within half a second). */
    static void click(View view) {
        AppUtil.setLastClickTime(0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the given screen has just started, from the intent it started it with. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Whether a text view under the root, or a row of a list under it, shows the text. */
    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) root).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, (ViewGroup) root), text)) {
                    return true;
                }
            }
            return false;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

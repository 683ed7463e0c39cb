package com.alverio.school.view.activity.messaging;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LoginHelper;
import com.torvodex.common.httpmodule.SignValueManager;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** The messaging tests' common steps: sign in through the app's login, wait for the server's answers, follow a screen. */
final class MessagingTestSupport {

    private MessagingTestSupport() {
    }

    /** Signs in through LoginHelper as the app does after the login screen; returns a plain host activity. */
    static Activity signIn(String phone, final String profileId) throws Exception {
        StandInServer.ensureRunning();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (!signedIn(profileId)) { // an earlier test of the class may have signed in: the app keeps that in static state
            // an earlier test's sign-in outlives it in static state, as no process would: its flag would meet the wait
            // below, and its valid code, signed with that session's token, would be offered to the file server
            LoginHelper.loggedIn = false;
            SignValueManager.getInstance().destroy();
            LoginHelper.login(phone, "123456", host, new Handler(Looper.getMainLooper()));
            waitFor("sign-in of " + phone, () -> signedIn(profileId));
        }
        return host;
    }

    private static boolean signedIn(String profileId) {
        return profileId.equals(GeneralManager.getProfileId2()) && LoginHelper.loggedIn
                && MainApplication.currentOrgMember != null && MainApplication.currentPerson != null;
    }

    /** A user's tap: AppUtil.isFastClick drops taps that follow each other within half a second. */
    static void tap(Activity screen, int id) {
        AppUtil.setLastClickTime(0);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap on a view of the dialog on show. */
    static void tapDialog(int id) {
        AppUtil.setLastClickTime(0);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the given screen has started (waiting for it), from the intent it started it with. */
    static <T extends Activity> T follow(final Activity from, Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}

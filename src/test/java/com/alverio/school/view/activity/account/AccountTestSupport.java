package com.alverio.school.view.activity.account;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.LoginHelper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The account tests' common steps: sign in through the app's login, wait for the server, follow a screen. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** Signs in 13800000003 (profile 10003) as the login screen does; returns a screen to start others from. */
    public static Activity signIn() throws Exception {
        StandInServer.ensureRunning();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (signedIn()) {
            return host; // an earlier test of this class signed in, and the app keeps its session in static state
        }
        LoginHelper.login("13800000003", "123456", host, new Handler(Looper.getMainLooper()));
        waitFor("sign-in", AccountTestSupport::signedIn);
        return host;
    }

    private static boolean signedIn() {
        return "10003".equals(GeneralManager.getProfileId2()) && LoginHelper.loggedIn
                && MainApplication.currentPerson != null && MainApplication.currentOrgMember != null;
    }

    /** Waits for the screen to start its next screen, checks which, and builds it from that intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // the system's permission prompts that screens raise on the way are not screens of the app
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        assertNotNull(next[0].toString(), next[0].getComponent());
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Lets the requests a screen sends as it opens come back, as a user waits for it to load. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        waitFor("the screen to load", () -> System.currentTimeMillis() > end);
    }

    /** AppUtil.isFastClick drops a tap within half a second of the one before. */
    public static void pause() throws InterruptedException {
        Thread.sleep(550);
    }
}

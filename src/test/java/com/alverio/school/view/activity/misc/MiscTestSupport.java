package com.alverio.school.view.activity.misc;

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
import com.alverio.school.util.LoginHelper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The common steps of these tests: sign in through the app's login, wait for the server's answers, follow a screen. */
final class MiscTestSupport {

    private MiscTestSupport() {
    }

    /** Signs in the seeded account 1380000000N (profile 1000N) and returns a plain screen to start others from. */
    static Activity signIn(int n) throws Exception {
        StandInServer.ensureRunning();
        // MainApplication.onCreate starts InitializeService; it runs as it would on a device
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String profileId = "1000" + n;
        LoginHelper.login("1380000000" + n, "123456", host, new Handler(Looper.getMainLooper()));
        waitFor("sign-in", () -> profileId.equals(GeneralManager.getProfileId2()) && MainApplication.currentPerson != null
                && MainApplication.orgInfos != null && !MainApplication.orgInfos.isEmpty());
        return host;
    }

    /** Waits until the screen has started its next screen, and returns the intent it started it with. */
    static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}

/*
 * Drives the app's real login flow under Robolectric against a locally run test server
 * (StandInServer). Setup handles the start-up service once and marks the first-run guide as seen.
 * Each test then builds the launcher or the login screen and types credentials into it. Moves
 * between screens are watched, not driven: follow polls the application's started-activity queue,
 * while step lets background threads answer and moves the main looper on by 50 ms. The helpers
 * must therefore be called in the order the app opens its screens. clickLogin resets the
 * double-tap guard before each press, so repeated presses within one test still count.
 */
package com.alverio.school.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Against the server stand-in: the launcher opens the login screen, a typed login goes through
 * LoginHelper, GeneralManager and the token login to the main screen, and the next start logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LoginActivityTest {

    /**
     * Robolectric records started services instead of running them, so the service intent the app
     * started at launch is taken from the shadow application's queue and handled here,
     * synchronously, once the server is up.
     */
    @Before
    public void serverStandInAndStartedService() throws Exception {
        StandInServer.ensureRunning();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
        // the first-run guide was seen at an earlier start (FirstRunTest)
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "jkey_first_start_app", false, "star_prefsname");
    }

    @Test
    public void typedSeededLoginReachesIndexAndTheNextStartGoesStraightThere() throws Exception {
        // setup() runs create, start and resume; the launcher then hands over to LoginActivity,
        // and it must finish itself when it does.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<?> login = follow(LoginActivity.class);
        assertTrue(welcome.get().isFinishing());

        // The login runs off the main thread, so follow waits up to 30 s for IndexActivity to be
        // started.
        clickLogin(login.get(), "13800000001", "123456");
        ActivityController<?> index = follow(IndexActivity.class);
        FragmentManager tabs = ((IndexActivity) index.get()).getSupportFragmentManager();
        // Each of the five tabs must be added under its tag, and the service tab must be the one
        // showing at first.
        for (String tab : new String[] {"servicefragment", "contactFragment", "msgFragment", "mineFragment", "anniversaryFragment"}) {
            assertTrue(tab, tabs.findFragmentByTag(tab) != null && tabs.findFragmentByTag(tab).isAdded());
        }
        assertTrue(tabs.findFragmentByTag("servicefragment").isVisible());
        // The JID that GeneralManager records must belong to the seeded account that was typed in.
        assertEquals("10001@y", GeneralManager.getUserJid2());
        // the login and the session after it went over TLS (stubs/server/PROTOCOL.md 0)
        assertTrue(XmppManager.getInstance().getConnection().isSecureConnection());

        // the app ends (its screens and its connection go); its next start finds the stored account
        welcome.destroy();
        // Tearing down the screens and the connection leaves nothing live, so the second launch
        // can reach IndexActivity only through the stored account.
        login.destroy();
        index.pause().stop().destroy();
        XmppManager.getInstance().disconnect();
        // This second launch goes through no login screen. follow throws AssertionError if
        // IndexActivity is not started within 30 s.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(IndexActivity.class);
    }

    @Test
    public void emptyPasswordAndWrongPasswordShowTheirMessages() throws Exception {
        // The screen is built directly, without the launcher. An empty password is rejected
        // locally with a toast, so no wait is needed before the check.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickLogin(login, "13800000001", "");
        assertEquals(login.getString(R.string.login_password_no), ShadowToast.getTextOfLatestToast());

        // A wrong password needs the server's answer, which arrives as a dialog. The loop polls
        // notice() about every 50 ms for up to 20 s; if nothing appears, the assertion compares
        // against null.
        clickLogin(login, "13800000001", "wrong");
        for (long end = System.currentTimeMillis() + 20000; notice() == null && System.currentTimeMillis() < end; ) {
            step();
        }
        assertEquals(login.getString(R.string.login_wrong), notice());
    }

    /** The text of the notice dialog on show (DialogUtils' sure dialog), or null. */
    private static String notice() {
        // ShadowDialog gives the last dialog created, or null if there is none. A dialog without a
        // content_text view also yields null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.getWindow().getDecorView().findViewById(R.id.content_text);
        return text == null ? null : text.getText().toString();
    }

    private static void clickLogin(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(password);
        // The fast-click check compares against the last click time; zeroing it lets a second
        // press in the same test count.
        AppUtil.setLastClickTime(0);
        login.findViewById(R.id.btn_login).performClick();
        // idle() runs the tasks already due on the main looper, so the click's immediate effects,
        // such as the empty-password toast, happen before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app (its threads talk to the server stand-in) until it starts the given activity, then starts it. */
    private static ActivityController<?> follow(Class<? extends Activity> type) throws Exception {
        // Each pass takes one started intent. Intents for other activities are consumed and
        // dropped, so screens started before the wanted one are skipped.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                // The matched intent is passed to buildActivity, so its extras reach the new
                // screen.
                return Robolectric.buildActivity(type, next).setup();
            }
            step();
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * The sleep gives network threads real time to answer. idleFor then moves the paused main
     * looper's clock on by 50 ms, so delayed posts also run.
     */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
}

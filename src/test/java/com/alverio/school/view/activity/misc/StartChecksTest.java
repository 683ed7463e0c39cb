package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import com.alverio.school.MainApplication;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.WelcomeActivity;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On the app's start, WelcomeActivity asks the server whether a newer version must be
 * installed (the seed's newest is the app's own, so nothing is offered and the start goes on). The
 * splash adverts that the start fetches are SplashAdvertTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StartChecksTest {

    @Test
    public void startChecksForUpdates() throws Exception {
        signIn(1);
        XmppManager.getInstance().disconnect();

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // the check's answer is kept: no newer version
        waitFor("the update check", () -> PrefsUtil.getInt(RuntimeEnvironment.getApplication(), "update_upgrademode", -1, "star_prefsname") == 0);
        assertEquals("", PrefsUtil.getString2(RuntimeEnvironment.getApplication(), "update_newversion", "-", "star_prefsname"));
    }
}

/*
 * Starts the app twice through the launcher screen with a stored account and checks that an advert
 * fetched on one start shows on the next. The test signs in once, then restarts: the welcome
 * screen goes straight to the index screen, and the test waits until a stored advert entry points
 * to a cover file on disk. A second restart must open the advert screen, whose intent carries that
 * local cover and the server link. restart tears the given screens down and drops the shared XMPP
 * connection before each new launch, and storedCover reads the advert list the app keeps in its
 * preferences.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signInAt;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.ShowADActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A start with the stored account fetches the splash advert and downloads its cover; the
 * start after it shows the advert with that cover.
 */
public class SplashAdvertTest extends AccountJobsTestBase {

    /** The app ends (its screens and its connection go) and starts again from the launcher with the stored account. */
    private static ActivityController<WelcomeActivity> restart(ActivityController<?>... screens) {
        // Screens are torn down in the order passed, each through pause, stop and destroy, as an
        // ending app would.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The XMPP manager is a singleton that outlives the screens, so without this disconnect
        // the next launch would find the old connection still up.
        XmppManager.getInstance().disconnect();
        return Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    private static String storedCover() {
        // An entry counts only once its local cover is a real file; String.valueOf turns a missing
        // key into the text "null", which is not a file, so such entries are skipped.
        for (Map<String, String> advert : PrefsUtil.getStringMapList(MainApplication.getContext(), "cofig_adverlist_list", "str_list_map_data")) {
            if (new File(String.valueOf(advert.get("locCover"))).isFile()) {
                return advert.get("locCover");
            }
        }
        // Null means no advert's cover has been downloaded yet, which is what the wait below polls
        // on.
        return null;
    }

    @Test
    public void theAdvertFetchedOnOneStartShowsOnTheNext() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<LoginActivity> login = follow(LoginActivity.class);
        ActivityController<IndexActivity> index = signInAt(login.get(), "13800000001", "123456");
        // The first restart is the start with the stored account that fetches the advert, so it
        // must lead to the index screen, not the login screen.
        welcome = restart(welcome, login, index);
        index = follow(IndexActivity.class);
        waitFor("the advert's cover", () -> storedCover() != null);

        // The second restart must find the cover already stored, which is why it runs only after
        // the wait above succeeds.
        restart(welcome, index);
        Intent advert = follow(ShowADActivity.class).getIntent();
        // The advert screen's first local url has to be the very file path the previous start
        // stored.
        assertEquals(storedCover(), advert.getStringArrayListExtra("loc_urls").get(0));
        assertTrue(advert.getStringArrayListExtra("ser_urls").get(0).endsWith("/Moos/static/mobile/index.html/home"));
    }
}

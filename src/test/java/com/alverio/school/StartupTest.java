/*
 * Checks the start in order: the service the application queued while it was created is run by
 * hand, the set-up it does is checked (image loader, pinyin overrides, a log file under the app's
 * files folder), and then the welcome screen, with the first-run guide marked as seen, must start
 * the login screen.
 */
package com.alverio.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alverio.school.service.InitializeService;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: MainApplication.onCreate, the InitializeService it starts, then the launcher screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StartupTest {

    @Test
    public void startInitialisesTheAppAndWelcomeWithoutAccountOpensLogin() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Robolectric only records a started service and never runs it, so the first recorded one
        // must be InitializeService; if nothing was queued, started is null and the next line
        // fails on it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitializeService.class.getName(), started.getComponent().getClassName());
        // Runs the service's work on this thread, so every check below sees its results.
        Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("Shan", ThreadUtil.pinyinOverrides.get("单"));

        Logger.getLogger(StartupTest.class).info("start-up line");
        File log = new File(app.getFilesDir(), "log/debug/app.log");
        // The line must appear in this file, which shows that start-up pointed log4j at it; if the
        // file is missing, readAllBytes throws instead of the assertion failing.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("start-up line"));

        // the first-run guide was seen at an earlier start (the first start is FirstRunTest)
        PrefsUtil.putBoolean(app, "jkey_first_start_app", false, "star_prefsname");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs what the screen queued on the main looper, so a start of the next screen that is
        // posted rather than made at once is still recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks the service centre and the About screen against server data. ServiceApplyActivity must
 * show exactly the one service the server lists; clicking it starts EducationWebviewActivity with
 * type 1 and the service's URL. From AboutCloudRoomActivity, one row starts FeedbackActivity,
 * which must finish once the typed feedback is submitted. The easter egg row starts
 * EasterEggActivity, whose WebView must load a page on the local server. Every result depends on a
 * server answer, so each check waits with waitFor.
 */
package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.view.activity.misc.MiscTestSupport.started;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.AboutCloudRoomActivity;
import com.alverio.school.view.activity.EasterEggActivity;
import com.alverio.school.view.activity.EducationWebviewActivity;
import com.alverio.school.view.activity.FeedbackActivity;
import com.alverio.school.view.activity.ServiceApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The service centre lists the school's services from the server and opens one;
 * About leads to the feedback form, which the server takes, and to the easter egg page the server names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ServiceAboutTest {

    @Test
    public void serviceCentreOpensAServiceAndAboutSendsFeedback() throws Exception {
        signIn(1);

        ServiceApplyActivity services = Robolectric.buildActivity(ServiceApplyActivity.class).setup().get();
        GridView grid = services.findViewById(R.id.grid_service_item);
        // The adapter stays null until the server's list arrives, hence the null check before the
        // count.
        waitFor("the school's services", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Clicks the view the adapter builds for the first cell; the test relies on that view
        // carrying the cell's click handler.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent service = started(services, EducationWebviewActivity.class);
        assertEquals(1, service.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1:50080/Moos/static/mobile/index.html/home", service.getStringExtra("url_service"));

        AboutCloudRoomActivity about = Robolectric.buildActivity(AboutCloudRoomActivity.class).setup().get();
        // Despite its name, the rl_about_back row is the one that starts FeedbackActivity, as the
        // next line checks.
        about.findViewById(R.id.rl_about_back).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started(about, FeedbackActivity.class)).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_edittext)).setText("The timetable page is slow");
        // 600 ms clears the half-second window with 100 ms to spare.
        Thread.sleep(600); // AppUtil.isFastClick drops a tap within half a second of the last one
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // The form closes only after the server has taken the feedback, so finishing stands for
        // success.
        waitFor("the feedback to be taken", feedback::isFinishing);

        about.findViewById(R.id.rl_easter_egg).performClick();
        EasterEggActivity egg = Robolectric.buildActivity(EasterEggActivity.class, started(about, EasterEggActivity.class)).setup().get();
        WebView page = egg.findViewById(R.id.wv_easter_egg);
        waitFor("the easter egg page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // Only the server prefix is checked; the path is whatever the server names.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:50080/"));
    }
}

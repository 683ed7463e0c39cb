package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alverio.school.MainApplication;
import com.alverio.school.view.activity.EducationWebviewActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A deep link on a cold start: the launcher signs the stored account in and hands the
 * link on to the main screen, which opens the live page it names.
 */
public class DeepLinkTest extends AccountJobsTestBase {

    @Test
    public void aLiveLinkOnAColdStartReachesTheMainScreenWithItsData() throws Exception {
        signIn("13800000001", "123456");
        // the app ends: its process, with its screens and its connection, goes
        MainApplication.getActivities().clear();
        XmppManager.getInstance().disconnect();

        Uri link = Uri.parse("torvodex://open?operation=operatelive&url=rtmp%3A%2F%2F127.0.0.1%2Flive&boxId=box7");
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Activity index = follow(IndexActivity.class).get();
        assertEquals(link, index.getIntent().getData());
        Intent live = follow(EducationWebviewActivity.class).get().getIntent();
        assertEquals(3, live.getIntExtra("type", 0));
        assertTrue(live.getStringExtra("url_auth"), live.getStringExtra("url_auth").contains("profileId=box7"));
    }
}

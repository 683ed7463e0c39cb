/*
 * Signs in a fresh account, then logs the same account in on a separate connection and waits for
 * the app's offline dialog. It checks the dialog's text and confirms it. It then expects the login
 * screen, with the phone number passed on, and the main screen finishing.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.view.activity.LoginActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** A second login of the same account elsewhere puts the app offline, with a notice, back on the login screen. */
public class KickedOfflineTest extends AccountJobsTestBase {

    @Test
    public void aSecondLoginElsewhereSendsTheAppBackToTheLoginScreen() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();

        // This second connection with the same credentials is what brings up the offline notice.
        // It stays open through the checks and is disconnected at the end.
        UXMPPTCPConnection elsewhere = StandInServer.login(phone, "abc123");
        // The dialog may appear only after the server's push arrives. So the poll waits until a
        // dialog is showing and has its content view before the text is read.
        waitFor("the offline notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null);
        assertEquals(index.getString(R.string.offline_notice_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        tapInDialog(R.id.sure_button);
        assertEquals(phone, follow(LoginActivity.class).get().getIntent().getStringExtra("phone"));
        assertTrue(index.isFinishing());
        elsewhere.disconnect();
    }
}

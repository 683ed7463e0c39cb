package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.smsCode;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.captcha.activity.InputCaptchaActivity;
import com.alverio.school.view.view.CaptchaEditText;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The login screen's SMS code entry asks the server whether the typed number is registered and
 * sends the code; the code screen signs a registered number in with it. A new number's code screen is
 * ProfileCompletionTest's.
 */
public class CaptchaLoginTest extends AccountJobsTestBase {

    @Test
    public void aRegisteredNumberSignsInWithTheSmsCode() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity captcha = codeTyped(phone, true);
        tap(captcha, R.id.btn_next_step);
        follow(IndexActivity.class);
        assertEquals(phone, MainApplication.currentPerson.getMobile());
        assertEquals(MainApplication.currentPerson.getProfileId() + "@y", GeneralManager.getUserJid2());
    }

    /** Named to run first (JUnit's order goes by the name's hash); it signs out, so the next test starts at the login screen. */
    @Test
    public void aCodeSignInWithNoAnswerFor15SecondsClosesItsProgressDialog() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity captcha = codeTyped(phone, true);
        // the app's login runs synchronized on XmppManager: while the test holds it, the sign-in gets no answer
        synchronized (XmppManager.getInstance()) {
            tap(captcha, R.id.btn_next_step);
            long end = System.currentTimeMillis() + 1000;
            waitFor("the code checked", () -> System.currentTimeMillis() > end);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        LauncherLogin.logOut(follow(IndexActivity.class).get()); // the late answer still signs in
    }

    /** From the app's start, the number typed on the login screen, its SMS code entry, then the code that was sent, typed. */
    static Activity codeTyped(String phone, boolean registered) throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = follow(LoginActivity.class).get();
        type(login, R.id.ed_login_account, phone);
        tap(login, R.id.tv_login_captcha);
        Activity captcha = follow(InputCaptchaActivity.class).get();
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                ((TextView) captcha.findViewById(R.id.tv_phone)).getText().toString());
        // the server's answer decides: a registered number signs in, a new one registers
        assertEquals(captcha.getString(registered ? R.string.enter_torvodex : R.string.register_data),
                ((TextView) captcha.findViewById(R.id.btn_next_step)).getText().toString());
        // each code box tall enough for its digit; no test button
        EditText box = (EditText) ((ViewGroup) captcha.findViewById(R.id.cet_captcha)).getChildAt(0);
        assertTrue(box.getHeight() >= box.getLineHeight());
        assertFalse(captcha.findViewById(R.id.btn_test_captcha).isShown());
        ((CaptchaEditText) captcha.findViewById(R.id.cet_captcha)).setCaptcha(smsCode(phone));
        assertTrue(captcha.findViewById(R.id.btn_next_step).isEnabled());
        return captcha;
    }
}

package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.smsCode;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.captcha.activity.InputCaptchaActivity;
import com.alverio.school.view.view.CaptchaEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 4: the SMS code screen signs a registered number in with the code. Nothing in the tree starts
 * InputCaptchaActivity (its caller, which asks for the number, is missing): the tests start it with the
 * extras it reads. Job 8 (a new number) is ProfileCompletionTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CaptchaLoginTest {

    @BeforeClass
    public static void serverStandIn() throws Exception {
        AccountJobsSupport.serverStandIn();
    }

    @Before
    public void startedService() throws Exception {
        AccountJobsSupport.start();
    }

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

    /** From the app's start, the code screen for the number; a tap on "resend" sends the code, which the user types. */
    static Activity codeTyped(String phone, boolean registered) throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(LoginActivity.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InputCaptchaActivity.class)
                .putExtra("phone", phone).putExtra("registered", registered);
        Activity captcha = Robolectric.buildActivity(InputCaptchaActivity.class, start).setup().get();
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                ((android.widget.TextView) captcha.findViewById(R.id.tv_phone)).getText().toString());
        tap(captcha, R.id.btn_resend_captcha);
        // the screen asks whether an image code is needed (the stand-in sends a code then), then for the SMS code
        ((CaptchaEditText) captcha.findViewById(R.id.cet_captcha)).setCaptcha(smsCode(phone, 2));
        assertTrue(captcha.findViewById(R.id.btn_next_step).isEnabled());
        return captcha;
    }
}

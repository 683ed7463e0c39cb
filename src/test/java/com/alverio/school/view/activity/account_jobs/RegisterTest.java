package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.button;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.offWhenEmptied;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.smsCode;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.RegisterActivity;
import com.alverio.school.view.activity.RegisterPWDActivity;
import com.alverio.school.view.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A new number registers with an SMS code (a wrong one is refused) and a password and is signed in. */
public class RegisterTest extends AccountJobsTestBase {

    @Test
    public void registerWithCodeAndPasswordSignsTheNewAccountIn() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = follow(LoginActivity.class).get();
        tap(login, R.id.tv_login_register);
        Activity register = follow(RegisterActivity.class).get();
        String phone = freshPhone();
        // Register is off with readable words until both fields are filled, and again once one is emptied
        button(register, R.id.btn_register, false);
        type(register, R.id.ed_register_account, phone);
        tap(register, R.id.tv_get_code);
        String code = smsCode(phone);
        // a wrong code is refused (the server answers an IQ error): the screen says so
        type(register, R.id.ed_verification_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        tap(register, R.id.btn_register);
        waitFor("the wrong code refused", () -> register.getString(R.string.forget_get_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.ed_verification_code, code);
        offWhenEmptied(register, R.id.btn_register, R.id.ed_verification_code);
        tap(register, R.id.btn_register);

        Activity password = follow(RegisterPWDActivity.class).get();
        button(password, R.id.btn_sure, false);
        type(password, R.id.ed_update_paw, "abc123");
        offWhenEmptied(password, R.id.btn_sure, R.id.ed_update_paw);
        tap(password, R.id.btn_sure);
        follow(IndexActivity.class);
        // RegisterPWDActivity starts the main screen twice: the second start must reach the same screen (onNewIntent),
        // not stack a second one (Robolectric keeps no task, so the manifest's launch mode is read)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, password.getPackageManager()
                .getActivityInfo(new ComponentName(password, IndexActivity.class), 0).launchMode);
        assertEquals(phone, MainApplication.currentPerson.getMobile());
        assertEquals(MainApplication.currentPerson.getProfileId() + "@y", GeneralManager.getUserJid2());
    }
}

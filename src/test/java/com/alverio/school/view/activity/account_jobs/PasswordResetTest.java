package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.button;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.offWhenEmptied;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signInAt;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.smsCode;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ForgetPasswordActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.UpdatePasswordActivity;
import com.alverio.school.view.activity.mine.SettingActivity;

import org.junit.Test;

/**
 * On an account the test registers, on a phone where another account signed out: the forgotten
 * password is reset with an SMS code and the new one signs in to the main screen.
 */
public class PasswordResetTest extends AccountJobsTestBase {

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneSignsIn() throws Exception {
        // another account was signed in on the phone and signed out
        tap(meTab(signIn("13800000002", "123456").get()), R.id.tv_mine_setting);
        tap(follow(SettingActivity.class).get(), R.id.rl_account_out);
        tapInDialog(R.id.btn_out);
        Activity login = follow(LoginActivity.class).get();
        String phone = freshPhone();
        register(phone, "abc123");
        tap(login, R.id.tv_login_forget_password);
        Activity forget = follow(ForgetPasswordActivity.class).get();
        // Submit is off with readable words until both fields are filled, and again once one is emptied
        button(forget, R.id.btn_submit, false);
        type(forget, R.id.ed_forget_phone, phone);
        // the control that sends the code says so before its first tap
        assertEquals(forget.getString(R.string.forget_get_code), ((TextView) forget.findViewById(R.id.tv_get_code)).getText().toString());
        tap(forget, R.id.tv_get_code);
        type(forget, R.id.ed_forget_code, smsCode(phone));
        offWhenEmptied(forget, R.id.btn_submit, R.id.ed_forget_code);
        tap(forget, R.id.btn_submit);

        Activity reset = follow(UpdatePasswordActivity.class).get();
        type(reset, R.id.ed_update_paw, "new456");
        type(reset, R.id.ed_update_paw_again, "new456");
        tap(reset, R.id.btn_sure);
        // the server takes the new password of this number (the sign-out left no session of the other)
        signInAt(follow(LoginActivity.class).get(), phone, "new456");
        assertEquals(phone, MainApplication.currentPerson.getMobile());
    }
}

package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.smsCode;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alverio.school.R;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.UpdateBindNumActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.view.activity.mine.SwitchAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** An account the test registers binds a new number with a code and signs in with it. */
public class BindPhoneTest extends AccountJobsTestBase {

    @Test
    public void theBoundPhoneChangesWithACodeAndTheNewNumberSignsIn() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        tap(meTab(signIn(phone, "abc123").get()), R.id.tv_mine_setting);
        tap(follow(SettingActivity.class).get(), R.id.tv_account_security);
        tap(follow(SwitchAccountActivity.class).get(), R.id.rl_account_update_phone);

        Activity bind = follow(UpdateBindNumActivity.class).get();
        // A second unused number, so the bind cannot clash with an existing account.
        String newPhone = freshPhone();
        type(bind, R.id.ed_register_account, newPhone);
        tap(bind, R.id.tv_get_code);
        type(bind, R.id.ed_verification_code, smsCode(newPhone));
        tap(bind, R.id.btn_register);
        // Other dialogs may show meanwhile, so the wait is for one holding the confirm button.
        waitFor("the notice of the change", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure_button) != null);
        tapInDialog(R.id.sure_button);
        assertEquals(newPhone, follow(LoginActivity.class).get().getIntent().getStringExtra("phone"));
        StandInServer.login(newPhone, "abc123").disconnect();
    }
}

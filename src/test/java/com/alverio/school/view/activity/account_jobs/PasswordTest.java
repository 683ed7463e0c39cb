package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.meTab;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.alverio.school.R;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.UpdatePasswordActivity;
import com.alverio.school.view.activity.mine.SettingActivity;
import com.alverio.school.view.activity.mine.SwitchAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * On an account the test registers: change the password with the old one. It ends signed out,
 * and the server then takes the new password. (The reset is PasswordResetTest: one sign-in a JVM.)
 */
public class PasswordTest extends AccountJobsTestBase {

    @Test
    public void passwordChangedWithTheOldOneSignsOutAndTheNewOneSignsIn() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();
        tap(meTab(index), R.id.tv_mine_setting);
        tap(follow(SettingActivity.class).get(), R.id.tv_account_security);
        tap(follow(SwitchAccountActivity.class).get(), R.id.rl_account_update_password);

        Activity change = follow(UpdatePasswordActivity.class).get();
        // the old and both new passwords are hidden as they are typed
        for (int field : new int[] {R.id.ed_update_paw_old, R.id.ed_update_paw, R.id.ed_update_paw_again}) {
            assertTrue(((EditText) change.findViewById(field)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        // wrong1 is not the registered abc123 and the two new fields match, so only the
        // old-password check can fail here.
        type(change, R.id.ed_update_paw_old, "wrong1");
        type(change, R.id.ed_update_paw, "new789");
        type(change, R.id.ed_update_paw_again, "new789");
        tap(change, R.id.btn_sure);
        assertEquals(change.getString(R.string.update_paw_old_fail), ShadowToast.getTextOfLatestToast());

        // Only the old field is retyped, so the second submit relies on the new fields still
        // holding new789 from the refused attempt.
        type(change, R.id.ed_update_paw_old, "abc123");
        tap(change, R.id.btn_sure);
        assertEquals(phone, follow(LoginActivity.class).get().getIntent().getStringExtra("phone"));
        assertTrue(change.isFinishing());
        // Logs in past the app's UI and disconnects straight away, so no extra connection outlives
        // the test.
        StandInServer.login(phone, "new789").disconnect();
    }
}

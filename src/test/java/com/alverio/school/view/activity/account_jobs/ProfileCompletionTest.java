package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.captcha.activity.PerfectInfoActivity;

import org.junit.Test;

/**
 * The SMS code screen takes a new number on to complete its profile (name, password, sex: male or female), which
 * registers and signs it in. (Started as CaptchaLoginTest starts the code screen.)
 */
public class ProfileCompletionTest extends AccountJobsTestBase {

    @Test
    public void aNewNumberCompletesItsProfileAndIsSignedIn() throws Exception {
        String phone = freshPhone();
        Activity captcha = CaptchaLoginTest.codeTyped(phone, false);
        tap(captcha, R.id.btn_next_step);

        Activity perfect = follow(PerfectInfoActivity.class).get();
        type(perfect, R.id.et_perfect_info_password, "abc123"); // the password first, then the name: confirm turns on
        type(perfect, R.id.et_perfect_info_name, "Han Meimei");
        assertTrue(perfect.findViewById(R.id.btn_perfect_info_confirm).isEnabled());
        type(perfect, R.id.et_perfect_info_password, "abc123");
        tap(perfect, R.id.rb_perfect_info_men);
        tap(perfect, R.id.rb_perfect_info_women); // she changes her mind: the female choice
        // the confirm button under the fields it sends
        assertTrue(perfect.findViewById(R.id.btn_perfect_info_confirm).getTop() > perfect.findViewById(R.id.et_perfect_info_password).getTop());
        tap(perfect, R.id.btn_perfect_info_confirm);
        follow(IndexActivity.class);
        assertEquals(phone, MainApplication.currentPerson.getMobile());
        assertEquals("Han Meimei", MainApplication.currentPerson.getName());
        assertEquals(0, MainApplication.currentPerson.getSex());
    }

}

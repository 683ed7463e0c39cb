package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.scanOnAddScreen;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.JoinOrgActivity;

import org.junit.Test;

/**
 * A scanned organisation code: an account in no organisation scans the school's code
 * CloudRoom1 from the add screen that the contact book's empty organisation page opens, and the
 * school's join screen shows.
 */
public class ScanToJoinOrganisationTest extends AccountJobsTestBase {

    @Test
    public void theScannedCodeOfAnotherSchoolOpensItsJoinScreen() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        IndexActivity index = signIn(phone, "abc123").get();
        scanOnAddScreen(index, "CloudRoom1");

        Activity join = follow(JoinOrgActivity.class).get();
        assertEquals("Alverio Middle School", ((TextView) join.findViewById(R.id.tv_join_org_name)).getText().toString());
    }
}

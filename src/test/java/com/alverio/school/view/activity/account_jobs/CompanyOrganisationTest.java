/*
 * Signs in as a seeded company member, opens the Me tab, and waits until the app's current
 * organisation membership is org 2. It then opens My organisation and checks two things: the
 * screen title, and the first department row, which reads as the organisation name and the
 * department joined by a slash.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.mine.OrganizationInfoActivity;

import org.junit.Test;

/** For the seeded company's member Sun Qiang, My organisation shows his department by its path. */
public class CompanyOrganisationTest extends AccountJobsTestBase {

    @Test
    public void myOrganisationShowsTheMembersDepartment() throws Exception {
        Activity index = signIn("13800000004", "123456").get();
        tap(index, R.id.activity_main_mine_layout);
        // Polls until the current membership belongs to org 2, because the title and department
        // checks below assume that company and not an earlier membership.
        waitFor("the company", () -> MainApplication.currentOrgMember.getOrgId() == 2);
        tap(index, R.id.tv_mine_org);
        Activity org = follow(OrganizationInfoActivity.class).get();
        assertEquals("Riverside Print Works", ((TextView) org.findViewById(R.id.common_title_middle_text)).getText().toString());
        ListView departments = (ListView) org.findViewById(R.id.listview_dapertment_cpmpany);
        // Row 0 is built straight from the adapter with no convert view, so its text can be read
        // without the list having been laid out.
        assertEquals("Riverside Print Works/Sales", ((TextView) departments.getAdapter().getView(0, null, departments)
                .findViewById(R.id.tv_content)).getText().toString());
    }
}

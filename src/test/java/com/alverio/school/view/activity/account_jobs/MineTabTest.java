/*
 * Signs in as a seeded pupil and walks the Me tab's entries one after another from the same main
 * screen: organisation, class, files and phone settings. It first waits until the school and class
 * records are in the local database and org 1 is the current membership, because the later checks
 * expect them. Each tap is followed by follow(), which yields the screen that tap opened.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.FileManageActivity;
import com.alverio.school.view.activity.ManagePhoneActivity;
import com.alverio.school.view.activity.ReceivedFileActivity;
import com.alverio.school.view.activity.mine.ClassInfoActivity;
import com.alverio.school.view.activity.mine.OrganizationInfoActivity;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;

import org.junit.Test;

/**
 * The Me tab of the seeded pupil Zhao Lei (the school's class "Class 1"): my
 * organisation, my class, my files (received, personal and the school's) and the phone settings.
 */
public class MineTabTest extends AccountJobsTestBase {

    @Test
    public void theMeTabOpensMyOrganisationClassFilesAndPhoneSettings() throws Exception {
        Activity index = signIn("13800000003", "123456").get();
        tap(index, R.id.activity_main_mine_layout);
        // the tab's page is titled as the tab reads
        View mine = ((android.support.v4.app.FragmentActivity) index).getSupportFragmentManager().findFragmentByTag("mineFragment").getView();
        assertEquals(((TextView) index.findViewById(R.id.activity_main_mine_title)).getText().toString(),
                ((TextView) mine.findViewById(R.id.common_title_middle_text)).getText().toString());
        // the app loads the school and the class after the sign-in, as the user waits
        waitFor("the school", () -> OrgInfoDaoImp.getInstance(index).getOrgInfoById("1") != null
                && MainApplication.currentOrgMember.getOrgId() == 1);
        // Both the school and the class records arrive after sign-in, so each is polled before any
        // screen that shows them is opened.
        waitFor("the class", () -> MoosMembInfoDaoImp.getInstance(index).getMemberInfoById("10003", "102") != null);

        tap(index, R.id.tv_mine_org);
        Activity org = follow(OrganizationInfoActivity.class).get();
        assertEquals("Alverio Middle School", ((TextView) org.findViewById(R.id.common_title_middle_text)).getText().toString());
        // The launching intent carries the organisation type. The default of -1 makes a missing
        // extra fail the comparison.
        assertEquals(OrganizationInfoActivity.ORGRAN_SCHOOL, org.getIntent().getIntExtra("organ_type", -1));
        assertEquals(View.VISIBLE, org.findViewById(R.id.ll_organ_school).getVisibility());
        // a pupil's classes, each its department's path, where a member without a role has the phone row
        ListView classes = (ListView) org.findViewById(R.id.listview_class_school);
        // Class rows read as the organisation name and the class joined by '>', unlike the slash
        // on the company's department rows.
        assertEquals("Alverio Middle School>Class 1", ((TextView) classes.getAdapter().getView(0, null, classes)
                .findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, org.findViewById(R.id.ll_msg_phone_school).getVisibility());

        // Later taps go to index again, not to the screen just opened, so each Me entry is reached
        // from the main screen.
        tap(index, R.id.tv_mine_class);
        Activity classInfo = follow(ClassInfoActivity.class).get();
        assertEquals("Class 1", ((TextView) classInfo.findViewById(R.id.common_title_middle_text)).getText().toString());
        assertEquals("Zhao Lei", ((TextView) classInfo.findViewById(R.id.activity_class_info_nick)).getText().toString());

        tap(index, R.id.tv_mine_file);
        Activity files = follow(FileManageActivity.class).get();
        // Exactly one school file is expected, counted through the list's adapter.
        assertEquals(1, ((ListView) files.findViewById(R.id.lv_org_file_layout)).getAdapter().getCount());
        tap(files, R.id.tv_received_file);
        // The received-file screen is checked only for its entrance extra, which must equal the
        // file-management value.
        assertEquals(FileManageActivity.FILE_MANAGE, follow(ReceivedFileActivity.class).get().getIntent()
                .getIntExtra(FileManageActivity.FILE_ENTRANCE, -1));

        tap(index, R.id.tv_mine_phone);
        Activity phone = follow(ManagePhoneActivity.class).get();
        // The phone settings screen must show the same number that was used to sign in.
        assertEquals("13800000003", ((TextView) phone.findViewById(R.id.tv_listen_phone_num)).getText().toString());
    }
}

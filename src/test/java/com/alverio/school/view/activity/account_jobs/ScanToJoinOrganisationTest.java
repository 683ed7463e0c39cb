package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.JoinOrgActivity;

import org.junit.Test;

import cn.hugo.android.scanner.CaptureActivity;

/**
 * Job 15, a scanned organisation code: an account in no organisation scans the school's code
 * CloudRoom1 from the add screen that the contact book's empty organisation page opens, and the
 * school's join screen shows.
 */
public class ScanToJoinOrganisationTest extends AccountJobsTestBase {

    @Test
    public void theScannedCodeOfAnotherSchoolOpensItsJoinScreen() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        IndexActivity index = signIn(phone, "abc123").get();
        // the message tab's entry to the contact book, whose organisation page is empty for an account in no organisation
        tap(index, R.id.activity_main_msg_layout);
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        AppUtil.setLastClickTime(0);
        chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).findViewById(R.id.msg_tv_concat).performClick();
        Activity book = follow(ContactActivity.class).get();
        waitFor("the organisation page", () -> book.findViewById(R.id.btn_create_org) != null);
        tap(book, R.id.btn_create_org);

        Activity add = follow(AddContactsActivity.class).get();
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(add, R.id.common_title_right_btn);
        Activity scanner = follow(CaptureActivity.class).get();
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("CloudRoom1");
        AppUtil.setLastClickTime(0);
        form.getChildAt(1).performClick();
        shadowOf(add).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Activity join = follow(JoinOrgActivity.class).get();
        assertEquals("Alverio Middle School", ((TextView) join.findViewById(R.id.tv_join_org_name)).getText().toString());
    }
}

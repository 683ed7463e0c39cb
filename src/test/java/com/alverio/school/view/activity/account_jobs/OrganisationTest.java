package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.button;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.offWhenEmptied;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.CreateOrgActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.SearchOrgActivity;
import com.alverio.school.view.activity.mine.EditHomePhoneActivity;
import com.alverio.school.view.activity.mine.OrganizationInfoActivity;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * On an account the test registers: create an organisation, find the seeded school by
 * name and join it with its invitation code, My organisation still shows the first one's department, then
 * edit the phone kept in the school's membership. (One sign-in a JVM: see SettingsTest.) For the school's
 * membership the test hands OrganizationInfoActivity the bundle its initIntent reads.
 */
public class OrganisationTest extends AccountJobsTestBase {

    @Test
    public void aNewOrganisationIsCreatedAndTheSchoolIsJoinedWithItsCode() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();

        // the contacts tab's menu item "create an organisation"
        index.startActivity(new Intent(index, CreateOrgActivity.class));
        Activity create = follow(CreateOrgActivity.class).get();
        // Create is off with readable words until the form is filled, and again once a field is emptied
        button(create, R.id.btn_create_org, false);
        type(create, R.id.ed_org_name, "Sunrise Reading Club");
        type(create, R.id.ed_org_short, "Sunrise");
        type(create, R.id.ed_org_contact, "Han Meimei");
        type(create, R.id.ed_org_email, "club@example.org");
        tap(create, R.id.tv_org_type);
        tapInDialog(R.id.dialog_org_type1);
        offWhenEmptied(create, R.id.btn_create_org, R.id.ed_org_email);
        tap(create, R.id.btn_create_org);
        follow(IndexActivity.class);
        assertTrue(joined("Sunrise Reading Club"));

        // SearchOrgFragment's search bar opens the organisation search (nothing shows that fragment:
        // AddContactsActivity declares it, but its pages are the invitation and the class search)
        Activity search = Robolectric.buildActivity(SearchOrgActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.ed_register_account);
        key.setText("Alverio");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.lv_search);
        // the results are laid out once the screen has shown them (its list is filled off the main thread)
        waitFor("the results", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        waitFor("the school in the results", () -> row(list) != null);
        // the school's button says what a tap does
        assertEquals(search.getString(R.string.join), ((TextView) row(list).findViewById(R.id.tv_search_nickname)).getText().toString());
        row(list).findViewById(R.id.tv_search_nickname).performClick();
        assertTrue(row(list).findViewById(R.id.rl_join).getVisibility() == View.VISIBLE);
        ((EditText) row(list).findViewById(R.id.et_join_code)).setText("202409");
        row(list).findViewById(R.id.btn_join).performClick();
        Activity main = follow(IndexActivity.class).get();
        assertTrue(joined("Alverio Middle School"));

        // my membership of the school: the phone kept for it is edited and saved on the server
        String profileId = String.valueOf(MainApplication.currentPerson.getProfileId());
        // the server's join notice makes the app load the person's memberships again
        waitFor("the membership", () -> OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1") != null);
        // Me → My organisation: the club, the membership the app works in, still shows its department beside the school's
        tap(main, R.id.activity_main_mine_layout);
        tap(main, R.id.tv_mine_org);
        Activity mine = follow(OrganizationInfoActivity.class).get();
        ListView departments = (ListView) mine.findViewById(R.id.listview_dapertment_cpmpany);
        assertEquals("Sunrise Reading Club", ((TextView) mine.findViewById(R.id.common_title_middle_text)).getText().toString());
        assertEquals(1, departments.getAdapter().getCount());
        assertEquals("Sunrise Reading Club", ((TextView) departments.getAdapter().getView(0, null, departments)
                .findViewById(R.id.tv_content)).getText().toString());
        OrgMember member = OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1");
        Bundle bundle = new Bundle();
        bundle.putInt("auth", 1);
        bundle.putString("organName", "Alverio Middle School");
        bundle.putString("organId", "1");
        bundle.putSerializable("orgMember", member);
        bundle.putSerializable("orgMembDepts", new ArrayList<OrgMembDept>());
        Intent start = new Intent(index, OrganizationInfoActivity.class)
                .putExtra("organ_type", OrganizationInfoActivity.ORGRAN_SCHOOL).putExtra("bundle", bundle);
        Activity info = Robolectric.buildActivity(OrganizationInfoActivity.class, start).setup().get();
        // a school shows its own rows, not the company's
        assertTrue(info.findViewById(R.id.tv_msg_phone_school).isShown());
        assertFalse(info.findViewById(R.id.tv_msg_email_company).isShown());
        tap(info, R.id.ll_msg_phone_school);
        Intent edit = shadowOf(info).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditHomePhoneActivity.class, edit).setup().get();
        type(editor, R.id.ed_update_group_name, "01088886666");
        tap(editor, R.id.common_title_right_btn);
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("01088886666", ((TextView) info.findViewById(R.id.tv_msg_phone_school)).getText().toString());
        waitFor("the phone saved", () -> "01088886666".equals(
                OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1").getPhoneNum()));
    }

    /** The result row of the seeded school, once the list shows it. */
    private static View row(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View name = row.findViewById(R.id.tv_search_join_org_name);
            if (name != null && "Alverio Middle School".equals(((android.widget.TextView) name).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static boolean joined(String name) {
        for (OrgInfo org : MainApplication.orgInfos) {
            if (name.equals(org.getName())) {
                return true;
            }
        }
        return false;
    }
}

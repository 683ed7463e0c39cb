package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tapInDialog;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.CreateOrgActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.SearchOrgActivity;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 35 and 36 on an account the test registers: create an organisation, then find the seeded school by
 * name and join it with its invitation code. (One sign-in a JVM: see SettingsTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class OrganisationTest {

    @BeforeClass
    public static void serverStandIn() throws Exception {
        AccountJobsSupport.serverStandIn();
    }

    @Before
    public void startedService() throws Exception {
        AccountJobsSupport.start();
    }

    @Test
    public void aNewOrganisationIsCreatedAndTheSchoolIsJoinedWithItsCode() throws Exception {
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();

        // the contacts tab's menu item "create an organisation"
        index.startActivity(new Intent(index, CreateOrgActivity.class));
        Activity create = follow(CreateOrgActivity.class).get();
        type(create, R.id.ed_org_name, "Sunrise Reading Club");
        type(create, R.id.ed_org_short, "Sunrise");
        type(create, R.id.ed_org_contact, "Han Meimei");
        type(create, R.id.ed_org_email, "club@example.org");
        tap(create, R.id.tv_org_type);
        tapInDialog(R.id.dialog_org_type1);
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
        waitFor("the school in the results", () -> row(list) != null);
        row(list).findViewById(R.id.tv_search_nickname).performClick();
        assertTrue(row(list).findViewById(R.id.rl_join).getVisibility() == View.VISIBLE);
        ((EditText) row(list).findViewById(R.id.et_join_code)).setText("2024");
        row(list).findViewById(R.id.btn_join).performClick();
        follow(IndexActivity.class);
        assertTrue(joined("Alverio Middle School"));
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

/*
 * Drives two contact editors end to end under Robolectric. A caller screen is built and one of its
 * rows is tapped. The editor it started is then built from the recorded intent, and saveAndReturn
 * types, saves and feeds the editor's result back into the caller through its shadow. Each test
 * then checks that the caller shows the new value and that the server's success toast appears.
 * pause() comes before each tap, because a tap soon after the last one may be ignored.
 */
package com.alverio.school.view.activity.mine;

import static com.alverio.school.view.activity.account.AccountTestSupport.follow;
import static com.alverio.school.view.activity.account.AccountTestSupport.pause;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ManagePhoneActivity;
import com.alverio.school.view.activity.account.AccountTestSupport;

import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The contact editors: each opens from its screen with the value shown there, and the edit goes back and up to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class EditContactScreensTest {

    /** Types into the editor, saves, and hands its result back to the screen that started it. */
    private static void saveAndReturn(Activity caller, EditInfoActivity editor, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.ed_update_group_name)).setText(text);
        // Waits so that the save tap is not too close to the tap that opened the editor.
        pause();
        editor.findViewById(R.id.common_title_right_btn).performClick();
        // Fails here if the editor did not accept the text, rather than later on the caller with a
        // missing result.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Takes the caller's pending request and runs its onActivityResult with the editor's
        // result intent, as the system would when the editor finishes.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void theAnswerPhoneEditedFromManagePhoneIsSaved() throws Exception {
        Activity host = AccountTestSupport.signIn();
        ManagePhoneActivity manage = Robolectric.buildActivity(ManagePhoneActivity.class,
                new Intent(host, ManagePhoneActivity.class)).setup().get();
        pause(); // the other test's last tap may be less than half a second ago
        manage.findViewById(R.id.rl_listen_phone).performClick();
        // Peeks instead of taking, so the request stays queued for saveAndReturn to take.
        Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
        EditPhoneActivity editor = Robolectric.buildActivity(EditPhoneActivity.class, started).setup().get();

        saveAndReturn(manage, editor, "02288886666");
        TextView shown = (TextView) manage.findViewById(R.id.tv_listen_phone_num);
        // Polls the label instead of reading it once, since it can change after the result is
        // handled.
        waitFor("the saved number", () -> "02288886666".equals(shown.getText().toString()));
        // The signed-in member held by MainApplication must carry the new answer phone, not just
        // the label.
        assertEquals("02288886666", MainApplication.currentOrgMember.getAnswerPhone());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmailAndPhoneEditedFromTheOrganisationPageAreSaved() throws Exception {
        AccountTestSupport.signIn();
        // The bundle holds what the organisation page reads at start: rights, name, id, the member
        // and an empty department list.
        Bundle bundle = new Bundle();
        bundle.putInt("auth", 0);
        bundle.putString("organName", "Alverio Middle School");
        bundle.putString("organId", String.valueOf(MainApplication.currentOrgMember.getOrgId()));
        bundle.putSerializable("orgMember", MainApplication.currentOrgMember);
        bundle.putSerializable("orgMembDepts", new ArrayList<OrgMembDept>());
        Intent start = new Intent(MainApplication.appContext, OrganizationInfoActivity.class)
                .putExtra("organ_type", 0).putExtra("bundle", bundle);
        OrganizationInfoActivity page = Robolectric.buildActivity(OrganizationInfoActivity.class, start).setup().get();

        pause();
        page.findViewById(R.id.ll_msg_email_company).performClick();
        EmailAddressActivity email = follow(page, EmailAddressActivity.class);
        saveAndReturn(page, email, "wang@alverio.example");
        // The email label is read at once, while the upload is confirmed only later by the toast
        // below.
        assertEquals("wang@alverio.example", ((TextView) page.findViewById(R.id.tv_msg_email_company)).getText().toString());
        waitFor("the upload", () -> page.getString(R.string.update_paw_success).equals(ShadowToast.getTextOfLatestToast()));

        pause();
        page.findViewById(R.id.ll_msg_phone_company).performClick();
        EditHomePhoneActivity phone = follow(page, EditHomePhoneActivity.class);
        saveAndReturn(page, phone, "02233334444");
        // The phone label is likewise set straight from the returned result.
        assertEquals("02233334444", ((TextView) page.findViewById(R.id.tv_msg_phone_company)).getText().toString());
    }
}

/*
 * Walks the forward flow as a user would: it signs in as profile 10001, sets up the main screen so
 * its sync runs, then opens the QR-code screen for a group built by hand and taps the title's
 * right button and then the dialog's first button. The chooser that tap starts is built from its
 * own intent and checked page by page. Its fragments are read by index in the fragment manager,
 * and the organisation and group pages are polled until their rows appear.
 */
package com.alverio.school.view.screens;

import static com.alverio.school.view.screens.ScreenTestSupport.click;
import static com.alverio.school.view.screens.ScreenTestSupport.follow;
import static com.alverio.school.view.screens.ScreenTestSupport.shows;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ForwardSelectActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.QrcodeDiscussionActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.GroupListFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.alverio.school.view.fragment.RecentContactFragment;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A group's QR code sent to contacts opens the forward chooser with its recent, organisation, friend and group pages, the group's row laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ForwardScreensTest {

    @Test
    public void theGroupQrCodeGoesToTheForwardChooser() throws Exception {
        ScreenTestSupport.signIn("13800000001", "10001");
        Robolectric.buildActivity(IndexActivity.class).setup(); // the main screen syncs the schools and classes
        GroupInfo group = new GroupInfo(); // as the group settings screen hands it on
        group.setJid("class1@conference.y");
        group.setName("Class 1 parents");
        group.setType("1");
        // The intent is made without a target; setClass on the next line points it at the QR-code
        // screen using the application context.
        Intent start = new Intent().putExtra("groupInfo", group).putExtra("flag", 1);
        QrcodeDiscussionActivity qrCode = Robolectric.buildActivity(QrcodeDiscussionActivity.class,
                start.setClass(MainApplication.getContext(), QrcodeDiscussionActivity.class)).setup().get();
        click(qrCode.findViewById(R.id.common_title_right_btn));
        // getLatestDialog returns the dialog the title button has just shown, and follow below
        // asserts that its first button started ForwardSelectActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1));

        final ForwardSelectActivity chooser = follow(qrCode, ForwardSelectActivity.class);
        assertEquals("Forward", ((android.widget.TextView) chooser.findViewById(R.id.common_title_middle_text)).getText().toString());
        // The indexes used below rely on exactly this count and order: 0 recent, 1 organisation, 2
        // contacts, 3 groups.
        assertEquals(4, chooser.getSupportFragmentManager().getFragments().size());
        assertTrue(chooser.getSupportFragmentManager().getFragments().get(0) instanceof RecentContactFragment);
        assertTrue(chooser.getSupportFragmentManager().getFragments().get(2) instanceof ContactListFragment);
        assertTrue(chooser.getSupportFragmentManager().getFragments().get(3) instanceof GroupListFragment);
        click(chooser.findViewById(R.id.ll_org));
        // The fragment at index 1 is cast to OrganizationFragment. shows also walks adapter items,
        // so a row counts here even before it is attached.
        final View pages = ((OrganizationFragment) chooser.getSupportFragmentManager().getFragments().get(1)).getView();
        waitFor("the organisation to send to", () -> shows(pages, "Alverio Middle School"));
        click(chooser.findViewById(R.id.ll_group));
        final ListView groups = (ListView) ((GroupListFragment) chooser.getSupportFragmentManager().getFragments().get(3))
                .getView().findViewById(R.id.lv_grouplist);
        // Unlike shows, this loop accepts only an attached child whose height is above zero, so
        // the group's row must have been given room on screen, not merely exist in the adapter.
        waitFor("the group laid out to send to", () -> {
            for (int i = 0; i < groups.getChildCount(); i++) {
                if (groups.getChildAt(i).getHeight() > 0 && shows(groups.getChildAt(i), "Class 1 parents")) {
                    return true;
                }
            }
            return false;
        });
    }
}

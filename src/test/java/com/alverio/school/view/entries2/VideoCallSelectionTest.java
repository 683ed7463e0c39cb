/*
 * Opens the video call contact selection, picks a contact through the organization tree, then
 * presses the title back button twice. It checks that the activity finishes and that the picked
 * entry is no longer checked. The entry is read from the static selectedContacts list, and the
 * same bean object is inspected before and after leaving.
 */
package com.alverio.school.view.entries2;

import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.LauncherLogin.tapInTree;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.video.SelectActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Video call selection: leaving it by its title back unticks the contacts picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VideoCallSelectionTest {

    @Test
    public void titleBackFromTheSelectionUnticksThePicked() throws Exception {
        logIn("13800000002");
        // setup runs create, start and resume, so the views are ready to be tapped.
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        tap(select.findViewById(R.id.tv_organization));
        tapInTree(select, "Teachers");
        tapInTree(select, "Li Ming");
        // Keeps a reference to the bean itself, so its checked flag can be read again once the
        // activity has finished.
        SelectContactBean picked = SelectActivity.selectedContacts.get(0);
        assertTrue(picked.isChecked());
        tap(select.findViewById(R.id.common_title_left_btn)); // from the organization tab to the tab list
        // This second press leaves the tab list and finishes the activity.
        tap(select.findViewById(R.id.common_title_left_btn));
        assertTrue(select.isFinishing());
        assertFalse(picked.isChecked());
    }
}

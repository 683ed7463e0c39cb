/*
 * Runs the share flow under Robolectric, starting from a signed-in test account. The main screen
 * is built first, then a plain-text SEND intent carrying a link, a title and a file path starts
 * ShareActivity, which must lead to the ShareSendActivity chooser. From that chooser the test
 * opens the colleague screen. There it checks the title, the single chat message handed on in the
 * screen's intent, and the organisation tree that loads into the content frame. It then opens the
 * friend screen from the same chooser and checks its title and that its contact list is shown.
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

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.share.activity.ShareActivity;
import com.alverio.school.view.share.activity.ShareFriendActivity;
import com.alverio.school.view.share.activity.ShareOrgActivity;
import com.alverio.school.view.share.activity.ShareSendActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A link shared into the app goes to the share chooser, whose entries open the colleague tree and the friend list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ShareScreensTest {

    @Test
    public void aSharedLinkCanGoToColleaguesOrFriends() throws Exception {
        ScreenTestSupport.signIn("13800000001", "10001");
        // The main screen is set up before sharing, so this flow runs with it present;
        // ShareSendTest covers the case without it.
        Robolectric.buildActivity(IndexActivity.class).setup();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Sports day http://127.0.0.1:50080/sports.html")
                .putExtra(Intent.EXTRA_TITLE, "Sports day").putExtra("file", "/sdcard/sports.jpg");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        ShareSendActivity chooser = follow(share, ShareSendActivity.class);

        click(chooser.findViewById(R.id.tv_share_group_numbers));
        ShareOrgActivity colleagues = follow(chooser, ShareOrgActivity.class);
        assertEquals("Organization members", ((android.widget.TextView) colleagues.findViewById(R.id.common_title_middle_text)).getText().toString());
        // The chooser hands the shared content on as a serializable list under CHATMSGS, and one
        // shared link must give exactly one entry.
        assertEquals(1, ((List<?>) colleagues.getIntent().getSerializableExtra(ShareSendActivity.CHATMSGS)).size());
        final View tree = colleagues.findViewById(R.id.fl_share_content);
        // The tree fills in asynchronously, so the test waits for the organisation's name to
        // appear in the frame instead of checking at once.
        waitFor("the organisation to share with", () -> shows(tree, "Alverio Middle School"));

        // The second entry is clicked on the same chooser instance, which must still start the
        // friend screen after the colleague screen was opened from it.
        click(chooser.findViewById(R.id.tv_share_friend));
        ShareFriendActivity friends = follow(chooser, ShareFriendActivity.class);
        assertEquals("Friends", ((android.widget.TextView) friends.findViewById(R.id.common_title_middle_text)).getText().toString());
        assertTrue(friends.findViewById(R.id.contactlistview).isShown());
    }
}

/*
 * Checks the member management screen end to end: the signed-in user 10001 owns a new circle that
 * also has member 10002, and 10002 has written one topic in it. The test opens the members screen
 * through the management screen's entry, polls the list until 10002's row appears, and checks the
 * name, topic count and reply count that the row shows. It then mutes the member from the row's
 * popup, and waits until both the server's member info and the list item report the mute.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.manage.activity.MenberManageActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.CircleUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Member management lists a member with its topics and comments; the owner mutes it, and the server keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CircleMemberManageTest {

    @Test
    public void theOwnerMutesAMember() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        // The owner is the signed-in user, so the management actions are available; 10002 is the
        // member who will be muted.
        final Circle circle = CircleTestSupport.circle("Parents " + System.nanoTime(), "10001", "10002");
        // A topic by 10002 gives the member's row a topic count of 1; nothing replies to it, so
        // the reply count stays at 0.
        CircleTestSupport.topic(circle.getCircleId(), "10002", "Lunch menu", null);

        // Opens CircleManageActivity with this circle, taps the members entry and follows the
        // screen that the entry starts.
        MenberManageActivity members = CircleTestSupport.manageEntry(circle, R.id.rl_circle_meber, MenberManageActivity.class);
        assertEquals("Circle members", ((TextView) members.findViewById(R.id.common_title_middle_text)).getText().toString());

        final ListView list = (ListView) members.findViewById(R.id.list_topic);
        final int[] row = {-1};
        // Keeps the index of the matching CircleUser row; -1 means the list has not loaded it yet.
        waitFor("member 10002 in the list", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CircleUser && "10002".equals(((CircleUser) item).getProfileId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // the member's row: name, topics in the circle, comments on them
        android.view.View shown = list.getAdapter().getView(row[0], null, list);
        assertEquals("Wang Fang", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("话题数 1", ((TextView) shown.findViewById(R.id.tv_follow)).getText().toString());
        assertEquals("回复数 0", ((TextView) shown.findViewById(R.id.tv_number)).getText().toString());
        // Tapping the row opens a popup whose mute entry sends the mute request for this member.
        shown.findViewById(R.id.rl_item_circle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_menber_banned).performClick();

        // Blocks on the member info query until the server reports 10002 as muted.
        waitFor("the mute on the server", () -> HttpManager.createCircleService()
                .queryMemberInfo(circle.getCircleId(), "10002").toBlocking().first().getData().isMute());
        // The list item stores its mute flag as the string "1", and it must change in the same
        // adapter position.
        waitFor("the mute in the list", () -> "1".equals(((CircleUser) list.getAdapter().getItem(row[0])).getIsMute()));
    }
}

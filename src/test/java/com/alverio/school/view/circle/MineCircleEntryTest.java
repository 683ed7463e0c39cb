/*
 * Walks the My circles flow from the main screen after logging in as 10001. It creates a circle
 * owned by 10002 with 10001 as a member, and a topic by 10001 in it. Then it checks the circle
 * index's title bar layout, follows its My circles button, and opens the new circle's home from
 * the list. It deletes the topic from the My topics tab and confirms on the server that the topic
 * is gone. It goes back to the index it still holds to open a seeded circle and check its topic
 * text and empty top list. The screens are chained: each one is taken from the intent the previous
 * tap started.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.circleindex.CircleActivity;
import com.alverio.school.view.circle.mine.MineCircleActivity;
import com.alverio.school.view.circle.mine.hottopic.HotTopicFragment;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My circles: the circle index's title bar opens them; a listed circle opens its home; my topic is deleted from My topics; a seeded topic shows its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MineCircleEntryTest {

    @Test
    public void theCircleIndexTitleBarOpensMyCircles() throws Exception {
        IndexActivity main = logIn("13800000001");
        final Circle circle = CircleTestSupport.circle("Drama " + System.nanoTime(), "10002", "10001");
        // Written by the signed-in user, so it should appear under My topics and offer Delete
        // there.
        final Topic old = CircleTestSupport.topic(circle.getCircleId(), "10001", "Old notice " + System.nanoTime(), null);
        CircleActivity index = CircleTestSupport.circleIndex(main);
        View mine = index.findViewById(R.id.common_title_right_left_btn);
        assertEquals(View.VISIBLE, mine.getVisibility());
        // the title bar reads Back, the title, then My circles at the right edge (the right button is GONE)
        View back = index.findViewById(R.id.ll_title_left), title = index.findViewById(R.id.common_title_middle_text);
        // back.getRight() above 0 shows the bar was laid out; the other comparisons require the
        // three views in left-to-right order without overlap.
        assertTrue(0 < back.getRight() && back.getRight() <= title.getLeft() && title.getRight() <= mine.getLeft());
        tap(mine);

        MineCircleActivity screen = follow(MineCircleActivity.class);
        final ListView circles = (ListView) screen.findViewById(R.id.listview);
        final int[] row = {-1};
        waitFor("my circle listed", () -> {
            for (int i = 0; circles.getAdapter() != null && i < circles.getAdapter().getCount(); i++) {
                Object item = circles.getAdapter().getItem(i);
                if (item instanceof CircleDB && circle.getCircleId().equals(((CircleDB) item).getCircleId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // The row tap starts the circle's home; only the started intent is checked here, so no
        // home activity is built.
        tap(circles.getAdapter().getView(row[0], null, circles).findViewById(R.id.rl_item_circle));
        // The home screen receives the circle as a serialized CircleDB under the "circleDB" extra;
        // its title must match the circle created above.
        CircleDB opened = (CircleDB) shadowOf(screen).getNextStartedActivity().getSerializableExtra("circleDB");
        assertEquals(circle.getTitle(), opened.getTitle());

        // My topics: the row's Delete, confirmed, deletes my topic on the server
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tablayout);
        // Taps the tab's view, which is the parent of its custom view, since the tab object itself
        // is not a view to click.
        tap((View) tabs.getTabAt(1).getCustomView().getParent());
        // Picks the HotTopicFragment among the activity's fragments and reads its list; this fails
        // if no such fragment has been attached.
        final ListView myTopics = (ListView) screen.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof HotTopicFragment).findFirst().get().getView().findViewById(R.id.listview);
        waitFor("my topic listed", () -> rowOf(myTopics, old) >= 0);
        tap(myTopics.getAdapter().getView(rowOf(myTopics, old), null, myTopics).findViewById(R.id.tv_delete));
        // The confirmation dialog uses tv_quit_circle as its confirm button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_circle));
        waitFor("the row gone", () -> rowOf(myTopics, old) < 0);
        assertEquals("Topic deleted", ShadowToast.getTextOfLatestToast());
        Map<String, String> byMe = new HashMap<>();
        byMe.put("profileId", "10001");
        // Asks the server for up to 100 topics by profile 10001 on page "1"; the deleted topic's
        // id must not be among them.
        for (Topic left : HttpManager.createCircleService().getTopicList("1", "100", byMe).toBlocking().first().getData()) {
            assertTrue("the stand-in still lists the topic", !old.getTopicId().equals(left.getTopicId()));
        }

        // the seeded circle's home shows its seeded topic with the topic's text
        tap(CircleTestSupport.circleIn(index, R.id.rec_self, "8001"));
        CircleHomeActivity home = follow(CircleHomeActivity.class);
        final ListView topics = (ListView) home.findViewById(R.id.list_topic);
        // Builds each row fresh and looks for the content text view; rows without tv_topic_content
        // are skipped.
        waitFor("the seeded topic's text", () -> {
            for (int i = 0; i < topics.getAdapter().getCount(); i++) {
                View text = topics.getAdapter().getView(i, null, topics).findViewById(R.id.tv_topic_content);
                if (text != null && "We read Treasure Island".equals(((TextView) text).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        // it is not on top: the top list above the topics does not show it a second time
        CircleTestSupport.settle();
        ListView top = (ListView) home.findViewById(R.id.list_top_topic_view);
        // A null adapter counts as empty, in case the top list was never filled.
        assertTrue(top.getAdapter() == null || top.getAdapter().getCount() == 0);
    }

    /**
     * Unlike CircleTestSupport.holds, this matches response Topic items rather than TopicDB. It
     * returns the first matching position, or -1 while the adapter is null or the topic is absent.
     */
    private static int rowOf(ListView list, Topic topic) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Topic && topic.getTopicId().equals(((Topic) item).getTopicId())) {
                return i;
            }
        }
        return -1;
    }
}

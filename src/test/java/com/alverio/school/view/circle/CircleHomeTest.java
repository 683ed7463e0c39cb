/*
 * Creates circles and topics on the server through CircleTestSupport, then checks which circle
 * screen lists which topic using holds(). Every name is suffixed with System.nanoTime() so that
 * rows from other runs cannot match. The first test pins a topic with sortTopic and expects it
 * only in the top list, and it also checks the row's time format. The feed tests expect only
 * topics from the user's own circles, and one of them deletes a topic and refreshes. The last test
 * rebuilds the home screen. The lists fill after server calls, so each check waits first.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.view.circle.CircleTestSupport.holds;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.circledetail.dynamic.CircleDynamicActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Circle home: the circle's topics show, the one on top apart; its menu leads to the feed of the user's circles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CircleHomeTest {

    @Test
    public void theHomeShowsTheTopTopicApart() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        // The ids after the name include the signed-in 10001, which makes the user a member of
        // this circle.
        Circle circle = CircleTestSupport.circle("Drama club " + System.nanoTime(), "10002", "10001");
        final Topic normal = CircleTestSupport.topic(circle.getCircleId(), "10002", "Rehearsal " + System.nanoTime(), null);
        final Topic top = CircleTestSupport.topic(circle.getCircleId(), "10002", "Rules " + System.nanoTime(), null);
        // sortTopic with "1" moves this topic into the top list, as the assertions below expect;
        // toBlocking().first() waits for the server before the screen opens.
        HttpManager.createCircleService().sortTopic(top.getTopicId(), "1").toBlocking().first();

        // AppUtil.convertCircle turns the server's Circle into the form startActivity takes.
        CircleHomeActivity.startActivity(host, AppUtil.convertCircle(circle));
        CircleHomeActivity home = follow(host, CircleHomeActivity.class);
        final ListView topics = (ListView) home.findViewById(R.id.list_topic);
        final ListView topTopics = (ListView) home.findViewById(R.id.list_top_topic_view);
        // Both lists fill separately, so one wait covers both before the cross-checks.
        waitFor("the topics shown", () -> holds(topics, normal) && holds(topTopics, top));
        assertFalse(holds(topics, top));
        assertFalse(holds(topTopics, normal));
        // the row's time reads as the topic list shows it, yyyy-MM-dd HH:mm:ss (it read the stand-in's 2026-12-18 04:10:00.123)
        int row = 0;
        // Skips rows that are not TopicDB or carry another id; the loop has no upper bound and
        // relies on the wait above having found the topic in this list.
        while (!(topics.getAdapter().getItem(row) instanceof TopicDB && normal.getTopicId().equals(((TopicDB) topics.getAdapter().getItem(row)).getTopicId()))) {
            row++;
        }
        String time = ((TextView) topics.getAdapter().getView(row, null, topics).findViewById(R.id.tv_topic_createTime)).getText().toString();
        // The pattern is today's date followed by a time, so a topic made today at 09:05:07 reads
        // as that date then " 09:05:07"; on failure the shown time is the assertion message.
        assertTrue(time, time.matches(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void theFeedHoldsTheTopicsOfTheUsersCircles() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        Circle mine = CircleTestSupport.circle("Choir " + System.nanoTime(), "10002", "10001");
        // 10001 is not among this circle's members, so its topic must stay out of the user's feed.
        Circle other = CircleTestSupport.circle("Chess " + System.nanoTime(), "10002");
        final Topic shown = CircleTestSupport.topic(mine.getCircleId(), "10002", "Concert " + System.nanoTime(), null);
        Topic notShown = CircleTestSupport.topic(other.getCircleId(), "10002", "Openings " + System.nanoTime(), null);

        CircleHomeActivity.startActivity(host, AppUtil.convertCircle(mine));
        CircleHomeActivity home = follow(host, CircleHomeActivity.class);
        // The title's right button opens a popup window, and its rl_dynamic option starts the
        // feed.
        home.findViewById(R.id.common_title_right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_dynamic).performClick();
        CircleDynamicActivity feed = follow(home, CircleDynamicActivity.class);

        final ListView topics = (ListView) feed.findViewById(R.id.list_dynamic_circle);
        waitFor("the topic of the user's circle in the feed", () -> holds(topics, shown));
        assertFalse(holds(topics, notShown));
        // tapping the topic's row (the list's pull header comes first) opens that topic
        int row = 0;
        while (!(topics.getAdapter().getItem(row) instanceof TopicDB && shown.getTopicId().equals(((TopicDB) topics.getAdapter().getItem(row)).getTopicId()))) {
            row++;
        }
        // The built row view, its position and an id equal to the position go to the list's item
        // click handler, which must start the topic screen with the id in "pararms_topic_id".
        topics.performItemClick(topics.getAdapter().getView(row, null, topics), row, row);
        assertEquals(shown.getTopicId(), shadowOf(feed).getNextStartedActivity().getStringExtra("pararms_topic_id"));
    }

    @Test
    public void aRefreshOfTheFeedThatFindsNoTopicsEmptiesIt() throws Exception {
        // An account outside every seeded circle, so this test's circle decides what the feed
        // holds.
        CircleTestSupport.signIn("13800000004", "123456", "10004"); // in no circle of the seed
        Circle circle = CircleTestSupport.circle("Art " + System.nanoTime(), "10002", "10004");
        final Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Sketching " + System.nanoTime(), null);
        CircleDynamicActivity feed = Robolectric.buildActivity(CircleDynamicActivity.class).setup().get();
        final ListView topics = (ListView) feed.findViewById(R.id.list_dynamic_circle);
        waitFor("the topic in the feed", () -> holds(topics, topic));
        // The deletion is awaited on the server, so the refresh below finds no topic.
        HttpManager.createCircleService().deleteTopic(topic.getTopicId()).toBlocking().first();
        // onRefresh is called directly, as the pull gesture would call it.
        feed.onRefresh();
        // The empty answer must clear the old row, not leave the previous list showing.
        waitFor("the feed emptied", () -> !holds(topics, topic));
    }

    @Test
    public void theHomeRecreatedStillShowsItsCirclesTopics() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        Circle circle = CircleTestSupport.circle("Band " + System.nanoTime(), "10002", "10001");
        final Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Tuning " + System.nanoTime(), null);

        CircleHomeActivity.startActivity(host, AppUtil.convertCircle(circle));
        // the system rebuilds the screen and its tabs' fragments, as after a rotation
        ActivityController<CircleHomeActivity> controller = Robolectric.buildActivity(CircleHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().recreate();
        final ListView topics = (ListView) controller.get().findViewById(R.id.list_topic);
        // The rebuilt fragments must fetch and show the circle's topics again.
        waitFor("the circle's topics shown again", () -> holds(topics, topic));
    }
}

/*
 * Runs two owner-side flows on a fresh circle of members 10001 and 10002 with a topic by 10002,
 * signed in as 10001. The first finds the topic's row in the topic management list and puts it on
 * top through the row's popup. It then checks the server's top list and the row's flag, hides the
 * topic, and opens the circle home to see it gone from both topic lists. The second marks a topic
 * for audit through the service, passes it from the audit screen's popup, and checks the row's
 * status views and the server's audit field. row() maps a topic id to its laid-out child view.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.view.circle.CircleTestSupport.holds;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.manage.activity.AuditManageActivity;
import com.alverio.school.view.circle.manage.activity.TopicManageActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.circle.ModifyTopicReq;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Topic management: the owner puts a topic on top, and the circle's top list then holds it; hidden, it leaves the circle home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TopicManageTest {

    @Test
    public void theOwnerPutsATopicOnTopAndHidesIt() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        final Circle circle = CircleTestSupport.circle("Teachers " + System.nanoTime(), "10001", "10002");
        final Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Timetable " + System.nanoTime(), null);

        TopicManageActivity topics = CircleTestSupport.manageEntry(circle, R.id.rl_circle_topic, TopicManageActivity.class);

        final ListView list = (ListView) topics.findViewById(R.id.list_topic);
        // A one-element array lets the lambda store the found position; -1 means not found yet.
        final int[] row = {-1};
        waitFor("the topic in the list", () -> {
            // Every poll rescans the whole adapter, so a list that reloads between polls is still
            // searched in full; if the id occurred twice, the later position would win.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof TopicDB && topic.getTopicId().equals(((TopicDB) item).getTopicId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // Calling getView with a null convertView inflates a fresh row bound to that item; the tap
        // on it is what shows the popup read next.
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.ln_item_topic).performClick();
        // getLatestPopupWindow returns the most recent popup shown, so this lookup must follow the
        // row tap directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_topic_top).performClick();

        final Map<String, String> top = new HashMap<>();
        top.put("circleId", circle.getCircleId());
        // Together with circleId, top "1" restricts the service's list to the circle's top topics,
        // as the wait below expects.
        top.put("top", "1");
        waitFor("the topic among the circle's top topics", () -> {
            for (Topic shown : HttpManager.createCircleService().getTopicList(top).toBlocking().first().getData()) {
                if (topic.getTopicId().equals(shown.getTopicId())) {
                    return true;
                }
            }
            return false;
        });
        // The TopicDB at the same position is expected to change in place, its top field becoming
        // "1".
        waitFor("the row marked as on top", () -> "1".equals(((TopicDB) list.getAdapter().getItem(row[0])).getTop()));

        // the owner hides the topic: it stays in his list, marked, and leaves the circle home
        final Topic other = CircleTestSupport.topic(circle.getCircleId(), "10002", "Lunch menu " + System.nanoTime(), null);
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.ln_item_topic).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_topic_delete).performClick();
        // The row stays in the owner's list with hidden set to "1", instead of being removed.
        waitFor("the row marked as hidden", () -> "1".equals(((TopicDB) list.getAdapter().getItem(row[0])).getHidden()));
        CircleHomeActivity.startActivity(topics, AppUtil.convertCircle(circle));
        CircleHomeActivity home = follow(topics, CircleHomeActivity.class);
        final ListView shown = (ListView) home.findViewById(R.id.list_topic);
        final ListView shownOnTop = (ListView) home.findViewById(R.id.list_top_topic_view);
        waitFor("the circle home's topics", () -> holds(shown, other));
        // Both home lists are searched because the topic was put on top before it was hidden, and
        // could otherwise show in the top list.
        assertFalse(holds(shown, topic) || holds(shownOnTop, topic));
    }

    /** Audit: a topic awaiting review offers pass and reject; passed, its row says so and the server keeps it passed. */
    @Test
    public void aTopicAwaitingReviewIsPassed() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        final Circle circle = CircleTestSupport.circle("Parents " + System.nanoTime(), "10001", "10002");
        final Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Trip " + System.nanoTime(), null);
        // The audit value is set straight through the service so the topic arrives on the audit
        // screen already awaiting review.
        ModifyTopicReq flagged = new ModifyTopicReq(topic.getTopicId()); // as a topic held for review
        flagged.setAudit("3");
        HttpManager.createCircleService().modifyTopic(flagged).toBlocking().first();

        AuditManageActivity audit = CircleTestSupport.manageEntry(circle, R.id.rl_circle_audit, AuditManageActivity.class);
        assertEquals("Topic audit", ((android.widget.TextView) audit.findViewById(R.id.common_title_middle_text)).getText().toString());
        final ListView list = (ListView) audit.findViewById(R.id.list_topic);
        final View[] row = new View[1];
        // The assignment inside the lambda refreshes row[0] on every poll; waiting for a height
        // above zero makes sure the row has been measured before its buttons are checked and
        // tapped.
        waitFor("the topic's row laid out", () -> (row[0] = row(list, topic.getTopicId())) != null && row[0].getHeight() > 0);
        assertTrue(row[0].findViewById(R.id.tv_pass).isShown());
        assertFalse(row[0].findViewById(R.id.rl_topic_pass_status).isShown());
        // Pass opens a popup, and the topic is only passed once that popup's confirm entry is
        // tapped.
        row[0].findViewById(R.id.tv_pass).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_topic_sure).performClick();
        // The row is looked up again because the list may lay out new child views after the
        // change.
        waitFor("the row marked as passed", () -> (row[0] = row(list, topic.getTopicId())) != null
                && row[0].findViewById(R.id.rl_topic_pass_status).isShown() && !row[0].findViewById(R.id.tv_pass).isShown());
        // The server's audit field is expected to read "0" once the topic is passed.
        assertEquals("0", HttpManager.createCircleService().getTopic(topic.getTopicId()).toBlocking().first().getData().getAudit());
    }

    /** The laid-out row of the list that holds the topic. */
    private static View row(ListView list, String topicId) {
        // Only children currently laid out are searched: child i shows adapter position
        // firstVisible + i, so with the first visible position at 3, child 0 holds item 3. A topic
        // scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof TopicDB && topicId.equals(((TopicDB) item).getTopicId())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

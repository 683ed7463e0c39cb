package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.view.circle.CircleTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 46, circle home: the circle's topics show, the one on top above the others and not again among them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CircleHomeTest {

    @Test
    public void theHomeShowsTheTopTopicApart() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        Circle circle = CircleTestSupport.circle("Drama club " + System.nanoTime(), "10002", "10001");
        final Topic normal = CircleTestSupport.topic(circle.getCircleId(), "10002", "Rehearsal " + System.nanoTime(), null);
        final Topic top = CircleTestSupport.topic(circle.getCircleId(), "10002", "Rules " + System.nanoTime(), null);
        HttpManager.createCircleService().sortTopic(top.getTopicId(), "1").toBlocking().first();

        CircleHomeActivity.startActivity(host, AppUtil.convertCircle(circle));
        CircleHomeActivity home = follow(host, CircleHomeActivity.class);
        final ListView topics = (ListView) home.findViewById(R.id.list_topic);
        final ListView topTopics = (ListView) home.findViewById(R.id.list_top_topic_view);
        waitFor("the topics shown", () -> holds(topics, normal) && holds(topTopics, top));
        assertFalse(holds(topics, top));
        assertFalse(holds(topTopics, normal));
    }

    private static boolean holds(ListView list, Topic topic) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopicDB && topic.getTopicId().equals(((TopicDB) item).getTopicId())) {
                return true;
            }
        }
        return false;
    }
}

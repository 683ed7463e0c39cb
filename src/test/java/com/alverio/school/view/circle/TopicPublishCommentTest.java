package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.view.circle.CircleTestSupport.settle;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.alverio.school.view.circle.topic.publish.TopicPushlishActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 47: a member publishes a topic in a circle, opens it and comments on it; the server holds both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TopicPublishCommentTest {

    @Test
    public void aPublishedTopicOpensAndTakesAComment() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        final Circle circle = CircleTestSupport.circle("Reading " + System.nanoTime(), "10001");
        final String title = "Book fair " + System.nanoTime();

        TopicPushlishActivity.startActivity(host, 1, circle.getCircleId(), "");
        TopicPushlishActivity publish = follow(host, TopicPushlishActivity.class);
        settle();
        ((EditText) publish.findViewById(R.id.et_new_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_content)).setText("The school book fair opens on Friday.");
        publish.findViewById(R.id.common_title_right_btn).performClick();
        waitFor("the topic published", publish::isFinishing);
        List<Topic> topics = HttpManager.createCircleService()
                .getTopicList(Collections.singletonMap("circleId", circle.getCircleId())).toBlocking().first().getData();
        assertEquals(1, topics.size());
        final Topic topic = topics.get(0);
        assertEquals(title, topic.getTopicTitle());
        assertEquals("The school book fair opens on Friday.", topic.getContent().get(0).getSummary());

        TopicDetailActivity detail = CircleTestSupport.openTopic(host, topic);
        detail.findViewById(R.id.container_btn_comment).performClick();
        ((EditText) detail.findViewById(R.id.etc_input)).setText("We will bring books");
        detail.findViewById(R.id.btn_submit_comment).performClick();

        waitFor("the comment on the server", () -> {
            for (MineComment comment : HttpManager.createCircleService().getTopicCommentsPage(topic.getTopicId(),
                    "10001", "1", "10").toBlocking().first().getData()) {
                if ("We will bring books".equals(comment.getContents().get(0).getSummary())) {
                    return true;
                }
            }
            return false;
        });
    }
}

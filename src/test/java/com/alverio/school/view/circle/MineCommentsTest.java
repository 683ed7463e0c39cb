package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.mine.MineCircleActivity;
import com.alverio.school.view.circle.mine.comment.CommentCircleFragment;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicComment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 46, my comments: the tab lists the user's own comments with the topic each is on, and no one else's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MineCommentsTest {

    @Test
    public void myCommentsHoldMineOnly() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        Circle circle = CircleTestSupport.circle("Science " + System.nanoTime(), "10002", "10001");
        Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Lab day " + System.nanoTime(), null);
        comment(topic, "10002", "Goggles are in room 4");
        comment(topic, "10001", "Thanks, see you there");

        MineCircleActivity mine = Robolectric.buildActivity(MineCircleActivity.class).setup().get();
        RecyclerView list = null;
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentCircleFragment) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        final RecyclerView comments = list;
        waitFor("my comment listed", () -> comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Thanks, see you there", text(comments, R.id.tv_comment_mine));
        assertEquals(topic.getTopicTitle(), text(comments, R.id.tv_comment_other));
    }

    private static void comment(Topic topic, String commentator, String text) {
        TopicComment comment = new TopicComment();
        comment.setTopicId(topic.getTopicId());
        comment.setCommentator(commentator);
        comment.setContents(Collections.singletonList(ContentItem.newSummary(text)));
        HttpManager.createCircleService().createTopicComment(comment).toBlocking().first();
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }
}

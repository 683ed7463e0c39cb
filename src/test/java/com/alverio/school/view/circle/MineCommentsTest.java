/*
 * Signs in as member 10001, seeds a circle for members 10002 and 10001 with one topic by 10002,
 * and posts two comments on it through the circle service, one by each member. It then opens the
 * mine-circle screen and finds the comment tab's list. Once the first row is bound, text() renders
 * every adapter position as a "mine / other" string. The assertions only test whether strings are
 * in that list, so comments the user left in other tests on the shared server don't affect the
 * result.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My comments: the tab lists the user's own comments with the topic each is on, and no one else's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MineCommentsTest {

    @Test
    public void myCommentsHoldMineOnly() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        Circle circle = CircleTestSupport.circle("Science " + System.nanoTime(), "10002", "10001");
        Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Lab day " + System.nanoTime(), null);
        // The other member's comment sits on the same topic, so a list filtered only by topic
        // would show it and fail the second assertion.
        comment(topic, "10002", "Goggles are in room 4");
        comment(topic, "10001", "Thanks, see you there");

        // setup() takes the activity through create, start and resume, so its fragments are
        // attached and have views before the scan below.
        MineCircleActivity mine = Robolectric.buildActivity(MineCircleActivity.class).setup().get();
        RecyclerView list = null;
        // The last attached fragment of the comment type wins; if none is attached, list stays
        // null.
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentCircleFragment) {
                list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        // A final copy is needed because the lambda cannot capture list, which the loop reassigns.
        final RecyclerView comments = list;
        waitFor("my comment listed", () -> comments.findViewHolderForAdapterPosition(0) != null);
        // the server is shared with other tests, so the user may have commented elsewhere too
        List<String> listed = new ArrayList<>();
        // Every adapter position is read, not only the bound ones, because text() binds a fresh
        // holder for each; three items give three strings.
        for (int i = 0; i < comments.getAdapter().getItemCount(); i++) {
            listed.add(text(comments, i, R.id.tv_comment_mine) + " / " + text(comments, i, R.id.tv_comment_other));
        }
        // The second half of each string is the text in the other field, which this assertion
        // expects to be the topic title; the failure message prints the whole list.
        assertTrue(listed.toString(), listed.contains("Thanks, see you there / " + topic.getTopicTitle()));
        assertFalse(listed.toString(), listed.contains("Goggles are in room 4 / " + topic.getTopicTitle()));
    }

    /**
     * Blocks on the first emission of the create call, so the comment is on the server before the
     * screen loads its list.
     */
    private static void comment(Topic topic, String commentator, String text) {
        TopicComment comment = new TopicComment();
        comment.setTopicId(topic.getTopicId());
        comment.setCommentator(commentator);
        comment.setContents(Collections.singletonList(ContentItem.newSummary(text)));
        HttpManager.createCircleService().createTopicComment(comment).toBlocking().first();
    }

    /**
     * Builds and binds a throwaway holder of the right view type for the position, so rows that
     * were never laid out can still be read; the unchecked cast lets the adapter bind a plain
     * ViewHolder.
     */
    @SuppressWarnings("unchecked")
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}

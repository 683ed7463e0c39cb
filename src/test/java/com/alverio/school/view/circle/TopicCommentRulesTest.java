/*
 * Four topic-detail scenarios. Each one signs in as 10001 and seeds its data through the circle
 * service before opening the topic. The reply and like tests check both the screen and the server.
 * The two permission tests read the latest toast and confirm the comment input stays hidden.
 * Membership is set through topic(): passing "10001" makes the signed-in member part of the
 * circle, and passing nothing leaves him out.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.ReplyComment;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.TopicComment;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Comments and likes: a member replies to a comment and takes a like back; who is not in the circle, or is muted, may not comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TopicCommentRulesTest {

    @Test
    public void aReplyShowsUnderTheComment() throws Exception {
        // The activity returned by signIn is the host from which the topic screen is opened.
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        Topic topic = topic("10001");
        TopicComment comment = new TopicComment();
        comment.setTopicId(topic.getTopicId());
        comment.setCommentator("10002");
        comment.setContents(Collections.singletonList(ContentItem.newSummary("Who brings the ball?")));
        // The comment by 10002 is created before the screen opens, so once the list loads it sits
        // at position 1, just under the topic.
        HttpManager.createCircleService().createTopicComment(comment).toBlocking().first();
        final TopicDetailActivity detail = CircleTestSupport.openTopic(host, topic);

        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview_comment);
        waitFor("the comment in the list", () -> {
            // Scrolling on every poll keeps the row laid out, since
            // findViewHolderForAdapterPosition only returns bound holders.
            list.scrollToPosition(1); // below the topic
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        // The test relies on this tap turning the next submit into a reply: the server check below
        // looks for the text among this comment's replies, not as a new comment.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) detail.findViewById(R.id.etc_input)).setText("I will");
        detail.findViewById(R.id.btn_submit_comment).performClick();

        waitFor("the reply on the server", () -> {
            // The topic is new, so get(0) is the only comment, the one by 10002.
            List<ReplyComment> replies = HttpManager.createCircleService().getTopicCommentsPage(topic.getTopicId(), "10001", "1", "10")
                    .toBlocking().first().getData().get(0).getReplayComments();
            // A null or empty reply list just means the reply has not landed yet, so the poll
            // returns false instead of throwing.
            return replies != null && replies.size() == 1 && "I will".equals(replies.get(0).getContents().get(0).getSummary());
        });
        // The holder is fetched again on every poll because a refresh may rebind position 1 to a
        // new holder.
        waitFor("the reply under the comment", () -> ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_comment_other)).getText().toString().contains("I will"));
    }

    @Test
    public void aSecondTapTakesTheLikeBack() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        final Topic topic = topic("10001");
        final TopicDetailActivity detail = CircleTestSupport.openTopic(host, topic);
        final View like = detail.findViewById(R.id.container_btn_like);

        like.performClick();
        // The topic is fresh, so the count starts at "0"; one tap selects the button and shows
        // "1".
        waitFor("the like", () -> like.isSelected() && "1".equals(((TextView) detail.findViewById(R.id.tv_like)).getText().toString()));
        // isPraised is asked for member 10001, so it reflects this member's like and not anyone
        // else's.
        assertTrue(HttpManager.createCircleService().getTopicInfo(topic.getTopicId(), "10001").toBlocking().first().getData().isPraised());
        like.performClick();
        // The second tap must undo the first: the button is deselected and the count goes back
        // from "1" to "0".
        waitFor("the like taken back", () -> !like.isSelected() && "0".equals(((TextView) detail.findViewById(R.id.tv_like)).getText().toString()));
        assertFalse(HttpManager.createCircleService().getTopicInfo(topic.getTopicId(), "10001").toBlocking().first().getData().isPraised());
    }

    @Test
    public void whoIsNotInTheCircleIsToldSoAndCannotComment() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        // Called with no members, topic() leaves 10001 outside the circle.
        TopicDetailActivity detail = CircleTestSupport.openTopic(host, topic());

        detail.findViewById(R.id.container_btn_comment).performClick();

        // No wait is used here, so the refusal toast has to be shown during the click itself.
        assertEquals(detail.getString(R.string.topic_not_member), ShadowToast.getTextOfLatestToast());
        // isShown is false if the view or any of its ancestors is not visible.
        assertFalse(detail.findViewById(R.id.container_comment_input).isShown());
    }

    @Test
    public void aMutedMemberCannotComment() throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        Topic topic = topic("10001");
        CircleUserReq mute = new CircleUserReq();
        mute.setCircleId(topic.getCircleId());
        mute.setProfileId("10001");
        // The mute is applied on the server before the topic opens, so the screen loads with the
        // member already muted.
        HttpManager.createCircleService().muteUser(mute).toBlocking().first();
        TopicDetailActivity detail = CircleTestSupport.openTopic(host, topic);

        detail.findViewById(R.id.container_btn_comment).performClick();

        assertEquals(detail.getString(R.string.mute_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.container_comment_input).isShown());
    }

    /** A topic by member 10002 in its circle, which has the given members besides. */
    private static Topic topic(String... members) {
        // The nanoTime suffix keeps circle and topic names unique on the shared server across
        // runs.
        Circle circle = CircleTestSupport.circle("Football " + System.nanoTime(), "10002", members);
        return CircleTestSupport.topic(circle.getCircleId(), "10002", "Match on Saturday " + System.nanoTime(), null);
    }
}

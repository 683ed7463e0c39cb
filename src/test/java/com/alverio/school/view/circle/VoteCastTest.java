/*
 * Builds a vote through the screens a member uses: log in, open a fresh circle of 10001 from the
 * index's own-circles list, open publishing from the circle home, and fill in the title and text.
 * It then opens the vote screen, names its two blank options and saves. The vote screen's result
 * is handed to the publish screen by hand before the topic is published. The published topic is
 * loaded from the server and opened, both options are tapped and the vote is submitted, then the
 * test polls until the server counts one vote on each option.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.circle.circledetail.CircleHomeActivity;
import com.alverio.school.view.circle.circleindex.CircleActivity;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.alverio.school.view.circle.topic.publish.TopicPushlishActivity;
import com.alverio.school.view.circle.topic.vote.VoteActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A vote made on the publish screen, left at its shown type (multiple choice), takes the member's choices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VoteCastTest {

    @Test
    public void aVoteMadeWithTheTopicTakesTheChoices() throws Exception {
        IndexActivity main = logIn("13800000001");
        final Circle circle = CircleTestSupport.circle("Sports " + System.nanoTime(), "10001");
        CircleActivity index = CircleTestSupport.circleIndex(main);
        // The circle is looked up by id in the own-circles list, and the view returned is what
        // gets tapped.
        tap(CircleTestSupport.circleIn(index, R.id.rec_self, circle.getCircleId()));
        CircleHomeActivity home = follow(CircleHomeActivity.class);
        CircleTestSupport.settle();
        tap(home.findViewById(R.id.img_send_topic));
        TopicPushlishActivity publish = follow(TopicPushlishActivity.class);
        CircleTestSupport.settle();
        ((EditText) publish.findViewById(R.id.et_new_title)).setText("Sports day " + System.nanoTime());
        ((EditText) publish.findViewById(R.id.et_content)).setText("Pick your races.");

        tap(publish.findViewById(R.id.iv_votes));
        VoteActivity vote = follow(VoteActivity.class);
        final RecyclerView options = (RecyclerView) vote.findViewById(R.id.recyclerview);
        // Position 1 being bound means both blank options the vote screen starts with are in
        // place.
        waitFor("the vote's two blank options", () -> options.findViewHolderForAdapterPosition(1) != null);
        String[] races = {"Relay", "Sprint"};
        for (int i = 0; i < races.length; i++) {
            ((EditText) options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.et_option)).setText(races[i]);
        }
        // The right title button saves the vote, and its finishing is what the next wait watches
        // for.
        tap(vote.findViewById(R.id.common_title_right_btn));
        waitFor("the vote saved", vote::isFinishing);
        // The vote screen's result code and intent are fed to the publish screen as the result of
        // the vote screen's own intent, which is how the vote reaches the topic.
        shadowOf(publish).receiveResult(vote.getIntent(), shadowOf(vote).getResultCode(), shadowOf(vote).getResultIntent());
        tap(publish.findViewById(R.id.common_title_right_btn));
        waitFor("the topic published", publish::isFinishing);

        final Topic topic = HttpManager.createCircleService()
                .getTopicList(Collections.singletonMap("circleId", circle.getCircleId())).toBlocking().first().getData().get(0);
        TopicDetailActivity detail = CircleTestSupport.openTopic(home, topic);
        final RecyclerView choices = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.content_vote)).getChildAt(0);
        waitFor("the vote's options", () -> choices.findViewHolderForAdapterPosition(1) != null);
        tap(choices.findViewHolderForAdapterPosition(0).itemView);
        // Both options are tapped because the vote was left at its shown multiple-choice type,
        // which does not accept a single option.
        tap(choices.findViewHolderForAdapterPosition(1).itemView);
        tap(detail.findViewById(R.id.btn_vote_submit));

        waitFor("both races counted on the server", () -> {
            Vote counted = HttpManager.createCircleService().findVoteList(topic.getVoteId(), "10001").toBlocking().first().getData().get(0);
            // Each option must show exactly one vote and the vote must be marked as voted for
            // 10001, proving both choices went in one submit.
            return counted.isVoted() && counted.getOptions().get(0).getCountNum() == 1 && counted.getOptions().get(1).getCountNum() == 1;
        });
    }
}

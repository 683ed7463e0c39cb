/*
 * Sets up, through openVote, a circle of 10002 and 10001 and a topic by 10002 carrying a vote on
 * two days, Monday and Friday, that ends ten minutes later; the topic is opened as 10001. choose
 * taps an option once the vote's list is laid out. serverVote reads the vote back with the id
 * openVote saved in the vote field, so openVote must run first. One test submits a choice of
 * Friday and checks the server count; the other tries the multiple-choice type with a single
 * option and expects a hint toast and no vote recorded.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.settle;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Votes: a member votes on a topic's vote from the topic's screen; a multiple choice needs two options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class TopicVoteTest {

    @Test
    public void aMemberVotesAndTheServerCountsIt() throws Exception {
        final TopicDetailActivity detail = openVote("1", 1);
        choose(detail, 1);
        final ToggleButton submit = (ToggleButton) detail.findViewById(R.id.btn_vote_submit);
        submit.performClick();

        waitFor("the vote counted on the server", () -> {
            // Index 1 is Friday, the option chosen, which should show one vote marked as this
            // member's.
            Vote.OptionsBean friday = serverVote(detail).getOptions().get(1);
            return friday.getCountNum() == 1 && friday.isVoted();
        });
        // Monday, the option not chosen, keeps a count of zero.
        assertEquals(0, serverVote(detail).getOptions().get(0).getCountNum());
        // Once the vote is counted, the submit toggle stays checked and is disabled so this member
        // cannot vote again.
        waitFor("the vote closed for this member", () -> !submit.isEnabled() && submit.isChecked());
    }

    @Test
    public void aMultipleChoiceVoteWithOneOptionIsNotSent() throws Exception {
        TopicDetailActivity detail = openVote("2", 2);
        choose(detail, 0);
        ToggleButton submit = (ToggleButton) detail.findViewById(R.id.btn_vote_submit);
        submit.performClick();

        // With maxNum 2 and only one option chosen, the refusal must be shown as the tap happens,
        // since no wait comes before this check.
        assertEquals(detail.getString(R.string.vote_hint_more_than_two_2), ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isChecked());
        settle();
        // isVoted is read for member 10001 after settle(), so it reflects whether any vote by him
        // reached the server.
        assertFalse(serverVote(detail).isVoted());
    }

    /**
     * Set by openVote in each test and read by serverVote; JUnit makes a new instance for each
     * test method.
     */
    private Vote vote;

    /** Member 10001 opens a topic of member 10002's circle that carries a vote on the day of a trip. */
    private TopicDetailActivity openVote(String type, int maxNum) throws Exception {
        Activity host = CircleTestSupport.signIn("13800000001", "123456", "10001");
        Circle circle = CircleTestSupport.circle("Trips " + System.nanoTime(), "10002", "10001");
        vote = new Vote();
        vote.setVoteName("Trip day");
        vote.setType(type);
        vote.setMaxNum(maxNum);
        // 600000 ms is ten minutes, so the vote is still open while the test runs; the pattern
        // writes local time down to seconds.
        vote.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 600000)));
        List<Vote.OptionsBean> days = new ArrayList<>();
        for (String day : new String[] {"Monday", "Friday"}) {
            Vote.OptionsBean option = new Vote.OptionsBean();
            option.setOptionName(day);
            days.add(option);
        }
        vote.setOptions(days);
        Topic topic = CircleTestSupport.topic(circle.getCircleId(), "10002", "Class trip " + System.nanoTime(), vote);
        // The vote id is only known once the server has created the topic, so it is copied back
        // from the returned topic.
        vote.setVoteId(topic.getVoteId());
        return CircleTestSupport.openTopic(host, topic);
    }

    /** Taps an option of the vote as the screen shows it. */
    private static void choose(final TopicDetailActivity detail, final int position) throws Exception {
        final ViewGroup content = (ViewGroup) detail.findViewById(R.id.content_vote);
        // The wait needs the vote container visible, exactly one child in the content view (the
        // options list) and the requested position bound before the tap.
        waitFor("the vote's options", () -> detail.findViewById(R.id.container_vote).getVisibility() == View.VISIBLE
                && content.getChildCount() == 1 && ((RecyclerView) content.getChildAt(0)).findViewHolderForAdapterPosition(position) != null);
        ((RecyclerView) content.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Vote serverVote(TopicDetailActivity detail) {
        // The first vote returned for this id and member 10001 is taken as the topic's vote.
        return HttpManager.createCircleService().findVoteList(vote.getVoteId(), "10001").toBlocking().first().getData().get(0);
    }
}

/*
 * Builds list adapters directly on the Robolectric application context and checks the rows they
 * produce. The first test checks that both topic adapters show the image icon for a topic parsed
 * from JSON whose only content is its raw content string. The other tests attach
 * TopicDetailAdapter to a RecyclerView with a vertical LinearLayoutManager. They lay it out at 480
 * by 800 and inspect the child views to check where the footer or comments land after a header or
 * footer is added or replaced.
 */
package com.alverio.school.view.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.view.circle.circledetail.TopTopicAdapter;
import com.alverio.school.view.circle.circleindex.TopicAdapter;
import com.alverio.school.view.circle.topic.detail.TopicDetailAdapter;
import com.google.gson.Gson;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows of the circle lists: a topic's icons and the comment list's footer. */
@RunWith(RobolectricTestRunner.class)
public class CircleListRowsTest {

    @Test
    public void aTopicWithOnlyItsRawContentShowsItsImageIcon() {
        Context context = RuntimeEnvironment.getApplication();
        // Leaves conentBeans null and puts the content only in the raw JSON string: one item with
        // a type and a url.
        String json = "{\"topicTitle\":\"Rules\",\"conentBeans\":null,"
                + "\"content\":\"[{\\\"type\\\":\\\"2\\\",\\\"url\\\":\\\"a.png\\\"}]\"}";
        TopicDB topic = new Gson().fromJson(json, TopicDB.class);
        View row = new TopTopicAdapter(context, Collections.singletonList(topic)).getView(0, null, new ListView(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_topic_image).getVisibility());
        // Parses again so that the second adapter gets an object built fresh by Gson, not one the
        // first adapter may already have read or changed.
        topic = new Gson().fromJson(json, TopicDB.class);
        row = new TopicAdapter(context, Collections.singletonList(topic), null, 0).getView(0, null, new ListView(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_topic_image).getVisibility());
    }

    @Test
    public void theFooterShowsUnderNoCommentsWithoutAHeader() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        TopicDetailAdapter adapter = new TopicDetailAdapter(context);
        TextView footer = new TextView(context);
        adapter.addFooterView(footer);
        list.setAdapter(adapter);
        // An exact 480 by 800 measure and layout make the RecyclerView bind and attach its rows
        // right away, so getChildAt can read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // With no header and no comments the footer is the only row, so child 0 is its container
        // and the footer is that container's first child.
        assertSame(footer, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void aReplacedFooterShowsInPlaceOfTheOldOne() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        TopicDetailAdapter adapter = new TopicDetailAdapter(context);
        adapter.addFooterView(new TextView(context));
        list.setAdapter(adapter);
        layOut(list);
        TextView footer = new TextView(context);
        // Adding a second footer must replace the first rather than append to it.
        adapter.addFooterView(footer);
        layOut(list);
        // A single child proves the old footer row is gone, not just pushed down.
        assertEquals(1, list.getChildCount());
        assertSame(footer, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void aReplacedHeaderLeavesEveryCommentShown() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        TopicDetailAdapter adapter = new TopicDetailAdapter(context);
        adapter.addHeaderView(new TextView(context));
        Gson gson = new Gson();
        // Two comments after one header give rows header, Ann, Bob at positions 0, 1 and 2.
        adapter.setComments(Arrays.asList(gson.fromJson("{\"name\":\"Ann\",\"content\":[]}", MineComment.class),
                gson.fromJson("{\"name\":\"Bob\",\"content\":[]}", MineComment.class)));
        list.setAdapter(adapter);
        layOut(list);
        adapter.addHeaderView(new TextView(context));
        layOut(list);
        // After the header is replaced, Bob must still be at position 2; if the header count or
        // comment offsets shifted, a comment would be lost or shown twice.
        assertEquals("Bob", ((TextView) list.getChildAt(2).findViewById(R.id.tv_auther)).getText().toString());
    }

    /**
     * Measures and lays out at a fixed 480 by 800 so that each call rebinds the rows after the
     * adapter has changed.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}

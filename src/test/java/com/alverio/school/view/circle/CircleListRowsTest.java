package com.alverio.school.view.circle;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.alverio.school.R;
import com.alverio.school.view.circle.circledetail.TopTopicAdapter;
import com.google.gson.Gson;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows of the circle lists: a pinned topic's icons. */
@RunWith(RobolectricTestRunner.class)
public class CircleListRowsTest {

    @Test
    public void aPinnedTopicWithOnlyItsRawContentShowsItsImageIcon() {
        Context context = RuntimeEnvironment.getApplication();
        TopicDB topic = new Gson().fromJson("{\"topicTitle\":\"Rules\",\"conentBeans\":null,"
                + "\"content\":\"[{\\\"type\\\":\\\"2\\\",\\\"url\\\":\\\"a.png\\\"}]\"}", TopicDB.class);
        View row = new TopTopicAdapter(context, Collections.singletonList(topic)).getView(0, null, new ListView(context));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_topic_image).getVisibility());
    }
}

/*
 * Follows one topic from publishing to commenting against the server. It opens the publish screen
 * for a fresh circle of 10001, checks the empty-title toast, fills in the title and text, hands
 * two picture files back as the picker's result, and publishes. It then reads the circle's topics
 * from the service to check the title, the text and that each image URL serves JPEG bytes. Finally
 * it opens the topic's detail screen, checks the title and pictures are on screen, and posts a
 * comment, polling the server until it appears.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.view.circle.CircleTestSupport.settle;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.messaging.WorklineTest;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.alverio.school.view.circle.topic.publish.TopicPushlishActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.MineComment;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A member publishes a topic with two pictures in a circle, opens it and comments on it; the server holds both. */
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
        // with no title, publishing asks for the topic's title
        publish.findViewById(R.id.common_title_right_btn).performClick();
        // The first tap on the publish button comes before any title is set, so the toast must be
        // the empty-title message.
        assertEquals(publish.getString(R.string.topic_title_empty), ShadowToast.getTextOfLatestToast());
        // The publish button is tapped again further down, so the last-click time is reset to zero
        // first.
        com.alverio.school.util.AppUtil.setLastClickTime(0);
        ((EditText) publish.findViewById(R.id.et_new_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_content)).setText("The school book fair opens on Friday.");
        // two pictures from the gallery: the picker (Matisse) hands back their paths, the topic uploads each to the object store
        File picture = new File(publish.getFilesDir(), "poster.png");
        File second = new File(publish.getFilesDir(), "stand.png");
        // Both pictures are copies of one PNG taken from a path relative to the working directory;
        // REPLACE_EXISTING lets reruns overwrite earlier copies.
        Files.copy(Paths.get("stubs/server/avatars/avatar-blue.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("stubs/server/avatars/avatar-blue.png"), second.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Both permissions are granted on the shadow application before the tap, so any runtime
        // check made by that tap finds them granted.
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        publish.findViewById(R.id.iv_image).performClick();
        // The intent the picture tap started is passed back unchanged, so receiveResult reaches
        // onActivityResult with its request code.
        Intent pick = shadowOf(publish).getNextStartedActivity();
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(Uri.fromFile(picture), Uri.fromFile(second))))
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(picture.getPath(), second.getPath()))));
        publish.findViewById(R.id.common_title_right_btn).performClick();
        // Finishing is taken as the sign that publishing completed.
        waitFor("the topic published", publish::isFinishing);
        List<Topic> topics = HttpManager.createCircleService()
                .getTopicList(Collections.singletonMap("circleId", circle.getCircleId())).toBlocking().first().getData();
        // The circle was just created, so exactly one topic is expected.
        assertEquals(1, topics.size());
        final Topic topic = topics.get(0);
        assertEquals(title, topic.getTopicTitle());
        assertEquals("The school book fair opens on Friday.", topic.getContent().get(0).getSummary());
        // each picture is the uploaded object's URL, which serves the JPEG the app made of it
        for (int i = 1; i <= 2; i++) {
            assertEquals(ContentItem.TYPE_IMAGE, topic.getContent().get(i).type);
            // Each image URL is opened over the network, and try-with-resources closes the stream
            // after two bytes.
            try (InputStream image = new URL(topic.getContent().get(i).url).openStream()) {
                // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so a PNG stored
                // unchanged would fail here.
                assertEquals(0xFF, image.read());
                assertEquals(0xD8, image.read());
            }
        }

        TopicDetailActivity detail = CircleTestSupport.openTopic(host, topic);
        // its first screen shows the title and both pictures
        RecyclerView pictures = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.container_media)).getChildAt(0);
        assertTrue(WorklineTest.onScreen(detail.findViewById(R.id.tv_topic_title)));
        assertTrue(WorklineTest.onScreen(pictures.getChildAt(0)) && WorklineTest.onScreen(pictures.getChildAt(1)));
        // The signed-in member is in this circle, so the comment button is expected to open the
        // input instead of showing a refusal.
        detail.findViewById(R.id.container_btn_comment).performClick();
        ((EditText) detail.findViewById(R.id.etc_input)).setText("We will bring books");
        detail.findViewById(R.id.btn_submit_comment).performClick();

        waitFor("the comment on the server", () -> {
            for (MineComment comment : HttpManager.createCircleService().getTopicCommentsPage(topic.getTopicId(),
                    "10001", "1", "10").toBlocking().first().getData()) {
                // A comment matches when the summary of its first content item equals the text
                // entered above.
                if ("We will bring books".equals(comment.getContents().get(0).getSummary())) {
                    return true;
                }
            }
            return false;
        });
    }
}

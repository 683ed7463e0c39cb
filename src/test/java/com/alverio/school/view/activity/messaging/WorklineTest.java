package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.follow;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tapDialog;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.PhonePictures;
import com.alverio.school.R;
import com.alverio.school.view.activity.SelectImageActivity;
import com.alverio.school.view.activity.workline.WorkLineActivity;
import com.alverio.school.view.activity.workline.WorkLineDetailActivity;
import com.alverio.school.view.activity.workline.WorkMessageActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.activity.workline.WorklineTransmitActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.protocol.bean.WorklineMsgBean;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineCommentReleasePacket;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A post published from the message menu shows in the work circle once; its detail takes a like and a comment, and
 * another account's comment shows among the author's work-circle messages; its author deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class WorklineTest {

    @Test
    public void publishLikeCommentAndDelete() throws Exception {
        Activity host = signIn("13800000001", "10001");
        Intent write = new Intent(host, WorklineEditOrSendActivity.class) // as MsgFragment's menu starts it
                .putExtra("from_type_normal", WorklineEditOrSendActivity.FROM_TYPE_NORMAL);
        WorklineEditOrSendActivity edit = Robolectric.buildActivity(WorklineEditOrSendActivity.class, write).setup().get();
        TextView send = (TextView) edit.findViewById(R.id.common_title_right_btn);
        int empty = send.getCurrentTextColor();
        // with nothing to send it reads dark on the green title bar, readable and unlike the white it takes with words
        assertEquals(edit.getColor(R.color.dark_gray), empty);
        ((EditText) edit.findViewById(R.id.ed_workline_text_content)).setText("Our class won the relay");
        // with words to send, the send button reads white on the title bar, not as it does with none
        assertEquals(android.graphics.Color.WHITE, send.getCurrentTextColor());
        assertTrue(empty != send.getCurrentTextColor());
        // the send button's listener (BaseActivity) and HandleRightNavBtn both drop a tap that follows another within
        // half a second; on a device both checks fall in the same millisecond, which counts as no repeat
        com.alverio.school.util.AppUtil.setLastClickTime(0);
        edit.HandleRightNavBtn();

        WorkLineActivity feed = follow(edit, WorkLineActivity.class);
        final ListView posts = (ListView) feed.findViewById(R.id.worker_line_list);
        waitFor("the post in the feed", () -> posts.getAdapter().getCount() > 2);
        // Wang Fang comments on the post from her phone; it reaches the author's work-circle messages
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        String momentId = ((WorkLine) posts.getAdapter().getItem(1)).getCircleId();
        // a second on, the feed loads the posts older than its oldest: the new one is not among them again
        long loaded = System.currentTimeMillis() + 3000;
        waitFor("the feed's load-more", () -> System.currentTimeMillis() > loaded);
        int times = 0;
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            times += posts.getAdapter().getItem(i) instanceof WorkLine
                    && momentId.equals(((WorkLine) posts.getAdapter().getItem(i)).getCircleId()) ? 1 : 0;
        }
        assertEquals(1, times);
        // the post is stamped as the app reads times (yyyyMMddHHmmss): it was made just now
        assertEquals("刚刚", ((TextView) posts.getAdapter().getView(1, null, posts).findViewById(R.id.workline_item_time)).getText().toString());
        String wangComment = ((WorkLineCommentReleasePacket) wang.createPacketCollectorAndSend(new WorkLineCommentReleasePacket(
                ServiceDomain.getServiceWorkline(), momentId, "10001@y", "Great run", null)).nextResultOrThrow()).getItem().getWorkLineComment().getCommentId();
        wang.disconnect();
        // Zhao Lei answers her comment: the author's message names Wang Fang as the one answered
        UXMPPTCPConnection zhao = StandInServer.login("13800000003", "123456");
        zhao.createPacketCollectorAndSend(new WorkLineCommentReleasePacket(ServiceDomain.getServiceWorkline(), momentId,
                "10002@y", "Me too", wangComment)).nextResultOrThrow();
        zhao.disconnect();
        WorkMessageActivity messages = Robolectric.buildActivity(WorkMessageActivity.class).setup().get();
        final ListView messageList = (ListView) messages.findViewById(R.id.lv_workmessage);
        // the server is shared with other tests, so the author may have other messages too
        waitFor("Wang Fang's comment among the messages", () -> lists(messageList, WorklineMsgBean.class, shown ->
                momentId.equals(shown.getCircleMessage().getCircleId()) && "Great run".equals(shown.getCircleMessage().getContent())));
        waitFor("Zhao Lei's answer to Wang Fang", () -> lists(messageList, WorklineMsgBean.class, shown -> "Me too".equals(shown.getCircleMessage().getContent())
                && shown.getToPersonInfo() != null && "Wang Fang".equals(shown.getToPersonInfo().getName())));

        posts.performItemClick(null, 1, 1);
        WorkLineDetailActivity detail = follow(feed, WorkLineDetailActivity.class);
        waitFor("the post's detail", () -> "Our class won the relay".equals(text(detail, R.id.tv_workline_content)));
        tap(detail, R.id.tv_workline_like_num);
        ((EditText) detail.findViewById(R.id.et_workline_comment)).setText("Well done");
        tap(detail, R.id.bt_workline_send);
        final ListView comments = (ListView) detail.findViewById(R.id.lv_workline_comment);
        waitFor("the comment", () -> comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 3);

        // forwarded from the detail, the post shows in the forward screen and goes out again with the words typed there
        tap(detail, R.id.tx_workline_forword);
        WorklineTransmitActivity forward = follow(detail, WorklineTransmitActivity.class);
        assertTrue(text(forward, R.id.tv_workline_content).endsWith("Our class won the relay"));
        ((EditText) forward.findViewById(R.id.ed_workline_text_content)).setText("Worth a read");
        com.alverio.school.util.AppUtil.setLastClickTime(0);
        forward.HandleRightNavBtn();
        WorkLineActivity forwarded = follow(forward, WorkLineActivity.class);
        final ListView withForward = (ListView) forwarded.findViewById(R.id.worker_line_list);
        waitFor("the forward in the feed", () -> lists(withForward, WorkLine.class, shown -> "Worth a read".equals(shown.getTransmitContent())));
        // its row and its detail show the forwarded post's author and text, and the forwarder's words in the box below
        int at = 0;
        while (!(withForward.getAdapter().getItem(at) instanceof WorkLine)
                || !"Worth a read".equals(((WorkLine) withForward.getAdapter().getItem(at)).getTransmitContent())) {
            at++;
        }
        View forwardRow = withForward.getAdapter().getView(at, null, withForward);
        assertEquals("Li Ming：Our class won the relay", ((TextView) forwardRow.findViewById(R.id.workline_item_subject)).getText().toString());
        assertEquals("Worth a read", ((TextView) forwardRow.findViewById(R.id.workline_item_forwoard_subject)).getText().toString());
        withForward.performItemClick(forwardRow, at, at);
        WorkLineDetailActivity forwardDetail = follow(forwarded, WorkLineDetailActivity.class);
        waitFor("the forward's detail", () -> "Li Ming：Our class won the relay".equals(text(forwardDetail, R.id.tv_workline_content)));
        assertEquals("Worth a read", text(forwardDetail, R.id.workline_item_forwoard_subject));

        // the server keeps both: the detail opened again shows them
        WorkLineDetailActivity again = Robolectric.buildActivity(WorkLineDetailActivity.class, detail.getIntent()).setup().get();
        waitFor("the stored like and comment", () -> "1".equals(text(again, R.id.tv_workline_like_num))
                && "3".equals(text(again, R.id.tv_workline_comment_num)));
        // the own comment reads as typed (the app sends it escaped and wrapped in CDATA)
        final ListView stored = (ListView) again.findViewById(R.id.lv_workline_comment);
        waitFor("the comment as typed", () -> {
            for (int i = stored.getHeaderViewsCount(); i < stored.getAdapter().getCount() - stored.getFooterViewsCount(); i++) {
                View row = stored.getAdapter().getView(i, null, stored);
                if ("Well done".equals(((TextView) row.findViewById(R.id.tv_workline_reply_name)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });

        tap(again, R.id.iv_workline_delete);
        tapDialog(R.id.sure_button);
        waitFor("the delete", again::isFinishing);
        assertEquals("Post deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        WorkLineActivity after = Robolectric.buildActivity(WorkLineActivity.class).setup().get();
        final ListView left = (ListView) after.findViewById(R.id.worker_line_list);
        waitFor("the post gone from the feed", () -> !lists(left, WorkLine.class, shown -> momentId.equals(shown.getCircleId())));
    }

    /** A post with pictures: two ticked in the album picker (which uploads them) go out with the post. */
    @Test
    public void aPostWithTwoPickedPictures() throws Exception {
        Activity host = signIn("13800000001", "10001");
        PhonePictures.onThePhone(2);
        Intent write = new Intent(host, WorklineEditOrSendActivity.class)
                .putExtra("from_type_normal", WorklineEditOrSendActivity.FROM_TYPE_NORMAL);
        WorklineEditOrSendActivity edit = Robolectric.buildActivity(WorklineEditOrSendActivity.class, write).setup().get();
        ((EditText) edit.findViewById(R.id.ed_workline_text_content)).setText("Photos of the relay");
        GridView grid = (GridView) edit.findViewById(R.id.gd_workline_img_content);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // the add tile
        tapDialog(R.id.dialog_btn2); // from the album
        SelectImageActivity picker = follow(edit, SelectImageActivity.class);
        PhonePictures.pick(picker, 2);
        waitFor("the pictures uploaded", picker::isFinishing);
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // before it is sent, the text and both pictures show on the first screen: the emoji panel stays closed
        waitFor("the text and both pictures on screen", () -> onScreen(edit.findViewById(R.id.ed_workline_text_content))
                && grid.getChildCount() > 1 && onScreen(grid.getChildAt(0)) && onScreen(grid.getChildAt(1)));
        com.alverio.school.util.AppUtil.setLastClickTime(0);
        edit.HandleRightNavBtn();

        WorkLineActivity feed = follow(edit, WorkLineActivity.class);
        final ListView posts = (ListView) feed.findViewById(R.id.worker_line_list);
        waitFor("the post with its two pictures in the feed", () -> lists(posts, WorkLine.class, shown ->
                shown.getContent().contains("Photos of the relay") && shown.getPhotos() != null && shown.getPhotos().size() == 2));
    }

    /** Whether a row of the list holds an item of the type that meets the test. */
    private static <T> boolean lists(ListView list, Class<T> type, Predicate<T> test) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item) && test.test(type.cast(item))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view is laid out with a size and ends within the screen's height. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        if (view != null) {
            view.getLocationInWindow(at);
        }
        return view != null && view.getWidth() > 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    private static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}

package com.alverio.school.view.circle;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.circle.manage.activity.CircleManageActivity;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.circle.circleindex.CircleActivity;
import com.alverio.school.view.circle.topic.detail.TopicDetailActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.circle.CircleUserReq;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.circle.Vote;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The circle tests' common steps: sign in through the app's login, wait for the server's answers, follow a screen. */
final class CircleTestSupport {

    private CircleTestSupport() {
    }

    static Activity signIn(String phone, String password, final String profileId) throws Exception {
        StandInServer.ensureRunning();
        // MainApplication.onCreate starts InitializeService; it runs as it would on a device
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (signedIn(profileId)) {
            return host; // an earlier test of this run signed in, and the app keeps its session in static state
        }
        LoginHelper.login(phone, password, host, new Handler(Looper.getMainLooper()));
        waitFor("sign-in of " + phone, () -> signedIn(profileId));
        return host;
    }

    private static boolean signedIn(String profileId) {
        return profileId.equals(GeneralManager.getProfileId2()) && MainApplication.currentPerson != null
                && profileId.equals(String.valueOf(MainApplication.currentPerson.getProfileId()));
    }

    /** Lets the screen's requests come back, as a user waits for a screen to load. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        waitFor("the screen to load", () -> System.currentTimeMillis() > end);
    }

    /** Circles are made in the web administration, not in the app: the test makes one through the same API. */
    static Circle circle(String title, String ownerId, String... members) {
        Circle circle = new Circle();
        circle.setTitle(title);
        circle.setSummary("Made by a test");
        circle.setOwnnerId(ownerId);
        circle = HttpManager.createCircleService().createCircle(circle).toBlocking().first().getData();
        for (String member : members) {
            CircleUserReq join = new CircleUserReq();
            join.setCircleId(circle.getCircleId());
            join.setProfileId(member);
            HttpManager.createCircleService().joinCircle(join).toBlocking().first();
        }
        return circle;
    }

    /** A topic as the publish screen sends it: a text and, when a vote is given, the vote saved first as the vote screen does. */
    static Topic topic(String circleId, String authorId, String title, Vote vote) {
        Topic topic = new Topic();
        topic.setCircleId(circleId);
        topic.setProfileId(authorId);
        topic.setTopicTitle(title);
        List<ContentItem> content = new ArrayList<>();
        content.add(topic.new ItemSummary("Please answer before Friday."));
        if (vote != null) {
            vote = HttpManager.createCircleService().saveOrUpdateVote(vote).toBlocking().first().getData();
            content.add(topic.new ItemVotObjId(vote.getVoteId()));
        }
        topic.setContent(content);
        return HttpManager.createCircleService().createTopic(topic).toBlocking().first().getData();
    }

    /** Opens the topic's detail screen from the given screen and waits until it shows the topic and the member state. */
    static TopicDetailActivity openTopic(Activity from, final Topic topic) throws Exception {
        TopicDetailActivity.startActivity(from, topic.getTopicId());
        final TopicDetailActivity detail = follow(from, TopicDetailActivity.class);
        waitFor("the topic shown", () -> topic.getTopicTitle().equals(((TextView) detail.findViewById(R.id.tv_topic_title)).getText().toString()));
        settle();
        return detail;
    }

    /** Builds the activity that the given screen has just started, from the intent it started it with. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The circle's management screen taps its entry with the given id; the screen that the entry opens. */
    static <T extends Activity> T manageEntry(Circle circle, int entry, Class<T> type) {
        CircleManageActivity manage = Robolectric.buildActivity(CircleManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleManageActivity.class)
                        .putExtra("circleDB", AppUtil.convertCircle(circle))).setup().get();
        manage.findViewById(entry).performClick();
        return follow(manage, type);
    }

    /** The main screen's message tab opens the circle index from its circle entry. */
    static CircleActivity circleIndex(IndexActivity main) throws Exception {
        LauncherLogin.tap(LauncherLogin.messageTabEntry(main, R.id.msg_tv_circle));
        return LauncherLogin.follow(CircleActivity.class);
    }

    /** The circle's view in the index's list with the given id, once the list shows it. */
    static View circleIn(CircleActivity index, int list, String circleId) throws Exception {
        final RecyclerView circles = (RecyclerView) index.findViewById(list);
        final View[] row = {null};
        waitFor("the circle in the index", () -> {
            for (int i = 0; circles.getAdapter() != null && i < circles.getAdapter().getItemCount(); i++) {
                circles.scrollToPosition(i);
                RecyclerView.ViewHolder holder = circles.findViewHolderForAdapterPosition(i);
                View item = holder == null ? null : holder.itemView.findViewById(R.id.ln_item_circle);
                Object shown = item == null ? null : item.getTag(R.id.circle_bean_view_tag);
                if (shown instanceof CircleDB && circleId.equals(((CircleDB) shown).getCircleId())) {
                    row[0] = item;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Whether the list's adapter holds the topic. */
    static boolean holds(ListView list, Topic topic) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopicDB && topic.getTopicId().equals(((TopicDB) item).getTopicId())) {
                return true;
            }
        }
        return false;
    }
}

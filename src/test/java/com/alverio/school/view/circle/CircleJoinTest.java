/*
 * Drives the circle screens under Robolectric and checks the results against the same HTTP circle
 * service the app calls. Each test first signs in as profile 10001. The join and leave tests then
 * create a circle whose title is made unique with System.nanoTime. They poll a list with waitFor
 * until that circle's row appears, tap the row's control, and poll the server until the change
 * shows. The third test checks only the screen's request task: a request still pending when the
 * activity is rebuilt must start again on the new instance.
 */
package com.alverio.school.view.circle;

import static com.alverio.school.view.circle.CircleTestSupport.follow;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.circle.circleall.CircleAllActivity;
import com.alverio.school.view.circle.circleindex.CircleActivity;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rx.Subscription;
import rx.functions.Func0;
import rx.subscriptions.Subscriptions;

/** From the circle index to all circles, where joining a circle makes the server count the user in; a long press on one of the user's circles leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CircleJoinTest {

    @Test
    public void aCircleJoinedFromAllCirclesIsAmongTheUsersCircles() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        // Owned by 10002 with no members, so 10001 is not yet in it and its row should offer Join.
        final Circle circle = CircleTestSupport.circle("Chess club " + System.nanoTime(), "10002");

        CircleActivity index = Robolectric.buildActivity(CircleActivity.class).setup().get();
        final RecyclerView hot = (RecyclerView) index.findViewById(R.id.rec_hot);
        // The hot list fills asynchronously; position 0 holds the entry that opens all circles,
        // and it has no view holder until the adapter has data and has laid it out.
        waitFor("the 'all circles' entry", () -> hot.findViewHolderForAdapterPosition(0) != null);
        hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ln_item_circle).performClick();
        CircleAllActivity all = follow(index, CircleAllActivity.class);

        final ListView list = (ListView) all.findViewById(R.id.list_all_circle);
        // A one-element array lets the lambda record the match, since a lambda cannot assign a
        // captured local; -1 means not found yet.
        final int[] row = {-1};
        waitFor("the new circle in all circles", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof CircleDB && circle.getCircleId().equals(((CircleDB) item).getCircleId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // getView with a null convertView builds a fresh row for that position, so the button
        // reflects the adapter's current item.
        Button join = (Button) list.getAdapter().getView(row[0], null, list).findViewById(R.id.bt_join);
        assertTrue(join.getVisibility() == View.VISIBLE && join.isEnabled());
        join.performClick();

        // Blocks on the circle service's member query for 10001 and succeeds once the new circle's
        // id is among the returned circles.
        waitFor("the circle among the user's circles on the server", () -> {
            for (Circle mine : HttpManager.createCircleService().queryCirclesByMember("10001", "1").toBlocking().first().getData()) {
                if (circle.getCircleId().equals(mine.getCircleId())) {
                    return true;
                }
            }
            return false;
        });
        // Reads the same adapter position again, so the item at that row must have been updated in
        // place to report membership.
        waitFor("the row marked as joined", () -> ((CircleDB) list.getAdapter().getItem(row[0])).getIsMember());
    }

    @Test
    public void aRequestPendingWhenTheScreenIsRecreatedStartsAgain() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        ActivityController<CircleAllActivity> screen = Robolectric.buildActivity(CircleAllActivity.class).setup();
        final int[] started = {0};
        // Counts how often the task runs the factory; the empty subscription is returned without
        // finishing anything, so the request stays pending.
        Func0<Subscription> pending = () -> {
            started[0]++;
            return Subscriptions.empty();
        };
        screen.get().getTask().register(99, pending);
        screen.get().getTask().request(99);
        // Recreate destroys the screen and builds a new instance, whose task starts with nothing
        // registered.
        screen.recreate();
        screen.get().getTask().register(99, pending);
        // 2 means one start from request(99) and a second when the recreated screen registers id
        // 99 while the request is still pending.
        assertEquals(2, started[0]);
    }

    @Test
    public void aLongPressedCircleIsLeft() throws Exception {
        CircleTestSupport.signIn("13800000001", "123456", "10001");
        // Owned by 10002 with 10001 added as a member, so it appears in the signed-in user's own
        // list.
        final Circle circle = CircleTestSupport.circle("Art club " + System.nanoTime(), "10002", "10001");

        CircleActivity index = Robolectric.buildActivity(CircleActivity.class).setup().get();
        final RecyclerView mine = (RecyclerView) index.findViewById(R.id.rec_self);
        final View[] row = {null};
        waitFor("the circle among the user's circles", () -> {
            for (int i = 0; mine.getAdapter() != null && i < mine.getAdapter().getItemCount(); i++) {
                // findViewHolderForAdapterPosition returns null for positions that are not laid
                // out, so each position is scrolled into view before it is read.
                mine.scrollToPosition(i);
                RecyclerView.ViewHolder holder = mine.findViewHolderForAdapterPosition(i);
                View item = holder == null ? null : holder.itemView.findViewById(R.id.ln_item_circle);
                Object shown = item == null ? null : item.getTag(R.id.circle_bean_view_tag);
                if (shown instanceof CircleDB && circle.getCircleId().equals(((CircleDB) shown).getCircleId())) {
                    row[0] = item;
                }
            }
            return row[0] != null;
        });
        // The long press opens a popup; its quit entry sends the leave request.
        row[0].performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_quit_circle).performClick();

        // Member info for 10001 comes back with null data once the user is no longer in the
        // circle.
        waitFor("the circle left on the server", () -> HttpManager.createCircleService()
                .queryMemberInfo(circle.getCircleId(), "10001").toBlocking().first().getData() == null);
    }
}

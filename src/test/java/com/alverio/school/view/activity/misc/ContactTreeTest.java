package com.alverio.school.view.activity.misc;

import static com.alverio.school.view.activity.misc.MiscTestSupport.signIn;
import static com.alverio.school.view.activity.misc.MiscTestSupport.started;
import static com.alverio.school.TestWaits.shows;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.multistage.tree.Node;
import com.alverio.school.multistage.tree.NodeResource;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.multistage.tree.TreeListView;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The school data that the main screen loads (schools, classes, class members), the organisation tree opens department by department as the server answers
 * (get-dept-root, the department's members), a member opens the person's details, and from there a chat
 * or a friend request to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ContactTreeTest {

    private static TreeListView tree(View view) {
        if (view instanceof TreeListView) {
            return (TreeListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TreeListView found = tree(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the tree that shows the title, once the tree shows it. */
    private static void tap(Activity screen, String title) throws Exception {
        final int[] row = {-1};
        waitFor(title + " in the tree", () -> {
            TreeListView tree = tree(screen.getWindow().getDecorView());
            for (int i = 0; tree != null && tree.adapter != null && i < tree.adapter.visibleNodes.size(); i++) {
                Node node = tree.adapter.visibleNodes.get(i);
                if (title.equals(node.getTitle())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        TreeListView tree = tree(screen.getWindow().getDecorView());
        tree.adapter.getView(row[0], null, tree).performClick();
    }

    @Test
    public void theTreeOpensToAMemberWhoseDetailsLeadToChatAndAFriendRequest() throws Exception {
        signIn(1);
        // the main screen loads the school data after the sign-in (IndexActivity), then the tree shows it
        final boolean[] loaded = {false};
        ServerRequests.getValidCode2(MainApplication.currentPerson.getJid() + "/android", (ok, code) ->
                MoosSyncManager.getInstance().loadAllSchoolData(MainApplication.appContext, result -> loaded[0] = true));
        waitFor("the school data", () -> loaded[0]);
        assertEquals("Alverio Middle School", MoosSchoolInfoDaoImp.getInstance(MainApplication.appContext).getAllSchool().get(0).getName());
        ContactActivity book = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // the first school opens by itself on its classes: all of them, also those without the signed-in teacher
        tap(book, "Class 1");
        tap(book, "Zhao Lei");
        assertEquals("10003", started(book, DetailsActivity.class).getStringExtra("profileId"));
        tap(book, "Teachers");
        tap(book, "Wang Fang");
        Intent person = started(book, DetailsActivity.class);
        assertEquals("10002", person.getStringExtra("profileId"));
        // one's own row: the details offer no friend request, call or SMS to oneself
        tap(book, "Li Ming");
        DetailsActivity own = Robolectric.buildActivity(DetailsActivity.class, started(book, DetailsActivity.class)).setup().get();
        waitFor("one's own name", () -> "Li Ming".equals(((TextView) own.findViewById(R.id.myself_info_name)).getText().toString()));
        assertFalse(own.findViewById(R.id.btn_addfriend).isShown() || own.findViewById(R.id.btn_phone).isShown() || own.findViewById(R.id.btn_sms).isShown());

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, person).setup().get();
        waitFor("the person's name", () -> "Wang Fang".equals(((TextView) details.findViewById(R.id.myself_info_name)).getText().toString()));
        Thread.sleep(600); // AppUtil.isFastClick drops a tap within half a second of the last one
        details.findViewById(R.id.btn_msg).performClick();
        ChatEntity chat = (ChatEntity) started(details, ChatActivity.class).getSerializableExtra("chat_data");
        assertEquals("10002@y", chat.getJid());

        DetailsActivity other = Robolectric.buildActivity(DetailsActivity.class, person).setup().get();
        other.findViewById(R.id.btn_addfriend).performClick();
        waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请求成功"));
    }

    /** Names of the tree's rows, top to bottom. */
    private static List<String> rows(TreeListView tree) {
        List<String> titles = new ArrayList<>();
        for (Node node : tree.adapter.visibleNodes) {
            titles.add(node.getTitle());
        }
        return titles;
    }

    @Test
    public void aTreeWhoseSecondRootHasNoParentIdShowsBothRoots() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // OrganizationFragment's message 1 builds the tree so; a root after the first without a parent id threw
        TreeListView tree = new TreeListView(screen, Arrays.asList(
                new NodeResource("0", "100", "Alverio Middle School", 0, "", "", "", "1", 3, -1, false),
                new NodeResource(null, "200", "Riverside Print Works", 0, "", "", "", "2", 1, -1, false)),
                false, null, 0, null, null, 0);
        assertEquals(Arrays.asList("Alverio Middle School", "Riverside Print Works"), rows(tree));
    }

    @Test
    public void loadedDepartmentsKeepTheirOwnRowsBelowThem() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TreeListView tree = new TreeListView(screen, Arrays.asList(
                new NodeResource("0", "100", "Alverio Middle School", 0, "", "", "", "1", 3, -1, false)),
                false, null, 0, null, null, 0);
        // the server's answer for the school (OrganizationFragment's message 10): two departments, the first with a member
        Node school = new Node("Alverio Middle School", 0, "0", "100", "", "", "", "1", 3, -1, false);
        Node teachers = new Node("Teachers", 0, "100", "101", "", "", "", "1", 1, -1, false);
        teachers.addNode(new Node("Wang Fang", 1, "101", "-10002", "", "10002", "10002@y", "1", -1, 0, false));
        school.addNode(teachers);
        school.addNode(new Node("Class 1", 0, "100", "102", "", "", "", "1", 2, -1, false));
        tree.adapter.updateNode(school);
        assertEquals(Arrays.asList("Alverio Middle School", "Teachers", "Wang Fang", "Class 1"), rows(tree));
    }
}

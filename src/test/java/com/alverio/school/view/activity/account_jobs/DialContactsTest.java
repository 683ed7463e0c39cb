/*
 * Drives the app from the message tab's first chat row, through its popup menu, to the dial pad
 * and then to the contact picker. It checks that opening one department in the organisation tree
 * shows one of its members. The private helpers find the TreeListView by walking the window's
 * views depth-first and look rows up in its adapter's visible nodes. So a row can be found or
 * tapped only once the tree has expanded far enough to show it.
 */
package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alverio.school.R;
import com.alverio.school.multistage.tree.Node;
import com.alverio.school.multistage.tree.TreeListView;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.dial.DialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The dial pad's contacts button opens the contact picker in its call mode (no selection,
 * so no row of picked heads), which lists the organisation's departments and their members.
 */
public class DialContactsTest extends AccountJobsTestBase {

    /**
     * Depth-first search: returns the view itself if it is a TreeListView, otherwise the first
     * match among its children in order. Returns null when nothing matches or the view is not a
     * ViewGroup.
     */
    private static TreeListView tree(View view) {
        if (view instanceof TreeListView) {
            return (TreeListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TreeListView found = tree(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the organisation tree that shows the title, or -1. */
    private static int row(Activity screen, String title) {
        TreeListView tree = tree(screen.getWindow().getDecorView());
        int row = -1;
        // A missing tree or adapter simply yields -1. The loop keeps overwriting row, so with
        // duplicate titles the last visible match wins; for example, matching titles at rows 2 and
        // 5 give 5.
        for (int i = 0; tree != null && tree.adapter != null && i < tree.adapter.visibleNodes.size(); i++) {
            Node node = tree.adapter.visibleNodes.get(i);
            row = title.equals(node.getTitle()) ? i : row;
        }
        return row;
    }

    /** Taps the row of the organisation tree that shows the title, once the tree shows it. */
    private static void tapInTree(Activity screen, String title) throws Exception {
        waitFor(title + " in the organisation", () -> row(screen, title) >= 0);
        TreeListView tree = tree(screen.getWindow().getDecorView());
        // Clears AppUtil's last click time before the click, as the test does before each direct
        // performClick.
        AppUtil.setLastClickTime(0);
        // The row is looked up again after the wait. Its view is built straight from the adapter
        // and clicked, which needs no layout of the list.
        tree.adapter.getView(row(screen, title), null, tree).performClick();
    }

    @Test
    public void theDialPadsContactsListTheOrganisation() throws Exception {
        IndexActivity index = signIn("13800000001", "123456").get();
        tap(index, R.id.activity_main_msg_layout);
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        AppUtil.setLastClickTime(0);
        // The first chat row sits after any list headers, so the header count is used as its
        // position. Its more button opens the popup window that is read back on the next line.
        chats.getAdapter().getView(chats.getHeaderViewsCount(), null, chats).findViewById(R.id.msg_tv_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppUtil.setLastClickTime(0);
        menu.findViewById(R.id.rl_pop_window_option_umai_call).performClick();

        Activity dial = follow(DialActivity.class).get();
        tap(dial, R.id.ib_contact);
        Activity contacts = follow(SelectContactActivity.class).get();

        // the organisation opens department by department
        tapInTree(contacts, "Teachers");
        // Only the department row is tapped. The member row appears once the tree has expanded
        // that department, so the test polls for it instead of reading it at once.
        waitFor("Wang Fang in the organisation", () -> row(contacts, "Wang Fang") >= 0);
    }
}

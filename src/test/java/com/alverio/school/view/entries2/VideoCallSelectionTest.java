package com.alverio.school.view.entries2;

import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.multistage.tree.TreeListView;
import com.alverio.school.view.activity.video.SelectActivity;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Video call selection: leaving it by its title back unticks the contacts picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VideoCallSelectionTest {

    private static TreeListView tree(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TreeListView found = tree(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof TreeListView ? (TreeListView) view : null;
    }

    /** Taps the row of the organization tree that shows the title, once it shows it. */
    private static void tapInTree(Activity screen, String title) throws Exception {
        final int[] row = {-1};
        waitFor(title + " in the tree", () -> {
            TreeListView tree = tree(screen.getWindow().getDecorView());
            for (int i = 0; tree != null && tree.adapter != null && i < tree.adapter.visibleNodes.size(); i++) {
                if (title.equals(tree.adapter.visibleNodes.get(i).getTitle())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        TreeListView tree = tree(screen.getWindow().getDecorView());
        tap(tree.adapter.getView(row[0], null, tree));
    }

    @Test
    public void titleBackFromTheSelectionUnticksThePicked() throws Exception {
        logIn("13800000002");
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        tap(select.findViewById(R.id.tv_organization));
        tapInTree(select, "Teachers");
        tapInTree(select, "Li Ming");
        SelectContactBean picked = SelectActivity.selectedContacts.get(0);
        assertTrue(picked.isChecked());
        tap(select.findViewById(R.id.common_title_left_btn)); // from the organization tab to the tab list
        tap(select.findViewById(R.id.common_title_left_btn));
        assertTrue(select.isFinishing());
        assertFalse(picked.isChecked());
    }
}

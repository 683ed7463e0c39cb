/*
 * Drives the app under Robolectric from sign-in to a group chat and on into the member picker for
 * a group video call. The shared LauncherLogin helpers move from one activity to the next: tap
 * clicks, and follow builds the activity that was just started. TestWaits.waitFor polls until data
 * that loads in the background has arrived. The group is found by name in the contact book's group
 * list. The chat title bar is checked by the edges of its views, and the member list is checked
 * through its bound view holders before one member is tapped.
 */
package com.alverio.school.view.entries2;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.messageTabEntry;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.video.GroupMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Group video call: the group chat's video button lists the group's members (each row laid out) for the call, and a picked member counts on its confirm button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupVideoCallTest {

    @Test
    public void theGroupChatVideoButtonListsTheMembers() throws Exception {
        // logIn returns the home activity, and messageTabEntry finds the contacts entry on its
        // message tab. Tapping that entry starts the contact book, which follow then builds from
        // the started intent.
        tap(messageTabEntry(logIn("13800000001"), R.id.msg_tv_concat));
        ContactActivity book = follow(ContactActivity.class);
        // Switches the contact book to its group tab, so that the group ListView gets filled.
        tap(book.findViewById(R.id.ll_group));
        final ListView groups = (ListView) book.findViewById(R.id.lv_grouplist);
        // A one-element array lets the lambda below store the row it finds, since a lambda may
        // only capture effectively final locals.
        final View[] row = {null};
        waitFor("the group in the contact book", () -> {
            // The adapter null check sits in the loop condition because the list may have no
            // adapter until the groups load. With none, the loop ends at once and the wait polls
            // again.
            for (int i = 0; groups.getAdapter() != null && i < groups.getAdapter().getCount(); i++) {
                // getView with no convert view inflates a fresh row, so the search works even for
                // rows the ListView has not laid out as children.
                View shown = groups.getAdapter().getView(i, null, groups);
                TextView name = (TextView) shown.findViewById(R.id.tv_group_name);
                if (name != null && "Class 1 parents".equals(name.getText().toString())) {
                    // Remembers the clickable container inside the matching row. If several rows
                    // match, the last one wins.
                    row[0] = shown.findViewById(R.id.ll_group);
                }
            }
            return row[0] != null;
        });
        tap(row[0]);
        ChatActivity chat = follow(ChatActivity.class);
        View video = chat.findViewById(R.id.common_title_right_left_btn);
        assertEquals(View.VISIBLE, video.getVisibility());
        // the group's name stands between Back and the Video and Settings buttons, not under them
        View back = chat.findViewById(R.id.ll_title_left), title = chat.findViewById(R.id.common_title_middle_text);
        // Requiring back.getRight() above zero proves layout has run. With every edge still zero,
        // the remaining comparisons would pass trivially.
        assertTrue(0 < back.getRight() && back.getRight() <= title.getLeft() && title.getRight() <= video.getLeft());
        tap(video);

        GroupMemberActivity members = follow(GroupMemberActivity.class);
        assertEquals("Video call", ((TextView) members.findViewById(R.id.common_title_middle_text)).getText().toString());
        final RecyclerView list = (RecyclerView) members.findViewById(R.id.rv_group_member);
        // each member's row as tall as its content: both other members laid out, not the first alone
        waitFor("the group's members", () -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 0 is the first member; holders exist here because the wait above saw one at
        // position 1.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Button ok = (Button) members.findViewById(R.id.btn_ok);
        // After a single pick, the confirm label carries the count 1 in parentheses.
        assertEquals("确认(1)", ok.getText().toString());
    }
}

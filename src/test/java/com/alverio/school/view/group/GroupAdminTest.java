/*
 * Runs one owner session through each admin screen reached from a group's settings: rename, file
 * search, member removal, manager choice and transfer. GroupTestSupport signs in, creates the
 * group with two other members and opens its settings. A second connection, signed in as one of
 * those members, queries the server directly, so each change is checked on the server rather than
 * in the UI. follow moves from the settings to each activity it starts. members turns the server's
 * member list into one string of jid and affiliation pairs, which the waits compare.
 * GroupTestSupport.pause is called before most of the clicks.
 */
package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.view.activity.AdminSetActivity;
import com.alverio.school.view.activity.ChatSearchActivity;
import com.alverio.school.view.activity.DeleteMemberActivity;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.alverio.school.view.activity.TransferGroupActivity;
import com.alverio.school.view.activity.UpdateGroupNameActvity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetConferenceMembsPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetSelfConferencesPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** The owner renames a group, takes a member out, makes another a manager and hands the group on, from the group's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupAdminTest {

    @Test
    public void ownerRenamesRemovesPromotesAndHandsOn() throws Exception {
        Activity host = GroupTestSupport.signIn();
        // Creates the group with two member jids; together with the owner, that makes three
        // members.
        final String room = GroupTestSupport.createGroup(host, "Reading club", "10001@y", "10002@y");
        // A session for one of the members, used only to query the server.
        final UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        final GroupSettingActivity setting = GroupTestSupport.openSettings(host, room);
        // The grid gets its adapter once the members have loaded, so a null adapter keeps the wait
        // polling.
        TestWaits.waitFor("the members", () -> {
            ListAdapter shown = ((GridView) setting.findViewById(R.id.gv_group_setting)).getAdapter();
            return shown != null && shown.getCount() == 4; // the three and the add cell
        });
        assertEquals("Group settings", ((TextView) setting.findViewById(R.id.common_title_middle_text)).getText().toString());

        setting.findViewById(R.id.rl_update_group_name).performClick();
        // Builds the activity from the intent the settings screen just started, and fails if that
        // intent targets another class.
        final UpdateGroupNameActvity rename = follow(setting, UpdateGroupNameActvity.class);
        assertEquals("Group name", ((TextView) rename.findViewById(R.id.common_title_middle_text)).getText().toString());
        ((EditText) rename.findViewById(R.id.ed_update_group_name)).setText("Reading club, spring");
        GroupTestSupport.pause();
        rename.findViewById(R.id.common_title_right_btn).performClick();
        // The screen finishing shows the rename was sent and the editor closed.
        TestWaits.waitFor("the rename", rename::isFinishing);
        // Reads the other account's own groups from the server, passing an empty string and null
        // as the packet's other arguments.
        GetSelfConferencesPacket groups = other.createPacketCollectorAndSend(
                new GetSelfConferencesPacket("", ServiceDomain.getServiceGroupName(), null)).nextResultOrThrow();
        String subject = null;
        // Keeps the subject of the last item whose jid matches the room. If none matches, subject
        // stays null and the assertion fails.
        for (GetSelfConferencesPacket.Item group : groups.getItems()) {
            subject = room.equals(group.getJid()) ? group.getSubject() : subject;
        }
        assertEquals("Reading club, spring", subject);

        GroupTestSupport.pause();
        setting.findViewById(R.id.tv_search_file).performClick(); // the group's files start below the Search header lying over the list
        ChatSearchActivity files = follow(setting, ChatSearchActivity.class);
        // The list's top padding must equal the header height, so its first entries start below
        // the header rather than underneath it.
        assertEquals(files.getResources().getDimensionPixelSize(R.dimen.chat_search_ll_header_height), files.findViewById(R.id.activity_chat_list).getPaddingTop());

        GroupTestSupport.pause();
        setting.findViewById(R.id.activity_group_setting_delete).performClick();
        DeleteMemberActivity delete = follow(setting, DeleteMemberActivity.class);
        ListView rows = (ListView) delete.findViewById(R.id.activity_delete_member_list);
        // A group of three gives two rows here.
        assertEquals(2, rows.getAdapter().getCount());
        View laidOut = rows.getChildAt(0); // a row gets no width from its parent: its name once had the avatar's 40dp
        // A name wider than the avatar shows the name took the row's remaining width.
        assertTrue(laidOut.findViewById(R.id.list_delete_member_name).getWidth() > laidOut.findViewById(R.id.list_delete_member_icon).getWidth());
        GroupTestSupport.pause();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Fresh views from getView carry the click listener and the PersonInfo tag, and the
            // holder's tag identifies the member by jid.
            View row = rows.getAdapter().getView(i, null, rows);
            if ("10001@y".equals(((PersonInfo) row.findViewById(R.id.holder).getTag()).getJid())) {
                row.findViewById(R.id.holder).performClick();
            }
        }
        // Exact equality checks both that the member was removed and that the others kept their
        // affiliations, in the server's order and with the trailing separator.
        TestWaits.waitFor("10001 to be out", () -> members(other, room).equals("10003@y owner, 10002@y member, "));

        GroupTestSupport.pause();
        setting.findViewById(R.id.rl_setting_owner).performClick();
        AdminSetActivity admins = follow(setting, AdminSetActivity.class);
        assertEquals("Managers", ((TextView) admins.findViewById(R.id.common_title_middle_text)).getText().toString());
        ListView candidates = (ListView) admins.findViewById(R.id.listview);
        // Ticks the candidate by name in a freshly built row; the title's right button below then
        // submits the choice.
        for (int i = 0; i < candidates.getAdapter().getCount(); i++) {
            View row = candidates.getAdapter().getView(i, null, candidates);
            if ("Wang Fang".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.ll_admin).performClick();
            }
        }
        GroupTestSupport.pause();
        admins.findViewById(R.id.common_title_right_btn).performClick();
        // Uses contains, because only the new affiliation is asserted here.
        TestWaits.waitFor("10002 to manage it", () -> members(other, room).contains("10002@y admin"));

        GroupTestSupport.pause();
        setting.findViewById(R.id.rl_transfer_group).performClick();
        final TransferGroupActivity transfer = follow(setting, TransferGroupActivity.class);
        assertEquals("Transfer group", ((TextView) transfer.findViewById(R.id.common_title_middle_text)).getText().toString());
        final ListView people = (ListView) transfer.findViewById(R.id.list_selectperson);
        // the other member laid out beside the letter index (the list once got no height), the owner not among them
        TestWaits.waitFor("the member to hand on to", () -> people.getChildCount() == 1 && people.getChildAt(0).getHeight() > 0);
        GroupTestSupport.pause();
        // The wait above ensures exactly one laid-out child, so its child index is also its
        // adapter position for performItemClick.
        for (int i = 0; i < people.getChildCount(); i++) {
            View row = people.getChildAt(i);
            if ("Wang Fang".equals(((TextView) row.findViewById(R.id.tv_person_name)).getText().toString())) {
                shadowOf(people).performItemClick(i);
            }
        }
        // The item click opens a confirmation dialog, taken as the latest dialog recorded.
        Dialog sure = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog lay out, so the screen locations read below are
        // real.
        shadowOf(Looper.getMainLooper()).idle();
        int[] question = new int[2], cancel = new int[2], ok = new int[2]; // the question above Cancel and Sure, side by side
        sure.findViewById(R.id.tv_title).getLocationOnScreen(question);
        sure.findViewById(R.id.tv_negative).getLocationOnScreen(cancel);
        sure.findViewById(R.id.tv_positive).getLocationOnScreen(ok);
        // Checks that the question's bottom is at or above the buttons' top, that both buttons
        // share a top, and that Cancel lies left of Sure.
        assertTrue(question[1] + sure.findViewById(R.id.tv_title).getHeight() <= cancel[1] && cancel[1] == ok[1] && cancel[0] < ok[0]);
        sure.findViewById(R.id.tv_positive).performClick();
        // The transfer shows on the server as the member's affiliation turning to owner.
        TestWaits.waitFor("10002 to own it", () -> members(other, room).contains("10002@y owner"));
        other.disconnect();
    }

    /**
     * Asks the server for the room's members, passing an empty string and null as the other
     * arguments, and joins each member as jid, space, affiliation, comma, space. A room with no
     * items gives "".
     */
    static String members(UXMPPTCPConnection other, String room) throws Exception {
        GetConferenceMembsPacket reply = other.createPacketCollectorAndSend(
                new GetConferenceMembsPacket(ServiceDomain.getServiceGroupName(), room, "", null)).nextResultOrThrow();
        StringBuilder list = new StringBuilder();
        for (Item member : reply.getItems()) {
            list.append(member.getMemberJid()).append(' ').append(member.getAffiliation()).append(", ");
        }
        return list.toString();
    }

    /**
     * Takes the next intent the given activity started, checks its target class, then builds and
     * sets up that activity. Each call reads the next started intent in turn. If none was started,
     * next is null and the component lookup throws.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

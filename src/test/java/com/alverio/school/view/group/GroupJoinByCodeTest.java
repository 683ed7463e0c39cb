/*
 * Drives joining and leaving groups through the app's screens while a second account, 13800000002,
 * acts on the server over its own connection. That account creates a group, the app opens
 * JoinDiscussionActivity on its room JID and joins, and leave() then walks the settings screen and
 * its confirmation dialog. Outcomes are checked in two places: the app's stored group table,
 * polled with TestWaits because each step answers asynchronously, and the server's list for the
 * second account, read by groupsOf().
 */
package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.alverio.school.view.activity.JoinDiscussionActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateMultiGroupPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetSelfConferencesPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * A group's code opens its name and joining a group that asks no check stores it; leaving it from
 * its settings takes it away, and its owner leaving dissolves it for everyone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupJoinByCodeTest {

    @Test
    public void joinedByCodeThenLeftAndDissolved() throws Exception {
        final Activity host = GroupTestSupport.signIn();
        final UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        // The second account owns this group and invites only 10001@y, so the app's account is not
        // in it until it joins; nextResultOrThrow blocks for the server's answer and throws if
        // that answer is an error.
        CreateConferencePacket created = other.createPacketCollectorAndSend(new CreateMultiGroupPacket("", ServiceDomain.getServiceGroupName(),
                Collections.singletonList(new Item("member", "10001@y")), "Parents' choir", false)).nextResultOrThrow();
        final String choir = created.getRoomJid();

        // as QrScanResultHandler opens the scanned code of a group
        final JoinDiscussionActivity join = Robolectric.buildActivity(JoinDiscussionActivity.class,
                new Intent(host, JoinDiscussionActivity.class).putExtra("roomJid", choir)).setup().get();
        // Waiting for the fetched name shows the join screen has loaded the room before its join
        // button is pressed.
        TestWaits.waitFor("the group's name", () -> "Parents' choir".equals(((TextView) join.findViewById(R.id.my_dis_name)).getText().toString()));
        GroupTestSupport.pause();
        join.findViewById(R.id.my_add_discuss).performClick();
        TestWaits.waitFor("the joined group", () -> GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(choir) != null);
        assertEquals("Parents' choir", GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(choir).getName());

        leave(host, choir);
        TestWaits.waitFor("the group to go", () -> GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(choir) == null);
        // groupsOf writes each group as its JID followed by its member count in brackets, so this
        // checks the room and its size together: three members before the leave, two after it.
        assertTrue(groupsOf(other).contains(choir + "(2)")); // its owner and 10001 stay

        // Here the app's account creates the group and so owns it, which turns the same leave into
        // a dissolve.
        final String own = GroupTestSupport.createGroup(host, "Bake sale", "10002@y");
        assertTrue(groupsOf(other).contains(own));
        leave(host, own);
        // The dissolve is seen from the member's side: the room drops out of the server's list for
        // 10002.
        TestWaits.waitFor("the dissolved group to go", () -> !groupsOf(other).contains(own));
        other.disconnect();
    }

    @Test
    public void leavingTellsTheLeaveOnly() throws Exception {
        final Activity host = GroupTestSupport.signIn();
        final UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        CreateConferencePacket created = other.createPacketCollectorAndSend(new CreateMultiGroupPacket("", ServiceDomain.getServiceGroupName(),
                Collections.singletonList(new Item("member", "10003@y")), "Maths club", false)).nextResultOrThrow();
        final String club = created.getRoomJid();
        // The app's account is only invited, and the group reaches its table through the server,
        // so the leave below has to wait for it.
        TestWaits.waitFor("the group", () -> GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(club) != null);

        // Clearing earlier toasts lets the count below cover this leave alone.
        ShadowToast.reset();
        leave(host, club);
        TestWaits.waitFor("the group to go", () -> GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(club) == null);
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount()); // no failure told before it
        other.disconnect();
    }

    /** Leaves the group from its settings, as ChatActivity opens them; for its owner this dissolves it. */
    private static void leave(Activity host, String room) throws Exception {
        GroupSettingActivity setting = GroupTestSupport.openSettings(host, room);
        GroupTestSupport.pause();
        // The leave button only opens a confirmation; the leave is sent when the latest dialog's
        // positive button is clicked.
        setting.findViewById(R.id.btn_out).performClick();
        GroupTestSupport.pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
    }

    /** The other account's groups as the server lists them. */
    private static String groupsOf(UXMPPTCPConnection other) throws Exception {
        GetSelfConferencesPacket groups = other.createPacketCollectorAndSend(
                new GetSelfConferencesPacket("", ServiceDomain.getServiceGroupName(), null)).nextResultOrThrow();
        StringBuilder jids = new StringBuilder();
        for (GetSelfConferencesPacket.Item group : groups.getItems()) {
            jids.append(group.getJid()).append('(').append(group.getNumbers()).append(") ");
        }
        return jids.toString();
    }
}

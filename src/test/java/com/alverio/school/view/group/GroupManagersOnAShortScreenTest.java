/*
 * Checks that removing one manager on a screen too short to lay out every row leaves the others
 * unchanged. The app's account owns a group of three, two are made managers straight on the
 * server, the member sync stores them, and AdminSetActivity is then opened under a 150dp height so
 * only one candidate row exists when the first is cleared and saved.
 */
package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.activity.AdminSetActivity;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.SetManagerPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The managers' screen keeps those not yet scrolled into view (a class of its own: a group is made on the app's first sign-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupManagersOnAShortScreenTest {

    @Test
    public void clearingTheFirstManagerKeepsTheOneNotYetShown() throws Exception {
        Activity host = GroupTestSupport.signIn();
        final String room = GroupTestSupport.createGroup(host, "Chess club", "10001@y", "10002@y", "10004@y");
        // Set on the server directly, so the app learns of both managers only through the sync
        // below.
        GeneralManager.getInstance().ensureConnection().createPacketCollectorAndSend(new SetManagerPacket(room, "", GeneralManager.getServiceGroupName(),
                Arrays.asList(new Item("admin", "10001@y"), new Item("admin", "10002@y")))).nextResultOrThrow();
        // The callback's success flag is copied out through a one-slot array for the wait below.
        final boolean[] synced = {false}; // as the group's screens load its members
        GroupChatManager.syncGroupMembers(GeneralManager.getInstance().ensureConnection(), room, host, false, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                synced[0] = success;
            }
        });
        TestWaits.waitFor("the members stored", () -> synced[0]);
        GroupSettingActivity setting = GroupTestSupport.openSettings(host, room);
        setting.findViewById(R.id.rl_setting_owner).performClick();
        // Set after the settings screen and before following to the managers' screen, so only the
        // latter is laid out short.
        RuntimeEnvironment.setQualifiers("h150dp"); // a short screen: the list shows the first manager only
        AdminSetActivity admins = GroupAdminTest.follow(setting, AdminSetActivity.class);
        ListView candidates = (ListView) admins.findViewById(R.id.listview);
        assertEquals(1, candidates.getChildCount());
        candidates.getChildAt(0).findViewById(R.id.ll_admin).performClick();
        GroupTestSupport.pause();
        admins.findViewById(R.id.common_title_right_btn).performClick();
        // The screen finishing marks the save as done.
        TestWaits.waitFor("the change", admins::isFinishing);
        // 10001@y, the cleared row, is back to member, while 10002@y, whose row was never built,
        // stays admin.
        assertEquals("10003@y owner, 10001@y member, 10002@y admin, 10004@y member, ", GroupAdminTest.members(GeneralManager.getInstance().ensureConnection(), room));
    }
}

package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alverio.school.MainApplication;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.fragment.GroupListFragment;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.conference.GroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateMultiGroupPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.DeleteConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.ManageMemberPacket;

import java.util.Collections;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * The group list sync that the group tests rest on: the main screen's two first syncs store the whole list once, and what another
 * member does later (makes a group with this account, renames it, takes this account out, dissolves one) reaches the stored
 * list through the server's pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupSyncTest {

    @Test
    public void storedGroupsFollowWhatOtherMembersDo() throws Exception {
        final Activity host = GroupTestSupport.signIn();
        // the group list on show while the main screen syncs the list twice, as its onPostCreate and onResume do one
        // after the other, both before an answer (and so an etag) has come
        FragmentActivity contacts = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupListFragment list = new GroupListFragment();
        contacts.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        final int[] synced = {0};
        for (int i = 0; i < 2; i++) {
            GroupChatManager.syncGroupList(GeneralManager.getInstance().ensureConnection(), GeneralManager.getServiceGroupName(),
                    GeneralManager.getToken(), host, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object response) {
                            synced[0]++;
                        }
                    });
        }
        TestWaits.waitFor("both syncs", () -> synced[0] == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // the server is shared with other tests, which may have made more groups with this account: the seeded one counts
        int stored = 0;
        for (GroupInfo group : GroupInfoDaoImp.getInstance(host).getAllGroupInfos()) {
            stored += "class1@conference.y".equals(group.getJid()) ? 1 : 0;
        }
        assertEquals(1, stored);
        TestWaits.waitFor("the list on show", () -> listed() > 0);
        assertEquals(1, listed());
        // the rest follows the stored list (the list on show changes its rows off the main thread as it reloads them)
        contacts.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        assertEquals("Class 1 parents", GroupInfoDaoImp.getInstance(host).getGroupInfoByJid("class1@conference.y").getName());

        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        Item invited = new Item("member", "10003@y");
        CreateConferencePacket created = other.createPacketCollectorAndSend(new CreateMultiGroupPacket("",
                ServiceDomain.getServiceGroupName(), Collections.singletonList(invited), "Bus rota", false)).nextResultOrThrow();
        final String room = created.getRoomJid();
        TestWaits.waitFor("the group 10002 made", () -> group(host, room) != null);
        assertEquals("Bus rota", group(host, room).getName());

        GroupConfigEntity rename = new GroupConfigEntity();
        rename.setGroupJId(room);
        rename.setSubject("Bus rota, spring");
        other.createPacketCollectorAndSend(new ConferenceConfigPacket(IQ.Type.set, rename, ServiceDomain.getServiceGroupName(), ""))
                .nextResultOrThrow();
        TestWaits.waitFor("the new name", () -> "Bus rota, spring".equals(group(host, room).getName()));

        other.createPacketCollectorAndSend(new ManageMemberPacket(ServiceDomain.getServiceGroupName(), room, "",
                Collections.singletonList(new Item("none", "10003@y")))).nextResultOrThrow();
        TestWaits.waitFor("the group to go", () -> group(host, room) == null);
        assertEquals("Class 1 parents", group(host, "class1@conference.y").getName());

        created = other.createPacketCollectorAndSend(new CreateMultiGroupPacket("", ServiceDomain.getServiceGroupName(),
                Collections.singletonList(invited), "Choir", false)).nextResultOrThrow();
        final String choir = created.getRoomJid();
        TestWaits.waitFor("the second group", () -> group(host, choir) != null);
        other.createPacketCollectorAndSend(new DeleteConferencePacket(choir, "", ServiceDomain.getServiceGroupName())).nextResultOrThrow();
        TestWaits.waitFor("the dissolved group to go", () -> group(host, choir) == null);
        other.disconnect();
    }

    private static GroupInfo group(Activity host, String room) throws Exception {
        return GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(room);
    }

    /** The seeded group's rows in the group list on show (it refreshes on the main looper after the syncs). */
    private static int listed() {
        int rows = 0;
        for (GroupInfo listed : GroupListFragment.groupInfos) {
            rows += "class1@conference.y".equals(listed.getJid()) ? 1 : 0;
        }
        return rows;
    }
}

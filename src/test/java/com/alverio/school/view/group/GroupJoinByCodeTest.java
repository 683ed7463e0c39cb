package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.JoinDiscussionActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateMultiGroupPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.DeleteConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.Item;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** Job 25: a group's code opens its name, and joining a group that asks no check lets the app in; when its owner dissolves it the app drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupJoinByCodeTest {

    @Test
    public void joinedByCodeUntilDissolved() throws Exception {
        final Activity host = GroupTestSupport.signIn();
        UXMPPTCPConnection owner = StandInServer.login("13800000002", "123456");
        CreateConferencePacket created = owner.createPacketCollectorAndSend(new CreateMultiGroupPacket("", ServiceDomain.getServiceGroupName(),
                Collections.singletonList(new Item("member", "10001@y")), "Parents' choir", false)).nextResultOrThrow();
        final String room = created.getRoomJid();

        // as QrScanResultHandler opens the scanned code of a group
        final JoinDiscussionActivity join = Robolectric.buildActivity(JoinDiscussionActivity.class,
                new Intent(host, JoinDiscussionActivity.class).putExtra("roomJid", room)).setup().get();
        GroupTestSupport.waitFor("the group's name", () -> "Parents' choir".equals(((TextView) join.findViewById(R.id.my_dis_name)).getText().toString()));
        GroupTestSupport.pause();
        join.findViewById(R.id.my_add_discuss).performClick();
        GroupTestSupport.waitFor("the joined group", () -> GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(room) != null);
        assertEquals("Parents' choir", GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(room).getName());

        owner.createPacketCollectorAndSend(new DeleteConferencePacket(room, "", ServiceDomain.getServiceGroupName())).nextResultOrThrow();
        GroupTestSupport.waitFor("the group to go", () -> GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(room) == null);
        owner.disconnect();
    }
}

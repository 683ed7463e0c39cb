package com.alverio.school.view.activity;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.logIn;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.JoinOrgPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * System messages: Sun Qiang (of another organisation) asks to join the school while its admin Li Ming is signed out;
 * once Li Ming signs in, the system message of the request comes, and its row in the messages tab opens the list of
 * that school's system messages, which holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class WatchSysMsgActivityTest {

    @Test
    public void aJoinRequestMadeWhileTheAdminIsAwayReachesHimAtSignIn() throws Exception {
        // Sun Qiang asks to join the school (as JoinOrgActivity does without a key) while Li Ming is away
        UXMPPTCPConnection sun = StandInServer.login("13800000004", "123456");
        JoinOrgPacket.Parameter request = new JoinOrgPacket.Parameter();
        request.serviceName = ServiceDomain.getServiceCollection();
        request.orgId = "1";
        request.profileId = "10004";
        request.myJid = sun.getUser();
        sun.createPacketCollectorAndSend(new JoinOrgPacket(request)).nextResultOrThrow();
        sun.disconnect();

        // Li Ming signs in: the messages tab has a system messages row, which opens the school's system messages
        IndexActivity index = logIn("13800000001");
        tap(index.findViewById(R.id.activity_main_msg_layout));
        final ListView rows = (ListView) index.findViewById(R.id.fragment_msg_list);
        final int[] row = {-1};
        waitFor("the system messages row", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof ChatEntity && "system".equals(((ChatEntity) item).getConversationType())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], row[0]);
        final ListView list = (ListView) follow(WatchSysMsgActivity.class).findViewById(R.id.activity_notice_list);
        waitFor("the request's system message", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof SystemMsg && "Sun Qiang asks to join Alverio Middle School".equals(((SystemMsg) item).getContent())) {
                    return true;
                }
            }
            return false;
        });
    }
}

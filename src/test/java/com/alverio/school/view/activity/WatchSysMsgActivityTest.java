package com.alverio.school.view.activity;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.view.fragment.MsgFragment;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.SetOrgMembPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * System messages: Wang Fang saves her details in the school (as OrganizationInfoActivity does), the school's admin
 * Li Ming gets a system message, whose row in the messages tab opens the list of that school's system messages, with
 * the one that came while he was signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class WatchSysMsgActivityTest {

    @Test
    public void anOrganisationChangeReachesTheAdminsSystemMessages() throws Exception {
        StandInServer.ensureRunning();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        // Wang Fang saves her details while Li Ming is away, and again once he is signed in
        UXMPPTCPConnection wang = StandInServer.login("13800000002", "123456");
        saveDetails(wang);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.login("13800000001", "123456", host, new Handler(Looper.getMainLooper()));
        waitFor("sign-in", () -> "10001".equals(GeneralManager.getProfileId2()) && LoginHelper.loggedIn
                && MainApplication.currentPerson != null);

        // the main screen after the login loads the school's people
        Robolectric.buildActivity(IndexActivity.class).setup();
        waitFor("the school's people", () -> PersonInfoDaoImp.getInstance(host).getPersonInfoByJid("10002@y") != null);

        saveDetails(wang);

        FragmentActivity index = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        index.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgFragment(), "msgFragment").commitNow();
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
        assertEquals("Wang Fang (system message)", ((TextView) rows.getAdapter().getView(row[0], null, rows)
                .findViewById(R.id.msg_list_item_person_name)).getText().toString());
        rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], row[0]);
        Intent next = shadowOf(index).getNextStartedActivity();
        WatchSysMsgActivity screen = Robolectric.buildActivity(WatchSysMsgActivity.class, next).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.activity_notice_list);
        // the one that came while he was away is fetched from the history
        final String text = "Wang Fang changed the details of Wang Fang in Alverio Middle School";
        waitFor("both system messages", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            int found = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                found += item instanceof SystemMsg && text.equals(((SystemMsg) item).getContent()) ? 1 : 0;
            }
            return found >= 2;
        });
        wang.disconnect();
    }

    /** Wang Fang's membership saved as OrganizationInfoActivity saves it (ServerRequests.setOrgMember). */
    private static void saveDetails(UXMPPTCPConnection wang) throws Exception {
        OrgMember member = new OrgMember();
        member.setMemberId(5002L);
        member.setRemarkName("Wang Fang");
        member.setPhoneNum("01012345678");
        wang.createPacketCollectorAndSend(new SetOrgMembPacket(wang.getUser(), ServiceDomain.getServiceGroup(), null, member,
                "10002")).nextResultOrThrow();
    }
}

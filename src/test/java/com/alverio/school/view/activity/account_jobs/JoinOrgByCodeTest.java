package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.JoinOrgActivity;
import com.alverio.school.view.activity.mine.OrganizationInfoActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.ExitOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.JoinOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Joining from the school's QR code: JoinOrgActivity tells a wrong key code and takes the seeded six-character one,
 * and the joined school then holds the new member's membership (the server's join notice makes the app load it);
 * the school's admin gets a system message for a join request and for the join; Me → My organisation
 * shows it, and no organisation once the school has taken the member out.
 */
public class JoinOrgByCodeTest extends AccountJobsTestBase {

    @Test
    public void theSchoolIsJoinedWithItsKeyCode() throws Exception {
        // the school's admin Li Ming, signed in on his phone, hears of each request and join as a system message
        UXMPPTCPConnection admin = StandInServer.login("13800000001", "123456");
        PacketCollector told = admin.createPacketCollector(new StanzaExtensionFilter("sys", "sys.star"));
        String phone = freshPhone();
        register(phone, "abc123");
        Activity index = signIn(phone, "abc123").get();
        // as ImageScanActivity opens a scanned school code ("CloudRoom1"): the school's summary, then the join screen
        AtomicReference<OrgInfo> school = new AtomicReference<OrgInfo>();
        ServerRequests.getOrgSummary(Collections.singletonList("1"), String.valueOf(MainApplication.currentPerson.getProfileId()),
                (success, data) -> school.set(((OrgSumResponse) data).getOrgInfos().get(0)));
        waitFor("the school's summary", () -> school.get() != null);
        Activity join = Robolectric.buildActivity(JoinOrgActivity.class,
                new Intent(index, JoinOrgActivity.class).putExtra("OrgInfo", school.get())).setup().get();
        // a request without the key, as a scan sends it for a school that asks none, waits for the admins
        AtomicReference<Boolean> asked = new AtomicReference<Boolean>();
        ServerRequests.joinOrg(JoinOrgPacket.VERTIFY_NO_KEY, "", "1", String.valueOf(MainApplication.currentPerson.getProfileId()),
                (success, data) -> asked.set(success), index);
        waitFor("the request", () -> asked.get() != null);
        assertEquals(phone + " asks to join Alverio Middle School", systemMessage(told));
        // Join is off until a six-character code is typed
        assertFalse(join.findViewById(R.id.btn_join).isEnabled());
        // a wrong key code is told as such, not as a failed join
        type(join, R.id.et_join_org, "000000");
        tap(join, R.id.btn_join);
        waitFor("the wrong code told", () -> join.getString(R.string.forget_get_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
        type(join, R.id.et_join_org, "202409");
        assertTrue(join.findViewById(R.id.btn_join).isEnabled());
        tap(join, R.id.btn_join);
        Activity main = follow(IndexActivity.class).get();
        String profileId = String.valueOf(MainApplication.currentPerson.getProfileId());
        waitFor("the new member's membership", () -> OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1") != null);
        assertEquals(phone + " joined Alverio Middle School", systemMessage(told));

        // Me → My organisation: the school joined, then, once the school took the member out, no organisation
        waitFor("the school as the membership the app works in", () -> MainApplication.currentOrgMember.getOrgId() == 1);
        // the join screen and the server's join notice each add the school: it is listed once
        assertEquals(1, MainApplication.orgInfos.stream().filter(org -> "1".equals(org.getOrgId())).count());
        tap(main, R.id.activity_main_mine_layout);
        tap(main, R.id.tv_mine_org);
        Activity org = follow(OrganizationInfoActivity.class).get();
        assertEquals("Alverio Middle School", ((TextView) org.findViewById(R.id.common_title_middle_text)).getText().toString());
        // its administrator's app removes the membership; the member's app learns of it from the server's notice
        String memberId = String.valueOf(OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1").getMemberId());
        admin.createPacketCollectorAndSend(new ExitOrgPacket(admin.getUser(), ServiceDomain.getServiceCollection(), memberId,
                "10001")).nextResultOrThrow();
        waitFor("no membership the app works in", () -> MainApplication.currentOrgMember.getOrgId() != 1);
        tap(main, R.id.tv_mine_org);
        assertEquals(main.getString(R.string.mine_org_none), ShadowToast.getTextOfLatestToast());
        admin.disconnect();
    }

    /** The text of the next system message that reached the admin's phone. */
    private static String systemMessage(PacketCollector told) throws Exception {
        Message message = (Message) told.nextResult(10000);
        assertNotNull("no system message", message);
        return MessageFactory.assembleSystemMsg(message).getContent();
    }
}

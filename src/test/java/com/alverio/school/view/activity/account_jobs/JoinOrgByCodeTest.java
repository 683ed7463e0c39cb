package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.type;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
import com.torvodex.umtv.simplexmpp.protocol.org.packet.ExitOrgPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgSumResponse;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Job 36 from the school's QR code: JoinOrgActivity takes the seeded six-character key code, and the
 * joined school then holds the new member's membership (the server's join notice makes the app load it);
 * job 37, Me → My organisation shows it, and no organisation once the school has taken the member out.
 */
public class JoinOrgByCodeTest extends AccountJobsTestBase {

    @Test
    public void theSchoolIsJoinedWithItsKeyCode() throws Exception {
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
        type(join, R.id.et_join_org, "202409");
        assertTrue(join.findViewById(R.id.btn_join).isEnabled());
        tap(join, R.id.btn_join);
        Activity main = follow(IndexActivity.class).get();
        String profileId = String.valueOf(MainApplication.currentPerson.getProfileId());
        waitFor("the new member's membership", () -> OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1") != null);

        // Me → My organisation: the school joined, then, once the school took the member out, no organisation
        waitFor("the school as the membership the app works in", () -> MainApplication.currentOrgMember.getOrgId() == 1);
        tap(main, R.id.activity_main_mine_layout);
        tap(main, R.id.tv_mine_org);
        Activity org = follow(OrganizationInfoActivity.class).get();
        assertEquals("Alverio Middle School", ((TextView) org.findViewById(R.id.common_title_middle_text)).getText().toString());
        // its administrator's app removes the membership; the member's app learns of it from the server's notice
        UXMPPTCPConnection admin = StandInServer.login("13800000001", "123456");
        String memberId = String.valueOf(OrgMemberDaoImp.getInstance(index).getOrgMembByprifileIDOid(profileId, "1").getMemberId());
        admin.createPacketCollectorAndSend(new ExitOrgPacket(admin.getUser(), ServiceDomain.getServiceCollection(), memberId,
                "10001")).nextResultOrThrow();
        waitFor("no membership the app works in", () -> MainApplication.currentOrgMember.getOrgId() != 1);
        tap(main, R.id.tv_mine_org);
        assertEquals(main.getString(R.string.more_org_not_join), ShadowToast.getTextOfLatestToast());
    }
}

package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.scanOnAddScreen;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.IndexActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * For the seeded club that asks no key code (agree-type 0): a new account scans its code from
 * the add screen and so asks to join; the request waits for the club's admin Zhou Min (signed in on her phone)
 * as the helper's card, which OrgJoinRequestCardTest answers in her app.
 */
public class JoinOrgRequestTest extends AccountJobsTestBase {

    @Test
    public void theClubsScannedCodeAsksToJoinAndTheRequestWaitsForItsAdmin() throws Exception {
        UXMPPTCPConnection admin = StandInServer.login("13800000005", "123456");
        PacketCollector cards = admin.createPacketCollector(FromMatchesFilter.createBare("sec.y"));
        String phone = freshPhone();
        register(phone, "abc123");

        // the club's code scanned as the school's is (ScanToJoinOrganisationTest): agree-type 0 asks at once, with no join screen
        IndexActivity index = signIn(phone, "abc123").get();
        scanOnAddScreen(index, "CloudRoom3");

        // the request waits for the admin: her card (1000021: ChatMsgAdapter shows its agree and refuse buttons)
        Message message = (Message) cards.nextResult(10000);
        assertNotNull("no helper card", message);
        InteractMsg card = (InteractMsg) AppUtil.parseMsgObject(MessageFactory.messageToChatMsg(message));
        assertEquals(ServiceDomain.getServiceGroup(), card.getIq().getFrom());
        assertEquals("1000021", card.getIq().getNotify().getItem().getAction_code());
        assertEquals(phone + " asks to join Hillside Chess Club", card.getIq().getNotify().getItem().getInfo());

        // a second scan while the request waits asks nothing new: the app's words for 0070709, no second card
        scanOnAddScreen(index, "CloudRoom3");
        waitFor("the waiting request told", () -> index.getString(R.string.wait_resulting).equals(ShadowToast.getTextOfLatestToast()));
        assertNull("a second card", cards.nextResult(1000));
        admin.disconnect();
    }
}

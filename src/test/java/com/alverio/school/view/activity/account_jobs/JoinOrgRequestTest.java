package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.SearchOrgActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StandInServer;

/**
 * Jobs 36 and 26 for the seeded club that asks no key code (agree-type 0): a new account finds it on the
 * organisation search and asks to join; the request waits for the club's admin Zhou Min (signed in on her phone)
 * as the helper's card, which OrgJoinRequestCardTest answers in her app.
 */
public class JoinOrgRequestTest extends AccountJobsTestBase {

    @Test
    public void theClubIsAskedToJoinFromTheSearchAndTheRequestWaitsForItsAdmin() throws Exception {
        UXMPPTCPConnection admin = StandInServer.login("13800000005", "123456");
        PacketCollector cards = admin.createPacketCollector(FromMatchesFilter.createBare("sec.y"));
        String phone = freshPhone();
        register(phone, "abc123");
        signIn(phone, "abc123");

        // SearchOrgFragment's search bar opens the organisation search (see OrganisationTest); the club's join button
        Activity search = Robolectric.buildActivity(SearchOrgActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.ed_register_account);
        key.setText("Hillside");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.lv_search);
        waitFor("the club in the results", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Hillside Chess Club", ((TextView) row.findViewById(R.id.tv_search_join_org_name)).getText().toString());
        row.findViewById(R.id.tv_search_nickname).performClick();

        // the request waits for the admin: her card (1000021: ChatMsgAdapter shows its agree and refuse buttons)
        Message message = (Message) cards.nextResult(10000);
        assertNotNull("no helper card", message);
        InteractMsg card = (InteractMsg) AppUtil.parseMsgObject(MessageFactory.messageToChatMsg(message));
        assertEquals(ServiceDomain.getServiceGroup(), card.getIq().getFrom());
        assertEquals("1000021", card.getIq().getNotify().getItem().getAction_code());
        assertEquals(phone + " asks to join Hillside Chess Club", card.getIq().getNotify().getItem().getInfo());
        admin.disconnect();
    }
}

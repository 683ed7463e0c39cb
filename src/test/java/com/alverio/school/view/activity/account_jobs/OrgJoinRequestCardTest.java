package com.alverio.school.view.activity.account_jobs;

import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.follow;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.freshPhone;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.register;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.signIn;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.tap;
import static com.alverio.school.view.activity.account_jobs.AccountJobsSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.parser.CommonRespParaser;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.GetLoginStatusPacket;
import com.torvodex.umtv.simplexmpp.protocol.org.packet.JoinOrgPacket;

import org.junit.Test;

import stubserver.StandInServer;

/**
 * For the seeded club that asks no key code: requests to join (as a scanned code sends them, see
 * JoinOrgRequestTest) reach its admin Zhou Min as the helper's cards; the messages tab's helper row opens the
 * helper chat, where one card lets its asker into the club and the other refuses, leaving its asker out.
 */
public class OrgJoinRequestCardTest extends AccountJobsTestBase {

    @Test
    public void theAdminLetsOneAskerInAndRefusesAnotherOnTheHelpersCards() throws Exception {
        String let = freshPhone();
        register(let, "abc123");
        String refused = freshPhone();
        register(refused, "abc123");
        Activity index = signIn("13800000005", "123456").get();
        UXMPPTCPConnection[] askers = {ask(let), ask(refused)};

        tap(index, R.id.activity_main_msg_layout);
        ListView chats = (ListView) index.findViewById(R.id.fragment_msg_list);
        int[] helper = {-1};
        waitFor("the helper's row", () -> {
            for (int i = 0; i < chats.getAdapter().getCount(); i++) {
                Object item = chats.getAdapter().getItem(i);
                helper[0] = item instanceof ChatEntity && "sec.y".equals(((ChatEntity) item).getJid()) ? i : helper[0];
            }
            return helper[0] >= 0;
        });
        chats.performItemClick(chats.getAdapter().getView(helper[0], null, chats), helper[0], helper[0]);
        ListView messages = (ListView) follow(ChatActivity.class).get().findViewById(R.id.activity_chat_list);
        for (String phone : new String[]{let, refused}) {
            View[] card = {null};
            waitFor("the card", () -> (card[0] = card(messages, phone)) != null);
            assertEquals(phone + " asks to join Hillside Chess Club",
                    ((TextView) card[0].findViewById(R.id.chat_item_left_helper_content)).getText().toString());
            assertEquals(View.VISIBLE, card[0].findViewById(R.id.chat_item_left_helper_helper_before).getVisibility());
            AppUtil.setLastClickTime(0); // a user's tap (AppUtil.isFastClick drops a second one within half a second)
            card[0].findViewById(phone == let ? R.id.chat_item_left_helper_helper_pass : R.id.chat_item_left_helper_helper_refuse)
                    .performClick();
            // the card turns to let in or refused
            String answered = index.getString(phone == let ? R.string.helper_pased : R.string.helper_refused);
            waitFor("the answered card", () -> answered.equals(((TextView) card(messages, phone)
                    .findViewById(R.id.chat_item_left_helper_helper_after)).getText().toString()));
        }
        // one asker is the club's member, the other in no organisation
        for (int i = 0; i < askers.length; i++) {
            CommonInfoPacket status = askers[i].createPacketCollectorAndSend(new GetLoginStatusPacket(askers[i].getUser(),
                    ServiceDomain.getServiceCollection(), askers[i].getUser().split("@")[0])).nextResultOrThrow();
            assertEquals(i == 0 ? "1" : "0", CommonRespParaser.parseToMaps(status.getItems()).get(0).get("join-count"));
            askers[i].disconnect();
        }
    }

    /** The account asks to join the club, as a scanned code sends it for a club without a key code. */
    private static UXMPPTCPConnection ask(String phone) throws Exception {
        UXMPPTCPConnection asker = StandInServer.login(phone, "abc123");
        JoinOrgPacket.Parameter request = new JoinOrgPacket.Parameter();
        request.serviceName = ServiceDomain.getServiceCollection();
        request.orgId = "3";
        request.profileId = asker.getUser().split("@")[0];
        request.myJid = asker.getUser();
        asker.createPacketCollectorAndSend(new JoinOrgPacket(request)).nextResultOrThrow();
        return asker;
    }

    /** The helper chat's row of the card about the asker's request, as the chat shows it. */
    private static View card(ListView messages, String phone) {
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object item = messages.getAdapter().getItem(i);
            if (item instanceof ChatMsg && ((ChatMsg) item).getType() == 15) {
                View row = messages.getAdapter().getView(i, null, messages);
                if (((TextView) row.findViewById(R.id.chat_item_left_helper_content)).getText().toString()
                        .startsWith(phone + " ")) {
                    return row;
                }
            }
        }
        return null;
    }
}

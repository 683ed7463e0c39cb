package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.follow;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.activity.CreateNoticeActivity;
import com.alverio.school.view.activity.DetailsNoticeActivity;
import com.alverio.school.view.activity.NoticePersonReadActivity;
import com.alverio.school.view.activity.NoticeSearchActivity;
import com.alverio.school.view.activity.NoticeShowActivity;
import com.alverio.school.view.activity.NoticeShowSendedActivity;
import com.alverio.school.view.activity.ReliableNoticeActivity;
import com.alverio.school.view.fragment.MsgFragment;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.DestUser;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticeExtensionPacket;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A notice written in CreateNotice reaches the chosen person, and the sender's notice details count that reader once she read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ReliableNoticeTest {

    @Test
    public void sentNoticeReachesTheReceiverAndTheSenderSeesTheReceipt() throws Exception {
        UXMPPTCPConnection receiver = StandInServer.login("13800000002", "123456");
        PacketCollector received = receiver.createPacketCollector(new StanzaExtensionFilter("relnotice", "relnotice.star"));
        signIn("13800000001", "10001");

        CreateNoticeActivity create = org.robolectric.Robolectric.buildActivity(CreateNoticeActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edit_input_title)).setText("Sports day");
        ((EditText) create.findViewById(R.id.edit_input_content)).setText("Friday at nine, on the field");
        tap(create, R.id.rl_send_person);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).getNextStartedActivity(); // the picker: a user chooses Wang Fang there
        PersonInfo wang = new PersonInfo();
        wang.setProfileId(10002);
        SelectContactBean chosen = new SelectContactBean();
        chosen.setPersonInfo(wang);
        chosen.setChecked(true);
        ArrayList<SelectContactBean> chosenList = new ArrayList<SelectContactBean>();
        chosenList.add(chosen);
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectContactBeans", chosenList);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        assertEquals("1人", ((TextView) create.findViewById(R.id.tv_human_numbers)).getText().toString());
        tap(create, R.id.common_title_right_btn);

        NoticeShowSendedActivity sent = follow(create, NoticeShowSendedActivity.class);
        Message message = (Message) received.nextResult(10000);
        RelNoticeExtensionPacket notice = (RelNoticeExtensionPacket) message.getExtension("relnotice", "relnotice.star");
        assertEquals("notice", notice.getNoticeType().toString());
        assertEquals("Sports day", notice.getNotices().get(0).getSubject());
        assertEquals("Friday at nine, on the field", notice.getNotices().get(0).getDetails());

        final ListView list = (ListView) sent.findViewById(R.id.list_notice_sended_show);
        waitFor("the sent notice in the list", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
        list.performItemClick(null, 1, 1);
        DetailsNoticeActivity details = follow(sent, DetailsNoticeActivity.class);
        assertEquals("Sports day", ((TextView) details.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals("Friday at nine, on the field", ((TextView) details.findViewById(R.id.tv_notice_content)).getText().toString());
        // delivered is not read: the server counts no reader until Wang Fang's app opens the school's notice centre
        ReliableNotice shown = (ReliableNotice) details.getIntent().getBundleExtra("bundle").getSerializable("reliablenotice");
        AtomicReference<List<Notice>> counts = new AtomicReference<List<Notice>>();
        ServerRequests.queryRelNotice(details, shown.getNoticeId(), shown.getOrgid(), Notice.NoticeType.relcount, // as the details ask
                (success, result) -> counts.set((List<Notice>) result));
        waitFor("the server's counts", () -> counts.get() != null);
        assertEquals(0, counts.get().get(0).getRnum());
        RegisterChatPacket.Item opened = new RegisterChatPacket.Item(); // as ReliableNoticeActivity registers on opening
        opened.setJid(ServiceDomain.getServiceNoticeCenter());
        opened.setAction(RegisterChatPacket.STATUS_REGISTER);
        receiver.createPacketCollectorAndSend(new RegisterChatPacket(ServiceDomain.getServicePublish(), shown.getOrgid(),
                Collections.singletonList(opened))).nextResultOrThrow();
        DetailsNoticeActivity again = org.robolectric.Robolectric.buildActivity(DetailsNoticeActivity.class, details.getIntent()).setup().get();
        final TextView readers = (TextView) again.findViewById(R.id.tv_readed_person);
        waitFor("one reader", () -> readers.getText().toString().contains("(1)"));
        tap(again, R.id.rl_readed_person);
        NoticePersonReadActivity read = follow(again, NoticePersonReadActivity.class);
        final ListView people = (ListView) read.findViewById(R.id.notice_contactlistview);
        waitFor("the reader's name", () -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 1);
        assertEquals("Read (1)", ((TextView) read.findViewById(R.id.common_title_middle_text)).getText().toString()); // titled as its Read row

        tap(sent, R.id.ll_search);
        NoticeSearchActivity search = follow(sent, NoticeSearchActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.et_search_content);
        keyword.setText("Sports");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView found = (ListView) search.findViewById(R.id.lv_search);
        waitFor("the notice found", () -> found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 1);
        receiver.disconnect();
    }

    @Test
    public void noticeFromAnotherAccountShowsAmongTheReceivedOnes() throws Exception {
        UXMPPTCPConnection sender = StandInServer.login("13800000002", "123456");
        signIn("13800000001", "10001");
        ReliableNotice notice = new ReliableNotice(); // as CreateNoticeActivity fills it on the sender's phone
        notice.setSubject("Parents' evening");
        notice.setContent("Thursday at six");
        notice.setSrcType(1);
        notice.setFromUser(sender.getUser());
        notice.setOrgid("1");
        notice.setPacketId("n" + System.nanoTime());
        notice.setToUser(GeneralManager.getServiceNoticeCenter());
        notice.setDate(new Date());
        DestUser to = new DestUser();
        to.setUserIds(Collections.singletonList("10001"));
        sender.sendStanza(MessageFactory.NoticeToMessage(notice, to, Collections.<String>emptySet()));

        waitFor("the notice to be stored", () -> ReliableNoticeDaoImp.getInstance(MainApplication.getContext()).getReliableNoticePage("", 0) > 0);

        NoticeShowActivity received = org.robolectric.Robolectric.buildActivity(NoticeShowActivity.class).setup().get();
        final ListView list = (ListView) received.findViewById(R.id.list_notice_show);
        waitFor("the received notice", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
        list.performItemClick(null, 1, 1);
        DetailsNoticeActivity details = follow(received, DetailsNoticeActivity.class);
        assertEquals("Parents' evening", ((TextView) details.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals("Thursday at six", ((TextView) details.findViewById(R.id.tv_notice_content)).getText().toString());

        // the messages tab has a row for the school's notices; it opens the notice centre, which lists this one
        FragmentActivity index = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get();
        index.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgFragment(), "msgFragment").commitNow();
        final ListView rows = (ListView) index.findViewById(R.id.fragment_msg_list);
        final int[] row = {-1};
        waitFor("the notices row", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof ChatEntity && "notice".equals(((ChatEntity) item).getConversationType())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], row[0]);
        ReliableNoticeActivity centre = follow(index, ReliableNoticeActivity.class);
        final ListView notices = (ListView) centre.findViewById(R.id.activity_notice_list);
        final int[] at = {-1};
        waitFor("the notice in the notice centre", () -> {
            for (int i = 0; i < notices.getAdapter().getCount(); i++) {
                Object item = notices.getAdapter().getItem(i);
                if (item instanceof ReliableNotice && "Parents' evening".equals(((ReliableNotice) item).getSubject())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // its box of subject and text sits below the time and the sender's name, covering neither
        View shown = notices.getAdapter().getView(at[0], null, notices);
        shown.measure(View.MeasureSpec.makeMeasureSpec(notices.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        shown.layout(0, 0, shown.getMeasuredWidth(), shown.getMeasuredHeight());
        View box = shown.findViewById(R.id.notice_item_left_layout);
        assertTrue(((View) box.getParent()).getTop() + box.getTop() >= shown.findViewById(R.id.notice_item_left_name).getBottom());
        assertEquals("Wang Fang", ((TextView) shown.findViewById(R.id.notice_item_left_name)).getText().toString());
        sender.disconnect();
    }

    /** JUnit runs this one and the next before the tests that sign in (it orders by the names' hashes). */
    @Test
    public void theReceivedNoticesCloseWhenSignedOut() throws Exception {
        assertTrue(org.robolectric.Robolectric.buildActivity(NoticeShowActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theSentNoticesCloseWhenSignedOut() throws Exception {
        assertTrue(org.robolectric.Robolectric.buildActivity(NoticeShowSendedActivity.class).setup().get().isFinishing());
    }

    @Test
    public void eachNoticeOfAReplyOrMessageKeepsOnlyItsOwnUsers() throws Exception {
        // the read/unread users (query reply) and users (message) of the first notice are not the second's
        RelNoticePacket query = (RelNoticePacket) PacketParserUtils.parseStanza("<iq type='result' id='q'><relnotice xmlns='relnotice.star' type='query'>"
                + "<notice id='1'><rnum><user>10002</user></rnum><urnum><user>10003</user></urnum></notice><notice id='2'/></relnotice></iq>");
        assertEquals(0, query.getNotices().get(1).getRnums().size() + query.getNotices().get(1).getUrnums().size());
        Message message = MessageFactory.paraseMessage("<message><relnotice xmlns='relnotice.star' type='notice'>"
                + "<notice id='1'><subject>A</subject><user>10002</user></notice><notice id='2'/></relnotice></message>");
        Notice second = ((RelNoticeExtensionPacket) message.getExtension("relnotice", "relnotice.star")).getNotices().get(1);
        assertEquals(0, second.getUsers().size());
        assertEquals("", second.getSubject());
    }
}

package com.alverio.school.view.activity.messaging;

import static com.alverio.school.view.activity.messaging.MessagingTestSupport.follow;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.signIn;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.tap;
import static com.alverio.school.view.activity.messaging.MessagingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.view.activity.CreateNoticeActivity;
import com.alverio.school.view.activity.DetailsNoticeActivity;
import com.alverio.school.view.activity.NoticeShowSendedActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.RelNoticeExtensionPacket;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** Job 28: a notice written in CreateNotice reaches the chosen person, and the sender's notice details count that reader. */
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

        final ListView list = (ListView) sent.findViewById(R.id.list_notice_sended_show);
        waitFor("the sent notice in the list", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
        list.performItemClick(null, 1, 1);
        DetailsNoticeActivity details = follow(sent, DetailsNoticeActivity.class);
        assertEquals("Sports day", ((TextView) details.findViewById(R.id.tv_notice_title)).getText().toString());
        final TextView readers = (TextView) details.findViewById(R.id.tv_readed_person);
        waitFor("one reader", () -> readers.getText().toString().contains("(1)"));
        receiver.disconnect();
    }
}

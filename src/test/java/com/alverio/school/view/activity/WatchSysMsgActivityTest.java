package com.alverio.school.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.R;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.SystemMsgDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** System messages: the row of a sender opens that sender's stored messages, oldest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchSysMsgActivityTest {

    private static SystemMsg message(String orgId, long sequence, String content) {
        SystemMsg msg = new SystemMsg();
        msg.setOrgid(orgId);
        msg.setFromUser("sys.y");
        msg.setSequence(sequence);
        msg.setContent(content);
        msg.setDate(new Date(1700000000000L + sequence * 60000L));
        return msg;
    }

    @Test
    public void showsTheStoredMessagesOfTheSendersOrganisationOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setUserName("13800000001");
        account.setAuthInfo("auth");
        account.setLoginType("0");
        account.setJid("13800000001@y");
        account.setProfileId("1001");
        account.setIsCurrentAccount(true);
        account.setIsRecent(true);
        AccountInfoDaoImpl.getInstance(app).setCurrentAccount(account);
        SystemMsgDaoImp messages = SystemMsgDaoImp.getInstance(app);
        messages.addSystemMsg(message("org1", 1, "Exam on Monday"));
        messages.addSystemMsg(message("org1", 2, "Results are out"));
        messages.addSystemMsg(message("org2", 3, "Another school"));

        ChatEntity row = new ChatEntity();
        row.setConversationId("13800000001@y/sys.y/org1");
        row.setConversationType("system");
        row.setJid("sys.y");
        row.setOrgId("org1");
        row.setName("School notices");
        Intent start = new Intent(app, WatchSysMsgActivity.class).putExtra("type_watchnotice", 0).putExtra("chat_data", row);
        WatchSysMsgActivity screen = Robolectric.buildActivity(WatchSysMsgActivity.class, start).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.activity_notice_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() - list.getHeaderViewsCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("School notices", ((TextView) screen.findViewById(R.id.common_title_middle_text)).getText().toString());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        SystemMsg first = (SystemMsg) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Exam on Monday", first.getContent());
    }
}

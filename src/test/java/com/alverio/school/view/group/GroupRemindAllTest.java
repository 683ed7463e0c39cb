/*
 * Covers the person picker that "@" opens in a group chat. The first test spends one reminder of
 * everyone and watches the picker's count of uses left fall by one; the others build the picker
 * alone for a room JID and check that destroying it takes its letter hint window away and that its
 * sort drops a member with no name. pick() and remaining() read the count off the first laid-out
 * row.
 */
package com.alverio.school.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.TestWaits;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.SelectPersonActivity;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StandInServer;

/** The reminder of everyone: "@" in a group chat offers it with the uses left (atmax-count less the server's atcount), and sending one uses one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class GroupRemindAllTest {

    @Test
    public void remindingEveryoneUsesOneOfTheMonthsUses() throws Exception {
        Activity host = GroupTestSupport.signIn();
        final String room = GroupTestSupport.createGroup(host, "Sports day", "10002@y");
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        // The collector is made before anything is sent so the group message cannot arrive unseen.
        PacketCollector received = other.createPacketCollector(MessageTypeFilter.GROUPCHAT);
        ChatEntity entity = new ChatEntity();
        entity.setConversationId(GeneralManager.getUserJid2() + "/" + room);
        entity.setConversationType(Message.Type.groupchat.toString());
        entity.setJid(room);
        entity.setName("Sports day");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(host, ChatActivity.class)
                .putExtra("type_chat", 0).putExtra("chat_data", entity)).setup().get();

        EditText edit = (EditText) chat.findViewById(R.id.activity_chat_edit);
        // Appending "@" is enough to start the picker for a result; the test takes that intent
        // from the shadow rather than from a started activity.
        edit.getText().append("@");
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        // Before sending, the first row reads 3 uses left.
        SelectPersonActivity select = pick(asked.intent, "剩余3次");
        shadowOf((ListView) select.findViewById(R.id.list_selectperson)).performItemClick(0);
        // The picker's result intent is handed back to the chat as the system would when the
        // picker closes.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        edit.getText().append("bring your kit");
        GroupTestSupport.pause();
        chat.findViewById(R.id.activity_chat_more_send).performClick();
        final Message[] message = new Message[1];
        TestWaits.waitFor("the reminder at 10002", () -> (message[0] = (Message) received.pollResult()) != null);
        // The reminder of everyone goes out addressed to all@y inside the stanza.
        assertTrue(message[0].toXML().toString().contains("all@y"));

        // Reopening the picker with the same intent must now read 2 uses left: 3 less the one just
        // spent.
        pick(asked.intent, "剩余2次");
        other.disconnect();
    }

    @Test
    public void closingThePickerTakesItsLetterHintOffTheScreen() throws Exception {
        Activity host = GroupTestSupport.signIn();
        // The picker goes through its whole lifecycle down to destroy.
        Robolectric.buildActivity(SelectPersonActivity.class, new Intent(host, SelectPersonActivity.class)
                .putExtra("groupjid", "chess@conference.y")).setup().pause().stop().destroy();
        // Every view the window manager still holds is searched, so a leftover hint window would
        // fail here.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            assertNull(view.findViewById(R.id.tv_num1)); // the letter hint's window went with the screen
        }
    }

    @Test
    public void aMemberWithNeitherSortKeyNorNameIsLeftOutOfThePicker() throws Exception {
        Activity host = GroupTestSupport.signIn();
        SelectPersonActivity select = Robolectric.buildActivity(SelectPersonActivity.class, new Intent(host, SelectPersonActivity.class)
                .putExtra("groupjid", "chess@conference.y")).setup().get();
        // Neither a sort key nor a name is set on this member.
        PersonInfo nameless = new PersonInfo(); // a member whose profile has no name yet
        PersonInfo wang = new PersonInfo();
        wang.setName("Wang Fang");
        // Sorting drops the nameless member and keeps the named one alone.
        assertEquals(Collections.singletonList(wang), select.SortOrgSearchPersonInfo(new ArrayList<PersonInfo>(Arrays.asList(nameless, wang))));
    }

    /** The person picker as "@" opens it, once it shows the reminder's uses left. */
    private static SelectPersonActivity pick(Intent intent, final String left) throws Exception {
        final SelectPersonActivity select = Robolectric.buildActivity(SelectPersonActivity.class, intent).setup().get();
        TestWaits.waitFor(left, () -> left.equals(remaining(select)));
        return select;
    }

    /** The text of the list's first row as laid out, the reminder of everyone. */
    private static String remaining(SelectPersonActivity select) {
        ListView list = (ListView) select.findViewById(R.id.list_selectperson);
        // Null until the first row is laid out with height, so waitFor keeps polling instead of
        // reading an unbound row.
        if (list.getChildCount() == 0 || list.getChildAt(0).getHeight() == 0) {
            return null;
        }
        TextView numbers = (TextView) list.getChildAt(0).findViewById(R.id.tv_remind_numbers);
        return numbers.getText().toString();
    }
}

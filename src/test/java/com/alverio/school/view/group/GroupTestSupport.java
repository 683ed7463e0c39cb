package com.alverio.school.view.group;

import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The group tests' common steps: sign in as 10003 through the app's login, make a group as the contact picker does, wait. */
final class GroupTestSupport {

    private GroupTestSupport() {
    }

    static Activity signIn() throws Exception {
        StandInServer.ensureRunning();
        // MainApplication.onCreate starts InitializeService; it runs as it would on a device
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializeService.class, started).create().handleIntent();
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.loggedIn = false; // an earlier test's sign-in outlives it in static state and would meet the wait
        LoginHelper.login("13800000003", "123456", host, new Handler(Looper.getMainLooper()));
        waitFor("sign-in", () -> "10003".equals(GeneralManager.getProfileId2()) && LoginHelper.loggedIn);
        return host;
    }

    /** As SelectContactActivity.createGroupChat: a group named in CreateMultiRoomDialog, of the signed-in account and the picked people; its room JID. */
    static String createGroup(Activity host, String name, String... jids) throws Exception {
        return createGroup(host, name, false, jids);
    }

    /** The same, with CreateMultiRoomDialog's choice whose joins a manager lets in. */
    static String createGroup(Activity host, String name, boolean verify, String... jids) throws Exception {
        List<PersonInfo> picked = new ArrayList<PersonInfo>();
        for (String jid : jids) {
            PersonInfo person = new PersonInfo();
            person.setJid(jid);
            picked.add(person);
        }
        final String[] room = new String[1];
        GroupChatManager.getInstance(GeneralManager.getInstance().getConnection(), host, GeneralManager.getUserJid2())
                .createMultiGroup("", GeneralManager.getInstance().getConnection(), picked, name, verify, new GroupChatManager.GroupCreateCallback() {
                    @Override
                    public void onGroupResult(boolean success, String groupName, String groupId, String msg) {
                        assertTrue("create failed: " + msg, success);
                        room[0] = groupId;
                    }
                });
        waitFor("the new group", () -> room[0] != null);
        return room[0];
    }

    /** The group's settings, as ChatActivity opens them. */
    static GroupSettingActivity openSettings(Activity host, String room) throws Exception {
        ChatEntity entity = new ChatEntity();
        entity.setConversationId(GeneralManager.getUserJid2() + "/" + room);
        entity.setConversationType(Message.Type.groupchat.toString());
        entity.setJid(room);
        return Robolectric.buildActivity(GroupSettingActivity.class, new Intent(host, GroupSettingActivity.class)
                .putExtra("groupInfo", GroupInfoDaoImp.getInstance(host).getGroupInfoByJid(room)).putExtra("chatEntity", entity)).setup().get();
    }

    /** A user's pause between two taps (the screens drop a tap that follows another within half a second). */
    static void pause() throws Exception {
        final long end = System.currentTimeMillis() + 600;
        waitFor("a pause", () -> System.currentTimeMillis() > end);
    }

}

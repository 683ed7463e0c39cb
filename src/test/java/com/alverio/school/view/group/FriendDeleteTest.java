/*
 * Signs in one account, has a second account befriend it over StandInServer, then deletes that
 * friend through the contact book, the details screen and the settings dialog. It checks the
 * friend table, the friends tab's rows and adapter, and a reopened details screen. Next it feeds
 * two friend beans straight into ContactListFragment's static lists and
 * AppUtils.updateFriendBeans, to check removal when one bean has no contact entry. row matches
 * only laid-out children of the ListView, while listed looks at the adapter's items, so together
 * they cover both what is shown and what is held.
 */
package com.alverio.school.view.group;

import static com.alverio.school.LauncherLogin.follow;
import static com.alverio.school.LauncherLogin.tap;
import static com.alverio.school.TestWaits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.school.LauncherLogin;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtils;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.FriendIQ;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.HelperOperatePacket;
import com.torvodex.umtv.simplexmpp.protocol.friend.packet.InviteBuddyPacket;

import java.util.Arrays;
import java.util.Collections;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * A friend deleted from his details (Settings, Delete friend) leaves the friend list, the contact book's friends tab and his
 * details; friends deleted together leave the lists even when one has no entry in the contact book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class FriendDeleteTest {

    @Test
    public void aDeletedFriendLeavesTheFriendListTheFriendsTabAndHisDetails() throws Exception {
        // logIn signs in and returns the home activity, whose message tab leads to the contacts.
        IndexActivity index = LauncherLogin.logIn("13800000003");
        // Wang Fang asks to be a friend, and the signed-in account agrees as its helper card does
        UXMPPTCPConnection other = StandInServer.login("13800000002", "123456");
        InviteBuddyPacket ask = new InviteBuddyPacket(IQ.Type.set);
        ask.setAction("add");
        ask.setTo(ServiceDomain.getServiceContact());
        FriendIQ.Item item = new FriendIQ.Item();
        item.setJid("10003@y");
        ask.addItem(item);
        // nextResultOrThrow blocks for the server's reply and throws on an error or a timeout. The
        // reply's first item carries the request thread that the answer below refers to.
        FriendIQ asked = (FriendIQ) other.createPacketCollectorAndSend(ask).nextResultOrThrow();
        other.disconnect();
        // Answers from the signed-in account's own connection, passing the thread read from the
        // reply together with true.
        GeneralManager.getInstance().getConnection().createPacketCollectorAndSend(new HelperOperatePacket(GeneralManager.getUserJid2(),
                ServiceDomain.getServiceContact(), true, asked.getItems().get(0).getThread())).nextResultOrThrow();
        FriendBeanDaoImp friends = FriendBeanDaoImp.getInstance(index);
        // Polls until the new friendship reaches the local friend table.
        waitFor("her in the friend list", () -> friends.getFriendBeanByprofileId("10002") != null);

        // the message tab's Contacts, the friends tab, her row, her details, Settings, Delete friend
        tap(LauncherLogin.messageTabEntry(index, R.id.msg_tv_concat));
        ContactActivity book = follow(ContactActivity.class);
        // Switches the contact book to its friends tab.
        tap(book.findViewById(R.id.rl_contact));
        ListView list = (ListView) book.findViewById(R.id.contactlistview);
        // The friends tab fills in the background, so this waits for a laid-out row before tapping
        // it.
        waitFor("her row in the friends tab", () -> row(list, "Wang Fang") != null);
        tap(row(list, "Wang Fang").findViewById(R.id.ll_contact_list_item));
        DetailsActivity details = follow(DetailsActivity.class);
        // Waits until the Settings button is shown before tapping it.
        waitFor("a friend's Settings", () -> details.rightBtn.isShown());
        tap(details.rightBtn);
        // The delete choice lives in the dialog the Settings tap opened, taken as the latest
        // dialog Robolectric recorded.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_friend_del));
        waitFor("her details closed", details::isFinishing);
        waitFor("her gone from the friend list", () -> friends.getFriendBeanByprofileId("10002") == null);
        // A null row covers the laid-out children, and listed covers the adapter's data. A stale
        // visible row or a stale adapter item each keeps the wait failing.
        waitFor("her row gone from the friends tab", () -> row(list, "Wang Fang") == null && !listed(list, "Wang Fang"));

        // her details again: no longer a friend's, so no Settings to delete her
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup().get();
        // Waiting for the add-friend button marks the screen as loaded. Only after that does a
        // hidden Settings button mean anything.
        waitFor("her details", () -> again.findViewById(R.id.btn_addfriend).isShown());
        assertFalse(again.rightBtn.isShown());

        // two friends deleted at once, the first with no entry in the contact book: both leave the lists
        FriendBean absent = friend(20001, "Absent");
        FriendBean listed = friend(20002, "Listed");
        // Both beans go into the static friend list, but only the second gets a contact book entry
        // through updateContactBeans, so the first is the one without an entry.
        ContactListFragment.friendBeans.addAll(Arrays.asList(absent, listed));
        ContactListFragment.updateContactBeans(Collections.singletonList(listed));
        // Hands both beans over in a single call, as when two friends are deleted at once.
        AppUtils.updateFriendBeans(null, Arrays.asList(absent, listed), null, false, index);
        waitFor("both gone from the friend list", () -> !ContactListFragment.friendBeans.contains(absent)
                && !ContactListFragment.friendBeans.contains(listed));
        // Holds the list's monitor while iterating, so code that synchronizes on the same list
        // cannot change it in the meantime.
        synchronized (ContactListFragment.contactBeans) {
            for (SelectContactBean bean : ContactListFragment.contactBeans) {
                // 20002 is the id that friend gave the listed bean, so no contact entry may still
                // point to it.
                assertTrue(bean.getPersonInfo() == null || bean.getPersonInfo().getProfileId() != 20002);
            }
        }
    }

    private static FriendBean friend(long profileId, String name) {
        FriendBean friend = new FriendBean();
        friend.setProfileId(profileId);
        friend.setJid(profileId + "@y");
        friend.setName(name);
        friend.setNameSortKey1(name);
        friend.setNameSortKey2(name);
        return friend;
    }

    /**
     * Casts every adapter item to SelectContactBean and skips items whose person info is null;
     * returns false for an empty adapter.
     */
    private static boolean listed(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PersonInfo person = ((SelectContactBean) list.getAdapter().getItem(i)).getPersonInfo();
            if (person != null && name.equals(person.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches only the list's current children and skips any of zero height, so a row counts only
     * when it has real size. Returns the first match, or null.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.tv_contact_name);
            if (list.getChildAt(i).getHeight() > 0 && shown != null && name.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

/*
 * Groups the static steps that reset this app's local account state. initDaos calls init on each
 * DAO class. clearAllData deletes every row through each DAO instance. initConnection resets the
 * messaging session and detaches managers from the connection. resetPreferences writes fixed
 * default values into the "star_prefsname" preferences. clearSession empties static in-memory
 * caches and login flags. The methods share no fields of their own; each acts on static fields and
 * singletons held elsewhere, and this class imposes no call order between them.
 */
package com.alverio.school.util;

import android.content.Context;

import com.alverio.school.MainApplication;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.origin.imp.ChatMessageSender;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.origin.imp.HeadlineMessageManager;
import com.alverio.school.view.activity.workline.WorkMessageActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.GroupListFragment;
import com.alverio.school.view.fragment.PhoneContactFragment;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.impl.ADConfigDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CircleMessageDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CloudFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HashDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HelperMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.InvoiceDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.LocalFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OperationRecordDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrderItemsDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PresenceStateDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ServiceConfigDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.SystemMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineCommentDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineLikeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

public class AppDataManager {

    /**
     * Every DAO added here needs a matching deleteAll line in clearAllData. HashDaoImp is
     * initialized here and has its deleteAll call there as well.
     */
    public static void initDaos() {
        ADConfigDaoImp.init();
        ChatInfoDaoImp.init();
        ChatMsgDaoImp.init();
        CloudFileDaoImp.init();
        DepartmentInfoDaoImp.init();
        EtagDaoImp.init();
        HashDaoImp.init();
        FriendBeanDaoImp.init();
        GroupInfoDaoImp.init();
        GroupMemberDaoImp.init();
        HelperMsgDaoImp.init();
        LocalFileDaoImp.init();
        // HistoryDataManager.reset sits among the DAO inits but has no matching delete step in
        // clearAllData.
        HistoryDataManager.reset();
        OperationRecordDaoImp.init();
        OrgInfoDaoImp.init();
        OrgMembDeptDaoImp.init();
        OrgMemberDaoImp.init();
        PersonInfoDaoImp.init();
        PhoneContactDaoImp.init();
        PhoneContactRelationDaoImp.init();
        PresenceStateDaoImp.init();
        ReliableNoticeDaoImp.init();
        RelNoticeInfoDaoImp.init();
        ServiceConfigDaoImp.init();
        SystemMsgDaoImp.init();
        UserInfoDaoImp.init();
        WorkLineDaoImp.init();
        WorkLineLikeDaoImp.init();
        WorkLineCommentDaoImp.init();
        CircleMessageDaoImp.init();
        InvoiceDaoImp.init();
        OrderItemsDaoImp.init();
        MoosSchoolInfoDaoImp.init();
        MoosClassInfoDaoImp.init();
        MoosMembInfoDaoImp.init();

    }

    /**
     * All deletes share one try block, so the first getInstance that throws stops the sequence.
     * For example, if GroupInfoDaoImp.getInstance throws, GroupMemberDaoImp and every DAO after it
     * keep their rows. The exception is only printed and never reaches the caller.
     */
    public static void clearAllData(Context con) {
        try {
            ADConfigDaoImp.getInstance(con).deleteAll();
            ChatInfoDaoImp.getInstance(con).deleteAll();
            ChatMsgDaoImp.getInstance(con).deleteAll();
            CloudFileDaoImp.getInstance(con).deleteAll();
            DepartmentInfoDaoImp.getInstance(con).deleteAll();
            EtagDaoImp.getInstance(con).deleteAll();
            HashDaoImp.getInstance(con).deleteAll();
            FriendBeanDaoImp.getInstance(con).deleteAll();
            GroupInfoDaoImp.getInstance(con).deleteAll();
            GroupMemberDaoImp.getInstance(con).deleteAll();
            HelperMsgDaoImp.getInstance(con).deleteAll();
            LocalFileDaoImp.getInstance(con).deleteAll();
            OperationRecordDaoImp.getInstance(con).deleteAll();
            OrgInfoDaoImp.getInstance(con).deleteAll();
            OrgMembDeptDaoImp.getInstance(con).deleteAll();
            OrgMemberDaoImp.getInstance(con).deleteAll();
            PersonInfoDaoImp.getInstance(con).deleteAll();
            PhoneContactDaoImp.getInstance(con).deleteAll();
            PhoneContactRelationDaoImp.getInstance(con).deleteAll();
            PresenceStateDaoImp.getInstance(con).deleteAll();
            ReliableNoticeDaoImp.getInstance(con).deleteAll();
            RelNoticeInfoDaoImp.getInstance(con).deleteAll();
            ServiceConfigDaoImp.getInstance(con).deleteAll();
            SystemMsgDaoImp.getInstance(con).deleteAll();
            UserInfoDaoImp.getInstance(con).deleteAll();
            WorkLineDaoImp.getInstance(con).deleteAll();
            WorkLineLikeDaoImp.getInstance(con).deleteAll();
            WorkLineCommentDaoImp.getInstance(con).deleteAll();
            CircleMessageDaoImp.getInstance(con).deleteAll();
            InvoiceDaoImp.getInstance(con).deleteAll();
            OrderItemsDaoImp.getInstance(con).deleteAll();
            MoosSchoolInfoDaoImp.getInstance(con).deleteAll();
            MoosClassInfoDaoImp.getInstance(con).deleteAll();
            MoosMembInfoDaoImp.getInstance(con).deleteAll();
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    /**
     * The session is reset and the chat sender released before ensureConnection runs.
     */
    public static void initConnection() {
        GeneralManager.getInstance().resetSession();
        ChatMessageSender.release();
        // The headline listener removal and group chat release both need this connection object,
        // so ensureConnection must run before them.
        UXMPPTCPConnection con = GeneralManager.getInstance().ensureConnection();
        HeadlineMessageManager.removeListener(con);
        
        GroupChatManager.release(con);
        
        
        // The DAO references held by ChatMsgUtil are reset last, after the connection-bound
        // managers are released.
        ChatMsgUtil.resetDaos();
    }

    
    public static void resetPreferences(Context con) {
        // The org info entry is set to an empty string rather than removed.
        PrefsUtil.putString(con, "jkey_app_cut_orginfo", "",
                "star_prefsname");
        // workline
        PrefsUtil.putInt(con, "jkey_workline_msg_unread", 0,
                "star_prefsname");
        PrefsUtil.putInt(con, "jkey_workline_new_work_msg", 0,
                "star_prefsname");
        // 重置首次登入 app
        PrefsUtil.putBoolean(con, "jkey_frist_login_app", true,
                "star_prefsname");

        // The four anchor keys are reset to the string "0", not to an empty value.
        PrefsUtil.putString(con, "jkey_contact_lastanchor", "0",
                "star_prefsname");
        PrefsUtil.putString(con, "jkey_phone_contact_lastanchor", "0",
                "star_prefsname");
        PrefsUtil.putString(con, "jkey_friendbean_lastanchor", "0",
                "star_prefsname");
        PrefsUtil.putString(con, "jkey_contact_nextanchor", "0",
                "star_prefsname");
    }

    public static void clearSession() {
        // Only orgInfos is null-checked. The other static collections must already exist, or clear
        // throws NullPointerException partway through the reset.
        if (MainApplication.orgInfos != null) {
            MainApplication.orgInfos.clear();
        }
        ContactListFragment.friendBeans.clear();
        GroupListFragment.groupInfos.clear();
        MainApplication.personInfoCache.clear();
        MainApplication.currentPerson = null;
        ContactListFragment.contactBeans.clear();
        // AccountDBManager.init runs in the middle of the cache clearing, so the caches cleared
        // before it are already empty when it runs.
        AccountDBManager.init();
        WorkMessageActivity.worklineMsgBeanList.clear();
        PhoneContactFragment.phoneContacts.clear();
        // Both login flags and the debug flag go back to false, and the login status goes to null.
        LoginHelper.loggedIn = false;
        LoginHelper.profileSynced = false;
        MainApplication.debugMode = false;
        MainApplication.loginStatus = null;
    }
}

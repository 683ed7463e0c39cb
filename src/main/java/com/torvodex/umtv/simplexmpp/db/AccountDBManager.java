/*
 * Manages the per-account DAO database, whose file is named after the current account's profile
 * id; the helper, master and session live in static fields shared by all callers.
 * getAccountDaoSession creates the session lazily and then reuses it. At construction the
 * singleton registers a login listener, so that logout, or a disconnect reported with loginType 1,
 * runs init. init resets every DAO implementation, closes the helper and clears the cached master
 * and session, so the next session request reopens the database for whichever account is then
 * current. clearAllDaoImp separately deletes the rows held by each DAO.
 */
package com.torvodex.umtv.simplexmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.DaoMaster;
import com.torvodex.umtv.simplexmpp.db.gen.account.DaoSession;
import com.torvodex.umtv.simplexmpp.db.impl.ADConfigDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.CircleDBDaoImp;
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
import com.torvodex.umtv.simplexmpp.db.impl.TopicDBDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineCommentDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineLikeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;

/**
 * 账户数据库
 */
public class AccountDBManager {
    private Context context;
    private static AccountDBManager mInstance;

    public static DaoMaster accountDaoMaster;
    /**
     * Cached session for the current account. Once non-null it is returned as is until init clears
     * it, so init must run before the account changes, or the previous account's database stays in
     * use.
     */
    public static DaoSession accountDaoSession;
    /**
     * Shared by every getDaoMaster call; it is created with the first database name requested and
     * reused for any later name until init closes it.
     */
    private static DaoMaster.DevOpenHelper openHelper;

    private AccountDBManager(Context context) {
        this.context = context;
        // Registered only once, because the constructor runs only for the first newInstance call.
        LoginManager.getInstance().addLoginStatusListeners(new LoginManager.LoginStatusListener() {

            @Override
            public void onLogout(String reason) {
                init();
            }

            @Override
            public void onLoginSuccess(int loginType) {
            }

            @Override
            public void onLoginFailed(LoginManager.LoginError loginError, String reason) {
            }

            @Override
            public void onDisconnect(int loginType) {
                // Only loginType 1 resets the database state on disconnect; other types keep the
                // open session.
                if(loginType == 1){
                    init();
                }
            }

            @Override
            public void onConnected() {

            }
        });
    }

    /**
     * The first caller's context is kept; later arguments are ignored once the instance exists.
     */
    public synchronized static AccountDBManager newInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountDBManager(context);
        }
        return mInstance;
    }

    /**
     * DAO implementations are reset first, then the helper is closed and the statics are nulled,
     * so the next getAccountDaoSession builds a fresh helper, master and session.
     */
    public static void init() {
        initAllDaoImp();
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        accountDaoMaster = null;
        accountDaoSession = null;
    }



    /**
     * Calls the static init of each DAO implementation; this runs from init on logout and on
     * disconnects with loginType 1.
     */
    public static void initAllDaoImp() {
        ADConfigDaoImp.init();
        ChatInfoDaoImp.init();
        ChatMsgDaoImp.init();
        CircleMessageDaoImp.init();
        CloudFileDaoImp.init();
        DepartmentInfoDaoImp.init();
        EtagDaoImp.init();
        HashDaoImp.init();
        FriendBeanDaoImp.init();
        GroupInfoDaoImp.init();
        GroupMemberDaoImp.init();
        HelperMsgDaoImp.init();
        InvoiceDaoImp.init();
        LocalFileDaoImp.init();
        MoosSchoolInfoDaoImp.init();
        MoosClassInfoDaoImp.init();
        MoosMembInfoDaoImp.init();

        OperationRecordDaoImp.init();
        OrderItemsDaoImp.init();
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
        TopicDBDaoImp.init();
        CircleDBDaoImp.init();
    }

    /**
     * Deletes all rows through each DAO singleton. If getInstance throws the login or account
     * exception, it is only printed and every delete after that call is skipped, so the clear can
     * stop part-way.
     */
    public static void clearAllDaoImp(Context context) {
        try {
            ADConfigDaoImp.getInstance(context).deleteAll();
            ChatInfoDaoImp.getInstance(context).deleteAll();
            ChatMsgDaoImp.getInstance(context).deleteAll();
            CloudFileDaoImp.getInstance(context).deleteAll();
            DepartmentInfoDaoImp.getInstance(context).deleteAll();
            EtagDaoImp.getInstance(context).deleteAll();
            FriendBeanDaoImp.getInstance(context).deleteAll();
            GroupInfoDaoImp.getInstance(context).deleteAll();
            GroupMemberDaoImp.getInstance(context).deleteAll();
            HelperMsgDaoImp.getInstance(context).deleteAll();
            LocalFileDaoImp.getInstance(context).deleteAll();
            OperationRecordDaoImp.getInstance(context).deleteAll();

            OrgInfoDaoImp.getInstance(context).deleteAll();
            OrgMembDeptDaoImp.getInstance(context).deleteAll();
            OrgMemberDaoImp.getInstance(context).deleteAll();
            PersonInfoDaoImp.getInstance(context).deleteAll();
            PhoneContactDaoImp.getInstance(context).deleteAll();

            PhoneContactRelationDaoImp.getInstance(context).deleteAll();
            PresenceStateDaoImp.getInstance(context).deleteAll();
            ReliableNoticeDaoImp.getInstance(context).deleteAll();
            RelNoticeInfoDaoImp.getInstance(context).deleteAll();
            ServiceConfigDaoImp.getInstance(context).deleteAll();
            SystemMsgDaoImp.getInstance(context).deleteAll();
            UserInfoDaoImp.getInstance(context).deleteAll();
            WorkLineDaoImp.getInstance(context).deleteAll();
            WorkLineLikeDaoImp.getInstance(context).deleteAll();
            WorkLineCommentDaoImp.getInstance(context).deleteAll();
            CircleMessageDaoImp.getInstance(context).deleteAll();
            InvoiceDaoImp.getInstance(context).deleteAll();
            OrderItemsDaoImp.getInstance(context).deleteAll();
            MoosSchoolInfoDaoImp.getInstance(context).deleteAll();
            MoosClassInfoDaoImp.getInstance(context).deleteAll();
            MoosMembInfoDaoImp.getInstance(context).deleteAll();

        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }


    /**
     * daoMaster is passed by value, so a master created here reaches the caller only through the
     * return value. A helper is created only if none exists, so DB_NAME has no effect while a
     * helper is already open.
     */
    private synchronized DaoMaster getDaoMaster(Context context, String DB_NAME, DaoMaster daoMaster) {
        if (daoMaster == null) {
            if (openHelper == null) {
                openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            }
            SQLiteDatabase db = openHelper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
        }
        return daoMaster;
    }

    /**
     * Returns the given session if it is set; otherwise it obtains a master if needed and opens a
     * new session from it. The caller must store the result, because the parameters are local
     * copies.
     */
    private synchronized DaoSession getDaoSession(Context context, DaoMaster daomaster, DaoSession daoSession, String dbName) {
        if (daoSession == null) {
            if (daomaster == null) {
                daomaster = getDaoMaster(context, dbName, daomaster);
            }
            if (daomaster != null) {
                daoSession = daomaster.newSession();
            }
        }
        return daoSession;
    }

    /**
     * Uses the current account's profile id as the database name, so each account gets its own
     * database file. The declared exceptions can only come from the account lookup, and only the
     * session is written back to a static field.
     */
    public synchronized DaoSession getAccountDaoSession(Context context) throws UnloginException,AccountException{
        AccountInfo account = AccountInfoDaoImpl.getInstance(context).getCurrentAccount();
        String dbName = account.getProfileId();
        accountDaoSession = getDaoSession(context, accountDaoMaster, accountDaoSession, dbName);
        return accountDaoSession;
    }

}

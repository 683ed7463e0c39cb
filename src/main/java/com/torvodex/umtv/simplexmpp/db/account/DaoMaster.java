/*
 * Ties the account database's DAOs together under schema version 1. The static createAllTables and
 * dropAllTables run each listed DAO's DDL in one fixed order. The constructor registers the same
 * DAO classes, so newSession can hand their configurations to a DaoSession. OpenHelper creates
 * every table when the database file is first created. DevOpenHelper handles a version change by
 * dropping all tables and creating them again, which deletes all stored rows. A DAO added to the
 * schema must be added to the create list, the drop list and the registration list, or it will
 * lack a table or a session configuration.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvodex.umtv.simplexmpp.db.common.AccountDetailDao;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfoDao;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the superclass and to every OpenHelper constructor. Raising it makes an existing
     * database go through onUpgrade, and with DevOpenHelper that drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The flag is passed unchanged to each DAO. No transaction wraps these calls here, so if
        // one CREATE fails, the tables created before it remain.
        ADConfigDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        ChatMsgDao.createTable(db, ifNotExists);
        CircleDBDao.createTable(db, ifNotExists);
        CircleMessageDao.createTable(db, ifNotExists);
        CloudFileDao.createTable(db, ifNotExists);
        DepartmentInfoDao.createTable(db, ifNotExists);
        EtagDao.createTable(db, ifNotExists);
        FriendBeanDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        HashDao.createTable(db, ifNotExists);
        HelperMsgDao.createTable(db, ifNotExists);
        InvoiceDao.createTable(db, ifNotExists);
        LocalFileDao.createTable(db, ifNotExists);
        MoosClassInfoDao.createTable(db, ifNotExists);
        MoosMemberInfoDao.createTable(db, ifNotExists);
        MoosSchoolInfoDao.createTable(db, ifNotExists);
        OperationRecordDao.createTable(db, ifNotExists);
        OrderItemsDao.createTable(db, ifNotExists);
        OrgInfoDao.createTable(db, ifNotExists);
        OrgMembDeptDao.createTable(db, ifNotExists);
        OrgMemberDao.createTable(db, ifNotExists);
        PersonInfoDao.createTable(db, ifNotExists);
        PhoneContactDao.createTable(db, ifNotExists);
        PhoneContactRelationDao.createTable(db, ifNotExists);
        PresenceStateDao.createTable(db, ifNotExists);
        ReliableNoticeDao.createTable(db, ifNotExists);
        ReliableNoticeInfoDao.createTable(db, ifNotExists);
        ServiceConfigDao.createTable(db, ifNotExists);
        ServiceMsgDao.createTable(db, ifNotExists);
        SystemMsgDao.createTable(db, ifNotExists);
        TopicDBDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        ValidCodeEntityDao.createTable(db, ifNotExists);
        WorkLineDao.createTable(db, ifNotExists);
        WorkLineCommentDao.createTable(db, ifNotExists);
        WorkLineDetailDao.createTable(db, ifNotExists);
        WorkLineLikeDao.createTable(db, ifNotExists);
        // These two DAOs are imported from the common package, but their tables are created in
        // this same database alongside the account tables.
        AccountDetailDao.createTable(db, ifNotExists);
        AccountInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Runs the same DAOs in the same order as createAllTables. With ifExists true, tables that
        // are already missing are skipped instead of raising an error.
        ADConfigDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        ChatMsgDao.dropTable(db, ifExists);
        CircleDBDao.dropTable(db, ifExists);
        CircleMessageDao.dropTable(db, ifExists);
        CloudFileDao.dropTable(db, ifExists);
        DepartmentInfoDao.dropTable(db, ifExists);
        EtagDao.dropTable(db, ifExists);
        FriendBeanDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        HashDao.dropTable(db, ifExists);
        HelperMsgDao.dropTable(db, ifExists);
        InvoiceDao.dropTable(db, ifExists);
        LocalFileDao.dropTable(db, ifExists);
        MoosClassInfoDao.dropTable(db, ifExists);
        MoosMemberInfoDao.dropTable(db, ifExists);
        MoosSchoolInfoDao.dropTable(db, ifExists);
        OperationRecordDao.dropTable(db, ifExists);
        OrderItemsDao.dropTable(db, ifExists);
        OrgInfoDao.dropTable(db, ifExists);
        OrgMembDeptDao.dropTable(db, ifExists);
        OrgMemberDao.dropTable(db, ifExists);
        PersonInfoDao.dropTable(db, ifExists);
        PhoneContactDao.dropTable(db, ifExists);
        PhoneContactRelationDao.dropTable(db, ifExists);
        PresenceStateDao.dropTable(db, ifExists);
        ReliableNoticeDao.dropTable(db, ifExists);
        ReliableNoticeInfoDao.dropTable(db, ifExists);
        ServiceConfigDao.dropTable(db, ifExists);
        ServiceMsgDao.dropTable(db, ifExists);
        SystemMsgDao.dropTable(db, ifExists);
        TopicDBDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        ValidCodeEntityDao.dropTable(db, ifExists);
        WorkLineDao.dropTable(db, ifExists);
        WorkLineCommentDao.dropTable(db, ifExists);
        WorkLineDetailDao.dropTable(db, ifExists);
        WorkLineLikeDao.dropTable(db, ifExists);
        AccountDetailDao.dropTable(db, ifExists);
        AccountInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file. A new file runs onCreate, and a file stored at
        // a lower version runs the drop-and-recreate upgrade.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the Android database in greenDAO's StandardDatabase adapter and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // The superclass keeps db and the version. Each registerDaoClass call adds a DaoConfig to
        // daoConfigMap, which both newSession methods pass on. A DAO left out here has no
        // configuration in any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ADConfigDao.class);
        registerDaoClass(ChatInfoDao.class);
        registerDaoClass(ChatMsgDao.class);
        registerDaoClass(CircleDBDao.class);
        registerDaoClass(CircleMessageDao.class);
        registerDaoClass(CloudFileDao.class);
        registerDaoClass(DepartmentInfoDao.class);
        registerDaoClass(EtagDao.class);
        registerDaoClass(FriendBeanDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(HashDao.class);
        registerDaoClass(HelperMsgDao.class);
        registerDaoClass(InvoiceDao.class);
        registerDaoClass(LocalFileDao.class);
        registerDaoClass(MoosClassInfoDao.class);
        registerDaoClass(MoosMemberInfoDao.class);
        registerDaoClass(MoosSchoolInfoDao.class);
        registerDaoClass(OperationRecordDao.class);
        registerDaoClass(OrderItemsDao.class);
        registerDaoClass(OrgInfoDao.class);
        registerDaoClass(OrgMembDeptDao.class);
        registerDaoClass(OrgMemberDao.class);
        registerDaoClass(PersonInfoDao.class);
        registerDaoClass(PhoneContactDao.class);
        registerDaoClass(PhoneContactRelationDao.class);
        registerDaoClass(PresenceStateDao.class);
        registerDaoClass(ReliableNoticeDao.class);
        registerDaoClass(ReliableNoticeInfoDao.class);
        registerDaoClass(ServiceConfigDao.class);
        registerDaoClass(ServiceMsgDao.class);
        registerDaoClass(SystemMsgDao.class);
        registerDaoClass(TopicDBDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(ValidCodeEntityDao.class);
        registerDaoClass(WorkLineDao.class);
        registerDaoClass(WorkLineCommentDao.class);
        registerDaoClass(WorkLineDetailDao.class);
        registerDaoClass(WorkLineLikeDao.class);
        registerDaoClass(AccountDetailDao.class);
        registerDaoClass(AccountInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session identity scope means that, within one session, loading the same key
        // returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None so nothing
        // is cached between loads.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(org.greenrobot.greendao.database.Database, boolean)} in {@link #onCreate(org.greenrobot.greendao.database.Database)} 
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Passing SCHEMA_VERSION lets the Android open helper compare it with the version stored
         * in the file to decide between onCreate and onUpgrade.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate only runs for a fresh database, so an existing table
            // here shows up as an error instead of being silently skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables absent from the old schema. Every row in every listed
            // table is lost at this point.
            dropAllTables(db, true);
            // Recreates all tables at the new schema, so the database ends up empty but with the
            // current table layout.
            onCreate(db);
        }
    }

}

/*
 * Ties together every DAO of the account database under schema version 40: it creates or drops all
 * of their tables, registers each DAO class so its configuration lands in daoConfigMap, and hands
 * that map to each new DaoSession. OpenHelper creates the tables when a database file is first
 * opened; DevOpenHelper additionally handles a version change by dropping and recreating
 * everything. newDevSession chains these steps: open through DevOpenHelper, wrap the writable
 * database in a DaoMaster, then open a session. Adding an entity means adding its DAO to
 * createAllTables, dropAllTables and the constructor's registrations.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 40): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; raising it makes an existing database with a
     * lower stored version go through onUpgrade on the next open.
     */
    public static final int SCHEMA_VERSION = 40;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Tables are created one after another with no wrapping transaction here, so if one CREATE
        // fails, the tables before it remain.
        ADConfigDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        ChatMsgDao.createTable(db, ifNotExists);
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
        UserInfoDao.createTable(db, ifNotExists);
        ValidCodeEntityDao.createTable(db, ifNotExists);
        WorkLineDao.createTable(db, ifNotExists);
        WorkLineCommentDao.createTable(db, ifNotExists);
        WorkLineDetailDao.createTable(db, ifNotExists);
        WorkLineLikeDao.createTable(db, ifNotExists);
        CircleDBDao.createTable(db, ifNotExists);
        TopicDBDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, a table absent from the current file is skipped instead of raising
        // an error, which is how DevOpenHelper calls this.
        ADConfigDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        ChatMsgDao.dropTable(db, ifExists);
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
        UserInfoDao.dropTable(db, ifExists);
        ValidCodeEntityDao.dropTable(db, ifExists);
        WorkLineDao.dropTable(db, ifExists);
        WorkLineCommentDao.dropTable(db, ifExists);
        WorkLineDetailDao.dropTable(db, ifExists);
        WorkLineLikeDao.dropTable(db, ifExists);
        CircleDBDao.dropTable(db, ifExists);
        TopicDBDao.dropTable(db, ifExists);
    }

    /**
     * 通过 DevOpenHelper 打开数据库并创建 DaoSession。
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, which runs onCreate for a new database or
        // onUpgrade for an older version before the session is built.
        final OpenHelper helper = new DevOpenHelper(context, name);
        final org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    /**
     * Wraps a plain Android database in greenDAO's Database interface and delegates to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // The superclass keeps db and the schema version; the registrations that follow fill
        // daoConfigMap, which newSession depends on, so a DAO left out here has no configuration
        // in any session.
        super(db, SCHEMA_VERSION);
        // Registration order does not depend on table creation order; each call records one DAO's
        // configuration for later sessions.
        registerDaoClass(ADConfigDao.class);
        registerDaoClass(ChatInfoDao.class);
        registerDaoClass(ChatMsgDao.class);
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
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(ValidCodeEntityDao.class);
        registerDaoClass(WorkLineDao.class);
        registerDaoClass(WorkLineCommentDao.class);
        registerDaoClass(WorkLineDetailDao.class);
        registerDaoClass(WorkLineLikeDao.class);
        registerDaoClass(CircleDBDao.class);
        registerDaoClass(TopicDBDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope caches loaded entities by key within that session, so loading the
        // same key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example one with no caching, while
        // sharing the same configurations and database.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 在schema版本发生变化时删除数据库的所有表，仅适用于开发，因为这将丢失所有数据。
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            // The log line makes the data wipe visible, since the version numbers themselves are
            // not otherwise checked here.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped regardless of which version the data came from, so all stored
            // rows are lost on any version change.
            dropAllTables(db, true);
            // Recreation reuses onCreate, which creates without IF NOT EXISTS; this works only
            // because every table was just dropped.
            onCreate(db);
        }
    }

    /**
     * Convenience class to derive your own database Helper
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Registers SCHEMA_VERSION with the underlying helper, which compares it with the
            // file's stored version to decide between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Called only for a database with no tables yet, so ifNotExists is false and an
            // unexpected existing table makes creation fail rather than being silently kept.
            createAllTables(db, false);
        }
    }
}

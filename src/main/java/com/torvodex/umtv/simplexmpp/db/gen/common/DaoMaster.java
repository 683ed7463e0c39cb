/*
 * Declares the greenDAO schema for version 30, with tables for AccountInfo and AccountDetail, and
 * creates or drops both tables and hands out DaoSessions bound to one database. The DaoMaster
 * constructor registers both DAO classes so their configs land in daoConfigMap. Each newSession
 * call passes that map to a new DaoSession. OpenHelper creates the tables when a database is first
 * opened. DevOpenHelper handles any version change by dropping and recreating every table, so
 * stored rows do not survive an upgrade.
 */
package com.torvodex.umtv.simplexmpp.db.gen.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The constructors and both OpenHelper constructors pass the literal 30 rather than this
     * constant, so a schema change has to update all of them together.
     */
    public static final int SCHEMA_VERSION = 30;

    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountInfoDao.createTable(db, ifNotExists);
        AccountDetailDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AccountInfoDao.dropTable(db, ifExists);
        AccountDetailDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Asking DevOpenHelper for a writable database runs onCreate or onUpgrade first if needed,
        // so the session is built on tables matching version 30.
        Database db = (new DaoMaster.DevOpenHelper(context, name)).getWritableDb();
        return (new DaoMaster(db)).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Registering a DAO class adds its config to daoConfigMap, and DaoSession looks up exactly
        // these two classes there.
        super(db, 30);
        this.registerDaoClass(AccountInfoDao.class);
        this.registerDaoClass(AccountDetailDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope caches loaded entities per session, so loading the same row
        // twice in one session yields the same object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table which is already missing does not fail the drop
            // before onCreate rebuilds everything.
            DaoMaster.dropAllTables(db, true);
            this.onCreate(db);
        }
    }

    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 30);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 30);
        }

        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 30");
            // ifNotExists is false because onCreate runs only for a database that has no tables
            // yet.
            DaoMaster.createAllTables(db, false);
        }
    }
}

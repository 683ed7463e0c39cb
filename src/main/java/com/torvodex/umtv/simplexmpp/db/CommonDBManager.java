/*
 * Singleton holding the app-wide common_data database, which does not depend on the logged-in
 * account. The helper is opened in the constructor and recreated on demand if it is null. The
 * master and session are built lazily from the writable database and cached for the life of the
 * instance. getCommonDaoMaster is a separate static helper that opens any named database and
 * caches nothing.
 */
package com.torvodex.umtv.simplexmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvodex.umtv.simplexmpp.db.gen.common.DaoMaster;
import com.torvodex.umtv.simplexmpp.db.gen.common.DaoSession;

public class CommonDBManager {

    private static CommonDBManager mInstance;

    private DaoMaster commonDaoMaster;
    private DaoSession commonDaoSession;

    private Context context;
    private DaoMaster.DevOpenHelper openHelper;
    private static final String DB_COMMON_DATA = "common_data";

    private CommonDBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, DB_COMMON_DATA, null);
    }

    public synchronized static CommonDBManager newInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommonDBManager(context);
        }
        return mInstance;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if(openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, DB_COMMON_DATA, null);
        }
        return openHelper.getReadableDatabase();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if(openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, DB_COMMON_DATA, null);
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * The master and session are each created once, on the writable database, and reused on later
     * calls.
     */
    public synchronized DaoSession getCommonDaoSession(Context context) {
        if (commonDaoSession == null) {
            if (commonDaoMaster == null) {
                commonDaoMaster = new DaoMaster(getWritableDatabase());
            }
            commonDaoSession = commonDaoMaster.newSession();
        }
        return commonDaoSession;
    }

    /**
     * Returns the given master untouched when it is non-null; otherwise it opens a new helper on
     * every call, so callers must keep the result to avoid reopening the database.
     */
    public static synchronized DaoMaster getCommonDaoMaster(Context context, String DB_NAME, DaoMaster daoMaster) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
        }
        return daoMaster;
    }

}

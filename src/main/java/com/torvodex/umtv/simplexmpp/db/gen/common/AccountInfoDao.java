/*
 * Maps AccountInfo objects to rows of ACCOUNT_INFO through greenDAO's AbstractDao. Each row has an
 * autoincrement id, five nullable text columns and three boolean flags. The flags are stored in
 * NOT NULL INTEGER columns: bindValues writes true as 1 and false as 0, and readEntity turns any
 * nonzero value back into true. Inserting an entity whose id is null lets SQLite pick the id,
 * which updateKeyAfterInsert writes into the entity. Columns keep the Properties ordinal order in
 * createTable, both bindValues overloads and both readEntity methods.
 */
package com.torvodex.umtv.simplexmpp.db.gen.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "ACCOUNT_INFO".
*/
public class AccountInfoDao extends AbstractDao<AccountInfo, Long> {

    /**
     * Also repeated as a literal in createTable and dropTable, so keep all three in step.
     */
    public static final String TABLENAME = "ACCOUNT_INFO";

    /**
     * Properties of entity AccountInfo, mapped to their column names.
    */
    public static class Properties {
        /**
         * Id is the only property flagged as a primary key. The other columns follow at ordinals 1
         * to 8, and each ordinal is both the cursor position after offset and one less than the
         * bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property AuthInfo = new Property(2, String.class, "authInfo", false, "AUTH_INFO");
        public final static Property LoginType = new Property(3, String.class, "loginType", false, "LOGIN_TYPE");
        public final static Property Jid = new Property(4, String.class, "jid", false, "JID");
        public final static Property ProfileId = new Property(5, String.class, "profileId", false, "PROFILE_ID");
        /**
         * The boolean properties use boolean.class, and createTable stores them in INTEGER columns
         * because SQLite has no separate boolean type.
         */
        public final static Property IsCurrentAccount = new Property(6, boolean.class, "isCurrentAccount", false, "IS_CURRENT_ACCOUNT");
        public final static Property IsRecent = new Property(7, boolean.class, "isRecent", false, "IS_RECENT");
        public final static Property IsFirstLogin = new Property(8, boolean.class, "isFirstLogin", false, "IS_FIRST_LOGIN");
    }


    public AccountInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three flag columns are NOT NULL because the primitive booleans always carry a value.
        // _id as INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite supply ids that are not reused
        // after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"AUTH_INFO\" TEXT," + // 2: authInfo
                "\"LOGIN_TYPE\" TEXT," + // 3: loginType
                "\"JID\" TEXT," + // 4: jid
                "\"PROFILE_ID\" TEXT," + // 5: profileId
                "\"IS_CURRENT_ACCOUNT\" INTEGER NOT NULL ," + // 6: isCurrentAccount
                "\"IS_RECENT\" INTEGER NOT NULL ," + // 7: isRecent
                "\"IS_FIRST_LOGIN\" INTEGER NOT NULL );"); // 8: isFirstLogin
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountInfo entity) {
        // Clearing the bindings makes every column skipped below NULL rather than a value left
        // over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite assigns the next id.
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            // Each text field is bound only when non-null; a null field ends up as SQL NULL and
            // reads back as null.
            stmt.bindString(2, userName);
        }
 
        String authInfo = entity.getAuthInfo();
        if (authInfo != null) {
            stmt.bindString(3, authInfo);
        }
 
        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(4, loginType);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(5, jid);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(6, profileId);
        }
        // The flags go to parameters 7 to 9 as 1 for true and 0 for false. For example, a current,
        // non-recent, first-login account is bound as 1, 0, 1.
        stmt.bindLong(7, entity.getIsCurrentAccount() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsRecent() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsFirstLogin() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        // Same bindings as the DatabaseStatement overload on the platform statement type; a change
        // to one overload must be made in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String authInfo = entity.getAuthInfo();
        if (authInfo != null) {
            stmt.bindString(3, authInfo);
        }
 
        String loginType = entity.getLoginType();
        if (loginType != null) {
            stmt.bindString(4, loginType);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(5, jid);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(6, profileId);
        }
        stmt.bindLong(7, entity.getIsCurrentAccount() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsRecent() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsFirstLogin() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AccountInfo readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked, while the flags at offset + 6 to offset + 8 are read as
        // shorts and compared with 0. A stored 1 becomes true, 0 becomes false, and any other
        // nonzero value such as 2 is also true.
        AccountInfo entity = new AccountInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // authInfo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profileId
            cursor.getShort(offset + 6) != 0, // isCurrentAccount
            cursor.getShort(offset + 7) != 0, // isRecent
            cursor.getShort(offset + 8) != 0 // isFirstLogin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // Refreshes an existing instance in place, using the same positions and conversions as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProfileId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value is taken as true, matching the constructor path.
        entity.setIsCurrentAccount(cursor.getShort(offset + 6) != 0);
        entity.setIsRecent(cursor.getShort(offset + 7) != 0);
        entity.setIsFirstLogin(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // rowId is the id SQLite assigned. Storing it in the entity makes later getKey and hasKey
        // calls see the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AccountInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AccountInfo entity) {
        // Must not be given a null entity; returns true once an id has been set or assigned by an
        // insert.
        return entity.getId() != null;
    }
    
    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true, marking entities of this type as updatable for the base class.
        return true;
    }
    
}

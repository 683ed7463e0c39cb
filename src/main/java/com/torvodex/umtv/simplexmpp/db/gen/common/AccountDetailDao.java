/*
 * Maps AccountDetail objects (id, profile id, head icon URL, sex, name, phone) to rows of
 * ACCOUNT_DETAIL through greenDAO's AbstractDao. Inserting an entity whose id is null lets SQLite
 * assign the id, which updateKeyAfterInsert then stores back into the entity. Sex is the only
 * primitive field, so its column is NOT NULL, is always bound and is read without a null check.
 * Column order follows the Properties ordinals in createTable, both bindValues overloads and both
 * readEntity methods.
 */
package com.torvodex.umtv.simplexmpp.db.gen.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "ACCOUNT_DETAIL".
*/
public class AccountDetailDao extends AbstractDao<AccountDetail, Long> {

    /**
     * Also written literally in createTable and dropTable, so all three must change together.
     */
    public static final String TABLENAME = "ACCOUNT_DETAIL";

    /**
     * Properties of entity AccountDetail, mapped to their column names.
    */
    public static class Properties {
        /**
         * The primary key flag is true only for Id. Its column is called _id, so the other five
         * columns take ordinals 1 to 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, String.class, "profileId", false, "PROFILE_ID");
        public final static Property HeadIconUrl = new Property(2, String.class, "headIconUrl", false, "HEAD_ICON_URL");
        /**
         * Sex is an int, so it has no null state and maps to a NOT NULL column.
         */
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
    }


    public AccountDetailDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a NULL id on insert receives a new,
        // never-reused rowid. IF NOT EXISTS is prepended only when ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROFILE_ID\" TEXT," + // 1: profileId
                "\"HEAD_ICON_URL\" TEXT," + // 2: headIconUrl
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"NAME\" TEXT," + // 4: name
                "\"PHONE\" TEXT);"); // 5: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountDetail entity) {
        // Clears leftover bindings from a reused statement so that every value skipped below is
        // written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding only a non-null id keeps parameter 1 NULL for new entities, and SQLite then
            // assigns the key.
            stmt.bindLong(1, id);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(2, profileId);
        }
 
        String headIconUrl = entity.getHeadIconUrl();
        if (headIconUrl != null) {
            stmt.bindString(3, headIconUrl);
        }
        // Parameter 4 is ordinal 3. Sex is bound with no null check because the int always has a
        // value and the column requires one.
        stmt.bindLong(4, entity.getSex());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountDetail entity) {
        // Same sequence as the DatabaseStatement overload on the platform statement type; the two
        // must not drift apart.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindString(2, profileId);
        }
 
        String headIconUrl = entity.getHeadIconUrl();
        if (headIconUrl != null) {
            stmt.bindString(3, headIconUrl);
        }
        stmt.bindLong(4, entity.getSex());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, which lets the base class find the id without building the
        // whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AccountDetail readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 5 in ordinal order to match the constructor's
        // parameter order. Sex skips the isNull check because its column is NOT NULL.
        AccountDetail entity = new AccountDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // profileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headIconUrl
            cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // phone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccountDetail entity, int offset) {
        // Refills an existing object field by field with the same positions and NULL handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull check here because SEX is declared NOT NULL.
        entity.setSex(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AccountDetail entity, long rowId) {
        // Stores the database-assigned rowId in the entity and returns it as the key. For example,
        // a first insert into an empty table gives rowId 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AccountDetail entity) {
        // Returns null for a null entity, and also for an entity whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AccountDetail entity) {
        // The entity itself must not be null; the result is true once an id is present.
        return entity.getId() != null;
    }
    
    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true, marking entities of this type as updatable for the base class.
        return true;
    }
    
}

/*
 * Maps PhoneContactRelation objects to rows of the PHONE_CONTACT_RELATION table for greenDAO. The
 * ordinals in Properties fix the column order used by createTable, by both bindValues overloads
 * (parameter ordinal + 1) and by both readEntity methods (cursor index offset + ordinal). String
 * fields are nullable and written only when set. The three int fields are NOT NULL and always
 * written. SQLite assigns the Long id on insert, and updateKeyAfterInsert stores it back on the
 * entity.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "PHONE_CONTACT_RELATION".
 */
public class PhoneContactRelationDao extends AbstractDao<PhoneContactRelation, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "PHONE_CONTACT_RELATION";

    /**
     * Properties of entity PhoneContactRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 match the column positions in createTable; only Id is the primary key,
         * stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property NameSortKey1 = new Property(3, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(4, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property ShowMobile = new Property(6, String.class, "showMobile", false, "SHOW_MOBILE");
        public final static Property Sex = new Property(7, int.class, "sex", false, "SEX");
        /**
         * ProfileID is a String here, kept in a nullable TEXT column, so a missing value reads
         * back as null rather than as a number.
         */
        public final static Property ProfileID = new Property(8, String.class, "profileID", false, "PROFILE_ID");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Relation = new Property(10, int.class, "relation", false, "RELATION");
    };


    /**
     * Creates the DAO without a session; config carries the table metadata.
     */
    public PhoneContactRelationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor, used when the DAO belongs to a DaoSession.
     */
    public PhoneContactRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call succeed when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted. Only SEX, TYPE and RELATION are NOT NULL, matching the three primitive
        // int properties.
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_CONTACT_RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"NAME_SORT_KEY1\" TEXT," + // 3: nameSortKey1
                "\"NAME_SORT_KEY2\" TEXT," + // 4: nameSortKey2
                "\"MOBILE\" TEXT," + // 5: mobile
                "\"SHOW_MOBILE\" TEXT," + // 6: showMobile
                "\"SEX\" INTEGER NOT NULL ," + // 7: sex
                "\"PROFILE_ID\" TEXT," + // 8: profileID
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"RELATION\" INTEGER NOT NULL );"); // 10: relation
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_CONTACT_RELATION\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reusable statement with the entity's fields at 1-based parameter index ordinal + 1.
     * It must mirror the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneContactRelation entity) {
        // Clearing resets every parameter to NULL, so a skipped null field does not inherit the
        // previous entity's value.
        stmt.clearBindings();
 
        // With a null id, parameter 1 stays NULL and SQLite generates the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(4, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(5, nameSortKey2);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String showMobile = entity.getShowMobile();
        if (showMobile != null) {
            stmt.bindString(7, showMobile);
        }
        // sex, ordinal 7, is always bound at index 8 because its column is NOT NULL.
        stmt.bindLong(8, entity.getSex());
 
        String profileID = entity.getProfileID();
        if (profileID != null) {
            stmt.bindString(9, profileID);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getRelation());
    }

    /**
     * Applies the same mapping to a raw Android SQLiteStatement. greenDAO may use either overload,
     * so edit both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneContactRelation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(4, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(5, nameSortKey2);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        String showMobile = entity.getShowMobile();
        if (showMobile != null) {
            stmt.bindString(7, showMobile);
        }
        stmt.bindLong(8, entity.getSex());
 
        String profileID = entity.getProfileID();
        if (profileID != null) {
            stmt.bindString(9, profileID);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getRelation());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL first column gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public PhoneContactRelation readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 10 in constructor order. For example, with offset
        // 0, profileID comes from index 8 and may be null, while relation comes from index 10 and
        // is read straight as an int.
        PhoneContactRelation entity = new PhoneContactRelation(
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameSortKey1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nameSortKey2
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // showMobile
            cursor.getInt(offset + 7), // sex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // profileID
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10) // relation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhoneContactRelation entity, int offset) {
        // Overwrites every field of an existing entity, id included, using the same index mapping
        // as the constructor-based variant.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameSortKey1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameSortKey2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShowMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.getInt(offset + 7));
        entity.setProfileID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setRelation(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PhoneContactRelation entity, long rowId) {
        // Stores the rowid SQLite generated for the insert as the entity's id and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhoneContactRelation entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PhoneContactRelation entity) {
        // Expects a non-null entity; false means the entity has no id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so greenDAO may write the generated key back into the entity after an
        // insert.
        return true;
    }
    
}

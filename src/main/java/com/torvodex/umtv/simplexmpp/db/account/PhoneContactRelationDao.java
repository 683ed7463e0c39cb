/*
 * Maps PhoneContactRelation objects to rows of the PHONE_CONTACT_RELATION SQLite table for the
 * greenDAO base class. Each field's ordinal in Properties is also its column position in
 * createTable, its bind slot minus one in bindValues and its cursor offset in readEntity, so all
 * four places must stay aligned. The base class calls bindValues to fill insert or update
 * statements, readEntity and readKey to turn query rows back into objects, and
 * updateKeyAfterInsert to copy the new row id into the entity. Null object fields are left unbound
 * and so stored as SQL NULL, while the int fields map to NOT NULL columns.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PHONE_CONTACT_RELATION".
 */
public class PhoneContactRelationDao extends AbstractDao<PhoneContactRelation, Long> {

    /**
     * Same name as the literal in createTable and dropTable, so a rename has to change all three.
     */
    public static final String TABLENAME = "PHONE_CONTACT_RELATION";

    /**
     * Properties of entity PhoneContactRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id; ordinals 0 to 10 must match the
         * column order in createTable and the offsets read in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property NameSortKey1 = new Property(3, String.class, "nameSortKey1", false, "NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(4, String.class, "nameSortKey2", false, "NAME_SORT_KEY2");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property ShowMobile = new Property(6, String.class, "showMobile", false, "SHOW_MOBILE");
        /**
         * The primitive int fields sex, type and relation use NOT NULL columns and are bound on
         * every write, so those columns never hold NULL from this DAO.
         */
        public final static Property Sex = new Property(7, int.class, "sex", false, "SEX");
        public final static Property ProfileID = new Property(8, String.class, "profileID", false, "PROFILE_ID");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Relation = new Property(10, int.class, "relation", false, "RELATION");
    };


    public PhoneContactRelationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class together with the config.
     */
    public PhoneContactRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS
        // "PHONE_CONTACT_RELATION" (...), so running it against an existing schema does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows; each column's position
        // here must equal its Properties ordinal.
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
        // With ifExists false, dropping a table that is not there makes execSQL throw an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_CONTACT_RELATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneContactRelation entity) {
        // The statement is reused across entities and a null field skips its bind, so without this
        // clear the slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, so slot = ordinal + 1; a null id leaves slot 1 NULL, which
            // lets SQLite pick the next row id on insert.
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
        // sex is a primitive int, so it is bound unconditionally, widened to long.
        stmt.bindLong(8, entity.getSex());
 
        String profileID = entity.getProfileID();
        if (profileID != null) {
            stmt.bindString(9, profileID);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getRelation());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneContactRelation entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // both overloads must be changed together.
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
        // offset is where this entity's columns begin in the cursor row, e.g. 0 for a plain
        // single-table query; the key comes from offset + 0, and null is returned when _id is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PhoneContactRelation readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the all-fields constructor, whose argument order must
        // follow the ordinals; nullable columns are tested with isNull first so SQL NULL becomes
        // Java null.
        PhoneContactRelation entity = new PhoneContactRelation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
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
     
    @Override
    public void readEntity(Cursor cursor, PhoneContactRelation entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameSortKey1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameSortKey2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShowMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NOT NULL int columns are read directly, without a null check.
        entity.setSex(cursor.getInt(offset + 7));
        entity.setProfileID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setRelation(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PhoneContactRelation entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id SQLite returns after insert is the _id
        // value; storing it makes hasKey true so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PhoneContactRelation entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhoneContactRelation entity) {
        // True once an id exists, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities of this type can be updated, so the base class allows updating and
        // in-place reloading.
        return true;
    }
    
}

/*
 * Stores Etag objects as rows of the three-column ETAG table (auto-increment _id, KEY and VALUE
 * text) using greenDAO's AbstractDao. bindValues writes an entity's fields into an insert or
 * update statement, and readEntity turns a cursor row back into one. updateKeyAfterInsert copies
 * the new row id onto entities saved without one. Every column except _id is nullable TEXT, so
 * every field is written and read with a null check.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.Etag;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "ETAG".
*/
public class EtagDao extends AbstractDao<Etag, Long> {

    public static final String TABLENAME = "ETAG";

    /**
     * Properties of entity Etag.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is _id, so the key binds at index 1 and reads at offset + 0; Key and Value
         * follow at ordinals 1 and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    };


    public EtagDao(DaoConfig config) {
        super(config);
    }
    
    public EtagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless; without it, an existing ETAG table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The statement declares no UNIQUE constraint on KEY, so the table itself accepts several
        // rows with the same key.
        db.execSQL("CREATE TABLE " + constraint + "\"ETAG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ETAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Etag entity) {
        // Resets all three parameters to NULL so a null key or value stores NULL instead of a
        // value left from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Etag entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Etag readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, id, key and value come from columns 2, 3 and 4.
        Etag entity = new Etag(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Etag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Etag entity, long rowId) {
        // Sets the AUTOINCREMENT id on the entity so later updates and deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Etag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Etag entity) {
        // A null entity throws NullPointerException here, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

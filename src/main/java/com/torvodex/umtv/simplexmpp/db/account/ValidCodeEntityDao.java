/*
 * Stores ValidCodeEntity objects, a code string with an optional expiry Date, in the two-column
 * VALID_CODE_ENTITY table through greenDAO's AbstractDao. The table has no primary key, and the
 * DAO's key type is Void. Every key method therefore returns null or false, and inserted entities
 * never receive a key. The expiry Date is kept as an INTEGER holding epoch milliseconds:
 * bindValues writes getTime(), and readEntity rebuilds the Date from that number.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "VALID_CODE_ENTITY".
 */
public class ValidCodeEntityDao extends AbstractDao<ValidCodeEntity, Void> {

    public static final String TABLENAME = "VALID_CODE_ENTITY";

    /**
     * Properties of entity ValidCodeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 but not a primary key; no column of this table is one.
         */
        public final static Property ValidCode = new Property(0, String.class, "validCode", false, "VALID_CODE");
        public final static Property ExpireTime = new Property(1, Date.class, "expireTime", false, "EXPIRE_TIME");
    }


    public ValidCodeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ValidCodeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both columns are nullable and neither is declared a key.
        db.execSQL("CREATE TABLE " + constraint + "\"VALID_CODE_ENTITY\" (" + //
                "\"VALID_CODE\" TEXT," + // 0: validCode
                "\"EXPIRE_TIME\" INTEGER);"); // 1: expireTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VALID_CODE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ValidCodeEntity entity) {
        // Clearing matters because a null field skips its bind; without it a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        String validCode = entity.getValidCode();
        if (validCode != null) {
            stmt.bindString(1, validCode);
        }
 
        java.util.Date expireTime = entity.getExpireTime();
        if (expireTime != null) {
            // The Date is stored as its millisecond count: a Date whose getTime() is 1000 is bound
            // as 1000.
            stmt.bindLong(2, expireTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ValidCodeEntity entity) {
        stmt.clearBindings();
 
        String validCode = entity.getValidCode();
        if (validCode != null) {
            stmt.bindString(1, validCode);
        }
 
        java.util.Date expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(2, expireTime.getTime());
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With a Void key there is nothing to read, so the result is null for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ValidCodeEntity readEntity(Cursor cursor, int offset) {
        ValidCodeEntity entity = new ValidCodeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // validCode
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)) // expireTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ValidCodeEntity entity, int offset) {
        entity.setValidCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExpireTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ValidCodeEntity entity, long rowId) {
        // rowId is discarded; nothing is written back to the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ValidCodeEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ValidCodeEntity entity) {
        // Always false, since no entity carries a key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

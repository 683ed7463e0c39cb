/*
 * Maps ValidCodeEntity objects to the two-column VALID_CODE_ENTITY table for greenDAO's
 * AbstractDao. bindValues writes the code and expiry, and readEntity builds or refills an entity
 * from cursor columns counted from an offset. The table declares no primary key column, so every
 * key method returns null or false, and an entity gets no identity after insert.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ValidCodeEntity;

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
        public final static Property ValidCode = new Property(0, String.class, "validCode", false, "VALID_CODE");
        /**
         * ExpireTime is a java.util.Date in the entity but an INTEGER column, holding the Date's
         * milliseconds since the epoch.
         */
        public final static Property ExpireTime = new Property(1, Date.class, "expireTime", false, "EXPIRE_TIME");
    }


    public ValidCodeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ValidCodeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VALID_CODE_ENTITY\" (" +
                "\"VALID_CODE\" TEXT," + // 0: validCode
                "\"EXPIRE_TIME\" INTEGER);"); // 1: expireTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VALID_CODE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ValidCodeEntity entity) {
        // Clearing first makes sure a null code or expiry is stored as NULL, not a value still
        // bound from an earlier entity.
        stmt.clearBindings();
 
        String validCode = entity.getValidCode();
        if (validCode != null) {
            stmt.bindString(1, validCode);
        }
 
        Date expireTime = entity.getExpireTime();
        if (expireTime != null) {
            // A Date whose getTime() is 1500 is stored as the integer 1500, and readEntity turns
            // it back with new Date(1500).
            stmt.bindLong(2, expireTime.getTime());
        }
    }

    /**
     * Must stay in step with the DatabaseStatement overload: both write the code at position 1 and
     * the expiry at position 2.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ValidCodeEntity entity) {
        stmt.clearBindings();
 
        String validCode = entity.getValidCode();
        if (validCode != null) {
            stmt.bindString(1, validCode);
        }
 
        Date expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(2, expireTime.getTime());
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is always null whatever the
        // cursor holds.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public ValidCodeEntity readEntity(Cursor cursor, int offset) {
        ValidCodeEntity entity = new ValidCodeEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // validCode
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)) // expireTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ValidCodeEntity entity, int offset) {
        entity.setValidCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExpireTime(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ValidCodeEntity entity, long rowId) {
        // Unsupported or missing PK type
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
        // Always false, so every entity counts as having no key, whatever its fields hold.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

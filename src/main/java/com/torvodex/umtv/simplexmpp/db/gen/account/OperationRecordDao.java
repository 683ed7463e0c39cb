/*
 * Stores OperationRecord objects in the OPERATION_RECORD table through greenDAO's AbstractDao,
 * keyed by a Long row id. Unlike the plain text fields, two Integer fields and a Date are stored
 * as SQLite INTEGER. bindValues widens the Integers and writes the Date as epoch milliseconds, and
 * readEntity reverses both conversions. All positions follow the ordinals in Properties, and
 * updateKeyAfterInsert writes the assigned row id into the entity after an insert.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.OperationRecord;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class OperationRecordDao extends AbstractDao<OperationRecord, Long> {

    public static final String TABLENAME = "OPERATION_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property UidType = new Property(2, Integer.class, "uidType", false, "UID_TYPE");
        public final static Property OperationType = new Property(3, Integer.class, "operationType", false, "OPERATION_TYPE");
        /**
         * A Date field whose column is INTEGER, holding milliseconds since the epoch.
         */
        public final static Property OperationTime = new Property(4, Date.class, "operationTime", false, "OPERATION_TIME");
    }


    public OperationRecordDao(DaoConfig config) {
        super(config);
    }
    
    public OperationRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID_TYPE, OPERATION_TYPE and OPERATION_TIME are all INTEGER columns. A NULL _id on
        // insert lets SQLite assign a new, never-reused id.
        db.execSQL("CREATE TABLE " + constraint + "\"OPERATION_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"UID_TYPE\" INTEGER," + // 2: uidType
                "\"OPERATION_TYPE\" INTEGER," + // 3: operationType
                "\"OPERATION_TIME\" INTEGER);"); // 4: operationTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPERATION_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OperationRecord entity) {
        // Clears the previous bindings so that a field skipped for being null is stored as NULL,
        // not as a value left from the last record.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Integer uidType = entity.getUidType();
        if (uidType != null) {
            // The Integer is unboxed and widened to long for bindLong; a uidType of 3 is stored as
            // 3.
            stmt.bindLong(3, uidType);
        }
 
        Integer operationType = entity.getOperationType();
        if (operationType != null) {
            stmt.bindLong(4, operationType);
        }
 
        Date operationTime = entity.getOperationTime();
        if (operationTime != null) {
            // Stores getTime(): a Date 1500 ms after the epoch is written as 1500.
            stmt.bindLong(5, operationTime.getTime());
        }
    }

    /**
     * Same conversions for Android's SQLiteStatement. Both overloads must stay alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OperationRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        Integer uidType = entity.getUidType();
        if (uidType != null) {
            stmt.bindLong(3, uidType);
        }
 
        Integer operationType = entity.getOperationType();
        if (operationType != null) {
            stmt.bindLong(4, operationType);
        }
 
        Date operationTime = entity.getOperationTime();
        if (operationTime != null) {
            stmt.bindLong(5, operationTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OperationRecord readEntity(Cursor cursor, int offset) {
        // Reads uidType and operationType with getInt, and rebuilds operationTime with new
        // Date(long), so a stored 1500 becomes the Date 1500 ms after the epoch. Columns sit at
        // offset plus ordinal.
        OperationRecord entity = new OperationRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // uidType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // operationType
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // operationTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OperationRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUidType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOperationType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // A NULL time becomes a null Date rather than new Date(0).
        entity.setOperationTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OperationRecord entity, long rowId) {
        // Copies the row id SQLite assigned into the inserted record.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OperationRecord entity) {
        // Returns null for a null record.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OperationRecord entity) {
        // Dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true fits the code above that writes keys and fields into existing records.
        return true;
    }
    
}

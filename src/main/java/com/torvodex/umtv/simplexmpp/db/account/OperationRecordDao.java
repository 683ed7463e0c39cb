/*
 * Maps OperationRecord objects to rows of the OPERATION_RECORD SQLite table through greenDAO's
 * AbstractDao. Columns follow the Properties ordinals, so column i is bind position i+1 on write
 * and cursor column offset+i on read. The two Integer fields are stored in INTEGER columns. The
 * Date field is stored as its epoch-millisecond value and rebuilt with new Date on read. SQLite
 * assigns _id when the entity has none, and the id is copied back onto the object after insert.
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
 * DAO for table "OPERATION_RECORD".
*/
public class OperationRecordDao extends AbstractDao<OperationRecord, Long> {

    public static final String TABLENAME = "OPERATION_RECORD";

    /**
     * Properties of entity OperationRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * An Integer property in an INTEGER column keeps a Java null as NULL rather than storing
         * 0.
         */
        public final static Property UidType = new Property(2, Integer.class, "uidType", false, "UID_TYPE");
        public final static Property OperationType = new Property(3, Integer.class, "operationType", false, "OPERATION_TYPE");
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
        // OPERATION_TIME is INTEGER because dates are written as milliseconds since the epoch, so
        // numeric order equals chronological order.
        db.execSQL("CREATE TABLE " + constraint + "\"OPERATION_RECORD\" (" + //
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
        // The statement is reused, and null fields below are left unbound, so earlier bindings
        // must be cleared first or they would leak into this row.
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
            // The Integer is unboxed and widened to long, because the statement binds integers
            // only as long.
            stmt.bindLong(3, uidType);
        }
 
        Integer operationType = entity.getOperationType();
        if (operationType != null) {
            stmt.bindLong(4, operationType);
        }
 
        Date operationTime = entity.getOperationTime();
        if (operationTime != null) {
            // Only the instant is stored. For example, a Date 1500 ms after the epoch is bound as
            // 1500, and no time zone is kept.
            stmt.bindLong(5, operationTime.getTime());
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the raw SQLiteStatement type, so both must change
     * together.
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
        // The isNull check returns null for a NULL _id instead of a numeric key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OperationRecord readEntity(Cursor cursor, int offset) {
        // Reads five columns starting at offset. getInt fills the Integer fields, and a non-NULL
        // OPERATION_TIME becomes new Date(millis), so a stored 1500 reads back as the instant it
        // was written from.
        OperationRecord entity = new OperationRecord( //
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
        // Overwrites every field of an existing instance with the same layout, nulling any field
        // whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUidType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOperationType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOperationTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OperationRecord entity, long rowId) {
        // Copies the SQLite row id onto the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OperationRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OperationRecord entity) {
        // True once an id is present, either from the caller or from updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing instances to be refreshed in place through the setter-based readEntity.
        return true;
    }
    
}

/*
 * Maps WorkLineLike objects (id, circle id, user JID) to rows of WORK_LINE_LIKE through greenDAO's
 * AbstractDao. The id is the primary key. On insert a null id is left unbound so SQLite assigns
 * one, and updateKeyAfterInsert copies that rowid back into the entity, after which getKey and
 * hasKey report it. The Properties ordinals set the column order shared by createTable, bindValues
 * and readEntity.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineLike;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "WORK_LINE_LIKE".
*/
public class WorkLineLikeDao extends AbstractDao<WorkLineLike, Long> {

    public static final String TABLENAME = "WORK_LINE_LIKE";

    /**
     * Properties of entity WorkLineLike, mapped to their column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as a primary key (fourth argument true), and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CircleId = new Property(1, String.class, "circleId", false, "CIRCLE_ID");
        public final static Property UserJid = new Property(2, String.class, "userJid", false, "USER_JID");
    }


    public WorkLineLikeDao(DaoConfig config) {
        super(config);
    }
    
    public WorkLineLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid. AUTOINCREMENT stops the ids of deleted
        // rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_LINE_LIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CIRCLE_ID\" TEXT," + // 1: circleId
                "\"USER_JID\" TEXT);"); // 2: userJid
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_LINE_LIKE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkLineLike entity) {
        // Clearing first makes every parameter that is not bound below NULL, including the id when
        // it is absent.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // If the id is null, parameter 1 stays NULL and SQLite picks the next id. If the id is
        // set, say to 7, the row is stored with _id 7.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }
 
        String userJid = entity.getUserJid();
        if (userJid != null) {
            stmt.bindString(3, userJid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkLineLike entity) {
        // Mirror of the DatabaseStatement overload; both must bind the same columns at the same
        // indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }
 
        String userJid = entity.getUserJid();
        if (userJid != null) {
            stmt.bindString(3, userJid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this entity's columns and returns null when it
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkLineLike readEntity(Cursor cursor, int offset) {
        // Each field with ordinal i is read from column offset + i. Every column is nullable here,
        // so each one is checked with isNull before reading.
        WorkLineLike entity = new WorkLineLike( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // circleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userJid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkLineLike entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCircleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkLineLike entity, long rowId) {
        // rowId is the id SQLite gave the new row. Writing it into the entity means a later getKey
        // or hasKey on the same object sees it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkLineLike entity) {
        // A null entity yields null here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkLineLike entity) {
        // Unlike getKey, this method expects a non-null entity. It is true once an id is set, for
        // example after an insert.
        return entity.getId() != null;
    }
    
    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

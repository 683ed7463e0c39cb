/*
 * Maps WorkLineComment objects to rows of the WORK_LINE_COMMENT table and back for greenDAO's
 * AbstractDao. bindValues writes the eight fields at fixed statement positions, and readEntity
 * reads them from cursor columns counted from an offset. updateKeyAfterInsert copies the id SQLite
 * assigns on insert into the entity. Every column except the id is TEXT, CONTENT_TIME included, so
 * the time value is kept as whatever string the entity holds.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "WORK_LINE_COMMENT".
 */
public class WorkLineCommentDao extends AbstractDao<WorkLineComment, Long> {

    public static final String TABLENAME = "WORK_LINE_COMMENT";

    /**
     * Properties of entity WorkLineComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 7 must match the column order in createTable and the offsets in
         * readEntity; only Id is flagged as primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CircleId = new Property(1, String.class, "circleId", false, "CIRCLE_ID");
        public final static Property CommentId = new Property(2, String.class, "commentId", false, "COMMENT_ID");
        public final static Property CommentJid = new Property(3, String.class, "commentJid", false, "COMMENT_JID");
        public final static Property CommentToJid = new Property(4, String.class, "commentToJid", false, "COMMENT_TO_JID");
        public final static Property ToCommentId = new Property(5, String.class, "toCommentId", false, "TO_COMMENT_ID");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        /**
         * ContentTime is a String, not a Date, so it is stored and returned exactly as given, with
         * no conversion.
         */
        public final static Property ContentTime = new Property(7, String.class, "contentTime", false, "CONTENT_TIME");
    }

    public WorkLineCommentDao(DaoConfig config) {
        super(config);
    }

    public WorkLineCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, so the call can run against a
        // database that already holds the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the AUTOINCREMENT _id, no column is NOT NULL, so any field may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_LINE_COMMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CIRCLE_ID\" TEXT," + // 1: circleId
                "\"COMMENT_ID\" TEXT," + // 2: commentId
                "\"COMMENT_JID\" TEXT," + // 3: commentJid
                "\"COMMENT_TO_JID\" TEXT," + // 4: commentToJid
                "\"TO_COMMENT_ID\" TEXT," + // 5: toCommentId
                "\"CONTENT\" TEXT," + // 6: content
                "\"CONTENT_TIME\" TEXT);"); // 7: contentTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so the drop does not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_LINE_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkLineComment entity) {
        // Bindings are cleared first because each null field below is skipped rather than bound,
        // and only a cleared slot is sure to be NULL when a statement is reused.
        stmt.clearBindings();
 
        // A null id stays unbound so SQLite picks the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(3, commentId);
        }
 
        String commentJid = entity.getCommentJid();
        if (commentJid != null) {
            stmt.bindString(4, commentJid);
        }
 
        String commentToJid = entity.getCommentToJid();
        if (commentToJid != null) {
            stmt.bindString(5, commentToJid);
        }
 
        String toCommentId = entity.getToCommentId();
        if (toCommentId != null) {
            stmt.bindString(6, toCommentId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        // contentTime goes to position 8, which is cursor offset 7 when read back; every field is
        // one position higher here than its offset.
        String contentTime = entity.getContentTime();
        if (contentTime != null) {
            stmt.bindString(8, contentTime);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for an Android SQLiteStatement; changing
     * one without the other would make the two write paths disagree.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkLineComment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(3, commentId);
        }
 
        String commentJid = entity.getCommentJid();
        if (commentJid != null) {
            stmt.bindString(4, commentJid);
        }
 
        String commentToJid = entity.getCommentToJid();
        if (commentToJid != null) {
            stmt.bindString(5, commentToJid);
        }
 
        String toCommentId = entity.getToCommentId();
        if (toCommentId != null) {
            stmt.bindString(6, toCommentId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String contentTime = entity.getContentTime();
        if (contentTime != null) {
            stmt.bindString(8, contentTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first of this entity's columns; a NULL id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkLineComment readEntity(Cursor cursor, int offset) {
        // Every column goes through the isNull check because each field, the id included, is an
        // object type that may be null.
        WorkLineComment entity = new WorkLineComment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // circleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // commentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commentJid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentToJid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toCommentId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // contentTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkLineComment entity, int offset) {
        // Overwrites all eight fields of an existing entity, the id included, from the same
        // columns as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCircleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommentJid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommentToJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToCommentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkLineComment entity, long rowId) {
        // Stores the row id SQLite assigned, for example 1 for the first insert into a newly
        // created table, so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkLineComment entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WorkLineComment entity) {
        // Needs a non-null entity, since it calls getId directly; false means the comment has no
        // id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets stored comments be changed through the DAO's update calls, which find the row
        // by _id.
        return true;
    }
    
}

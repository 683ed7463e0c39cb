/*
 * Maps CircleMessage objects to rows of the CIRCLE_MESSAGE SQLite table for greenDAO's
 * AbstractDao, which calls these hooks during inserts, updates and loads. createTable and
 * dropTable manage the schema, and bindValues writes entity fields into statement parameters.
 * readEntity and readKey rebuild objects from cursor rows, and updateKeyAfterInsert copies the new
 * row id back into the entity. All of them rely on one column order, 0 through 13, fixed in
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets, so changing a column
 * means changing all four together.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CIRCLE_MESSAGE".
*/
public class CircleMessageDao extends AbstractDao<CircleMessage, Long> {

    public static final String TABLENAME = "CIRCLE_MESSAGE";

    /**
     * Properties of entity CircleMessage.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records ordinal, Java type, field name, primary-key flag and column name;
         * Id is the only one flagged as primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * messageId, type and flag use primitive types and their columns are NOT NULL, so they are
         * always bound and read without null checks.
         */
        public final static Property MessageId = new Property(1, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property CircleId = new Property(2, String.class, "circleId", false, "CIRCLE_ID");
        public final static Property Publicjid = new Property(3, String.class, "publicjid", false, "PUBLICJID");
        public final static Property FromJid = new Property(4, String.class, "fromJid", false, "FROM_JID");
        public final static Property CommentToJid = new Property(5, String.class, "commentToJid", false, "COMMENT_TO_JID");
        public final static Property CommentId = new Property(6, String.class, "commentId", false, "COMMENT_ID");
        public final static Property PId = new Property(7, String.class, "pId", false, "P_ID");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property MessageTime = new Property(9, String.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property NextId = new Property(10, String.class, "nextId", false, "NEXT_ID");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property Flag = new Property(12, int.class, "flag", false, "FLAG");
        public final static Property CircleDetail = new Property(13, String.class, "circleDetail", false, "CIRCLE_DETAIL");
    };


    public CircleMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above but also hands a DaoSession to AbstractDao.
     */
    public CircleMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CIRCLE_MESSAGE"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out increasing ids that are not reused after
        // deletes, and a row inserted with a null id gets the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 1: messageId
                "\"CIRCLE_ID\" TEXT ," + // 2: circleId
                "\"PUBLICJID\" TEXT ," + // 3: publicjid
                "\"FROM_JID\" TEXT ," + // 4: fromJid
                "\"COMMENT_TO_JID\" TEXT ," + // 5: commentToJid
                "\"COMMENT_ID\" TEXT ," + // 6: commentId
                "\"P_ID\" TEXT ," + // 7: pId
                "\"CONTENT\" TEXT ," + // 8: content
                "\"MESSAGE_TIME\" TEXT ," + // 9: messageTime
                "\"NEXT_ID\" TEXT ," + // 10: nextId
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"FLAG\" INTEGER NOT NULL ," + // 12: flag
                "\"CIRCLE_DETAIL\" TEXT);"); // 13: circleDetail
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // dropTable(db, true) runs DROP TABLE IF EXISTS "CIRCLE_MESSAGE", which succeeds even when
        // the table is absent; with false a missing table makes the SQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CircleMessage entity) {
        // The statement is reused across entities and null fields are skipped below, so clearing
        // first turns every unbound parameter into NULL instead of leaving the previous entity's
        // value in place.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above the Properties ordinal: id binds at 1,
        // messageId at 2, circleDetail at 14.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(3, circleId);
        }
 
        String publicjid = entity.getPublicjid();
        if (publicjid != null) {
            stmt.bindString(4, publicjid);
        }
 
        String fromJid = entity.getFromJid();
        if (fromJid != null) {
            stmt.bindString(5, fromJid);
        }
 
        String commentToJid = entity.getCommentToJid();
        if (commentToJid != null) {
            stmt.bindString(6, commentToJid);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(7, commentId);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(8, pId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(10, messageTime);
        }
 
        String nextId = entity.getNextId();
        if (nextId != null) {
            stmt.bindString(11, nextId);
        }
        // type and flag are ints bound as longs, and both are bound every time because their
        // columns are NOT NULL.
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getFlag());
 
        String circleDetail = entity.getCircleDetail();
        if (circleDetail != null) {
            stmt.bindString(14, circleDetail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CircleMessage entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must stay identical, or rows written through one path would differ from the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(3, circleId);
        }
 
        String publicjid = entity.getPublicjid();
        if (publicjid != null) {
            stmt.bindString(4, publicjid);
        }
 
        String fromJid = entity.getFromJid();
        if (fromJid != null) {
            stmt.bindString(5, fromJid);
        }
 
        String commentToJid = entity.getCommentToJid();
        if (commentToJid != null) {
            stmt.bindString(6, commentToJid);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(7, commentId);
        }
 
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(8, pId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String messageTime = entity.getMessageTime();
        if (messageTime != null) {
            stmt.bindString(10, messageTime);
        }
 
        String nextId = entity.getNextId();
        if (nextId != null) {
            stmt.bindString(11, nextId);
        }
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getFlag());
 
        String circleDetail = entity.getCircleDetail();
        if (circleDetail != null) {
            stmt.bindString(14, circleDetail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0; offset lets the entity's columns start partway into a
        // wider row, as in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CircleMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the CircleMessage constructor order, which matches the column order;
        // string columns map SQL NULL to null, while primitive columns are read without a null
        // check because their columns are NOT NULL.
        CircleMessage entity = new CircleMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // circleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // publicjid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromJid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // commentToJid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // commentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // messageTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nextId
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // flag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // circleDetail
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CircleMessage entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // constructor form above, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.getLong(offset + 1));
        entity.setCircleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublicjid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommentToJid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNextId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setFlag(cursor.getInt(offset + 12));
        entity.setCircleDetail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CircleMessage entity, long rowId) {
        // Writes the new SQLite row id into the entity; because _id is the INTEGER PRIMARY KEY,
        // row id and _id are the same value, so rowId 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CircleMessage entity) {
        // Accepts null and returns null for it, and also returns null for an entity that has not
        // been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(CircleMessage entity) {
        // Dereferences entity directly, so unlike getKey it needs a non-null argument; a null id
        // means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for these entities by key.
        return true;
    }
    
}

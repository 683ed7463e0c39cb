/*
 * Maps SystemMsg entities to rows of the SYSTEM_MSG SQLite table for greenDAO's AbstractDao, which
 * calls these hooks to insert, update, load and key entities. A single column order ties the
 * Properties ordinals to the columns in createTable, the cursor offsets in readEntity and the
 * one-based bind indexes in bindValues. An entity's id is either supplied or left null for SQLite
 * to assign, and then copied back after insert. All four places must change together when a field
 * changes.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SYSTEM_MSG".
*/
public class SystemMsgDao extends AbstractDao<SystemMsg, Long> {

    /**
     * Repeated literally in the SQL strings of createTable and dropTable.
     */
    public static final String TABLENAME = "SYSTEM_MSG";

    /**
     * Properties of entity SystemMsg.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FromUser = new Property(2, String.class, "fromUser", false, "FROM_USER");
        public final static Property ToUser = new Property(3, String.class, "toUser", false, "TO_USER");
        /**
         * The orgid field is nullable text at position 4. Because of it, conversationId and every
         * later column sit one position further along than in ServiceMsgDao.
         */
        public final static Property Orgid = new Property(4, String.class, "orgid", false, "ORGID");
        public final static Property ConversationId = new Property(5, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property MsgId = new Property(6, String.class, "msgId", false, "MSG_ID");
        public final static Property Sequence = new Property(7, long.class, "sequence", false, "SEQUENCE");
        public final static Property UnReadCount = new Property(8, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property ContentType = new Property(9, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        /**
         * Stored as epoch milliseconds in the last column, at position 11.
         */
        public final static Property Date = new Property(11, Date.class, "date", false, "DATE");
    }


    public SystemMsgDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession is passed through to AbstractDao together with the config.
     */
    public SystemMsgDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form leaves an existing table and its rows unchanged. The plain form
        // makes SQLite fail when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only sequence, unReadCount and contentType are NOT NULL, because their Java fields are
        // primitives. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" TEXT," + // 1: packetId
                "\"FROM_USER\" TEXT," + // 2: fromUser
                "\"TO_USER\" TEXT," + // 3: toUser
                "\"ORGID\" TEXT," + // 4: orgid
                "\"CONVERSATION_ID\" TEXT," + // 5: conversationId
                "\"MSG_ID\" TEXT," + // 6: msgId
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 7: sequence
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 8: unReadCount
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 9: contentType
                "\"CONTENT\" TEXT," + // 10: content
                "\"DATE\" INTEGER);"); // 11: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // The IF EXISTS form avoids an SQLite error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, SystemMsg entity) {
        // Clears values left from the previous use of the statement, so a null field that is
        // skipped below is inserted as NULL and not as the stale value.
        stmt.clearBindings();
 
        // When the id is null, _id is left unbound and AUTOINCREMENT chooses the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(2, packetId);
        }
 
        String fromUser = entity.getFromUser();
        if (fromUser != null) {
            stmt.bindString(3, fromUser);
        }
 
        String toUser = entity.getToUser();
        if (toUser != null) {
            stmt.bindString(4, toUser);
        }
 
        // Bind index 5 is ordinal 4 plus one. Every later index is shifted by one relative to
        // ServiceMsgDao because of this column.
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(5, orgid);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(6, conversationId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(7, msgId);
        }
        // Primitive fields are bound without a null check, which is needed because their columns
        // are NOT NULL.
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getUnReadCount());
        stmt.bindLong(10, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // For example, new Date(1000L) is stored as 1000. A null date leaves the DATE column
            // NULL.
            stmt.bindLong(12, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMsg entity) {
        // Same binding as the overload above, for Android's SQLiteStatement. Both overloads have
        // to keep the same indexes and null checks.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(2, packetId);
        }
 
        String fromUser = entity.getFromUser();
        if (fromUser != null) {
            stmt.bindString(3, fromUser);
        }
 
        String toUser = entity.getToUser();
        if (toUser != null) {
            stmt.bindString(4, toUser);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(5, orgid);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(6, conversationId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(7, msgId);
        }
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getUnReadCount());
        stmt.bindLong(10, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(12, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column of this entity's block in the cursor and returns null
        // when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SystemMsg readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading. The three NOT NULL columns are
        // read directly into the primitive constructor parameters.
        SystemMsg entity = new SystemMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromUser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orgid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // conversationId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgId
            cursor.getLong(offset + 7), // sequence
            cursor.getInt(offset + 8), // unReadCount
            cursor.getInt(offset + 9), // contentType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SystemMsg entity, int offset) {
        // Refreshes an existing instance in place, and every field is overwritten from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrgid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setConversationId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSequence(cursor.getLong(offset + 7));
        entity.setUnReadCount(cursor.getInt(offset + 8));
        entity.setContentType(cursor.getInt(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SystemMsg entity, long rowId) {
        // Copies SQLite's assigned row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SystemMsg entity) {
        // A null entity and an unsaved entity both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SystemMsg entity) {
        // True once the id has been set, whether by the caller or after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps SystemMsg objects to rows of the SYSTEM_MSG SQLite table through greenDAO's AbstractDao,
 * using a Long id as the key. createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into a prepared statement at parameters 1 to 12, and the readEntity methods read
 * them back from a cursor starting at a given column offset. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity. Property ordinals, table column order, bind indexes and
 * cursor offsets must all stay aligned, or fields land in the wrong columns.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;

import java.util.Date;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class SystemMsgDao extends AbstractDao<SystemMsg, Long> {

    public static final String TABLENAME = "SYSTEM_MSG";

    /**
     * Properties of entity SystemMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column "_id". Each property's ordinal n matches
         * cursor column offset+n and bind parameter n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FromUser = new Property(2, String.class, "fromUser", false, "FROM_USER");
        public final static Property ToUser = new Property(3, String.class, "toUser", false, "TO_USER");
        public final static Property Orgid = new Property(4, String.class, "orgid", false, "ORGID");
        public final static Property ConversationId = new Property(5, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property MsgId = new Property(6, String.class, "msgId", false, "MSG_ID");
        /**
         * Sequence, UnReadCount and ContentType are primitives backed by NOT NULL columns, so they
         * are always bound and read without a null check.
         */
        public final static Property Sequence = new Property(7, long.class, "sequence", false, "SEQUENCE");
        public final static Property UnReadCount = new Property(8, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property ContentType = new Property(9, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        /**
         * Date is stored as an INTEGER of epoch milliseconds, not as text.
         */
        public final static Property Date = new Property(11, Date.class, "date", false, "DATE");
    }


    public SystemMsgDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class along with the table config.
     */
    public SystemMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the id when parameter
        // 1 is left unbound at insert.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG\" (" +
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
        // With ifExists set, dropping a table that is not there does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemMsg entity) {
        // Statements are reused, and null fields below are skipped rather than bound. Clearing
        // first makes every skipped slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite generates the row id.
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
        // Primitive fields are bound unconditionally; the int counts are widened to long.
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getUnReadCount());
        stmt.bindLong(10, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores epoch milliseconds; for example, new Date(1000) is written as 1000 and read
            // back by readEntity as new Date(1000).
            stmt.bindLong(12, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMsg entity) {
        // Same mapping as the DatabaseStatement overload but for Android's SQLiteStatement; both
        // must change together when a column changes.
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
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(12, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SystemMsg readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start after other columns in the same cursor. For
        // example, with offset 3, sequence is read from column 10. Nullable columns map NULL to
        // null, while the three NOT NULL columns are read directly.
        SystemMsg entity = new SystemMsg(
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
        // Refreshes an existing instance in place with the same column-to-field mapping as the
        // constructor-based overload above.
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
        // The row id returned by the insert becomes the entity's id; for example, if an insert
        // returns 42, the entity's id is set to 42 and 42 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SystemMsg entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SystemMsg entity) {
        // True only when the id field is set, regardless of whether any row currently holds that
        // id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class apply updates to entities of this type.
        return true;
    }
    
}

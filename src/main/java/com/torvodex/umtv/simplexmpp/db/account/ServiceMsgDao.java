/*
 * Maps ServiceMsg entities to rows of the SERVICE_MSG SQLite table for greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads and keys entities. Every mapping shares
 * one column order: a Properties ordinal is the column's position in createTable, its offset from
 * the start of the row in readEntity, and its bind index minus one in bindValues. Writes go entity
 * to bindValues to statement, and after an insert the new row id is copied back through
 * updateKeyAfterInsert. Reads go cursor to readKey or readEntity. Adding, removing or reordering a
 * field means changing all of these places together.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "SERVICE_MSG".
*/
public class ServiceMsgDao extends AbstractDao<ServiceMsg, Long> {

    /**
     * Must match the table name written literally in the createTable and dropTable SQL strings.
     */
    public static final String TABLENAME = "SERVICE_MSG";

    /**
     * Properties of entity ServiceMsg.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and it maps to the "_id" column. Each ordinal
         * here is the column's position and the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FromUser = new Property(2, String.class, "fromUser", false, "FROM_USER");
        public final static Property ToUser = new Property(3, String.class, "toUser", false, "TO_USER");
        public final static Property ConversationId = new Property(4, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property SrcType = new Property(5, int.class, "srcType", false, "SRC_TYPE");
        public final static Property MsgType = new Property(6, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Sequence = new Property(7, long.class, "sequence", false, "SEQUENCE");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        /**
         * This boolean is stored as INTEGER 1 or 0, as written in bindValues and read back in
         * readEntity.
         */
        public final static Property IsHasAt = new Property(10, boolean.class, "isHasAt", false, "IS_HAS_AT");
        public final static Property SndRcvState = new Property(11, int.class, "sndRcvState", false, "SND_RCV_STATE");
        public final static Property IsListen = new Property(12, boolean.class, "isListen", false, "IS_LISTEN");
        public final static Property DownloadStatus = new Property(13, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        /**
         * This is the only floating-point field, so it is bound with bindDouble and stored in a
         * REAL column.
         */
        public final static Property SendFailedId = new Property(14, double.class, "sendFailedId", false, "SEND_FAILED_ID");
        public final static Property FailedCode = new Property(15, int.class, "failedCode", false, "FAILED_CODE");
        public final static Property UnReadCount = new Property(16, int.class, "unReadCount", false, "UN_READ_COUNT");
        /**
         * A java.util.Date that is stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property Date = new Property(17, Date.class, "date", false, "DATE");
    }


    public ServiceMsgDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession is passed through to AbstractDao together with the config.
     */
    public ServiceMsgDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite fails if SERVICE_MSG already exists. With it true, an
        // existing table and its rows are left as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for reference and nullable Java types (Long, String, Date) allow NULL. Columns
        // for primitive fields are NOT NULL, so inserting a row without them bound would fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" TEXT," + // 1: packetId
                "\"FROM_USER\" TEXT," + // 2: fromUser
                "\"TO_USER\" TEXT," + // 3: toUser
                "\"CONVERSATION_ID\" TEXT," + // 4: conversationId
                "\"SRC_TYPE\" INTEGER NOT NULL ," + // 5: srcType
                "\"MSG_TYPE\" TEXT," + // 6: msgType
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 7: sequence
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"CONTENT\" TEXT," + // 9: content
                "\"IS_HAS_AT\" INTEGER NOT NULL ," + // 10: isHasAt
                "\"SND_RCV_STATE\" INTEGER NOT NULL ," + // 11: sndRcvState
                "\"IS_LISTEN\" INTEGER NOT NULL ," + // 12: isListen
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 13: downloadStatus
                "\"SEND_FAILED_ID\" REAL NOT NULL ," + // 14: sendFailedId
                "\"FAILED_CODE\" INTEGER NOT NULL ," + // 15: failedCode
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 16: unReadCount
                "\"DATE\" INTEGER);"); // 17: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ServiceMsg entity) {
        // The statement can be reused between entities, so earlier values are cleared first. A
        // null field is skipped rather than bound, which leaves its parameter NULL only because of
        // this reset.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the next row id.
        // That value is then written back to the entity by updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so each index is the property ordinal plus one (id is
            // ordinal 0 and index 1).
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
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(5, conversationId);
        }
        stmt.bindLong(6, entity.getSrcType());
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(7, msgType);
        }
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
        // Booleans become 1L or 0L, for example isHasAt true is stored as 1.
        stmt.bindLong(11, entity.getIsHasAt() ? 1L: 0L);
        stmt.bindLong(12, entity.getSndRcvState());
        stmt.bindLong(13, entity.getIsListen() ? 1L: 0L);
        stmt.bindLong(14, entity.getDownloadStatus());
        stmt.bindDouble(15, entity.getSendFailedId());
        stmt.bindLong(16, entity.getFailedCode());
        stmt.bindLong(17, entity.getUnReadCount());
 
        Date date = entity.getDate();
        if (date != null) {
            // A date is stored as milliseconds since the epoch, for example new Date(1000L)
            // becomes 1000. A null date leaves the column NULL.
            stmt.bindLong(18, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceMsg entity) {
        // Same binding as the DatabaseStatement overload, but on Android's own SQLiteStatement.
        // The two overloads have to stay identical in index order and null handling.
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
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(5, conversationId);
        }
        stmt.bindLong(6, entity.getSrcType());
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(7, msgType);
        }
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
        stmt.bindLong(11, entity.getIsHasAt() ? 1L: 0L);
        stmt.bindLong(12, entity.getSndRcvState());
        stmt.bindLong(13, entity.getIsListen() ? 1L: 0L);
        stmt.bindLong(14, entity.getDownloadStatus());
        stmt.bindDouble(15, entity.getSendFailedId());
        stmt.bindLong(16, entity.getFailedCode());
        stmt.bindLong(17, entity.getUnReadCount());
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(18, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor, which lets the row
        // sit after other columns, as in a joined query. The key is null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServiceMsg readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order. Only
        // nullable columns are checked with isNull. NOT NULL columns are read directly as
        // primitives.
        ServiceMsg entity = new ServiceMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromUser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // conversationId
            cursor.getInt(offset + 5), // srcType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgType
            cursor.getLong(offset + 7), // sequence
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.getShort(offset + 10) != 0, // isHasAt
            cursor.getInt(offset + 11), // sndRcvState
            cursor.getShort(offset + 12) != 0, // isListen
            cursor.getInt(offset + 13), // downloadStatus
            cursor.getDouble(offset + 14), // sendFailedId
            cursor.getInt(offset + 15), // failedCode
            cursor.getInt(offset + 16), // unReadCount
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServiceMsg entity, int offset) {
        // Overwrites every field of an existing instance from the row at the given offset,
        // including resetting fields to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcType(cursor.getInt(offset + 5));
        entity.setMsgType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSequence(cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsHasAt(cursor.getShort(offset + 10) != 0);
        entity.setSndRcvState(cursor.getInt(offset + 11));
        entity.setIsListen(cursor.getShort(offset + 12) != 0);
        entity.setDownloadStatus(cursor.getInt(offset + 13));
        entity.setSendFailedId(cursor.getDouble(offset + 14));
        entity.setFailedCode(cursor.getInt(offset + 15));
        entity.setUnReadCount(cursor.getInt(offset + 16));
        entity.setDate(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ServiceMsg entity, long rowId) {
        // The row id that SQLite assigned on insert is copied into the entity, so a later hasKey
        // returns true and updates can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServiceMsg entity) {
        // Returns null for a null entity, and also for an entity whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ServiceMsg entity) {
        // True only once an id is present, either set by the caller or assigned after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps HelperMsg objects to rows of the HELPER_MSG SQLite table through greenDAO's AbstractDao,
 * keyed by the Long id held in the _id column. Several places describe the same eighteen columns
 * in the same order: the Properties ordinals, the column list in createTable, the bind indexes in
 * both bindValues overloads (ordinal plus one) and the cursor offsets in readEntity. A column must
 * be added, removed or moved in all of them together. On insert the id may be absent, and
 * updateKeyAfterInsert writes the new row id into the entity.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** DAO for table "HELPER_MSG". */
public class HelperMsgDao extends AbstractDao<HelperMsg, Long> {

    /**
     * Table name used by createTable and dropTable and by the SQL the library builds for this DAO.
     */
    public static final String TABLENAME = "HELPER_MSG";

    /**
     * Properties of entity HelperMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, primary-key flag and
         * column name; only Id is the key, and it maps to _id. Query builders take these
         * constants, for example Properties.ConversationId to filter one conversation.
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
         * Java booleans, like IsListen below, are kept in INTEGER columns as 1 or 0.
         */
        public final static Property IsHasAt = new Property(10, boolean.class, "isHasAt", false, "IS_HAS_AT");
        public final static Property SndRcvState = new Property(11, int.class, "sndRcvState", false, "SND_RCV_STATE");
        public final static Property IsListen = new Property(12, boolean.class, "isListen", false, "IS_LISTEN");
        public final static Property DownloadStatus = new Property(13, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        /**
         * The only floating-point field; it lives in a REAL column.
         */
        public final static Property SendFailedId = new Property(14, double.class, "sendFailedId", false, "SEND_FAILED_ID");
        public final static Property FailedCode = new Property(15, int.class, "failedCode", false, "FAILED_CODE");
        public final static Property UnReadCount = new Property(16, int.class, "unReadCount", false, "UN_READ_COUNT");
        /**
         * Kept as epoch milliseconds from Date.getTime in a nullable INTEGER column.
         */
        public final static Property Date = new Property(17, java.util.Date.class, "date", false, "DATE");
    }


    /**
     * The second constructor also passes the DaoSession to the superclass.
     */
    public HelperMsgDao(DaoConfig config) {
        super(config);
    }
    
    public HelperMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "HELPER_MSG", so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL because bindValues always binds them,
        // while text columns and DATE may hold NULL. Because _id is AUTOINCREMENT, SQLite does not
        // reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"HELPER_MSG\" (" + //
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
        // With ifExists true, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HELPER_MSG\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement for one entity through greenDAO's DatabaseStatement
     * wrapper; the SQLiteStatement overload below must bind the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HelperMsg entity) {
        // The statement is reused across entities and null fields are simply skipped, so without
        // clearing, a skipped parameter would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so an insert lets SQLite assign the next _id.
            stmt.bindLong(1, id.longValue());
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
        // Primitive fields are bound unconditionally, which is what lets their columns be NOT
        // NULL.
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
        // true becomes 1 and false 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getIsHasAt() ? 1L: 0L);
        stmt.bindLong(12, entity.getSndRcvState());
        stmt.bindLong(13, entity.getIsListen() ? 1L: 0L);
        stmt.bindLong(14, entity.getDownloadStatus());
        stmt.bindDouble(15, entity.getSendFailedId());
        stmt.bindLong(16, entity.getFailedCode());
        stmt.bindLong(17, entity.getUnReadCount());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // A null date leaves DATE as NULL, which readEntity turns back into a null Date.
            stmt.bindLong(18, date.getTime());
        }
    }

    /**
     * Same bindings as the overload above, for statements compiled directly through Android's
     * SQLite API.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HelperMsg entity) {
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
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(18, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, ordinal 0, found at offset; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HelperMsg readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so column n is read at offset +
        // n; with offset 3, packetId comes from cursor column 4. Arguments run in constructor
        // parameter order, which equals column order, and nullable columns are tested with isNull
        // so a NULL becomes a Java null rather than a default such as 0.
        HelperMsg entity = new HelperMsg( //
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
    public void readEntity(Cursor cursor, HelperMsg entity, int offset) {
        // Overwrites every field of an existing entity with the same rules as the constructing
        // readEntity, so none of its previous state survives.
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
    protected final Long updateKeyAfterInsert(HelperMsg entity, long rowId) {
        // rowId equals _id because an INTEGER PRIMARY KEY column is SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HelperMsg entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HelperMsg entity) {
        // An entity counts as stored once it has an id; one built with the no-argument constructor
        // has none.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the library that entities of this type may be changed and written
        // back.
        return true;
    }
    
}

/*
 * Maps ChatMsg objects to rows of the CHAT_MSG table through greenDAO's AbstractDao, with the
 * nullable Long id as the key. createTable and dropTable manage the schema, the two bindValues
 * methods write the 24 entity fields into statement parameters 1 to 24, and readEntity reads them
 * back from cursor columns offset+0 to offset+23. After an insert, updateKeyAfterInsert copies the
 * SQLite row id into the entity. Column order is shared by createTable, both binders, both
 * readers, the ChatMsg full constructor and Properties, so a field must be added or moved in every
 * one of them together.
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
 * DAO for table "CHAT_MSG".
 */
public class ChatMsgDao extends AbstractDao<ChatMsg, Long> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_MSG";

    public ChatMsgDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant gives the base class access to the session the DAO belongs to.
     */
    public ChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is skipped instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Reference fields (strings, id, date) are nullable, while primitive fields are NOT NULL
        // so that reads with getInt, getLong or getDouble never meet a null. Booleans are stored
        // as 0 or 1 and the date as epoch milliseconds. AUTOINCREMENT keeps SQLite from reusing
        // the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" TEXT," + // 1: packetId
                "\"FROM_USER\" TEXT," + // 2: fromUser
                "\"TO_USER\" TEXT," + // 3: toUser
                "\"CONVERSATION_ID\" TEXT," + // 4: conversationId
                "\"SRC_TYPE\" INTEGER NOT NULL ," + // 5: srcType
                "\"MSG_TYPE\" TEXT," + // 6: msgType
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 7: sequence
                "\"LOCAL_MSG_ID\" REAL NOT NULL ," + // 8: localMsgId
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"CONTENT\" TEXT," + // 10: content
                "\"IS_HAS_AT\" INTEGER NOT NULL ," + // 11: isHasAt
                "\"SND_RCV_STATE\" INTEGER NOT NULL ," + // 12: sndRcvState
                "\"SHOW_SND_RCV_STATE\" INTEGER NOT NULL ," + // 13: showSndRcvState
                "\"IS_LISTEN\" INTEGER NOT NULL ," + // 14: isListen
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 15: downloadStatus
                "\"SEND_FAILED_ID\" REAL NOT NULL ," + // 16: sendFailedId
                "\"FAILED_CODE\" INTEGER NOT NULL ," + // 17: failedCode
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 18: unReadCount
                "\"DATE\" INTEGER," + // 19: date
                "\"DISPOSE_PATH\" TEXT," + // 20: disposePath
                "\"NOTIFY\" INTEGER NOT NULL ," + // 21: notify
                "\"PROGRESS\" INTEGER NOT NULL ," + // 22: progress
                "\"IS_PLAYING\" INTEGER NOT NULL );"); // 23: isPlaying
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters are 1-based, so entity field n goes to parameter n + 1. clearBindings
     * runs first because greenDAO reuses statements, and a null value that is skipped must end up
     * as NULL, not as the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL into the INTEGER PRIMARY KEY, which makes SQLite
        // assign the next id.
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
        // Primitive fields are bound every time, so their unset default of 0 is stored rather than
        // NULL.
        stmt.bindLong(6, entity.getSrcType());

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(7, msgType);
        }
        stmt.bindLong(8, entity.getSequence());
        stmt.bindDouble(9, entity.getLocalMsgId());
        stmt.bindLong(10, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(12, entity.getIsHasAt() ? 1L : 0L);
        stmt.bindLong(13, entity.getSndRcvState());
        stmt.bindLong(14, entity.getShowSndRcvState());
        stmt.bindLong(15, entity.getIsListen() ? 1L : 0L);
        stmt.bindLong(16, entity.getDownloadStatus());
        stmt.bindDouble(17, entity.getSendFailedId());
        stmt.bindLong(18, entity.getFailedCode());
        stmt.bindLong(19, entity.getUnReadCount());

        Date date = entity.getDate();
        if (date != null) {
            // Saved as milliseconds since the epoch; readEntity rebuilds a Date from the same
            // number.
            stmt.bindLong(20, date.getTime());
        }

        String disposePath = entity.getDisposePath();
        if (disposePath != null) {
            stmt.bindString(21, disposePath);
        }
        stmt.bindLong(22, entity.getNotify());
        stmt.bindLong(23, entity.getProgress());
        stmt.bindLong(24, entity.getIsPlaying() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsg entity) {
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
        stmt.bindDouble(9, entity.getLocalMsgId());
        stmt.bindLong(10, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getIsHasAt() ? 1L : 0L);
        stmt.bindLong(13, entity.getSndRcvState());
        stmt.bindLong(14, entity.getShowSndRcvState());
        stmt.bindLong(15, entity.getIsListen() ? 1L : 0L);
        stmt.bindLong(16, entity.getDownloadStatus());
        stmt.bindDouble(17, entity.getSendFailedId());
        stmt.bindLong(18, entity.getFailedCode());
        stmt.bindLong(19, entity.getUnReadCount());

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(20, date.getTime());
        }

        String disposePath = entity.getDisposePath();
        if (disposePath != null) {
            stmt.bindString(21, disposePath);
        }
        stmt.bindLong(22, entity.getNotify());
        stmt.bindLong(23, entity.getProgress());
        stmt.bindLong(24, entity.getIsPlaying() ? 1L : 0L);
    }

    /**
     * The key is the first column of this entity's block, at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChatMsg readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns begin anywhere in a wider cursor, for example after
        // a join. String, id and date columns are checked for NULL, primitive columns are read
        // directly because the schema makes them NOT NULL, and booleans are read as shorts
        // compared with 0.
        ChatMsg entity = new ChatMsg( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packetId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromUser
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUser
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // conversationId
                cursor.getInt(offset + 5), // srcType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgType
                cursor.getLong(offset + 7), // sequence
                cursor.getDouble(offset + 8), // localMsgId
                cursor.getInt(offset + 9), // type
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
                cursor.getShort(offset + 11) != 0, // isHasAt
                cursor.getInt(offset + 12), // sndRcvState
                cursor.getInt(offset + 13), // showSndRcvState
                cursor.getShort(offset + 14) != 0, // isListen
                cursor.getInt(offset + 15), // downloadStatus
                cursor.getDouble(offset + 16), // sendFailedId
                cursor.getInt(offset + 17), // failedCode
                cursor.getInt(offset + 18), // unReadCount
                cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)), // date
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // disposePath
                cursor.getInt(offset + 21), // notify
                cursor.getInt(offset + 22), // progress
                cursor.getShort(offset + 23) != 0 // isPlaying
        );
        // Every call returns a new instance; the base class may cache it by key.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConversationId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcType(cursor.getInt(offset + 5));
        entity.setMsgType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSequence(cursor.getLong(offset + 7));
        entity.setLocalMsgId(cursor.getDouble(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any nonzero stored value, not only 1, reads back as true.
        entity.setIsHasAt(cursor.getShort(offset + 11) != 0);
        entity.setSndRcvState(cursor.getInt(offset + 12));
        entity.setShowSndRcvState(cursor.getInt(offset + 13));
        entity.setIsListen(cursor.getShort(offset + 14) != 0);
        entity.setDownloadStatus(cursor.getInt(offset + 15));
        entity.setSendFailedId(cursor.getDouble(offset + 16));
        entity.setFailedCode(cursor.getInt(offset + 17));
        entity.setUnReadCount(cursor.getInt(offset + 18));
        // A NULL column clears the date, so a reload can reset a value set in memory.
        entity.setDate(cursor.isNull(offset + 19) ? null : new Date(cursor.getLong(offset + 19)));
        entity.setDisposePath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNotify(cursor.getInt(offset + 21));
        entity.setProgress(cursor.getInt(offset + 22));
        entity.setIsPlaying(cursor.getShort(offset + 23) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatMsg entity, long rowId) {
        // For a table with an INTEGER PRIMARY KEY the row id is that key, so the id set here
        // equals the stored _id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ChatMsg entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMsg entity) {
        // An entity counts as stored only when its id is set; an id of 0 still counts.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to an already loaded entity back by key.
        return true;
    }

    /**
     * Properties of entity ChatMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index used by bind and read, and the true flag marks
         * the primary key, stored in "_id" rather than an upper-case field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FromUser = new Property(2, String.class, "fromUser", false, "FROM_USER");
        public final static Property ToUser = new Property(3, String.class, "toUser", false, "TO_USER");
        public final static Property ConversationId = new Property(4, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property SrcType = new Property(5, int.class, "srcType", false, "SRC_TYPE");
        public final static Property MsgType = new Property(6, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Sequence = new Property(7, long.class, "sequence", false, "SEQUENCE");
        public final static Property LocalMsgId = new Property(8, double.class, "localMsgId", false, "LOCAL_MSG_ID");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property IsHasAt = new Property(11, boolean.class, "isHasAt", false, "IS_HAS_AT");
        public final static Property SndRcvState = new Property(12, int.class, "sndRcvState", false, "SND_RCV_STATE");
        public final static Property ShowSndRcvState = new Property(13, int.class, "showSndRcvState", false, "SHOW_SND_RCV_STATE");
        public final static Property IsListen = new Property(14, boolean.class, "isListen", false, "IS_LISTEN");
        public final static Property DownloadStatus = new Property(15, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property SendFailedId = new Property(16, double.class, "sendFailedId", false, "SEND_FAILED_ID");
        public final static Property FailedCode = new Property(17, int.class, "failedCode", false, "FAILED_CODE");
        public final static Property UnReadCount = new Property(18, int.class, "unReadCount", false, "UN_READ_COUNT");
        /**
         * Query conditions on this property compare epoch millisecond values, because that is how
         * the date column is stored.
         */
        public final static Property Date = new Property(19, Date.class, "date", false, "DATE");
        public final static Property DisposePath = new Property(20, String.class, "disposePath", false, "DISPOSE_PATH");
        public final static Property Notify = new Property(21, int.class, "notify", false, "NOTIFY");
        public final static Property Progress = new Property(22, int.class, "progress", false, "PROGRESS");
        public final static Property IsPlaying = new Property(23, boolean.class, "isPlaying", false, "IS_PLAYING");
    }

}

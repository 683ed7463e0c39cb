/*
 * Maps ChatMsg objects to the 24-column CHAT_MSG table for greenDAO, supplying the DDL, the
 * binding of entity fields into statements, the rebuilding of entities from cursors and the
 * handling of the auto-assigned row id as key. Strings and the date are nullable and are left
 * unbound or read as null, primitives are NOT NULL and always bound, booleans are stored as 1 or
 * 0, doubles as REAL and the date as epoch milliseconds. Properties ordinals, CREATE TABLE order,
 * bind indices (ordinal plus one) and cursor offsets (offset plus ordinal) describe one layout and
 * must change together.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ChatMsgDao extends AbstractDao<ChatMsg,Long> {

    public static final String TABLENAME = "CHAT_MSG";

    /**
     * Each ordinal is the column position, so Date at 19 sits at cursor offset 19 and bind index
     * 20, and IsPlaying at 23 is the last column at bind index 24. The Java type sets the binding:
     * int and long use bindLong, double uses bindDouble, and java.util.Date is bound through its
     * millisecond value.
     */
    public static class Properties
    {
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
        public final static Property Date = new Property(19, java.util.Date.class, "date", false, "DATE");
        public final static Property DisposePath = new Property(20, String.class, "disposePath", false, "DISPOSE_PATH");
        public final static Property Notify = new Property(21, int.class, "notify", false, "NOTIFY");
        public final static Property Progress = new Property(22, int.class, "progress", false, "PROGRESS");
        public final static Property IsPlaying = new Property(23, boolean.class, "isPlaying", false, "IS_PLAYING");
    }

    public ChatMsgDao(DaoConfig config) {
        super(config);
    }

    /**
     * config carries the table metadata; this overload also hands the DaoSession to the base
     * class.
     */
    public ChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so repeat calls on an existing table do nothing; the two
        // REAL columns hold the double fields localMsgId and sendFailedId.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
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

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsg entity) {
        // Bindings are cleared because statements are reused; without this any null string or date
        // would keep the previous message's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 as NULL so AUTOINCREMENT picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every nullable string follows this pattern: bound at ordinal plus one when present, left
        // NULL otherwise, for example packetId at 2, content at 11 and disposePath at 21.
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
        // localMsgId is a double and goes to its REAL column through bindDouble, so fractional
        // values are kept rather than truncated.
        stmt.bindDouble(9, entity.getLocalMsgId());
        stmt.bindLong(10, entity.getType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        // isHasAt true binds 1 and false binds 0; the same encoding is used for isListen at 15 and
        // isPlaying at 24.
        stmt.bindLong(12, entity.getIsHasAt() ? 1L: 0L);
        // int fields such as sndRcvState widen to long for bindLong and are read back with getInt,
        // so stored values stay within int range.
        stmt.bindLong(13, entity.getSndRcvState());
        stmt.bindLong(14, entity.getShowSndRcvState());
        stmt.bindLong(15, entity.getIsListen() ? 1L: 0L);
        stmt.bindLong(16, entity.getDownloadStatus());
        stmt.bindDouble(17, entity.getSendFailedId());
        stmt.bindLong(18, entity.getFailedCode());
        stmt.bindLong(19, entity.getUnReadCount());
 
        // The date is stored as milliseconds since the epoch from getTime, so new Date(1000) binds
        // 1000 at index 20; a null date leaves the column NULL.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(20, date.getTime());
        }
 
        String disposePath = entity.getDisposePath();
        if (disposePath != null) {
            stmt.bindString(21, disposePath);
        }
        stmt.bindLong(22, entity.getNotify());
        stmt.bindLong(23, entity.getProgress());
        stmt.bindLong(24, entity.getIsPlaying() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsg entity) {
        // Same sequence as the DatabaseStatement overload but for Android's SQLiteStatement; an
        // index change in one must be made in the other.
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
        stmt.bindLong(12, entity.getIsHasAt() ? 1L: 0L);
        stmt.bindLong(13, entity.getSndRcvState());
        stmt.bindLong(14, entity.getShowSndRcvState());
        stmt.bindLong(15, entity.getIsListen() ? 1L: 0L);
        stmt.bindLong(16, entity.getDownloadStatus());
        stmt.bindDouble(17, entity.getSendFailedId());
        stmt.bindLong(18, entity.getFailedCode());
        stmt.bindLong(19, entity.getUnReadCount());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(20, date.getTime());
        }
 
        String disposePath = entity.getDisposePath();
        if (disposePath != null) {
            stmt.bindString(21, disposePath);
        }
        stmt.bindLong(22, entity.getNotify());
        stmt.bindLong(23, entity.getProgress());
        stmt.bindLong(24, entity.getIsPlaying() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMsg readEntity(Cursor cursor, int offset) {
        // Arguments follow the ChatMsg constructor order, which is the column order; with offset
        // 2, for example, packetId comes from column 3 and isPlaying from column 25.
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
                cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // date
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // disposePath
                cursor.getInt(offset + 21), // notify
                cursor.getInt(offset + 22), // progress
                cursor.getShort(offset + 23) != 0 // isPlaying
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatMsg entity, int offset) {
        // Refills an existing entity in place with the same offsets and conversions as the
        // constructing overload, so the two must be edited together.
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
        // Any non-zero value reads as true, so a stored 1 or 5 gives true and only 0 gives false.
        entity.setIsHasAt(cursor.getShort(offset + 11) != 0);
        entity.setSndRcvState(cursor.getInt(offset + 12));
        entity.setShowSndRcvState(cursor.getInt(offset + 13));
        entity.setIsListen(cursor.getShort(offset + 14) != 0);
        entity.setDownloadStatus(cursor.getInt(offset + 15));
        entity.setSendFailedId(cursor.getDouble(offset + 16));
        entity.setFailedCode(cursor.getInt(offset + 17));
        entity.setUnReadCount(cursor.getInt(offset + 18));
        // Rebuilds the Date from the stored millisecond count, the inverse of getTime at binding;
        // a NULL column gives a null date.
        entity.setDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setDisposePath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNotify(cursor.getInt(offset + 21));
        entity.setProgress(cursor.getInt(offset + 22));
        entity.setIsPlaying(cursor.getShort(offset + 23) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatMsg entity, long rowId) {
        // Writes the SQLite row id onto the message after insert so the entity holds its key for
        // later calls; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatMsg entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMsg entity) {
        // entity must be non-null; returns true once an id is set, whether assigned on insert or
        // by the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO it may set fields on existing ChatMsg objects, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}

/*
 * Maps ReliableNotice objects to the fifteen-column RELIABLE_NOTICE table and back, for the
 * greenDAO AbstractDao base class. On writes, bindValues copies each getter into statement
 * parameters 1 to 15. On reads, readEntity and readKey take values from cursor columns offset+0 to
 * offset+14 in the same order. SEQUENCE, UN_READ_COUNT and SRC_TYPE are NOT NULL and hold
 * primitive values, so they are bound and read without null checks. DATE holds a java.util.Date as
 * epoch milliseconds. Adding or moving a column means changing the SQL, both bindValues overloads,
 * both readEntity methods and the Properties ordinals together.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ReliableNoticeDao extends AbstractDao<ReliableNotice, Long> {

    /**
     * This must match the table name written literally in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "RELIABLE_NOTICE";
    public ReliableNoticeDao(DaoConfig config) {
        super(config);
    }

    public ReliableNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The NOT NULL integer columns line up with the primitive fields sequence, unReadCount and
     * srcType. The nullable DATE INTEGER column stores milliseconds since the epoch.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELIABLE_NOTICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PACKET_ID\" TEXT," +
                "\"FROM_USER\" TEXT," +
                "\"TO_USER\" TEXT," +
                "\"NOTICE_ID\" TEXT," +
                "\"ORGID\" TEXT," +
                "\"CONVERSATION_ID\" TEXT," +
                "\"SEQUENCE\" INTEGER NOT NULL ," +
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," +
                "\"NOTIFICATION_TYPE\" TEXT," +
                "\"CONTENT_TYPE\" TEXT," +
                "\"SUBJECT\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"SRC_TYPE\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    /**
     * With ifExists false, dropping a table that is not there makes SQLite raise an error through
     * execSQL.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELIABLE_NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReliableNotice entity) {
        // Null object fields are left unbound, so clearing makes those slots NULL instead of
        // keeping values from the previous entity bound to this reused statement.
        stmt.clearBindings();

        // When id is null, parameter 1 stays NULL and SQLite picks the AUTOINCREMENT value, which
        // updateKeyAfterInsert later writes back.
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

        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(5, noticeId);
        }

        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(6, orgid);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(7, conversationId);
        }
        // These primitive values are bound every time, so the NOT NULL columns SEQUENCE and
        // UN_READ_COUNT always get a value. The int unread count is widened to a long for
        // bindLong.
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getUnReadCount());

        String notificationType = entity.getNotificationType();
        if (notificationType != null) {
            stmt.bindString(10, notificationType);
        }

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(11, contentType);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(12, subject);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        // SRC_TYPE is NOT NULL, so it is bound without a null check, like sequence and
        // unReadCount.
        stmt.bindLong(14, entity.getSrcType());

        // The date is stored as getTime milliseconds. For example, a Date 1500 ms after the epoch
        // is stored as 1500, and a null date leaves DATE NULL.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(15, date.getTime());
        }
    }

    /**
     * This overload targets the platform SQLiteStatement type. It must bind the same parameters in
     * the same order as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReliableNotice entity) {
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

        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(5, noticeId);
        }

        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(6, orgid);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(7, conversationId);
        }
        stmt.bindLong(8, entity.getSequence());
        stmt.bindLong(9, entity.getUnReadCount());

        String notificationType = entity.getNotificationType();
        if (notificationType != null) {
            stmt.bindString(10, notificationType);
        }

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(11, contentType);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(12, subject);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(13, content);
        }
        stmt.bindLong(14, entity.getSrcType());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(15, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this DAO's columns, at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReliableNotice readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull. Columns 7, 8 and 13 are read directly because the
        // schema guarantees them a value. DATE becomes a Date built from the stored milliseconds,
        // or null.
        ReliableNotice entity = new ReliableNotice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromUser
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // noticeId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // conversationId
            cursor.getLong(offset + 7), // sequence
            cursor.getInt(offset + 8), // unReadCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // notificationType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contentType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // subject
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // content
            cursor.getInt(offset + 13), // srcType
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReliableNotice entity, int offset) {
        // This reloads an existing instance in place, using the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNoticeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConversationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // No null checks are needed for these, because SEQUENCE and UN_READ_COUNT are declared NOT
        // NULL.
        entity.setSequence(cursor.getLong(offset + 7));
        entity.setUnReadCount(cursor.getInt(offset + 8));
        entity.setNotificationType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubject(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // SRC_TYPE is also NOT NULL and is read straight into the int field.
        entity.setSrcType(cursor.getInt(offset + 13));
        // For example, a stored 1500 becomes new Date(1500), and SQL NULL becomes null.
        entity.setDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReliableNotice entity, long rowId) {
        // This runs after an insert, so the entity holds the row id SQLite generated. For example,
        // row 7 sets id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReliableNotice entity) {
        // For a null entity this returns null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReliableNotice entity) {
        // A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Ordinals 0 to 14 equal the cursor column positions. Sequence is long, UnReadCount and
     * SrcType are int, and Date is java.util.Date stored as INTEGER milliseconds. Only Id is
     * marked as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FromUser = new Property(2, String.class, "fromUser", false, "FROM_USER");
        public final static Property ToUser = new Property(3, String.class, "toUser", false, "TO_USER");
        public final static Property NoticeId = new Property(4, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public final static Property ConversationId = new Property(6, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Sequence = new Property(7, long.class, "sequence", false, "SEQUENCE");
        public final static Property UnReadCount = new Property(8, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property NotificationType = new Property(9, String.class, "notificationType", false, "NOTIFICATION_TYPE");
        public final static Property ContentType = new Property(10, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Subject = new Property(11, String.class, "subject", false, "SUBJECT");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property SrcType = new Property(13, int.class, "srcType", false, "SRC_TYPE");
        public final static Property Date = new Property(14, java.util.Date.class, "date", false, "DATE");
    }


}

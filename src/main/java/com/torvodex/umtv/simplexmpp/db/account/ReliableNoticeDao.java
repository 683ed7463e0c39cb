/*
 * Maps ReliableNotice objects to rows of the RELIABLE_NOTICE SQLite table for the greenDAO base
 * class. Each field's ordinal in Properties is also its column position in createTable, its bind
 * slot minus one in bindValues and its cursor offset in readEntity, so the four must stay aligned.
 * Text fields and the date are nullable, while sequence, unReadCount and srcType are primitives in
 * NOT NULL columns. The date is stored as a millisecond count in an INTEGER column and turned back
 * into a Date on read. The base class binds entities before writes, rebuilds them from cursors on
 * reads and stores the generated row id after insert.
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
 * DAO for table "RELIABLE_NOTICE".
 */
public class ReliableNoticeDao extends AbstractDao<ReliableNotice, Long> {

    /**
     * Same name as the literal in createTable and dropTable, so a rename has to change all three.
     */
    public static final String TABLENAME = "RELIABLE_NOTICE";

    /**
     * Properties of entity ReliableNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in column _id; ordinals 0 to 14 must match the column order
         * in createTable and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PacketId = new Property(1, String.class, "packetId", false, "PACKET_ID");
        public final static Property FromUser = new Property(2, String.class, "fromUser", false, "FROM_USER");
        public final static Property ToUser = new Property(3, String.class, "toUser", false, "TO_USER");
        public final static Property NoticeId = new Property(4, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property Orgid = new Property(5, String.class, "orgid", false, "ORGID");
        public final static Property ConversationId = new Property(6, String.class, "conversationId", false, "CONVERSATION_ID");
        /**
         * sequence is a primitive long and is read with getLong, so it holds values beyond the int
         * range.
         */
        public final static Property Sequence = new Property(7, long.class, "sequence", false, "SEQUENCE");
        public final static Property UnReadCount = new Property(8, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property NotificationType = new Property(9, String.class, "notificationType", false, "NOTIFICATION_TYPE");
        public final static Property ContentType = new Property(10, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Subject = new Property(11, String.class, "subject", false, "SUBJECT");
        public final static Property Content = new Property(12, String.class, "content", false, "CONTENT");
        public final static Property SrcType = new Property(13, int.class, "srcType", false, "SRC_TYPE");
        /**
         * A Date property with no matching SQL type; it is kept as the INTEGER value of
         * Date.getTime().
         */
        public final static Property Date = new Property(14, Date.class, "date", false, "DATE");
    };


    public ReliableNoticeDao(DaoConfig config) {
        super(config);
    }
    
    public ReliableNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows; the NOT NULL columns
        // line up with the primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RELIABLE_NOTICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKET_ID\" TEXT," + // 1: packetId
                "\"FROM_USER\" TEXT," + // 2: fromUser
                "\"TO_USER\" TEXT," + // 3: toUser
                "\"NOTICE_ID\" TEXT," + // 4: noticeId
                "\"ORGID\" TEXT," + // 5: orgid
                "\"CONVERSATION_ID\" TEXT," + // 6: conversationId
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 7: sequence
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 8: unReadCount
                "\"NOTIFICATION_TYPE\" TEXT," + // 9: notificationType
                "\"CONTENT_TYPE\" TEXT," + // 10: contentType
                "\"SUBJECT\" TEXT," + // 11: subject
                "\"CONTENT\" TEXT," + // 12: content
                "\"SRC_TYPE\" INTEGER NOT NULL ," + // 13: srcType
                "\"DATE\" INTEGER);"); // 14: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELIABLE_NOTICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReliableNotice entity) {
        // The statement is reused and null fields skip their bind, so clearing first is what turns
        // them into NULL rather than leftovers from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot = ordinal + 1; a null id leaves slot 1 NULL so SQLite assigns the next id on
            // insert.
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
        // sequence and unReadCount are primitives, so they are bound on every write and never
        // stored as NULL.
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
        // srcType is a primitive int and is always bound.
        stmt.bindLong(14, entity.getSrcType());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // The date is written as milliseconds since the epoch; for example a Date whose
            // getTime() is 1500 is stored as the integer 1500, and a null date leaves slot 15
            // NULL.
            stmt.bindLong(15, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReliableNotice entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; both must be
        // changed together, including the date conversion.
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
        // Reads the key at offset + 0, where offset is the first column of this entity in the row;
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReliableNotice readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals; nullable columns are tested with isNull, and
        // primitive columns are read directly.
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
        // Refills an existing instance in place with the same column layout and conversions as the
        // constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNoticeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConversationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSequence(cursor.getLong(offset + 7));
        entity.setUnReadCount(cursor.getInt(offset + 8));
        entity.setNotificationType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubject(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSrcType(cursor.getInt(offset + 13));
        // Same millisecond-to-Date conversion as the constructor version, with NULL mapped to
        // null.
        entity.setDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReliableNotice entity, long rowId) {
        // The row id returned after insert is the _id value, because _id is an INTEGER PRIMARY
        // KEY; storing it makes hasKey true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReliableNotice entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReliableNotice entity) {
        // True once an id is present, set either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities of this type can be updated, so the base class allows updating and
        // in-place reloading.
        return true;
    }
    
}

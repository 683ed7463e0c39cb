/*
 * Maps ReliableNoticeInfo objects to rows of the RELIABLE_NOTICE_INFO SQLite table for the
 * greenDAO base class, which calls these overrides when it queries, inserts and updates. Each
 * Property ordinal is also the entity's cursor column offset and its bind index minus one, so
 * Properties, createTable, both bindValues overloads and both readEntity methods must keep the
 * same column order. On insert, bindValues fills the statement and SQLite picks _id when none is
 * bound. updateKeyAfterInsert then copies that row id back into the entity.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ReliableNoticeInfoDao extends AbstractDao<ReliableNoticeInfo, Long> {

    public static final String TABLENAME = "RELIABLE_NOTICE_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property Jid = new Property(2, String.class, "jid", false, "JID");
        public final static Property Status = new Property(3, boolean.class, "status", false, "STATUS");
    }


    public ReliableNoticeInfoDao(DaoConfig config) {
        super(config);
    }

    public ReliableNoticeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS, so running it against a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELIABLE_NOTICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTICE_ID\" TEXT," + // 1: noticeId
                "\"JID\" TEXT," + // 2: jid
                "\"STATUS\" INTEGER NOT NULL );"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELIABLE_NOTICE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReliableNoticeInfo entity) {
        // The statement can be reused across entities, so every parameter is first reset to NULL.
        // A null id, noticeId or jid then stays NULL instead of keeping the previous entity's
        // value, and a NULL _id lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(2, noticeId);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
        // STATUS is NOT NULL, so the boolean is always bound, as 1 for true and 0 for false.
        stmt.bindLong(4, entity.getStatus() ? 1L: 0L);
    }


    /**
     * Same binding as the DatabaseStatement overload, for Android's own statement type; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReliableNoticeInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String noticeId = entity.getNoticeId();
        if (noticeId != null) {
            stmt.bindString(2, noticeId);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
        stmt.bindLong(4, entity.getStatus() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset+0 holds _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public ReliableNoticeInfo readEntity(Cursor cursor, int offset) {
        ReliableNoticeInfo entity = new ReliableNoticeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // noticeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jid
            cursor.getShort(offset + 3) != 0 // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReliableNoticeInfo entity, int offset) {
        // Refills an existing instance with the same conversions as the constructor-based
        // readEntity, so any nonzero STATUS reads as true; keep the two in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReliableNoticeInfo entity, long rowId) {
        // rowId is the id SQLite reported for the insert; storing it makes hasKey return true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReliableNoticeInfo entity) {
        // Returns null for a null entity, whereas hasKey calls getId directly and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } 
        else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReliableNoticeInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

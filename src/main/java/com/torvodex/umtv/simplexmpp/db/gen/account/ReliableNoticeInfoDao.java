/*
 * Maps ReliableNoticeInfo objects to the four-column RELIABLE_NOTICE_INFO table and back, for the
 * greenDAO AbstractDao base class. The id, noticeId and jid values pass through as nullable
 * values. The boolean status is stored in a NOT NULL INTEGER column as 1 or 0 and turned back into
 * a boolean on read. Statement parameters 1 to 4, cursor columns offset+0 to offset+3 and
 * Properties ordinals 0 to 3 all follow the CREATE TABLE order.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ReliableNoticeInfoDao extends AbstractDao<ReliableNoticeInfo, Long> {

    public static final String TABLENAME = "RELIABLE_NOTICE_INFO";
    public ReliableNoticeInfoDao(DaoConfig config) {
        super(config);
    }

    public ReliableNoticeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATUS is NOT NULL because it backs a primitive boolean, which always has a value to
        // bind.
        db.execSQL("CREATE TABLE " + constraint + "\"RELIABLE_NOTICE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NOTICE_ID\" TEXT," +
                "\"JID\" TEXT," +
                "\"STATUS\" INTEGER NOT NULL );");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELIABLE_NOTICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReliableNoticeInfo entity) {
        // Clearing makes any skipped null field NULL instead of keeping a value left from an
        // earlier use of this statement.
        stmt.clearBindings();

        // When id is null, SQLite assigns the AUTOINCREMENT value on insert.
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
        // true is stored as 1 and false as 0. The value is always bound, so the NOT NULL column
        // never gets NULL.
        stmt.bindLong(4, entity.getStatus() ? 1L: 0L);
    }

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
        // This must stay identical to the DatabaseStatement overload above, including the 1 or 0
        // encoding.
        stmt.bindLong(4, entity.getStatus() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ReliableNoticeInfo readEntity(Cursor cursor, int offset) {
        // status is read as a short, and any nonzero value counts as true. For example, stored 1
        // or 2 gives true and 0 gives false.
        ReliableNoticeInfo entity = new ReliableNoticeInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // noticeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jid
            cursor.getShort(offset + 3) != 0 // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReliableNoticeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // This uses the same nonzero-is-true rule as the constructor-based readEntity.
        entity.setStatus(cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReliableNoticeInfo entity, long rowId) {
        // This copies the generated row id onto the entity after an insert. For example, row 12
        // sets id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReliableNoticeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReliableNoticeInfo entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, String.class, "noticeId", false, "NOTICE_ID");
        public final static Property Jid = new Property(2, String.class, "jid", false, "JID");
        /**
         * Status is declared boolean.class, though the column holds an INTEGER 0 or 1, matching
         * the encoding in bindValues.
         */
        public final static Property Status = new Property(3, boolean.class, "status", false, "STATUS");
    }


}

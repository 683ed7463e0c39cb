/*
 * Maps ChatInfo objects to rows of the CHAT_INFO table, giving greenDAO the table DDL, statement
 * binding, cursor reading and key handling for four columns. The boolean isDisplay is stored as
 * INTEGER 1 or 0 and read back as true for any non-zero value, while the nullable conversationId
 * is left unbound on write or read as null. Column order is shared by Properties, CREATE TABLE,
 * bind indices and cursor offsets and must stay in step.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ChatInfoDao extends AbstractDao<ChatInfo,Long> {

    public static final String TABLENAME = "CHAT_INFO";

    public static class Properties
    {
        /**
         * Ordinals match column order; IsDisplay is a Java boolean but its column is INTEGER NOT
         * NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property IsDisplay = new Property(2, boolean.class, "isDisplay", false, "IS_DISPLAY");
        public final static Property UnreadCount = new Property(3, int.class, "unreadCount", false, "UNREAD_COUNT");
    }

    public ChatInfoDao(DaoConfig config) {
        super(config);
    }

    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" TEXT," + // 1: conversationId
                "\"IS_DISPLAY\" INTEGER NOT NULL ," + // 2: isDisplay
                "\"UNREAD_COUNT\" INTEGER NOT NULL );"); // 3: unreadCount
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // Clearing first stops a null conversationId from inheriting the value bound for the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key NULL so SQLite's AUTOINCREMENT supplies one.
            stmt.bindLong(1, id);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        // SQLite has no boolean type, so true binds 1 and false binds 0 at index 3.
        stmt.bindLong(3, entity.getIsDisplay() ? 1L: 0L);
        stmt.bindLong(4, entity.getUnreadCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; indices must match
        // it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }
        stmt.bindLong(3, entity.getIsDisplay() ? 1L: 0L);
        stmt.bindLong(4, entity.getUnreadCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // Reads from offset onward: with offset 0 the id comes from column 0 and unreadCount from
        // column 3, and a stored 2 in IS_DISPLAY still reads as true because any non-zero short
        // counts.
        ChatInfo entity = new ChatInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
                cursor.getShort(offset + 2) != 0, // isDisplay
                cursor.getInt(offset + 3) // unreadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and
        // conversions as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDisplay(cursor.getShort(offset + 2) != 0);
        entity.setUnreadCount(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // Stores the SQLite row id on the entity after insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatInfo entity) {
        // entity must be non-null; returns true whenever an id is set, whether by an insert or by
        // the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

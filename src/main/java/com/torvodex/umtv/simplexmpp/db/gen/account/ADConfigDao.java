/*
 * Maps ADConfig objects to rows of the ADCONFIG SQLite table for greenDAO, which calls in to
 * create or drop the table, bind an entity into statements and rebuild entities from cursors. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indices and the 0-based
 * cursor offsets all describe the same five columns in the same order, so a column change must be
 * made in all of them together. The row id is the entity key and is written back onto the entity
 * after an insert.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ADConfig;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ADConfigDao extends AbstractDao<ADConfig,Long> {

    public static final String TABLENAME = "ADCONFIG";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name; the
     * ordinal is the column's position, so ForwardUrl at 4 is read from cursor offset 4 and bound
     * at index 5.
     */
    public static class Properties
    {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SortIndex = new Property(1, int.class, "sortIndex", false,"SORT_INDEX");
        public final static Property AdPicId = new Property(2, int.class, "adPicId", false, "AD_PIC_ID");
        public final static Property AdUrl = new Property(3, String.class, "adUrl", false, "AD_URL");
        public final static Property ForwardUrl = new Property(4, String.class, "forwardUrl", false, "FORWARD_URL");
    }

    public ADConfigDao(DaoConfig config) {
        super(config);
    }

    public ADConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADCONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 1: sortIndex
                "\"AD_PIC_ID\" INTEGER NOT NULL ," + // 2: adPicId
                "\"AD_URL\" TEXT," + // 3: adUrl
                "\"FORWARD_URL\" TEXT);"); // 4: forwardUrl
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADCONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ADConfig entity) {
        // Statements are reused across entities, so bindings are cleared first; otherwise a null
        // adUrl would keep the previous entity's URL bound at index 4.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, which SQLite reads as NULL, so the AUTOINCREMENT key
        // assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSortIndex());
        stmt.bindLong(3, entity.getAdPicId());

        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(4, adUrl);
        }

        String forwardUrl = entity.getForwardUrl();
        if (forwardUrl != null) {
            stmt.bindString(5, forwardUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ADConfig entity) {
        // Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; both
        // must keep identical indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSortIndex());
        stmt.bindLong(3, entity.getAdPicId());

        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(4, adUrl);
        }

        String forwardUrl = entity.getForwardUrl();
        if (forwardUrl != null) {
            stmt.bindString(5, forwardUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ADConfig readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 3 the id comes
        // from column 3 and forwardUrl from column 7; nullable columns become null, NOT NULL int
        // columns are read directly.
        ADConfig entity = new ADConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // sortIndex
                cursor.getInt(offset + 2), // adPicId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // forwardUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ADConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSortIndex(cursor.getInt(offset + 1));
        entity.setAdPicId(cursor.getInt(offset + 2));
        entity.setAdUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setForwardUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ADConfig entity, long rowId) {
        // Runs after an insert so the entity carries the row id SQLite assigned, for example 42,
        // which is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ADConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ADConfig entity) {
        // entity must be non-null here, since it is dereferenced without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO that fields of an existing ADConfig may be set, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
}

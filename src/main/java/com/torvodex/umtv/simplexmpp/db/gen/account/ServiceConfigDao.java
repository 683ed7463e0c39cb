/*
 * Maps ServiceConfig objects to rows of the SERVICE_CONFIG SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads and updates entities. Each field
 * keeps one position throughout: its Properties ordinal, its column order in createTable, its
 * 1-based bind index (ordinal plus one) in both bindValues methods, and its cursor column (offset
 * plus ordinal) in both readEntity methods. Nullable object fields are written as SQL NULL and
 * read back as null, while the int sortIndex always gets a value. New rows take their key from
 * SQLite's autoincrement, and updateKeyAfterInsert stores that key back on the entity.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.ServiceConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ServiceConfigDao extends AbstractDao<ServiceConfig, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "SERVICE_CONFIG";

    /**
     * Properties of entity ServiceConfig, for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes _id the Long key that readKey, getKey and
         * hasKey work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServiceID = new Property(1, String.class, "serviceID", false, "SERVICE_ID");
        public final static Property ServiceName = new Property(2, String.class, "serviceName", false, "SERVICE_NAME");
        public final static Property ForwardUrl = new Property(3, String.class, "forwardUrl", false, "FORWARD_URL");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property SortIndex = new Property(6, int.class, "sortIndex", false, "SORT_INDEX");
        /**
         * Kept as a nullable Boolean, so the column holds 1, 0 or NULL.
         */
        public final static Property Update = new Property(7, Boolean.class, "update", false, "UPDATE");
    }


    public ServiceConfigDao(DaoConfig config) {
        super(config);
    }
    
    public ServiceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which also lets the reserved word UPDATE serve as a
        // column name; SORT_INDEX is the only NOT NULL data column because it backs a primitive
        // int.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVICE_ID\" TEXT," + // 1: serviceID
                "\"SERVICE_NAME\" TEXT," + // 2: serviceName
                "\"FORWARD_URL\" TEXT," + // 3: forwardUrl
                "\"ICON_URL\" TEXT," + // 4: iconUrl
                "\"REMARK\" TEXT," + // 5: remark
                "\"SORT_INDEX\" INTEGER NOT NULL ," + // 6: sortIndex
                "\"UPDATE\" INTEGER);"); // 7: update
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_CONFIG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ServiceConfig entity) {
        // Clearing first makes every null field skipped below go in as NULL, rather than keeping a
        // value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column picks
        // the new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serviceID = entity.getServiceID();
        if (serviceID != null) {
            stmt.bindString(2, serviceID);
        }
 
        String serviceName = entity.getServiceName();
        if (serviceName != null) {
            stmt.bindString(3, serviceName);
        }
 
        String forwardUrl = entity.getForwardUrl();
        if (forwardUrl != null) {
            stmt.bindString(4, forwardUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getSortIndex());
 
        Boolean update = entity.getUpdate();
        if (update != null) {
            // true binds 1 and false binds 0; a null value leaves parameter 8 NULL.
            stmt.bindLong(8, update ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceConfig entity) {
        // Binds exactly as the DatabaseStatement overload above but for Android's SQLiteStatement;
        // a change to one must be mirrored in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serviceID = entity.getServiceID();
        if (serviceID != null) {
            stmt.bindString(2, serviceID);
        }
 
        String serviceName = entity.getServiceName();
        if (serviceName != null) {
            stmt.bindString(3, serviceName);
        }
 
        String forwardUrl = entity.getForwardUrl();
        if (forwardUrl != null) {
            stmt.bindString(4, forwardUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getSortIndex());
 
        Boolean update = entity.getUpdate();
        if (update != null) {
            stmt.bindLong(8, update ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's span of the row, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServiceConfig readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; nullable columns are checked for NULL and give null,
        // while sortIndex is read directly because its column is NOT NULL.
        ServiceConfig entity = new ServiceConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serviceID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forwardUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.getInt(offset + 6), // sortIndex
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // update
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServiceConfig entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServiceID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForwardUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortIndex(cursor.getInt(offset + 6));
        // Any nonzero stored value reads as true and only 0 reads as false; NULL comes back as
        // null.
        entity.setUpdate(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ServiceConfig entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it onto the entity lets later
        // updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServiceConfig entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ServiceConfig entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null; a null id reports
        // that there is no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may set fields on existing instances, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}

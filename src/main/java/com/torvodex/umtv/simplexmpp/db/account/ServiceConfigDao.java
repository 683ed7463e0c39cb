/*
 * Maps ServiceConfig objects to rows of the SERVICE_CONFIG SQLite table for the greenDAO base
 * class. bindValues writes an entity into an insert or update statement, and updateKeyAfterInsert
 * stores the generated _id; readKey and readEntity rebuild entities from a cursor. There are eight
 * columns, and each Property ordinal equals its cursor offset and its bind index minus one.
 * Properties, createTable, both bindValues overloads and both readEntity methods must therefore
 * list the columns in the same order. SORT_INDEX is a required int, while UPDATE holds a nullable
 * Boolean stored as NULL, 0 or 1.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class ServiceConfigDao extends AbstractDao<ServiceConfig, Long> {

    public static final String TABLENAME = "SERVICE_CONFIG";

    /**
     * Properties of entity ServiceConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServiceID = new Property(1, String.class, "serviceID", false, "SERVICE_ID");
        public final static Property ServiceName = new Property(2, String.class, "serviceName", false, "SERVICE_NAME");
        public final static Property ForwardUrl = new Property(3, String.class, "forwardUrl", false, "FORWARD_URL");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        /**
         * sortIndex is a primitive int, so it can never be null and matches the NOT NULL
         * SORT_INDEX column.
         */
        public final static Property SortIndex = new Property(6, int.class, "sortIndex", false, "SORT_INDEX");
        /**
         * update is a boxed Boolean, which keeps a third state, null, apart from true and false.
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
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS "SERVICE_CONFIG" (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UPDATE is an SQL keyword, and it only works as a column name because every identifier in
        // this statement is wrapped in double quotes.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_CONFIG\" (" + //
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
    protected final void bindValues(DatabaseStatement stmt, ServiceConfig entity) {
        // Parameters are reset to NULL first because the statement may be reused. Any nullable
        // field skipped below is then stored as NULL, not as the value bound for the previous
        // entity, and an unbound _id lets AUTOINCREMENT assign the key.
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
        // Always bound because SORT_INDEX is NOT NULL and the field is a primitive.
        stmt.bindLong(7, entity.getSortIndex());
 
        // A null update is left unbound and therefore stored as NULL; true and false become 1 and
        // 0.
        Boolean update = entity.getUpdate();
        if (update != null) {
            stmt.bindLong(8, update ? 1L: 0L);
        }
    }


    /**
     * Same binding as the DatabaseStatement overload, for Android's own statement type; a column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceConfig entity) {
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
        // Offset+0 holds _id; a NULL there yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public ServiceConfig readEntity(Cursor cursor, int offset) {
        // Builds an entity from eight consecutive columns starting at offset. For UPDATE, NULL
        // stays null and any nonzero value reads as true, so a stored 1 gives TRUE, 0 gives FALSE
        // and a missing value gives null.
        ServiceConfig entity = new ServiceConfig( //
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
        // Refills an existing instance in place with the same conversions as the constructor-based
        // readEntity; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServiceID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForwardUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortIndex(cursor.getInt(offset + 6));
        // The conditional mixes null with a boolean, so its result is a boxed Boolean and a NULL
        // column passes null to setUpdate without being unboxed.
        entity.setUpdate(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ServiceConfig entity, long rowId) {
        // rowId is the id SQLite reported for the insert; writing it back makes hasKey true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServiceConfig entity) {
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
    public boolean hasKey(ServiceConfig entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true; updateKeyAfterInsert and the in-place readEntity both depend on the entity
        // having setters.
        return true;
    }
    
}

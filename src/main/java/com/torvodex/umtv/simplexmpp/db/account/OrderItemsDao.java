/*
 * Maps OrderItems objects to the ORDER_ITEMS SQLite table through greenDAO's AbstractDao. The six
 * columns follow the Properties ordinals, so column i is bind position i+1 on write and cursor
 * column offset+i on read. Every non-key column is TEXT, including fee and date, which are stored
 * exactly as the entity's strings without parsing. A null id lets SQLite assign one on insert, and
 * updateKeyAfterInsert copies it back onto the object.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "ORDER_ITEMS".
*/
public class OrderItemsDao extends AbstractDao<OrderItems, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ORDER_ITEMS";

    /**
     * Properties of entity OrderItems.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must equal the column positions in createTable. Id alone is the primary
         * key, and it is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Orderid = new Property(1, String.class, "orderid", false, "ORDERID");
        public final static Property InvoiceId = new Property(2, String.class, "invoiceId", false, "INVOICE_ID");
        public final static Property Ordername = new Property(3, String.class, "ordername", false, "ORDERNAME");
        public final static Property Generalfee = new Property(4, String.class, "generalfee", false, "GENERALFEE");
        public final static Property Cdate = new Property(5, String.class, "cdate", false, "CDATE");
    }


    public OrderItemsDao(DaoConfig config) {
        super(config);
    }
    
    public OrderItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns the create into a no-op when the table is already present, instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GENERALFEE and CDATE are TEXT, so SQL sorting on them is by string; for example "10"
        // sorts before "9".
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ITEMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDERID\" TEXT," + // 1: orderid
                "\"INVOICE_ID\" TEXT," + // 2: invoiceId
                "\"ORDERNAME\" TEXT," + // 3: ordername
                "\"GENERALFEE\" TEXT," + // 4: generalfee
                "\"CDATE\" TEXT);"); // 5: cdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without ifExists, execSQL fails on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ITEMS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderItems entity) {
        // The statement is reused between entities, and null fields are left unbound, so clearing
        // here is what makes them NULL instead of the previous entity's values.
        stmt.clearBindings();
 
        // An unbound null id lets AUTOINCREMENT choose the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(2, orderid);
        }
 
        String invoiceId = entity.getInvoiceId();
        if (invoiceId != null) {
            stmt.bindString(3, invoiceId);
        }
 
        String ordername = entity.getOrdername();
        if (ordername != null) {
            stmt.bindString(4, ordername);
        }
 
        String generalfee = entity.getGeneralfee();
        if (generalfee != null) {
            stmt.bindString(5, generalfee);
        }
 
        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(6, cdate);
        }
    }

    /**
     * Same binding for the raw SQLiteStatement type; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderItems entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(2, orderid);
        }
 
        String invoiceId = entity.getInvoiceId();
        if (invoiceId != null) {
            stmt.bindString(3, invoiceId);
        }
 
        String ordername = entity.getOrdername();
        if (ordername != null) {
            stmt.bindString(4, ordername);
        }
 
        String generalfee = entity.getGeneralfee();
        if (generalfee != null) {
            stmt.bindString(5, generalfee);
        }
 
        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(6, cdate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull keeps a NULL _id apart from a stored 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderItems readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns from offset. With offset 4, orderid comes from column 5
        // and cdate from column 9. The order must match the OrderItems six-argument constructor.
        OrderItems entity = new OrderItems( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // invoiceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ordername
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // generalfee
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // cdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderItems entity, int offset) {
        // Refreshes an existing instance with the same column layout, setting a field to null
        // wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInvoiceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrdername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGeneralfee(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCdate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderItems entity, long rowId) {
        // Writes the SQLite row id onto the entity so later updates target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderItems entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderItems entity) {
        // True once an id is present, either from the caller or from updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO refresh existing instances in place through the setter-based
        // readEntity.
        return true;
    }
    
}

/*
 * Maps OrderItems objects to rows of the ORDER_ITEMS SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long id kept in the "_id" column. createTable and dropTable manage the
 * schema. bindValues writes an entity's fields into a statement as parameters 1 to 6. readKey and
 * readEntity read a cursor row back, starting at a given column offset. updateKeyAfterInsert
 * stores the row id SQLite assigned back on the entity. Property ordinals, CREATE TABLE column
 * order, bind indexes and cursor offsets must all agree, so a column added or reordered has to
 * change in all four places.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.OrderItems;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class OrderItemsDao extends AbstractDao<OrderItems, Long> {

    /**
     * Same name as the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "ORDER_ITEMS";

    /**
     * Properties of entity OrderItems.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position. Id is the only primary key and maps to "_id"; every
         * other property is a nullable String.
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

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ORDER_ITEMS"
        // (...), so repeating it on an existing table does nothing; with false SQLite raises an
        // error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All five data columns are nullable TEXT, so any of them may come back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ITEMS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDERID\" TEXT," + // 1: orderid
                "\"INVOICE_ID\" TEXT," + // 2: invoiceId
                "\"ORDERNAME\" TEXT," + // 3: ordername
                "\"GENERALFEE\" TEXT," + // 4: generalfee
                "\"CDATE\" TEXT);"); // 5: cdate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ITEMS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderItems entity) {
        // Cleared first so that a field skipped because it is null goes in as SQL NULL, not a
        // value left from an earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound and so goes in as NULL, which makes SQLite pick a new rowid
        // for the INTEGER PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String orderid = entity.getOrderid();
        if (orderid != null) {
            // Bind indexes are 1-based, one more than the Property ordinal: orderid has ordinal 1
            // and binds at 2.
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
    protected final void bindValues(SQLiteStatement stmt, OrderItems entity) {
        // Same bindings as the DatabaseStatement overload above; the two must stay identical.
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
        // The offset is the cursor column holding this entity's first column, so with offset 3 the
        // key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public OrderItems readEntity(Cursor cursor, int offset) {
        // The id column is checked with isNull because getLong cannot return null; each column is
        // read at offset plus its Property ordinal.
        OrderItems entity = new OrderItems(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // invoiceId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ordername
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // generalfee
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // cdate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, OrderItems entity, int offset) {
        // Fills an existing entity in place, with the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInvoiceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrdername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGeneralfee(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCdate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(OrderItems entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; after this, hasKey returns true for the
        // entity.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(OrderItems entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderItems entity) {
        // Unlike getKey this needs a non-null entity; an id that is still null means no key has
        // been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity type.
        return true;
    }

}

/*
 * Maps PhoneContact objects to rows of the PHONE_CONTACT SQLite table so greenDAO's AbstractDao
 * can insert, update, load and query them. createTable and dropTable manage the schema. The two
 * bindValues overloads write the thirteen fields into parameters 1 to 13, and the two readEntity
 * methods read them back from consecutive cursor columns beginning at an offset. Position links
 * these steps: the field at ordinal n in Properties is column offset+n and parameter n+1, so all
 * four places must keep the same order. The _id key starts null and is filled from the row id
 * after insert.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class PhoneContactDao extends AbstractDao<PhoneContact, Long> {

    /**
     * The table name as a constant; createTable and dropTable spell it out again as quoted
     * literals, so a rename must change all three.
     */
    public static final String TABLENAME = "PHONE_CONTACT";

    public PhoneContactDao(DaoConfig config) {
        super(config);
    }

    public PhoneContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Query descriptors in column order. Only Date and Flag use primitive types and map to NOT
     * NULL columns; the rest are nullable text plus the Long key.
     */
    public static class Properties {
        public final static Property Id = new Property(0,Long.class,"id",true,"_id");
        public final static Property ContactId = new Property(1,String.class,"contactId",false,"CONTACT_ID");
        public final static Property Name = new Property(2,String.class,"name",false,"NAME");
        public final static Property Date = new Property(3,long.class,"date",false,"DATE");
        public final static Property Avator = new Property(4,String.class,"avator",false,"AVATOR");
        public final static Property LocalAvator = new Property(5,String.class,"localAvator",false,"LOCAL_AVATOR");
        public final static Property NameSortKey1 = new Property(6,String.class,"nameSortKey1",false,"NAME_SORT_KEY1");
        public final static Property NameSortKey2 = new Property(7,String.class,"nameSortKey2",false,"NAME_SORT_KEY2");
        public final static Property Company = new Property(8,String.class,"company",false,"COMPANY");
        public final static Property Job = new Property(9,String.class,"job",false,"JOB");
        public final static Property Address = new Property(10,String.class,"address",false,"ADDRESS");
        public final static Property Emails = new Property(11,String.class,"emails",false,"EMAILS");
        public final static Property Flag = new Property(12,int.class,"flag",false,"FLAG");
    };


    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS is prefixed only when requested; with it, the call does not fail on a
        // table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only DATE and FLAG are NOT NULL. Every other column except the AUTOINCREMENT key accepts
        // NULL, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"NAME\" TEXT," + // 2: name
                "\"DATE\" INTEGER NOT NULL ," + // 3: date
                "\"AVATOR\" TEXT," + // 4: avator
                "\"LOCAL_AVATOR\" TEXT," + // 5: localAvator
                "\"NAME_SORT_KEY1\" TEXT," + // 6: nameSortKey1
                "\"NAME_SORT_KEY2\" TEXT," + // 7: nameSortKey2
                "\"COMPANY\" TEXT," + // 8: company
                "\"JOB\" TEXT," + // 9: job
                "\"ADDRESS\" TEXT," + // 10: address
                "\"EMAILS\" TEXT," + // 11: emails
                "\"FLAG\" INTEGER NOT NULL );"); // 12: flag
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With IF EXISTS, repeated drops succeed; without it, dropping a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_CONTACT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneContact entity) {
        // Resets all thirteen parameters first. Null strings are skipped below, so this reset is
        // what turns them into SQL NULL instead of values left over from the entity bound before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding the id only when it is present lets an unsaved contact get its _id from
            // AUTOINCREMENT, while a saved contact keeps its existing key.
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // date is a primitive long, so it is bound on every call, with no null check, into the NOT
        // NULL DATE column.
        stmt.bindLong(4, entity.getDate());
 
        String avator = entity.getAvator();
        if (avator != null) {
            stmt.bindString(5, avator);
        }
 
        String localAvator = entity.getLocalAvator();
        if (localAvator != null) {
            stmt.bindString(6, localAvator);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(7, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(8, nameSortKey2);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(9, company);
        }
 
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(10, job);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String emails = entity.getEmails();
        if (emails != null) {
            stmt.bindString(12, emails);
        }
        // The int flag is widened to long for binding and read back with getInt, so it makes the
        // round trip unchanged.
        stmt.bindLong(13, entity.getFlag());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneContact entity) {
        // Mirrors the DatabaseStatement version for a plain Android SQLiteStatement; keep both in
        // step when fields are added or reordered.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getDate());
 
        String avator = entity.getAvator();
        if (avator != null) {
            stmt.bindString(5, avator);
        }
 
        String localAvator = entity.getLocalAvator();
        if (localAvator != null) {
            stmt.bindString(6, localAvator);
        }
 
        String nameSortKey1 = entity.getNameSortKey1();
        if (nameSortKey1 != null) {
            stmt.bindString(7, nameSortKey1);
        }
 
        String nameSortKey2 = entity.getNameSortKey2();
        if (nameSortKey2 != null) {
            stmt.bindString(8, nameSortKey2);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(9, company);
        }
 
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(10, job);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String emails = entity.getEmails();
        if (emails != null) {
            stmt.bindString(12, emails);
        }
        stmt.bindLong(13, entity.getFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns just the key at offset+0, or null when _id is NULL, without constructing a
        // PhoneContact.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhoneContact readEntity(Cursor cursor, int offset) {
        // Creates a PhoneContact from thirteen columns starting at offset: with offset 0, name is
        // read from column 2 and flag from column 12. NULL text becomes null, while date and flag
        // are read directly with getLong and getInt.
        PhoneContact entity = new PhoneContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avator
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localAvator
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nameSortKey1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameSortKey2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // company
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // job
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // emails
            cursor.getInt(offset + 12) // flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhoneContact entity, int offset) {
        // Refills an existing instance from the same layout. Every setter runs, so fields whose
        // columns are NULL are cleared to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.getLong(offset + 3));
        entity.setAvator(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalAvator(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNameSortKey1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNameSortKey2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompany(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJob(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmails(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFlag(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PhoneContact entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key, so a
        // contact inserted with a null id ends up holding its new _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhoneContact entity) {
        // A null entity and an unset id both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PhoneContact entity) {
        // Reads id on the given entity directly, so the argument must not be null; true means the
        // contact already has a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True marks PhoneContact as changeable through its setters, which updateKeyAfterInsert
        // and the in-place readEntity use.
        return true;
    }
    
}

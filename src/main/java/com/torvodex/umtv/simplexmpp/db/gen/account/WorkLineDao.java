/*
 * Maps WorkLine objects to the WORK_LINE table through greenDAO's AbstractDao. AbstractDao calls
 * into this class to create or drop the table, to bind an entity into a prepared insert or update,
 * and to read entities back from cursors. Fifteen columns share one order: Properties ordinal n is
 * cursor column offset+n and bind parameter n+1. Ten columns are nullable text bound only when
 * set, while likeNum, commentNum, mycomment and mylike are NOT NULL integers bound every time.
 * Once a row is inserted, its SQLite row id is copied into the entity's id, which getKey and
 * hasKey then report.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.WorkLine;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WORK_LINE".
*/
public class WorkLineDao extends AbstractDao<WorkLine, Long> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "WORK_LINE";

    /**
     * Properties of entity WorkLine.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position. The four int properties at 7 to 10 sit
         * between text columns, so their bind indexes are 8 to 11 and text binding resumes at 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CircleId = new Property(1, String.class, "circleId", false, "CIRCLE_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Createime = new Property(3, String.class, "createime", false, "CREATEIME");
        public final static Property Publicjid = new Property(4, String.class, "publicjid", false, "PUBLICJID");
        public final static Property ImageList = new Property(5, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property SearchContent = new Property(6, String.class, "searchContent", false, "SEARCH_CONTENT");
        public final static Property LikeNum = new Property(7, int.class, "likeNum", false, "LIKE_NUM");
        public final static Property CommentNum = new Property(8, int.class, "commentNum", false, "COMMENT_NUM");
        public final static Property Mycomment = new Property(9, int.class, "mycomment", false, "MYCOMMENT");
        public final static Property Mylike = new Property(10, int.class, "mylike", false, "MYLIKE");
        public final static Property TransmitId = new Property(11, String.class, "transmitId", false, "TRANSMIT_ID");
        public final static Property TransmitPublicJid = new Property(12, String.class, "transmitPublicJid", false, "TRANSMIT_PUBLIC_JID");
        public final static Property TransmitContent = new Property(13, String.class, "transmitContent", false, "TRANSMIT_CONTENT");
        /**
         * This property's Java name is Source, with a capital letter, matching getSource and
         * setSource, while its column is SOURCE.
         */
        public final static Property Source = new Property(14, String.class, "Source", false, "SOURCE");
    };


    public WorkLineDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form also passes the owning DaoSession on to AbstractDao.
     */
    public WorkLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the statement skip an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four NOT NULL INTEGER columns correspond to the primitive int fields, so every row
        // has a number there. _id is left to AUTOINCREMENT when the insert binds no value for it.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_LINE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CIRCLE_ID\" TEXT ," + // 1: circleId
                "\"CONTENT\" TEXT ," + // 2: content
                "\"CREATEIME\" TEXT ," + // 3: createime
                "\"PUBLICJID\" TEXT ," + // 4: publicjid
                "\"IMAGE_LIST\" TEXT ," + // 5: imageList
                "\"SEARCH_CONTENT\" TEXT ," + // 6: searchContent
                "\"LIKE_NUM\" INTEGER NOT NULL ," + // 7: likeNum
                "\"COMMENT_NUM\" INTEGER NOT NULL ," + // 8: commentNum
                "\"MYCOMMENT\" INTEGER NOT NULL ," + // 9: mycomment
                "\"MYLIKE\" INTEGER NOT NULL ," + // 10: mylike
                "\"TRANSMIT_ID\" TEXT ," + // 11: transmitId
                "\"TRANSMIT_PUBLIC_JID\" TEXT ," + // 12: transmitPublicJid
                "\"TRANSMIT_CONTENT\" TEXT ," + // 13: transmitContent
                "\"SOURCE\" TEXT);"); // 14: Source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With false, a missing table is an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_LINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkLine entity) {
        // Needed because the statement is reused between entities and null text fields below are
        // left unbound. Clearing makes them NULL instead of stale values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String createime = entity.getCreateime();
        if (createime != null) {
            stmt.bindString(4, createime);
        }
 
        String publicjid = entity.getPublicjid();
        if (publicjid != null) {
            stmt.bindString(5, publicjid);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(6, imageList);
        }
 
        String searchContent = entity.getSearchContent();
        if (searchContent != null) {
            stmt.bindString(7, searchContent);
        }
        // Primitive ints cannot be null, so they are bound without a check. For example, likeNum
        // is property 7 and goes to parameter 8.
        stmt.bindLong(8, entity.getLikeNum());
        stmt.bindLong(9, entity.getCommentNum());
        stmt.bindLong(10, entity.getMycomment());
        stmt.bindLong(11, entity.getMylike());
 
        // From here the parameter is again the ordinal plus one: transmitId is property 11 and
        // parameter 12, up to Source at 15.
        String transmitId = entity.getTransmitId();
        if (transmitId != null) {
            stmt.bindString(12, transmitId);
        }
 
        String transmitPublicJid = entity.getTransmitPublicJid();
        if (transmitPublicJid != null) {
            stmt.bindString(13, transmitPublicJid);
        }
 
        String transmitContent = entity.getTransmitContent();
        if (transmitContent != null) {
            stmt.bindString(14, transmitContent);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(15, Source);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkLine entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String createime = entity.getCreateime();
        if (createime != null) {
            stmt.bindString(4, createime);
        }
 
        String publicjid = entity.getPublicjid();
        if (publicjid != null) {
            stmt.bindString(5, publicjid);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(6, imageList);
        }
 
        String searchContent = entity.getSearchContent();
        if (searchContent != null) {
            stmt.bindString(7, searchContent);
        }
        stmt.bindLong(8, entity.getLikeNum());
        stmt.bindLong(9, entity.getCommentNum());
        stmt.bindLong(10, entity.getMycomment());
        stmt.bindLong(11, entity.getMylike());
 
        String transmitId = entity.getTransmitId();
        if (transmitId != null) {
            stmt.bindString(12, transmitId);
        }
 
        String transmitPublicJid = entity.getTransmitPublicJid();
        if (transmitPublicJid != null) {
            stmt.bindString(13, transmitPublicJid);
        }
 
        String transmitContent = entity.getTransmitContent();
        if (transmitContent != null) {
            stmt.bindString(14, transmitContent);
        }
 
        String Source = entity.getSource();
        if (Source != null) {
            stmt.bindString(15, Source);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first of this entity's columns, so it is read at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkLine readEntity(Cursor cursor, int offset) {
        // Text columns go through isNull so an SQL NULL becomes a Java null, while the int columns
        // are read directly. Example with offset 3, as when three other columns precede this
        // entity: likeNum is cursor column 10 and Source is column 17.
        WorkLine entity = new WorkLine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // circleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // publicjid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageList
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // searchContent
            cursor.getInt(offset + 7), // likeNum
            cursor.getInt(offset + 8), // commentNum
            cursor.getInt(offset + 9), // mycomment
            cursor.getInt(offset + 10), // mylike
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // transmitId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // transmitPublicJid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // transmitContent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // Source
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkLine entity, int offset) {
        // Refills an existing WorkLine in place, using the same indexes as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCircleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublicjid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageList(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSearchContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLikeNum(cursor.getInt(offset + 7));
        entity.setCommentNum(cursor.getInt(offset + 8));
        entity.setMycomment(cursor.getInt(offset + 9));
        entity.setMylike(cursor.getInt(offset + 10));
        entity.setTransmitId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTransmitPublicJid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTransmitContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSource(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkLine entity, long rowId) {
        // Example: inserting a WorkLine with no id that SQLite stores as row 42 sets its id to 42
        // and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkLine entity) {
        if(entity != null) {
            // A null entity and an entity not yet inserted both give null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(WorkLine entity) {
        // Reads the id without a null check on the entity, so callers must pass a real object.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao apply updates to stored WorkLine rows by key.
        return true;
    }
    
}

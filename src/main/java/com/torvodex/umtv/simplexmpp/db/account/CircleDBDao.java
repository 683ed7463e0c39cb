/*
 * Maps CircleDB objects to rows of the CIRCLE_DB SQLite table for the greenDAO base class, which
 * drives inserts, updates and loads through the overrides here. One fixed column order, positions
 * 0 to 26, ties everything together. That order covers the Properties ordinals, the CREATE TABLE
 * column list, the 1-based statement bind indexes (ordinal plus one) and the cursor offsets read
 * back in readEntity. createTable must have run on a database before rows can be stored or
 * queried, and after an insert the generated row id is written back into the entity as its key. A
 * column added or moved has to be changed in all of these places at once.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CIRCLE_DB".
*/
public class CircleDBDao extends AbstractDao<CircleDB, Long> {

    /**
     * Kept equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CIRCLE_DB";

    /**
     * Properties of entity CircleDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is marked as the key, and it maps to the column _id rather than ID, which
         * matches the first column in createTable.
         */
        public final static Property Id          = new Property(0, Long.class,    "id",         true, "_id");
        public final static Property CircleId   = new Property(1, String.class, "circleId",  false,"CIRCLE_ID");
        public final static Property Title      = new Property(2, String.class, "title",       false, "TITLE");
        public final static Property CoverImage = new Property(3, String.class, "coverImage", false, "COVER_IMAGE");
        public final static Property SchoolId   = new Property(4, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(5, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property Summary    = new Property(6, String.class, "summary", false, "SUMMARY");
        public final static Property IsUpper    = new Property(7, String.class, "isUpper", false, "IS_UPPER");
        public final static Property OwnnerId   = new Property(8, String.class, "ownnerId", false, "OWNNER_ID");
        public final static Property OwnnerName = new Property(9, String.class, "ownnerName", false, "OWNNER_NAME");
        public final static Property TopicNum   = new Property(10, String.class, "topicNum", false, "TOPIC_NUM");
        public final static Property UserNum    = new Property(11, String.class, "userNum", false, "USER_NUM");
        /**
         * IsMember and IsHot use primitive boolean.class, matching their NOT NULL INTEGER columns
         * that hold 1 or 0.
         */
        public final static Property IsMember   = new Property(12, boolean.class, "isMember", false, "IS_MEMBER");
        public final static Property IsNewUpdate = new Property(13, String.class, "isNewUpdate", false, "IS_NEW_UPDATE");
        public final static Property IsHot      = new Property(14, boolean.class, "isHot", false, "IS_HOT");
        public final static Property CreateTime = new Property(15, String.class, "createTime", false, "CREATE_TIME");
        public final static Property CreatorId  = new Property(16, String.class, "creatorId", false, "CREATOR_ID");
        public final static Property FromTag    = new Property(17, String.class, "fromTag", false, "FROM_TAG");
        public final static Property FromUrl    = new Property(18, String.class, "fromUrl", false, "FROM_URL");
        public final static Property IsRecommend = new Property(19, String.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property NewTopicNum = new Property(20, String.class, "newTopicNum", false, "NEW_TOPIC_NUM");
        public final static Property NewUpdateTime = new Property(21, String.class, "newUpdateTime", false, "NEW_UPDATE_TIME");
        public final static Property OwnnerAvatar  = new Property(22, String.class, "ownnerAvatar", false, "OWNNER_AVATAR");
        public final static Property OwnnerTag     = new Property(23, String.class, "ownnerTag", false, "OWNNER_TAG");
        public final static Property ShareUrl      = new Property(24, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property Thumbnails    = new Property(25, String.class, "thumbnails", false,   "THUMBNAILS");
        /**
         * The column name UPDATE is also an SQL keyword. Any raw SQL or query text that names it
         * has to double-quote it the way createTable does.
         */
        public final static Property Update        = new Property(26, String.class, "update",     false, "UPDATE");
    }

    /**
     * Builds the DAO from a config alone, with no session passed to the base class.
     */
    public CircleDBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to the base class.
     */
    public CircleDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CIRCLE_DB" and
        // does nothing if the table exists. With false, running it against an existing table
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which is what lets UPDATE serve as a column name. _id
        // is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes SQLite assign a new
        // id that is not reused from deleted rows. Only IS_MEMBER and IS_HOT are NOT NULL; every
        // TEXT column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CIRCLE_ID\" TEXT," + // 1: circleId
                "\"TITLE\" TEXT," + // 2: title
                "\"COVER_IMAGE\" TEXT," + // 3: cover Image
                "\"SCHOOL_ID\" TEXT," + // 4: school Id
                "\"SCHOOL_NAME\" TEXT," + // 5: school Name
                "\"SUMMARY\" TEXT," + // 6: Summary
                "\"IS_UPPER\" TEXT," + // 7: isUpper
                "\"OWNNER_ID\" TEXT," + // 8: Ownner Id
                "\"OWNNER_NAME\" TEXT," + // 9: Ownner Name
                "\"TOPIC_NUM\" TEXT," + // 10: Topic Num
                "\"USER_NUM\" TEXT," + // 11: User Num
                "\"IS_MEMBER\" INTEGER NOT NULL ," + // 12: isMember
                "\"IS_NEW_UPDATE\" TEXT," + // 13: isNewUpdate
                "\"IS_HOT\" INTEGER NOT NULL ," + // 14: isHot
                "\"CREATE_TIME\" TEXT," + // 15: Create Time
                "\"CREATOR_ID\" TEXT," + // 16: Creator Id
                "\"FROM_TAG\" TEXT," +   // 17: From Tag
                "\"FROM_URL\" TEXT," +   // 18: From Url
                "\"IS_RECOMMEND\" TEXT," +      // 19: isRecommend
                "\"NEW_TOPIC_NUM\" TEXT," +     // 20: New Topic Num
                "\"NEW_UPDATE_TIME\" TEXT," +   // 21: New Update Time
                "\"OWNNER_AVATAR\" TEXT,"+      //22: Ownner Avatar
                "\"OWNNER_TAG\" TEXT," +        // 23: Ownner Tag
                "\"SHARE_URL\" TEXT," +         // 24: Share Url
                "\"THUMBNAILS\" TEXT," +        //25: Thumbnails
                "\"UPDATE\" TEXT);"); // 26: update
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails instead of being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CircleDB entity) {
        // A statement can be reused for many entities, and SQLite keeps earlier bindings until
        // they are cleared. Clearing first turns every parameter this call does not bind, such as
        // a null title, into NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert sends NULL for _id and SQLite generates the
        // key. A set id is written into _id as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind index is the property ordinal plus one because statement parameters count from 1.
        // For example, circleId has ordinal 1 and goes to parameter 2, and title (ordinal 2) goes
        // to parameter 3.
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String coverImage = entity.getCoverImage();
        if (coverImage != null) {
            stmt.bindString(4, coverImage);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(5, schoolId);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(6, schoolName);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(7,summary);
        }

        String isUpper = entity.getIsUpper();
        if(isUpper!=null){
            stmt.bindString(8,isUpper);
        }

        String ownnerId = entity.getOwnnerId();
        if (ownnerId != null) {
            stmt.bindString(9, ownnerId);
        }

        String ownnerName = entity.getOwnnerName();
        if (ownnerName != null) {
            stmt.bindString(10, ownnerName);
        }

        String topicNum = entity.getTopicNum();
        if (topicNum != null) {
            stmt.bindString(11, topicNum);
        }

        String userNum = entity.getUserNum();
        if (userNum != null) {
            stmt.bindString(12,userNum);
        }

        // Booleans are bound on every call, true as 1 and false as 0, because their columns reject
        // NULL. They take parameters 13 and 15, matching ordinals 12 and 14.
        stmt.bindLong(13,entity.getIsMember() ? 1l:0l);
        String isNewUpdate = entity.getIsNewUpdate();
        if(isNewUpdate!=null){
            stmt.bindString(14,isNewUpdate);
        }

        stmt.bindLong(15,entity.getIsHot() ? 1l:0l);

        String createTime = entity.getCreateTime();
        if(createTime!=null){
            stmt.bindString(16,createTime);
        }

        String creatorId = entity.getCreatorId();
        if(creatorId!=null){
            stmt.bindString(17,creatorId);
        }

        String fromTag = entity.getFromTag();
        if(fromTag!=null){
            stmt.bindString(18,fromTag);
        }

        String fromUrl = entity.getFromUrl();
        if(fromUrl!=null){
            stmt.bindString(19,fromUrl);
        }

        String isRecommend = entity.getIsRecommend();
        if(isRecommend!=null){
            stmt.bindString(20,isRecommend);
        }

        String newTopicNum = entity.getNewTopicNum();
        if(newTopicNum!=null){
            stmt.bindString(21,newTopicNum);
        }

        String newUpdateTime = entity.getNewUpdateTime();
        if(newUpdateTime!=null){
            stmt.bindString(22,newUpdateTime);
        }

        String ownnerAvatar = entity.getOwnnerAvatar();
        if(ownnerAvatar!=null){
            stmt.bindString(23,ownnerAvatar);
        }

        String ownnerTag = entity.getOwnnerTag();
        if(ownnerTag!=null){
            stmt.bindString(24,ownnerTag);
        }

        String shareUrl = entity.getShareUrl();
        if(shareUrl!=null){
            stmt.bindString(25,shareUrl);
        }

        String thumbnails = entity.getThumbnails();
        if(thumbnails!=null){
            stmt.bindString(26,thumbnails);
        }
        // update is the last parameter, 27, matching ordinal 26 and the twenty-seventh column in
        // createTable.
        String update = entity.getUpdate();
        if(update!=null){
            stmt.bindString(27,update);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on Android's SQLiteStatement. Both
     * overloads must use identical indexes and null handling, or rows written through one path
     * would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CircleDB entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String circleId = entity.getCircleId();
        if (circleId != null) {
            stmt.bindString(2, circleId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String coverImage = entity.getCoverImage();
        if (coverImage != null) {
            stmt.bindString(4, coverImage);
        }
 
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(5, schoolId);
        }

        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(6, schoolName);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(7,summary);
        }

        String isUpper = entity.getIsUpper();
        if(isUpper!=null){
            stmt.bindString(8,isUpper);
        }

        String ownnerId = entity.getOwnnerId();
        if (ownnerId != null) {
            stmt.bindString(9, ownnerId);
        }

        String ownnerName = entity.getOwnnerName();
        if (ownnerName != null) {
            stmt.bindString(10, ownnerName);
        }

        String topicNum = entity.getTopicNum();
        if (topicNum != null) {
            stmt.bindString(11, topicNum);
        }

        String userNum = entity.getUserNum();
        if (userNum != null) {
            stmt.bindString(12,userNum);
        }

        // Same 1/0 encoding as the other overload. The readers below turn any non-zero stored
        // value back into true.
        stmt.bindLong(13,entity.getIsMember() ? 1l:0l);
        String isNewUpdate = entity.getIsNewUpdate();
        if(isNewUpdate!=null){
            stmt.bindString(14,isNewUpdate);
        }

        stmt.bindLong(15,entity.getIsHot() ? 1l:0l);

        String createTime = entity.getCreateTime();
        if(createTime!=null){
            stmt.bindString(16,createTime);
        }

        String creatorId = entity.getCreatorId();
        if(creatorId!=null){
            stmt.bindString(17,creatorId);
        }

        String fromTag = entity.getFromTag();
        if(fromTag!=null){
            stmt.bindString(18,fromTag);
        }

        String fromUrl = entity.getFromUrl();
        if(fromUrl!=null){
            stmt.bindString(19,fromUrl);
        }

        String isRecommend = entity.getIsRecommend();
        if(isRecommend!=null){
            stmt.bindString(20,isRecommend);
        }

        String newTopicNum = entity.getNewTopicNum();
        if(newTopicNum!=null){
            stmt.bindString(21,newTopicNum);
        }

        String newUpdateTime = entity.getNewUpdateTime();
        if(newUpdateTime!=null){
            stmt.bindString(22,newUpdateTime);
        }

        String ownnerAvatar = entity.getOwnnerAvatar();
        if(ownnerAvatar!=null){
            stmt.bindString(23,ownnerAvatar);
        }

        String ownnerTag = entity.getOwnnerTag();
        if(ownnerTag!=null){
            stmt.bindString(24,ownnerTag);
        }

        String shareUrl = entity.getShareUrl();
        if(shareUrl!=null){
            stmt.bindString(25,shareUrl);
        }

        String thumbnails = entity.getThumbnails();
        if(thumbnails!=null){
            stmt.bindString(26,thumbnails);
        }
        String update = entity.getUpdate();
        if(update!=null){
            stmt.bindString(27,update);
        }
    }

    /**
     * Reads the key from the column at offset, where _id sits within this entity's columns. isNull
     * is checked first, so a NULL key comes back as null instead of depending on what getLong does
     * with NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public CircleDB readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 5, for example,
        // the title comes from cursor column 7. Values go into the 27-argument constructor by
        // position, so their order must follow its parameter order. The two flags are read with
        // getShort and compared with 0: a stored 1 gives true and a stored 0 gives false. They
        // have no null check because their columns are NOT NULL.
        CircleDB entity = new CircleDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // circleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover Image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // school id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // school name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // summary
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // IsUpper
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Ownner Id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Ownner Name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Topic Num
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // User Num
            cursor.getShort(offset + 12)!= 0, // is Member
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Is New Update
            cursor.getShort(offset + 14)!= 0, // is Hot
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // CreateTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // CreatorId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // FromTag
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // FromUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isRecommend
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // New Topic Num
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // New Update Time
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // OwnnerAvatar
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // OwnnerTag
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ShareUrl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // Thumbnails
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26)  // update
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircleDB entity, int offset) {
        // Overwrites every field of an existing instance from the row. A NULL column sets the
        // field to null, so no value from the object's earlier state survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCircleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSchoolId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSchoolName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSummary(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsUpper(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOwnnerId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwnnerName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTopicNum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserNum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Same non-zero-means-true rule as the constructor path, so both read paths give the same
        // flags for the same row.
        entity.setIsMember(cursor.getShort(offset + 12)!=0);
        entity.setIsNewUpdate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsHot(cursor.getShort(offset + 14)!=0);
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreatorId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFromTag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFromUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsRecommend(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNewTopicNum(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNewUpdateTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOwnnerAvatar(cursor.isNull(offset+22) ? null:cursor.getString(offset+22));
        entity.setOwnnerTag(cursor.isNull(offset+23) ? null:cursor.getString(offset+23));
        entity.setShareUrl(cursor.isNull(offset+24) ? null:cursor.getString(offset+24));
        entity.setThumbnails(cursor.isNull(offset+25) ? null:cursor.getString(offset+25));
        entity.setUpdate(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CircleDB entity, long rowId) {
        // Stores the row id SQLite produced in the entity and returns it as the key. For example,
        // an object inserted with a null id into a freshly created table gets id 1, and from then
        // on hasKey reports true for it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CircleDB entity) {
        // Accepts a null entity and returns null for it. Otherwise it returns the id, which is
        // still null before the first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    public boolean hasKey(CircleDB entity) {
        // Reads the entity directly, so unlike getKey it needs a non-null argument. true only
        // means an id is set on the object.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

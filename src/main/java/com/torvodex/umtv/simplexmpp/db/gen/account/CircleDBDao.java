/*
 * Maps CircleDB objects to rows of the SQLite table CIRCLE_DB through greenDAO's AbstractDao, with
 * a Long key held in the "_id" column. Each field has one ordinal that has to agree in four
 * places: the Properties list, the column order in createTable, the 1-based parameter index used
 * by both bindValues overloads (ordinal + 1), and the 0-based cursor column read by readEntity
 * (offset + ordinal). Writes go from entity getters into statement bindings, and reads go from
 * cursor columns into the CircleDB constructor or its setters. After an insert, the row id SQLite
 * assigns is copied back into the entity by updateKeyAfterInsert, which later makes hasKey true.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvodex.umtv.simplexmpp.db.account.CircleDB;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * The second type argument, Long, is the key type that readKey, getKey and updateKeyAfterInsert
 * produce. It matches the INTEGER primary key column "_id".
 */
public class CircleDBDao extends AbstractDao<CircleDB, Long> {

	/**
	 * createTable and dropTable write the same name as a literal rather than using this constant.
	 * A rename has to be made in all three places.
	 */
	public static final String TABLENAME = "CIRCLE_DB";

	/**
	 * Properties of entity CircleDB.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The Property arguments are ordinal, Java type, entity field name, primary-key flag and
		 * column name. For example, Title has ordinal 2, so it is bound as parameter 3 in
		 * bindValues and read from cursor column offset + 2. Id is the only property flagged as
		 * the primary key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property CircleId = new Property(1, String.class, "circleId", false, "CIRCLE_ID");
		public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
		public final static Property CoverImage = new Property(3, String.class, "coverImage", false, "COVER_IMAGE");
		public final static Property SchoolId = new Property(4, String.class, "schoolId", false, "SCHOOL_ID");
		public final static Property SchoolName = new Property(5, String.class, "schoolName", false, "SCHOOL_NAME");
		public final static Property Summary = new Property(6, String.class, "summary", false, "SUMMARY");
		/**
		 * IsUpper is typed String, not boolean, so it is stored as nullable TEXT. It goes through
		 * the null-checked bindString path rather than the 1/0 conversion.
		 */
		public final static Property IsUpper = new Property(7, String.class, "isUpper", false, "IS_UPPER");
		public final static Property OwnnerId = new Property(8, String.class, "ownnerId", false, "OWNNER_ID");
		public final static Property OwnnerName = new Property(9, String.class, "ownnerName", false, "OWNNER_NAME");
		public final static Property TopicNum = new Property(10, String.class, "topicNum", false, "TOPIC_NUM");
		public final static Property UserNum = new Property(11, String.class, "userNum", false, "USER_NUM");
		/**
		 * IsMember is a primitive boolean. It is stored as INTEGER NOT NULL holding 1 or 0, and it
		 * is never null in either direction.
		 */
		public final static Property IsMember = new Property(12, boolean.class, "isMember", false, "IS_MEMBER");
		public final static Property IsNewUpdate = new Property(13, String.class, "isNewUpdate", false, "IS_NEW_UPDATE");
		public final static Property IsHot = new Property(14, boolean.class, "isHot", false, "IS_HOT");
		public final static Property CreateTime = new Property(15, String.class, "createTime", false, "CREATE_TIME");
		public final static Property CreatorId = new Property(16, String.class, "creatorId", false, "CREATOR_ID");
		public final static Property FromTag = new Property(17, String.class, "fromTag", false, "FROM_TAG");
		public final static Property FromUrl = new Property(18, String.class, "fromUrl", false, "FROM_URL");
		public final static Property IsRecommend = new Property(19, String.class, "isRecommend", false, "IS_RECOMMEND");
		public final static Property NewTopicNum = new Property(20, String.class, "newTopicNum", false, "NEW_TOPIC_NUM");
		public final static Property NewUpdateTime = new Property(21, String.class, "newUpdateTime", false, "NEW_UPDATE_TIME");
		public final static Property OwnnerAvatar = new Property(22, String.class, "ownnerAvatar", false, "OWNNER_AVATAR");
		public final static Property OwnnerTag = new Property(23, String.class, "ownnerTag", false, "OWNNER_TAG");
		public final static Property ShareUrl = new Property(24, String.class, "shareUrl", false, "SHARE_URL");
		public final static Property Thumbnails = new Property(25, String.class, "thumbnails", false, "THUMBNAILS");
		/**
		 * The column name UPDATE is an SQL keyword. It works as a column here because createTable
		 * wraps every identifier in double quotes.
		 */
		public final static Property Update = new Property(26, String.class, "update", false, "UPDATE");
	};


	/**
	 * Builds the DAO from a DaoConfig alone, with no session attached.
	 */
	public CircleDBDao(DaoConfig config) {
		super(config);
	}
	
	/**
	 * Same as the one-argument constructor, but also passes the owning DaoSession up to
	 * AbstractDao.
	 */
	public CircleDBDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CIRCLE_DB"
		// (...). Calling it on an existing table is then a no-op instead of an SQL error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The column order here defines the ordinals that bindValues and readEntity rely on. "_id"
		// is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a row with a NULL id makes SQLite
		// pick a new id that is never reused after deletes. The two boolean fields are the only
		// NOT NULL columns.
		db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_DB\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"CIRCLE_ID\" TEXT," + // 1: circleId
				"\"TITLE\" TEXT," + // 2: title
				"\"COVER_IMAGE\" TEXT," + // 3: coverImage
				"\"SCHOOL_ID\" TEXT," + // 4: schoolId
				"\"SCHOOL_NAME\" TEXT," + // 5: schoolName
				"\"SUMMARY\" TEXT," + // 6: summary
				"\"IS_UPPER\" TEXT," + // 7: isUpper
				"\"OWNNER_ID\" TEXT," + // 8: ownnerId
				"\"OWNNER_NAME\" TEXT," + // 9: ownnerName
				"\"TOPIC_NUM\" TEXT," + // 10: topicNum
				"\"USER_NUM\" TEXT," + // 11: userNum
				"\"IS_MEMBER\" INTEGER NOT NULL ," + // 12: isMember
				"\"IS_NEW_UPDATE\" TEXT," + // 13: isNewUpdate
				"\"IS_HOT\" INTEGER NOT NULL ," + // 14: isHot
				"\"CREATE_TIME\" TEXT," + // 15: createTime
				"\"CREATOR_ID\" TEXT," + // 16: creatorId
				"\"FROM_TAG\" TEXT," + // 17: fromTag
				"\"FROM_URL\" TEXT," + // 18: fromUrl
				"\"IS_RECOMMEND\" TEXT," + // 19: isRecommend
				"\"NEW_TOPIC_NUM\" TEXT," + // 20: newTopicNum
				"\"NEW_UPDATE_TIME\" TEXT," + // 21: newUpdateTime
				"\"OWNNER_AVATAR\" TEXT," + // 22: ownnerAvatar
				"\"OWNNER_TAG\" TEXT," + // 23: ownnerTag
				"\"SHARE_URL\" TEXT," + // 24: shareUrl
				"\"THUMBNAILS\" TEXT," + // 25: thumbnails
				"\"UPDATE\" TEXT);"); // 26: update
	}

	/** Drops the underlying database table. */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		// With ifExists false, dropping a table that is absent raises an SQL error instead of
		// being ignored.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_DB\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected final void bindValues(DatabaseStatement stmt, CircleDB entity) {
		// The statement may be reused across entities, and null fields below are skipped rather
		// than bound. Clearing first makes every skipped parameter NULL. Without it, a value left
		// from the previous entity would be written into this row.
		stmt.clearBindings();
 
		// A null id leaves parameter 1 as NULL, which lets SQLite assign the key on insert. A set
		// id writes that exact key.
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
			stmt.bindString(7, summary);
		}
 
		String isUpper = entity.getIsUpper();
		if (isUpper != null) {
			stmt.bindString(8, isUpper);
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
			stmt.bindString(12, userNum);
		}
		// isMember has no null case. It is always bound as 1 for true or 0 for false, which
		// satisfies the NOT NULL column.
		stmt.bindLong(13, entity.getIsMember() ? 1L: 0L);
 
		String isNewUpdate = entity.getIsNewUpdate();
		if (isNewUpdate != null) {
			stmt.bindString(14, isNewUpdate);
		}
		// isHot is converted the same way as isMember and always bound, into parameter 15 for
		// ordinal 14.
		stmt.bindLong(15, entity.getIsHot() ? 1L: 0L);
 
		String createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindString(16, createTime);
		}
 
		String creatorId = entity.getCreatorId();
		if (creatorId != null) {
			stmt.bindString(17, creatorId);
		}
 
		String fromTag = entity.getFromTag();
		if (fromTag != null) {
			stmt.bindString(18, fromTag);
		}
 
		String fromUrl = entity.getFromUrl();
		if (fromUrl != null) {
			stmt.bindString(19, fromUrl);
		}
 
		String isRecommend = entity.getIsRecommend();
		if (isRecommend != null) {
			stmt.bindString(20, isRecommend);
		}
 
		String newTopicNum = entity.getNewTopicNum();
		if (newTopicNum != null) {
			stmt.bindString(21, newTopicNum);
		}
 
		String newUpdateTime = entity.getNewUpdateTime();
		if (newUpdateTime != null) {
			stmt.bindString(22, newUpdateTime);
		}
 
		String ownnerAvatar = entity.getOwnnerAvatar();
		if (ownnerAvatar != null) {
			stmt.bindString(23, ownnerAvatar);
		}
 
		String ownnerTag = entity.getOwnnerTag();
		if (ownnerTag != null) {
			stmt.bindString(24, ownnerTag);
		}
 
		String shareUrl = entity.getShareUrl();
		if (shareUrl != null) {
			stmt.bindString(25, shareUrl);
		}
 
		String thumbnails = entity.getThumbnails();
		if (thumbnails != null) {
			stmt.bindString(26, thumbnails);
		}
 
		String update = entity.getUpdate();
		if (update != null) {
			// update has ordinal 26, so it is bound as parameter 27, the last of the 27
			// parameters.
			stmt.bindString(27, update);
		}
	}

	/**
	 * This overload does the same mapping for Android's SQLiteStatement instead of greenDAO's
	 * DatabaseStatement. Any change to an index or null rule has to be made identically in both
	 * overloads.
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
			stmt.bindString(7, summary);
		}
 
		String isUpper = entity.getIsUpper();
		if (isUpper != null) {
			stmt.bindString(8, isUpper);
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
			stmt.bindString(12, userNum);
		}
		stmt.bindLong(13, entity.getIsMember() ? 1L: 0L);
 
		String isNewUpdate = entity.getIsNewUpdate();
		if (isNewUpdate != null) {
			stmt.bindString(14, isNewUpdate);
		}
		stmt.bindLong(15, entity.getIsHot() ? 1L: 0L);
 
		String createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindString(16, createTime);
		}
 
		String creatorId = entity.getCreatorId();
		if (creatorId != null) {
			stmt.bindString(17, creatorId);
		}
 
		String fromTag = entity.getFromTag();
		if (fromTag != null) {
			stmt.bindString(18, fromTag);
		}
 
		String fromUrl = entity.getFromUrl();
		if (fromUrl != null) {
			stmt.bindString(19, fromUrl);
		}
 
		String isRecommend = entity.getIsRecommend();
		if (isRecommend != null) {
			stmt.bindString(20, isRecommend);
		}
 
		String newTopicNum = entity.getNewTopicNum();
		if (newTopicNum != null) {
			stmt.bindString(21, newTopicNum);
		}
 
		String newUpdateTime = entity.getNewUpdateTime();
		if (newUpdateTime != null) {
			stmt.bindString(22, newUpdateTime);
		}
 
		String ownnerAvatar = entity.getOwnnerAvatar();
		if (ownnerAvatar != null) {
			stmt.bindString(23, ownnerAvatar);
		}
 
		String ownnerTag = entity.getOwnnerTag();
		if (ownnerTag != null) {
			stmt.bindString(24, ownnerTag);
		}
 
		String shareUrl = entity.getShareUrl();
		if (shareUrl != null) {
			stmt.bindString(25, shareUrl);
		}
 
		String thumbnails = entity.getThumbnails();
		if (thumbnails != null) {
			stmt.bindString(26, thumbnails);
		}
 
		String update = entity.getUpdate();
		if (update != null) {
			stmt.bindString(27, update);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column at offset + 0 and returns null when that column is SQL NULL,
		// so no entity is built.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}	

	/** @inheritdoc */
	@Override
	public CircleDB readEntity(Cursor cursor, int offset) {
		// The offset lets the entity's 27 columns start anywhere in the cursor row. With offset 5,
		// for example, title is read from column 7 and update from column 31. Text and key columns
		// become null when SQL NULL. The two boolean columns are read with getShort and no null
		// check, relying on their NOT NULL constraint, and any nonzero value maps to true.
		// Arguments are positional in ordinal order.
		CircleDB entity = new CircleDB( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // circleId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverImage
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // schoolId
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // schoolName
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // summary
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isUpper
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ownnerId
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ownnerName
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // topicNum
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userNum
			cursor.getShort(offset + 12) != 0, // isMember
			cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isNewUpdate
			cursor.getShort(offset + 14) != 0, // isHot
			cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // createTime
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // creatorId
			cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fromTag
			cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fromUrl
			cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isRecommend
			cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // newTopicNum
			cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // newUpdateTime
			cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ownnerAvatar
			cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ownnerTag
			cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // shareUrl
			cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // thumbnails
			cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // update
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, CircleDB entity, int offset) {
		// Refills an existing entity instead of allocating one. Every field is overwritten,
		// including the id, and SQL NULL columns set the field to null.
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
		// Reads the boolean columns the same way as the constructing readEntity: a nonzero short
		// means true.
		entity.setIsMember(cursor.getShort(offset + 12) != 0);
		entity.setIsNewUpdate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setIsHot(cursor.getShort(offset + 14) != 0);
		entity.setCreateTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setCreatorId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setFromTag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setFromUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
		entity.setIsRecommend(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setNewTopicNum(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setNewUpdateTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setOwnnerAvatar(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		entity.setOwnnerTag(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
		entity.setShareUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
		entity.setThumbnails(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
		entity.setUpdate(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
	 }
	
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(CircleDB entity, long rowId) {
		// rowId is the id SQLite assigned to the inserted row. Storing it in the entity means
		// later updates and deletes through this DAO target that row. The same value is returned
		// as the key.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(CircleDB entity) {
		// A null entity yields a null key instead of throwing.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	public boolean hasKey(CircleDB entity) {
		// This is true once an id is set, whether it was set by the caller or copied in by
		// updateKeyAfterInsert. A freshly constructed entity with a null id reports false.
		return entity.getId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// Tells AbstractDao that CIRCLE_DB rows may be changed in place through this DAO.
		return true;
	}
	
}

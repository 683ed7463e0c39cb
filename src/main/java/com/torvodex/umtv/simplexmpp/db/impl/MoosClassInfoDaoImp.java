/*
 * Stores MoosClassInfo rows of the account database, where a class is identified by its classId
 * together with its schoolId, through one lazily created shared instance. Both update methods
 * upsert: they look up the stored row for that pair, copy its id onto the incoming object and
 * update it, or insert when nothing is found. Deletes run as bulk queries on the pair or on
 * schoolId alone, and reads filter by classId or schoolId. Many methods log the calling thread's
 * id.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.MoosClassInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.apache.log4j.Logger;

public class MoosClassInfoDaoImp {
	/**
	 * Logger held per instance; messages include Thread ids to tell callers on different threads
	 * apart.
	 */
	Logger logger = Logger.getLogger(MoosClassInfoDaoImp.class);

	private static MoosClassInfoDaoImp instance;
	private MoosClassInfoDao moosClassInfoDao;

	private MoosClassInfoDaoImp(Context context) throws UnloginException, AccountException {
		moosClassInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getMoosClassInfoDao();
	}

	public static synchronized MoosClassInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if (instance == null) {
			instance = new MoosClassInfoDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	// 查询数据 应该是 新增的 还是 update的
	public void updateWithClassId(List<MoosClassInfo> inIntoList, List<MoosClassInfo> insertList,
			List<MoosClassInfo> updateList) {
		// Each object is written to the database immediately as it is examined; insertList and
		// updateList only record which path each object took, and a null list just skips that
		// record. Logging happens before the empty-input check.
		logger.info("updateWithClassId )( Thread ==" + Thread.currentThread().getId());

		if (inIntoList == null || inIntoList.size() == 0) {
			return;
		}

		for (MoosClassInfo moosClassInfo : inIntoList) {
			// The same classId under a different schoolId counts as another class and leads to an
			// insert.
			List<MoosClassInfo> listDB = moosClassInfoDao
					.queryBuilder()
					.where(MoosClassInfoDao.Properties.ClassId.eq((Object) moosClassInfo.getClassId()),
							MoosClassInfoDao.Properties.SchoolId.eq((Object) moosClassInfo.getSchoolId())).build().list();
			MoosClassInfo m = null;
			if (listDB != null && listDB.size() > 0) {
				m = listDB.get(0);
			}

			if (m != null) {
				// Taking the stored id makes update overwrite that row instead of adding a
				// duplicate pair.
				moosClassInfo.setId(m.getId());
				moosClassInfoDao.update(moosClassInfo);
				if (updateList != null) {
					updateList.add(moosClassInfo);
				}
			} else {

				moosClassInfoDao.insert(moosClassInfo);
				if (insertList != null) {
					insertList.add(moosClassInfo);
				}
			}

		}
	}

	/**
	 * Synchronized on this instance, so two concurrent updateWithClass calls run their lookup and
	 * write one after the other.
	 */
	public synchronized void updateWithClass(MoosClassInfo mInfo) {
		// 先根据id去查看信息
		logger.info("updateWithClass ");
		// Both schoolId and classId must be non-empty; otherwise the call returns without writing.
		if (mInfo == null || TextUtils.isEmpty(mInfo.getSchoolId()) || TextUtils.isEmpty(mInfo.getClassId())) {
			return;
		}
		List<MoosClassInfo> listDB = moosClassInfoDao
				.queryBuilder()
				.where(MoosClassInfoDao.Properties.SchoolId.eq((Object) mInfo.getSchoolId()),
						MoosClassInfoDao.Properties.ClassId.eq((Object) mInfo.getClassId())).build().list();
		MoosClassInfo m = null;
		if (listDB != null && listDB.size() > 0) {
			// When several rows share the pair, the first returned row supplies the id.
			m = listDB.get(0);
			logger.info("updateWithClass 慕校班级存在的数目" + listDB.size() + ")( Thread ==" + Thread.currentThread().getId());
		}

		if (m != null) {
			mInfo.setId(m.getId());
			moosClassInfoDao.update(mInfo);
		} else {
			logger.info("updateWithClass 慕校班级添加 班级 " + mInfo.getName() + ")( Thread ==" + Thread.currentThread().getId());
			moosClassInfoDao.insert(mInfo);
		}
	}

	public void deleteById(List<MoosClassInfo> mList) {
		if (mList == null || mList.size() <= 0) {
			return;
		}
		// One bulk delete per element, each removing every row with that classId and schoolId.
		for (MoosClassInfo info : mList) {
			moosClassInfoDao.queryBuilder()
					.where(MoosClassInfoDao.Properties.ClassId.eq((Object) info.getClassId()),
							MoosClassInfoDao.Properties.SchoolId.eq((Object) info.getSchoolId())).buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	public void deleteById(MoosClassInfo mClassInfo) {
		if (mClassInfo == null) {
			return;
		}
		moosClassInfoDao.queryBuilder()
				.where(MoosClassInfoDao.Properties.ClassId.eq((Object) mClassInfo.getClassId()),
						MoosClassInfoDao.Properties.SchoolId.eq((Object) mClassInfo.getSchoolId())).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Takes schoolId first and classId second; an empty value for either skips the delete.
	 */
	public void deleteById(String schoolId, String classId) {
		logger.info("deleteById )( Thread ==" + Thread.currentThread().getId());
		if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(classId)) {
			return;
		}
		moosClassInfoDao.queryBuilder()
				.where(MoosClassInfoDao.Properties.ClassId.eq((Object) classId), MoosClassInfoDao.Properties.SchoolId.eq((Object) schoolId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteByShoolId(String schoolId) {
		logger.info("deleteByShoolId )( Thread ==" + Thread.currentThread().getId());
		if (TextUtils.isEmpty(schoolId)) {
			return;
		}
		// Removes every class stored under this school.
		moosClassInfoDao.queryBuilder()
				.where(MoosClassInfoDao.Properties.SchoolId.eq((Object) schoolId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteAll() {
		logger.info("deleteAll )( Thread ==" + Thread.currentThread().getId());
		moosClassInfoDao.deleteAll();
	}

	public MoosClassInfo getClassInfoById(String classId) {
		logger.info("getClassInfoById )( Thread ==" + Thread.currentThread().getId());
		// Filters on classId only, so when that classId exists under several schools the first
		// returned row wins; null when none matches.
		List<MoosClassInfo> moosClassInfoList = moosClassInfoDao.queryBuilder().where(MoosClassInfoDao.Properties.ClassId.eq((Object) classId))
				.build().list();
		if (moosClassInfoList != null && moosClassInfoList.size() > 0) {
			return moosClassInfoList.get(0);
		}
		return null;
	}

	public List<MoosClassInfo> getAllClassBySchoolId(String schoolId) {
		logger.info("getAllClassBySchoolId )( Thread ==" + Thread.currentThread().getId());
		List<MoosClassInfo> moosClassInfoList;
		// All classes with this schoolId, with no ordering given.
		moosClassInfoList = moosClassInfoDao.queryBuilder().where(MoosClassInfoDao.Properties.SchoolId.eq((Object) schoolId)).build().list();
		return moosClassInfoList;
	}

	public List<MoosClassInfo> getAllClasses() {
		logger.info("MoosClassInfo )( Thread ==" + Thread.currentThread().getId());

		// Loads every stored class regardless of school.
		return moosClassInfoDao.loadAll();

	}

}

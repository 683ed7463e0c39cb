/*
 * Records which users liked a work-line post, with one row per pair of circleId and userJid. A
 * lazily built shared instance holds the WorkLineLikeDao from the account session, and init()
 * clears it. Saves and single deletes match on both circleId and userJid, so one user's like never
 * overwrites or removes another user's like. Reads turn each stored like for a post into a value
 * from Utils.getProfileByJid.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineLike;
import com.torvodex.umtv.simplexmpp.db.gen.account.WorkLineLikeDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作线点赞的人的情况
 * 
 * 
 */
public class WorkLineLikeDaoImp {

	/**
	 * Null until the first getInstance call, and null again after init().
	 */
	private static WorkLineLikeDaoImp instance;
	private WorkLineLikeDao workLineLikeDao;

	private WorkLineLikeDaoImp(Context context) throws AccountException,
			UnloginException {
		this.workLineLikeDao = AccountDBManager.newInstance(context)
				.getAccountDaoSession(context).getWorkLineLikeDao();
	}

	/**
	 * 获取WorkLineLikeDaoImp的实例
	 * 
	 * @param context
	 * @return
	 * @throws AccountException
	 * @throws UnloginException
	 */
	synchronized public static WorkLineLikeDaoImp getInstance(Context context)
			throws AccountException, UnloginException {
		if (instance == null) {
			instance = new WorkLineLikeDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	/**
	 * 根据点赞的cirlceid来获取点赞人的个人信息
	 * 
	 * @param myCircleId
	 * @return
	 */
	public List<String> getWorkLineLikeById(String myCircleId) {
		// Returns null, not an empty list, both for an empty id and for a post with no likes, so
		// callers must check for null.
		if (TextUtils.isEmpty(myCircleId)) {
			return null;
		}
		List<WorkLineLike> list = workLineLikeDao.queryBuilder()
				.where(WorkLineLikeDao.Properties.CircleId.eq(myCircleId))
				.build().list();
		if (list == null || list.size() == 0) {
			return null;
		}
		// Holds one entry per stored like, in query order, with each entry taken as is from
		// getProfileByJid.
		List<String> result = new ArrayList<String>();
		for (WorkLineLike perple : list) {
			result.add(Utils.getProfileByJid(perple.getUserJid()));
		}
		return result;
	}

	/**
	 * 保存WorkLineLike表
	 * 
	 * @param workLineLikes
	 *            点赞对象
	 */
	public void saveWorkLineLikes(List<WorkLineLike> workLineLikes) {
		if (workLineLikes == null || workLineLikes.size() == 0) {
			return;
		}

		List<WorkLineLike> saveList;
		for (WorkLineLike entity : workLineLikes) {
			saveList = workLineLikeDao
					.queryBuilder()
					.where(WorkLineLikeDao.Properties.CircleId.eq(entity
							.getCircleId()),
							WorkLineLikeDao.Properties.UserJid.eq(entity
									.getUserJid()))
					.build().list();
			WorkLineLike have = null;
			if (saveList != null && saveList.size() > 0) {
				have = saveList.get(0);
			}
			if (have != null) {
				// Reusing the stored id keeps a repeated like from the same user as a single row.
				entity.setId(have.getId());
				workLineLikeDao.update(entity);
			} else {
				workLineLikeDao.insert(entity);
			}
		}
	}

	/**
	 * 删除指定的点赞的对象集合
	 * 
	 * @param workLineLikes
	 */
	public void delWorkLineLikes(List<WorkLineLike> workLineLikes) {
		if (workLineLikes == null || workLineLikes.size() == 0) {
			return;
		}

		for (WorkLineLike entity : workLineLikes) {
			// Only rows matching both circleId and userJid are removed; other users' likes on the
			// same post remain.
			workLineLikeDao
					.queryBuilder()
					.where(WorkLineLikeDao.Properties.CircleId.eq(entity
							.getCircleId()),
							WorkLineLikeDao.Properties.UserJid.eq(entity.getUserJid()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	/**
	 * 清空WorkLineLike表，调用者请注意使用
	 */
	public void deleteAll() {
		// Removes every like row without any filter.
		workLineLikeDao.deleteAll();
	}

	/**
	 * 保存或者删除点赞的记录
	 * 
	 * @param operation
	 * @param workLineLike
	 */
	public void saveOrDelete(String operation, WorkLineLike workLineLike) {
		// Only the exact string "publike" saves a like, and any other value deletes it. operation
		// must not be null, because equals is called on it.
		if (!operation.equals("publike")) {// 取消点赞
			workLineLikeDao
					.queryBuilder()
					.where(WorkLineLikeDao.Properties.CircleId.eq(workLineLike.getCircleId()),
							WorkLineLikeDao.Properties.UserJid.eq(workLineLike.getUserJid())).buildDelete()
					.executeDeleteWithoutDetachingEntities();
		} else {
			// This branch matches on circleId and userJid, like saveWorkLineLikes.
			List<WorkLineLike> list = workLineLikeDao
					.queryBuilder()
					.where(WorkLineLikeDao.Properties.CircleId.eq(workLineLike.getCircleId()),
							WorkLineLikeDao.Properties.UserJid.eq(workLineLike.getUserJid()))
					.build().list();
			WorkLineLike have = null;
			if (list != null && list.size() > 0) {
				have = list.get(0);
			}
			if (have != null) {
				// Same id-copy upsert as saveWorkLineLikes, applied to one like.
				workLineLike.setId(have.getId());
				workLineLikeDao.update(workLineLike);
			} else {
				workLineLikeDao.insert(workLineLike);
			}
		}
	}

	/**
	 * 根据自己的朋友圈circleid来删除点赞的信息
	 * 
	 * @param circleId
	 */
	public void delWorkLineAllLikes(String circleId) {
		if (TextUtils.isEmpty(circleId)) {
			return;
		}
		// Removes the likes of every user on this post.
		workLineLikeDao.queryBuilder()
				.where(WorkLineLikeDao.Properties.CircleId.eq(circleId)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}
}

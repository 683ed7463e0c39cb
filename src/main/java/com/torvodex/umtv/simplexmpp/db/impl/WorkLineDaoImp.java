/*
 * Keeps WorkLine rows in the account database, using circleId as the key for lookups, upserts and
 * deletes. getInstance lazily builds one shared instance that holds the WorkLineDao from the
 * account's DAO session, and init() drops that instance so the next getInstance call builds a new
 * one. Each upsert looks up a stored row by circleId. If one exists, its id is copied onto the
 * incoming entity and that row is updated; otherwise the entity is inserted. The list reads sort
 * newest first by Createime and call paraserContent on every row before returning it.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.gen.account.WorkLineDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

/**
 * WorkLine的dao实现
 * 
 */
public class WorkLineDaoImp {

	/**
	 * Null until the first getInstance call, and null again after init().
	 */
	private static WorkLineDaoImp instance;
	/**
	 * Fixed when the instance is built, so it stays tied to the session that was current at that
	 * moment until init() clears the instance.
	 */
	private WorkLineDao workLineDao;

	/**
	 * Exceptions from the session lookup propagate, so a failed construction leaves instance null
	 * and the next call tries again.
	 */
	private WorkLineDaoImp(Context context) throws AccountException,
			UnloginException {
		this.workLineDao = AccountDBManager.newInstance(context)
				.getAccountDaoSession(context).getWorkLineDao();
	}

	/**
	 * 获取WorkLineDaoImp的实例
	 * 
	 * @param context
	 * @return
	 * @throws AccountException
	 * @throws UnloginException
	 */
	synchronized public static WorkLineDaoImp getInstance(Context context)
			throws AccountException, UnloginException {
		// Synchronized, so concurrent first callers share one instance; the context is used only
		// when the instance is created and is ignored on later calls.
		if (instance == null) {
			instance = new WorkLineDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	/**
	 * 根据自己的唯一的circleId来获取某一条记录
	 * 
	 * @param myCircleId
	 * @return
	 */
	public WorkLine getWorkLineById(String myCircleId) {
		// Null or empty ids return null without running a query.
		if (TextUtils.isEmpty(myCircleId)) {
			return null;
		}
		List<WorkLine> list = workLineDao.queryBuilder()
				.where(WorkLineDao.Properties.CircleId.eq(myCircleId))
				.build().list();
		// When several rows share a circleId, the first row the query returns is the one used.
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 保存WorkLine
	 * 
	 * @param workLine
	 */
	public void updateWithCircleId(List<WorkLine> workLine,
			List<WorkLine> addEntitys, List<WorkLine> updateEntitys) {
		// A null or empty input list writes nothing and leaves addEntitys and updateEntitys
		// untouched.
		if (workLine == null || workLine.size() == 0) {
			return;
		}

		List<WorkLine> saveList;
		for (WorkLine entity : workLine) {
			// Each entity costs its own lookup query followed by one write.
			saveList = workLineDao.queryBuilder()
					.where(WorkLineDao.Properties.CircleId.eq(entity
							.getCircleId())).build().list();
			WorkLine have = null;
			if (saveList != null && saveList.size() > 0) {
				have = saveList.get(0);
			}
			if (have != null) {
				// Copying the stored id makes update() rewrite that row instead of creating a
				// second row with the same circleId.
				entity.setId(have.getId());
				workLineDao.update(entity);
				// Both output lists are optional: pass null to skip the report. When given, each
				// entity is appended to exactly one of them, depending on whether a row was found.
				if (updateEntitys != null) {
					updateEntitys.add(entity);
				}
			} else {
				workLineDao.insert(entity);
				if (addEntitys != null) {
					addEntitys.add(entity);
				}
			}
		}
	}

	public void deleteWithCircleId(List<WorkLine> workLines) {
		if (workLines == null || workLines.size() == 0) {
			return;
		}

		for (WorkLine entity : workLines) {
			// Only each entity's circleId is read, and every row matching it is deleted.
			workLineDao.queryBuilder()
			.where(WorkLineDao.Properties.CircleId.eq(entity
					.getCircleId())).buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	/**
	 * 清空WorkLine表，调用者请注意使用
	 */
	public void deleteAll() {
		// Removes every WorkLine row without any filter.
		workLineDao.deleteAll();
	}

	public List<WorkLine> getWorkLineList(int load_index, int limit) {
		// load_index is a zero-based page number. For example, load_index 2 with limit 10 gives
		// offset 20, which returns rows 21 to 30 in newest-first order.
		List<WorkLine> list = workLineDao.queryBuilder()
				.orderDesc(WorkLineDao.Properties.Createime).offset(load_index * limit)
				.limit(limit).build().list();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).paraserContent();
		}
		return list;
	}
	/**
	 * 获取创作线内容
	 * @param data
	 * @return
	 */
	public List<WorkLine> getWorkLineList(String data,int limit){
		// Cursor-style paging: only rows whose CircleId compares below data are kept, then at most
		// limit of them are returned, newest first.
		List<WorkLine> list = workLineDao.queryBuilder().where(WorkLineDao.Properties.CircleId.lt(data)).orderDesc(WorkLineDao.Properties.Createime).limit(limit).build().list();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).paraserContent();
		}
		return list;
	}

	/**
	 * 获取WorkLine内容
	 * 
	 * @param publicjid
	 * @param load_index
	 * @param limit
	 * @return
	 */
	public List<WorkLine> getWorkLineList(String publicjid, int load_index,
			int limit) {
		// Uses the same offset arithmetic as the unfiltered page read, restricted to a single
		// Publicjid.
		List<WorkLine> list = workLineDao.queryBuilder()
				.where(WorkLineDao.Properties.Publicjid.eq(publicjid))
				.orderDesc(WorkLineDao.Properties.Createime).offset(load_index * limit)
				.limit(limit).build().list();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).paraserContent();
		}
		return list;
	}

	/**
	 * 根据公司的jid筛选出的创作线的内容
	 * 
	 * @param name
	 * @param data
	 * @param limit
	 * @return
	 */
	public List<WorkLine> getWorkLineList(String name, String data, int limit) {
		// Both conditions in where() must hold, so rows are limited to one Publicjid and to
		// CircleId values below the cursor.
		List<WorkLine> list = workLineDao
				.queryBuilder()
				.where(WorkLineDao.Properties.Publicjid.eq(name),
						WorkLineDao.Properties.CircleId.lt(data))
				.orderDesc(WorkLineDao.Properties.Createime).limit(limit).build().list();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).paraserContent();
		}
		return list;
	}

	/**
	 * 删除指定的工作线数据
	 * 
	 * @param circleId
	 */
	public void delWorkLine(String circleId) {
		if (TextUtils.isEmpty(circleId)) {
			return;
		}
		// Deletes every row with this circleId; a null or empty id returns before the query.
		workLineDao.queryBuilder()
		.where(WorkLineDao.Properties.CircleId.eq(circleId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public WorkLine getFirstWorkLine() {
		// Picks the smallest CircleId rather than the newest Createime, and returns null when the
		// table is empty.
		List<WorkLine> list = workLineDao.queryBuilder()
				.orderAsc(WorkLineDao.Properties.CircleId).limit(1)
				.build().list();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}


	/**
	 * 根据dataFlag批量添加、更新或删除
	 * @param list
	 */
	public void batchWithCircleId(List<WorkLine> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (WorkLine entity : list) {
			// Flags 1 and 2 fall through to the same upsert. An "add" for an existing circleId
			// therefore updates it, and an "update" for a missing one inserts it. Any other flag
			// value is skipped.
			switch (entity.getDataFlag()) {
			case 1:// add
			case 2:// update
				updateWithCircleId(entity);
				break;
			case 3:// delete
				workLineDao.queryBuilder()
				.where(WorkLineDao.Properties.CircleId
						.eq(entity.getCircleId())).buildDelete()
				.executeDeleteWithoutDetachingEntities();
				break;
			}
		}
	}

	/**
	 * 按circleId更新已有记录，不存在则插入
	 */
	public void updateWithCircleId(WorkLine iqCircle) {

		// Same lookup-then-update-or-insert as the list version, but without reporting which path
		// ran.
		if (iqCircle == null)
			return;

		List<WorkLine> list = workLineDao
				.queryBuilder()
				.where(WorkLineDao.Properties.CircleId.eq(iqCircle.getCircleId()))
				.build().list();

		WorkLine have = null;
		if (list != null && list.size() > 0) {
			have = list.get(0);
		}
		if (have != null) {
			iqCircle.setId(have.getId());
			workLineDao.update(iqCircle);
		} else {
			workLineDao.insert(iqCircle);
		}
	}
}

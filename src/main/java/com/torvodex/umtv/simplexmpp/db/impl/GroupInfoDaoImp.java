/*
 * Wraps the greenDAO GroupInfoDao of the current account session in a single shared instance, with
 * the same lazy getInstance and resetting init as the friend DAO. addGroupInfo, updateGroupInfo
 * and updateGroupWithJid skip any group whose type is "0", logging it and writing nothing. Every
 * write path fills NameSortKey1 and NameSortKey2 from the name through Utils.converterToSpell
 * whenever Utils.gbk is true for that name. The three searchWithLimit overloads share one match on
 * name and sort keys and differ only in an extra org-id or type filter.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.GroupInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class GroupInfoDaoImp {
    private static GroupInfoDaoImp instance;
    private GroupInfoDao groupInfoDao = null;
    /**
     * A logger held per instance, used only to record skipped type "0" groups.
     */
    Logger logger = Logger.getLogger(GroupInfoDaoImp.class);

    private GroupInfoDaoImp(Context context) throws UnloginException, AccountException {
	groupInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getGroupInfoDao();
    }

    /**
     * Synchronized lazy creation; the context matters only on the call that creates the instance.
     */
    public synchronized static GroupInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
	if (instance == null) {
	    instance = new GroupInfoDaoImp(context);
	}
	return instance;
    }

    public static void init() {
	instance = null;
    }

    /**
     * 通过jid查询群
     */
    public GroupInfo getGroupInfoByJid(String jid) {
	if (TextUtils.isEmpty(jid)) {
	    return null;
	}
	// Returns the first group with this jid, or null when the jid is empty or nothing matches.
	List<GroupInfo> groupInfos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.Jid.eq(jid)).build()
		.list();
	if (null != groupInfos && groupInfos.size() != 0) {
	    return groupInfos.get(0);
	}
	return null;
    }

    /**
     * 获取所有的群
     */
    public List<GroupInfo> getAllGroupInfos() {
	return groupInfoDao.loadAll();
    }

    public List<GroupInfo> getAllGroupInfosByOrgId(Long orgId) {
	// Returns null rather than an empty list when no group has this org id.
	List<GroupInfo> list = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.OrgId.eq(orgId)).build()
		.list();
	if (null != list && list.size() != 0) {
	    return list;
	}
	return null;
    }

    /**
     * 添加群信息
     */
    public long addGroupInfo(GroupInfo groupInfo) {
	if (groupInfo == null) {
	    return -1;
	}
	// Type "0" groups are never inserted; the -1 returned here is the same value as for a null
	// argument.
	if ("0".equals(groupInfo.getType())) {
	    logger.info("GROUP_TPYE_DISC 讨论组不加入数据库  name== " + groupInfo.getName());
	    return -1;
	}

	// The sort keys are recomputed only when Utils.gbk accepts the name; otherwise whatever the
	// bean already holds is stored as is.
	if (Utils.gbk(groupInfo.getName())) {
	    groupInfo.setNameSortKey1(Utils.converterToSpell(groupInfo.getName(), "1"));
	    groupInfo.setNameSortKey2(Utils.converterToSpell(groupInfo.getName(), "0"));
	}
	return groupInfoDao.insert(groupInfo);
    }

    /**
     * 批量添加群信息
     */
    public void addGroupInfos(List<GroupInfo> groupInfos) {
	if (groupInfos == null || groupInfos.size() == 0) {
	    return;
	}

	// The batch path has no type "0" check; it fills sort keys for each item and then inserts the
	// whole list in a single transaction.
	for (GroupInfo groupInfo : groupInfos) {
	    if (Utils.gbk(groupInfo.getName())) {
		groupInfo.setNameSortKey1(Utils.converterToSpell(groupInfo.getName(), "1"));
		groupInfo.setNameSortKey2(Utils.converterToSpell(groupInfo.getName(), "0"));
	    }
	}

	groupInfoDao.insertInTx(groupInfos);
    }

    /**
     * 通过jid删除群
     */
    public void deleteGroupInfoByJid(String jid) {
	if (TextUtils.isEmpty(jid)) {
	    return;
	}
	DeleteQuery<GroupInfo> tableDeleteQuery = groupInfoDao.queryBuilder()
		.where(GroupInfoDao.Properties.Jid.eq(jid)).buildDelete();
	// Deletes in SQL without evicting matching entities from the DAO's identity scope.
	tableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除群
     */
    public void deleteGroupInfo(GroupInfo groupInfo) {
	if (groupInfo == null) {
	    return;
	}
	// Deletes by the entity's primary key.
	groupInfoDao.delete(groupInfo);
    }

    /**
     * 批量删除群信息
     */
    public void deleteGroupInfos(List<GroupInfo> groupInfos) {
	if (groupInfos == null || groupInfos.size() == 0) {
	    return;
	}

	groupInfoDao.deleteInTx(groupInfos);
    }

    /**
     * 删除所有的群
     */
    public void deleteAll() {
	groupInfoDao.deleteAll();
    }

    public void deleteGroupInfoByOrgId(String orgId) {
	// No empty check: deletes every group whose OrgId equals the given value.
	DeleteQuery<GroupInfo> tableDeleteQuery = groupInfoDao.queryBuilder()
		.where(GroupInfoDao.Properties.OrgId.eq(orgId)).buildDelete();
	tableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 更新群
     */
    public void updateGroupInfo(GroupInfo groupInfo) {
	if (groupInfo == null) {
	    return;
	}

	// A type "0" group is not written, so any stored row for it keeps its old values.
	if ("0".equals(groupInfo.getType())) {
	    logger.info("GROUP_TPYE_DISC 讨论组不加入数据库  name== " + groupInfo.getName());
	    return;
	}
	if (Utils.gbk(groupInfo.getName())) {
	    groupInfo.setNameSortKey1(Utils.converterToSpell(groupInfo.getName(), "1"));
	    groupInfo.setNameSortKey2(Utils.converterToSpell(groupInfo.getName(), "0"));
	}

	// Updates by primary key, so groupInfo must already carry its row id.
	groupInfoDao.update(groupInfo);
    }

    /**
     * 更新群
     */
    public void updateGroupInfos(List<GroupInfo> groupInfos) {
	if (groupInfos == null || groupInfos.size() == 0) {
	    return;
	}

	// No type "0" check here; sort keys are filled per item and then all rows are updated in one
	// transaction.
	for (GroupInfo groupInfo : groupInfos) {
	    if (Utils.gbk(groupInfo.getName())) {
		groupInfo.setNameSortKey1(Utils.converterToSpell(groupInfo.getName(), "1"));
		groupInfo.setNameSortKey2(Utils.converterToSpell(groupInfo.getName(), "0"));
	    }
	}
	groupInfoDao.updateInTx(groupInfos);
    }

    /**
     * 更新数据库
     */
    public synchronized void updateGroupWithJid(GroupInfo groupInfo, List<GroupInfo> inserts,
	    List<GroupInfo> updates) {
	if (groupInfo == null || TextUtils.isEmpty(groupInfo.getJid())) {
	    return;
	}
	if ("0".equals(groupInfo.getType())) {
	    logger.info("GROUP_TPYE_DISC 讨论组不加入数据库  name== " + groupInfo.getName());
	    return;
	}

	GroupInfo info;
	List<GroupInfo> infos = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.Jid.eq(groupInfo.getJid()))
		.build().list();
	if (null != infos && infos.size() != 0) {
	    info = infos.get(0);
	} else {
	    info = null;
	}
	// Sort keys are filled before the branch, so both the insert and the update store them.
	if (Utils.gbk(groupInfo.getName())) {
	    groupInfo.setNameSortKey1(Utils.converterToSpell(groupInfo.getName(), "1"));
	    groupInfo.setNameSortKey2(Utils.converterToSpell(groupInfo.getName(), "0"));
	}

	if (info == null) {
	    groupInfoDao.insert(groupInfo);
	    if (inserts != null) {
		inserts.add(groupInfo);
	    }
	} else {
	    // Reusing the stored id makes update target the row found by jid.
	    groupInfo.setId(info.getId());
	    groupInfoDao.update(groupInfo);
	    if (updates != null) {
		updates.add(groupInfo);
	    }
	}
    }

    /**
     * 带限制的查询,支持按名字进行查询
     * 
     * @param totalNum
     *            limit
     */
    public List<GroupInfo> searchWithLimit(String keywords, int totalNum, String orgId) {

	if (TextUtils.isEmpty(keywords)) {
	    return null;
	}
	QueryBuilder queryBuilder = groupInfoDao.queryBuilder();
	if (totalNum > 0) {
	    queryBuilder.limit(totalNum);
	}
	// greenDAO joins where and whereOr conditions with AND, so the org filter applies to every
	// alternative below.
	queryBuilder.where(GroupInfoDao.Properties.OrgId.eq(orgId));
	// Same match as the friend search but without Mobile. No ordering is set, so results come back
	// in database order.
	queryBuilder.whereOr(GroupInfoDao.Properties.Name.like("%" + keywords + "%"),
		GroupInfoDao.Properties.NameSortKey1.like("%" + keywords + "%"),
		queryBuilder.and(GroupInfoDao.Properties.NameSortKey2.like("%" + keywords + "%"),
			GroupInfoDao.Properties.NameSortKey1.like("%" + (keywords.substring(0, 1)) + "%")));// 应对用户输入任意字母的情况
	Query<GroupInfo> query = queryBuilder.build();
	return query.list();
    }
    public List<GroupInfo> searchWithLimit(String keywords, int type, int totalNum) {

	if (TextUtils.isEmpty(keywords)) {
	    return null;
	}
	QueryBuilder queryBuilder = groupInfoDao.queryBuilder();
	if (totalNum > 0) {
	    queryBuilder.limit(totalNum);
	}
	// Same search, restricted to groups whose Type equals the given number.
	queryBuilder.where(GroupInfoDao.Properties.Type.eq(type));
	queryBuilder.whereOr(GroupInfoDao.Properties.Name.like("%" + keywords + "%"),
		GroupInfoDao.Properties.NameSortKey1.like("%" + keywords + "%"),
		queryBuilder.and(GroupInfoDao.Properties.NameSortKey2.like("%" + keywords + "%"),
			GroupInfoDao.Properties.NameSortKey1.like("%" + (keywords.substring(0, 1)) + "%")));// 应对用户输入任意字母的情况
	Query<GroupInfo> query = queryBuilder.build();
	return query.list();
    }
    public List<GroupInfo> searchWithLimit(String keywords, int totalNum) {

	if (TextUtils.isEmpty(keywords)) {
	    return null;
	}
	QueryBuilder queryBuilder = groupInfoDao.queryBuilder();

	if (totalNum > 0) {
	    queryBuilder.limit(totalNum);
	}


	// Same search with no extra filter.
	queryBuilder.whereOr(GroupInfoDao.Properties.Name.like("%" + keywords + "%"),
		GroupInfoDao.Properties.NameSortKey1.like("%" + keywords + "%"),
		queryBuilder.and(GroupInfoDao.Properties.NameSortKey2.like("%" + keywords + "%"),
			GroupInfoDao.Properties.NameSortKey1.like("%" + (keywords.substring(0, 1)) + "%")));// 应对用户输入任意字母的情况
	Query<GroupInfo> query = queryBuilder.build();
	return query.list();
    }
}

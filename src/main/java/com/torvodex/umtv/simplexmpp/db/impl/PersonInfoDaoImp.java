/*
 * Keeps one shared wrapper around the greenDAO PersonInfoDao of the logged-in account database and
 * offers lookups by jid, profile id or mobile, keyword searches, inserts, updates and deletes.
 * getInstance builds the DAO once from the account session. init drops the cached instance, so the
 * next getInstance call binds to whatever session AccountDBManager returns then. The profile-id
 * methods work as upserts: they find the stored row, copy its primary key onto the incoming object
 * and update, or insert when there is no row. The two Moos methods scan rows whose Moos column is
 * 1 and then clear that flag, delete the row or set Onlymoos.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.PersonInfoDao;
import com.torvodex.umtv.simplexmpp.db.gen.account.PersonInfoDao.Properties;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PersonInfoDaoImp {

	private Logger	logger				= Logger.getLogger(PersonInfoDaoImp.class);

	/**
	 * Generated DAO that every method here goes through; it is assigned once, in the constructor.
	 */
	private PersonInfoDao personInfoDao;

	/**
	 * UnloginException and AccountException from the session lookup propagate out of getInstance,
	 * so no instance is cached when the session cannot be opened.
	 */
	private PersonInfoDaoImp(Context context) throws UnloginException, AccountException {
		personInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getPersonInfoDao();
	}

	private static PersonInfoDaoImp instance;
	
	/**
	 * Synchronized, so concurrent first calls create only one instance; the Context matters only
	 * on the first call after init.
	 */
	public synchronized static PersonInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if( instance== null ){
			instance = new  PersonInfoDaoImp(context);
		}
		return instance;
	}
	
	/**
	 * Clears the cached instance so the next getInstance constructs a new DAO from the current
	 * account session.
	 */
	public static void init(){
		instance = null;
	}
	

	/**
	 * Returns the first row with this jid, or null for empty input or no match; no ORDER BY is
	 * applied, so with several matching rows the database decides which comes first.
	 */
	public PersonInfo getPersonInfoByJid(String jid) {
		if (TextUtils.isEmpty(jid))
			return null;
		List<PersonInfo> tmp = personInfoDao.queryBuilder().where(Properties.Jid.eq(jid)).build().list();
		if (tmp == null || tmp.size() == 0)
			return null;
		return tmp.get(0);
	}

	/**
	 * Same first-match pattern keyed on ProfileId; updateDepartmentInfo uses it to choose between
	 * insert and update.
	 */
	public PersonInfo getPersonInfoByprofileId(String profileId) {
		if (TextUtils.isEmpty(profileId))
			return null;
		List<PersonInfo> tmp = personInfoDao.queryBuilder().where(Properties.ProfileId.eq(profileId)).build().list();
		if (tmp == null || tmp.size() == 0)
			return null;
		return tmp.get(0);
	}
	
	public PersonInfo getPersonInfoByPhone(String phone) {
		if (TextUtils.isEmpty(phone))
			return null;
		List<PersonInfo> tmp = personInfoDao.queryBuilder().where(Properties.Mobile.eq(phone)).build().list();
		if (tmp == null || tmp.size() == 0)
			return null;
		return tmp.get(0);
	}
	
	/**
	 * Combines Mobile equality tests with OR; wheres holds the tests for phones[1..n-1] at index
	 * i-1. For {"a","b","c"}, wheres is [Mobile=b, Mobile=c] and the two required leading whereOr
	 * arguments both test "a". Returns null only for null or empty input, otherwise the possibly
	 * empty result list.
	 */
	public List<PersonInfo> getPersonInfoByPhone(String... phones) {
		if (phones == null || phones.length == 0)
			return null;
		QueryBuilder<PersonInfo> builder = personInfoDao.queryBuilder();
		WhereCondition[] wheres = new WhereCondition[phones.length - 1];
		for (int i = 0; i< phones.length; i++){
			if( i !=0 ){
				wheres[i - 1] = Properties.Mobile.eq(phones[i]);
			}
		}
		List<PersonInfo> tmp = builder.whereOr(Properties.Mobile.eq(phones[0]), Properties.Mobile.eq(phones[0]), wheres).build().list();
		return tmp; 
	}

	public List<PersonInfo> getAllPersonInfo() {
		return personInfoDao.loadAll();
	}

	/**
	 * Single IN query over the jids; it returns null rather than an empty list when nothing
	 * matches, unlike searchWithLimit(int, List).
	 */
	public List<PersonInfo> getAllPersonInfoByJids(List<String> jids) {
		if (jids == null || jids.size() == 0)
			return null;

		List<PersonInfo> tmp = personInfoDao.queryBuilder().where(Properties.Jid.in(jids)).build().list();
		if (tmp == null || tmp.size() == 0)
			return null;
		return tmp;
	}
	

	public void deletePersonInfoByJid(String jid) {
		if (TextUtils.isEmpty(jid))
			return;	
		// Deletes in SQL without detaching entities, so objects loaded earlier stay in the DAO
		// session cache.
		personInfoDao.queryBuilder().where(Properties.Jid.eq(jid)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deletePersonInfoByProfileId(String profileId) {
		if (TextUtils.isEmpty(profileId))
			return;	
		personInfoDao.queryBuilder().where(Properties.ProfileId.eq(profileId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	public void deletePersonInfo(PersonInfo info) {
		if (info == null)
			return;
		personInfoDao.delete(info);
	}

	public void deletePersonInfos(List<PersonInfo> infos) {
		if (infos == null || infos.size() == 0)
			return;
		personInfoDao.deleteInTx(infos);
	}

	public void deleteAll() {
		personInfoDao.deleteAll();
	}
	
	/**
	 * Returns the row id assigned by insert, or -1 when info is null.
	 */
	public long addPersonInfo(PersonInfo info) {
		if (info == null)
			return -1;
		return personInfoDao.insert(info);
	}
	
	public void addPersonInfos(List<PersonInfo> infos) {
		if (infos == null || infos.size() == 0)
			return;
		// insertInTx writes the whole list in one transaction; updateInTx below does the same for
		// updates.
		personInfoDao.insertInTx(infos);
	}
	
	public void updatePersonInfos(List<PersonInfo> infos) {
		if (infos == null || infos.size() == 0)
			return;
		personInfoDao.updateInTx(infos);
	}
	
	/**
	 * Upserts by profile id. Concatenating with "" turns the id into its string form for the
	 * lookup, and copying the stored id makes update target the existing row.
	 */
	public void updateDepartmentInfo(PersonInfo personInfo){
		if (personInfo == null)
			return;	
		
		PersonInfo tmp = getPersonInfoByprofileId("" + personInfo.getProfileId());
		if(tmp == null){
			personInfoDao.insert(personInfo);
		}else{
			personInfo.setId(tmp.getId());
			personInfoDao.update(personInfo);
		}
	}
	
	/**
	 * Upserts each entry by ProfileId with one query per entry. Inserted objects go into add and
	 * updated ones into update when those lists are non-null, and the caller's objects receive the
	 * stored id. Each write runs on its own, so a failure partway leaves the earlier entries
	 * already written.
	 */
	public void updateWithProfileId( List<PersonInfo> personInfos,List<PersonInfo> add,List<PersonInfo> update){
		logger.info("testpersonupdateWithProfileId personInfos== " + (personInfos == null ? null : personInfos.size()));
		if (personInfos == null || personInfos.size() == 0)
			return;
		for (PersonInfo personInfo : personInfos) {
			Query<PersonInfo> tmpBuilder = personInfoDao.queryBuilder().where(Properties.ProfileId.eq(personInfo.getProfileId())).build();
			List<PersonInfo> lists = tmpBuilder.list() ;
			PersonInfo personInfo2 = null;
			if( lists!= null && lists.size() >0 ){
				personInfo2 = lists.get(0);
			}
			if(personInfo2 == null){
				personInfoDao.insert(personInfo);
				if( add!= null )
					add.add(personInfo);
			}else{
				// The incoming object carries no key of the stored row until this copy, and update
				// matches rows by primary key.
				personInfo.setId(personInfo2.getId());
				logger.info("testpon更新服务的数据到本地 updateWithProfileId     personInfo.getImproved== " + personInfo.getImproved()+")(name=="+personInfo.getName()+")(jid=="+personInfo.getJid()
						+")(personInfo.getActived()=="+personInfo.getActived()+")(原来的数据库中的数据personInfo2.getActived=="+personInfo2.getActived()+"personInfo2.getImproved=="+personInfo2.getImproved() );
				personInfoDao.update(personInfo);
				if( update!= null )
					update.add(personInfo);
				
			}
		}
	}
	
	public void deleteWithProfileId( List<PersonInfo> personInfos){
		logger.info("testpersondeleteWithProfileId personInfos== " + (personInfos == null ? null : personInfos.size()));
		if (personInfos == null || personInfos.size() == 0)
			return;
		
		for (PersonInfo personInfo : personInfos) {
			// One delete statement per entry; only getProfileId of each entry is read.
			personInfoDao.queryBuilder().where(Properties.ProfileId.eq(personInfo.getProfileId())).buildDelete().executeDeleteWithoutDetachingEntities();
		}
	
	}
	
	/**
	 * Matches when Name, Mobile or NameSortKey1 contains the keyword, or when NameSortKey2
	 * contains it and NameSortKey1 contains its first character. For keyword "zs", the last branch
	 * needs "zs" in NameSortKey2 and "z" in NameSortKey1. The limit applies only when maxSize > 0;
	 * results are sorted by Name, and an empty keyword returns null.
	 */
	public List<PersonInfo> searchWithLimit(String keyword, int maxSize) {
		if (TextUtils.isEmpty(keyword))
			return null;

		QueryBuilder<PersonInfo> search = personInfoDao.queryBuilder();
		if (maxSize > 0) {
			search.limit(maxSize);
		}
		search.whereOr(Properties.Name.like("%" + keyword + "%"), Properties.Mobile.like("%" + keyword + "%"),
				Properties.NameSortKey1.like("%" + keyword + "%"),
				search.and(Properties.NameSortKey2.like("%" + keyword + "%"),
						Properties.NameSortKey1.like("%" + keyword.substring(0, 1) + "%")));// 支持首字母搜索  

		List<PersonInfo> tmp = search.orderAsc(Properties.Name).build().list();
		return tmp;
	}
	
	/**
	 * Name-only substring search with no limit, sorted by Name.
	 */
	public List<PersonInfo> searchByKeyword(String keyword) {
		QueryBuilder<PersonInfo> search = personInfoDao.queryBuilder();
		search.where(Properties.Name.like("%" + keyword + "%"));
		List<PersonInfo> tmp = search.orderAsc(Properties.Name).build().list();
		return tmp;
	}
	
	/**
	 * Same filter as getAllPersonInfoByJids, but capped when maxSize > 0 and sorted by Name; it
	 * returns the possibly empty list instead of null.
	 */
	public List<PersonInfo> searchWithLimit(int maxSize, List<String> jids) {
		if (jids == null || jids.size() == 0)
			return null;

		QueryBuilder<PersonInfo> search = personInfoDao.queryBuilder();
		if (maxSize > 0) {
			search.limit(maxSize);
		}
		search.where(Properties.Jid.in(jids));

		List<PersonInfo> tmp = search.orderAsc(Properties.Name).build().list();
		return tmp;
	}
	

	public List<PersonInfo> searchByMobile(String mobileNumber) {
		// The input must be 1, then one of 3, 4, 5, 7 or 8, then one to nine more digits: "138"
		// and "13800001111" pass, "12345" returns null. Rows whose Mobile contains the input
		// anywhere are returned, sorted by Mobile.
		if( ! mobileNumber.matches("^1(3|4|5|7|8)\\d{1,9}$")){
			return null;
		}
		QueryBuilder<PersonInfo> search = personInfoDao.queryBuilder();
			search.where(Properties.Mobile.like("%"+mobileNumber+"%"));
		List<PersonInfo> tmp = search.orderAsc(Properties.Mobile).build().list();
		return tmp;
	}
	
	
	/**
	 * Candidates are loaded once, before the loops: rows with Moos equal to 1. For each id in
	 * profileIds, each matching candidate is deleted if its Onlymoos is 1; otherwise its Moos is
	 * set to 0 and it is updated. The work is the set size times the candidate count.
	 */
	public void initPersonInfoByDeleteMoos(Set<String> profileIds){
		logger.info("testperson  initPersonInfoByDeleteMoos profileIds== "+profileIds.size() );
		List<PersonInfo> tmp = personInfoDao.queryBuilder().where(Properties.Moos.eq(1)).build().list();
		if (tmp != null && tmp.size() != 0){
			for(String profileId:profileIds ){
				for (PersonInfo personInfo : tmp) {
					// Both sides go through "" + so a numeric id and a string id compare by their
					// text.
					if(TextUtils.equals(""+personInfo.getProfileId(), ""+profileId)){
						if( personInfo.getOnlymoos() == 1){
							logger.info("testperson  删除 personInfo== "+ personInfo.getName() );
							personInfoDao.delete(personInfo);
						}else{
							logger.info("testperson  i  personInfo.setMoos(0); profileIds== "+ personInfo.getName() );
							personInfo.setMoos(0);
							personInfoDao.update(personInfo);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sets Onlymoos to 1 on each stored Moos row whose profile id, compared as text, matches an
	 * entry in delInfos, and saves it at once.
	 */
	public void initPersonInfoByOnlyMoos(List<PersonInfo> delInfos){
		logger.info("testpersoninitPersonInfoByOnlyMoos delInfos== "+delInfos.size() );
		List<PersonInfo> tmp = personInfoDao.queryBuilder().where(Properties.Moos.eq(1)).build().list();
		if (tmp != null && tmp.size() != 0){
			for(PersonInfo personInfo : delInfos ){
				for (PersonInfo personInfo2 : tmp) {
					if(TextUtils.equals(""+personInfo2.getProfileId(), ""+personInfo.getProfileId())&& personInfo2.getMoos() == 1  ){
						personInfo2.setOnlymoos(1);
						logger.info("testperson   personInfo.setOnlymoos(1);   personInfo == "+ personInfo2.getName() );
						personInfoDao.update(personInfo2);
					}
				}
			}
		}
	}
	
	
	
	
	

}

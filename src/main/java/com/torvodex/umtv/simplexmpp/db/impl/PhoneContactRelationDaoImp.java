/*
 * Keeps one shared wrapper around the account database's PhoneContactRelationDao, built and reset
 * through getInstance and init. Each relation row is addressed by the pair ContactId and Mobile:
 * lookup, delete and upsert all filter on both columns. Other queries select rows by ContactId
 * alone, by ProfileID or by a missing ProfileID, and a keyword search covers AppName, Mobile and
 * the sort keys. Most list queries return null instead of an empty list.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.gen.account.PhoneContactRelationDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PhoneContactRelationDaoImp {

	private PhoneContactRelationDao	phoneContactRelationDao;

	private PhoneContactRelationDaoImp(Context context ) throws UnloginException, AccountException {
		phoneContactRelationDao = AccountDBManager.newInstance(context).getAccountDaoSession(context)
		        .getPhoneContactRelationDao();
	}

	private static PhoneContactRelationDaoImp instance;
	
	public synchronized static PhoneContactRelationDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if( instance== null ){
			instance = new  PhoneContactRelationDaoImp(context);
		}
		return instance;
	}
	
	public static void init(){
		instance = null;
	}
	
	
	/**
	 * All relations of one contact, ordered by Relation; null for empty input or no rows.
	 */
	public List<PhoneContactRelation> getPhoneContactRelationByContactId(String contactId) {
		if (TextUtils.isEmpty(contactId))
			return null;
		List<PhoneContactRelation> tmp = phoneContactRelationDao.queryBuilder()
		                .where(PhoneContactRelationDao.Properties.ContactId.eq(contactId)).orderAsc(PhoneContactRelationDao.Properties.Relation).build().list();
		if( tmp == null || tmp.size() == 0 )
			return null;
		return tmp;
	}
	
	
	/**
	 * Relations whose ProfileID is null, ordered by Relation; null when there are none.
	 */
	public List<PhoneContactRelation> getPhoneContactRelationByProfile() {
		List<PhoneContactRelation> tmp = phoneContactRelationDao.queryBuilder()
		                .where(PhoneContactRelationDao.Properties.ProfileID.isNull()).orderAsc(PhoneContactRelationDao.Properties.Relation).build().list();
		if( tmp == null || tmp.size() == 0 )
			return null;
		return tmp;
	}
	

	/**
	 * First row matching both ContactId and Mobile; upsert and delete rely on this pair to pick
	 * out a row.
	 */
	public PhoneContactRelation getPhoneContactRelationByContactId(String contactId,String mobile) {
		if (TextUtils.isEmpty(contactId))
			return null;
		List<PhoneContactRelation> tmp = phoneContactRelationDao.queryBuilder()
		                .where(PhoneContactRelationDao.Properties.ContactId.eq(contactId),PhoneContactRelationDao.Properties.Mobile.eq(mobile)).build().list();
		if( tmp == null || tmp.size() == 0 )
			return null;
		return tmp.get(0);
	}
	
	public void deletePhoneContactRelationBycontactId(String contactId,String mobile) {
		if (TextUtils.isEmpty(contactId))
			return;
		
		// Deletes in SQL without detaching entities, so objects loaded earlier stay in the DAO
		// session cache.
		phoneContactRelationDao.queryBuilder().where(PhoneContactRelationDao.Properties.ContactId.eq(contactId),PhoneContactRelationDao.Properties.Mobile.eq(mobile))
							   .buildDelete().executeDeleteWithoutDetachingEntities();

	}

	public List<PhoneContactRelation> getAllPhoneContactRelation() {
		return phoneContactRelationDao.loadAll();
	}
	
	/**
	 * First row with this ProfileID, or null; the input is not checked for emptiness.
	 */
	public PhoneContactRelation getPhoneContactRelationByProfileId(String profileId) {
		List<PhoneContactRelation> tmp = phoneContactRelationDao.queryBuilder().where(PhoneContactRelationDao.Properties.ProfileID.eq(profileId)).build().list();
		if( tmp == null || tmp.size() == 0 )
			return null;
		return tmp.get(0);
	}
	
	/**
	 * Upserts by the (ContactId, Mobile) pair; copying the stored id makes update overwrite the
	 * existing row.
	 */
	public void updateLocalPhoneContactData(PhoneContactRelation phoneContactRelation){
		if( phoneContactRelation == null )
			return;
		PhoneContactRelation tmp = getPhoneContactRelationByContactId( phoneContactRelation.getContactId(),phoneContactRelation.getMobile() );
		if( tmp == null ){  //之前没有，这个添加
			phoneContactRelationDao.insert(phoneContactRelation);
		}else {
			phoneContactRelation.setId(tmp.getId());    //从新设置ID，这个是要关联到主键的数据 
			phoneContactRelationDao.update(phoneContactRelation);
		}
	}
	
	/**
	 * One lookup and one write per element, not batched; an empty list does nothing.
	 */
	public void updateLocalPhoneContactDatas(List<PhoneContactRelation> data){
		if( data == null )
			return;
		
		for (PhoneContactRelation phoneContactRelation : data) {
			updateLocalPhoneContactData(phoneContactRelation);
		}
	}
	
	public void updatePhoneContactRelations(List<PhoneContactRelation> data){

		if( data == null || data.size() == 0 )
			return;
		
		// Updates the whole list in one transaction; each element needs a primary key already set.
		phoneContactRelationDao.updateInTx(data);
	}

	
	public void insertPhoneContactData(PhoneContactRelation phoneContactRelation){
		if( phoneContactRelation == null )
			return;
		phoneContactRelationDao.insert(phoneContactRelation);
	}
	
	public void addPhoneContactDatas(List<PhoneContactRelation> data) {
		if (data == null || data.size() == 0)
			return;
		phoneContactRelationDao.insertInTx(data);
	}

	public void deleteAll() {
		phoneContactRelationDao.deleteAll();
	}
	
	/**
	 * Deletes by the (ContactId, Mobile) pair of each element, one statement per element; other
	 * fields are not read.
	 */
	public void deleteWithContactIds( List<PhoneContactRelation> phoneContactRelations){
		if( phoneContactRelations == null || phoneContactRelations.size() == 0) return;
		for(PhoneContactRelation phoneContactRelation:phoneContactRelations){
			deletePhoneContactRelationBycontactId(phoneContactRelation.getContactId(),phoneContactRelation.getMobile());
		}
	}
	
	/**
	 * Matches when AppName, NameSortKey1 or Mobile contains the keyword, or when NameSortKey2
	 * contains it and NameSortKey1 contains its first character. Capped when maxSize > 0; no ORDER
	 * BY is applied, so the row order comes from the database.
	 */
	public List<PhoneContactRelation> searchWithLimit(String keyword ,int maxSize){
		if ( TextUtils.isEmpty(keyword) )
            return null;
		QueryBuilder<PhoneContactRelation> search = phoneContactRelationDao.queryBuilder();
		if( maxSize > 0 ){
			search.limit(maxSize);
		}
		search.whereOr(PhoneContactRelationDao.Properties.AppName.like("%" + keyword + "%"), PhoneContactRelationDao.Properties.NameSortKey1.like("%" + keyword + "%"),
				PhoneContactRelationDao.Properties.Mobile.like("%" + keyword + "%"),
				search.and(PhoneContactRelationDao.Properties.NameSortKey2.like("%" + keyword + "%"),
						PhoneContactRelationDao.Properties.NameSortKey1.like("%" + keyword.substring(0, 1) + "%")       // 支持首字母搜索  
				)
				);
		
		List<PhoneContactRelation> tmp = search.build().list();
		return tmp;
	}
}

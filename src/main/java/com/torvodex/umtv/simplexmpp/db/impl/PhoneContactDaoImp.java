/*
 * Keeps one shared wrapper around the account database's PhoneContactDao, built and reset through
 * getInstance and init. It supports date-anchored queries, lookup and upsert by ContactId,
 * inserts, deletes and name searches. getAllPhoneContactByContactId loads the rows that pass the
 * not-deleted filter and fills blank sort keys in memory from the name or the first relation's
 * mobile. It drops contacts that still have no key and sorts the rest by NameSortKey2 with the
 * shared comparator.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.gen.account.PhoneContactDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PhoneContactDaoImp {

	private PhoneContactDao	phoneContactDao;

	/**
	 * Compares NameSortKey2 with String.compareTo, that is by UTF-16 code units; every entry that
	 * reaches the sort needs a non-null NameSortKey2, or compareTo throws.
	 */
	Comparator<PhoneContact> comparator = new Comparator<PhoneContact>() {
		@Override
		public int compare(PhoneContact o1, PhoneContact o2) {
			return o1.getNameSortKey2().compareTo(o2.getNameSortKey2() );
		}
	};
	
	
	private PhoneContactDaoImp(Context context ) throws UnloginException, AccountException {
		phoneContactDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getPhoneContactDao();
	}

	private static PhoneContactDaoImp instance;
	
	public synchronized static PhoneContactDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if( instance== null ){
			instance = new  PhoneContactDaoImp(context);
		}
		return instance;
	}
	
	public static void init(){
		instance = null;
	}
	
	/**
	 * Returns rows whose Date is greater than the anchor, oldest first; the ternary returns tmp
	 * unchanged in both cases.
	 */
	public List<PhoneContact> getPhoneContactByLastAnchor(String anchor) {
		List<PhoneContact> tmp = phoneContactDao.queryBuilder().where(PhoneContactDao.Properties.Date.gt(anchor)).orderAsc(PhoneContactDao.Properties.Date).build().list();
		return (tmp == null) ? null : tmp;
	}
	

	/**
	 * First row for the contact id, or null; unlike the other lookups, empty input is not rejected
	 * first.
	 */
	public PhoneContact getPhoneContactByContactId(String contactId) {
		List<PhoneContact> tmp = phoneContactDao.queryBuilder().where(PhoneContactDao.Properties.ContactId.eq(contactId)).build().list();
		if (tmp == null || tmp.size() == 0)
			return null;
		return tmp.get(0);
	}

	
	public List<PhoneContact> getAllPhoneContactByContactId() throws Exception {
		List<PhoneContact> tmp =  getAllPhoneContactByNotDelete() ;
		
		List<PhoneContact> nameSortKey1List = new ArrayList<PhoneContact>();
		List<PhoneContact> nameNumberList = new ArrayList<PhoneContact>();
		List<PhoneContact> otherList = new ArrayList<PhoneContact>();
		for (PhoneContact phoneContact : tmp) {
			if( phoneContact == null ) continue;
			
			String tmpString = phoneContact.getNameSortKey1();
			
			// Sort keys filled here change only the in-memory objects; nothing in this method
			// writes them back.
			if( Utils.isNull(tmpString) ){
				tmpString = phoneContact.getName();
				if( tmpString != null ){
					phoneContact.setNameSortKey1(tmpString);
					phoneContact.setNameSortKey2(tmpString);
				}else {
					// 如果无显示姓名,选取第一个手机号码
					List<PhoneContactRelation> phoneContactRelations = phoneContact.getPhoneContactRelations() ;
					if( phoneContactRelations != null && phoneContactRelations.size() > 0 ){
						tmpString = phoneContactRelations.get(0).getMobile();
						phoneContact.setNameSortKey1(tmpString);
						phoneContact.setNameSortKey2(tmpString);
					}
				}
			}
			// A contact with no name, no key and no relation mobile is left out of the result.
			if(Utils.isNull(tmpString)) continue ;
			
			char[] chars = tmpString.toCharArray();
			if( chars.length > 0 ){
				String char1 = String.valueOf(chars[0])  ;
				if( char1.matches("[0-9]") ){
					nameNumberList.add(phoneContact);
				}else if(  char1.matches("[a-z]") || char1.matches("[A-Z]")  || char1.matches("[\u4e00-\u9fa5]") ){
					nameSortKey1List.add(phoneContact);
				}else {
					otherList.add(phoneContact);
				}
				
			}
		}
		// Reuses the list returned by the query as the result container.
		tmp.clear();
		tmp.addAll(nameNumberList);    // 加入数字开头的
		tmp.addAll(otherList);    // 加入其他字符开头的
		tmp.addAll(nameSortKey1List); //加入字符串开头的

		Collections.sort(tmp, comparator);
		return tmp;
	}
	
	public List<PhoneContact> getAllPhoneContact() {
		return phoneContactDao.loadAll();
	}
	
	public List<PhoneContact> getAllPhoneContactByNotDelete() {
		// The two conditions are ANDed: ContactId must be set and Flag must differ from "2".
		List<PhoneContact> tmp = phoneContactDao.queryBuilder().where(PhoneContactDao.Properties.ContactId.isNotNull() , PhoneContactDao.Properties.Flag.notEq("2") ).build().list();
		return (tmp == null) ? null : tmp;
	}

	public void deletePhoneContacts(List<PhoneContact> data) {
		if (data == null || data.size() == 0)
			return;
		
		phoneContactDao.deleteInTx(data);
	}

	public void deleteAll() {
		phoneContactDao.deleteAll();
	}

	public void addPhoneContacts(List<PhoneContact> data) {
		if (data == null || data.size() == 0)
			return;
		
		phoneContactDao.insertInTx(data);
	}
	
	/**
	 * Upserts by ContactId; copying the stored primary key lets update replace that row instead of
	 * adding a duplicate.
	 */
	public void updateLocalPhoneContact(PhoneContact phoneContact){
		if( phoneContact == null )
			return;
		PhoneContact tmp = getPhoneContactByContactId( phoneContact.getContactId() );
		if( tmp == null ){  //之前没有，这个添加
			phoneContactDao.insert(phoneContact);
		}else {
			phoneContact.setId(tmp.getId());    //从新设置ID，这个是要关联到主键的数据 
			phoneContactDao.update(phoneContact);
		}
	}

	public void insertPhoneContact(PhoneContact phoneContact){
		if( phoneContact == null )
			return;
		// insertOrReplace works on the primary key and does not look up ContactId, unlike
		// updateLocalPhoneContact.
		phoneContactDao.insertOrReplace(phoneContact);
	}
	
	public void insertPhoneContacts(List<PhoneContact> data){
		if( data == null )
			return;
		phoneContactDao.insertOrReplaceInTx(data);
	}
	
	
	public void updatePhoneContacts(List<PhoneContact> data) {
		if (data == null || data.size() == 0)
			return;
		
		phoneContactDao.updateInTx(data);
	}

	/**
	 * Same filter shape as the person search but without Mobile: Name or NameSortKey1 contains the
	 * keyword, or NameSortKey2 contains it and NameSortKey1 contains its first character. Capped
	 * when maxSize > 0 and sorted by Name.
	 */
	public List<PhoneContact> searchWithLimit(String keyword ,int maxSize){
		if (TextUtils.isEmpty(keyword))
            return null;
		QueryBuilder<PhoneContact> search = phoneContactDao.queryBuilder();
	    
		if( maxSize > 0 ){
			search.limit(maxSize);
		}
		search.whereOr(PhoneContactDao.Properties.Name.like("%" + keyword + "%"), PhoneContactDao.Properties.NameSortKey1.like("%" + keyword + "%") ,
				search.and(PhoneContactDao.Properties.NameSortKey2.like("%" + keyword + "%"),
						PhoneContactDao.Properties.NameSortKey1.like("%" + keyword.substring(0, 1) + "%")       // 支持首字母搜索  
				)
				);
		
		
		List<PhoneContact> tmp = search.orderAsc(PhoneContactDao.Properties.Name).build().list();
		return tmp;
	}
	
	/**
	 * Name-only substring search with no limit, sorted by Name.
	 */
	public List<PhoneContact> searchByKeyword(String keyword) {
        QueryBuilder<PhoneContact> search = phoneContactDao.queryBuilder().where(PhoneContactDao.Properties.Name.like("%" + keyword + "%"));
        List<PhoneContact> tmp = search.orderAsc(PhoneContactDao.Properties.Name).build().list();
        return tmp;
    }
	
	
}

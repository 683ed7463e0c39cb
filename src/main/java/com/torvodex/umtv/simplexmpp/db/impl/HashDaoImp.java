/*
 * Stores key/value Hash records in the account database through one lazily created shared
 * instance. getInstance builds that instance on first call by fetching the Hash DAO from the
 * account session, and init drops it so the next getInstance fetches the DAO again. updateHash
 * works as an upsert on the record's key: it looks the key up through getHash, then either inserts
 * or copies the stored row's id and updates.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.Hash;
import com.torvodex.umtv.simplexmpp.db.gen.account.HashDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.utils.Utils;

import java.util.List;

public class HashDaoImp {

	private static HashDaoImp instance;
	private HashDao hashDao;

	private HashDaoImp(Context context) throws UnloginException, AccountException {
		hashDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getHashDao();
	}

	public static synchronized HashDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if (instance == null) {
			instance = new HashDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	public void deleteAll() {
		hashDao.deleteAll();
	}

	public static String GET_MOOS_SCHOOL = "GET_MOOS_SCHOOL";

	public static String GET_MOOS_MEMBER = "GET_MOOS_MEMBER";

	public static String GET_MOOS_CLASS = "GET_MOOS_CLASS";

	public void addHashAll(List<Hash> hashAllList) {
		if (hashAllList == null || hashAllList.size() == 0) {
			return;
		}
		hashDao.insertInTx(hashAllList);
	}

	public void updateHash(Hash hash) {
		// A null hash, or one with a missing key or value, is ignored without touching the
		// database.
		if (hash == null || Utils.isNull(hash.getKey()) || Utils.isNull(hash.getValue())) {
			return;
		}
		try {
			Hash naHash = getHash(hash.getKey());
			if (naHash == null) {
				// insert
				hashDao.insert(hash);

			} else {
				// update
				hash.setId(naHash.getId());
				// Copying the stored id makes update overwrite the existing row for this key
				// rather than adding a second one.
				hashDao.update(hash);
			}
		} catch (Exception e) {
			// Failures are only printed, so callers get no signal that the write did not happen.
			e.printStackTrace();
		}
	}

	public Hash getHash(String key) {
		// Returns null for a null or empty key without running a query.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		List<Hash> hashList = hashDao.queryBuilder().where(HashDao.Properties.Key.eq((Object) key))
				.build().list();
		if (hashList == null || hashList.size() == 0) {
			return null;
		}
		// If several rows share the key, the first one in the returned list is used.
		return hashList.get(0);
	}
}

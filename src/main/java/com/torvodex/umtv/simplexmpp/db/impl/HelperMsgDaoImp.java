/*
 * Holds one shared handle to the helper-message DAO of the account database, plus a Pager sized by
 * ITEM_PER_PAGER, and offers a bulk delete; getInstance creates it on first use and init clears it
 * so the next call fetches the DAO again.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.gen.account.HelperMsgDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

public class HelperMsgDaoImp {

	/**
	 * Page size of 15 items, passed to the Pager built in the constructor.
	 */
	public static final int ITEM_PER_PAGER = 15;
	private static HelperMsgDaoImp instance;
	private HelperMsgDao helperMsgDao;
	private Pager pager;

	private HelperMsgDaoImp(Context context) throws UnloginException, AccountException {
		helperMsgDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getHelperMsgDao();
		pager = new Pager(ITEM_PER_PAGER);
	}

	public static synchronized HelperMsgDaoImp getInstance(Context context) throws UnloginException, AccountException {
		if (instance == null) {
			instance = new HelperMsgDaoImp(context);
		}
		return instance;
	}

	public static void init() {
		instance = null;
	}

	/**
	 * Removes every helper-message row reachable through this DAO.
	 */
	public void deleteAll() {
		helperMsgDao.deleteAll();
	}

}

/*
 * Singleton over the AccountDetailDao from the common database session, giving lookup and upsert
 * of account details keyed by ProfileId. The DAO is bound at the first getInstance call, and this
 * class has no reset.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.CommonDBManager;
import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;
import com.torvodex.umtv.simplexmpp.db.gen.common.AccountDetailDao;

import java.util.List;

public class AccountDetailDaoImpl {

    private AccountDetailDao accountDetailDao;
    private static AccountDetailDaoImpl instance = null;

    private AccountDetailDaoImpl(Context context) {
        super();
        accountDetailDao = CommonDBManager.newInstance(context).getCommonDaoSession(context).getAccountDetailDao();
    }

    public static synchronized AccountDetailDaoImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDetailDaoImpl(context);
        }
        return instance;
    }

    /**
     * Matches on ProfileId, not on the row id. The first stored row with the same ProfileId lends
     * its id so update overwrites it; otherwise the object is inserted and receives a new id.
     */
    public void updateWithId(AccountDetail newAccountDetail) {
        if (newAccountDetail == null) return;
        List<AccountDetail> list;
        AccountDetail account = null;
        list = accountDetailDao.queryBuilder()
                .where(AccountDetailDao.Properties.ProfileId.eq(newAccountDetail.getProfileId()))
                .build()
                .list();

        if (list != null && list.size() != 0) {
            account = list.get(0);
        }

        if (account != null) {
            newAccountDetail.setId(account.getId());
            accountDetailDao.update(newAccountDetail);
        } else {
            accountDetailDao.insert(newAccountDetail);
        }
    }

    public AccountDetail getAccountDetailById(String id) {
        // A null or empty id returns null without querying; when several rows match, the first in
        // query order wins.
        if (TextUtils.isEmpty(id))
            return null;
        List<AccountDetail> list;
        AccountDetail account = null;
        list = accountDetailDao.queryBuilder()
                .where(AccountDetailDao.Properties.ProfileId.eq(id))
                .build()
                .list();

        if (list != null && list.size() != 0) {
            account = list.get(0);
        }
        return account;
    }

}

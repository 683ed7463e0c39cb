/*
 * Gives callers one AccountInfoDao and one AccountDetailDao that share a database and an
 * identity-scope type. The constructor clones each registered DaoConfig before initialising its
 * identity scope. That gives every session its own entity cache and leaves the master's configs
 * untouched. clear empties both caches but leaves the stored rows alone.
 */
package com.torvodex.umtv.simplexmpp.db.gen.common;

import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig accountInfoDaoConfig;
    private final DaoConfig accountDetailDaoConfig;
    private final AccountInfoDao accountInfoDao;
    private final AccountDetailDao accountDetailDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // If AccountInfoDao was not registered in DaoMaster, get returns null and the clone call
        // throws NullPointerException.
        this.accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        this.accountInfoDaoConfig.initIdentityScope(type);
        this.accountDetailDaoConfig = daoConfigMap.get(AccountDetailDao.class).clone();
        this.accountDetailDaoConfig.initIdentityScope(type);
        this.accountInfoDao = new AccountInfoDao(this.accountInfoDaoConfig, this);
        this.accountDetailDao = new AccountDetailDao(this.accountDetailDaoConfig, this);
        this.registerDao(AccountInfo.class, this.accountInfoDao);
        this.registerDao(AccountDetail.class, this.accountDetailDao);
    }

    /**
     * Only cached entities are dropped; later loads read fresh objects from the database.
     */
    public void clear() {
        this.accountInfoDaoConfig.clearIdentityScope();
        this.accountDetailDaoConfig.clearIdentityScope();
    }

    public AccountInfoDao getAccountInfoDao() {
        return this.accountInfoDao;
    }

    public AccountDetailDao getAccountDetailDao() {
        return this.accountDetailDao;
    }
}

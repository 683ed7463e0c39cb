/*
 * Process-wide singleton wrapping the ADConfigDao from the per-account database session. It offers
 * insert, load-all, delete-all, delete by AdPicId and an upsert keyed on AdPicId. The DAO is
 * captured once, in the constructor. init() clears the instance so the next getInstance binds to
 * whatever account session is current then.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.ADConfig;
import com.torvodex.umtv.simplexmpp.db.gen.account.ADConfigDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class ADConfigDaoImp {
    private ADConfigDao adConfigDao;
    private static ADConfigDaoImp instance = null;

    private ADConfigDaoImp(Context context) throws UnloginException, AccountException {
        // UnloginException or AccountException thrown by the account session lookup escapes
        // getInstance and leaves instance null, so the next call tries again.
        adConfigDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getADConfigDao();
    }

    public static synchronized ADConfigDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new ADConfigDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    public long addADConfig(ADConfig adConfig) {
        // -1 marks a null argument; otherwise the result is the row id the insert assigned.
        if (adConfig == null)
            return -1;

        return adConfigDao.insert(adConfig);
    }

    public void deleteAll() {
        adConfigDao.deleteAll();
    }

    public List<ADConfig> getAllADConfig() {
        return adConfigDao.loadAll();
    }

    /**
     * The delete runs as direct SQL and leaves matching entities in the session identity scope, so
     * objects already loaded can still be served from the cache.
     */
    public void deleteADConfigByadPicId(int adPicId) {
        adConfigDao.queryBuilder()
                .where(ADConfigDao.Properties.AdPicId.eq(adPicId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void updateWithAdPicId(ADConfig newADConfig) {
        if (newADConfig == null)
            return;
        Query<ADConfig> adConfigQuery = adConfigDao.queryBuilder()
                .where(ADConfigDao.Properties.AdPicId.eq(newADConfig.getAdPicId()))
                .build();
        List<ADConfig> list;
        ADConfig adConfig = null;
        // Only the first row with this AdPicId is considered, even if several rows share it.
        if ((list = adConfigQuery.list()) != null && list.size() > 0) {
            adConfig = list.get(0);
        }

        if (adConfig != null) {
            // Copying the stored id makes update overwrite that row. For example, a stored row
            // with id 5 and AdPicId 3, met by an incoming config with AdPicId 3, gets id 5 and row
            // 5 is replaced; with no match, the object is inserted under a new id.
            newADConfig.setId(adConfig.getId());
            adConfigDao.update(newADConfig);
        } else {
            adConfigDao.insert(newADConfig);
        }
    }
}

/*
 * Keeps the account's service configuration rows in a greenDAO ServiceConfigDao behind a lazily
 * built singleton that init() resets. Rows are matched by their ServiceID string:
 * updateWithServiceID inserts or overwrites by it, other methods delete, flag or fetch by it, and
 * getAllServiceConfig lists all rows by SortIndex ascending.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.ServiceConfig;
import com.torvodex.umtv.simplexmpp.db.gen.account.ServiceConfigDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ServiceConfigDaoImp {
    private static ServiceConfigDaoImp instance;
    private ServiceConfigDao serviceConfigDao;

    /**
     * Binds through the account DaoSession; its exceptions propagate and leave no instance.
     */
    private ServiceConfigDaoImp(Context context) throws UnloginException, AccountException {
        serviceConfigDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getServiceConfigDao();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context only matters on that
     * first call.
     */
    public static synchronized ServiceConfigDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new ServiceConfigDaoImp(context);
        }
        return instance;
    }

    /**
     * Clears the cached instance so the next getInstance does a new DaoSession lookup.
     */
    public static void init() {
        instance = null;
    }

    public void addServiceItems(List<ServiceConfig> serviceConfigs) {
        if (serviceConfigs == null || serviceConfigs.size() == 0) {
            return;
        }
        serviceConfigDao.insertInTx(serviceConfigs);
    }

    /**
     * Upsert keyed on ServiceID. When no row matches, the config is inserted and added to
     * insertServiceConfigsList; otherwise it takes the stored row's id so update overwrites that
     * row with every field of the new object, and it is added to updateServiceConfigsList. Either
     * list may be null, and a null ServiceID is matched against "".
     */
    public void updateWithServiceID(ServiceConfig serviceConfig, List<ServiceConfig> insertServiceConfigsList, List<ServiceConfig> updateServiceConfigsList) {
        if (serviceConfig == null) {
            return;
        }
        QueryBuilder<ServiceConfig> qb = serviceConfigDao.queryBuilder();
        List<ServiceConfig> results = qb.where(ServiceConfigDao.Properties.ServiceID.eq(serviceConfig.getServiceID() == null ? "" : (Object) serviceConfig.getServiceID())).build().list();
        if (results == null || results.size() == 0) {
            serviceConfigDao.insert(serviceConfig);
            if(insertServiceConfigsList != null){
                insertServiceConfigsList.add(serviceConfig);
            }
        } else {
            ServiceConfig oldServiceConfig = results.get(0);
            if (oldServiceConfig != null) {
                serviceConfig.setId(oldServiceConfig.getId());
                serviceConfigDao.update(serviceConfig);
                if(updateServiceConfigsList != null){
                    updateServiceConfigsList.add(serviceConfig);
                }
            }
        }

    }

    /**
     * Deletes every row with this ServiceID in SQL, without detaching entities already held by the
     * session.
     */
    public void deleteServiceConfigByserviceID(String serviceID) {
        QueryBuilder<ServiceConfig> qb = serviceConfigDao.queryBuilder();
        qb.where(ServiceConfigDao.Properties.ServiceID.eq((Object) serviceID)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll() {

        serviceConfigDao.deleteAll();

    }


    /**
     * Only the first row with this ServiceID gets its update flag set; no match does nothing, and
     * a null id is matched against "".
     */
    public void UpdateServiceConfigByserviceID(String serviceID, boolean isupdate) {
        QueryBuilder<ServiceConfig> qb = serviceConfigDao.queryBuilder();
        List<ServiceConfig> configlist = qb.where(ServiceConfigDao.Properties.ServiceID.eq(serviceID == null ? "" : (Object) serviceID)).build().list();
        if (configlist != null && configlist.size() > 0) {
            ServiceConfig serviceConfig = configlist.get(0);
            if (serviceConfig != null) {
                serviceConfig.setUpdate(isupdate);
                serviceConfigDao.update(serviceConfig);
            }
        }
    }

    public List<ServiceConfig> getAllServiceConfig() {
        QueryBuilder<ServiceConfig> qb = serviceConfigDao.queryBuilder();
        qb.orderAsc(ServiceConfigDao.Properties.SortIndex);
        List<ServiceConfig> list = qb.build().list();

        return list;
    }

    /**
     * Returns the first match or null; a null id is matched against "".
     */
    public ServiceConfig getServiceConfigById(String serviceId) {
        QueryBuilder<ServiceConfig> qb = serviceConfigDao.queryBuilder();
        List<ServiceConfig> configlist = qb.where(ServiceConfigDao.Properties.ServiceID.eq(serviceId == null ? "" : (Object) serviceId)).build().list();
        if (configlist != null && configlist.size() > 0) {
            return configlist.get(0);
        }
        return null;
    }
}

/*
 * Gives singleton access to the account database's OrgInfo table, wrapping a greenDAO OrgInfoDao
 * taken from AccountDBManager's account session. Rows are looked up, upserted and deleted by their
 * OrgId column rather than by primary key. The upsert methods copy an existing row's primary key
 * onto the incoming entity so update() overwrites that row, and they report each entity into
 * caller-supplied inserted or updated lists. init() clears the cached instance so the next
 * getInstance call builds a new DAO.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.OrgInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class OrgInfoDaoImp {
    private static OrgInfoDaoImp instance;
    private OrgInfoDao orgInfoDao;

    private OrgInfoDaoImp(Context mContext) throws UnloginException, AccountException {
        AccountDBManager orgDbManager = AccountDBManager.newInstance(mContext);
        this.orgInfoDao = orgDbManager.getAccountDaoSession(mContext).getOrgInfoDao();
    }

    /**
     * Creates the shared instance lazily on the first call, and later calls return it whatever
     * Context is passed. If the constructor throws, instance stays null and the next call tries
     * again.
     */
    public static synchronized OrgInfoDaoImp getInstance(Context mContext) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new OrgInfoDaoImp(mContext);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * Returns the first row whose OrgId equals id. Returns null for an empty id or when nothing
     * matches.
     */
    public OrgInfo getOrgInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<OrgInfo> orgInfos = orgInfoDao.queryBuilder()
                .where(OrgInfoDao.Properties.OrgId.eq(id)).build().list();
        if (orgInfos != null && orgInfos.size() != 0) {
            return orgInfos.get(0);
        } else {
            return null;
        }
    }

    public void deleteOrgInfoById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Deletes by SQL on OrgId without detaching already loaded entities from the DAO's
        // identity scope.
        orgInfoDao.queryBuilder()
                .where(OrgInfoDao.Properties.OrgId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<OrgInfo> getOrgInfoAll() {
        return orgInfoDao.loadAll();
    }

    /**
     * Upserts one entity keyed on OrgId. A null OrgId is queried as the empty string, so it
     * matches only rows stored with an empty OrgId. On a match the stored primary key is copied
     * in, the row is updated and the entity goes to uList. Otherwise it is inserted and goes to
     * newAddList. Either list may be null.
     */
    public void updateWithId(OrgInfo OrgInfo, List<OrgInfo> newAddList, List<OrgInfo> uList) {
        if (OrgInfo == null) {
            return;
        }

        List<OrgInfo> OrgInfos = orgInfoDao.queryBuilder()
                .where(OrgInfoDao.Properties.OrgId.eq(OrgInfo.getOrgId() == null ? "" : OrgInfo.getOrgId())).build().list();

        if (OrgInfos != null && OrgInfos.size() != 0) {
            OrgInfo tmpOI = OrgInfos.get(0);
            if (tmpOI != null) {
                OrgInfo.setId(tmpOI.getId());
                orgInfoDao.update(OrgInfo);
                if (uList != null) {
                    uList.add(OrgInfo);
                }
            }
        } else {
            orgInfoDao.insert(OrgInfo);
            if (newAddList != null) {
                newAddList.add(OrgInfo);
            }
        }

    }

    /**
     * Applies the single-entity upsert to each element in turn, with a separate query and a
     * separate write per element.
     */
    public void updateWithId(List<OrgInfo> OrgInfos, List<OrgInfo> newAddList, List<OrgInfo> uList) {
        if (OrgInfos == null) {
            return;
        }

        for (OrgInfo OrgInfo : OrgInfos) {
            List<OrgInfo> temp = orgInfoDao.queryBuilder()
                            .where(OrgInfoDao.Properties.OrgId.eq(OrgInfo.getOrgId() == null ? "" : OrgInfo.getOrgId())).build().list();

            if (temp != null && temp.size() != 0) {
                OrgInfo tmpOI = temp.get(0);
                if (tmpOI != null) {
                    OrgInfo.setId(tmpOI.getId());
                    orgInfoDao.update(OrgInfo);
                    if (uList != null) {
                        uList.add(OrgInfo);
                    }
                }
            } else {
                orgInfoDao.insert(OrgInfo);
                if (newAddList != null) {
                    newAddList.add(OrgInfo);
                }
            }
        }
    }

    public void deleteAll() {
        orgInfoDao.deleteAll();
    }

    public long addOrgInfo(OrgInfo info) {
        if (info == null) {
            return -1;
        }

        // Returns the new row id from greenDAO insert; -1 signals a null argument.
        return orgInfoDao.insert(info);
    }

    public void addOrgInfos(List<OrgInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        // Inserts the whole list in one transaction; a null or empty list does nothing.
        orgInfoDao.insertInTx(infos);
    }

    public void deleteOrgInfosById(List<OrgInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        // Deletes every row sharing each element's OrgId, one delete statement per element.
        for (OrgInfo info : infos) {
            orgInfoDao.queryBuilder()
                    .where(OrgInfoDao.Properties.OrgId.eq(info.getOrgId())).buildDelete().executeDeleteWithoutDetachingEntities();

        }
    }

}

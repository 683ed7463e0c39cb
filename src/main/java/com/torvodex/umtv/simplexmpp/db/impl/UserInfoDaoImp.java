/*
 * Reads and writes cached user profiles through one UserInfoDao taken from the account session,
 * held in a singleton that init resets. Single lookups return the first row that matches a jid or
 * profileId, and batch lookups use an IN query. Every lookup returns null, never an empty list,
 * when the input is empty or nothing matches. updateWithProfileId matches by profileId, updates or
 * inserts each user, and reports both kinds through the caller's lists.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.UserInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class UserInfoDaoImp {

    /**
     * Null until the first getInstance call, and null again after init.
     */
    private static UserInfoDaoImp instance;

    private UserInfoDao userInfoDao;

    private UserInfoDaoImp(Context context) throws UnloginException, AccountException {
        userInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getUserInfoDao();
    }

    /**
     * Synchronized so that only one instance is built; the Context matters only on the first call.
     */
    public static synchronized UserInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new UserInfoDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * 根据jid  获取某一个用户的信息
     *
     * @param jid
     * @return
     */
    public UserInfo getUserInfoByJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        // If several rows share a jid, only the first one returned is used.
        List<UserInfo> dbs = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Jid.eq(jid)).build().list();
        if (dbs != null && dbs.size() != 0) {
            return dbs.get(0);
        }
        return null;
    }

    /**
     * 根据 ProfileId 用户信息
     *
     * @param profileId
     * @return
     */
    public UserInfo getUserInfoByProfileId(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            return null;
        }

        // If several rows share a profileId, only the first one returned is used.
        List<UserInfo> dbs = userInfoDao.queryBuilder().where(UserInfoDao.Properties.ProfileId.eq(profileId)).build().list();
        if (dbs != null && dbs.size() != 0) {
            return dbs.get(0);
        }
        return null;
    }

    /**
     * 根据多个jid 查询用户信息
     *
     * @param jids
     * @return
     */
    public List<UserInfo> getUserInfoByJids(List<String> jids) {
        if (jids == null || jids.size() == 0) {
            return null;
        }
        // Rows come back in database order, not in the order of jids, and jids with no row are
        // simply absent.
        List<UserInfo> dbs = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Jid.in(jids)).build().list();
        if (dbs != null && dbs.size() != 0) {
            return dbs;
        }
        return null;
    }

    /**
     * 根据 ProfileIds 获取批量 用户信息
     *
     * @param profileIds
     * @return
     */
    public List<UserInfo> getUserInfoByProfileIds(List<String> profileIds) {
        if (profileIds == null || profileIds.size() == 0) {
            return null;
        }
        List<UserInfo> dbs = userInfoDao.queryBuilder().where(UserInfoDao.Properties.ProfileId.in(profileIds)).build().list();
        if (dbs != null && dbs.size() != 0) {
            return dbs;
        }
        return null;
    }

    /**
     * 删除所有用户信息
     */
    public void deleteAll() {
        userInfoDao.deleteAll();
    }

    /**
     * 根据 profileid 更新用户信息
     *
     * @param userInfos
     */
    public void updateWithProfileId(List<UserInfo> userInfos, List<UserInfo> dbInsert, List<UserInfo> dbUpdate) {
        if (userInfos == null || userInfos.size() == 0)
            return;


        for (UserInfo userInfo : userInfos) {
            //先查询profileId是否存在
            List<UserInfo> resultUpdate = userInfoDao.queryBuilder().where(UserInfoDao.Properties.ProfileId.eq(userInfo.getProfileId())).limit(1).build().list();
            UserInfo oldInfo = null;
            if (resultUpdate != null && resultUpdate.size() == 1)
                oldInfo = resultUpdate.get(0);
            if (oldInfo != null) { //更新用户数据
                // Taking over the stored key makes update overwrite that row with every field of
                // the incoming object.
                userInfo.setId(oldInfo.getId());
                userInfoDao.update(userInfo);
                if (dbUpdate != null) {
                    dbUpdate.add(userInfo);
                }
            } else { //插入用户数据
                // Users with no stored match are inserted and reported through dbInsert; updated
                // ones go to dbUpdate.
                userInfoDao.insert(userInfo);
                if (dbInsert != null) {
                    dbInsert.add(userInfo);
                }
            }

        }
    }

    /**
     * 通过profieId删除信息
     *
     * @param personInfos
     */
    public void deleteWithProfileId(List<UserInfo> personInfos) {
        if (personInfos == null || personInfos.size() == 0)
            return;
        for (UserInfo personInfo : personInfos) {
            // Deletes by profileId with one statement per item, leaving any cached entity objects
            // attached to the greenDAO session.
            userInfoDao.queryBuilder().where(UserInfoDao.Properties.ProfileId.eq(personInfo.getProfileId())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 添加用户信息
     *
     * @param userInfo
     * @return
     */
    public long addUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return -1L;
        }
        return userInfoDao.insert(userInfo);
    }


    public List<UserInfo> searchByMobile(String key) {

        // The key must be 1, then one of 3, 4, 5, 7 or 8, then 1 to 9 digits, so 3 to 11 digits in
        // all, such as 138 or 13812345678. Any other key returns null.
        if (key.matches("^1(3|4|5|7|8)\\d{1,9}$")) {
            // Substring match on the phone number, ascending by phone, so a partial number finds
            // every stored number that contains it.
            List<UserInfo> userInfos = userInfoDao.queryBuilder().where(UserInfoDao.Properties.PhoneNum.like("%" + key + "%")).orderAsc(UserInfoDao.Properties.PhoneNum).build().list();
            return userInfos;
        }


        return null;
    }

    public void add(){

    }
}

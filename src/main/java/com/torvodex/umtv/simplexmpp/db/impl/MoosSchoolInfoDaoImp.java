/*
 * Keeps school rows in the account database through a greenDAO MoosSchoolInfoDao, shared as one
 * instance until init() clears it. SchoolId is the business key: lookups, deletes and upserts all
 * match on it. Upserts reuse the stored row's primary key so that update() overwrites that row
 * instead of adding one. Several operations write a log4j line before touching the database.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.MoosSchoolInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * MoosSchoolInfo数据库操作实现类
 */

public class MoosSchoolInfoDaoImp {

    /**
     * Lazy singleton: created on the first getInstance call and reset to null by init().
     */
    private static MoosSchoolInfoDaoImp instance;
    private MoosSchoolInfoDao moosSchoolInfoDao;
    /**
     * Package-private, per-instance log4j logger for the moosnotice trace lines.
     */
    Logger logger = Logger.getLogger(MoosSchoolInfoDaoImp.class);
    private MoosSchoolInfoDaoImp(Context context) throws UnloginException, AccountException {

        moosSchoolInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getMoosSchoolInfoDao();
    }

    public synchronized static MoosSchoolInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new MoosSchoolInfoDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * 添加 MoosSchoolInfo  到数据库
     * @param  moosSchoolInfo
     * @return
     */
    public long addSchoolInfo(MoosSchoolInfo moosSchoolInfo) {
        // Returns -1 for null input, otherwise the row id from insert. It is a plain insert with
        // no check for an existing SchoolId.
        if (moosSchoolInfo == null)
            return -1;
        logger.info("moosnotice  addSchoolInfo  "+moosSchoolInfo.getSchoolId());
        return moosSchoolInfoDao.insert(moosSchoolInfo);
    }

    /**
     * 批量添加 SchoolInfo  到数据库
     * @param  moosSchoolInfos
     */
    public void addSchoolInfos(List<MoosSchoolInfo> moosSchoolInfos) {
        if (moosSchoolInfos == null || moosSchoolInfos.size()<=0)
            return;
        logger.info("moosnotice  addSchoolInfos  "+moosSchoolInfos.size());
        // insertInTx writes the whole list in one transaction; nothing here checks for SchoolIds
        // already stored.
        moosSchoolInfoDao.insertInTx(moosSchoolInfos);
    }
    /**
     * 获取 所有学校
     * @return
     */
    public List<MoosSchoolInfo> getAllSchool(){
        // Returns every stored school, unfiltered and unordered.
        return moosSchoolInfoDao.queryBuilder().list();
    }

    /**
     * 根据学校ID 获取学校
     * @return
     */
    public MoosSchoolInfo getSchoolById(String schoolid){
        logger.info("moosnotice  getSchoolById  schoolId == "+schoolid);
        // There is no empty-id check. Only the first match is returned, or null when none exists.
        List<MoosSchoolInfo> infoList = moosSchoolInfoDao.queryBuilder()
                .where(MoosSchoolInfoDao.Properties.SchoolId.eq(schoolid)).build().list();
        if (infoList != null && infoList.size()>0){
            logger.info("moosnotice  getSchoolById  数据库存有 == "+infoList.get(0).getName());
            return infoList.get(0);
        }
        return null;
    }

    /**
     * 根据schoolId批量插入或更新指定数据
     * @param moosSchoolInfos
     */
    public void updateWithSchoolId(List<MoosSchoolInfo> moosSchoolInfos, List<MoosSchoolInfo> insertedList, List<MoosSchoolInfo> updatedList) {
        // Logged before the null check, so even empty calls leave a log line.
        logger.info("moosnotice  updateWithSchoolId  ");
        if (moosSchoolInfos == null || moosSchoolInfos.size() == 0) return;
        for (MoosSchoolInfo info : moosSchoolInfos) {
            // Looks up each entry by SchoolId. Unlike updateWithSchool, entries with an empty
            // SchoolId are not skipped here.
            List<MoosSchoolInfo> schoolInfoList =  moosSchoolInfoDao.queryBuilder()
                    .where(MoosSchoolInfoDao.Properties.SchoolId.eq(info.getSchoolId())).build().list();
            MoosSchoolInfo schoolInfos = null;
            if(schoolInfoList!=null && schoolInfoList.size()>0){
                schoolInfos = schoolInfoList.get(0);
            }
            if (schoolInfos != null) {
                // Reusing the stored primary key lets update() overwrite that row. The passed
                // entity is then added to updatedList, or to insertedList after an insert, when
                // that list is non-null.
                info.setId(schoolInfos.getId());
                moosSchoolInfoDao.update(info);
                if (updatedList != null) updatedList.add(info);
            } else {
                moosSchoolInfoDao.insert(info);
                if (insertedList != null) insertedList.add(info);
            }
        }
    }

    /**
     * 存在则更新，否则插入
     *
     * @param moosSchoolInfo
     */
    public synchronized void updateWithSchool(MoosSchoolInfo moosSchoolInfo) {
        // A null entity or an empty SchoolId is ignored. Synchronized, so concurrent calls of this
        // method run their lookup and write one at a time.
        if (moosSchoolInfo == null || TextUtils.isEmpty(moosSchoolInfo.getSchoolId())) return;

        logger.info("moosnotice  updateWithSchool moosSchoolInfo =="+moosSchoolInfo.getSchoolId());
        List<MoosSchoolInfo> schoolInfoList =  moosSchoolInfoDao.queryBuilder()
                .where(MoosSchoolInfoDao.Properties.SchoolId.eq(moosSchoolInfo.getSchoolId())).build().list();
        MoosSchoolInfo schoolInfos = null;
        if(schoolInfoList!=null && schoolInfoList.size()>0){
            schoolInfos = schoolInfoList.get(0);
        }
        if (schoolInfos != null) {
            moosSchoolInfo.setId(schoolInfos.getId());
            moosSchoolInfoDao.update(moosSchoolInfo);
        } else {
            moosSchoolInfoDao.insert(moosSchoolInfo);
        }
    }

    /**
     * 根据SchoolId集合，批量删除
     *
     * @param moosSchoolInfos
     */
    public void deleteById(List<MoosSchoolInfo> moosSchoolInfos) {
        if (moosSchoolInfos == null || moosSchoolInfos.size() <= 0) return;
        for (MoosSchoolInfo moosSchoolInfo : moosSchoolInfos) {
            // Runs one delete per entry, removing every row with that SchoolId; cached entities
            // are not detached.
            moosSchoolInfoDao.queryBuilder().where(MoosSchoolInfoDao.Properties.SchoolId.eq(moosSchoolInfo.getSchoolId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 根据SchoolId删除数据
     * @param moosSchoolInfo
     */
    public void deleteById(MoosSchoolInfo moosSchoolInfo) {
        if (moosSchoolInfo == null) return;
        // Only a null entity is rejected; its SchoolId is not checked.
        moosSchoolInfoDao.queryBuilder().where(MoosSchoolInfoDao.Properties.SchoolId.eq(moosSchoolInfo.getSchoolId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据SchoolId删除数据
     * @param schoolid
     */
    public void deleteById(String schoolid) {
        // An empty id is a no-op. This is the only deleteById overload that logs.
        if (TextUtils.isEmpty(schoolid)) return;
        logger.info("moosnotice  deleteById schoolId ==  "+schoolid);
        moosSchoolInfoDao.queryBuilder().where(MoosSchoolInfoDao.Properties.SchoolId.eq(schoolid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll(){
        logger.info("moosnotice  deleteAll  ");
        moosSchoolInfoDao.deleteAll();
    }

}

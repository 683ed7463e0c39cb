/*
 * Wraps the account database's reliable-notice-info table behind a lazily created singleton, which
 * init resets the same way as the presence-state accessor. Both updateWithId overloads treat the
 * pair of jid and notice id as the key. They reuse a found row's id and update it, or insert, and
 * report each item into an updated or an inserted list. Queries by notice id, optionally also by a
 * boolean status, return matching rows or a count. A null or empty notice id gives null or zero
 * instead.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.ReliableNoticeInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

/**
 * 可靠消息详情
 */

public class RelNoticeInfoDaoImp {

    /**
     * Cached singleton; cleared by init.
     */
    private static RelNoticeInfoDaoImp instance;
    private ReliableNoticeInfoDao reliableNoticeInfoDao;

    /**
     * A failure in the account manager passes out of getInstance with no instance stored.
     */
    private RelNoticeInfoDaoImp(Context ctx) throws UnloginException, AccountException {
        reliableNoticeInfoDao = AccountDBManager.newInstance(ctx).getAccountDaoSession(ctx).getReliableNoticeInfoDao();
    }
    public static synchronized RelNoticeInfoDaoImp getInstance(Context ctx) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new RelNoticeInfoDaoImp(ctx);
        }
        return instance;
    }

    /**
     * Unsynchronized reset; the next getInstance reads the DAO from the account session current at
     * that time.
     */
    public static void init() {
        instance = null;
    }

    public void addRelNoticeInfos(List<ReliableNoticeInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Inserts every item in one transaction; null or empty input skips the call entirely.
        reliableNoticeInfoDao.insertInTx(list);
    }

    public void deleteAll() {
        reliableNoticeInfoDao.deleteAll();
    }

    public void addRelNoticeInfo(ReliableNoticeInfo info) {
        if (info == null) return;
        reliableNoticeInfoDao.insert(info);
    }

    /*
     *根据noticeid查找所有相关的通知
     *
     * */
    public List<ReliableNoticeInfo> getInfoByNoticeId(String noticeId) {
        // A null or empty notice id yields null rather than an empty list, so callers must check
        // for null.
        if (TextUtils.isEmpty(noticeId)) return null;
        return reliableNoticeInfoDao.queryBuilder().where(ReliableNoticeInfoDao.Properties.NoticeId.eq(noticeId)).build().list();

    }

    /*
     *根据noticeid和通知状态查找所有相关的通知
     *
     * */
    public List<ReliableNoticeInfo> getInfoByNoticeId(String noticeId, boolean status) {
        if (TextUtils.isEmpty(noticeId)) return null;
        // Both conditions are combined with AND; for example, notice "n1" with status true returns
        // only n1's rows whose status column is true.
        return reliableNoticeInfoDao.queryBuilder().where(ReliableNoticeInfoDao.Properties.NoticeId.eq(noticeId),
                ReliableNoticeInfoDao.Properties.Status.eq(status)).build().list();
    }

    /*
  *更新,有id更新，没有就插入,不管状态
  *note 单个成员确认状态
  *
  * */
    public void updateWithId(List<ReliableNoticeInfo> infos, List<ReliableNoticeInfo> insertdata, List<ReliableNoticeInfo> noinsertdata) {

        if (infos == null || infos.size() == 0) return;
        // Each item is looked up and written separately with no enclosing transaction, so a
        // failure mid-list keeps the earlier writes.
        for (ReliableNoticeInfo info : infos) {
            // The key is jid plus notice id, with null parts matched as empty strings; limit(1)
            // caps the result at one row even if duplicate pairs exist.
            List<ReliableNoticeInfo> list = reliableNoticeInfoDao
                    .queryBuilder()
                    .where(ReliableNoticeInfoDao.Properties.Jid.eq(info.getJid() == null ? "" : info.getJid()),
                            ReliableNoticeInfoDao.Properties.NoticeId.eq(info.getNoticeId() == null ? "" : info.getNoticeId()))
                    .limit(1).build().list();
            ReliableNoticeInfo reliableNoticeInfo = null;
            // Because of limit(1), checking for exactly one row is the same as checking for a
            // non-empty result.
            if (list != null && list.size() == 1) {
                reliableNoticeInfo = list.get(0);
            }
            if (reliableNoticeInfo != null) {    //存在就更新
                // The incoming object takes the stored row's id, so update rewrites that row in
                // full, its Status column included.
                info.setId(reliableNoticeInfo.getId());
                reliableNoticeInfoDao.update(info);
                if (noinsertdata != null) noinsertdata.add(info);
            } else {
                reliableNoticeInfoDao.insert(info);
                if (insertdata != null) insertdata.add(info);
            }
        }
    }


    /*
     *更新,有id更新，没有就插入,不管状态
     *note 单个成员确认状态
     *
     * */
    public void updateWithId(ReliableNoticeInfo info, List<ReliableNoticeInfo> insertdata, List<ReliableNoticeInfo> noinsertdata) {
        // A null info does nothing and adds nothing to either output list.
        if (info == null) return;
        // As in the list version, null jid or noticeId values are matched as empty strings.
        List<ReliableNoticeInfo> list = reliableNoticeInfoDao
                .queryBuilder()
                .where(ReliableNoticeInfoDao.Properties.Jid.eq(info.getJid() == null ? "" : info.getJid()),
                        ReliableNoticeInfoDao.Properties.NoticeId.eq(info.getNoticeId() == null ? "" : info.getNoticeId()))
                .limit(1).build().list();
        ReliableNoticeInfo reliableNoticeInfo = null;
        if (list != null && list.size() == 1) {
            reliableNoticeInfo = list.get(0);
        }

        if (reliableNoticeInfo != null) {    //存在就更新
            // Same id-copy upsert as the list overload; the item goes into noinsertdata when
            // updated and into insertdata when inserted, each only if that list is non-null.
            info.setId(reliableNoticeInfo.getId());
            reliableNoticeInfoDao.update(info);
            if (noinsertdata != null) noinsertdata.add(info);
        } else {
            reliableNoticeInfoDao.insert(info);
            if (insertdata != null) insertdata.add(info);
        }
    }

    /*
     *根据noticeid和通知状态获取条数
     *
     * */
    public int getStatusById(String noticeId, boolean status) {
        // Counts rows matching both notice id and status, narrowing the long count to int; a null
        // or empty notice id gives 0 without querying.
        if (TextUtils.isEmpty(noticeId)) return 0;
        return (int) reliableNoticeInfoDao.queryBuilder().where(ReliableNoticeInfoDao.Properties.NoticeId.eq(noticeId),
                ReliableNoticeInfoDao.Properties.Status.eq(status)).buildCount().count();
    }

    /*
    *        根据noticeid和状态获取可靠通知列表
    * */
    public List<ReliableNoticeInfo> getReliableNoticeInfoByIdStatus(String noticeId, boolean status) {
        // Runs the same query as getInfoByNoticeId(noticeId, status) and likewise returns null for
        // a null or empty notice id.
        if (TextUtils.isEmpty(noticeId)) return null;
        return reliableNoticeInfoDao.queryBuilder().where(ReliableNoticeInfoDao.Properties.NoticeId.eq(noticeId),
                ReliableNoticeInfoDao.Properties.Status.eq(status)).build().list();

    }

}

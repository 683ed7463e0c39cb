/*
 * Keeps the local topic table in step with incoming topic lists, through one TopicDBDao taken from
 * the account session and held in a resettable singleton. Each incoming topic is matched by
 * topicId, then updated or inserted, and the caller's lists show which happened.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.db.gen.account.TopicDBDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.Query;

/**Topic (圈圈)
 * 操作Topic数据处理的  dao类
 * 为单例模式
 */
public class TopicDBDaoImp {

    /**
     * Null until the first getInstance call; init sets it back to null so that the DAO is fetched
     * again.
     */
    private static TopicDBDaoImp instance;

    private TopicDBDao topicDBDao;


    /**
     * 私有构造方法
     * @param context  上下文
     * @throws UnloginException 未登录异常
     */
    private TopicDBDaoImp(Context context) throws UnloginException, AccountException {
        topicDBDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getTopicDBDao();


    }

    /**
     * 获取单例TopicDBDao
     * @param context 上下文
     * @return  TopicDaoImp单例对象
     * @throws UnloginException  登录异常
     */
    public static synchronized TopicDBDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new TopicDBDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * 删除所有话题
     */
    public void deleteAll() {
        topicDBDao.deleteAll();
    }

    /**
     * 同步topis同时返回插入的 和更新的群组对象
     * @param db 服务器获取的最新群组
     * @param dbInsert  返回插入的topics
     * @param dbUpdate  返回更新的topcis
     */
    public void updateWithTopicId(List<TopicDB> db, List<TopicDB> dbInsert, List<TopicDB> dbUpdate) {
        if (db == null || db.size() == 0)
            return;
        for (TopicDB topicDB : db) {
            //先查询topicid是否存在
            Query<TopicDB> query = topicDBDao.queryBuilder().where(TopicDBDao.Properties.TopicId.eq(topicDB.getTopicId())).build();
            List<TopicDB> oldDBs = query.list();
            TopicDB oldDB = null;
            if (oldDBs != null && oldDBs.size() > 0) {
                // If several rows share a topicId, only the first is used.
                oldDB = oldDBs.get(0);
            }
            if (oldDB != null) { //更新topic数据
                // Copying the stored key onto the incoming object makes update overwrite that row
                // with every incoming field.
                topicDB.setId(oldDB.getId());
                topicDBDao.update(topicDB);
                if (dbUpdate != null) {
                    dbUpdate.add(topicDB);
                }
            } else { //插入topic数据
                // Topics with no match are inserted and reported through dbInsert, while updated
                // ones go to dbUpdate.
                topicDBDao.insert(topicDB);
                if (dbInsert != null) {
                    dbInsert.add(topicDB);
                }
            }

        }

    }

    /**
     * 获取所有已加入的topic
     * @return  已加入的topic列表
     */
    public List<TopicDB> getAllTopic() {
        // Ordered by local Id descending, so the highest id comes first.
        List<TopicDB> topicDBS = topicDBDao.queryBuilder().orderDesc(TopicDBDao.Properties.Id).build().list();
        return topicDBS;
    }
}

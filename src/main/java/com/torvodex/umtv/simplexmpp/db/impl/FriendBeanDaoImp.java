/*
 * Wraps the greenDAO FriendBeanDao of the current account's DAO session in a single shared
 * instance that looks up, inserts, updates, deletes and searches friend rows. getInstance builds
 * the instance lazily through AccountDBManager, which may throw UnloginException or
 * AccountException, and init clears it so the next getInstance call builds a new one. Lookups by
 * jid, profileId or mobile return the first matching row or null. Upserts find an existing row by
 * profileId and copy its id onto the incoming bean before updating. Key-based deletes run bulk
 * delete queries instead of deleting loaded entities.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.FriendBeanDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class FriendBeanDaoImp {
    /**
     * Shared singleton, null until the first getInstance call and again after init.
     */
    private static FriendBeanDaoImp instance;
    /**
     * Fixed at construction, so it stays bound to the DAO session that was current when this
     * instance was created.
     */
    private FriendBeanDao friendBeanDao ;

    private FriendBeanDaoImp(Context context) throws UnloginException, AccountException {
        // If AccountDBManager throws here, the exception reaches getInstance's caller and instance
        // stays null.
        friendBeanDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getFriendBeanDao();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context is used
     * only on the call that creates it and is ignored afterwards.
     */
    public synchronized static FriendBeanDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null ) {
            instance = new FriendBeanDaoImp(context);
        }
        return instance;
    }

    /**
     * Drops the cached instance. References that callers already hold keep the old DAO, while the
     * next getInstance builds a new one from whatever session AccountDBManager then returns.
     */
    public static void init(){
        instance = null;
    }

    /**
     * Runs a SELECT COUNT over the whole table, with no filter.
     */
    public long getFriendBeanCount() throws UnloginException, AccountException{
        return friendBeanDao.queryBuilder().count();
    }

    /**
     * 通过好友的jid获取好友
     */
    public FriendBean getFriendBeanByJid(String jid) {
        // A null or empty jid returns null without touching the database.
        if(TextUtils.isEmpty(jid)){
            return null;
        }

        // Several rows may share a jid; only the first in result order is returned.
        List<FriendBean> friendBeans = friendBeanDao.queryBuilder().where(FriendBeanDao.Properties.Jid.eq(jid))
                .build().list();
        if (null != friendBeans && friendBeans.size() != 0) {
            return friendBeans.get(0);
        }
        return null;
    }

    /**
     * 通过好友的profileId获取好友
     */
    public FriendBean getFriendBeanByprofileId(String profileId) {
        if(TextUtils.isEmpty(profileId)){
            return null;
        }

        List<FriendBean> friendBeans = friendBeanDao.queryBuilder().where(FriendBeanDao.Properties.ProfileId.eq(profileId))
                .build().list();
        if (null != friendBeans && friendBeans.size() != 0) {
            return friendBeans.get(0);
        }
        return null;
    }
    /**
     * Returns a new PersonInfo holding eight copied fields rather than the entity itself, so
     * changing the result leaves the stored friend untouched; null when the phone is empty or
     * nothing matches.
     */
    public PersonInfo getFriendBeanByPhone(String phone) {
        if(TextUtils.isEmpty(phone)){
            return null;
        }
        List<FriendBean> friendBeans = friendBeanDao.queryBuilder().where(FriendBeanDao.Properties.Mobile.eq(phone))
                .build().list();
        if (null != friendBeans && friendBeans.size() != 0) {
            FriendBean info = friendBeans.get(0);
            PersonInfo personInfo = new PersonInfo();
            personInfo.setName(info.getName());
            personInfo.setSex(info.getSex());
            personInfo.setJid(info.getJid());
            personInfo.setProfileId(info.getProfileId());
            personInfo.setHeadIconUrl(info.getHeadIconUrl());
            personInfo.setMobile(info.getMobile());
            personInfo.setNameSortKey1(info.getNameSortKey1());
            personInfo.setNameSortKey2(info.getNameSortKey2());
            return personInfo;
        }
        return null;
    }
    /**
     * 获取所有好友
     */
    public List<FriendBean> getAllFriendBean() {
        return friendBeanDao.loadAll();
    }

    /**
     * 通过好友jid 删除好友
     */
    public void deleteFriendBeanByJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        DeleteQuery<FriendBean> tableDeleteQuery = friendBeanDao.queryBuilder()
                .where(FriendBeanDao.Properties.Jid.eq(jid)).buildDelete();
        // Removes the rows in SQL but does not evict matching entities from the DAO's identity
        // scope, so objects already loaded stay in memory.
        tableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void deleteFriendBeanByProfileId(String profileId) {
        if (TextUtils.isEmpty(profileId)) {
            return;
        }
        DeleteQuery<FriendBean> tableDeleteQuery = friendBeanDao.queryBuilder()
                .where(FriendBeanDao.Properties.ProfileId.eq(profileId)).buildDelete();
        tableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除数据库
     */
    public void deleteFriendBeans(List<FriendBean> friendBeans) {
        if (friendBeans == null || friendBeans.size() == 0) {
            return;
        }

        // Deletes the beans by primary key in a single transaction.
        friendBeanDao.deleteInTx(friendBeans);
    }
    /**
     * 删除数据库
     */
    public void deleteFriendBeansForProfileId(List<FriendBean> friendBeans) {
        if(friendBeans == null || friendBeans.size() == 0) return;
        FriendBean friendBean = null;
        // Runs one delete query per bean, outside a transaction. Each query removes every row
        // sharing that bean's profileId, not only the bean's own row.
        for (int i = 0; i < friendBeans.size(); i++) {
            friendBean = friendBeans.get(i);
            DeleteQuery<FriendBean> tableDeleteQuery = friendBeanDao.queryBuilder()
                    .where(FriendBeanDao.Properties.ProfileId.eq(friendBean.getProfileId())).buildDelete();
            tableDeleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }
    /**
     * 删除所有的好友
     */
    public void deleteAll() {
        friendBeanDao.deleteAll();
    }

    /**
     * 增加个好友
     */
    public long addFriendBean(FriendBean friendBean) {
        if(friendBean == null){
            // -1 marks a null argument; otherwise the result is the row id returned by insert.
            return -1;
        }
        return friendBeanDao.insert(friendBean);
    }

    /**
     * 插入数据库
     */
    public void addFriendBeans(List<FriendBean> friendBeans) {
        if (friendBeans == null || friendBeans.size() == 0) {
            return;
        }

        // Inserts the whole list in a single transaction.
        friendBeanDao.insertInTx(friendBeans);
    }

    /**
     * 更新好友
     */
    public void updateFriendBean(FriendBean friendBean) {
        if(friendBean == null){
            return;
        }
        // String concatenation turns a null profileId into the text "null", which is not empty, so
        // the lookup still runs instead of stopping at the empty check in
        // getFriendBeanByprofileId.
        FriendBean bean = getFriendBeanByprofileId(friendBean.getProfileId()+"");
        if(bean == null){
            friendBeanDao.insert(friendBean);
        }else{
            // Copying the stored row's id makes update target that existing row; without it the
            // update would key on the caller's id.
            friendBean.setId(bean.getId());
            friendBeanDao.update(friendBean);
        }
    }

    /**
     * 更新数据库
     */
    public void updateFriendBeans(List<FriendBean> friendBeans) {
        if (friendBeans == null || friendBeans.size() == 0) {
            return;
        }
        // Updates by primary key, so each bean must already carry the id of its row.
        friendBeanDao.updateInTx(friendBeans);
    }
    /**
     * 更新数据库
     */
    public void updateWithProfileId(List<FriendBean> friendBeans,List<FriendBean> inserts,List<FriendBean> updates) {
        if (friendBeans == null || friendBeans.size() == 0) {
            return;
        }
        FriendBean bean=null;
        // Each bean is upserted on its own, outside a transaction. New beans are appended to
        // inserts and changed beans to updates, when those lists are not null.
        for (FriendBean friendBean : friendBeans) {
            Query<FriendBean> query = friendBeanDao
                    .queryBuilder()
                    .where(FriendBeanDao.Properties.ProfileId.eq(friendBean.getProfileId()))
                    .build();

            // Cleared on every pass so that a match from the previous bean cannot turn this bean's
            // insert into an update.
            bean = null;
            List<FriendBean> beans = query.list();
            if(beans!=null && beans.size()>0){
                bean = beans.get(0);
            }

            if (bean == null) {
                friendBeanDao.insert(friendBean);
                if(inserts!=null){
                    inserts.add(friendBean);
                }

            } else {
                friendBean.setId(bean.getId());
                friendBeanDao.update(friendBean);
                if(updates!=null){
                    updates.add(friendBean);
                }
            }
        }
    }
    /**
     * 按profileId删除好友
     */
    public void deleteWithProfileId(List<FriendBean> friendBeans) {
        if (friendBeans == null || friendBeans.size() == 0) {
            return;
        }

        // Same per-profileId delete as deleteFriendBeansForProfileId: each bean removes all rows
        // that carry its profileId.
        for (FriendBean friendBean : friendBeans) {
            DeleteQuery<FriendBean> tableDeleteQuery = friendBeanDao.queryBuilder()
                .where(FriendBeanDao.Properties.ProfileId.eq(friendBean.getProfileId())).buildDelete();
            tableDeleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 带限制的查询,支持按名字、电话号码进行查询
     * @param totalNum limit
     */
    public List<FriendBean> searchWithLimit(String keywords, int totalNum){
        // An empty keyword returns null, not an empty list. This check also makes the
        // substring(0,1) below safe.
        if(TextUtils.isEmpty(keywords)){
            return null;
        }
        QueryBuilder queryBuilder = friendBeanDao.queryBuilder();

        // A totalNum of zero or less leaves the query without a limit.
        if(totalNum>0){
            queryBuilder.limit(totalNum);
        }
        // A row matches when Name, Mobile or NameSortKey1 contains the keyword, or when
        // NameSortKey2 contains it and NameSortKey1 contains its first character. For example,
        // "zs" also matches a row whose NameSortKey2 contains "zs" and whose NameSortKey1 contains
        // "z".
        queryBuilder.whereOr(FriendBeanDao.Properties.Name.like("%" + keywords + "%"),
                FriendBeanDao.Properties.Mobile.like("%" + keywords + "%"),
                FriendBeanDao.Properties.NameSortKey1.like("%" + keywords + "%"),
                queryBuilder.and(FriendBeanDao.Properties.NameSortKey2.like("%" + keywords + "%"),
                                FriendBeanDao.Properties.NameSortKey1.like("%" + (keywords.substring(0,1)) + "%")));//应对用户输入任意字母的情况
        // Sorts results by Name, ascending.
        queryBuilder.orderAsc( FriendBeanDao.Properties.Name);
        Query<FriendBean> query = queryBuilder.build();
        return query.list();
    }
}

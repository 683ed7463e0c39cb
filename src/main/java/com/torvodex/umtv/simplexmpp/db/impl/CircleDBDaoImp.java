/*
 * Singleton over the CircleDBDao from the per-account database, holding circle records keyed by
 * CircleId. updateWithCircleId upserts one circle at a time and keeps the stored IsHot flag.
 * updateWithHot finds stored ids in one query through getFromDb, then writes every incoming circle
 * with insertOrReplaceInTx, taking IsHot from the incoming objects. The read methods return hot
 * circles, member circles, all circles by descending Id, or a single circle by CircleId. init()
 * clears the singleton so the next getInstance rebinds.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.gen.account.CircleDBDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CircleDBDaoImp {

    private CircleDBDaoImp(Context context) throws UnloginException, AccountException {
        super();
        circleDBDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getCircleDBDao();
    }

    public static synchronized CircleDBDaoImp getInstance(Context context) throws UnloginException, AccountException {

        if (instance == null) {
            instance = new CircleDBDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    public void deleteAll() {
        circleDBDao.deleteAll();
    }

    /**
     * The write methods and the two filtered reads are synchronized on this instance.
     */
    public synchronized void updateWithCircleId(List<CircleDB> circles, List<CircleDB> adds,
                                   List<CircleDB> updates) {
        if (circles == null || circles.size() == 0)
            return;
        for (CircleDB circle : circles) {
            List<CircleDB> list;
            Query<CircleDB> query = circleDBDao
                    .queryBuilder()
                    .where(CircleDBDao.Properties.CircleId.eq(circle.getCircleId()))
                    .build();
            CircleDB db2 = null;
            // When several stored rows share the CircleId, the first one found is used.
            if ((list = query.list()) != null && list.size() > 0) {
                db2 = list.get(0);
            }

            if (db2 != null) {
                // The incoming circle takes the stored id and IsHot, so update overwrites that row
                // while keeping its hot flag. Example: stored id 7, CircleId x, hot true, met by
                // incoming x with hot false, is written as id 7 with hot true and added to
                // updates.
                circle.setId(db2.getId());
                circle.setIsHot(db2.getIsHot());
                circleDBDao.update(circle);
                if (updates != null) {
                    updates.add(circle);
                }
            } else {
                circleDBDao.insert(circle);
                if (adds != null) {
                    adds.add(circle);
                }
            }
        }
    }

    /**
     * Copies stored ids onto the incoming circles by CircleId, then stores all of them in one
     * transaction: a stored circle is replaced, one with no stored match is inserted.
     */
    public synchronized void updateWithHot(List<CircleDB> circles) {

        if (circles == null || circles.size() == 0)
            return;

        // One query returns all stored rows whose CircleId matches any incoming circle.
        List<CircleDB> findCircles = getFromDb(circles);

        for (CircleDB updateCircle : circles) {
            String circleId = updateCircle.getCircleId();
            for (CircleDB findCircle : findCircles
                    ) {
                if(TextUtils.equals(circleId, findCircle.getCircleId())) {
                    // Incoming circles with no stored match keep whatever id they already carry;
                    // insertOrReplace then inserts them or replaces the row with that key.
                    updateCircle.setId(findCircle.getId());
                }
            }

        }

        circleDBDao.insertOrReplaceInTx(circles);
    }

    /**
     * 从本地获取
     */
    private <D extends CircleDB> List<D> getFromDb(List<D> datas) {
        // Circles with a null or empty CircleId contribute no condition; if none remain, an empty
        // list is returned without querying.
        QueryBuilder<CircleDB> builder = circleDBDao.queryBuilder();
        List<WhereCondition> oList = new ArrayList<>();
        for (D data : datas) {
            if (!TextUtils.isEmpty(data.getCircleId())) {
                oList.add(CircleDBDao.Properties.CircleId.eq(data.getCircleId()));
            }
        }

        WhereCondition[] o = new WhereCondition[oList.size()];
        for (int i = 0; i < oList.size(); i++) {
            o[i] = oList.get(i);
        }
        if (o.length > 0) {
            // whereOr takes at least two conditions, so a single condition goes through where
            // instead.
            switch (o.length){
                case 1:
                    // The cast is unchecked; the list holds CircleDB rows as loaded by the DAO,
                    // whatever subtype D the caller used.
                    return (List<D>) builder.where(o[0]).build().list();
                case 2:
                    return (List<D>) builder.whereOr(o[0], o[1]).build().list();

                default:
                    return (List<D>) builder.whereOr(o[0], o[1], o).build().list();
            }
        }
        return new ArrayList<D>();
    }

    public synchronized List<CircleDB> getCricleByHot() {
        return circleDBDao.queryBuilder().where(CircleDBDao.Properties.IsHot.eq(true)).build().list();
    }

    public synchronized List<CircleDB> getCricleBySelf() {
        return circleDBDao.queryBuilder().where(CircleDBDao.Properties.IsMember.eq(true)).build().list();
    }

    public List<CircleDB> getAllCricle() {
        // Sorted by Id descending, so the rows with the largest Id come first.
        return circleDBDao.queryBuilder().orderDesc(CircleDBDao.Properties.Id).build().list();
    }

    public CircleDB queryByCircleId(String circleId) {
        // unique returns null when no row matches and throws when more than one row shares the
        // CircleId.
        return circleDBDao.queryBuilder().where(CircleDBDao.Properties.CircleId.eq(circleId)).build().unique();
    }

    /**
     * Set to null by init() and rebuilt on the next getInstance call.
     */
    private static CircleDBDaoImp instance;
    private CircleDBDao circleDBDao;
}

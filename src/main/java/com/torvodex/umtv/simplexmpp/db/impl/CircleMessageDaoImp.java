/*
 * Keeps one shared greenDAO CircleMessageDao for the current account database and offers loading,
 * deleting, upserting and paged reads of circle messages. getInstance builds the instance on first
 * use from AccountDBManager's account session and returns that same instance afterwards. init
 * drops it, so the next getInstance call fetches a fresh DAO. Deletes and upserts match rows on
 * MessageId, running one query per list element with no enclosing transaction.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.db.gen.account.CircleMessageDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class CircleMessageDaoImp {
    /**
     * Page size for searchWithLimitByMsgTime; page n starts at row n * 20.
     */
    public static final int ITEM_PER_PAGER = 20;
    private static CircleMessageDaoImp instance = null;
    private CircleMessageDao circleMessageDao = null;

    private CircleMessageDaoImp(Context context) throws UnloginException, AccountException {
        super();
        AccountDBManager accountDBManager = AccountDBManager.newInstance(context);
        circleMessageDao = accountDBManager.getAccountDaoSession(context).getCircleMessageDao();
    }

    public synchronized static CircleMessageDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new CircleMessageDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    public List<CircleMessage> getAllCircleMessage() {
        return circleMessageDao.loadAll();
    }

    public void deleteAll() {
        circleMessageDao.deleteAll();
    }

    public void deleteAll(List<CircleMessage> cmlist) {
        if (cmlist == null || cmlist.size() == 0) {
            return;
        }
        for (CircleMessage circleMessage : cmlist) {
            // Every stored row with this MessageId is removed, not only the first. Each delete
            // runs at once, so a failure partway through leaves the earlier elements already
            // deleted.
            DeleteQuery<CircleMessage> deleteQuery = circleMessageDao.queryBuilder().where(
                    CircleMessageDao.Properties.MessageId.eq(circleMessage.getMessageId())).buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Upsert by MessageId. On a match, only flag and circleDetail are copied onto the stored row,
     * which keeps its other columns. With no match, the incoming object is inserted whole.
     */
    public void updateWithCircleMsgId(List<CircleMessage> circlemslist) {
        if (circlemslist == null || circlemslist.size() == 0) {
            return;
        }
        for (CircleMessage cm : circlemslist) {
            Query<CircleMessage> query = circleMessageDao.queryBuilder()
                    .where(CircleMessageDao.Properties.MessageId.eq(cm.getMessageId())).build();
            List<CircleMessage> circleMessageList = query.list();
            CircleMessage circleMessage = null ;
            if (circleMessageList != null && circleMessageList.size() > 0) {
                // If several rows share the MessageId, only the first one returned is updated.
                circleMessage = circleMessageList.get(0) ;
            }
            if (circleMessage != null) {
                circleMessage.setFlag(cm.getFlag());
                circleMessage.setCircleDetail(cm.getCircleDetail());
                circleMessageDao.update(circleMessage) ;
            } else {
                circleMessageDao.insert(cm);
            }
        }
    }

    /**
     * Zero-based paging ordered by MessageId descending. For example, pageno 2 gives offset 40 and
     * at most rows 41 to 60. A page past the end returns an empty list.
     */
    public List<CircleMessage> searchWithLimitByMsgTime(int pageno) {
        QueryBuilder<CircleMessage> queryBuilder = circleMessageDao.queryBuilder();
        queryBuilder.limit(ITEM_PER_PAGER).offset(pageno * ITEM_PER_PAGER);
        queryBuilder.orderDesc(CircleMessageDao.Properties.MessageId);
        Query<CircleMessage> query = queryBuilder.build();
        List<CircleMessage> list = query.list();
        return list;

    }
}

/*
 * Stores and reads notice records for the logged-in account through a greenDAO ReliableNoticeDao,
 * behind a lazily built singleton. Most methods branch on a source type: 0 and 1 filter on SrcType
 * and use recPager or sendPager, while any other value drops that filter and uses allPager. Paged
 * reads call setPage on the chosen shared Pager and keep rows whose Sequence lies in its
 * (startRow, endRow] window, and getReliableNoticePage is the step that stores an item count in a
 * pager. Notices are also turned into ChatEntity or SearchNoticeBean objects for conversation
 * lists and search, using the person and chat-info DAOs.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.Constants;
import com.torvodex.umtv.simplexmpp.R;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.gen.account.ReliableNoticeDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ReliableNoticeDaoImp {

    /**
     * The one shared instance; init() clears it.
     */
    private static ReliableNoticeDaoImp instance;

    /**
     * Page size for all three pagers and for the page count in getReliableNoticePage.
     */
    public static final int ITEM_PER_PAGER = 15;
    /**
     * Compared with the asc argument of the paged reads; any other value, including
     * ORDER_TYPE_DESC, which holds the int default 0, sorts by date descending.
     */
    public static int ORDER_TYPE_ASC = 1;
    public static int ORDER_TYPE_DESC;
    private ReliableNoticeDao reliableNoticeDao;
    /**
     * Separate pagers for type 0, type 1 and every other type, so each keeps its own page
     * position; getRecPager, getsendPager and getAllPager hand them to callers.
     */
    private Pager recPager;
    private Pager sendPager;
    private Pager allPager;

    /**
     * Binds to the DAO from the account DaoSession; the Unlogin and Account exceptions come from
     * that lookup, so no instance exists until it succeeds.
     */
    private ReliableNoticeDaoImp(Context context) throws UnloginException, AccountException {
        reliableNoticeDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getReliableNoticeDao();
        recPager = new Pager(ITEM_PER_PAGER);
        sendPager = new Pager(ITEM_PER_PAGER);
        allPager = new Pager(ITEM_PER_PAGER);
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore the context
     * and return the cached object.
     */
    public static synchronized ReliableNoticeDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new ReliableNoticeDaoImp(context);
        }
        return instance;
    }

    /**
     * Drops the cached instance so the next getInstance does a new DaoSession lookup and starts
     * with new empty pagers.
     */
    public static void init() {
        instance = null;
    }

    /**
     * Returns the row id greenDAO assigns on insert, or -1 for a null notice.
     */
    public long addReliableNotice(ReliableNotice reliableNotice) {
        if (reliableNotice == null) {
            return -1;
        }
        return reliableNoticeDao.insert(reliableNotice);
    }

    /**
     * Inserts the whole list in one transaction; a null or empty list is skipped.
     */
    public void addReliableNotices(List<ReliableNotice> reliableNoticeList) {
        if (reliableNoticeList == null || reliableNoticeList.size() == 0) {
            return;
        }

        reliableNoticeDao.insertInTx(reliableNoticeList);
    }

    public void deleteReliableNotice(ReliableNotice reliableNotice) {
        if (reliableNotice == null) {
            return;
        }
        reliableNoticeDao.delete(reliableNotice);
    }

    /**
     * Type 0 or 1 deletes only that source's rows with this notice id; any other type deletes the
     * id for both. The delete runs as SQL without detaching entities, so copies already held in
     * the session's identity scope stay in memory.
     */
    public void deleteNoticeById(long notice_id, int type) {

        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        if (type == 1 || type == 0) {
            qb.where(ReliableNoticeDao.Properties.NoticeId.eq(notice_id), ReliableNoticeDao.Properties.SrcType.eq(type)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } else {
            qb.where(ReliableNoticeDao.Properties.NoticeId.eq(notice_id)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();

        }
    }

    public void deleteAll() {
        reliableNoticeDao.deleteAll();
    }

    public void updatereliableNotice(ReliableNotice reliableNotice) {
        if (reliableNotice == null) {
            return;
        }
        reliableNoticeDao.update(reliableNotice);
    }
    /**
     * Same type rule as deleteNoticeById, keyed on Orgid instead of the notice id.
     */
    public void deleteReliableByOrgId(String id,int type){

        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        if (type == 1 || type == 0) {
            qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id), ReliableNoticeDao.Properties.SrcType.eq(type)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } else {
            qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }

    }

    /**
     * Updates the whole list in one transaction; a null or empty list is skipped.
     */
    public void updatereliableNotices(List<ReliableNotice> reliableNoticeList) {
        if (reliableNoticeList == null || reliableNoticeList.size() == 0) {
            return;
        }
        reliableNoticeDao.updateInTx(reliableNoticeList);
    }


    // 取排序后的第一条通知转为会话
    public List<ChatEntity> getSortNotice(Context context, int type) throws UnloginException, AccountException {
        // Builds the raw WHERE clause greenDAO appends to its select. For type 1 a row qualifies
        // when its date equals the newest date of some org group, then rows are grouped per org,
        // newest first; type 0 takes every type 0 row newest first; other types use the type 1
        // rule without the SrcType filter. Only the first row is turned into a ChatEntity, so the
        // result holds at most one item, and it is null rather than empty when no row matches.
        String sql = null;
        if (type == 1) {
            sql = "WHERE "
                    + ReliableNoticeDao.Properties.SrcType.columnName + "=" + type + " AND "
                    + ReliableNoticeDao.Properties.Date.columnName
                    + " IN ( SELECT MAX(" + ReliableNoticeDao.Properties.Date.columnName
                    + ") FROM " + reliableNoticeDao.getTablename()
                    + " GROUP BY " + ReliableNoticeDao.Properties.Orgid.columnName + ") GROUP BY "
                    + ReliableNoticeDao.Properties.Orgid.columnName + " ORDER BY DATE DESC";
        } else if (type == 0) {
            sql = "WHERE "
                    + ReliableNoticeDao.Properties.SrcType.columnName + "=" + type + " ORDER BY DATE DESC";

        } else {
            sql = "WHERE "
                    + ReliableNoticeDao.Properties.Date.columnName + " IN ( SELECT MAX(" + ReliableNoticeDao.Properties.Date.columnName
                    + ") FROM " + reliableNoticeDao.getTablename()
                    + " GROUP BY " + ReliableNoticeDao.Properties.Orgid.columnName + ") GROUP BY "
                    + ReliableNoticeDao.Properties.Orgid.columnName + " ORDER BY DATE DESC";
        }

        List<ReliableNotice> oldNoticeList = reliableNoticeDao.queryRaw(sql);
        List<ChatEntity> chatEntityList = null;
        if (!oldNoticeList.isEmpty() && oldNoticeList.size() > 0) {
            chatEntityList = new ArrayList<ChatEntity>();
            ChatEntity chatEntity = covert2ChatEntity(context, oldNoticeList.get(0));
            if (chatEntity != null) {
                chatEntityList.add(chatEntity);
            }
        }
        return chatEntityList;
    }

    //获取最新的一条
    public ChatEntity getSpecialMsgById(Context context, int type) throws UnloginException, AccountException {

        // Filters on one SrcType for 0 or 1, otherwise on either 0 or 1, sorts newest first and
        // converts only the first row; returns null when nothing matches.
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        if (type == 1 || type == 0) {
            qb = qb.where(ReliableNoticeDao.Properties.SrcType.eq(type));

        } else {
            qb = qb.where(qb.or(ReliableNoticeDao.Properties.SrcType.eq(0), ReliableNoticeDao.Properties.SrcType.eq(1)));
        }
        qb = qb.orderDesc(ReliableNoticeDao.Properties.Date);


        List<ReliableNotice> recentNoticeList = qb.build()
                .list();
        if (recentNoticeList != null && recentNoticeList.size() != 0) {


            return covert2ChatEntity(context, recentNoticeList.get(0));
        }
        return null;
    }

    /**
     * Turns one notice into a "notice" conversation. The conversation id joins the user jid, the
     * notice center service name and the org id with "/", so all notices of one org map to the
     * same conversation; that id is also the key for reading the unread count from ChatInfo, which
     * stays at the ChatEntity default when no ChatInfo row exists.
     */
    public ChatEntity covert2ChatEntity(Context context, ReliableNotice reliableNotice) throws UnloginException, AccountException {
        if (reliableNotice == null) {
            return null;
        }
        ChatEntity chatEntity = new ChatEntity();
        String jid = XmppManager.getInstance().getUserJid() + "/" + ServiceDomain.getServiceNoticeCenter() + "/" + reliableNotice.getOrgid();
        chatEntity.setConversationId(jid);
        chatEntity.setJid(reliableNotice.getFromUser());
        chatEntity.setConversationType("notice");
        if (reliableNotice.getDate() != null) {

            // Formats with the formatter held in Constants.threadLocal for the calling thread; a
            // null date leaves the last time unset.
            chatEntity.setLastTime(Constants.threadLocal.get().format(reliableNotice.getDate()));
        }
        PersonInfo imPersonInfo = PersonInfoDaoImp.getInstance(context).getPersonInfoByJid(reliableNotice.getFromUser());
        // A sender not found in PersonInfo gives an empty name, not null.
        chatEntity.setLastMsgName(imPersonInfo != null ? imPersonInfo.getName() : "");
        chatEntity.setLastMsg(reliableNotice.getSubject());
        OrgInfoDaoImp.getInstance(context).getOrgInfoById(reliableNotice.getOrgid());
        chatEntity.setName(context.getString(R.string.notice_center));
        chatEntity.setOrgId(reliableNotice.getOrgid());
        ChatInfo chatInfo = ChatInfoDaoImp.getInstance(context).getChatInfoById(chatEntity.getConversationId());
        if (chatInfo != null) {
            chatEntity.setUnReadCount(chatInfo.getUnreadCount());
        }
        return chatEntity;
    }

    /**
     * A null or empty id returns early. Only rows whose unread count is still nonzero are loaded,
     * so the transaction rewrites just those rows with the count set to 0; type 0 or 1 limits this
     * to that source.
     */
    public void clearUnReadById(String id,int type) {
        if(TextUtils.isEmpty(id)){
            return;
        }
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        if (type == 1 || type == 0) {
            qb = qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id), ReliableNoticeDao.Properties.SrcType.eq(type), ReliableNoticeDao.Properties.UnReadCount.notEq(0));

        } else {
            qb = qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id), ReliableNoticeDao.Properties.UnReadCount.notEq(0));
        }

        List<ReliableNotice> reliableNoticeList = qb.build().list();

        if (reliableNoticeList != null) {
            for (ReliableNotice reliableNotice : reliableNoticeList) {
                reliableNotice.setUnReadCount(0);
            }
            reliableNoticeDao.updateInTx(reliableNoticeList);
        }
    }

    /**
     * Calls setPage on the pager for this type, which changes the shared state the pager getters
     * expose, then keeps rows with Sequence greater than startRow and at most endRow. An empty id
     * skips the org filter. With asc equal to ORDER_TYPE_ASC the page is sorted oldest date first,
     * otherwise newest first.
     */
    public List<ReliableNotice> getNoticeByPage(long page, String id,int type,int asc) {

        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        Pager curPager;
        if (type == 0) {
            curPager = recPager;
            curPager.setPage(page);
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()),
                    ReliableNoticeDao.Properties.Sequence.le(curPager.getEndRow()),ReliableNoticeDao.Properties.SrcType.eq(type));


        } else if (type == 1) {
            curPager = sendPager;
            curPager.setPage(page);
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()),
                    ReliableNoticeDao.Properties.Sequence.le(curPager.getEndRow()),ReliableNoticeDao.Properties.SrcType.eq(type));

        } else {
            curPager = allPager;
            curPager.setPage(page);
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()),
                    ReliableNoticeDao.Properties.Sequence.le(curPager.getEndRow()));
        }
        if(!TextUtils.isEmpty(id)){
            qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id));
        }
        if(asc==ORDER_TYPE_ASC){
            qb.orderAsc(ReliableNoticeDao.Properties.Date);
        }else{
            qb.orderDesc(ReliableNoticeDao.Properties.Date);
        }
        return qb.build().list();
    }

    /**
     * Same window, type rule and ordering as getNoticeByPage, but rows whose Content is null are
     * left out.
     */
    public List<ReliableNotice> getLocalNoticeByPage(long page, String id,int type,int asc) {

        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        Pager curPager;
        if (type == 1) {
            curPager = sendPager;
            curPager.setPage(page);
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()),
                    ReliableNoticeDao.Properties.Sequence.le(curPager.getEndRow()),ReliableNoticeDao.Properties.SrcType.eq(type),ReliableNoticeDao.Properties.Content.isNotNull());

        } else if (type == 0) {
            curPager = recPager;
            curPager.setPage(page);
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()),
                    ReliableNoticeDao.Properties.Sequence.le(curPager.getEndRow()),ReliableNoticeDao.Properties.SrcType.eq(type),ReliableNoticeDao.Properties.Content.isNotNull());


        } else {
            curPager = allPager;
            curPager.setPage(page);
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()),
                    ReliableNoticeDao.Properties.Sequence.le(curPager.getEndRow()),ReliableNoticeDao.Properties.Content.isNotNull());
        }
        if(!TextUtils.isEmpty(id)){
            qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id));
        }
        if(asc==ORDER_TYPE_ASC){
            qb.orderAsc(ReliableNoticeDao.Properties.Date);
        }else{
            qb.orderDesc(ReliableNoticeDao.Properties.Date);
        }
        return qb.build().list();
    }


    /**
     * Only the lower bound of the page window is applied, so it returns every row after startRow
     * rather than one page. The id is always applied as an org filter; type 1 sorts newest first,
     * while type 0 and other types sort oldest first.
     */
    public List<ReliableNotice> getAllLocalNoticeByPage( long page, String id,int type) {
        Pager curPager;
        if (type == 0) {
            curPager = recPager;
        } else if (type == 1) {
            curPager = sendPager;
        } else {
            curPager = allPager;
        }
        curPager.setPage(page);
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();

        if (type == 1) {

            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()), ReliableNoticeDao.Properties.Orgid.eq((Object) id), ReliableNoticeDao.Properties.SrcType.eq(type));
            qb = qb.orderDesc(ReliableNoticeDao.Properties.Date);

        } else if (type == 0) {
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()), ReliableNoticeDao.Properties.Orgid.eq((Object) id), ReliableNoticeDao.Properties.SrcType.eq(type));
            qb = qb.orderAsc(ReliableNoticeDao.Properties.Date);
        } else {
            qb.where(ReliableNoticeDao.Properties.Sequence.gt(curPager.getStartRow()), ReliableNoticeDao.Properties.Orgid.eq((Object) id));
            qb=qb.orderAsc(ReliableNoticeDao.Properties.Date);
        }

        List<ReliableNotice> reliableNoticeList = qb.build().list();
        return reliableNoticeList;
    }

    // 搜索公告通知条目--翻页
    public List<ReliableNotice> searchNoticeEntityByPage(String searchKey,int type, int nowPage, int pageSize) {
        // nowPage is zero-based: the offset is nowPage * pageSize, so nowPage 2 with pageSize 15
        // skips 30 rows and returns rows 31 to 45 by date descending. The key sits inside a LIKE
        // pattern, so % or _ in it act as wildcards; an empty key returns null.
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        qb = qb.where(ReliableNoticeDao.Properties.Subject.like("%" + searchKey + "%"), ReliableNoticeDao.Properties.SrcType.eq(type)).limit(pageSize).offset(nowPage * pageSize)
                .orderDesc(ReliableNoticeDao.Properties.Date);
        // 按日期倒序
        List<ReliableNotice> reliableNoticeList = qb.build().list();

        return reliableNoticeList;
    }


    //搜索公告通知条目--没限制条目
    public List<ReliableNotice> searchNoticeEntity(String searchKey,int type) {
        // Same subject match, type filter and date order as the paged search, with no limit; an
        // empty key returns null.
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        qb = qb.where(ReliableNoticeDao.Properties.Subject.like("%" + searchKey + "%"), ReliableNoticeDao.Properties.SrcType.eq(type)).orderDesc(ReliableNoticeDao.Properties.Date);
        // 按日期倒序
        List<ReliableNotice> reliableNoticeList = qb.build().list();


        return reliableNoticeList;
    }

    /**
     * Reads the largest Sequence among matching rows and stores it in the pager as its item count,
     * so that sequence serves as the total. The page count rounds up: a top sequence of 31 gives
     * (31 + 14) / 15 = 3 pages. With no rows the pager count is set to 0 and 0 is returned. Type 0
     * or 1 filters on SrcType, and an empty id skips the org filter.
     */
    public long getReliableNoticePage( String id,int type) {

        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        Pager curPager;
        if (type == 0) {
            curPager = recPager;
            qb.where(ReliableNoticeDao.Properties.SrcType.eq(type));

        }else if (type == 1) {
            curPager = sendPager;
            qb.where(ReliableNoticeDao.Properties.SrcType.eq(type));

        } else {
            curPager = allPager;
        }

        if(!TextUtils.isEmpty(id)){
            qb.where(ReliableNoticeDao.Properties.Orgid.eq((Object) id));
        }
        qb=qb.orderDesc(ReliableNoticeDao.Properties.Sequence);
        List<ReliableNotice> reliableNoticeList = qb.limit(1).build().list();
        if (reliableNoticeList == null || reliableNoticeList.size() == 0) {
            curPager.setItems(0L);
            return 0L;
        }
        long total = reliableNoticeList.get(0).getSequence();
        curPager.setItems(total);
        return (total + ITEM_PER_PAGER - 1) / ITEM_PER_PAGER;

    }

    /**
     * Walks from the pager's total page count down to 1, setting each page as current, and returns
     * the first page whose (startRow, endRow] window holds the sequence; if none does it falls
     * back to getTotalPage(). The pager keeps the last page set during the walk.
     */
    public long getPageBySequence(long sequence, String id, int type) {

        Pager curPager;
        if (type == 0) {
            curPager = recPager;
        }else if (type == 1) {
            curPager = sendPager;

        } else {
            curPager = allPager;
        }
        curPager.setPage(curPager.getTotalPage());
        for (long page = curPager.getTotalPage(); page > 0; page--) {
            curPager.setPage(page);
            long startRow = curPager.getStartRow();
            long endRow = curPager.getEndRow();
            if (sequence > startRow && sequence <= endRow) {
                return page;
            }
        }
        return curPager.getTotalPage();
    }

    /**
     * Upsert keyed on NoticeId plus NotificationType. With no match the notice is inserted and
     * added to recNoticeList; otherwise only content and date are copied onto the first stored
     * match, which is updated and added to sendNoticeList. Either list may be null. Synchronized
     * so two calls on this instance cannot both miss the lookup and insert the same notice twice.
     */
    public synchronized void updateWithPacketId(ReliableNotice reliableNotice, List<ReliableNotice> recNoticeList, List<ReliableNotice> sendNoticeList) {
        if (reliableNotice == null) {
            return;
        }
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        // A null notice id is matched against "" in the query.
        List<ReliableNotice> results = qb.where(ReliableNoticeDao.Properties.NoticeId.eq(reliableNotice.getNoticeId() == null ? "" : (Object) reliableNotice.getNoticeId()), ReliableNoticeDao.Properties.NotificationType.eq((Object) reliableNotice.getNotificationType())).build().list();
        if (results == null || results.size() == 0) {
            reliableNoticeDao.insert(reliableNotice);
            if (recNoticeList != null) {
                recNoticeList.add(reliableNotice);

            }
        } else {
            ReliableNotice oldReliableNotice = results.get(0);
            if (oldReliableNotice != null) {
                oldReliableNotice.setContent(reliableNotice.getContent());
                oldReliableNotice.setDate(reliableNotice.getDate());
                reliableNoticeDao.update(oldReliableNotice);
                if (sendNoticeList != null) {
                    sendNoticeList.add(oldReliableNotice);
                }

            }
        }
    }

    public Pager getRecPager() {
        return recPager;
    }

    public Pager getsendPager() {
        return sendPager;
    }

    public Pager getAllPager() {
        return allPager;
    }

    /**
     * Matches the body text rather than the subject, only type 0 rows from the given jid, newest
     * first, at most limitCount rows. Returns null for an empty key or when nothing matches; each
     * hit is converted by covert2SearchChatBean, which runs its own count query.
     */
    public List<SearchNoticeBean> searchSpecialNotice(Context context, String searchKey, String jid, int limitCount) throws UnloginException, AccountException {
        if (TextUtils.isEmpty(searchKey)) {
            return null;
        }
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        List<ReliableNotice> ReliableNoticeList = qb.where(ReliableNoticeDao.Properties.Content.like("%" + searchKey + "%"), ReliableNoticeDao.Properties.FromUser.eq((Object) jid)
                ,ReliableNoticeDao.Properties.SrcType.eq(0)).limit(limitCount)
                .orderDesc(ReliableNoticeDao.Properties.Date).build()
                .list();
        if (ReliableNoticeList.isEmpty()) {
            return null;
        }

        List<SearchNoticeBean> beanList = new ArrayList<SearchNoticeBean>();
        for (ReliableNotice reliableNotice : ReliableNoticeList) {
            SearchNoticeBean bean = covert2SearchChatBean(context, reliableNotice, searchKey);
            if (bean != null) {
                beanList.add(bean);
            }
        }
        return beanList;
    }

    /**
     * Counts type 0 rows whose content contains the key, across all senders; an empty key gives 0.
     */
    private long searchNoticeCount(String searchKey) {

        if (TextUtils.isEmpty(searchKey)) {
            return 0;

        }
        QueryBuilder<ReliableNotice> qb = reliableNoticeDao.queryBuilder();
        long count = qb.where(ReliableNoticeDao.Properties.Content.like("%" + searchKey + "%")
                ,ReliableNoticeDao.Properties.SrcType.eq(0))
                .orderDesc(ReliableNoticeDao.Properties.Date).buildCount().count();
        return count;
    }


    /**
     * The LIKE pattern is bound as a query argument rather than concatenated into the SQL. A count
     * above 0 appends a LIMIT; zero or less means no limit. Only the first row becomes a bean, so
     * the list holds at most one entry and is empty, never null, when nothing matches.
     */
    public List<SearchNoticeBean> searchWithLimit(Context context, String content, int count) throws UnloginException, AccountException {
        String sql = "WHERE "

                + ReliableNoticeDao.Properties.SrcType.columnName + "=0"
                + " AND "
                + ReliableNoticeDao.Properties.Content.columnName + " LIKE ?"
                + " ORDER BY " + ReliableNoticeDao.Properties.Date.columnName + " DESC";
        if (count > 0) {
                sql += " LIMIT " + count;
        }

        List<ReliableNotice> cursor = reliableNoticeDao.queryRaw(sql, new String[]{"%" + content + "%"});

        List<SearchNoticeBean> list = new ArrayList<>();
        if (cursor != null && cursor.size() > 0) {
             SearchNoticeBean bean = covert2SearchChatBean(context, cursor.get(0),content);
                if (bean != null) {
                    list.add(bean);
                }
        }
        return list;

    }



    /**
     * The bean count is the number of matches for the key over all type 0 notices, not only this
     * sender's. The conversation id joins the full user jid and the notice center name without an
     * org id, unlike covert2ChatEntity. A sender missing from PersonInfo leaves the bean's person
     * unset.
     */
    private SearchNoticeBean covert2SearchChatBean(Context context, ReliableNotice cursor, String content) throws UnloginException, AccountException {
        if (cursor == null) {
            return null;
        }
        SearchNoticeBean bean = new SearchNoticeBean();
        bean.setNotice(cursor);
        bean.setCount((int) searchNoticeCount(content));
        String conversationId = XmppManager.getInstance().getUserFullJid() + "/" + ServiceDomain.getServiceNoticeCenter();
        bean.setConversationId(conversationId);

        PersonInfo personInfo = PersonInfoDaoImp.getInstance(context).getPersonInfoByJid(cursor.getFromUser());
        if (personInfo != null) {
            bean.setPersonInfo(personInfo);
        }

        return bean;

    }

}

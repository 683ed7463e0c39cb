/*
 * Stores and reads system messages through one greenDAO SystemMsgDao, taken from the account
 * session and held in a singleton that init can reset. It also turns them into ChatEntity items
 * for the conversation list. Paged reads share one Pager: each call sets its page and filters
 * Sequence to that page's window, so page state carries over between calls. Conversion also asks
 * PersonInfoDaoImp for sender details and ChatInfoDaoImp for unread counts, keyed by a
 * conversation id built here.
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
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.gen.account.SystemMsgDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SystemMsgDaoImp {

    /**
     * Cached singleton: null until the first getInstance call, and null again after init.
     */
    private static SystemMsgDaoImp instance;

    private SystemMsgDao systemMsgDao;

    /**
     * Shared by every paged query below; each one overwrites its current page, so interleaved
     * callers see each other's page.
     */
    private Pager pager;


    private SystemMsgDaoImp(Context context) throws UnloginException, AccountException {
        systemMsgDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getSystemMsgDao();
        pager = new Pager(ITEM_PER_PAGER);

    }

    /**
     * Synchronized so that only one instance is built; the Context is used only on the first call
     * and ignored afterwards.
     */
    public static synchronized SystemMsgDaoImp getInstance(Context context) throws UnloginException, AccountException {
        if (instance == null) {
            instance = new SystemMsgDaoImp(context);
        }
        return instance;
    }

    /**
     * Drops the cached instance, so the next getInstance builds a new one and fetches the DAO from
     * the account session again.
     */
    public static void init() {
        instance = null;
    }


    /**
     * 根据packetid更新系统表
     * @param sysmsg
     * @param sysmsgs
     */
    public void updateWithPacketId(SystemMsg sysmsg, List<SystemMsg> sysmsgs, List<SystemMsg> sysmsgUpdate) {
        if (sysmsg == null)
            return;
        QueryBuilder<SystemMsg> noticeDBQueryBuilder = systemMsgDao.queryBuilder();
        // A null msgId is looked up as the empty string instead of being passed to eq.
        List<SystemMsg> oldNotice = noticeDBQueryBuilder.where(SystemMsgDao.Properties.MsgId.eq(sysmsg.getMsgId() == null ? "" : sysmsg.
                getMsgId())).build().list();
        // Unknown msgId: the message is inserted as given and reported through sysmsgs.
        if (oldNotice == null || oldNotice.size() == 0) { //为空的话插入到数据库
            systemMsgDao.insert(sysmsg);
            if (sysmsgs != null)
                sysmsgs.add(sysmsg);
        } else {
            // Known msgId: only content and date are copied onto the first stored match, and other
            // fields of sysmsg are ignored. The stored row, not sysmsg, is what gets reported in
            // sysmsgUpdate.
            SystemMsg oldNotDB   = oldNotice.get(0);
            if (oldNotDB != null) {
                oldNotDB.setContent(sysmsg.getContent());
                oldNotDB.setDate(sysmsg.getDate());
                systemMsgDao.update(oldNotDB);
                if (sysmsgUpdate != null)
                    sysmsgUpdate.add(oldNotDB);

            }
        }
    }



    /**
     * 添加一条系统消息
     *
     * @param systemMsg
     * @return
     */
    public long addSystemMsg(SystemMsg systemMsg ) {
        // Returns -1 for null; otherwise returns the row id that greenDAO gives back from insert.
        if (systemMsg == null)
            return -1;
        return systemMsgDao.insert(systemMsg);
    }

    /**
     * 批量添加系统消息
     *
     * @param sysMsg
     */
    public void addSystemMsgs(List<SystemMsg> sysMsg) {
        // A null or empty list is skipped; otherwise all rows go in within one transaction.
        if (sysMsg == null || sysMsg.size() == 0)
            return;
        systemMsgDao.insertInTx(sysMsg);
    }

    /**
     * 删除一条系统消息
     *
     * @param systemMsg
     */
    public void deleteSystemMsg(SystemMsg systemMsg) {
        if (systemMsg == null)
            return;
        systemMsgDao.delete(systemMsg);
    }

    /**
     * 根据ID删除系统消息
     *
     * @param id
     */
    public void deleteSysMsgById(long id) {
        systemMsgDao.deleteByKey(id);
    }

    /**
     * 删除所有消息
     */
    public void deleteAll() {
        systemMsgDao.deleteAll();
    }

    /**
     * 更新一条系统消息
     *
     * @param systemMsg
     */
    public void updateSystemMsg(SystemMsg systemMsg) {
        if (systemMsg == null)
            return;
        systemMsgDao.update(systemMsg);
    }

    /**
     * 更新批量系统消息
     *
     * @param sysMsgs
     */
    public void updateSystemMsgs(List<SystemMsg> sysMsgs) {
        if (sysMsgs == null || sysMsgs.size() == 0)
            return;
        // A null or empty list is skipped; otherwise all rows are updated within one transaction.
        systemMsgDao.updateInTx(sysMsgs);
    }

    /**
     * 获取排序后的系统消息
     *
     * @return
     */
    public List<ChatEntity> getSortSysMsg(Context context) throws UnloginException, AccountException {
        //过滤某时间的最后一条消息
        String sortCondition = "WHERE " + SystemMsgDao.Properties.Date.columnName + " IN ( SELECT MAX(" + SystemMsgDao.Properties.Date
                .columnName + ") FROM " + systemMsgDao.getTablename() + " GROUP BY " + SystemMsgDao.Properties.Orgid.columnName + ")";
        // The subquery keeps rows whose date equals the latest date of some orgid, and this GROUP
        // BY then folds what remains into one row per orgid.
        String groupBy = " GROUP BY " + SystemMsgDao.Properties.Orgid.columnName;
        String orderBy = " ORDER BY DATE DESC";
        // queryRaw is given only the clause that follows the SELECT, which is why the string
        // starts with WHERE; results are ordered newest first.
        String conditon = sortCondition + groupBy + orderBy;
        List<SystemMsg> systemMsgs = systemMsgDao.queryRaw(conditon);
        // Stays null when no rows match, so callers get null rather than an empty list.
        List<ChatEntity> chatEntities = null;

        if (!systemMsgs.isEmpty()) {
            chatEntities = new ArrayList<ChatEntity>();
            for (SystemMsg sysMsg : systemMsgs) {
                ChatEntity chatEntity = covert2ChatEntity(context, sysMsg);
                if (chatEntity != null)
                    chatEntities.add(chatEntity);
            }
        }

        return chatEntities;
    }

    /**
     * 到系统消息列表页面  通过orgid ，获得某一条系统消息
     *
     * @param context
     * @param orgId
     * @return
     * @throws UnloginException
     */
    public ChatEntity getSpecialSysMsgById(Context context, String orgId) throws UnloginException, AccountException {
        // A null or empty orgId returns null without querying.
        if (TextUtils.isEmpty(orgId)) {
            return null;
        }

        // Sorted by date descending, so the first row is the newest message of that org.
        List<SystemMsg> dbs = systemMsgDao.queryBuilder().where(SystemMsgDao.Properties.Orgid.eq(orgId))
                .orderDesc(SystemMsgDao.Properties.Date).build().list();
        if (dbs != null && dbs.size() != 0) {
            return covert2ChatEntity(context, dbs.get(0));
        }
        return null;
    }


    /**
     * 系统消息转chatEntity
     *
     * @param systemMsg
     * @return
     */
    public ChatEntity covert2ChatEntity(Context context, SystemMsg systemMsg) throws UnloginException, AccountException {
        if (systemMsg == null)
            return null;
        ChatEntity chatEntity = new ChatEntity();
        // The conversation id is the user jid, the system service name and the orgid joined by
        // '/'. ChatInfo is looked up below with this exact string, so both must be built the same
        // way.
        chatEntity.setConversationId(XmppManager.getInstance().getUserJid() + "/" + ServiceDomain
                .getServiceSystem() + "/" + systemMsg.getOrgid());
        chatEntity.setConversationType("system");

        if (systemMsg.getDate() != null) {
            // Formatted with the per-thread formatter held in Constants.threadLocal; a null date
            // leaves lastTime unset.
            chatEntity.setLastTime(Constants.threadLocal.get().format(systemMsg.getDate()));
        }
        chatEntity.setLastMsg(systemMsg.getContent());
        // Getting that DAO may throw the login or account exceptions. When the sender has no
        // profile, sex, name, icon and phone stay unset.
        PersonInfo personInfo = PersonInfoDaoImp.getInstance(context).getPersonInfoByJid
                (systemMsg.getFromUser());
        if (personInfo != null) {
            chatEntity.setSex(personInfo.getSex());
            // The display name is the sender's name followed by the localized system-message
            // label.
            chatEntity.setName(personInfo.getName() + context.getString(R.string.system_msg) );
            chatEntity.setIconUrl(personInfo.getHeadIconUrl());
            chatEntity.setPhone(personInfo.getMobile());
        }
        chatEntity.setJid(systemMsg.getFromUser());
        chatEntity.setOrgId(systemMsg.getOrgid());
        // The unread count comes from ChatInfo for this conversation id, not from the SystemMsg
        // row, and stays unset when there is no ChatInfo.
        ChatInfo chatInfo = ChatInfoDaoImp.getInstance(context).getChatInfoById(chatEntity.getConversationId());
        if (chatInfo != null) {
            chatEntity.setUnReadCount(chatInfo.getUnreadCount());
        }
        return chatEntity;
    }

    /**
     * 根据发送者jid清除相应消息的未读数
     *
     * @param msgId
     */
    public void clearUnReadById(String msgId) {
        // The argument is matched against the sender (FromUser) column, not against message ids.
        if (TextUtils.isEmpty(msgId))
            return;
        // Only rows with a non-zero unread count are loaded; they are set to 0 and written back in
        // one transaction.
        List<SystemMsg> dbs = systemMsgDao.queryBuilder().where(SystemMsgDao.Properties
                        .FromUser.eq(msgId),
                SystemMsgDao.Properties.UnReadCount.notEq(0)).build().list();
        if (dbs != null) {
            for (SystemMsg s : dbs) {
                s.setUnReadCount(0);
            }
            systemMsgDao.updateInTx(dbs);
        }
    }


    /**
     * 获取更过的系统消息
     *
     * @param page
     * @return
     */
    public List<SystemMsg> getSysMsgByPage(long page, String orgId) {
        // Moves the shared pager to this page, then selects that org's rows whose Sequence lies in
        // (startRow, endRow], oldest date first.
        pager.setPage(page);
        List<SystemMsg> db = systemMsgDao.queryBuilder().where(SystemMsgDao.Properties.Sequence
                .gt(pager.getStartRow()), SystemMsgDao.Properties.Sequence.le(pager.getEndRow()),
                SystemMsgDao.Properties.Orgid.eq(orgId))
                .orderAsc(SystemMsgDao.Properties.Date).build().list();
        return db;
    }

    /**
     * 获取本地更过的系统消息
     *
     * @param page
     * @return
     */
    public List<SystemMsg> getLocalSysMsgByPage(long page, String orgId) {
        pager.setPage(page);
        // Same window and org filter as getSysMsgByPage, but rows with null content are left out.
        List<SystemMsg> db = systemMsgDao.queryBuilder().where(SystemMsgDao.Properties.Sequence
                        .gt(pager.getStartRow()), SystemMsgDao.Properties.Sequence.le(pager.getEndRow()),
                SystemMsgDao.Properties.Orgid.eq(orgId), SystemMsgDao.Properties.Content.isNotNull())
                .orderAsc(SystemMsgDao.Properties.Date).build().list();
        return db;
    }
    /**
     * Page size of fifteen messages, also used to build the pager in the constructor.
     */
    public final static int ITEM_PER_PAGER = 15;

    /**
     * 获取更过的系统消息
     *
     * @param page
     * @return
     */
    public List<SystemMsg> getAllLocalNoticeByPage(long page) {
        pager.setPage(page);
        // Only the lower bound applies and there is no org filter, so every message with a
        // sequence past the page start is returned, not just one page.
        List<SystemMsg> db = systemMsgDao.queryBuilder().where(SystemMsgDao.Properties.Sequence
                .gt(pager.getStartRow()))
                .orderAsc(SystemMsgDao.Properties.Date).build().list();
        return db;
    }

    /**
     * 查询系统消息的页数
     *
     * @return
     */
    public long getSystemMsgPage() {
        // Reads the row with the highest Sequence and takes that value as the item count.
        List<SystemMsg> db = systemMsgDao.queryBuilder().orderDesc(SystemMsgDao
                .Properties.Sequence).limit(1).build().list();
        if (db != null && db.size() != 0) {
            long sequence = db.get(0).getSequence();
            // getSystemMsgPage is the method here that sets the pager's item count.
            pager.setItems(sequence);
            // Ceiling division: sequence 31 gives (31 + 14) / 15 = 3 pages, and sequence 30 gives
            // 44 / 15 = 2 pages.
            return (sequence + ITEM_PER_PAGER - 1) / ITEM_PER_PAGER;
        }
        // With no rows, both the item count and the page count are zero.
        pager.setItems(0);
        return 0;
    }

    /**
     * 根据sequence 计算当前sequence对应得page
     *
     * @param sequence 序列号
     * @return
     */
    public long getPageBySequence(long sequence) {
        pager.setPage(pager.getTotalPage());
        // Walks pages from the pager's total down to 1 and returns the first page whose window
        // (start, end] holds the sequence.
        for (long i = pager.getTotalPage(); i > 0; i--) {
            pager.setPage(i);
            long start = pager.getStartRow();
            long end = pager.getEndRow();
            if (sequence > start && sequence <= end)
                return i;
        }
        // When no window matches, returns the total page count, while the pager stays on whichever
        // page the loop tried last.
        return pager.getTotalPage();
    }

    /**
     * 获取分页器
     *
     * @return
     */
    public Pager getPager() {
        // Returns the shared pager itself, so changes the caller makes affect later queries here.
        return pager;
    }
}

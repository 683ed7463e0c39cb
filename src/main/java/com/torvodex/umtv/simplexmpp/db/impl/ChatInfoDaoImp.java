/*
 * Singleton over the ChatInfoDao from the per-account database, holding conversation entries keyed
 * by ConversationId. Besides plain insert, delete, update and load, it offers upserts. Each upsert
 * finds the first stored row with the same ConversationId and either edits that stored row or
 * inserts the incoming object. Every touched entity is reported through the adds and updates lists
 * that callers pass in, and either list may be null. init() clears the singleton so the next
 * getInstance binds to the current account session.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.ChatInfoDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatInfoDaoImp {

    private ChatInfoDaoImp(Context context)
            throws UnloginException, AccountException {
        super();
        chatInfoDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getChatInfoDao();
    }

    public static synchronized ChatInfoDaoImp getInstance(Context context) throws UnloginException, AccountException {

        if (instance == null) {
            instance = new ChatInfoDaoImp(context);
        }

        return instance;
    }

    public static void init() {
        instance = null;

    }

    public long addChatInfo(ChatInfo chatInfo) {
        // -1 marks a null argument; otherwise the result is the new row id.
        if (chatInfo == null)
            return -1;

        return chatInfoDao.insert(chatInfo);
    }

    public void addChatInfos(List<ChatInfo> chatInfos) {
        if (chatInfos == null || chatInfos.size() == 0)
            return;
        // insertInTx writes the whole list in one transaction; a null or empty list is a no-op.
        chatInfoDao.insertInTx(chatInfos);
    }

    public void deleteChatInfo(ChatInfo chatInfo) {
        if (chatInfo == null)
            return;

        chatInfoDao.delete(chatInfo);
    }

    public void deleteChatInfoByConversationId(String id) {
        // A null id returns without deleting, but an empty string is still used as the filter.
        if (id == null)
            return;
        // Deletes through direct SQL, so entities already loaded stay in the session's identity
        // scope.
        chatInfoDao.queryBuilder()
                .where(ChatInfoDao.Properties.ConversationId.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll() {
        chatInfoDao.deleteAll();
    }

    public void modifyChatInfo(ChatInfo newChatInfo) {

        if (newChatInfo == null)
            return;

        // update finds the row by the entity key, so newChatInfo must carry the stored row id.
        chatInfoDao.update(newChatInfo);
    }


    public ChatInfo getChatInfoById(String id) {

        // A null or empty id returns null; when several rows share the ConversationId, the first
        // one found is returned.
        if (TextUtils.isEmpty(id))
            return null;

        List<ChatInfo> list;
        list = chatInfoDao.queryBuilder()
                .where(ChatInfoDao.Properties.ConversationId.eq(id))
                .build()
                .list();

        if (list != null && list.size() != 0)
            return list.get(0);

        return null;
    }

    public List<ChatInfo> getAll() {
        return chatInfoDao.loadAll();
    }

    public void updateWithId(ChatInfo info, List<ChatInfo> adds,
                             List<ChatInfo> updates) {
        if (info == null)
            return;
        QueryBuilder<ChatInfo> builder = chatInfoDao.queryBuilder();

        List<ChatInfo> list;
        // A null ConversationId is looked up as the empty string.
        list = builder.where(ChatInfoDao.Properties.ConversationId.eq(info.getConversationId() == null ? "" : info.getConversationId()))
                .build()
                .list();

        if (list != null && list.size() != 0) {
            // The stored object is edited, not the incoming one, so only the unread count and
            // IsDisplay change. Example: stored c1 with unread count 2, met by incoming c1 with
            // count 5, ends with count 5 and display true and goes into updates. An unknown c2 is
            // inserted as given and appended to adds.
            ChatInfo msg = list.get(0);
            if (msg != null) {
                msg.setUnreadCount(info.getUnreadCount());
                msg.setIsDisplay(true);
                chatInfoDao.update(msg);
                if (updates != null) {
                    updates.add(msg);
                }
            }
        } else {
            chatInfoDao.insert(info);
            if (adds != null) {
                adds.add(info);
            }
        }
    }

    /**
     * Behaves like updateWithId except that a matched row keeps its stored unread count; only
     * IsDisplay is set to true.
     */
    public void updateWithId_UnreadCount(ChatInfo info, List<ChatInfo> adds,
                                         List<ChatInfo> updates) {
        if (info == null)
            return;
        QueryBuilder<ChatInfo> builder = chatInfoDao.queryBuilder();

        List<ChatInfo> list;
        list = builder.where(ChatInfoDao.Properties.ConversationId.eq(info.getConversationId() == null ? "" : info.getConversationId()))
                .build()
                .list();

        if (list != null && list.size() != 0) {
            ChatInfo msg = list.get(0);
            if (msg != null) {
                msg.setIsDisplay(true);
                chatInfoDao.update(msg);
                if (updates != null) {
                    updates.add(msg);
                }
            }
        } else {
            chatInfoDao.insert(info);
            if (adds != null) {
                adds.add(info);
            }
        }
    }

    /**
     * Runs the updateWithId logic for each element with its own query and write, with no wrapping
     * transaction.
     */
    public void updateWithConversationIds(List<ChatInfo> infos,
                                          List<ChatInfo> adds, List<ChatInfo> updates) {
        if (infos == null || infos.size() == 0)
            return;

        for (ChatInfo info : infos) {
            // A null element ends the whole loop, so entries after it are skipped while earlier
            // ones are already written.
            if (info == null)
                return;
            String conversationId = info.getConversationId();
            QueryBuilder<ChatInfo> builder = chatInfoDao.queryBuilder();

            List<ChatInfo> list;
            list = builder.where(ChatInfoDao.Properties.ConversationId.eq(conversationId == null ? "" : conversationId))
                    .build()
                    .list();
            if (list != null && list.size() > 0) {
                ChatInfo msg = list.get(0);
                if (msg != null) {
                    msg.setUnreadCount(info.getUnreadCount());
                    msg.setIsDisplay(true);
                    chatInfoDao.update(msg);
                    if (updates != null) {
                        updates.add(msg);
                    }
                }
            } else {
                chatInfoDao.insert(info);
                if (adds != null) {
                    adds.add(info);
                }
            }

        }
    }

    /**
     * Set to null by init() and rebuilt on the next getInstance call.
     */
    private static ChatInfoDaoImp instance;
    private ChatInfoDao chatInfoDao;
}

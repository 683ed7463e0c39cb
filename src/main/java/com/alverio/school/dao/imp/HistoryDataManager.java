/*
 * Loads chat, notice and system-message history for display, and runs local searches over people,
 * groups, chats, notices and phone contacts. Each history loader first reads a page from a local
 * DAO. It then uses a static build*Request helper to judge whether that page is complete. When it
 * is not, it asks the server through ServerRequests, stores what comes back, re-reads the local
 * page and hands it to a callback. Before delivery, fillChatMembers and fillNoticeMembers add
 * sender PersonInfo records to the entity's member map. One shared instance, created by
 * getInstance and dropped by reset, holds every DAO handle; searchAll and searchContacts run on
 * ThreadUtil.executor, so their callbacks arrive off the calling thread.
 */
package com.alverio.school.dao.imp;

import android.content.Context;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.entity.MsgEntity;
import com.alverio.school.entity.NoticeEntity;
import com.alverio.school.entity.SystemMsgEntity;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.fragment.ContactFragment;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.DepartmentInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactRelationDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.SystemMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.GetHistoryNoticeReqBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.GetHistoryReqBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.GetHistorySysMsgReqBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryMsgResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryNoticeResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistorySysResponse;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;

/**
 * Singleton: every DAO handle below is fetched once in the constructor and reused by all loader
 * and search methods until reset clears the instance.
 */
public class HistoryDataManager {
    /**
     * The shared instance; null until the first getInstance call, and null again after reset.
     */
    private static HistoryDataManager instance;

    /**
     * These handles are not refreshed while the instance lives; only reset followed by getInstance
     * fetches new ones.
     */
    private GroupMemberDaoImp groupMemberDao;
    private GroupInfoDaoImp groupInfoDao;
    private PersonInfoDaoImp personInfoDao;
    private OrgMembDeptDaoImp orgMembDeptDao;
    private OrgMemberDaoImp orgMemberDao;

    /**
     * Used only by the mobile-number searches; it comes from the same PersonInfoDaoImp.getInstance
     * call as personInfoDao.
     */
    private PersonInfoDaoImp mobilePersonInfoDao;
    private DepartmentInfoDaoImp departmentInfoDao;
    private FriendBeanDaoImp friendBeanDao;
    private ChatMsgDaoImp chatMsgDao;
    private ReliableNoticeDaoImp reliableNoticeDao;
    private RelNoticeInfoDaoImp relNoticeInfoDao;
    private SystemMsgDaoImp systemMsgDao;
    private UserInfoDaoImp userInfoDao;
    private PhoneContactDaoImp phoneContactDao;
    private PhoneContactRelationDaoImp phoneContactRelationDao;
    private MoosMembInfoDaoImp moosMembInfoDao;

    /**
     * If any DAO getInstance throws UnloginException or AccountException, construction stops,
     * instance stays null and the next getInstance call tries again from scratch.
     */
    private HistoryDataManager(Context context) throws UnloginException, AccountException {
        groupMemberDao = GroupMemberDaoImp.getInstance(context);
        groupInfoDao = GroupInfoDaoImp.getInstance(context);
        personInfoDao = PersonInfoDaoImp.getInstance(context);
        orgMembDeptDao = OrgMembDeptDaoImp.getInstance(context);
        orgMemberDao = OrgMemberDaoImp.getInstance(context);
        mobilePersonInfoDao = PersonInfoDaoImp.getInstance(context);
        departmentInfoDao = DepartmentInfoDaoImp.getInstance(context);

        friendBeanDao = FriendBeanDaoImp.getInstance(context);
        chatMsgDao = ChatMsgDaoImp.getInstance(context);
        reliableNoticeDao = ReliableNoticeDaoImp.getInstance(context);
        relNoticeInfoDao = RelNoticeInfoDaoImp.getInstance(context);
        systemMsgDao = SystemMsgDaoImp.getInstance(context);
        userInfoDao = UserInfoDaoImp.getInstance(context);
        phoneContactDao = PhoneContactDaoImp.getInstance(context);
        phoneContactRelationDao = PhoneContactRelationDaoImp.getInstance(context);
        moosMembInfoDao = MoosMembInfoDaoImp.getInstance(context);
    }

    public synchronized static HistoryDataManager getInstance(Context context)
            throws UnloginException, AccountException {
        // The context matters only when the instance is first built; later calls return the
        // existing instance whatever context they pass.
        if (instance == null) instance = new HistoryDataManager(context);
        return instance;
    }

    /**
     * Not synchronized. Afterwards the next getInstance call builds a fresh instance with newly
     * fetched DAOs, while code still holding the old reference keeps using the old one.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * 加载会话历史消息，本地消息不连续时向服务器补取
     */
    public void loadChatHistory(final long toPage, final ChatEntity chatEntity, final Context context,
                                final MsgCallback msgCallback) {
        // Both the entity and the callback are needed; with either null the method returns without
        // ever calling back.
        if (chatEntity == null || msgCallback == null) return;
        final MsgEntity msgEntity = new MsgEntity();

        final List<ChatMsg> chatMsgs = chatMsgDao.getChatMsgByPage(toPage, chatEntity.getConversationId());
        // Only messages in state SND_RCV_SUCCESS take part in the completeness check, so pending
        // or failed local messages are left out of it.
        List<ChatMsg> chatMsgs2 = new ArrayList<>();
        for (int i = 0; i < chatMsgs.size(); i++) {
            if (chatMsgs.get(i).getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
                chatMsgs2.add(chatMsgs.get(i));
            }
        }
        // The page counts as continuous when it has at least 15 such messages or its size equals
        // the last item's sequence; see buildChatHistoryRequest for a worked case.
        GetHistoryReqBean getHistoryReqBean = buildChatHistoryRequest(chatMsgs2, chatMsgDao);
        if (getHistoryReqBean.isContinuous()) {
            // The displayed page comes from getLocalChatMsgByPage, a different query from the one
            // used for the check above, and is delivered synchronously.
            List<ChatMsg> chatMsgs1 = chatMsgDao.getLocalChatMsgByPage(toPage, chatEntity.getConversationId());
            msgEntity.getChatMsgs().addAll(chatMsgs1);
            fillChatMembers(chatEntity, msgEntity, msgEntity);
            msgCallback.onMsgsLoaded(msgEntity);
        } else {
            // The request starts at message id 0 when the DAO's pager reports no pages, otherwise
            // at the pager end row stored in the request bean, and asks for the bean's count of 15
            // messages.
            ServerRequests.queryHistoryMsgByRole(GeneralManager.getUserJid2(), chatEntity.getJid(),
                    (chatMsgDao.getPager().getTotalPage() == 0L ? 0L : getHistoryReqBean.getMessageId()),
                    getHistoryReqBean.getMsgCount(), context, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                            // Whether the request succeeds or fails, the local page is re-read and
                            // delivered, so the callback fires in both cases; on failure it shows
                            // whatever is already stored.
                            long pageId = toPage;
                            if (isSuccess) {
                                List<ChatMsg> chatMsgs = ((HistoryMsgResponse) result).getChatMsgs();
                                List<ChatMsg> needSaveCMsgs = new ArrayList<>();
                                List<ChatMsg> needUpdateCMsgs = new ArrayList<>();
                                for (ChatMsg chatMsg : chatMsgs) {
                                    // Server messages are marked as successfully delivered, shown
                                    // as such, already listened to and not playing, then passed to
                                    // updateWithPacketId and ChatMsgUtil.saveVoiceMsg.
                                    chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
                                    chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
                                    chatMsg.setIsListen(true);
                                    chatMsg.setPlaying(false);
                                    chatMsgDao.updateWithPacketId(chatMsg, needSaveCMsgs, needUpdateCMsgs);
                                    ChatMsgUtil.saveVoiceMsg(chatMsg, context, chatMsgDao);
                                }
                                Pager pager = chatMsgDao.getPager();
                                // When the pager had no pages and messages arrived, the page to
                                // show is recomputed from the conversation of the first returned
                                // message and written back into the pager; otherwise toPage is
                                // kept.
                                if (pager.getTotalPage() == 0L) {
                                    if (chatMsgs != null && chatMsgs.size() > 0) {
                                        pageId = chatMsgDao.getChatMsgPage(chatMsgs.get(0).getConversationId());
                                        pager.setPage(pageId);
                                    }
                                }
                            }
                            List<ChatMsg> localChatMsgs = chatMsgDao.getLocalChatMsgByPage(pageId,
                                    chatEntity.getConversationId());
                            msgEntity.getChatMsgs().addAll(localChatMsgs);
                            fillChatMembers(chatEntity, msgEntity, msgEntity);
                            msgCallback.onMsgsLoaded(msgEntity);
                        }
            });
        }
    }

    /**
     * 按类型分页加载本地会话消息
     */
    public void loadChatMsgByType(int type, int page, int perPage, final ChatEntity chatEntity,
                                  Context context, final MsgCallback msgCallback) {
        // Reads local storage only and calls back synchronously; type, page and perPage go
        // straight to the DAO, and nothing is fetched from the server.
        if (chatEntity == null || msgCallback == null) return;
        final MsgEntity msgEntity = new MsgEntity();
        List<ChatMsg> chatMsgs = chatMsgDao.getChatMsgWhitTypeByPage(type, page, perPage,
                chatEntity.getConversationId());
        msgEntity.getChatMsgs().addAll(chatMsgs);
        fillChatMembers(chatEntity, msgEntity, msgEntity);
        msgCallback.onMsgsLoaded(msgEntity);
    }

    /**
     * 在会话内按关键字搜索聊天消息
     */
    public void searchChatMsg(String keyword, int page, int perPage, int type, final ChatEntity chatEntity,
                              final Context context, final SearchResultCallback searchResultCallback)
            throws AccountException, UnloginException {
        // Runs on the calling thread; the callback fires before the method returns, unless the
        // entity or callback is null.
        if (chatEntity == null || searchResultCallback == null) return;
        String conversationId = chatEntity.getConversationId();
        // The null last argument is passed through to getChatMsgByKeyword as given.
        List<ChatMsg> chatMsgs = chatMsgDao.getChatMsgByKeyword(keyword, page, perPage, type, conversationId, null);
        // Stays null, not empty, when nothing matches, so the callback then receives null as its
        // chat list.
        List<SearchChatBean> chatMsgBeans = null;
        if (chatMsgs != null && !chatMsgs.isEmpty()) {
            chatMsgBeans = new ArrayList<SearchChatBean>();
            for (ChatMsg c : chatMsgs) {
                SearchChatBean bean = toSearchChatBean(context, c);
                // Messages that toSearchChatBean rejects are skipped, so the list can be shorter
                // than the DAO result.
                if (bean != null) {
                    chatMsgBeans.add(bean);
                }
            }
        }
        // Only the chat slot of the callback is filled; the other five lists are null.
        searchResultCallback.onSearchResult(null, null, chatMsgBeans, null, null, null);
    }

    private SearchChatBean toSearchChatBean(Context context, ChatMsg chatMsg) throws UnloginException, AccountException {
        // Builds one search row for a message, or returns null when the message must be left out
        // of the results.
        Object extraObj = AppUtil.parseMsgObject(chatMsg);
        // A TextPicAtMsg with any section of type 1 is excluded from the search results.
        if (extraObj instanceof TextPicAtMsg) {
            TextPicAtMsg textPicAtMsg = (TextPicAtMsg) extraObj;
            for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) if (section.getType() == 1) return null;
        }
        String conversationId = chatMsg.getConversationId();
        // Messages without a conversation id are dropped here.
        if (TextUtils.isEmpty(conversationId)) return null;
        SearchChatBean searchChatBean = new SearchChatBean();
        searchChatBean.setChatMsg(chatMsg);
        searchChatBean.setConversationId(conversationId);
        String jid = chatMsg.getFromUser();
        // Type 0 marks a one-to-one chat and 1 a group chat; any other message type leaves the
        // type unset but still produces a row.
        if (TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType()))
            searchChatBean.setType(0);
        else if (TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())) {
            searchChatBean.setType(1);

            // The group jid is the part after the first '/'; for 'A/G' it is 'G'. With no '/'
            // indexOf gives -1 and the whole id is used.
            int index = conversationId.indexOf("/");
            String groupJid = conversationId.substring(index+1, conversationId.length());
            GroupInfo groupInfo = groupInfoDao.getGroupInfoByJid(groupJid);
            // A missing group record leaves the group unset but keeps the row.
            if(groupInfo != null){
                searchChatBean.setGroupInfo(groupInfo);
            }
        }
        PersonInfo personInfo;
        PersonInfoDaoImp personInfoDaoImp = PersonInfoDaoImp.getInstance(context);

        // The sender is looked up locally first, then through AppUtil.loadPersonInfo; if both give
        // null the whole row is dropped.
        personInfo = personInfoDaoImp.getPersonInfoByJid(jid);
        if (personInfo != null) {
            searchChatBean.setPersonInfo(personInfo);
        } else {
            personInfo = AppUtil.loadPersonInfo(jid);
            if (personInfo == null) return null;
            searchChatBean.setPersonInfo(personInfo);
        }
        return searchChatBean;
    }

    /**
     * 加载会话消息（包括未读消息）
     */
    public void loadUnreadChatHistory(final long toPage, final ChatEntity chatEntity, final Context context,
                                      final MsgCallback msgCallback, long fromPage) {
        // Here toPage acts as a message sequence: the page holding sequence toPage minus the
        // unread count is loaded first. For toPage 120 with 5 unread, getPageById is asked for
        // 115.
        if (chatEntity == null || msgCallback == null) return;
        int unReadCount = chatEntity.getUnReadCount2();
        if (fromPage == 0L) {
            unReadCount = chatEntity.getUnReadCount2();
        }
        final long p = chatMsgDao.getPageById(toPage - unReadCount);
        // loadLocalChatMsgs calls back synchronously, so the gap check below runs before this
        // method returns.
        loadLocalChatMsgs(p, chatEntity, context, new MsgCallback() {
            @Override
            public void onMsgsLoaded(final MsgEntity loadMsgs) {
                // Checks that each sequence from toPage down through toPage minus unread plus one
                // is in the loaded page; the missing ones are listed in the bean.
                GetHistoryReqBean getHistoryReqBean = buildAbsentChatIds(toPage,
                        chatEntity.getUnReadCount2(), loadMsgs.getChatMsgs());
                // With no gap the loaded page is delivered as is, and no request is made.
                if (getHistoryReqBean.isContinuous()) {
                    msgCallback.onMsgsLoaded(loadMsgs);
                } else {
                    // Only the missing sequences are requested, by id rather than by range.
                    ServerRequests.queryHistoryMsgByIds(GeneralManager.getUserJid2(), chatEntity.getJid(),
                            getHistoryReqBean.getAbsentIds(), context, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                            // Defaults to the page computed above; it changes only when the pager
                            // had no pages and the server returned messages.
                            long pageId = p;
                            if (isSuccess) {
                                List<ChatMsg> chatMsgs = ((HistoryMsgResponse) result).getChatMsgs();
                                List<ChatMsg> needSaveCMsgs = new ArrayList<>();
                                List<ChatMsg> needUpdateCMsgs = new ArrayList<>();
                                // Returned messages are marked delivered, listened and not
                                // playing, then stored through updateWithPacketId and
                                // ChatMsgUtil.saveVoiceMsg.
                                for (ChatMsg chatMsg : chatMsgs) {
                                    chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
                                    chatMsg.setIsListen(true);
                                    chatMsg.setPlaying(false);
                                    chatMsgDao.updateWithPacketId(chatMsg, needSaveCMsgs, needUpdateCMsgs);
                                    ChatMsgUtil.saveVoiceMsg(chatMsg, context, chatMsgDao);
                                }
                                Pager pager = chatMsgDao.getPager();
                                if (pager.getTotalPage() == 0L) {
                                    if (chatMsgs != null && chatMsgs.size() > 0) {
                                        pageId = chatMsgDao.getChatMsgPage(chatMsgs.get(0).getConversationId());
                                        pager.setPage(pageId);
                                    }
                                }
                            }
                            // The page is reloaded from local storage after storing, whether or
                            // not the request succeeded, and passed to the outer callback.
                            loadLocalChatMsgs(pageId, chatEntity, context, new MsgCallback() {
                                @Override
                                public void onMsgsLoaded(MsgEntity msgEntity) {
                                    msgCallback.onMsgsLoaded(msgEntity);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载通知消息
     */
    public void loadNoticeHistory(final Context context, final long page, final String jid,
                                  final int role,
                                  final int perGroupPage, final NoticeCallback noticeCallback) {
        // Only the callback is checked here; jid and role are handed to the DAO as given.
        if (noticeCallback == null) return;
        final NoticeEntity noticeEntity = new NoticeEntity();
        // perGroupPage is passed both to the page query and, as the order type, to
        // buildNoticeHistoryRequest, which then decides whether the first or the last notice's
        // sequence is compared.
        List<ReliableNotice> notices = reliableNoticeDao.getNoticeByPage(page, jid, role, perGroupPage);
        GetHistoryNoticeReqBean getHistoryNoticeReqBean = buildNoticeHistoryRequest(notices, role, perGroupPage,
                reliableNoticeDao);

        // A complete local page is read again with getLocalNoticeByPage and delivered
        // synchronously, without a request.
        if (getHistoryNoticeReqBean.isContinuous()) {
            List<ReliableNotice> reliableNotices = reliableNoticeDao.getLocalNoticeByPage(page, jid, role, perGroupPage);
            noticeEntity.getNotices().addAll(reliableNotices);
            fillNoticeMembers(noticeEntity);
            noticeCallback.onNoticesLoaded(noticeEntity);
        } else {
            // Role 0 maps to receiver, 1 to sender and any other value to all; each role has its
            // own DAO pager, chosen with the same mapping as in buildNoticeHistoryRequest.
            QueryHistoryMsgPacket.Role role1;
            final Pager pager;
            if (role == 0) {
                role1 = QueryHistoryMsgPacket.Role.receiver;
                pager = reliableNoticeDao.getRecPager();
            } else if (role == 1) {
                role1 = QueryHistoryMsgPacket.Role.sender;
                pager = reliableNoticeDao.getsendPager();
            } else {
                role1 = QueryHistoryMsgPacket.Role.all;
                pager = reliableNoticeDao.getAllPager();
            }
            // Requests 15 notices, from sequence 0 when the role's pager has no pages, otherwise
            // from the bean's sequence (the pager end row).
            ServerRequests.queryHistoryNotice(context, jid,
                    (pager.getTotalPage() == 0L ? 0L : getHistoryNoticeReqBean.getSequence()),
                    15, role1, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                            long pageId = page;
                            // A null result is treated like a failure: nothing is stored and the
                            // local page is shown as it stands.
                            if (isSuccess && result != null) {
                                List<ReliableNotice> reliableNotices = ((HistoryNoticeResponse) result).getReliableNotices();
                                List<ReliableNotice> needSaveNotic = new ArrayList<>();
                                List<ReliableNotice> needUpdateNotic = new ArrayList<>();
                                for (ReliableNotice reliableNotice : reliableNotices) {
                                    reliableNoticeDao.updateWithPacketId(reliableNotice, needSaveNotic, needUpdateNotic);
                                    // For sent notices, each recipient in getUsers gets a
                                    // ReliableNoticeInfo with jid user@serviceName and status
                                    // false, saved through updateWithId; the notice sender's
                                    // contact info is loaded once per recipient.
                                    if (role == 1) {
                                        List<String> users = reliableNotice.getUsers();
                                        for (String user : users) {
                                            ReliableNoticeInfo reliableNoticeInfo = new ReliableNoticeInfo();
                                            reliableNoticeInfo.setJid(user + "@" + GeneralManager.getServiceName());
                                            reliableNoticeInfo.setNoticeId(reliableNotice.getNoticeId());
                                            reliableNoticeInfo.setStatus(false);
                                            relNoticeInfoDao.updateWithId(reliableNoticeInfo, null, null);
                                            PersonInfoUtil.loadContactInfo(context, reliableNotice.getFromUser(), null);
                                        }
                                    }
                                }
                                // Uses the role's pager captured before the request; the page is
                                // recomputed for this jid and role only when it had no pages and
                                // notices arrived.
                                if (pager.getTotalPage() == 0L) {
                                    if (reliableNotices != null && reliableNotices.size() > 0) {
                                        pageId = reliableNoticeDao.getReliableNoticePage(jid, role);
                                        pager.setPage(pageId);
                                    }
                                }
                            }
                            // Reached on success and failure alike, so the callback always gets
                            // the local page for pageId.
                            List<ReliableNotice> reliableNotices = reliableNoticeDao.getLocalNoticeByPage(pageId, jid, role, perGroupPage);
                            noticeEntity.getNotices().addAll(reliableNotices);
                            fillNoticeMembers(noticeEntity);
                            noticeCallback.onNoticesLoaded(noticeEntity);
                        }
                    });
        }
    }

    /**
     * 加载系统通知消息
     */
    public void loadSystemMsgHistory(final String jid, final long page, final Context context,
                                     final SystemMsgCallback systemMsgCallback) {
        // The entity's message list may start null, so both branches create it before adding.
        if (systemMsgCallback == null) return;
        final SystemMsgEntity systemMsgEntity = new SystemMsgEntity();
        List<SystemMsg> sysMsgs = systemMsgDao.getSysMsgByPage(page, jid);
        GetHistorySysMsgReqBean getHistorySysMsgReqBean = buildSysMsgHistoryRequest(sysMsgs, systemMsgDao);

        // A complete local page is delivered directly. Otherwise 15 system messages are requested,
        // starting at 0 when the pager has no pages and at the bean's sequence otherwise.
        if (getHistorySysMsgReqBean.isContinuous()) {
            List<SystemMsg> systemMsgList = systemMsgDao.getLocalSysMsgByPage(page, jid);
            if (systemMsgEntity.getSystemMsgs() == null) {
                List<SystemMsg> sysMsgS = new ArrayList<SystemMsg>();
                systemMsgEntity.setSystemMsgs(sysMsgS);
            }
            systemMsgEntity.getSystemMsgs().addAll(systemMsgList);
            systemMsgCallback.onSystemMsgLoaded(systemMsgEntity);
        } else {
            // the local messages are those of the organisation jid; the history keeps them under the system service
            ServerRequests.queryHistoryMsgStub(context, GeneralManager.getServiceSystem(),
                    (systemMsgDao.getPager().getTotalPage() != 0L ? getHistorySysMsgReqBean.getSequence() : 0L),
                    15, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object result) {
                            long pageId = page;
                            // A null result counts as failure; in either case the page for the
                            // given jid is re-read and delivered.
                            if (isSuccess && result != null) {
                                List<SystemMsg> systemMsgList = ((HistorySysResponse) result).getSystemMsgs();
                                List<SystemMsg> needSaveNotic = new ArrayList<>();
                                List<SystemMsg> needUpdateNotic = new ArrayList<>();
                                for (SystemMsg msg : systemMsgList) {
                                    systemMsgDao.updateWithPacketId(msg, needSaveNotic, needUpdateNotic);
                                }
                                Pager pager = systemMsgDao.getPager();
                                // The system-message page is recomputed without any jid argument,
                                // and only when the pager had no pages and messages arrived.
                                if (pager.getTotalPage() == 0L) {
                                    if (systemMsgList != null && systemMsgList.size() > 0) {
                                        pageId = systemMsgDao.getSystemMsgPage();
                                        pager.setPage(pageId);
                                    }
                                }
                            }
                            List<SystemMsg> sysMsgs = systemMsgDao.getLocalSysMsgByPage(pageId, jid);
                            if (systemMsgEntity.getSystemMsgs() == null) {
                                systemMsgEntity.setSystemMsgs(new ArrayList<SystemMsg>());
                            }
                            systemMsgEntity.getSystemMsgs().addAll(sysMsgs);
                            systemMsgCallback.onSystemMsgLoaded(systemMsgEntity);
                        }
            });
        }
    }

    /**
     * 加载本地通知消息
     */
    public void loadLocalNotices(long page, String jid, Context context, int role, NoticeCallback noticeCallback) {
        // Reads every local notice on the page for the jid and role through
        // getAllLocalNoticeByPage, with no completeness check or request, and calls back
        // synchronously.
        if (noticeCallback == null) return;
        NoticeEntity noticeEntity = new NoticeEntity();
        List<ReliableNotice> noticeList = reliableNoticeDao.getAllLocalNoticeByPage(page, jid, role);
        noticeEntity.getNotices().addAll(noticeList);
        fillNoticeMembers(noticeEntity);
        noticeCallback.onNoticesLoaded(noticeEntity);
    }

    /**
     * 本地通知消息搜索
     */
    public void searchNotices(String keyword, int page, int perPage, int role,
                              SearchNoticeCallback searchNoticeCallback) {
        if (searchNoticeCallback == null) return;
        NoticeEntity noticeEntity = new NoticeEntity();
        // Unlike searchChatMsg, the callback always gets a NoticeEntity, empty when nothing
        // matches; member info is filled only when notices were found.
        List<ReliableNotice> notices = reliableNoticeDao.searchNoticeEntityByPage(keyword, page, perPage, role);
        if (notices != null && notices.size() > 0) {
            noticeEntity.getNotices().addAll(notices);
            fillNoticeMembers(noticeEntity);
        }
        searchNoticeCallback.onNoticesSearched(noticeEntity);
    }

    /**
     * 从本地数据库加载会话消息
     */
    public void loadLocalChatMsgs(final long toPage, final ChatEntity chatEntity, final Context context,
                                  final MsgCallback msgCallback) {
        // Uses getAllLocalChatMsgByPage and never contacts the server; loadUnreadChatHistory
        // relies on this method calling back before it returns.
        if (chatEntity == null || msgCallback == null) return;
        MsgEntity msgEntity = new MsgEntity();
        List<ChatMsg> chatMsgs = chatMsgDao.getAllLocalChatMsgByPage(toPage, chatEntity.getConversationId());
        msgEntity.getChatMsgs().addAll(chatMsgs);
        fillChatMembers(chatEntity, msgEntity, msgEntity);
        msgCallback.onMsgsLoaded(msgEntity);
    }

    /**
     * 填充和该对象有关的其它实体信息
     */
    private void fillChatMembers(ChatEntity chatEntity, MsgEntity msgEntity, MsgEntity tempMsgEntity) {
        // Conversation types 'service', 'moos' and 'meeting' are treated as one-to-one chats;
        // other types go through Message.Type.fromString.
        Message.Type type;
        if (TextUtils.equals("service", chatEntity.getConversationType())
                || TextUtils.equals("moos", chatEntity.getConversationType())
                || TextUtils.equals("meeting", chatEntity.getConversationType())) {
            type = Message.Type.chat;
        } else {
            type = Message.Type.fromString(chatEntity.getConversationType());
        }

        String conversationId = chatEntity.getConversationId();
        // Without a conversation id no member is added.
        if (TextUtils.isEmpty(conversationId)) return;

        // The id is split at its first '/': for 'A/B', from is 'A' and to is 'B'. A '/' must be
        // present for this split.
        int indexFrom = conversationId.indexOf("/");
        String from = conversationId.substring(0, indexFrom);
        String to = conversationId.substring(indexFrom + 1, conversationId.length());

        // For group chats every distinct sender of the loaded messages is resolved and keyed by
        // the PersonInfo's own jid; senders already in either map are skipped.
        if (Message.Type.groupchat.equals(type)) {//group conversation
            List<ChatMsg> chatMsgs = msgEntity.getChatMsgs();
            if (chatMsgs != null && chatMsgs.size() > 0) {
                for (ChatMsg chatMsg : chatMsgs) {
                    if (tempMsgEntity.getMembSumMap().get(chatMsg.getFromUser()) == null
                            && msgEntity.getMembSumMap().get(chatMsg.getFromUser()) == null) {
                        // Local lookup first, then AppUtil.loadPersonInfo; senders neither finds
                        // are left out of the map.
                        PersonInfo p = personInfoDao.getPersonInfoByJid(chatMsg.getFromUser());
                        if (p == null) p = AppUtil.loadPersonInfo(chatMsg.getFromUser());
                        if (p != null) {
                            msgEntity.getMembSumMap().put(p.getJid(), p);
                        }
                    }
                }
            }
        } else if (Message.Type.chat.equals(type)
                || Message.Type.headline.equals(type)) {
            //others
            if (tempMsgEntity.getMembSumMap().get(from) == null) {
                // For chat and headline conversations only the two parties named in the id are
                // resolved, keyed by the split strings rather than by getJid; other types add
                // nothing.
                PersonInfo p = personInfoDao.getPersonInfoByJid(from);
                if (p == null) p = AppUtil.loadPersonInfo(from);
                if (p != null) {
                    msgEntity.getMembSumMap().put(from, p);
                }
            }
            if (tempMsgEntity.getMembSumMap().get(to) == null) {
                PersonInfo p = personInfoDao.getPersonInfoByJid(to);
                if (p == null) p = AppUtil.loadPersonInfo(to);
                if (p != null) {
                    msgEntity.getMembSumMap().put(to, p);
                }
            }
        }
    }

    private void fillNoticeMembers(NoticeEntity noticeEntity) {
        List<ReliableNotice> notices = noticeEntity.getNotices();
        if (notices != null && notices.size() > 0) {
            for (ReliableNotice notice : notices) {
                // Each distinct sender is resolved in up to three steps: a PersonInfo from the
                // DAO, else one built from the stored UserInfo, else a contact-info load with a
                // null callback.
                if (noticeEntity.getMembSumMap().get(notice.getFromUser()) == null) {
                    PersonInfo personInfo = personInfoDao.getPersonInfoByJid(notice.getFromUser());
                    if (personInfo != null) {
                        noticeEntity.getMembSumMap().put(personInfo.getJid(), personInfo);
                        continue;
                    }

                    UserInfo userInfo = userInfoDao.getUserInfoByJid(notice.getFromUser());
                    if (userInfo != null) {
                        personInfo = PersonInfoUtil.fromUserInfo(userInfo);
                        noticeEntity.getMembSumMap().put(personInfo.getJid(), personInfo);
                        continue;
                    }

                    // Uses the application context because none is passed in; the sender stays
                    // absent from the map for this call.
                    PersonInfoUtil.loadContactInfo(MainApplication.getContext(), notice.getFromUser(), null);
                }
            }
        }
    }

    /**
     * 构建历史消息请求
     */
    public static GetHistoryReqBean buildChatHistoryRequest(List<ChatMsg> chatMsgs, ChatMsgDaoImp chatMsgDao) {
        // Continuous means the list is non-empty and either holds at least 15 messages or has a
        // size equal to its last element's sequence. Eight messages whose last sequence is 8 stay
        // continuous; if that sequence were 20, the request is built instead.
        GetHistoryReqBean bean = new GetHistoryReqBean();
        bean.setContinuous(true);
        if (chatMsgs != null && chatMsgDao != null && chatMsgs.size() != 0
                && (chatMsgs.size() >= 15 || chatMsgs.size() == chatMsgs.get(chatMsgs.size() - 1).getSequence()))
            return bean;
        bean.setContinuous(false);
        // The start id is the DAO pager's end row, and the count is fixed at 15.
        bean.setMessageId(chatMsgDao.getPager().getEndRow());
        bean.setMsgCount(15);
        return bean;
    }

    private GetHistoryReqBean buildAbsentChatIds(long toSequence, int length, List<ChatMsg> chatMsgs) {
        // Indexes the loaded messages by sequence as a string, then walks down from toSequence for
        // length steps. For toSequence 100 and length 3 it checks 100, 99 and 98; if only 99 is
        // missing, absentIds is ['99'] and the bean is not continuous.
        GetHistoryReqBean bean = new GetHistoryReqBean();
        List<String> absentIds = new ArrayList<>();
        Map<String, ChatMsg> chatMsgMap = new HashMap<>();
        for (ChatMsg c : chatMsgs) {
            // Messages sharing a sequence keep the last one seen, which does not change the
            // presence check.
            chatMsgMap.put("" + c.getSequence(), c);
        }
        // A length of 0 or less runs no step and yields a continuous bean with an empty id list.
        for (long i = toSequence; i > (toSequence - length); i--) {
            ChatMsg c = chatMsgMap.get("" + i);
            if (c == null) absentIds.add("" + i);// record absent sequences
        }
        if (absentIds.size() > 0) {
            bean.setContinuous(false);
        } else {
            bean.setContinuous(true);
        }
        bean.setAbsentIds(absentIds);
        return bean;
    }

    public static GetHistoryNoticeReqBean buildNoticeHistoryRequest(List<ReliableNotice> notices,
                                                                    int role, int orderType, ReliableNoticeDaoImp dao) {
        // Same rule as the chat version, but in ascending order the last notice's sequence is
        // compared and otherwise the first one's; five notices whose first sequence is 5 pass in
        // descending order.
        GetHistoryNoticeReqBean bean = new GetHistoryNoticeReqBean();
        bean.setContinuous(true);
        boolean isSatisfied;
        if (orderType == ReliableNoticeDaoImp.ORDER_TYPE_ASC) {
            isSatisfied = notices != null && dao != null && notices.size() != 0
                    && (notices.size() >= 15 || notices.size() == notices.get(notices.size() - 1).getSequence());
        } else {
            isSatisfied = notices != null && dao != null && notices.size() != 0
                    && (notices.size() >= 15 || notices.size() == notices.get(0).getSequence());
        }
        if (!isSatisfied) {
            bean.setContinuous(false);
            Pager pager;
            // Picks the role's pager with the same 0, 1, other mapping as loadNoticeHistory; the
            // request starts at its end row and asks for 15 notices.
            if (role == 0) {
                pager = dao.getRecPager();
            } else if (role == 1) {
                pager = dao.getsendPager();
            } else {
                pager = dao.getAllPager();
            }
            bean.setSequence(pager.getEndRow());
            bean.setNoticeCount(15);

        }
        return bean;
    }

    public static GetHistorySysMsgReqBean buildSysMsgHistoryRequest(List<SystemMsg> systemMsgs, SystemMsgDaoImp systemMsgDao) {
        // Same rule as buildChatHistoryRequest: a non-empty list of at least 15 messages, or one
        // whose size equals its last sequence, is continuous; otherwise 15 messages from the
        // system pager's end row are requested.
        GetHistorySysMsgReqBean bean = new GetHistorySysMsgReqBean();
        bean.setContinuous(true);
        if (systemMsgs != null && systemMsgDao != null && systemMsgs.size() != 0
                && (systemMsgs.size() >= 15 || systemMsgs.size() == systemMsgs.get(systemMsgs.size() - 1).getSequence()))
            return bean;
        bean.setContinuous(false);
        bean.setSequence(systemMsgDao.getPager().getEndRow());
        bean.setSysMsgCount(15);
        return bean;
    }

    public void searchAll(final Context context, final String keyword, final SearchResultCallback callback, final long orgId) {
        // Runs the four searches, each capped at 4 results, on ThreadUtil.executor; the group
        // search receives the org id as a string.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<PersonInfo> personInfos = null;
                List<SearchChatBean> chatMsgBeans = null;
                List<GroupInfo> groupInfos = null;
                List<SearchNoticeBean> noticeBeans = null;
                try {
                    // The calls share one try, so an exception in one skips the later searches and
                    // leaves their lists null.
                    personInfos = personInfoDao.searchWithLimit(keyword, 4);
                    groupInfos = groupInfoDao.searchWithLimit(keyword, 4, String.valueOf(orgId));
                    chatMsgBeans = chatMsgDao.searchWithLimit(context, keyword, 4);
                    noticeBeans = reliableNoticeDao.searchWithLimit(context, keyword, 4);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                } finally {
                    // report whatever was found, also after a failure
                    callback.onSearchResult(personInfos, groupInfos, chatMsgBeans, noticeBeans, null, null);
                }
            }
        };
        // Returns at once; the callback runs on an executor thread, with the last two lists always
        // null.
        ThreadUtil.executor.execute(task);
    }

    public void searchContacts(final String keyword, final int limit,
                               final SearchResultCallback callback, final String orgId, final int type) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs on ThreadUtil.executor; an empty keyword answers at once with six nulls.
                if(TextUtils.isEmpty(keyword)){
                    callback.onSearchResult(null, null, null, null, null, null);
                    return;
                }
                // Narrows in three steps: people matching the keyword, then those jids filtered to
                // org members of orgId, then the PersonInfo rows for the resulting jids. If the
                // org search returns null, the first step's jids are used unchanged.
                List<PersonInfo> personInfo = personInfoDao.searchWithLimit(keyword, limit);
                List<String> jids = new ArrayList<>();
                if (personInfo != null) for (PersonInfo p : personInfo) jids.add(p.getJid());

                List<OrgMember> orgMembers = orgMemberDao.searchWithLimit(limit, orgId, jids);
                if (orgMembers != null) {
                    jids.clear();
                    for (OrgMember orgMember : orgMembers) jids.add(orgMember.getJid());
                }

                personInfo = personInfoDao.searchWithLimit(limit, jids);
                if (personInfo == null) personInfo = new ArrayList<>();

                // Friends matching the keyword are copied field by field into new PersonInfo
                // objects and appended; the 0 is passed through as the limit.
                List<FriendBean> friendBeans = friendBeanDao.searchWithLimit(keyword, 0);
                if (friendBeans != null && friendBeans.size() > 0) {
                    for (int i = 0; i < friendBeans.size(); i++) {
                        FriendBean bean = friendBeans.get(i);
                        PersonInfo p = new PersonInfo();
                        p.setName(bean.getName());
                        p.setSex(bean.getSex());
                        p.setJid(bean.getJid());
                        p.setProfileId(bean.getProfileId());
                        p.setHeadIconUrl(bean.getHeadIconUrl());
                        p.setMobile(bean.getMobile());
                        p.setNameSortKey1(bean.getNameSortKey1());
                        p.setNameSortKey2(bean.getNameSortKey2());
                        personInfo.add(p);
                    }
                }

                // AppUtil.removeDuplicates and removeSecretaryPersons run before the cut, so the
                // three kept come from the filtered list.
                AppUtil.removeDuplicates(personInfo);
                AppUtil.removeSecretaryPersons(personInfo);

                // Keeps only the first three people: five found gives the first three, two found
                // keeps both.
                if (personInfo.size() >= 3) {
                    List<PersonInfo> pp = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        pp.add(personInfo.get(i));
                    }
                    personInfo.clear();
                    personInfo.addAll(pp);
                }

                List<PersonInfo> moosPersons = new ArrayList<>();
                // Up to 4 members found by mobile number become PersonInfo entries with moos and
                // actived set to 1 and jid profileId + '@y'; their profile ids must parse as
                // longs. Sex, mobile and avatar are filled only when a UserInfo exists for the
                // profile.
                List<MoosMemberInfo> moosMemberInfos = searchMembersByMobile(keyword, 4);
                for (MoosMemberInfo info : moosMemberInfos) {
                    PersonInfo p = new PersonInfo();
                    String profileId = info.getProfileId();
                    p.setProfileId(Long.parseLong(profileId));
                    p.setName(info.getName());
                    p.setMoos(1);
                    p.setActived(1);
                    UserInfo userInfo = userInfoDao.getUserInfoByProfileId(profileId);
                    if (userInfo != null) {
                        p.setSex(userInfo.getSex());
                        p.setMobile(userInfo.getPhoneNum());
                        p.setHeadIconUrl(userInfo.getAvatar());
                    }
                    p.setJid(profileId + "@y");
                    moosPersons.add(p);
                }
                List<PhoneContact> phoneContacts = null;
                // Phone contacts are searched only when type is 9, otherwise that slot stays null;
                // searchPhoneContacts can return up to twice its limit, so the list is trimmed
                // from the end to 3.
                if(type == 9){
                    phoneContacts = searchPhoneContacts(keyword, 3);
                    if(phoneContacts.size() > 3) {
                        for(int i = phoneContacts.size() - 1; i >= 3; i--){
                            phoneContacts.remove(i);
                        }
                    }
                }
                // Group, chat and notice slots are null in this answer.
                callback.onSearchResult(personInfo, null, null, null, moosPersons, phoneContacts);
            }
        };
        ThreadUtil.executor.execute(task);
    }

    public List<PersonInfo> getSortedOrgMembers(Long orgId) throws Exception{
        // Each org member is resolved to a PersonInfo by profile id; members without one, or with
        // an empty sort key, are left out of the result.
        List<OrgMember> allOrgMemb = orgMemberDao.getAllOrgMemb(orgId);
        List<PersonInfo> persons = new ArrayList<>();
        List<PersonInfo> abcMembs = new ArrayList<>();
        List<PersonInfo> aBcMembs = new ArrayList<>();
        List<PersonInfo> abCMembs = new ArrayList<>();
        for(OrgMember member : allOrgMemb){
            PersonInfo personInfoByprofileId = personInfoDao.getPersonInfoByprofileId(String.valueOf(member.getProfileId()));
            if(personInfoByprofileId != null){
                String pKey = personInfoByprofileId.getNameSortKey1();
                // A blank sort key is replaced on the object itself by the name, stored as both
                // sort keys.
                if(AppUtil.isBlank(pKey)){
                    pKey = personInfoByprofileId.getName();
                    personInfoByprofileId.setNameSortKey1(pKey);
                    personInfoByprofileId.setNameSortKey2(pKey);
                }
                // Buckets by first character: a digit, an ASCII letter or a character in
                // U+4E00–U+9FA5, or anything else; the buckets are joined as digits, others,
                // letters.
                char[] pKeys = pKey.toCharArray();
                if(pKeys.length > 0){
                    String key = String.valueOf(pKeys[0]);
                    if(key.matches("[0-9]")) {//#
                        abcMembs.add(personInfoByprofileId);
                    }else if(key.matches("[a-z]") ||
                            key.matches("[A-Z]") ||
                            key.matches("[\\u4e00-\\u9fa5]")){//A-Z
                        abCMembs.add(personInfoByprofileId);
                    }else {
                        aBcMembs.add(personInfoByprofileId);
                    }
                }
            }
        }
        persons.addAll(abcMembs);
        persons.addAll(aBcMembs);
        persons.addAll(abCMembs);
        // The final sort with ContactFragment.NameSortComparator decides the returned order.
        Collections.sort(persons, new ContactFragment.NameSortComparator());
        return persons;
    }

    public List<FriendBean> getSortedFriends() throws Exception{
        // Groups friends by the first character of the sort key, keeping the DAO order inside each
        // group; null entries are dropped and blank keys are replaced by the name as both keys,
        // changing the objects.
        List<FriendBean> allFriendBean = friendBeanDao.getAllFriendBean();
        List<FriendBean> abcMembs = new ArrayList<>();
        List<FriendBean> aBcMembs = new ArrayList<>();
        List<FriendBean> abCMembs = new ArrayList<>();
        for(FriendBean member : allFriendBean){
            if(member != null){
                String pKey = member.getNameSortKey1();
                if(AppUtil.isBlank(pKey)){
                    pKey = member.getName();
                    member.setNameSortKey1(pKey);
                    member.setNameSortKey2(pKey);
                }
                char[] pKeys = pKey.toCharArray();
                // Order is digits first, then everything else including empty keys, then ASCII
                // letters and U+4E00–U+9FA5; keys '3x', 'Zed' and '_a' come out as '3x', '_a',
                // 'Zed'. No further sort is applied.
                if(pKeys.length > 0){
                    String key = String.valueOf(pKeys[0]);
                    if(key.matches("[0-9]")) {//#
                        abcMembs.add(member);
                    }else if(key.matches("[a-z]") ||
                            key.matches("[A-Z]") ||
                            key.matches("[\\u4e00-\\u9fa5]")){//A-Z
                        aBcMembs.add(member);
                    }else {
                        abCMembs.add(member);
                    }
                }else{
                    abCMembs.add(member);
                }
            }
        }
        // The list returned by getAllFriendBean is cleared and refilled, so the caller gets that
        // same list object back.
        allFriendBean.clear();
        allFriendBean.addAll(abcMembs);
        allFriendBean.addAll(abCMembs);
        allFriendBean.addAll(aBcMembs);
        return allFriendBean;
    }

    public void fillPhoneContactRelations(List<PhoneContact> phoneContacts){
        // Loads every relation once and gives each contact the relations with an equal contact id,
        // an empty list when none match; the work grows with contacts times relations.
        List<PhoneContactRelation> phoneContactRelationList
                = phoneContactRelationDao.getAllPhoneContactRelation();
        // If the relation list is null, the contacts are left untouched.
        if(phoneContactRelationList != null){
            for(PhoneContact contact : phoneContacts) {
                List<PhoneContactRelation> relationList = new ArrayList<>();
                for(PhoneContactRelation relation : phoneContactRelationList){
                    if(contact.getContactId().equals(relation.getContactId())){
                        relationList.add(relation);
                    }
                }
                contact.setPhoneContactRelations(relationList);
            }
        }
    }

    public PhoneContact getPhoneContactByProfileId(String profileId){
        // Two lookups: the relation for the profile id, then the contact it points to; null when
        // no relation exists.
        PhoneContactRelation relation = phoneContactRelationDao.getPhoneContactRelationByProfileId(profileId);
        PhoneContact phoneContact = null;
        if(relation != null){
            phoneContact = phoneContactDao.getPhoneContactByContactId(relation.getContactId());
        }
        return phoneContact;
    }

    public List<PhoneContact> searchPhoneContacts(String key, int limit){
        // An empty key gives null rather than an empty list.
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        List<PhoneContact> phoneContacts =
                phoneContactDao.searchWithLimit(key, limit);
        // Contacts matched directly and contacts reached through matching relations are merged,
        // skipping ones already present by equals; each search has its own limit, so a limit of 3
        // can yield 6 contacts.
        List<PhoneContactRelation> relations
                = phoneContactRelationDao.searchWithLimit(key, limit);
        if(relations != null && relations.size() > 0){
            if(phoneContacts == null) phoneContacts = new ArrayList<>();
            for(int i = 0; i < relations.size(); i++){
                PhoneContact contact = phoneContactDao.getPhoneContactByContactId(
                        relations.get(i).getContactId());
                if(!phoneContacts.contains(contact)){
                    phoneContacts.add(contact);
                }
            }
        }
        return phoneContacts;
    }

    public List<MoosMemberInfo> searchMembersByMobile(String key, int limit){
        // An empty key gives null rather than an empty list.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        // Profile ids of people and users whose mobile matches are gathered as strings without
        // repeats, so a profile found in both lists, say 7, is passed once.
        List<String> profileIds = new ArrayList<>();
        List<PersonInfo> persons = mobilePersonInfoDao.searchByMobile(key);
        if(persons != null && persons.size() > 0) {
            for (PersonInfo personInfo : persons) {
                String profileId = "" + personInfo.getProfileId();
                if(!profileIds.contains(profileId)) profileIds.add(profileId);
            }
        }
        List<UserInfo> userInfos = userInfoDao.searchByMobile(key);
        if(userInfos != null && userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
                String profileId = "" + userInfo.getProfileId();
                if(!profileIds.contains(profileId)) profileIds.add(profileId);
            }
        }
        // The key, the gathered ids and the limit are passed on to searchMember.
        return moosMembInfoDao.searchMember(key, profileIds, limit);
    }

    public List<MoosMemberInfo> searchMembersByMobilePage(String key, int pageSize, int pageNo){
        // Same id gathering as searchMembersByMobile, but the member search is paged by pageSize
        // and pageNo instead of a plain limit.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        List<String> profileIds = new ArrayList<>();
        List<PersonInfo> persons = mobilePersonInfoDao.searchByMobile(key);
        if(persons != null && persons.size() > 0) {
            for (PersonInfo personInfo : persons) {
                String profileId = "" + personInfo.getProfileId();
                if(!profileIds.contains(profileId)) profileIds.add(profileId);
            }
        }
        List<UserInfo> userInfos = userInfoDao.searchByMobile(key);
        if(userInfos != null && userInfos.size() > 0) {
            for (UserInfo userInfo : userInfos) {
                String profileId = "" + userInfo.getProfileId();
                if(!profileIds.contains(profileId)) profileIds.add(profileId);
            }
        }
        return moosMembInfoDao.searchMember(key, profileIds, pageSize, pageNo);
    }

    /**
     * Receives a chat page whose member map was filled by fillChatMembers.
     */
    public interface MsgCallback {
        void onMsgsLoaded(MsgEntity msgEntity);
    }

    /**
     * Receives notices whose member map was filled by fillNoticeMembers.
     */
    public interface NoticeCallback {
        void onNoticesLoaded(NoticeEntity noticeEntity);
    }

    /**
     * Receives a SystemMsgEntity whose list has been created if it was null.
     */
    public interface SystemMsgCallback {
        void onSystemMsgLoaded(SystemMsgEntity systemMsgEntity);
    }

    /**
     * Receives the notice search result, an empty entity when nothing matched.
     */
    public interface SearchNoticeCallback {
        void onNoticesSearched(NoticeEntity noticeEntity);
    }


    /**
     * Six result slots; each caller fills only the categories it searched and passes null for the
     * rest.
     */
    public interface SearchResultCallback {
        void onSearchResult(List<PersonInfo> personInfos,
                            List<GroupInfo> groupInfos,
                            List<SearchChatBean> chatMsgBeans,
                            List<SearchNoticeBean> noticeBeans,
                            List<PersonInfo> moosInfos,
                            List<PhoneContact> phoneContacts);
    }
}

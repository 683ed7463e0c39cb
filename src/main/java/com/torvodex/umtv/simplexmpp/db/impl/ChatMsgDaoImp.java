/*
 * Wraps the greenDAO ChatMsgDao for the current account's chat-message table behind one shared
 * instance, which getInstance creates on first use and init drops. Inserts, updates and deletes
 * match rows by primary key, conversation id, packet id, sequence or message type. The list views
 * run raw SQL fragments that group rows by conversation, then turn each row into a ChatEntity,
 * RecentContactBean or SearchChatBean by joining person, user, group, service, school and
 * chat-info records from the other DAO singletons. The paging methods share one Pager sized
 * ITEM_PER_PAGER: the count methods call setItems on it and the page queries call setPage, so the
 * pager holds whatever the last such call left.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torvodex.umtv.simplexmpp.Constants;
import com.torvodex.umtv.simplexmpp.R;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.XmppModuleManager;
import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ServiceConfig;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.gen.account.ChatMsgDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.RecentContactBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.InteractMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.PromptMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.ReplyFeedBackMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.SmsMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VedioMeetMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.WorkLineMsg;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.utils.PersonUserFriendInfoUtil;
import com.torvodex.umtv.simplexmpp.utils.UserConfig;
import com.torvodex.umtv.simplexmpp.utils.Utils;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.greendao.query.QueryBuilder;
import org.jivesoftware.smack.packet.Message;

public class ChatMsgDaoImp {

	/**
	 * Page size used three ways: to build the shared Pager, in the rounding-up page-count
	 * formulas, and as the sequence window width in getLastChatMsgs.
	 */
	public static final int ITEM_PER_PAGER = 15;/* 一页显示的聊天数量 */
	/**
	 * Bound to the account DAO session opened in the constructor and kept until init() discards
	 * the whole singleton.
	 */
	private ChatMsgDao chatMsgDao;

	/**
	 * Lazily created by getInstance and reset to null by init; every caller shares this one
	 * instance and its pager.
	 */
	private static ChatMsgDaoImp instance;

	/**
	 * Shared paging cursor: getChatMsgByPage, getLocalChatMsgByPage, getAllLocalChatMsgByPage and
	 * getPageById move its page, and the page-count methods set its item total, so getPager
	 * reflects the last of these calls.
	 */
	private Pager pager;

	private Logger logger = Logger.getLogger(ChatMsgDaoImp.class);

	/**
	 * @return the pager
	 */
	public Pager getPager() {
		return pager;
	}

	private ChatMsgDaoImp(Context context) throws UnloginException,
			AccountException {
		// If opening the account session throws, the exception leaves the constructor, getInstance
		// never assigns the field, and the next getInstance call tries again.
		this.chatMsgDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getChatMsgDao();
		pager = new Pager(ITEM_PER_PAGER);
	}

	/**
	 * Synchronized so two threads calling at once cannot both see null and build two DAO wrappers;
	 * the declared exceptions come straight from the constructor.
	 */
	public static synchronized ChatMsgDaoImp getInstance(Context context)
			throws UnloginException, AccountException {
		if (instance == null) {
			instance = new ChatMsgDaoImp(context);
		}
		return instance;
	}

	/**
	 * Clears the singleton without locking; the next getInstance then opens a fresh account
	 * session and a fresh pager.
	 */
	public static void init() {
		instance = null;
	}

	/**
	 * 根据会话ID, 获取所有聊天记录,如果会话ID为空或没有记录,则返回null
	 */
	public List<ChatMsg> getChatMsgsById(String conversationId) {
		// Returns null, never an empty list, for a blank id or a conversation with no rows, so
		// callers must check for null.
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		List<ChatMsg> msgs = chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId
						.eq(conversationId)).build().list();
		if (null == msgs || msgs.size() == 0) {
			return null;
		}
		return msgs;
	}

	public long addChatMsg(ChatMsg chat) {
		// -1 marks a null argument; otherwise the result is the row id that greenDAO's insert
		// returns.
		if (chat == null) {
			return -1;
		}
		return this.chatMsgDao.insert(chat);
	}

	public void addChatMsgs(List<ChatMsg> msgs) {
		if (null == msgs || msgs.size() == 0) {
			return;
		}
		// insertInTx writes the whole list in one transaction, so a failure part way leaves none
		// of the rows inserted.
		chatMsgDao.insertInTx(msgs);
	}

	public void deleteChatMsg(ChatMsg chat) {
		if (chat == null) {
			return;
		}
		chatMsgDao.delete(chat);
	}

	public void deleteChatMsgByMsgId(long primaryKey) {
		// Deletes by primary key, unlike getMsgByMsgId, which matches the Sequence column.
		this.chatMsgDao.deleteByKey(primaryKey);
	}

	// delete all chat msg by chatId(delete all the same conversiond msg)
	public void deleteChatMsgById(String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return;
		}
		// A bulk SQL delete of every row in the conversation; "WithoutDetaching" means entities
		// already loaded stay in greenDAO's identity scope and can still be handed back from that
		// cache.
		this.chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId
						.eq(conversationId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	/**
	 * 删除所有会议消息
	 */
	public void deleteAllMeetingChatMsg() {
		// "meeting" is the same msgType value that covert2ChatEntity handles as a meeting
		// conversation.
		this.chatMsgDao.queryBuilder().where(ChatMsgDao.Properties.MsgType.eq("meeting")).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	// delete all chat msg with the given packetId
	public void deleteChatMsgByPacketId(String packetId) {
		if (TextUtils.isEmpty(packetId)) {
			return;
		}
		// Removes every row with this packet id, not only the first one found.
		this.chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.PacketId
						.eq(packetId)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteAll() {
		// Empties the table for the whole account, across all conversations.
		this.chatMsgDao.deleteAll();
	}

	public void updateChatMsg(ChatMsg chat) {
		if (chat == null) {
			return;
		}
		// greenDAO updates by primary key, so the entity must already carry its id.
		chatMsgDao.update(chat);
	}

	public void updateChatMsgDownloadStatus(ChatMsg chat) {
		if (chat == null) {
			return;
		}
		// The stored row must match both packet id and message type; a null packet id is replaced
		// by "" so the eq condition always has a value. If several rows match, only the first is
		// updated.
		List<ChatMsg> msgList = chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.PacketId.eq(chat.getPacketId() == null ? "" : chat.getPacketId()), 
						ChatMsgDao.Properties.Type.eq(chat.getType())).build().list();
		if(null==msgList||msgList.size()==0){
			return;
		}
		ChatMsg chatMsg=msgList.get(0);
		// Download status, progress and send/receive state are copied from the incoming message
		// onto the stored row; other stored fields are kept.
		chatMsg.setDownloadStatus(chat.getDownloadStatus());
		chatMsg.setProgress(chat.getProgress());
		chatMsg.setSndRcvState(chat.getSndRcvState());
		if (chat.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
			chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
		}
		chatMsgDao.update(chatMsg);
	}
	
	public void updateChatMsgDownloadFileName(ChatMsg chat) {
		if (chat == null) {
			return;
		}
		List<ChatMsg> msgList = chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.PacketId.eq(chat.getPacketId() == null ? "" : chat.getPacketId()), 
						ChatMsgDao.Properties.Type.eq(chat.getType())).build().list();
		if(null==msgList||msgList.size()==0){
			return;
		}
		// Same lookup as above, but this one copies the parsed message object and raw content, and
		// only raises the send/receive state to success; any other incoming state leaves the
		// stored one as it was.
		ChatMsg chatMsg=msgList.get(0);
		chatMsg.setDownloadStatus(chat.getDownloadStatus());
		chatMsg.setProgress(chat.getProgress());
		chatMsg.setMsgObject(chat.getMsgObject());
		chatMsg.setContent(chat.getContent());
		if (chat.getSndRcvState() == ChatMsg.SND_RCV_SUCCESS) {
			chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
		}
		chatMsgDao.update(chatMsg);
	}

	public void inseartOrUpdateChatMsg(ChatMsg chatMsg) {
		// Upsert keyed on packet id. A blank packet id makes the lookup return null, so such
		// messages are always inserted as new rows.
		ChatMsg oldChatMsg = this.getChatMsgByPacketId(chatMsg.getPacketId());
		if (oldChatMsg == null) {
			this.addChatMsg(chatMsg);
		} else {
			// Copying the stored primary key makes updateChatMsg rewrite the existing row instead
			// of failing on an entity without an id.
			chatMsg.setId(oldChatMsg.getId());
			this.updateChatMsg(chatMsg);
		}
	}

	public void updateChatMsgs(List<ChatMsg> msgs) {
		if (null == msgs || msgs.size() == 0) {
			return;
		}
		// All updates run in one transaction.
		chatMsgDao.updateInTx(msgs);
	}

	public ChatMsg getMsgByMsgId(long msgId) {
		// A msgId of 0 is treated as absent. The lookup uses the Sequence column with no
		// conversation filter, so the first row with that sequence from any conversation is
		// returned.
		if (msgId == 0) {
			return null;
		}
		List<ChatMsg> msgs = this.chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.Sequence.eq(msgId)).build()
				.list();
		if (null == msgs || msgs.size() == 0) {
			return null;
		}
		return msgs.get(0);
	}

	/**
	 * 获取聊天消息总条数
	 * 
	 * @throws AccountException
	 * @throws UnloginException
	 */
	public long getChatMsgCount(Context context) throws UnloginException,
			AccountException {
		// Counts every row in the table, across all conversations.
		QueryBuilder<ChatMsg> qb = chatMsgDao.queryBuilder();
		return qb.count();
	}

	/**
	 * 获取最近会话列表
	 * 
	 * @param context
	 * @return
	 * @throws UnloginException
	 * @throws AccountException
	 */
	public List<ChatEntity> getSortMsg(Context context)
			throws UnloginException, AccountException {
		List<ChatEntity> chatEntityList = null;
		// Keeps rows whose date equals some conversation's maximum date, groups them again by
		// conversation and orders the groups newest first. greenDAO's queryRaw appends this
		// fragment to its own SELECT of all ChatMsg columns.
		String sqlStr = "WHERE "
				+ ChatMsgDao.Properties.Date.columnName
				+ " IN ( SELECT MAX(" + ChatMsgDao.Properties.Date.columnName
				+ ") FROM " + chatMsgDao.getTablename() + " GROUP BY "
				+ ChatMsgDao.Properties.ConversationId.columnName + ") GROUP BY "
				+ ChatMsgDao.Properties.ConversationId.columnName + " ORDER BY DATE DESC";
		// Finds the remind candidate per conversation: the earliest row with Type = 1, an unread
		// count, the IsHasAt flag set, and content containing either the current user's JID or the
		// literal "all@y".
		String sqlRemind = "WHERE DATE IN ( SELECT MIN (DATE) FROM CHAT_MSG WHERE ("
				+ ChatMsgDao.Properties.Type.columnName
				+ " = 1 AND "
				+ ChatMsgDao.Properties.UnReadCount.columnName
				+ " > 0 AND "
				+ ChatMsgDao.Properties.IsHasAt.columnName 
				+ " = 1 AND (" 
				+ ChatMsgDao.Properties.Content.columnName
				+ " LIKE '%" 
				+ XmppManager.getInstance().getUserJid()
				+ "%' OR " 
				+ ChatMsgDao.Properties.Content.columnName
				+ " LIKE '%all@y%')) GROUP BY CONVERSATION_ID) GROUP BY " 
				+ ChatMsgDao.Properties.ConversationId.columnName
				+ " ORDER BY DATE DESC";
		String sqlSchat = "WHERE DATE IN ( SELECT MAX (DATE) FROM CHAT_MSG WHERE ("
			+ ChatMsgDao.Properties.FromUser.columnName
			+ " LIKE '%service.y%' OR "
			+ ChatMsgDao.Properties.ToUser.columnName
			+ " LIKE '%service.y%'))";
		// The two raw queries run one after the other; the remind rows are matched to conversation
		// rows in the loop below.
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlStr);
		List<ChatMsg> listRemind = this.chatMsgDao.queryRaw(sqlRemind); 
		logger.info("数据库查询完毕---------》");
		// Returns null, not an empty list, when the table has no rows.
		if (!listResultAll.isEmpty()) {
			chatEntityList = new ArrayList<ChatEntity>();
			for (ChatMsg result : listResultAll) {
				ChatMsg remindMsg = null;
				if(null!=listRemind){
					for (int i = 0; i < listRemind.size(); i++) {
						// Prefixing with "" turns a null conversation id into the text "null", so
						// equals never runs on null; each conversation scans the whole remind
						// list.
						String src=""+result.getConversationId();
						if (src.equals(listRemind.get(i).getConversationId())) {
							remindMsg = listRemind.get(i);
							break;
						}
					}
				}
				// covert2ChatEntity returns null for a blank id and for conversations that
				// ChatInfo marks as not displayed; both cases are dropped here.
				ChatEntity chatEntity = covert2ChatEntity(context, result, remindMsg);
				if (null != chatEntity && !Utils.isNull(chatEntity.getConversationId())) {
					// Service conversations and all others end up in the list the same way.
					if(TextUtils.equals(chatEntity.getConversationType(), "service")){
						chatEntity.getUnReadCount();
						chatEntityList.add(chatEntity);
					}else{
						chatEntityList.add(chatEntity);
					}
				} 
			}
		}
		logger.info("拼装会话数据结束---------》");
		return chatEntityList;
	}

	
	/**
	 * 获取最近客服消息列表
	 * 
	 * @param context
	 * @return
	 * @throws UnloginException
	 * @throws AccountException
	 */
	public List<ChatEntity> getServiceMsg(Context context)
			throws UnloginException, AccountException {
		List<ChatEntity> chatEntityList = null;
		// Unlike getSortMsg's remind query, this one matches only content containing the current
		// user's JID, not "all@y".
		String sqlRemind = "WHERE DATE IN ( SELECT MIN (DATE) FROM CHAT_MSG WHERE ("
			+ ChatMsgDao.Properties.Type.columnName
			+ " = 1 AND "
			+ ChatMsgDao.Properties.UnReadCount.columnName
			+ " > 0 AND "
			+ ChatMsgDao.Properties.IsHasAt.columnName 
			+ " = 1 AND "
			+ ChatMsgDao.Properties.Content.columnName 
			+ " LIKE '%" 
			+ XmppManager.getInstance().getUserJid()
			+ "%') GROUP BY CONVERSATION_ID) GROUP BY " 
			+ ChatMsgDao.Properties.ConversationId.columnName
			+ " ORDER BY DATE DESC";
		// Selects, per conversation, the row whose date equals the newest date among messages
		// whose sender or recipient contains "service.y", grouped and ordered newest first.
		String sqlSchat = "WHERE DATE IN ( SELECT MAX (DATE) FROM CHAT_MSG WHERE ("
				+ ChatMsgDao.Properties.FromUser.columnName
				+ " LIKE '%service.y%' OR "
				+ ChatMsgDao.Properties.ToUser.columnName
				+ " LIKE '%service.y%'"
						+")GROUP BY CONVERSATION_ID)"
			+" GROUP BY  " 
			+ ChatMsgDao.Properties.ConversationId.columnName
			+ " ORDER BY DATE DESC";
		logger.info(sqlSchat);
		logger.info(sqlRemind);
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlSchat);
		List<ChatMsg> listRemind = this.chatMsgDao.queryRaw(sqlRemind);
		logger.info("拉取会话信息"+Utils.getDate(new Date()));
		// Null when no conversation matches.
		if (!listResultAll.isEmpty()) {
			chatEntityList = new ArrayList<ChatEntity>();
			for (ChatMsg result : listResultAll) {
				ChatMsg remindMsg = null;
				if(null!=listRemind){
					for (int i = 0; i < listRemind.size(); i++) {
						// Here the conversation id is compared directly, so the result rows are
						// expected to have one.
						if (result.getConversationId().equals(listRemind.get(i).getConversationId())) {
							remindMsg = listRemind.get(i);
							break;
						}
					}
				}
				ChatEntity chatEntity = covert2ChatEntity(context, result, remindMsg);
				if(null != chatEntity && !Utils.isNull(chatEntity.getConversationId())){
					chatEntityList.add(chatEntity);
				}
			}
		}
		return chatEntityList;
	}
	
	
	/**
	 * 获取最近会话列表
	 *
	 * @param context
	 * @return
	 * @throws UnloginException
	 * @throws AccountException
	 */
	public List<RecentContactBean> getRecentlyContact(Context context)
			throws UnloginException, AccountException {
		// One row per conversation among rows with content, with the groups ordered by date,
		// newest first; SQLite chooses which row stands for each group.
		String sqlStr = "WHERE " + ChatMsgDao.Properties.Content.columnName + " IS NOT NULL" +
				" GROUP BY " + ChatMsgDao.Properties.ConversationId.columnName + 
				" ORDER BY " + ChatMsgDao.Properties.Date.columnName + " DESC";
		List<RecentContactBean> beanList = null;
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlStr);
		// Null when there are no rows; rows with a blank conversation id give a null bean and are
		// skipped.
		if (!listResultAll.isEmpty()) {
			beanList = new ArrayList<RecentContactBean>();
			for (ChatMsg result : listResultAll) {
				RecentContactBean bean = covert2RecentContact(context, result);
				if (bean != null) {
					beanList.add(bean);
				}
			}
		}
		return beanList;
	}

	/**
	 * 获取15条最近单聊会话列表
	 * @param context
	 * @return
	 * @throws UnloginException
	 * @throws AccountException
	 */
	public List<RecentContactBean> getRecentlyContact2(Context context)
			throws UnloginException, AccountException {
		// Only chat-type conversations, and LIMIT 15 is applied in SQL before conversion, so the
		// list can end up shorter than 15 after the filters below.
		String sqlStr = "WHERE " + ChatMsgDao.Properties.MsgType.columnName + " = '" + Message.Type.chat.toString() + "'" +
						" AND " + ChatMsgDao.Properties.Content.columnName + " IS NOT NULL" +
				" GROUP BY " + ChatMsgDao.Properties.ConversationId.columnName + 
				" ORDER BY " + ChatMsgDao.Properties.Date.columnName + " DESC LIMIT 15";
		List<RecentContactBean> beanList = null;
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlStr);
		if (!listResultAll.isEmpty()) {
			beanList = new ArrayList<RecentContactBean>();
			for (ChatMsg result : listResultAll) {
				RecentContactBean bean = covert2RecentContact(context, result);
				// covert2RecentContact sets type 0 for chat and headline rows and 1 for groupchat
				// rows.
				if (bean != null && bean.getType() == 0) { //只显示单聊
					beanList.add(bean);
				}
			}
		}
		return beanList;
	}

	/**
	 * 实时搜索最近会话列表
	 * @param context
	 * @param keyword
	 * @param limit
	 * @return
	 */
	public List<RecentContactBean> searchRecentContact(Context context, String keyword, int limit){
		// Same grouping as getRecentlyContact2 but without a SQL limit; the limit argument is
		// applied while matching in Java.
		String sqlStr = "WHERE " + ChatMsgDao.Properties.MsgType.columnName + " = '" + Message.Type.chat.toString() + "'" +
				" AND " + ChatMsgDao.Properties.Content.columnName + " IS NOT NULL" + 
				" GROUP BY " + ChatMsgDao.Properties.ConversationId.columnName + 
				" ORDER BY " + ChatMsgDao.Properties.Date.columnName + " DESC";
		List<RecentContactBean> beanList = null;
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlStr);
		if (!listResultAll.isEmpty()) {
			beanList = new ArrayList<RecentContactBean>();
			for (ChatMsg result : listResultAll) {
				RecentContactBean resultBean = null;
				// A lookup failure is printed and that conversation is skipped rather than
				// aborting the search.
				try {
					resultBean = covert2RecentContact(context, result);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
				if (resultBean != null && resultBean.getType() == 0 && resultBean.getPersonInfo() != null) { //只显示单聊
					PersonInfo person = resultBean.getPersonInfo();
					// Two spellings of the name are computed with Utils.converterToSpell (modes
					// "1" and "0") and written onto the loaded PersonInfo as its sort keys.
					String spellName1 = Utils.converterToSpell(person.getName(), "1");
					String spellName2 = Utils.converterToSpell(person.getName(), "0");
					person.setNameSortKey1(spellName1);
					person.setNameSortKey2(spellName2);
					//中文匹配
					if (person.getName().contains(keyword) || 
							(person.getMobile() != null && 
							person.getMobile().contains(keyword))
							|| spellName1.contains(keyword)
							|| (spellName2.contains(keyword) && spellName1.contains(keyword.substring(0, 1)))) {
						beanList.add(resultBean);
						// A limit of 0 or less means no cap; otherwise the scan stops as soon as
						// the list holds exactly limit entries.
						if (limit > 0 && beanList.size() == limit) {
							break;
						}
					}
				}
			}
		}
		return beanList;
	}
	/**
	 * 获取发送中的聊天记录
	 * 
	 * @return
	 * @throws UnloginException
	 * @throws AccountException
	 */
	public List<ChatMsg> getSendIngMsg() throws UnloginException,
			AccountException {
		// All three conditions must hold: shown as in progress, sent by this user, and not yet in
		// the success state.
		List<ChatMsg> msgs = this.chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.ShowSndRcvState.eq(ChatMsg.SHOW_SND_RCV_ING),
						 ChatMsgDao.Properties.SrcType
								.eq(ChatMsg.SRC_TYPE_SELF), ChatMsgDao.Properties.SndRcvState
								.notEq(ChatMsg.SND_RCV_SUCCESS)).build().list();
		return msgs;
	}

	/**
	 * 获取单个特殊消息
	 * 
	 * @param context
	 * @return
	 * @throws AccountException
	 * @throws UnloginException
	 */
	public ChatEntity getSpecialMsgById(Context context, String id)
			throws UnloginException, AccountException {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		// Newest first, so index 0 is the conversation's latest message.
		List<ChatMsg> list = chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId.eq(id))
				.orderDesc(ChatMsgDao.Properties.Date).build().list();
		if (list != null && list.size() != 0) {
			ChatMsg chatMsg = list.get(0);
			ChatMsg chatRemind = null;
			// Only a text/picture/@ message can become the remind; any other latest message passes
			// null as the remind.
			if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
				Object content = Utils.getChatMsgContent(chatMsg);
				TextPicAtMsg textPicAtMsg = null;
				if(content instanceof TextPicAtMsg){
					textPicAtMsg = (TextPicAtMsg) content;
				}
				ArrayList<String> jidread = new ArrayList<String>();
				if (textPicAtMsg != null) {
					for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
						// type 2: @ section
						if (section.getType() == 2) {
							if(null!=section.getContent()){
								jidread.add(section.getContent());
							}
						}
					}
				}
				boolean isAt = false;
				// The message counts as mentioning this user when an @ section equals the current
				// user's JID or the literal "all@y".
				if (null != jidread && jidread.size() > 0) {
					for (int i = 0; i < jidread.size(); i++) {
						if (TextUtils.equals(jidread.get(i), XmppManager.getInstance().getUserJid())){
							isAt = true;
							break;
						}
						else if(TextUtils.equals(jidread.get(i), "all@y")){
							isAt = true;
							break;
						}

					}
				}
				if (isAt) {
					chatRemind = chatMsg;
				}

			}
			// A null remind makes covert2ChatEntity skip its remind step.
			ChatEntity entity = covert2ChatEntity(context, chatMsg, chatRemind);
			return entity;
		}
		return null;
	}
	
	/**
	 * Builds a contact-list bean from one message row, filling person or group details according
	 * to the row's XMPP message type.
	 */
	private RecentContactBean covert2RecentContact(Context context, ChatMsg chatMsg) throws UnloginException, AccountException{
		String conversationId = chatMsg.getConversationId();
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		RecentContactBean bean = new RecentContactBean();
		// The lookup key is the text after the first "/": "d/k" gives "k"; an id without "/" gives
		// indexOf -1, so the whole id becomes the key.
		int idx = conversationId.indexOf("/");
		String key = conversationId.substring(idx + 1, conversationId.length());
		if(TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())){
			UserInfoDaoImp userDb = UserInfoDaoImp.getInstance(context);
			PersonInfoDaoImp personDb = PersonInfoDaoImp.getInstance(context);
			PersonInfo pf = null;
			UserInfo ui = null;
			bean.setType(0);
			// Person records are checked first, then user records as a fallback.
			pf = personDb.getPersonInfoByJid(key);
			if (pf != null) {
				bean.setPersonInfo(pf);
			} else {
				ui = userDb.getUserInfoByJid(key);
				if(ui != null){
					// A stand-alone PersonInfo is built from the UserInfo fields so callers always
					// read person data the same way.
					pf = new PersonInfo();
					pf.setName(ui.getName());
					pf.setType(ui.getType());
					pf.setJid(ui.getJid());
					pf.setSex(ui.getSex());
					pf.setHeadIconUrl(ui.getAvatar());
					bean.setPersonInfo(pf);
				}else{
					// The result of this call is not kept, so the bean goes back with type 0 and
					// no person info.
					PersonUserFriendInfoUtil.getPersonUserInfoByJid(context, key, null);
				}
			}
		}else if(TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())){
			// Group chats use type 1 and attach the group record when it exists.
			GroupInfo group = null;
			GroupInfoDaoImp groupDb = GroupInfoDaoImp.getInstance(context);
			bean.setType(1);
			group = groupDb.getGroupInfoByJid(key);
			if(group != null){
				bean.setGroupInfo(group);
			}
		}else if(TextUtils.equals(Message.Type.headline.toString(), chatMsg.getMsgType())){
			PersonInfoDaoImp personDb = PersonInfoDaoImp.getInstance(context);
			PersonInfo pf = null;
			bean.setType(0);
			pf = personDb.getPersonInfoByJid(key);
			if (pf != null) {
				bean.setPersonInfo(pf);
			} 
		}
		// Rows of any other message type yield a bean carrying only its default type and no
		// details.
		return bean;
	}

	/**
	 * Builds the conversation-list entry for one message: a preview text chosen by message content
	 * type, then name, icon and kind chosen by XMPP message type, then unread counts and
	 * visibility from ChatInfo, the optional @-mention remind, and the saved draft.
	 */
	public ChatEntity covert2ChatEntity(Context context, ChatMsg chatMsg,
			ChatMsg chatRemind) throws UnloginException, AccountException {
		String conversationId = chatMsg.getConversationId();
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		ChatEntity chatEntity = new ChatEntity();
		// domain and key both split at the first "/": "d/k" gives domain "d" and key "k".
		int idxa = conversationId.indexOf("/");
		String domain = conversationId.substring(0, idxa);
		int idx = conversationId.indexOf("/");
		String key = conversationId.substring(idx + 1, conversationId.length());
		
		chatEntity.setConversationId(conversationId);
		if (null != chatMsg.getDate()) {
			// Constants.threadLocal.get() returns this thread's own formatter instance.
			chatEntity.setLastTime(Constants.threadLocal.get().format(chatMsg.getDate()));
		}
		int chatMSgType = chatMsg.getType();
		chatEntity.setMsgType(chatMSgType);
		// The preview stays "" for message types that no branch below handles.
		String sub = "";
		if (chatMSgType == ChatMsg.MSG_TYPE_SMS) {
			Object content = Utils.getChatMsgContent(chatMsg);
			SmsMsg smsMsg = null;
			if(content instanceof SmsMsg){
				smsMsg = (SmsMsg) content;
			}
			if (null != smsMsg) {
				sub = Utils.DeleteCDATA(smsMsg.getContent());
			}
		} else if (chatMSgType == ChatMsg.MSG_TYPE_VOICE) {// 语音
			sub = "[语音]";
		} else if (chatMSgType == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
			Object content = Utils.getChatMsgContent(chatMsg);
			TextPicAtMsg textPicAtMsg = null;
			if(content instanceof TextPicAtMsg){
				textPicAtMsg = (TextPicAtMsg) content;
			}
			
			// Text sections are joined in order, and @ sections add "@" plus the resolved display
			// name.
			StringBuffer sb = new StringBuffer();
			boolean isPic = false;
			if (textPicAtMsg != null) {
				// section types: 0 text, 1 picture, 2 @
				for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
					if (section.getType() == 1) {
						isPic = true;
					} else if (section.getType() == 0) {
						String text = Utils.DeleteCDATA(section.getContent());
						sb.append(text);
					} else if (section.getType() == 2) {
						String conentSec = section.getContent();
						if(!Utils.isNull(conentSec)){
							String conentSecTemp = "";
							//at全体成员
							if(TextUtils.equals("all@y", conentSec)){
								conentSecTemp = Utils.getNameByProfileId(conentSec, context);
								sb.append("@" + conentSecTemp);
							}else{
								// For other @ targets, only the part before the first "@" is
								// passed to Utils.getNameByProfileId.
								String[] conentSecS = conentSec.split("@");
								if(null!=conentSecS&&conentSecS.length>0){
									conentSecTemp = Utils.getNameByProfileId(conentSecS[0], context);
									sb.append("@" + conentSecTemp);
								}
							}
						}
					}
				}
			}
			// A single picture section replaces the whole preview with the picture label,
			// discarding any collected text.
			if (isPic) {
				sub = "[图片]";
			} else {
				sub = sb.toString();
			}
		} else if (chatMSgType == ChatMsg.MSG_TYPE_FILE) {
			sub = "[文件]";
		} else if (chatMSgType == ChatMsg.MSG_TYPE_HELPER
				|| chatMSgType == ChatMsg.MSG_TYPE_FEEDBACK
				|| chatMSgType == ChatMsg.MSG_TYPE_REPLY_FEEDBACK) {
			// The preview depends on which parsed object the content yields: an InteractMsg's text
			// comes from the iq child that matches its sender, feedback uses its content, and a
			// reply uses its response.
			Object content = Utils.getChatMsgContent(chatMsg);
				if(content != null){
					if(content instanceof InteractMsg){
						InteractMsg interactMsg = (InteractMsg) content;
						InteractMsg.Iq iq = interactMsg.getIq();
						if(iq != null){
							if(TextUtils.equals(iq.getFrom(), ServiceDomain.getServiceGroup())){
								sub = iq.getNotify().getItem().getInfo();
							}else if(TextUtils.equals(iq.getFrom(), ServiceDomain.getServiceContact())){
								sub = iq.getContact().getItem().getInfo();
							}else if (TextUtils.equals(iq.getFrom(), ServiceDomain.getServiceGroupName())){
								sub = iq.getConference().getItem().getInfo();
							}else if(TextUtils.equals(iq.getFrom(), "schnotice.y") || TextUtils.equals(iq.getTo(), "schnotice.y")){
								sub = iq.getSchnotice().getItem().getInfo();
							}
						}
					}else if(content instanceof FeedBackMsg){
						sub = ((FeedBackMsg) content).getContent();
					}else if(content instanceof ReplyFeedBackMsg){
						sub = ((ReplyFeedBackMsg) content).getResponse();
					}
				}
		} else if (chatMSgType == ChatMsg.MSG_TYPE_PROMPT) {
			Object content = Utils.getChatMsgContent(chatMsg);
			if(content != null && content instanceof PromptMsg){
				PromptMsg promptMsg = (PromptMsg)content;
				sub = promptMsg.getContent();
			}
		} else if(chatMSgType == ChatMsg.MSG_TYPE_RICH_TEXT){
			Object richTextMsg = Utils.getChatMsgContent(chatMsg);
			if(richTextMsg != null && richTextMsg instanceof RichTextMsg){
				String title = Utils.DeleteCDATA(((RichTextMsg) richTextMsg).getTitle());
				// The link label is always shown, with the title appended only when it is
				// non-empty after CDATA removal.
				sub = "[链接]";
				if(!Utils.isNull(title)){
					sub = "[链接]" + title;
				}
			}
		}else if(chatMSgType == ChatMsg.MSG_TYPE_WORLINE){
			Object worklineMsg = Utils.getChatMsgContent(chatMsg);
			if(worklineMsg != null && worklineMsg instanceof WorkLineMsg){
				String detail = Utils.DeleteCDATA(((WorkLineMsg) worklineMsg).getDetail());
				sub = detail; 
			}
		}else if(chatMSgType == ChatMsg.MSG_TYPE_VEDIO_MEET) {
			Object vedioMeetMsg = Utils.getChatMsgContent(chatMsg);
			if(vedioMeetMsg != null && vedioMeetMsg instanceof VedioMeetMsg) {
				String hostName = Utils.DeleteCDATA(((VedioMeetMsg) vedioMeetMsg).getHostName());
				// Names longer than 8 characters are cut to 7 plus "...": a 10-character name
				// shows 7 characters and the ellipsis, while an 8-character name is kept whole.
				if(hostName != null && hostName.length() > 8) {
					hostName = hostName.substring(0, 7) + "...";
				}
				sub = "发起人 "+ hostName;
				logger.info("meetinglog  发起人 == "+sub+"chatMsg =="+ chatMsg.getContent());
			}
		}
		chatEntity.setLastMsg(sub);
		// One-to-one chats take the key as JID and look up the person by the part before "@": key
		// "k@h" looks up "k".
		if (TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())) {
			chatEntity.setJid(key);
			chatEntity.setConversationType(Message.Type.chat.toString());
			String user = key;
			if(key.contains("@")){
				int end = key.indexOf("@");
				user = key.substring(0, end);
			}
			PersonInfo pf = PersonUserFriendInfoUtil.getPersonUserInfo(context,
					user, null);
			if (pf != null) {
				chatEntity.setSex(pf.getSex());
				chatEntity.setName(pf.getName());
				chatEntity.setIconUrl(pf.getHeadIconUrl());
				chatEntity.setPhone(pf.getMobile());
				chatEntity.setType(pf.getType());
			} else {
				// Sex -1 marks a contact with no person record.
				chatEntity.setSex(-1);
			}
		} else if (TextUtils.equals(Message.Type.groupchat.toString(),
				chatMsg.getMsgType())) {
			chatEntity.setJid(key);
			chatEntity.setConversationType(Message.Type.groupchat.toString());
			GroupInfo groupInfo = GroupInfoDaoImp.getInstance(context)
					.getGroupInfoByJid(key);
			if (groupInfo != null) {
				chatEntity.setMembCount(groupInfo.getMemberCount());
				chatEntity.setGroupType(groupInfo.getType());
				chatEntity.setIconUrl(groupInfo.getIconUrl());
				// Group entries are filled only when the group record exists; the name is set only
				// when the last sender's JID has a non-empty part before "@".
				String fromGroupMembJid = chatMsg.getFromUser();
				chatEntity.setFromGroupMembJid(fromGroupMembJid);
				int end = -1;
				if(!Utils.isNull(fromGroupMembJid)){
					end = fromGroupMembJid.indexOf("@");
				}
				if (end > 0) {
					// Prompt rows skip the sender-name lookup, so no last-sender name is shown for
					// them.
					if (chatMsg.getType() != ChatMsg.MSG_TYPE_PROMPT) {
						PersonInfo pf = PersonUserFriendInfoUtil
								.getPersonUserInfo(context,
										fromGroupMembJid.substring(0, end),
										null);
						if (pf != null) {
							chatEntity.setLastMsgName(pf.getName());
						}
					}
					if (TextUtils.equals(groupInfo.getType(),
							"DepartmentGroup")) {// 组织架构
						chatEntity.setIconUrl(groupInfo.getIconUrl());
					}
					chatEntity.setName(groupInfo.getName());
				}
			}
		} else if (TextUtils.equals(Message.Type.headline.toString(),
				chatMsg.getMsgType())) {
			// Headline messages split three ways: "service.y" in sender or recipient gives a
			// service entry, "schnotice.y" gives a school-notice entry, and anything else gives a
			// plain person entry.
			if(chatMsg.getFromUser().contains("service.y") || chatMsg.getToUser().contains("service.y")){
				//服务号
				chatEntity.setConversationType("service");
				chatEntity.setJid(key);	
				ServiceConfig scg = ServiceConfigDaoImp.getInstance(context).getServiceConfigById(key);
				if(scg != null){
					chatEntity.setName(scg.getServiceName());
					chatEntity.setIconUrl(scg.getIconUrl());
				}
			}else if(chatMsg.getFromUser().contains("schnotice.y") || chatMsg.getToUser().contains("schnotice.y")){
				//慕校通知
				chatEntity.setConversationType("moos");
				String key2 = "'";
				// The school is looked up by the part of the key before "@".
				if(key.contains("@")){
					key2 = key.split("@")[0];
				}
				chatEntity.setJid(key);
				MoosSchoolInfo moosSchoolInfo = MoosSchoolInfoDaoImp.getInstance(context).getSchoolById(key2);
				if(moosSchoolInfo != null){
					chatEntity.setName(moosSchoolInfo.getName() + "通知");
					chatEntity.setIconUrl(moosSchoolInfo.getImageUrl());
				}else{
					// When no school record exists, a fixed notice name is used and no icon is
					// set.
					chatEntity.setName("慕校通知");
				}
			}else{
				chatEntity.setConversationType(Message.Type.headline.toString());
				chatEntity.setJid(key);
				PersonInfoDaoImp personDb = PersonInfoDaoImp.getInstance(context);
				PersonInfo pf = personDb.getPersonInfoByJid(key);
				if (pf != null) {
					chatEntity.setSex(pf.getSex());
					chatEntity.setName(pf.getName());
					chatEntity.setIconUrl(pf.getHeadIconUrl());
					chatEntity.setPhone(pf.getMobile());
					chatEntity.setType(pf.getType());
				}
			}
		} else if(TextUtils.equals("meeting", chatMsg.getMsgType())) {
			Object vedioMeetMsg = Utils.getChatMsgContent(chatMsg);
			VedioMeetMsg msg = null;
			// Meeting entries always get JID and type; the remaining fields need the content to
			// parse as a VedioMeetMsg.
			chatEntity.setJid(key);
			chatEntity.setConversationType("meeting");
			if(null != vedioMeetMsg && vedioMeetMsg instanceof VedioMeetMsg) {
				msg = (VedioMeetMsg) vedioMeetMsg;
				chatEntity.setMeetingAttendance(msg.getSum());
				// A meeting whose sum is 2 is titled with the other participant's name; any other
				// count uses the subject.
				if(msg.getSum() == 2) {
					chatEntity.setName(Utils.DeleteCDATA(msg.getOtherName()));
				}else {
					chatEntity.setName(Utils.DeleteCDATA(msg.getSubjcet()));
				}
				chatEntity.setMeetingResource(msg.getResource());
				logger.info("meetinglog Resource = "+chatEntity.getMeetingResource()+")(chatEntity.getName=="+chatEntity.getName());
			}
			if (msg != null) {
				chatEntity.setIconUrl(Utils.DeleteCDATA(msg.getAvatar()));
			}
		}

		// 获取该消息的未读消息数
		ChatInfoDaoImp chatInfoDaoImp = ChatInfoDaoImp.getInstance(context);
		// ChatInfo decides visibility and the unread counts. Without a ChatInfo row the entity is
		// kept and its unread counts are left untouched.
		ChatInfo chatInfo = chatInfoDaoImp.getChatInfoById(chatMsg.getConversationId());
		if(chatInfo != null) {
			if(chatInfo.getIsDisplay()) {
				chatEntity.setUnReadCount(chatInfo.getUnreadCount());
				chatEntity.setUnReadCount2(chatInfo.getUnreadCount());
			}
			else {
				// A hidden conversation yields null, which makes the remind and draft steps below
				// skip it and lets callers drop it.
				chatEntity = null;
			}
		}

		// The remind is filled only when the remind message still has unread count and the entity
		// survived the visibility check.
		if (chatRemind != null && chatRemind.getUnReadCount() > 0 && chatEntity != null) {
			Object content = Utils.getChatMsgContent(chatRemind);
			TextPicAtMsg textPicAtMsg = null;
			if(content instanceof TextPicAtMsg){
				textPicAtMsg = (TextPicAtMsg) content;
			}
			String toreplace = "";
			// Rebuilds the remind text: text sections are copied, and each @ section becomes
			// "[\@name] " using the part before "@", so "k@h" becomes "[\@k] ", while "all@y" is
			// kept whole.
			for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
				if (section.getType() == 0) {
					toreplace += section.getContent();
				} else if (section.getType() == 2) {
					if (TextUtils.equals(section.getContent(), "all@y")){
						toreplace += "[\\@all@y] ";
					}else{
						toreplace += "[\\@" +section.getContent().substring(0, section.getContent().indexOf("@"))+ "] ";
					}

				}
			}
			chatEntity.setRemindContent(toreplace);
			chatEntity.setRemindSequence(chatRemind.getSequence());
			UserInfoDaoImp uidb = UserInfoDaoImp.getInstance(context);
			// The remind sender's name is taken from user records first, then person records, both
			// keyed by the full sender JID.
			UserInfo fromUser = uidb.getUserInfoByJid(chatRemind.getFromUser());
			if (null != fromUser) {
				chatEntity.setRemindFromName(fromUser.getName());
			}else{
				PersonInfoDaoImp pidb = PersonInfoDaoImp.getInstance(context);
				PersonInfo personUser = pidb.getPersonInfoByJid(chatRemind.getFromUser());
				if(null!=personUser){
					chatEntity.setRemindFromName(personUser.getName());
				}
			}
		}
		// The draft is stored in UserConfig under the key conversationId + "_draft" in the
		// "chat_info" store; a missing draft becomes "".
		String draft = UserConfig.getDataString(context,conversationId + "_draft","chat_info");
		if (null != chatEntity) {
			chatEntity.setDraft(Utils.isNull(draft)?"":draft);
		}
		return chatEntity;
	}

	public void clearUnReadById(String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return;
		}
		// Only rows that still have unread count are loaded; each is set to 0 and all are written
		// back in one transaction.
		List<ChatMsg> msgs = this.chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId
						.eq(conversationId),
						ChatMsgDao.Properties.UnReadCount
								.gt(0)).build().list();
		if (null != msgs) {
			for (ChatMsg msg : msgs) {
				msg.setUnReadCount(0);
			}
			chatMsgDao.updateInTx(msgs);
		}
	}

	public ChatMsg getChatMsgByPacketId(String packetId) {
		if (TextUtils.isEmpty(packetId)) {
			return null;
		}
		// Returns the first row with this packet id, or null for a blank id or no match.
		List<ChatMsg> msgs = this.chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.PacketId.eq(packetId == null ? "" : packetId))
				.build().list();
		if (msgs == null || msgs.size() == 0) {
			return null;
		}
		return msgs.get(0);
	}
	
	public ChatMsg getChatMsgBySequence(String sequence,String conId) {
		if (TextUtils.isEmpty(sequence)) {
			return null;
		}
		// The sequence is compared as a string, and the conversation must match too.
		List<ChatMsg> msgs = this.chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.Sequence.eq(sequence == null ? "" :sequence),
						ChatMsgDao.Properties.ConversationId.eq(conId))
				.build().list();
		if (msgs == null || msgs.size() == 0) {
			return null;
		}
		return msgs.get(0);
	}

	/**
	 * 按page分页查询聊天数据, 此方法只能用于查询完成数据, 因此查询出来的直接返回数据
	 * 
	 * @param page
	 * @param conversationId
	 * @return
	 */
	public List<ChatMsg> getChatMsgByPage(long page, String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		// Moves the shared pager, then selects rows whose Sequence lies above getStartRow and at
		// or below getEndRow, ordered by date, oldest first.
		pager.setPage(page);
		List<ChatMsg> list = chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId.eq(conversationId),
						ChatMsgDao.Properties.Sequence.gt(pager
								.getStartRow()), 
								ChatMsgDao.Properties.Sequence.le(pager.getEndRow())).orderAsc(ChatMsgDao.Properties.Date).build().list();
		return list;
	}
	
	/**
	 * 按page分页查询聊天数据及消息类型, 此方法只能用于查询完成数据, 因此查询出来的直接返回数据
	 * 
	 * @param page
	 * @param conversationId
	 * @return
	 */
	public List<ChatMsg> getChatMsgWhitTypeByPage(int page,int limit, int type, String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		
		// page starts at 0: page 1 with limit 20 skips 20 rows and returns the next 20 of that
		// type, newest first.
		List<ChatMsg> list = chatMsgDao.queryBuilder().where(ChatMsgDao.Properties.ConversationId
						.eq(conversationId), ChatMsgDao.Properties.Type.eq(type)).offset(page*limit).limit(limit).
						orderDesc(ChatMsgDao.Properties.Date).build().list();
		return list;
	}
	
	/**
	 * 关键字查询聊天数据, 只能用于查询完整数据
	 * keyword 关键字
	 * dateType 消息类型，大于0时只查该类型，否则排除类型6
	 * page，分页从零开始
	 * conversationId，会话ID
	 * limit 最大显示消息数
	 * persons 发送者也参与匹配的人员
	 */
	public  List<ChatMsg> getChatMsgByKeyword(String keyword, int dateType,int page,
            int limit,
            String conversationId,List<PersonInfo> persons){
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}	
		StringBuilder sb = new StringBuilder();
    	sb.append("WHERE " + ChatMsgDao.Properties.ConversationId.columnName + " = ? ");
		
		sb.append("AND ");
		sb.append(ChatMsgDao.Properties.FromUser.columnName +" IS NOT NULL ");
		sb.append("AND ");
		// A positive dateType selects that type only; any other value excludes prompt messages. In
		// both cases one "?" is filled from the arguments below.
		if(dateType > 0) {
			sb.append(ChatMsgDao.Properties.Type.columnName + " = ? ");
			sb.append("AND ");
			}
		else {
			sb.append(ChatMsgDao.Properties.Type.columnName + " != ? ");
			sb.append("AND ");
		}
		sb.append("( " + ChatMsgDao.Properties.Content.columnName + " LIKE ? ");
		int index = 0;
		// Each person adds one "OR FromUser = ?", so a listed sender's messages match even when
		// their content lacks the keyword.
		if(persons != null && persons.size() > 0){
			int personsize = persons.size();
			for(int i=0;i<personsize;i++){
				sb.append("OR " + ChatMsgDao.Properties.FromUser.columnName + " = ? ");
			}
			index = personsize;
		}
		sb.append(") ORDER BY " + ChatMsgDao.Properties.Date.columnName + " DESC ");
		// Limit and offset are written into the SQL text: page 2 with limit 20 gives "LIMIT 20
		// OFFSET 40".
		sb.append("LIMIT " + limit + " OFFSET " + page * limit);
		List<String> con = new ArrayList<String>();
		con.add(conversationId);
		
		if(dateType > 0) {
			con.add(String.valueOf(dateType));
		}
		else {
			con.add(String.valueOf(ChatMsg.MSG_TYPE_PROMPT));
		}
		// For file messages the pattern requires the keyword between "fileName='" and "' fileSize"
		// inside the stored content.
		if(dateType == ChatMsg.ChatMsgType.FILE.getType()) {
			keyword = "%fileName='%" + keyword + "%' fileSize%";
			con.add(keyword);
		} else {
			keyword = "%" + keyword + "%";
			con.add(keyword);
		}

		// The argument order follows the placeholders: conversation id, type, content pattern,
		// then one JID per person. With two persons the array has 5 slots, and slots 3 and 4 take
		// persons 0 and 1.
		String[] array = new String[con.size() + index];
		
		for(int i=0;i<array.length;i++){
			if(i<con.size()){
				array[i] = con.get(i);
			} else {
				array[i] = persons.get(i-con.size()).getJid();
			}
		}
		return chatMsgDao.queryRaw(sb.toString(), array);
	}

	/********************* 获取该消息序列号及之前的最多十五条聊天记录 *********************/
	public List<ChatMsg> getLastChatMsgs(ChatMsg chatMsg) {
		if (chatMsg == null){
			return null;
		}
		// Takes the rows with sequence in (sequence − 15, sequence], newest first, capped at 15.
		// Sequence 40 gives 26..40; sequence 10 gives a lower bound of 0 and so 1..10.
		List<ChatMsg> list = chatMsgDao
				.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId.eq(chatMsg.getConversationId()),
						ChatMsgDao.Properties.Sequence.le(chatMsg.getSequence()),
						ChatMsgDao.Properties.Sequence.gt(chatMsg.getSequence()-ITEM_PER_PAGER>0?chatMsg.getSequence()-ITEM_PER_PAGER:0))
				.orderDesc(ChatMsgDao.Properties.Sequence).limit(ITEM_PER_PAGER).build().list();
		return list;
	}

	/***
	 * 聊天界面查询数据库记录（相关用户记录和自己发出的记录）
	 * @param page
	 * @param conversationId
	 * @return
	 */
	public List<ChatMsg> getLocalChatMsgByPage(long page, String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		pager.setPage(page);
		QueryBuilder<ChatMsg> qb = chatMsgDao.queryBuilder();
		// A row qualifies through either its Sequence lying in the page range or its SendFailedId
		// lying in a range whose top is one higher; both branches require the same conversation
		// and non-null content.
		List<ChatMsg> list = qb.where(qb.or( qb.and(ChatMsgDao.Properties.ConversationId.eq(conversationId),
						ChatMsgDao.Properties.Sequence.gt(pager.getStartRow()),
						ChatMsgDao.Properties.Sequence.le(pager.getEndRow()),ChatMsgDao.Properties.Content.isNotNull()),
				qb.and(ChatMsgDao.Properties.ConversationId.eq(conversationId),ChatMsgDao.Properties.SendFailedId.gt(pager.getStartRow()),
									ChatMsgDao.Properties.SendFailedId.le(pager.getEndRow()+1),ChatMsgDao.Properties.Content.isNotNull()))
			).orderAsc(ChatMsgDao.Properties.Date).build().list();
		return list;
	}

	/***
	 * 只查询离线消息和自己发出的消息
	 * @param page
	 * @param conversationId
	 * @return
	 */
	public List<ChatMsg> getAllLocalChatMsgByPage(long page, String conversationId) {
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		pager.setPage(page);
		QueryBuilder<ChatMsg> qb = chatMsgDao.queryBuilder();
		// Same two branches but with lower bounds only, so everything after the page's start row
		// is returned.
		List<ChatMsg> list = qb.where(qb.or( qb.and(ChatMsgDao.Properties.ConversationId.eq(conversationId),
						ChatMsgDao.Properties.Sequence.gt(pager.getStartRow()),ChatMsgDao.Properties.Content.isNotNull()),
				qb.and(ChatMsgDao.Properties.ConversationId.eq(conversationId),ChatMsgDao.Properties.SendFailedId.gt(pager.getStartRow()))),
				ChatMsgDao.Properties.Content.isNotNull()).orderAsc(ChatMsgDao.Properties.Date).build().list();
		return list;
	}

	/**
	 * 获取聊天内容的总页数
	 */
	public long getChatMsgPage(String conversationId) {
		// The item total is the highest Sequence, not the row count: a top sequence of 31 gives
		// (31 + 14) / 15 = 3 pages. An empty conversation sets 0 items and returns 0.
		List<ChatMsg> list = chatMsgDao.queryBuilder().where(ChatMsgDao.Properties.ConversationId.eq(conversationId)).orderDesc(ChatMsgDao.Properties.Sequence).limit(1).build().list();
		if(list == null || list.size() == 0) {
			pager.setItems(0);
			return 0;
		}
		long count = list.get(0).getSequence();
		pager.setItems(count);
		return (count + ITEM_PER_PAGER - 1) / ITEM_PER_PAGER;
	}
	
	/**
	 * 根据消息类型获取相应的总页数,如图片总页数，文件总页数
	 * @param conversationId
	 * @return
	 */
	public long getChatMsgPageWhitType(String conversationId,int type) {
		QueryBuilder<ChatMsg> qb = chatMsgDao.queryBuilder();
		// Here the item total is the real row count of that type, rounded up to pages the same
		// way.
		long count = qb.where(ChatMsgDao.Properties.ConversationId.eq(conversationId),
						ChatMsgDao.Properties.Type.eq(type)).orderDesc(ChatMsgDao.Properties.Sequence).buildCount().count();
		pager.setItems(count);
		return (count + ITEM_PER_PAGER - 1) / ITEM_PER_PAGER;
	}

	public long getPageById(long id) {
		// Walks from the pager's total page down to page 1 and returns the first page whose
		// (start, end] range contains id; the pager is left on that page, or on page 1 when
		// nothing matches, and the total page is then returned.
		pager.setPage(pager.getTotalPage());
		for (long i = pager.getTotalPage(); i > 0; i--) {
			pager.setPage(i);
			long startId = pager.getStartRow();
			long endId = pager.getEndRow();
			if (id > startId && id <= endId) {
				return i;
			}
		}
		return pager.getTotalPage();
	}

	/**
	 * 消息收发成功后更新消息日志
	 * @param chat
	 * @param list 新插入的消息
	 * @param updateList 被更新的消息
	 */
	public synchronized void updateWithPacketId(ChatMsg chat,List<ChatMsg> list,List<ChatMsg> updateList) {
		if (chat == null) {
			return;
		}
		Log.i("texttt","updateWithPacketId 序列号="+chat.getSequence());
		QueryBuilder<ChatMsg> qb = chatMsgDao.queryBuilder();
		// Synchronized on the instance so concurrent send and receive callbacks update rows one at
		// a time. A stored row with the same packet id and type is updated in place.
		List<ChatMsg> msgs =  qb.where(
				ChatMsgDao.Properties.PacketId.eq(chat.getPacketId() == null ? "" : chat.getPacketId()), 
				ChatMsgDao.Properties.Type.eq(chat.getType())).build().list();
		if(null==msgs||msgs.size()==0){
			// With no packet-id match, a helper message looks for a stored helper row with the
			// same sequence and conversation and adopts it, packet id included.
			List<ChatMsg> msgsSequence = chatMsgDao.queryBuilder().where( 
					ChatMsgDao.Properties.Sequence.eq(chat.getSequence()), 
					ChatMsgDao.Properties.ConversationId.eq(chat.getConversationId() == null ? "" : chat.getConversationId()),
					ChatMsgDao.Properties.Type.eq(ChatMsg.MSG_TYPE_HELPER)).build().list();
			if(null != msgsSequence && msgsSequence.size()>0 && chat.getType()==ChatMsg.MSG_TYPE_HELPER){
				ChatMsg oldChat1 = msgsSequence.get(0);
				if(oldChat1!=null){
					oldChat1.setSequence(chat.getSequence());
					oldChat1.setMsgObject(chat.getMsgObject());
					oldChat1.setContent(chat.getContent());
					oldChat1.setSndRcvState(chat.getSndRcvState());
					oldChat1.setDate(chat.getDate());
					oldChat1.setPacketId(chat.getPacketId());
					chatMsgDao.update(oldChat1);
					if(updateList!=null){
						updateList.add(oldChat1);
					}
				}
			}else{
				// Otherwise the message is inserted, and the caller's list collects it as newly
				// inserted.
				chatMsgDao.insert(chat);
				if(list != null){
					list.add(chat);
				}
			}
		} else {
			ChatMsg oldChat = msgs.get(0);
			if(oldChat!=null){
				// The packet-id match overwrites sequence, content, states and date; the shown
				// state is set from the incoming send/receive state.
				oldChat.setSequence(chat.getSequence());
				oldChat.setMsgObject(chat.getMsgObject());
				oldChat.setContent(chat.getContent());
				oldChat.setSndRcvState(chat.getSndRcvState());
				oldChat.setShowSndRcvState(chat.getSndRcvState());
				oldChat.setDate(chat.getDate());
				chatMsgDao.update(oldChat);
				Log.i("texttt","1196序列号="+oldChat.getSequence());
				if(updateList!=null){
					updateList.add(oldChat);
				}
			}
		}
	}
	
	/**
	 * 根据关键字查询聊天记录, 只能用于查询完整数据，不分页
	 * @param keyword
	 * @return
	 */
	public List<ChatMsg> searchSpecialMsg(String conversationId, String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}
		// Matches content of any message type in one conversation, newest first, with no paging.
		List<ChatMsg> list = chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.Content.like("%" + keyword + "%"), 
						ChatMsgDao.Properties.ConversationId.eq(conversationId))
						.orderDesc(ChatMsgDao.Properties.Date).build().list();
		return list;
	}
	
	/**
	 * 根据关键字查询聊天记录-聊天内容消息总条数
	 * 
	 * @param keyword
	 * @return
	 */
	private long searchMsgCount(String conversationId,String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return 0;
		}
		QueryBuilder<ChatMsg> qb = chatMsgDao.queryBuilder();
		
		// Counts only text/picture/@ and SMS messages, the same types that the search queries
		// below return.
		long count = qb.where(ChatMsgDao.Properties.Content.like("%" + keyword + "%"), 
				qb.or(ChatMsgDao.Properties.Type.eq(ChatMsg.MSG_TYPE_TEXT_PIC_AT), ChatMsgDao.Properties.Type.eq(ChatMsg.MSG_TYPE_SMS)),
				ChatMsgDao.Properties.ConversationId.eq(conversationId))
				.orderDesc(ChatMsgDao.Properties.Date).buildCount().count();
		return count;
	}

	public List<SearchChatBean> searchWithLimit(Context context,
			String key, int limit) throws UnloginException, AccountException {
		// One row per conversation that has a matching text or SMS message; a limit of 0 or less
		// leaves out the LIMIT clause.
		String sqlStr = "WHERE (" + ChatMsgDao.Properties.Type.columnName + " = ? OR " +
				ChatMsgDao.Properties.Type.columnName + " = ?) AND " + 
				ChatMsgDao.Properties.Content.columnName + " LIKE ? GROUP BY " + 
				ChatMsgDao.Properties.ConversationId.columnName + 
				" ORDER BY " + ChatMsgDao.Properties.Date.columnName + " DESC";
		String sqlStr2;
		if(limit > 0){
			sqlStr2 = sqlStr + " LIMIT " + limit;
		}else{
			sqlStr2 = sqlStr;
		}
		// Values follow the placeholder order: the two message types, then the content pattern.
		String condition[] = {String.valueOf(ChatMsg.MSG_TYPE_TEXT_PIC_AT), String.valueOf(ChatMsg.MSG_TYPE_SMS), "%" + key + "%"};
		List<SearchChatBean> beanList = null;
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlStr2, condition);
		if (!listResultAll.isEmpty()) {
			beanList = new ArrayList<SearchChatBean>();
			for (ChatMsg result : listResultAll) {
				SearchChatBean bean = covert2SearchChatBean(context, result, key);
				if (bean != null) {
					beanList.add(bean);
				}
			}
		}
		return beanList;
	}
	
	public List<SearchChatBean> searchWithLimitById(Context context, String key, int limit,
			String id) throws UnloginException, AccountException {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		// Searches one conversation without grouping, so each matching message is its own result.
		String sqlStr = "WHERE " + ChatMsgDao.Properties.Content.columnName + " LIKE ? AND " + 
				ChatMsgDao.Properties.ConversationId.columnName + "=? AND (" + 
				ChatMsgDao.Properties.Type.columnName + " = ? OR " + 
				ChatMsgDao.Properties.Type.columnName + " = ?) " + 
				"ORDER BY " + ChatMsgDao.Properties.Date.columnName + " DESC";
				
		String sqlStr2;
		if(limit > 0){
			sqlStr2 = sqlStr + " LIMIT " + limit;
		}else{
			sqlStr2 = sqlStr;
		}
		
		// The order here differs from searchWithLimit because the placeholders come in a different
		// order: pattern, conversation id, then the two types.
		String condition[] = {"%" + key + "%", id, String.valueOf(ChatMsg.MSG_TYPE_TEXT_PIC_AT), String.valueOf(ChatMsg.MSG_TYPE_SMS)};
		List<SearchChatBean> beanList = null;
		List<ChatMsg> listResultAll = this.chatMsgDao.queryRaw(sqlStr2, condition);
		if (!listResultAll.isEmpty()) {
			beanList = new ArrayList<SearchChatBean>();
			for (ChatMsg result : listResultAll) {
				SearchChatBean bean = covert2SearchChatBean(context, result, key);
				if (bean != null) {
					beanList.add(bean);
				}
			}
		}
		return beanList;
	}
	
	private SearchChatBean covert2SearchChatBean(Context context, ChatMsg chatMsg, String keyword) throws UnloginException, AccountException{
		String conversationId = chatMsg.getConversationId();
		if (TextUtils.isEmpty(conversationId)) {
			return null;
		}
		SearchChatBean bean = new SearchChatBean();
		bean.setChatMsg(chatMsg);
		// Runs one extra count query per result, and the long count is narrowed to int.
		bean.setCount((int) searchMsgCount(conversationId, keyword));
		bean.setConversationId(conversationId);
		
		int idx = conversationId.indexOf("/");
		// The key is the text after the first "/", or the whole id when there is none.
		String key = conversationId.substring(idx + 1, conversationId.length());
		if(TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())){
			PersonInfoDaoImp personDb = PersonInfoDaoImp.getInstance(context);
			PersonInfo pf = personDb.getPersonInfoByJid(key);
			bean.setType(0);
			if (pf != null) {
				bean.setPersonInfo(pf);
			}
		}else if(TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())){
			GroupInfo group = null;
			GroupInfoDaoImp groupDb = GroupInfoDaoImp.getInstance(context);
			bean.setType(1);
			group = groupDb.getGroupInfoByJid(key);
			if(group != null){
				bean.setGroupInfo(group);
			}
		}
		return bean;
	}
	/*获取最大消息的id*/
	public long getMaxMessageId(String conId){
		if (TextUtils.isEmpty(conId)) {
			return 0;
		}
		// Highest Sequence in the conversation, or 0 for a blank id or an empty conversation.
		List<ChatMsg> list = chatMsgDao.queryBuilder()
				.where(ChatMsgDao.Properties.ConversationId.eq(conId)).orderDesc(ChatMsgDao.Properties.Sequence).limit(1).build().list();
		if(list == null || list.size() == 0) 
			return 0;
		else
			return list.get(0).getSequence();
	}

	public boolean detachChatMsg(ChatMsg chatMsg){
		if (null == chatMsg) {
			return false;
		}
		// Removes the entity from greenDAO's identity scope and returns what detach reports.
		return chatMsgDao.detach(chatMsg);
	}

	/****
	 * 更改消息为撤回的状态
	 * @param packetId
	 * @param senderJid
	 * @return
	 */
	public ChatMsg updateChatMsgRecallMsg(Context context,String packetId, String senderJid){
		// Acts only when exactly one row has this packet id; zero or several matches return null
		// and change nothing.
		ArrayList<ChatMsg> chatMsg = (ArrayList)chatMsgDao.queryBuilder().where(ChatMsgDao.Properties.PacketId.eq(packetId)).build().list();
		if(chatMsg!=null&&chatMsg.size()==1){
			ChatMsg msg = chatMsg.get(0);
			// srcType 1: received, 0: sent
			if(msg.getSrcType()==ChatMsg.SRC_TYPE_OTHER){
				// The sender's display name comes from the part of senderJid before "@".
				int atIndex = senderJid.indexOf("@");
				String user = senderJid.substring(0, atIndex);
				String name = Utils.getNameByProfileId(user, context);
				PromptMsg promptMsg = new PromptMsg();
				promptMsg.setContent(name + " " + XmppModuleManager.getContext().getString(R.string.recall_success));
				// The content is replaced with a serialized PromptMsg and the cached object is set
				// to match; the type becomes prompt and the @ flag is cleared, so the row no
				// longer satisfies the IsHasAt = 1 remind queries.
				msg.setContent(XmlBeanUtil.bean2Xml(PromptMsg.class, promptMsg));
				msg.setMsgObject(promptMsg);
				msg.setType(ChatMsg.MSG_TYPE_PROMPT);
				msg.setIsHasAt(false);
				chatMsgDao.update(msg);
			}else if (msg.getSrcType() == ChatMsg.SRC_TYPE_SELF){
				PromptMsg promptMsg = new PromptMsg();
				promptMsg.setContent("你" + context.getString(R.string.recall_success));
				msg.setContent(XmlBeanUtil.bean2Xml(PromptMsg.class, promptMsg));
				msg.setMsgObject(promptMsg);
				msg.setType(ChatMsg.MSG_TYPE_PROMPT);
				msg.setIsHasAt(false);
				chatMsgDao.update(msg);
			}
			// A row whose source type is neither value is returned unchanged.
			return msg;
		}else{
			return null;
		}
	}
}

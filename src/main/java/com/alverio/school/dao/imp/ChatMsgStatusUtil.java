/*
 * Decides whether a newly arrived chat message follows directly on the stored history or leaves a
 * gap, and fetches history from the server when there is a gap. syncHistory loads the latest
 * stored messages for the incoming message and passes them to getStatus, which compares sequence
 * numbers against a threshold of 15. It then either returns the message itself or requests history
 * before the message's sequence with a count of 15. Fetched messages are marked as received and
 * listened, merged into the database, and passed to ChatMsgUtil.saveVoiceMsg. The caller receives
 * a StatusResult through StatusCallback, either synchronously or later from the server callback.
 */
package com.alverio.school.dao.imp;

import android.content.Context;

import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.ChatMsgUtil;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryMsgResponse;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgStatusUtil {

	/**
	 * Gap sizes: normal means consecutive sequences, interrupt_little a gap of 2 to 15, and
	 * interrupt_much a gap above 15.
	 */
	public enum ChatMsgStatus {
		normal,
		interrupt_little,
		interrupt_much
	}

	/** 消息完整性判断标准 **/
	private static final long crashMid = 15;

	/**
	 * 根据最近消息的序号差判断消息是否中断
	 *
	 * @param listMsgs
	 * @return
	 */
	public static ChatMsgStatus getStatus(List<ChatMsg> listMsgs) {
		// Starts as normal, so any case that no branch matches below stays normal.
		ChatMsgStatus status = ChatMsgStatus.normal;
		if (listMsgs == null || listMsgs.size() == 0)
			return status;

		// With one stored message, its own sequence is the gap from 1: 1 is normal, 2 to 15
		// little, above 15 much, and 0 or below stays normal.
		if (listMsgs.size() == 1) {
			final ChatMsg msg = listMsgs.get(0);
			if (msg.getSequence() > crashMid) {
				status = ChatMsgStatus.interrupt_much;
			} else if (msg.getSequence() > 1 && msg.getSequence() <= crashMid) {
				status = ChatMsgStatus.interrupt_little;
			} else if (msg.getSequence() == 1) {
				status = ChatMsgStatus.normal;
			}
		} else {
			// The first entry is treated as the newer and the second as the older. Example:
			// sequences 40 and 20 give a gap of 20, so interrupt_much; 23 and 20 give little; 21
			// and 20 give normal. A gap of 0 or below stays normal.
			final ChatMsg max = listMsgs.get(0);
			final ChatMsg min = listMsgs.get(1);
			final long m = max.getSequence() - min.getSequence();
			if (m > crashMid) {
				status = ChatMsgStatus.interrupt_much;
			} else if (m <= crashMid && m > 1) {
				status = ChatMsgStatus.interrupt_little;
			} else if (m == 1) {
				status = ChatMsgStatus.normal;// 正常状态，不需要同步消息
			}
		}
		return status;
	}

	/**
	 * Result handed to StatusCallback. messages holds the message to show, or the fetched history.
	 */
	public static class StatusResult {
		ChatMsgStatus status;
		List<ChatMsg> messages = new ArrayList<ChatMsg>();

		public ChatMsgStatus getStatus() {
			return status;
		}

		public void setStatus(ChatMsgStatus status) {
			this.status = status;
		}

		public List<ChatMsg> getMessages() {
			return messages;
		}
	}

	public interface StatusCallback {
		void onResult(StatusResult loginStatus);
	}
	
	/***
	 * 进行消息同步
	 * <p>
	 * @param context
	 * @param chatEntity
	 * @param msg
	 * @param callback
	 */
	public static void syncHistory(final Context context, final ChatEntity chatEntity, final ChatMsg msg, final StatusCallback callback) {
		// Without a callback or a message, nothing happens and no callback fires.
		if(callback == null || msg == null){
			return;
		}
		// A sequence of 0 skips the gap check and returns the message as normal.
		if(msg.getSequence() == 0){
			StatusResult statusResult = new StatusResult();
			statusResult.status = ChatMsgStatus.normal;
			statusResult.messages.add(msg);
			callback.onResult(statusResult);
			return;
		}
		
		try {
			final ChatMsgDaoImp chatMsgDaoImp = ChatMsgDaoImp.getInstance(context);
			final List<ChatMsg> lastChatMsgs = chatMsgDaoImp
					.getLastChatMsgs(msg);
			final ChatMsgStatus status = getStatus(lastChatMsgs);
			final StatusResult statusResult = new StatusResult();
			statusResult.setStatus(status);
			if (ChatMsgStatus.normal == status) {
				statusResult.getMessages().add(msg);
				callback.onResult(statusResult);
			} else if (ChatMsgStatus.interrupt_little == status
					|| ChatMsgStatus.interrupt_much == status) {
				// 同步历史消息
				ServerRequests.queryHistoryMsgByRole(
						GeneralManager.getUserJid2(),
						chatEntity.getJid(),
						msg.getSequence(), 15, context,
						new ServerRequests.ResultCallback() {
							// Runs when the server answers, after syncHistory has already
							// returned.
							@Override
							public void onResult(boolean result, Object data) {
								// On failure, the result keeps the interrupt status with an empty
								// message list.
								if (result) {
									// 处理服务器返回的历史消息
									HistoryMsgResponse historyMsgResponse = (HistoryMsgResponse) data;
									List<ChatMsg> chatMsgs = historyMsgResponse
											.getChatMsgs();

									// These lists are passed to updateWithPacketId for each
									// message and are not read afterwards.
									final List<ChatMsg> updateMsgs = new ArrayList<ChatMsg>();
									final List<ChatMsg> insertMsgs = new ArrayList<ChatMsg>();

									for (ChatMsg chatMsg : chatMsgs) {
										chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
										chatMsg.setIsListen(true);
										chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
										chatMsg.setPlaying(false);
										chatMsgDaoImp.updateWithPacketId(
												chatMsg, updateMsgs,
												insertMsgs);
										ChatMsgUtil.saveVoiceMsg(chatMsg,
												context, chatMsgDaoImp);
									}
									//将所有消息 都传递出去
									statusResult.getMessages().addAll(chatMsgs);
								}
								// 不论是否同步成功，都回调结果
								callback.onResult(statusResult);
							}
						});
				// Returns here so the callback fires only once, from the server response.
				return;
			}
		} catch (UnloginException e) {
			// Login or account errors fall back to a normal result carrying the original message.
			e.printStackTrace();
			StatusResult statusResult = new StatusResult();
			statusResult.status = ChatMsgStatus.normal;
			statusResult.messages.add(msg);
			callback.onResult(statusResult);
		} catch (AccountException e) {
			e.printStackTrace();
			StatusResult statusResult = new StatusResult();
			statusResult.status = ChatMsgStatus.normal;
			statusResult.messages.add(msg);
			callback.onResult(statusResult);
		}
	}

}

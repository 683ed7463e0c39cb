/*
 * Stores, sends and resends chat messages over an XMPP connection, and saves messages handed in
 * from the server, keeping a local database and the open screens in step. An outgoing message goes
 * through sendChatMsg, which saves it, uploads any voice, file, picture or icon first, rewrites
 * the content with the uploaded URL and then passes the stanza to sendByMessageType, which picks a
 * sender by stanza type and records the result. sendNewMsg and sendMsgList save single messages or
 * batches, update conversation rows and download voice files on a background executor. All methods
 * share lazily fetched static DAOs, which resetDaos clears, plus pendingMsgs, the resend queue,
 * and pendingMsg, a marker read by the send callbacks. Reliable notices are sent with a stanza-id
 * listener and a 5-second reply timeout.
 */
package com.alverio.school.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alverio.school.MainApplication;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.response.FileUploadResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferListener;
import com.alverio.school.protocol.origin.imp.ChatMessageSender;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.origin.imp.HeadlineMessageManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.fragment.MsgFragment;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.LocalFileDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.FileMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.DestUser;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Every member is static, so the DAO fields, pendingMsgs and pendingMsg are shared by every caller
 * and thread in the process.
 */
public class ChatMsgUtil {

	/**
	 * Used for the moosId log lines in the headline branches of notifyMsgTargets and collectUsers.
	 */
	public static Logger logger = Logger.getLogger(ChatMsgUtil.class);
	/**
	 * Cached DAOs, null until first use and again after resetDaos; each method fetches a missing
	 * one with getInstance, which can throw UnloginException or AccountException.
	 */
	private static ChatMsgDaoImp chatMsgDao;
	private static ChatInfoDaoImp chatInfoDao;
	private static ReliableNoticeDaoImp reliableNoticeDao;
	private static RelNoticeInfoDaoImp relNoticeInfoDao;

	/**
	 * After this call, the next method that needs a DAO fetches a new instance, and because
	 * pendingMsgs is left empty the next resendPendingMsgs reloads sending-state messages from the
	 * database instead of reusing the old list.
	 */
	public static void resetDaos() {
		chatMsgDao = null;
		chatInfoDao = null;
		reliableNoticeDao = null;
		relNoticeInfoDao = null;

		pendingMsgs.clear();
	}

	/**
	 * 保存消息 发送消息
	 */
	public static void sendChatMsg(final Context context, final ChatMsg chatMsg, final boolean resend) {
		// A null message is ignored; nothing is saved, broadcast or sent.
		if (chatMsg == null)
			return;

		// Both DAOs are fetched together here when either is missing.
		if (chatMsgDao == null || chatInfoDao == null) {
			// If either fetch throws, the message is neither stored nor sent, and the caller gets
			// no signal beyond the printed stack trace.
			try {
				chatMsgDao = ChatMsgDaoImp.getInstance(context);
				chatInfoDao = ChatInfoDaoImp.getInstance(context);
			} catch (UnloginException e) {
				e.printStackTrace();
				return;
			} catch (AccountException e) {
				e.printStackTrace();
				return;
			}
		}

		// A resend skips saving and the added-message broadcast, because the message is already
		// stored. A text-pic-at message that is not uploading, or a file message that is neither
		// uploading nor failed, goes straight to the sender without the CDATA wrap; every other
		// resend falls through to the upload steps below, so for example a file in FAIL_UPLOAD
		// state is uploaded again.
		if (resend) {
			// 重发接口
			if (chatMsg.getDownloadStatus() != ChatMsg.UPLOADING && chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
				sendByMessageType(chatMsg, MessageFactory.chatMsgToMessage(chatMsg), context);
				return;
			}
			if (chatMsg.getDownloadStatus() != ChatMsg.UPLOADING && chatMsg.getDownloadStatus() != ChatMsg.FAIL_UPLOAD
					&& chatMsg.getType() == ChatMsg.MSG_TYPE_FILE) {
				sendByMessageType(chatMsg, MessageFactory.chatMsgToMessage(chatMsg), context);
				return;
			}
		} else {
			// A new message first marks its conversation visible with unread count 0, then is
			// stored and broadcast as an added message, so the chat list shows it before any
			// upload or send result arrives.
			if (chatMsg != null) {
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setConversationId(chatMsg.getConversationId());
				chatInfo.setUnreadCount(0);
				chatInfo.setIsDisplay(true);
				chatInfoDao.updateWithId(chatInfo, null, null);

				chatMsgDao.addChatMsg(chatMsg);
				chatMsgDao.detachChatMsg(chatMsg);
				final List<ChatMsg> addList = new ArrayList<ChatMsg>();
				addList.add(chatMsg);
				AppUtils.broadcastChatMsgs(addList, null, null, false, context);
			}
		}
		// 发送时content包上CDATA,之后还原
		String tempContent = chatMsg.getContent();
		// Only the stanza built next carries the wrapped text; the content is restored straight
		// after, so the stored and displayed message keeps the raw text, for example "hi" is sent
		// as <![CDATA[hi]]> but kept as hi.
		chatMsg.setContent("<![CDATA[" + tempContent + "]]>");

		Message message = MessageFactory.chatMsgToMessage(chatMsg);
		chatMsg.setContent(tempContent);

		final int type = chatMsg.getType();
		// Parsed once here to choose the branch and the upload source; the upload callbacks parse
		// again from chatMsg after it may have changed.
		Object msgObject = AppUtil.parseMsgObject(chatMsg);

		String srcPath = "";
		boolean isTextPicMsg_textPic = false; // 图文消息
		// The first section of type 1 supplies the path to upload and makes the message count as a
		// picture message; a text-pic-at message with no such section is sent as plain text.
		if (type == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
			if (msgObject instanceof TextPicAtMsg) {
				TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
				List<TextPicAtMsg.Section> sections = textPicAtMsg.getSections();
				for (TextPicAtMsg.Section section : sections) {
					if (section.getType() == 1) {
						srcPath = section.getContent();
						isTextPicMsg_textPic = true;
						break;
					}
				}
			}
		}

		// Plain text-pic-at, SMS and feedback messages are sent at once with the CDATA-wrapped
		// stanza. A type matched by neither branch gets no send call here at all.
		if ((!isTextPicMsg_textPic && type == ChatMsg.MSG_TYPE_TEXT_PIC_AT) || type == ChatMsg.MSG_TYPE_SMS || type == ChatMsg.MSG_TYPE_FEEDBACK) {
			sendByMessageType(chatMsg, message, context);
		} else if (type == ChatMsg.MSG_TYPE_VOICE || type == ChatMsg.MSG_TYPE_FILE || (isTextPicMsg_textPic && type == ChatMsg.MSG_TYPE_TEXT_PIC_AT)
				|| type == ChatMsg.MSG_TYPE_RICH_TEXT) {

			// businessType, uuid and fileName are filled only for file messages, since only the
			// FileManager upload uses them.
			String businessType = "";
			String uuid = "";
			String fileName = "";

			File file = null;
			// For voice the upload source is the bean's voice file URL; if the content does not
			// parse to a VoiceMsg, the source path is empty.
			if (type == ChatMsg.MSG_TYPE_VOICE) {
				if (msgObject instanceof VoiceMsg) {
					srcPath = ((VoiceMsg) msgObject).getVoiceFileUrl();
				} else {
					srcPath = "";
				}
			} else if (type == ChatMsg.MSG_TYPE_FILE) {
				// 进度条显示
				if (msgObject instanceof FileMsg) {
					FileMsg fileMsg = ((FileMsg) msgObject);
					srcPath = fileMsg.getFileUrl();
					// The URL is unwrapped from CDATA so it can be compared with stored local
					// paths. The first LocalFile whose path equals it supplies the File and
					// display name; with no match, or if the LocalFile DAO throws, file stays null
					// and fileName empty.
					srcPath = AppUtil.unwrapCdata(srcPath);

					try {
						List<LocalFile> alllFile = LocalFileDaoImp.getInstance(context).getAllFilesList();
						for (LocalFile localFiles : alllFile) {
							if (localFiles.getLoaclPath().equals(srcPath)) {
								file = new File(localFiles.getLoaclPath());
								fileName = localFiles.getFileName();
								break;
							}
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}

					businessType = FileManager.TaskType.im.toString();
					// The task key is the concatenation of task type, conversation id, packet id,
					// file name and size; for conversation c1, packet p9, file a.pdf of 2048 bytes
					// it is the type string followed by c1p9a.pdf2048.
					uuid = businessType + chatMsg.getConversationId() + chatMsg.getPacketId() + fileMsg.getFileName()
							+ fileMsg.getFileSize();
				} else {
					srcPath = "";
				}
			} else if (type == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
			} else if (type == ChatMsg.MSG_TYPE_RICH_TEXT) {
				if (msgObject instanceof RichTextMsg) {
					// Rich text uploads its icon, taken from the bean's icon URL.
					srcPath = ((RichTextMsg) msgObject).getIconUrl();
				} else {
					srcPath = "";
				}
			}

			// File messages go through FileManager with progress reports to the chat screen; rich
			// text, voice and picture messages go through FileUploader, which only reports a final
			// result.
			if (type == ChatMsg.MSG_TYPE_FILE) {
				FileManager f = new FileManager();
				// The upload is filed under the current user's profile id as a string, with uuid
				// as the task key.
				f.uploadPublic("" + MainApplication.currentPerson.getProfileId(), uuid, FileManager.DirType.im,
						GeneralManager.getFileServer2(), file, fileName,
						new TransferListener() {

							@Override
							public void onStart(FileTaskInfo fileTaskInfo) {
								LogUtils.logInfo("Blue SendFile", "onStart()");
							}

							@Override
							public void onSuccess(int statusCode, FileTaskInfo fileTaskInfo, FileResult fileResult) {
								LogUtils.logInfo("Blue SendFile", "onSuccess()");
								FileUploadResult uploadResult = (FileUploadResult) fileResult;
								Object msgObject = AppUtil.parseMsgObject(chatMsg);
								if (msgObject instanceof FileMsg) {
									FileMsg fileMsg = (FileMsg) msgObject;
									fileMsg.setFileUrl("<![CDATA[" + uploadResult.getUrl() + "]]>");
									chatMsg.setMsgObject(fileMsg);
									String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(3),
											fileMsg);
									chatMsg.setContent(content);
									chatMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
									Message message2 = MessageFactory.chatMsgToMessage(chatMsg);
									sendByMessageType(chatMsg, message2, context);
								}
								if (ChatActivity.handler != null) {
									android.os.Message message2 = new android.os.Message();
									message2.what = ChatActivity.REFRESH_FILE_PROGRESS;
									Bundle bundle = new Bundle();
									bundle.putInt("progress", 100);
									bundle.putInt("status", 8);
									bundle.putString("packetId", chatMsg.getPacketId());
									message2.setData(bundle);
									ChatActivity.handler.sendMessage(message2);
								}
							}

							@Override
							public void onProgress(FileTaskInfo fileTaskInfo, int loaded, int total) {
								if (ChatActivity.handler != null) {
									double blod = AppUtil.roundDouble(loaded / 1024.0 / 1024.0, 3);
									double totalBlod = AppUtil.roundDouble(total / 1024.0 / 1024.0, 3);
									int progress = (int) ((blod / totalBlod) * 100) + 1;
									android.os.Message message2 = new android.os.Message();
									message2.what = ChatActivity.REFRESH_FILE_PROGRESS;
									Bundle bundle = new Bundle();
									bundle.putInt("progress", progress);
									bundle.putInt("status", 7);
									bundle.putString("packetId", chatMsg.getPacketId());
									message2.setData(bundle);
									ChatActivity.handler.sendMessage(message2);
								}
							}

							@Override
							public void onFinish(FileTaskInfo fileTaskInfo) {
								LogUtils.logInfo("Blue SendFile", "onFinish()");
							}

							@Override
							public void onFailure(int statusCode, String rawJsonData, FileTaskInfo fileTaskInfo,
									File downloadedFile) {
								if (ChatActivity.handler != null) {
									android.os.Message message2 = new android.os.Message();
									message2.what = ChatActivity.REFRESH_FILE_PROGRESS;
									Bundle bundle = new Bundle();
									bundle.putInt("progress", 0);
									bundle.putInt("status", 11);// 通知刷新列表，修改状态
									chatMsg.setDownloadStatus(ChatMsg.FAIL_UPLOAD);
									chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
									bundle.putString("packetId", chatMsg.getPacketId());
									message2.setData(bundle);
									List<ChatMsg> updateList = new ArrayList<>();
									updateList.add(chatMsg);
									AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
									ChatActivity.handler.sendMessage(message2);
								}
							}
						});
			} else if (type == ChatMsg.MSG_TYPE_RICH_TEXT) {
				// The icon is uploaded only while the message is still UPLOADING; otherwise the
				// icon is taken to be uploaded already and the CDATA-wrapped stanza is sent as
				// built.
				if (chatMsg.getDownloadStatus() == ChatMsg.UPLOADING) {
					FileUploader.upload(GeneralManager.getFileServer2(), srcPath,
							FileManager.DirType.im, "" + MainApplication.currentPerson.getProfileId(), chatMsg.getType(),
							new FileUploader.UploadCallback() {

								@Override
								public void onResult(boolean success, String filePath, int msgType) {
									if (success) {
										try {
											// The server path is URL-decoded as UTF-8; if decoding
											// throws, the raw path is used.
											filePath = URLDecoder.decode(filePath, "UTF-8");
										} catch (Exception e) {
											e.printStackTrace();
										}

										Object msgObject = AppUtil.parseMsgObject(chatMsg);
										if (msgObject instanceof RichTextMsg) {
											RichTextMsg richTextMsg = (RichTextMsg) msgObject;
											// The decoded path goes back into the bean in CDATA,
											// the content is serialized with the bean class for
											// the msgType the uploader reports, and the message is
											// marked ALREADY_UPLOAD before the update broadcast
											// and the send.
											richTextMsg.setIconUrl("<![CDATA[" + filePath + "]]>");
											chatMsg.setMsgObject(richTextMsg);
											String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msgType),
													richTextMsg);
											chatMsg.setContent(content);
											chatMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
										}
										if (chatMsg != null && !(msgObject instanceof VoiceMsg)) {
											final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
											updateList.add(chatMsg);
											Log.i("testtt", "网络路径广播");
											AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
										}
										Message msg = MessageFactory.chatMsgToMessage(chatMsg);
										sendByMessageType(chatMsg, msg, context);
									} else {
										// On upload failure the message gets sendFailedId equal to
										// the conversation's highest message id plus 0.11, so 41
										// gives 41.11, and is saved and broadcast as failed;
										// nothing is sent.
										chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
										long maxMessageId = chatMsgDao.getMaxMessageId(chatMsg.getConversationId());
										chatMsg.setSendFailedId(maxMessageId + Double.valueOf("0.11"));
										chatMsgDao.updateChatMsg(chatMsg);
										if (chatMsg != null) {
											final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
											updateList.add(chatMsg);
											AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
										}
									}
								}
							});
				} else {
					sendByMessageType(chatMsg, message, context);
				}
			} else {
				// Voice and picture text-pic-at messages reach this upload; the callback patches
				// whichever bean the content parses to.
				FileUploader.upload(GeneralManager.getFileServer2(), srcPath,
						FileManager.DirType.im, "" + MainApplication.currentPerson.getProfileId(), chatMsg.getType(),
						new FileUploader.UploadCallback() {

							@Override
							public void onResult(boolean success, String filePath, int msgType) {
								if (success) {
									try {
										filePath = URLDecoder.decode(filePath, "UTF-8");
									} catch (Exception e) {
										e.printStackTrace();
									}

									Object msgObject = AppUtil.parseMsgObject(chatMsg);
									// Only the first type-1 section receives the uploaded path,
									// and only this case sets ALREADY_UPLOAD.
									if (msgObject instanceof TextPicAtMsg) {
										TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msgObject;
										List<TextPicAtMsg.Section> sections = textPicAtMsg.getSections();
										for (TextPicAtMsg.Section section : sections) {
											if (section.getType() == 1) {
												section.setContent("<![CDATA[" + filePath + "]]>");
												chatMsg.setMsgObject(textPicAtMsg);
												String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msgType),
														textPicAtMsg);
												chatMsg.setContent(content);
												chatMsg.setDownloadStatus(ChatMsg.ALREADY_UPLOAD);
												break;
											}
										}
									} else if (msgObject instanceof FileMsg) {
										FileMsg fileMsg = (FileMsg) msgObject;
										fileMsg.setFileUrl("<![CDATA[" + filePath + "]]>");
										chatMsg.setMsgObject(fileMsg);
										String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msgType), fileMsg);
										chatMsg.setContent(content);
									} else if (msgObject instanceof VoiceMsg) {
										VoiceMsg voiceMsg = (VoiceMsg) msgObject;
										voiceMsg.setVoiceFileUrl("<![CDATA[" + filePath + "]]>");
										chatMsg.setMsgObject(voiceMsg);
										String content = XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(msgType), voiceMsg);
										chatMsg.setContent(content);
									}
									// A voice message is not broadcast here after its upload, only
									// sent; the send callback later saves and broadcasts it.
									if (chatMsg != null && !(msgObject instanceof VoiceMsg)) {
										final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
										updateList.add(chatMsg);
										Log.i("testtt", "网络路径广播");
										AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
									}
									Message msg = MessageFactory.chatMsgToMessage(chatMsg);
									sendByMessageType(chatMsg, msg, context);
								} else {
									// Unlike the rich-text failure path, this one also sets the
									// shown state to failed; sendFailedId is again the highest
									// message id plus 0.11.
									chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
									chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_FAILED);
									long maxMessageId = chatMsgDao.getMaxMessageId(chatMsg.getConversationId());
									chatMsg.setSendFailedId(maxMessageId + Double.valueOf("0.11"));
									chatMsgDao.updateChatMsg(chatMsg);
									if (chatMsg != null) {
										final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
										updateList.add(chatMsg);
										AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 保存消息 发送消息
	 */
	public static void saveAndSendMsg(final Context context, final ChatMsg chatMsg) {
		// A null message is ignored.
		if (chatMsg == null)
			return;
		// Only chatMsgDao is fetched; this path neither touches the conversation row nor uploads
		// or wraps content in CDATA, so it suits messages whose content is ready to send as is.
		if (chatMsgDao == null) {
			try {
				chatMsgDao = ChatMsgDaoImp.getInstance(context);
			} catch (UnloginException e) {
				e.printStackTrace();
				return;
			} catch (AccountException e) {
				e.printStackTrace();
				return;
			}
		}
		if (chatMsg != null) {
			chatMsgDao.addChatMsg(chatMsg);
			chatMsgDao.detachChatMsg(chatMsg);
			final List<ChatMsg> addList = new ArrayList<ChatMsg>();
			addList.add(chatMsg);
			AppUtils.broadcastChatMsgs(addList, null, null, false, context);
		}
		// The stanza is built from the stored content unchanged and handed to the type-based
		// sender.
		Message message = MessageFactory.chatMsgToMessage(chatMsg);
		sendByMessageType(chatMsg, message, context);
	}

	/**
	 * Tells the open chat screen the outcome for one packet id: progress 100 with status 8 on
	 * success, progress 0 with status 11 on failure, plus the message's current send state.
	 * Without a handler it does nothing.
	 */
	private static void updateSndRcvUi(final ChatMsg pendingMsg2, final boolean success) {
		if (ChatActivity.handler != null) {
			int progress = 0;
			if (success) {
				progress = 100;
			} else {
				progress = 0;
			}
			android.os.Message message = new android.os.Message();
			message.what = ChatActivity.REFRESH_FILE_PROGRESS;
			Bundle bundle = new Bundle();
			bundle.putInt("progress", progress);
			bundle.putInt("status", success ? 8 : 11);// 通知刷新列表，修改状态
			bundle.putString("packetId", pendingMsg2.getPacketId());
			bundle.putInt("sndrcvstate", pendingMsg2.getSndRcvState());
			message.setData(bundle);
			ChatActivity.handler.sendMessage(message);
		}
	}

	/**
	 * Shared marker for the last message stored by sendNewMsg. sendByMessageType clears it before
	 * each send. If it is the server's copy of the sent message (same packet id) when a send result
	 * arrives, the callback only reports success for it to the chat screen, and leaves the stored
	 * state alone. A result for any other message is handled as usual.
	 */
	public static ChatMsg pendingMsg = null;

	/**
	 * 根据Message的类型和目标jid发送消息
	 */
	private static void sendByMessageType(final ChatMsg chatMsg, final Message message, final Context context) {
		// Cleared here so that a result for this send takes the shortcut only when sendNewMsg has
		// stored the server's copy of this message in the meantime.
		pendingMsg = null;

		// The stanza type picks the sender: chat goes through ChatMessageSender, groupchat through
		// GroupChatManager, headline through HeadlineMessageManager. Any other type is not sent
		// and no callback runs, so the message keeps its current state.
		if (Message.Type.chat.equals(message.getType())) { // 如果是单聊消息
			ChatMessageSender.getInstance(GeneralManager.getInstance().ensureConnection(), context).sendChatAsync(message.getFrom(), message.getTo(),
					message, new ChatMessageSender.ChatSendCallback() {

						@Override
						public void onResult(boolean success, String msg) {
							if (pendingMsg != null && TextUtils.equals(pendingMsg.getPacketId(), chatMsg.getPacketId())) {
								updateSndRcvUi(pendingMsg, true);
								return;
							}

							// A failed send gets sendFailedId equal to the conversation's highest
							// message id plus 0.21, so 41 gives 41.21.
							if (!success) {
								long maxMessageId = chatMsgDao.getMaxMessageId(chatMsg.getConversationId());
								chatMsg.setSendFailedId(maxMessageId + Double.valueOf("0.21"));
							}

							// State 0 stands for success and -1 for failure; a failure is also
							// posted to the chat screen at once through updateSndRcvUi.
							int state = 0;
							if (success) {
								state = 0;
							} else {
								state = -1;
								updateSndRcvUi(chatMsg, false);
							}

							// The update is broadcast only when the stored state changes, while
							// the message is saved in every case, so a repeated success causes no
							// extra UI refresh.
							if (chatMsg.getSndRcvState() != state) {
								chatMsg.setSndRcvState(state);
								if (chatMsg != null) {
									final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
									updateList.add(chatMsg);
									AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
									chatMsgDao.updateChatMsg(chatMsg);
								}
							}
							chatMsgDao.updateChatMsg(chatMsg);
						}
					});
		} else if (Message.Type.groupchat.equals(message.getType())) { // 如果是群消息
			// Group messages are sent to the stanza's target on a manager bound to the current
			// user's jid.
			GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), context, GeneralManager.getUserJid2())
					.sendGroupMessage(message.getTo(), message, new GroupChatManager.ResultCallback() {

						@Override
						public void onResult(boolean success, String message) {
							if (pendingMsg != null && TextUtils.equals(pendingMsg.getPacketId(), chatMsg.getPacketId())) {
								updateSndRcvUi(pendingMsg, true);
								return;
							}

							if (!success) {
								long maxMessageId = chatMsgDao.getMaxMessageId(chatMsg.getConversationId());
								chatMsg.setSendFailedId(maxMessageId + Double.valueOf("0.21"));
							}

							int state = 0;
							if (success) {
								state = 0;
							} else {
								state = -1;
								updateSndRcvUi(chatMsg, false);
							}
							// The group and headline callbacks call mergeVoiceFileUrl before the
							// state check and the save; the chat callback does not.
							AppUtil.mergeVoiceFileUrl(chatMsg, chatMsgDao);
							if (chatMsg.getSndRcvState() != state) {
								chatMsg.setSndRcvState(state);
								if (chatMsg != null) {
									final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
									updateList.add(chatMsg);
									AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
								}
							}
							chatMsgDao.updateChatMsg(chatMsg);
						}
					});
		} else if (Message.Type.headline.equals(message.getType())) { // 如果是广播消息
			// Headline messages go out with the stanza's sender and target.
			HeadlineMessageManager.getInstance(GeneralManager.getInstance().ensureConnection(), context)
					.sendHeadline(message.getFrom(), message.getTo(), message, new HeadlineMessageManager.HeadlineSendCallback() {

						@Override
						public void onResult(boolean success, String message) {
							if (pendingMsg != null && TextUtils.equals(pendingMsg.getPacketId(), chatMsg.getPacketId())) {
								updateSndRcvUi(pendingMsg, true);
								return;
							}

							if (!success) {
								long maxMessageId = chatMsgDao.getMaxMessageId(chatMsg.getConversationId());
								chatMsg.setSendFailedId(maxMessageId + Double.valueOf("0.21"));
							}

							int state = 0;
							if (success) {
								state = 0;
							} else {
								updateSndRcvUi(chatMsg, false);
								state = -1;
							}
							AppUtil.mergeVoiceFileUrl(chatMsg, chatMsgDao);
							if (chatMsg.getSndRcvState() != state) {
								chatMsg.setSndRcvState(state);
								if (chatMsg != null) {
									final List<ChatMsg> updateList = new ArrayList<ChatMsg>();
									updateList.add(chatMsg);
									AppUtils.broadcastChatMsgs(null, null, updateList, false, context);
									chatMsgDao.updateChatMsg(chatMsg);
								}
							}
							chatMsgDao.updateChatMsg(chatMsg);
						}
					});
		}
	}

	/**
	 * Messages waiting to be resent. addPendingMsg keeps packet ids unique, sendNewMsg removes the
	 * entry for a message it saves, resendPendingMsgs refills it from the database when it is
	 * empty, and resetDaos clears it.
	 */
	public static ArrayList<ChatMsg> pendingMsgs = new ArrayList<ChatMsg>();

	/**
	 * Synchronized on the class, so it never runs at the same time as sendMsgList, saveVoiceMsg or
	 * saveReliableNotice. Messages without a conversation id are dropped.
	 */
	public synchronized static void sendNewMsg(final ChatMsg chatMsg, final Context context) {

		if (chatMsg == null)
			return;

		if (chatMsg.getConversationId() == null)
			return;

		// Removing the message from the pending list also sets its unread count to 0 when a
		// pending entry with the same packet id exists, and that zero then feeds the conversation
		// row below.
		removePendingMsg(chatMsg);

		try {
			if (ChatMsgUtil.chatMsgDao == null) {
				ChatMsgUtil.chatMsgDao = ChatMsgDaoImp.getInstance(context);
			}
			if (ChatMsgUtil.chatInfoDao == null) {
				ChatMsgUtil.chatInfoDao = ChatInfoDaoImp.getInstance(context);
			}

			ChatInfo chatInfo = new ChatInfo();
			chatInfo.setConversationId(chatMsg.getConversationId());
			chatInfo.setIsDisplay(true);

			// If any stored message in the conversation has a higher sequence, the row is left
			// unchanged, so an older message cannot overwrite the unread count; for example a
			// stored sequence 10 blocks an arriving sequence 8.
			List<ChatMsg> maxSequenceChatMsgs = ChatMsgUtil.chatMsgDao.getChatMsgsById(chatMsg.getConversationId());
			if (maxSequenceChatMsgs != null && maxSequenceChatMsgs.size() > 0) {
				boolean hasNewMessage = false;
				for (ChatMsg maxSequenceChatMsg : maxSequenceChatMsgs) {
					if (maxSequenceChatMsg.getSequence() > chatMsg.getSequence()) {
						hasNewMessage = true;
						break;
					}
				}
				if (!hasNewMessage) {
					chatInfo.setUnreadCount(chatMsg.getUnReadCount());
					// NO_NOTIFY writes through updateWithId_UnreadCount and NOTIFY through
					// updateWithId; any other notify value leaves the conversation row untouched.
					if (chatMsg.getNotify() == ChatMsg.NO_NOTIFY) {
						ChatMsgUtil.chatInfoDao.updateWithId_UnreadCount(chatInfo, null, null);
					} else if (chatMsg.getNotify() == ChatMsg.NOTIFY) {
						ChatMsgUtil.chatInfoDao.updateWithId(chatInfo, null, null);
					}
				}
			} else {
				// With no stored messages the conversation is treated as new: unread count 0 for
				// NO_NOTIFY, the message's count for NOTIFY, unset for other values; the row is
				// written in every case and a one-to-one chat is also opened with an empty
				// callback.
				if (chatMsg.getNotify() == ChatMsg.NO_NOTIFY) {
					chatInfo.setUnreadCount(0);
				} else if (chatMsg.getNotify() == ChatMsg.NOTIFY) {
					chatInfo.setUnreadCount(chatMsg.getUnReadCount());
				}
				ChatMsgUtil.chatInfoDao.updateWithId(chatInfo, null, null);

				if (TextUtils.equals(chatMsg.getMsgType(), Message.Type.chat.toString())) {
					AppUtil.openPersonChat(chatMsg.getConversationId(), context, new ServerRequests.FriendCheckCallback() {

						@Override
						public void onFriendState(int relation) {
						}
					});
				}
			}

			final int type = chatMsg.getType();
			if (type == ChatMsg.MSG_TYPE_VOICE) {
				// The local voice file is named with the current time in milliseconds plus .amr
				// under voice_files, and the directory is created before the background download
				// starts.
				File f = new File(AppUtil.getAppDir("/voice_files/") + Calendar.getInstance().getTimeInMillis() + ".amr");
				new File(AppUtil.getAppDir("/voice_files/")).mkdirs();

				final String filePath = f.getAbsolutePath();
				final Object msgObject = AppUtil.parseMsgObject(chatMsg);
				String tempVoiceFileUrl = "";
				if (msgObject instanceof VoiceMsg) {
					tempVoiceFileUrl = ((VoiceMsg) msgObject).getVoiceFileUrl();
				} else {
					tempVoiceFileUrl = "";
				}
				// The remote URL is unwrapped from CDATA before it is used as the download source;
				// a content that is not a VoiceMsg gives an empty source.
				final String voiceFileUrl = AppUtil.unwrapCdata(tempVoiceFileUrl);

				Runnable r = new Runnable() {

					@Override
					public void run() {
						FileUploader.download(voiceFileUrl, filePath, chatMsg.getType(),
								new FileUploader.DownloadCallback() {

									@Override
									public void onResult(boolean success, String filePath2, int msgType) {
										List<ChatMsg> addList = new ArrayList<ChatMsg>();
										List<ChatMsg> updateList = new ArrayList<ChatMsg>();

										// On success the bean's URL is replaced with the local
										// path, a zero duration is filled from the downloaded
										// audio when it measures above 0, and the content is
										// serialized again; either way listening and playing flags
										// are cleared before the save and broadcast.
										if (success) {
											if (msgObject instanceof VoiceMsg) {
												VoiceMsg voiceMsg = (VoiceMsg) msgObject;
												voiceMsg.setVoiceFileUrl(filePath2);
												if (voiceMsg.getDuration() == 0) {
													int duration = AppUtil
															.getAudioDuration(filePath2);
													if (duration > 0) {
														voiceMsg.setDuration(duration);
													}
												}

												String content = XmlBeanUtil.bean2Xml(
														MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), voiceMsg);
												chatMsg.setContent(content);
												chatMsg.setMsgObject(voiceMsg);

												chatMsg.setMsgObject(voiceMsg);
											}
											chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
											chatMsg.setIsListen(false);
											chatMsg.setPlaying(false);
										} else {
											chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
											chatMsg.setIsListen(false);
											chatMsg.setPlaying(false);
										}

										chatMsgDao.updateWithPacketId(chatMsg, addList, updateList);
										AppUtils.broadcastChatMsgs(addList, null, updateList, false, context);
									}
								});
					}
				};

				ThreadUtil.executor.execute(r);
			} else if (type == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {

			}
			// The message is stored as received right away; a voice download that finishes later
			// saves it again by packet id with its final state.
			chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);

			final List<ChatMsg> addList = new ArrayList<ChatMsg>();
			final List<ChatMsg> updateList = new ArrayList<ChatMsg>();

			// From here until the next sendByMessageType, a send result for the message with this
			// packet id takes the shortcut in the send callbacks.
			pendingMsg = chatMsg;
			LogUtils.logInfo("texttt", "序列号=" + chatMsg.getSequence());
			Log.i("texttt", "序列号=" + chatMsg.getSequence());
			// The DAO fills addList and updateList, which are broadcast only when the message has
			// content.
			chatMsgDao.updateWithPacketId(chatMsg, addList, updateList);
			if (!TextUtils.isEmpty(chatMsg.getContent())) {
				if (chatMsg.getUnReadCount() > 0) { // 未读数大于0
				}
				AppUtils.broadcastChatMsgs(addList, null, updateList, false, context);
			}

			// Loads profile data for the people the message names: the peer in a chat, the sender
			// and mentions in a group, or a headline source.
			notifyMsgTargets(chatMsg, context);

			AppUtil.probeChatMsg(context, chatMsg.getConversationId());

		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the class like sendNewMsg. A null or empty list returns at once; if a DAO
	 * fetch throws, the rest of the batch is skipped.
	 */
	public synchronized static void sendMsgList(final List<ChatMsg> msgs, final Context context) {

		if (msgs == null || msgs.size() == 0) {
			return;
		}

		try {
			if (ChatMsgUtil.chatMsgDao == null) {
				ChatMsgUtil.chatMsgDao = ChatMsgDaoImp.getInstance(context);
			}
			if (ChatMsgUtil.chatInfoDao == null) {
				ChatMsgUtil.chatInfoDao = ChatInfoDaoImp.getInstance(context);
			}

			final List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
			List<UserInfo> userInfos = new ArrayList<UserInfo>();

			for (final ChatMsg chatMsg : msgs) {
				final ChatInfo chatInfo = new ChatInfo();
				chatInfo.setConversationId(chatMsg.getConversationId());
				chatInfo.setUnreadCount(chatMsg.getUnReadCount());
				chatInfo.setIsDisplay(true);
				// chatInfos holds one entry per conversation as judged by ChatInfo.equals, keeping
				// the largest unread count seen in the batch.
				if (chatInfos.indexOf(chatInfo) == -1) {
					chatInfos.add(chatInfo);
				} else {
					if (chatInfos.get(chatInfos.indexOf(chatInfo)).getUnreadCount() <= chatInfo.getUnreadCount()) {
						chatInfos.get(chatInfos.indexOf(chatInfo)).setUnreadCount(chatInfo.getUnreadCount());
					}
				}
				List<ChatMsg> maxSequenceChatMsgs = ChatMsgUtil.chatMsgDao.getChatMsgsById(chatMsg.getConversationId());
				if (maxSequenceChatMsgs != null && maxSequenceChatMsgs.size() > 0) {
					boolean hasNewMessage = false;
					for (ChatMsg maxSequenceChatMsg : maxSequenceChatMsgs) {
						if (maxSequenceChatMsg.getSequence() > chatMsg.getSequence()) {
							hasNewMessage = true;
							break;
						}
					}
					// Only the newest message in its conversation updates the row. Under NO_NOTIFY
					// a positive unread count is lowered by one, so 3 becomes 2, before the write;
					// NOTIFY writes the count as given.
					if (!hasNewMessage) {
						if (chatMsg.getNotify() == ChatMsg.NO_NOTIFY) {
							if (chatMsg.getUnReadCount() > 0)
								chatInfo.setUnreadCount(chatMsg.getUnReadCount() - 1);
						}
						ChatMsgUtil.chatInfoDao.updateWithId(chatInfo, null, null);
					}
				} else {
					ChatMsgUtil.chatInfoDao.updateWithId(chatInfo, null, null);
				}

				// Gathers the UserInfo records named by this message, sent to the server in one
				// call after the loop.
				List<UserInfo> userList = collectUsers(chatMsg, context);
				userInfos.addAll(userList);

				final int type = chatMsg.getType();
				if (type == ChatMsg.MSG_TYPE_VOICE) {
					// A random UUID is added to the timestamp so two voice downloads started in
					// the same millisecond of a batch get different files.
					File f = new File(AppUtil.getAppDir("/voice_files/") + Calendar.getInstance().getTimeInMillis() + "_" + UUID.randomUUID() + ".amr");
					new File(AppUtil.getAppDir("/voice_files/")).mkdirs();

					final String filePath = f.getAbsolutePath();
					final Object msgObject = AppUtil.parseMsgObject(chatMsg);
					String tempVoiceFileUrl = "";
					if (msgObject instanceof VoiceMsg) {
						tempVoiceFileUrl = ((VoiceMsg) msgObject).getVoiceFileUrl();
					} else {
						tempVoiceFileUrl = "";
					}
					final String voiceFileUrl = AppUtil.unwrapCdata(tempVoiceFileUrl);

					Runnable r = new Runnable() {

						@Override
						public void run() {
							FileUploader.download(voiceFileUrl, filePath, chatMsg.getType(),
									new FileUploader.DownloadCallback() {

										@Override
										public void onResult(boolean success, String filePath2, int msgType) {
											List<ChatMsg> addList = new ArrayList<ChatMsg>();
											List<ChatMsg> updateList = new ArrayList<ChatMsg>();

											if (success) {
												if (msgObject instanceof VoiceMsg) {
													VoiceMsg voiceMsg = (VoiceMsg) msgObject;
													voiceMsg.setVoiceFileUrl(filePath2);
													if (voiceMsg.getDuration() == 0) {
														int duration = AppUtil
																.getAudioDuration(filePath2);
														if (duration > 0) {
															voiceMsg.setDuration(duration);
														}
													}

													String content = XmlBeanUtil.bean2Xml(
															MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), voiceMsg);
													chatMsg.setContent(content);
													chatMsg.setMsgObject(voiceMsg);

													chatMsg.setMsgObject(voiceMsg);
												}
												chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
												chatMsg.setIsListen(false);
												chatMsg.setPlaying(false);
											} else {
												chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
												chatMsg.setIsListen(false);
												chatMsg.setPlaying(false);
											}

											// The DAO is fetched again if resetDaos cleared it
											// while the download ran; if that fails the result is
											// dropped without saving.
											if (ChatMsgUtil.chatMsgDao == null) {
												try {
													ChatMsgUtil.chatMsgDao = ChatMsgDaoImp.getInstance(context);
												} catch (UnloginException e) {
													e.printStackTrace();
													return;
												} catch (AccountException e) {
													e.printStackTrace();
													return;
												}
											}

											ChatMsgUtil.chatMsgDao.updateWithPacketId(chatMsg, addList, updateList);
											AppUtils.broadcastChatMsgs(addList, null, updateList, false, context);
										}
									});
						}
					};

					ThreadUtil.executor.execute(r);
				} else if (type == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
				}
				// Each message is saved as received with null lists, so nothing is broadcast per
				// message; the screens are told once after the loop.
				chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
				chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
				if (TextUtils.equals(chatMsg.getMsgType(), Message.Type.chat.toString())) {
					AppUtil.probeChatMsg(context, chatMsg.getConversationId());
				}
				ChatMsgUtil.chatMsgDao.updateWithPacketId(chatMsg, null, null);
			}

			// The message list gets one refresh message carrying the whole batch, with arg1 1, and
			// the first-addmsg preference is set to true for the current user jid if not already
			// set.
			if (MsgFragment.uiHandler != null && MainApplication.hasIndexActivity()) {
				if (!PrefsUtil.getBoolean2(context, "jkey_first_addmsg" + GeneralManager.getUserJid2(), false, "star_prefsname")) {
					PrefsUtil.putBoolean(context, "jkey_first_addmsg" + GeneralManager.getUserJid2(), true, "star_prefsname");
				}

				android.os.Message message;
				message = new android.os.Message();
				message.what = MsgFragment.REFRESH_UNREAD_DONE;
				message.arg1 = 1;
				message.obj = msgs;
				MsgFragment.uiHandler.sendMessage(message);
			}

			// Only the first message of the batch that belongs to the open conversation is
			// broadcast as added; the rest reach that screen through other refreshes.
			if (ChatActivity.handler != null && MainApplication.hasChatActivity()) {
				for (ChatMsg chatMsg : msgs) {
					if (ChatActivity.chatEntity != null && TextUtils.equals(chatMsg.getConversationId(), ChatActivity.chatEntity.getConversationId())) {
						final List<ChatMsg> chatMsgUiRefreshList = new ArrayList<ChatMsg>();
						chatMsgUiRefreshList.add(chatMsg);
						LogUtils.logInfo("haodada", "广播到 ChatActivity");
						AppUtils.broadcastChatMsgs(chatMsgUiRefreshList, null, null, false, context);
						break;
					}
				}
			}

			// The gathered user infos are sent to the server; the result is ignored.
			ServerRequests.updateUserInfos(GeneralManager.getUserJid2(), GeneralManager.getServiceGroup(), userInfos, context, new ServerRequests.ResultCallback() {

				@Override
				public void onResult(boolean success, Object result) {
				}
			});

			// Opening one-to-one chats runs on the shared executor so the synchronized method does
			// not wait for it.
			Runnable r = new Runnable() {

				@Override
				public void run() {
					for (ChatMsg chatMsg : msgs) {
						if (TextUtils.equals(chatMsg.getMsgType(), Message.Type.chat.toString())) {
							AppUtil.openPersonChat(chatMsg.getConversationId(), context, new ServerRequests.FriendCheckCallback() {

								@Override
								public void onFriendState(int relation) {
								}
							});
						}
					}
				}
			};

			ThreadUtil.executor.execute(r);

		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null message is ignored.
	 */
	private static void notifyMsgTargets(final ChatMsg chatMsg, final Context context) {
		if (chatMsg == null) {
			return;
		}

		if (TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())) {
			String targetUser;
			// For a message sent by the current user the peer is the recipient; otherwise it is
			// the sender.
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				targetUser = chatMsg.getToUser();

			} else {
				targetUser = chatMsg.getFromUser();
			}

			PersonInfoUtil.loadUserInfo(context, targetUser, null);
		} else if (TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())) { // 群
			String fromJid = chatMsg.getFromUser();

			PersonInfoUtil.loadUserInfo(context, fromJid, null);

			Object obj = AppUtil.parseMsgObject(chatMsg);
			if (obj instanceof TextPicAtMsg) {
				TextPicAtMsg txtpic = (TextPicAtMsg) obj;
				List<TextPicAtMsg.Section> sections = txtpic.getSections();
				String atContent = "";
				// Mentions come from the first type-2 section as a comma-separated jid list, and
				// each jid's profile is loaded; a blank list ends the method.
				for (final TextPicAtMsg.Section section : sections) {
					if (section.getType() == 2) {
						atContent = section.getContent();
						break;
					}
				}
				if (AppUtil.isBlank(atContent)) {
					return;
				}

				String[] jids = atContent.split(",");

				if (jids != null && jids.length > 0) {
					for (int i = 0; i < jids.length; i++) {
						Log.i("testtt", "jid==" + jids[i]);
						String fromJid2 = jids[i];

						PersonInfoUtil.loadUserInfo(context, fromJid2, null);
					}
				}
			}

		} else if (TextUtils.equals(Message.Type.headline.toString(), chatMsg.getMsgType())) {
			if (chatMsg.getFromUser().endsWith("schnotice.y")
					|| chatMsg.getToUser().endsWith("schnotice.y")) {
				// The moosId is the conversation id after its first slash, cut at the first @; for
				// example abc/42@srv gives 42, and an id with no slash is used whole.
				String moosId = chatMsg.getConversationId().substring(chatMsg.getConversationId().indexOf("/") + 1, chatMsg.getConversationId().length());
				if (moosId.contains("@")) {
					moosId = moosId.split("@")[0];
				}
				logger.info("moosnotice  消息中存在 慕校moosId == " + moosId);
				PersonInfoUtil.loadMoosInfo(context, moosId, null);
			} else if (chatMsg.getFromUser().endsWith("sec.y") || chatMsg.getToUser().endsWith("sec.y")) {
				PersonInfoUtil.loadSecInfo(context, null);
			}
		}
	}

	/**
	 * Uses the DAO passed in, not the cached one. Unlike sendNewMsg and sendMsgList, the
	 * downloaded voice is marked as listened; non-voice messages only have their targets' profiles
	 * loaded.
	 */
	public synchronized static void saveVoiceMsg(final ChatMsg chatMsg, final Context context, final ChatMsgDaoImp chatMsgDao) {
		if (chatMsg == null)
			return;

		final int type = chatMsg.getType();
		if (type == ChatMsg.MSG_TYPE_VOICE) {
			// The voice file is named with the timestamp and a random UUID under voice_files, and
			// the directory is created before the download runs on the executor.
			File f = new File(AppUtil.getAppDir("/voice_files/") + Calendar.getInstance().getTimeInMillis() + "_" + UUID.randomUUID() + ".amr");
			new File(AppUtil.getAppDir("/voice_files/")).mkdirs();

			final String filePath = f.getAbsolutePath();
			final Object msgObject = AppUtil.parseMsgObject(chatMsg);
			String tempVoiceFileUrl = "";
			if (msgObject instanceof VoiceMsg) {

				tempVoiceFileUrl = ((VoiceMsg) msgObject).getVoiceFileUrl();
			} else {
				tempVoiceFileUrl = "";
			}
			final String voiceFileUrl = AppUtil.unwrapCdata(tempVoiceFileUrl);

			Runnable r = new Runnable() {

				@Override
				public void run() {
					FileUploader.download(voiceFileUrl, filePath, chatMsg.getType(),
							new FileUploader.DownloadCallback() {

								@Override
								public void onResult(boolean success, String filePath2, int msgType) {
									List<ChatMsg> addList = new ArrayList<ChatMsg>();
									List<ChatMsg> updateList = new ArrayList<ChatMsg>();

									if (success) {
										// The URL is replaced with the local path and a zero
										// duration is filled from the file when it measures above
										// 0, before the content is serialized again.
										if (msgObject instanceof VoiceMsg) {
											VoiceMsg voiceMsg = (VoiceMsg) msgObject;
											voiceMsg.setVoiceFileUrl(filePath2);
											if (voiceMsg.getDuration() == 0) {
												int duration = AppUtil
														.getAudioDuration(filePath2);
												if (duration > 0) {
													voiceMsg.setDuration(duration);
												}
											}
											chatMsg.setMsgObject(voiceMsg);

											String content = XmlBeanUtil.bean2Xml(
													MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), voiceMsg);
											chatMsg.setContent(content);
										}
										chatMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
										chatMsg.setIsListen(true);
										chatMsg.setPlaying(false);
									} else {
										chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
										chatMsg.setIsListen(true);
										chatMsg.setPlaying(false);
									}

									chatMsgDao.updateWithPacketId(chatMsg, addList, updateList);
									AppUtils.broadcastChatMsgs(addList, null, updateList, false, context);
								}
							});
				}
			};

			ThreadUtil.executor.execute(r);
		} else if (type == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {

		}
		notifyMsgTargets(chatMsg, context);
	}

	/**
	 * Sends a reliable notice and reports through the listener. It needs a notice and at least one
	 * of destUser or users.
	 */
	public static void sendReliableNotice(final Context context, final ReliableNotice reliableNotice, final DestUser destUser,
			final Set<String> users, final SendRelNoticeListener listener) {
		// A missing notice, or neither destUser nor users, is reported through the listener as a
		// failure without sending.
		if (null == reliableNotice || (null == destUser && null == users)) {
			if (null != listener) {
				listener.onSendRelNoticeResult(false, null, "reliableNotice or destUser can't be null");
			}
			return;
		}

		final Message message = MessageFactory.NoticeToMessage(reliableNotice, destUser, users);

		// A Timer per call; the task cancels its own timer and reports a timeout failure with the
		// sent message. It is scheduled only after the send succeeds.
		final Timer timer = new Timer();
		final TimerTask task = new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				if (null != listener) {
					listener.onSendRelNoticeResult(false, message, "get response from server overtime ,after send packet");
				}
			}
		};

		final StanzaListener ra = new StanzaListener() {

			@Override
			public void processPacket(Stanza packet) throws SmackException.NotConnectedException {

				// Only Message stanzas are handled; any other reply is ignored, leaving the timer
				// and listener in place.
				if (packet == null || !(packet instanceof Message) || reliableNotice == null) {
					return;
				}
				// The reply stops the timeout and removes this listener, so a second reply with
				// the same id is not handled.
				if (timer != null && task != null) {
					timer.cancel();
					timer.purge();
				}
				GeneralManager.getInstance().ensureConnection().removeAsyncStanzaListener(this);

				// The notices are assembled from the outgoing message, not the reply; if none
				// result, the caller gets no success callback.
				List<ReliableNotice> rel = MessageFactory.assembleReliableNotice(message).getReliableNotices();

				if (rel != null && rel.size() > 0) {
					try {
						if (reliableNoticeDao == null) {
							reliableNoticeDao = ReliableNoticeDaoImp.getInstance(context);
						}
						if (relNoticeInfoDao == null) {
							relNoticeInfoDao = RelNoticeInfoDaoImp.getInstance(context);
						}

						List<ReliableNotice> addList = new ArrayList<ReliableNotice>();
						List<ReliableNotice> updateList = new ArrayList<ReliableNotice>();

						ReliableNotice relNotice = rel.get(0);
						PersonInfoUtil.loadUserInfo(context, rel.get(0).getFromUser(), null);
						// Only the first notice is saved, and only when its source type is 1; the
						// broadcast runs either way with the lists the DAO filled.
						if (relNotice.getSrcType() == 1) {
							reliableNoticeDao.updateWithPacketId(relNotice, addList, updateList);
						}
						AppUtils.broadcastReliableNotices(addList, null, updateList,
								false, context);

						// For each user id in destUser, a receipt row is written with jid
						// profileId@serviceName, this notice id and status false.
						if (null != destUser) {
							if (null != relNotice) {
								List<ReliableNoticeInfo> list = new ArrayList<ReliableNoticeInfo>();
								for (String profileId : destUser.getUserIds()) {
									ReliableNoticeInfo relInfo;
									relInfo = new ReliableNoticeInfo();

									relInfo.setJid(profileId + "@" + GeneralManager.getServiceName());
									relInfo.setNoticeId(relNotice.getNoticeId());
									relInfo.setStatus(false);

									list.add(relInfo);
								}

								relNoticeInfoDao.updateWithId(list, null, null);
							}
						}

					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					} finally {
						// Placed in finally so the caller hears success with the reply even when a
						// DAO fetch threw.
						if (listener != null) {
							listener.onSendRelNoticeResult(true, (Message) packet, "get response from server success");
						}
					}
				}
			}
		};

		// The listener is added before the send so a reply carrying the sent stanza's id cannot
		// arrive before it is registered.
		GeneralManager.getInstance().ensureConnection().addAsyncStanzaListener(ra, new StanzaIdFilter(message));

		GeneralManager.getInstance().sendPacketWithListener(message, new GeneralManager.SendPacketListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void onSendResult(boolean success, String msg) {
				// The 5000 ms timeout starts only after a successful send. On failure the timer
				// and stanza listener are dropped and the sender's message goes to the caller.
				if (success) {
					if (timer != null) {
						timer.schedule(task, 5000L);
					}
				} else {
					timer.cancel();
					GeneralManager.getInstance().ensureConnection().removeAsyncStanzaListener(ra);
					if (null != listener) {
						listener.onSendRelNoticeResult(success, message, msg);
					}
				}
			}
		});
	}

	/**
	 * Serializable, so a listener can be held in objects that are serialized.
	 */
	public static interface SendRelNoticeListener extends Serializable {
		void onSendRelNoticeResult(boolean success, Message message, String errorMessage);
	}

	/**
	 * Synchronized on the class. It always refetches the three DAOs it uses; if a fetch throws, it
	 * goes on with whatever instances were cached before.
	 */
	public synchronized static void saveReliableNotice(final Context context, final ReliableNotice reliableNotice) {
		List<ReliableNotice> addList = new ArrayList<ReliableNotice>();
		List<ReliableNotice> updateList = new ArrayList<ReliableNotice>();

		try {
			reliableNoticeDao = ReliableNoticeDaoImp.getInstance(context);
			relNoticeInfoDao = RelNoticeInfoDaoImp.getInstance(context);
			chatInfoDao = ChatInfoDaoImp.getInstance(context);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		PersonInfoUtil.loadUserInfo(context, reliableNotice.getFromUser(), null);

		// The conversation row takes the notice's unread count and is marked visible.
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setConversationId(reliableNotice.getConversationId());
		chatInfo.setUnreadCount(reliableNotice.getUnReadCount());
		chatInfo.setIsDisplay(true);
		chatInfoDao.updateWithId(chatInfo, null, null);

		reliableNoticeDao.updateWithPacketId(reliableNotice, addList, updateList);

		// One receipt row per user in the notice, jid profileId@serviceName, status false, each
		// written separately.
		for (String profileId : reliableNotice.getUsers()) {
			ReliableNoticeInfo relInfo;
			relInfo = new ReliableNoticeInfo();

			relInfo.setJid(profileId + "@" + GeneralManager.getServiceName());
			relInfo.setNoticeId(reliableNotice.getNoticeId());
			relInfo.setStatus(false);
			relNoticeInfoDao.updateWithId(relInfo, null, null);

		}
	}

	/**
	 * 根据消息判断要收集的用户信息
	 */
	private static List<UserInfo> collectUsers(ChatMsg chatMsg, Context context) {
		// Returns null only for a null message; a headline returns an empty list after loading its
		// source's profile.
		List<UserInfo> userInfos = new ArrayList<UserInfo>();

		if (chatMsg == null) {
			return null;
		}

		if (TextUtils.equals(Message.Type.chat.toString(), chatMsg.getMsgType())) {
			UserInfo userInfo = new UserInfo();
			String targetUser;
			// The sender and a one-to-one peer are always added, with profileId set only when
			// getJidUsername yields a number.
			if (chatMsg.getSrcType() == ChatMsg.SRC_TYPE_SELF) {
				targetUser = chatMsg.getToUser();
			} else {
				targetUser = chatMsg.getFromUser();
			}
			AppUtil.getJidUsername(targetUser);
			userInfo.setJid(targetUser);
			if (AppUtil.isNumeric(AppUtil.getJidUsername(targetUser))) {
				userInfo.setProfileId(Long.parseLong(AppUtil.getJidUsername(targetUser)));
			}
			userInfos.add(userInfo);
		} else if (TextUtils.equals(Message.Type.groupchat.toString(), chatMsg.getMsgType())) { // 群
			UserInfo userInfo = new UserInfo();
			String fromJid = chatMsg.getFromUser();
			AppUtil.getJidUsername(fromJid);
			userInfo.setJid(fromJid);
			if (AppUtil.isNumeric(AppUtil.getJidUsername(fromJid))) {
				userInfo.setProfileId(Long.parseLong(AppUtil.getJidUsername(fromJid)));
			}
			userInfos.add(userInfo);

			Object obj = AppUtil.parseMsgObject(chatMsg);
			if (obj instanceof TextPicAtMsg) {
				TextPicAtMsg txtpic = (TextPicAtMsg) obj;
				List<TextPicAtMsg.Section> sections = txtpic.getSections();
				String atContent = "";
				for (final TextPicAtMsg.Section section : sections) {
					if (section.getType() == 2) {
						atContent = section.getContent();
						break;
					}
				}
				if (AppUtil.isBlank(atContent)) {
					return userInfos;
				}
				// Mentioned jids are added only when their username is numeric, unlike the sender,
				// which is added either way.
				String[] jids = atContent.split(",");
				if (jids != null && jids.length > 0) {
					for (int i = 0; i < jids.length; i++) {
						Log.i("testtt", "jid==" + jids[i]);
						UserInfo userInfo1 = new UserInfo();
						AppUtil.getJidUsername(jids[i]);
						userInfo1.setJid(jids[i]);
						if (AppUtil.isNumeric(AppUtil.getJidUsername(jids[i]))) {
							userInfo1.setProfileId(Long.parseLong(AppUtil.getJidUsername(jids[i])));
							userInfos.add(userInfo1);
						}
					}
				}
			}
		} else if (TextUtils.equals(Message.Type.headline.toString(), chatMsg.getMsgType())) {
			if (chatMsg.getFromUser().endsWith("schnotice.y")
					|| chatMsg.getToUser().endsWith("schnotice.y")) {
				String moosId = chatMsg.getConversationId().substring(chatMsg.getConversationId().indexOf("/") + 1, chatMsg.getConversationId().length());
				if (moosId.contains("@")) {
					moosId = moosId.split("@")[0];
				}
				logger.info("moosnotice  消息中的  moosId== " + moosId);
				PersonInfoUtil.loadMoosInfo(context, moosId, null);
			} else if (chatMsg.getFromUser().endsWith("sec.y") || chatMsg.getToUser().endsWith("sec.y")) {
				PersonInfoUtil.loadSecInfo(context, null);
			}
		}
		return userInfos;
	}

	/**
	 * Adds the message only if no queued message has the same packet id, so queuing a message
	 * twice keeps one entry.
	 */
	public static void addPendingMsg(ChatMsg msg) {
		boolean exist = false;

		for (int i = 0; i < ChatMsgUtil.pendingMsgs.size(); i++) {
			ChatMsg m = ChatMsgUtil.pendingMsgs.get(i);
			if (TextUtils.equals(m.getPacketId(), msg.getPacketId())) {
				exist = true;
				break;
			}
		}

		if (!exist)
			ChatMsgUtil.pendingMsgs.add(msg);
	}

	/**
	 * Removes the first queued message with the same packet id and sets the passed message's
	 * unread count to 0; without a match nothing changes.
	 */
	public static void removePendingMsg(ChatMsg msg) {
		boolean exist = false;

		int index = 0;
		for (int i = 0; i < ChatMsgUtil.pendingMsgs.size(); i++) {
			ChatMsg m = ChatMsgUtil.pendingMsgs.get(i);
			if (TextUtils.equals(m.getPacketId(), msg.getPacketId())) {
				exist = true;
				index = i;

				msg.setUnReadCount(0);
				break;
			}
		}

		if (exist)
			ChatMsgUtil.pendingMsgs.remove(index);
	}

	/**
	 * Posts SET_SESSION_STATUS to the chat screen first. If the in-memory list is empty, messages still in the
	 * sending state are reloaded from the database. Those older than 80000 ms (80 s) are marked
	 * failed (-1) and saved; the rest become the pending list and are resent. A message dated 90 s
	 * ago fails, one dated 30 s ago is resent, and one with no date counts as 0 ms old and is
	 * resent.
	 */
	public static void resendPendingMsgs(Context context) {
		if (MainApplication.hasChatActivity() && ChatActivity.handler != null)
			ChatActivity.handler.sendEmptyMessage(ChatActivity.SET_SESSION_STATUS);

		// A non-empty in-memory queue is resent as is, with resend set so nothing is saved again;
		// the queue is not changed by the resend.
		if (pendingMsgs != null && pendingMsgs.size() > 0) {
			for (int i = 0; i < pendingMsgs.size(); i++) {
				sendChatMsg(MainApplication.appContext, pendingMsgs.get(i), true);
			}
		} else {
			ArrayList<ChatMsg> pendingMsgsOld = new ArrayList<ChatMsg>();
			List<ChatMsg> pendingFailedMsgs = new ArrayList<ChatMsg>();
			try {
				if (chatMsgDao == null) {
					chatMsgDao = ChatMsgDaoImp.getInstance(context);
				}
				if (ChatMsgUtil.chatInfoDao == null) {
					ChatMsgUtil.chatInfoDao = ChatInfoDaoImp.getInstance(context);
				}

				// getSendIngMsg is cast to ArrayList, so the DAO has to return one.
				ArrayList<ChatMsg> chatMsgs = (ArrayList<ChatMsg>) chatMsgDao.getSendIngMsg();

				for (ChatMsg chatMsg : chatMsgs) {
					long diff = 0;
					if (chatMsg.getDate() != null) {
						diff = System.currentTimeMillis() - chatMsg.getDate().getTime();
					}
					if (diff > 80000L) {
						chatMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_FAILED);
						chatMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
						pendingFailedMsgs.add(chatMsg);
					} else {
						pendingMsgsOld.add(chatMsg);
					}
				}

				// The queue is replaced only when the database returned messages; the expired ones
				// are saved as failed whether or not any were found.
				if (chatMsgs != null && chatMsgs.size() > 0) {
					pendingMsgs.clear();
					pendingMsgs.addAll(pendingMsgsOld);
				}

				chatMsgDao.updateChatMsgs(pendingFailedMsgs);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}

			// The reloaded messages are resent with the application context, not the one passed
			// in.
			for (int i = 0; i < pendingMsgs.size(); i++) {
				sendChatMsg(MainApplication.appContext, pendingMsgs.get(i), true);
			}
		}
	}
}

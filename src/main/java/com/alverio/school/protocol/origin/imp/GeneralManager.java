/*
 * Wraps the XMPP layer in one lazily created singleton that owns the current connection and turns
 * server traffic into local database writes and UI handler messages. The constructor waits for a
 * connection, which also attaches the stanza listeners and IQ handlers in registerListeners, and
 * then adds callbacks for ping, authentication, login, disconnect and server commands. Login goes
 * through login or loginWithPhone into doLogin, which rebinds the chat modules and caches token,
 * sequence id, user id and full jid in static fields that resetSession clears. ensureConnection
 * attaches listeners again whenever XmppManager hands back a different connection object, so
 * callers refresh the connection before using it.
 */
package com.alverio.school.protocol.origin.imp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.request.NoticeHandler;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ChatMsgUtil;
import com.alverio.school.util.ContactConfig;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.NotifyPolicy;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.util.PersonStateMachine.TerminalStateType;
import com.alverio.school.util.PersonStateMachine.TerminalType;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ZipUtil;
import com.alverio.school.util.log.LogFileFilter;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.torvodex.common.httpmodule.SignValueManager;
import com.torvodex.common.loggermodule.LoggerManager;
import com.torvodex.umtv.simplexmpp.ServiceDomain;
import com.torvodex.umtv.simplexmpp.connection.CRConnectManager;
import com.torvodex.umtv.simplexmpp.connection.UAuthentication;
import com.torvodex.umtv.simplexmpp.connection.UXMPPTCPConnection;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PresenceState;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PresenceStateDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.SystemMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.chat.SynItem;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.ChatListEntityPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.RegisterChatPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.paraser.ChatListEntityPespParaser;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.ChatListEntityResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryMsgResponse;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryNoticeResponse;
import com.torvodex.umtv.simplexmpp.protocol.command.CommandAPI;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.CommonInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.NoticePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.MembGroupConfigEntity;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.CreateConferencePacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetConferenceMembsPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.GetSelfConferencesPacket;
import com.torvodex.umtv.simplexmpp.protocol.conference.packet.MembConferenceConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.ConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyAdChangePacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyContentUpdatedPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyServiceChangePacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.PhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.packet.SyncPhoneContactListPacket;
import com.torvodex.umtv.simplexmpp.protocol.contact.response.SynFriendBeanResponse;
import com.torvodex.umtv.simplexmpp.protocol.contact.response.SynPhoneContactResponse;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.externsion.packet.ExternsionPacket;
import com.torvodex.umtv.simplexmpp.protocol.inform.informs.InformItem;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.InformIQ;
import com.torvodex.umtv.simplexmpp.protocol.inform.packet.NotifyInformPacket;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.MessageFactory;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.NoticeList;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.UpgradePacket;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorklineNewMsgPacket;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import com.torvodex.umtv.simplexmpp.protocol.common.packet.ErrorPacket;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.iqregister.packet.Registration;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * All state lives in one instance made by getInstance, plus static identity fields shared by every
 * caller. Work is spread over the XMPP listener threads, the Rx io scheduler and the thread whose
 * Looper backs mainHandler.
 */
public class GeneralManager {
	/**
	 * Holds the connection the listeners were registered on. ensureConnection replaces it when
	 * XmppManager returns another object, and disconnect2 sets it to null so that the next
	 * ensureConnection registers the listeners again.
	 */
	private UXMPPTCPConnection connection;
	private Logger logger = Logger.getLogger(GeneralManager.class);
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of whichever
	 * thread first runs getInstance, and that thread must have one. NotificationHelper init and
	 * destroy are posted here so they run on that thread rather than on the callback thread.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Read only by the packet-sending listener in registerListeners. Nothing in this class assigns
	 * it after its initial false, so that listener's check depends on MainApplication.debugMode.
	 */
	private boolean availableSent = false;

	/**
	 * The xmppManager field initializer runs before this body, so ensureConnection can use it
	 * here. Because this.connection starts out null, the first ensureConnection always calls
	 * registerListeners, so the stanza listeners are in place before the ping, login and command
	 * callbacks below are added.
	 */
	private GeneralManager() {
		this.connection = ensureConnection();

		// ping 结果与认证状态回调
		XmppManager.getInstance().setPingStatusListener(
				new CRConnectManager.PingStatusListener() {
					@Override
					public void onPingStatus(boolean flag) {
						// MainApplication.loginType is used here as a count of consecutive failed
						// pings, and debugFlag records that the UI was already told. For example,
						// five failures in a row take the count to 5. The fifth failure sends
						// message 12 once and sets debugFlag, and later failures send nothing more
						// until a successful ping resets both values.
						int failType = 5;
						if (flag) {

							// A successful ping clears the failure count and re-arms the one-time
							// refresh, so the next run of five failures notifies the message list
							// again.
							MainApplication.loginType = 0;
							MainApplication.debugFlag = false;

						} else {

							MainApplication.loginType++;
						}

						if (MainApplication.loginType >= failType && !MainApplication.debugFlag) {// 连续失败次数达到上限且尚未通知时刷新界面
							if (MsgFragment.uiHandler != null) {
								logger.info("xmmpplogin 刷新msgfragment 界面    ping 结果  falg  == "
										+ flag
										+ ")(MainApplication.failCount == "
										+ MainApplication.loginType);
								MsgFragment.uiHandler.sendEmptyMessage(12);
							}
							MainApplication.debugFlag = true;
						}
					}

					@Override
					public void onAuthenticated(boolean flag) {
						logger.info("xmmpplogin ping 结果  authenticated  == " + flag);
						// MainApplication.debugMode keeps the last authentication state seen, so
						// message 12 is sent only when that state changes. For example, going from
						// true to false refreshes the list once, and a second false in a row does
						// nothing.
						if (flag != MainApplication.debugMode
								&& MsgFragment.uiHandler != null) {
							logger.info("xmmpplogin 刷新msgfragment 界面    ");
							MsgFragment.uiHandler.sendEmptyMessage(12);
						}
						MainApplication.debugMode = flag;
					}
				});

		LoginManager.getInstance().addLoginStatusListeners(
				new LoginManager.LoginStatusListener() {

					@Override
					public void onLogout(String result) {
						// Sign values are dropped at once on the callback thread.
						// NotificationHelper teardown is posted to mainHandler so it runs on the
						// handler's thread.
						SignValueManager.getInstance().destroy();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								NotificationHelper.getInstance().destroy();
							}
						});
					}

					@Override
					public void onLoginSuccess(int loginType) {
						// Notification setup is posted to the handler thread. The welcome
						// broadcast and the available presence are sent straight from the callback
						// thread.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								NotificationHelper.getInstance().init(
										MainApplication.getContext());
							}
						});
						MainApplication.getContext().sendBroadcast(
								new Intent("action_show_welcome"));
						XmppManager.getInstance().sendPacket(
								new Presence(Presence.Type.available));
						// The session identity comes from the connection's authentication data.
						// userId is the part of the jid before the first "@", so "1234@y/android"
						// gives "1234". fullJid is the profile id plus "@y/" plus platform, so
						// profile "88" gives "88@y/android".
						UAuthentication uAuth = XmppManager.getInstance()
								.getConnection().getuAuthentication();
						token = uAuth.getToken();
						sequenceId = uAuth.getSequenceId();
						userId = uAuth.getJid().split("@")[0];
						fullJid = getProfileId2() + "@y/"
								+ platform;
						// Rebuilds the chat, headline and group modules on the connection that is
						// current now. This must happen before anything below sends or receives
						// chat traffic through those modules.
						initModules();
						String username = XmppManager.getInstance()
								.getUserFullJid();
						// Runs after token is assigned above, so SignValueManager gets this
						// login's token and not the previous one.
						SignValueManager.getInstance().init(username, "0", token);
						// The chat-list negotiation resumes from the anchor stored under
						// "chat_lastanchor" plus the person's jid. The chat-list listener in
						// registerListeners writes that same key, so each login asks only for
						// changes since the last sync. Pending messages are resent and
						// IndexActivity is told only while the connection is authenticated.
						if (MainApplication.currentPerson != null
								&& connection.isAuthenticated()) {
							if (MainApplication.currentPerson.getId() != null) {
								ServerRequests
										.sendChatList(
												"negotiate",
												"0004",
												PrefsUtil.getString3(
														MainApplication.appContext,
														"chat_lastanchor"
																+ MainApplication.currentPerson
																		.getJid(),
														"star_prefsname"),
												MainApplication.appContext);
							}
							ChatMsgUtil
									.resendPendingMsgs(MainApplication.appContext);
							if (IndexActivity.messageHandler != null
									&& MainApplication.hasIndexActivity()) {
								Message msg = new Message();
								msg.what = 2341;
								IndexActivity.messageHandler.sendMessage(msg);
							}
						}
						// These values reset the shared flags used by the ping and auth callbacks.
						// debugMode becomes true, so a later onAuthenticated(false) counts as a
						// change and refreshes the list, and the failure count starts again from
						// zero.
						MainApplication.deviceCode = 1;
						MainApplication.debugMode = true;
						MainApplication.debugFlag = false;
						MainApplication.loginType = 0;
						if (MsgFragment.uiHandler != null) {
							logger.info("xmmpplogin 登录成功  刷新msgfragment 界面    ");
							MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.REFRESH_SINGEL_MSG);
						}
					}

					@Override
					public void onLoginFailed(
							LoginManager.LoginError loginError,
							final String errorMessage) {
					}

					@Override
					public void onConnected() {
					}

					// Only signal 1 triggers cleanup, and the log marks it as being forced
					// offline. The phone number is read first so that message 500 can carry it.
					// After that come clearing auth info, setting login status 0, rebuilding DAOs,
					// clearing cookies and rebuilding the connection. The handlers are notified
					// next, and the account cache and files are removed last. This path needs
					// MainApplication.currentPerson to be non-null.
					@Override
					public void onDisconnect(int signal) {
						logger.info("onDisconnect 断链  type ==  " + signal);
						if (signal == 1) {
							SignValueManager.getInstance().destroy();
							logger.info("onDisconnect 被踢下线 ");
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									NotificationHelper.getInstance().destroy();
								}
							});
							NotificationHelper.getInstance().destroy();

							Context context = MainApplication.getContext();
							String phone = MainApplication.currentPerson
									.getMobile();

							GeneralManager.getInstance().clearAuthInfo();
							AppSettings.setLoginStatus(0,
									MainApplication.appContext);
							AppDataManager.initDaos();
							AppUtil.clearCookies(MainApplication.appContext);
							AppDataManager.initConnection();
							MainApplication.debugMode = false;
						
							if (NotificationHelper.handler != null) {
								Message msg = new Message();
								msg.what = 1;
								NotificationHelper.handler.sendMessage(msg);
							}
							if (IndexActivity.messageHandler != null) {
								Message msg = new Message();
								msg.what = 500;
								msg.obj = phone;
								IndexActivity.messageHandler.sendMessage(msg);

							}

							AppUtils.clearAccountCache(context);
							AppUtils.clearAccountFiles(context);
						}
					}
				});

		// Recall and meeting-invite items are collected and acknowledged together with status "1".
		// Log-collection items are not added here, because uploadLog sends its own acknowledgement
		// after the upload finishes. Items with any other name are ignored and never acknowledged.
		CommandAPI.getInstance().addCommandListener(
				new CommandAPI.CommandListener() {
					@Override
					public void onGetCommand(List<CommandItem> commandItems) {
						if (commandItems == null)
							return;
						List<CommandItem> commandItemList = new ArrayList<CommandItem>();
						for (CommandItem commandItem : commandItems) {
							// 撤回消息，根据 message-recall 中的 id 和 operator 更新本地对应的聊天记录
							if (TextUtils.equals(commandItem.getName(),
									"message-recall")) {
								// A recall item without a parameter map ends the whole callback.
								// Items after it in the same batch are not handled, and the batch
								// acknowledgement below is not sent.
								Map<String, CommandItem.Params> params = commandItem
										.getParamsMap();
								if (params == null) {
									return;
								}
								try {
									// If the "id" or "operator" parameter is missing, the
									// resulting exception is swallowed by the last catch. The item
									// is still marked "1" and acknowledged below.
									String messageId = params.get("id")
											.getValue();
									String conversationId = params.get(
											"operator").getValue();
									ChatMsg chatMsg = ChatMsgDaoImp
											.getInstance(
													MainApplication.appContext)
											.updateChatMsgRecallMsg(
													MainApplication.getContext(),
													messageId, conversationId);
									// A non-null result means the DAO found and updated the stored
									// message. It is passed to AppUtils.updateChatMsgs as a
									// one-element list in the third argument, the same position
									// handleErrorMessage uses for changed messages.
									if (chatMsg != null) {
										List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
										chatMsgList.add(chatMsg);
										AppUtils.updateChatMsgs(null, null,
												chatMsgList, false,
												MainApplication.appContext);
									}
								} catch (UnloginException e) {
									e.printStackTrace();
								} catch (AccountException e) {
									e.printStackTrace();
								} catch (Exception e) {
								}
								String commandId = commandItem.getId();
								commandItem.setOperStatus("1");
								commandItemList.add(commandItem);
							} else if (TextUtils.equals(commandItem.getName(),
									"log-collection")) {
								// uploadLog sends an acknowledgement only when it finds log files
								// for the requested level and range. With no files, this command
								// is never acknowledged.
								uploadLog(MainApplication.getContext(),
										commandItem);
							} else if (TextUtils.equals(commandItem.getName(),
									"meeting-invite")) {
								// Reads meeting_id, operator and meeting_subject. If any of them
								// is missing, the exception is only logged. The posted runnable is
								// empty, so the values are not used, and the item is acknowledged
								// with "1" either way.
								Map<String, CommandItem.Params> params = commandItem
										.getParamsMap();
								if (params == null) {
									return;
								}
								try {
									String meeting_id = params.get(
											"meeting_id").getValue();
									String operator = params.get("operator")
											.getValue();
									String meeting_subject = params.get(
											"meeting_subject").getValue();
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
										}
									});
								} catch (Exception e) {
									logger.info("meetinglog  Exception == "
											+ e.getMessage());
								}
								logger.info("meetinglog  item == "
										+ commandItem.toXML());
								commandItem.getId();
								commandItem.setOperStatus("1");
								commandItemList.add(commandItem);
							}
						}
						// Sends one acknowledgement for all collected items, and only when at
						// least one was collected. The server's reply to the acknowledgement is
						// ignored.
						if (commandItemList != null
								&& commandItemList.size() > 0) {
							CommandAPI.getInstance().sendCommandAck(
									commandItemList,
									new AbstractModule.OnInteractListener() {
										@Override
										public void onResult(boolean isSuccess,
												Object data) {

										}
									});
						}
					}
				});
	}

	/**
	 * Reports the login result. success is true with "login success", or false with the error
	 * message or the null-parameter text.
	 */
	public interface ResultCallback {
		public void onResult2(boolean success, String resultInfo);
	}

	public interface ConnectCallback {
	}

	/**
	 * Called by sendPacketWithListener with true and the send result, or false and the error's
	 * message.
	 */
	public interface SendPacketListener extends Serializable {
		public void onSendResult(boolean success, String errMsg);
	}

	public static String pendingText = "";
	private static String pendingSessionId = "";
	/**
	 * Set by doLogin before a login starts and cleared in its success and error callbacks. While
	 * it is true, further doLogin calls return without starting a login and without calling their
	 * callback.
	 */
	static boolean loggingIn;

	private static int loginState;
	private static String domain = "y";
	private static int port = 50000;
	private static String host = "";
	private static String platform = "android";
	private static String userId = "";
	private static String deviceId = "";
	private static String clientVersion = "";
	/**
	 * token, sequenceId, userId and fullJid are filled on each login success, in both
	 * onLoginSuccess and doLogin. resetSession clears them to empty strings.
	 */
	private static String token = "";
	private static String sequenceId = "";
	private static String fullJid = "";
	private static GeneralManager instance;
	/**
	 * Captured once when the instance is built. Every connect, login and send in this class goes
	 * through this same XmppManager.
	 */
	XmppManager xmppManager = XmppManager.getInstance();

	/**
	 * Synchronized so that only one instance is ever built. The first call runs the constructor,
	 * which blocks inside ensureConnection until XmppManager returns a connection.
	 */
	public synchronized static GeneralManager getInstance() {
		if (instance == null) {
			instance = new GeneralManager();
		}
		return instance;
	}

	/**
	 * Refreshes the connection first, so listeners are attached if the object changed, and then
	 * starts the connect on the io scheduler with results delivered on the main thread. A
	 * successful result is discarded and an error is only logged. The callback argument is not
	 * called.
	 */
	public synchronized void connect2(final ConnectCallback callback) {
		this.connection = ensureConnection();
		logger.info("xmmpplogin connect() 进入 xmppManager.connect() Thread =="
				+ Thread.currentThread().getId() + ")(connection  == "
				+ this.connection);
		xmppManager.connect().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<Object>() {
					@Override
					public void call(Object result) {
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
						logger.info("xmmpplogin connect() error == "
								+ t.getMessage());
					}
				});
	}

	/**
	 * Setting connection to null means the next ensureConnection sees a different object and
	 * registers the full listener set on whatever connection XmppManager returns.
	 */
	public void disconnect2() {
		
		logger.info("xmmpplogin    disconnect() 執行disconnect == "
				+ Thread.currentThread().getId());
		xmppManager.disconnect();
		connection = null;
	}

	public void checkLogin() {
		xmppManager.checkLogin();
	}

	public void clearAuthInfo() {
		xmppManager.clearAuthInfo();
	}

	public void sendAvailable(boolean markRestart) {
		xmppManager.sendAvailable(markRestart);
	}

	public void sendUnAvailable(boolean markRestart) {
		xmppManager.sendUnAvailable(markRestart);
	}

	/**
	 * Fire-and-forget send. The Observable is subscribed on io and observed on the main thread,
	 * and both onSuccess and onError are empty.
	 */
	public void sendPacket2(Stanza packet) {
		xmppManager
				.sendPacket(packet)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<String>() {
					@Override
					public void call(final String data) {
						onSuccess(data);
					}

					public void onSuccess(String result) {
					}

				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(final Throwable t) {
						onError(t);
					}

					public void onError(Throwable error) {
					}
				});
	}

	/**
	 * No observeOn is applied here, so resultListener runs on the thread that emits the result,
	 * not on the main thread as in sendPacket2. A null listener is allowed, and the result is then
	 * dropped.
	 */
	public void sendPacketWithListener(final Stanza packet,
			final SendPacketListener resultListener) {
		xmppManager
				.sendPacket(packet)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.subscribe(new rx.functions.Action1<String>() {
					@Override
					public void call(final String data) {
						onSuccess(data);
					}

					public void onSuccess(String result) {
						if (resultListener != null)
							resultListener.onSendResult(true, result);
					}

				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(final Throwable t) {
						onError(t);
					}

					public void onError(Throwable error) {
						if (resultListener != null)
							resultListener.onSendResult(false,
									error.getMessage());
					}
				});
	}

	/**
	 * The identity fields are cleared first. The unavailable presence is sent while the old
	 * connection is still up, before disconnect2 drops it. Because disconnect2 nulls the field,
	 * the closing ensureConnection always registers listeners on the connection it gets.
	 */
	public void resetSession() {
		GeneralManager.userId = "";
		GeneralManager.token = "";
		GeneralManager.sequenceId = "";
		GeneralManager.fullJid = "";
		sendUnAvailable(true);
		disconnect2();
		connection = ensureConnection();
	}

	/**
	 * All three login arguments must be non-null. Otherwise the callback, if given, gets false and
	 * no login starts. When doLogin runs, its Rx callbacks call the callback directly, so a real
	 * callback must be passed.
	 */
	public synchronized void login(final Context context,
			final String username, final String password,
			final XmppManager.LoginType loginType, final ResultCallback callback) {
		if (username != null && password != null && loginType != null) {
			doLogin(context, username, password, loginType, callback);
		} else {
			if (callback != null) {
				callback.onResult2(false, "login params can't be null ");
			}
		}
	}

	// 使用手机密码登陆
	public synchronized void loginWithPhone(final Context context,
			final String username, final String password,
			final ResultCallback callback) {
		if (username != null && password != null) {
			doLogin(context, username, password, XmppManager.LoginType.phone_password,
					callback);
		} else {
			if (callback != null) {
				callback.onResult2(false, "login params can't be null ");
			}
		}
	}

	/**
	 * The loggingIn check is only a guard against overlapping logins, because the Rx chain
	 * finishes after this synchronized method returns. The login runs on io and its result is
	 * observed on the main thread.
	 */
	private synchronized void doLogin(final Context context,
			final String username, final String password,
			final XmppManager.LoginType loginType, final ResultCallback callback) {
		if (loggingIn)
			return;
		loggingIn = true;
		xmppManager
				.login(context, username, password, loginType)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						onSuccess(aBoolean);
					}

					// Repeats the identity caching done in onLoginSuccess, but reads the
					// authentication from this.connection rather than from XmppManager's
					// connection. After the callback is told of success, the channel meta-data
					// value and the app version are reported to the server, and that report's
					// result is ignored.
					public void onSuccess(Boolean result) {
						initModules();
						MainApplication.debugMode = true;
						MainApplication.debugFlag = false;
						MainApplication.loginType = 0;

						UAuthentication uAuth = connection.getuAuthentication();
						token = uAuth.getToken();
						userId = uAuth.getJid().split("@")[0];
						sequenceId = uAuth.getSequenceId();
						fullJid = getProfileId2() + "@y/"
								+ platform;
						callback.onResult2(true, "login success");
						/**
						 * 登陆成功后，上送渠道信息
						 */
						String channelid = AppUtil.getMetaDataString(
								"UMENG_CHANNEL", context);
						LogUtils.logInfo("channelID", channelid);
						ServerRequests.reportAppInfo(
								MainApplication.appVersionName, channelid,
								new ServerRequests.ResultCallback() {
									@Override
									public void onResult(boolean flag,
											Object obj) {
									}
								});
						// The flag is cleared only after the callback and the report request, so a
						// new login can start only once this success path has run to the end.
						loggingIn = false;
					}

				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
						onError(t);
					}

					// A failed login sets debugMode to false, so the next onAuthenticated(true)
					// counts as a change and refreshes the message list.
					public void onError(Throwable e) {
						MainApplication.debugMode = false;
						callback.onResult2(false, e.getMessage());
						loggingIn = false;
					}

				});
	}

	/**
	 * Asks XmppManager again, without any delay, until it returns a non-null connection, and this
	 * object's monitor is held the whole time. Listeners are registered only when the returned
	 * object differs from the stored one, so repeated calls with the same connection never add a
	 * second set this way.
	 */
	public synchronized UXMPPTCPConnection ensureConnection() {
		UXMPPTCPConnection connection = null;
		connection = xmppManager.getConnection();
		while (connection == null) {
			logger.info("xmmpplogin connection1 为 null时需要重新通过xmppManager 得到connection一次  Thread =="
					+ Thread.currentThread().getId()
					+ ")(connection  == "
					+ this.connection);
			connection = xmppManager.getConnection();
		}
		if (connection != this.connection) {
			this.connection = connection;
			registerListeners();
		}
		return this.connection;
	}

	/**
	 * Always returns ensureConnection's result. The checkLogin argument does not change what
	 * happens, so getConnection and getConnection2 behave the same.
	 */
	public synchronized UXMPPTCPConnection getConnection2(boolean checkLogin) {
		this.connection = ensureConnection();
		return this.connection;
	}

	public synchronized UXMPPTCPConnection getConnection() {
		return getConnection2(true);
	}
	public static String getUserJid() {
		return getUserJid2();
	}
	/**
	 * The bare jid returned here is the prefix of every local conversation id built in this class,
	 * as in "jid/friend", "jid/" plus the notice center plus "/" plus the org id, and "jid/" plus
	 * the system service plus "/" plus the org id.
	 */
	public static String getUserJid2() {
		return XmppManager.getInstance().getUserJid();
	}

	public static String getUserFullJid2() {
		return XmppManager.getInstance().getUserFullJid();
	}

	public static String getServiceName() {
		return ServiceDomain.getServiceName();
	}

	public static String getServiceSession() {
		return ServiceDomain.getServiceSesstion();
	}

	public static String getServiceSecret() {
		return ServiceDomain.getServiceSec();
	}

	/**
	 * Used as the profile part of fullJid and in the name of the uploaded log zip.
	 */
	public static String getProfileId2() {
		return XmppManager.getInstance().getProfileId();
	}

	public static String getUserName2() {
		return XmppManager.getInstance().getUserName();
	}

	public static String getAuthInfo2() {
		return XmppManager.getInstance().getAuthInfo();
	}

	public static String getServiceGroupName() {
		return ServiceDomain.getServiceGroupName();
	}

	public static String getServiceNoticeCenter() {
		return ServiceDomain.getServiceNoticeCenter();
	}

	public static String getFileServer2() {
		return XmppManager.getInstance().getFileServer();
	}

	/**
	 * Each module is torn down with its release or removeListener call before getInstance rebuilds
	 * it against the current connection. Every ensureConnection call may attach listeners if the
	 * connection changed in between. The group module also gets the bare user jid.
	 */
	private void initModules() {
		ChatMessageSender.release();
		ChatMessageSender.getInstance(ensureConnection(),
				MainApplication.getContext());
		HeadlineMessageManager.removeListener(ensureConnection());
		HeadlineMessageManager.getInstance(ensureConnection(),
				MainApplication.getContext());
		GroupChatManager.release(ensureConnection());
		GroupChatManager.getInstance(ensureConnection(),
				MainApplication.getContext(), getUserJid2());
	}

	/**
	 * Adds one more copy of every listener and IQ handler below to this.connection, so it needs a
	 * non-null connection. It runs from ensureConnection when the connection object changes, and
	 * it is also public, so a direct call adds another set.
	 */
	public void registerListeners() {
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet)
					throws SmackException.NotConnectedException {
				if (packet != null) {
					// Reacts only to a registration stanza that carries a data form whose
					// FORM_TYPE field is the change-password form type. Any other registration
					// stanza falls through and nothing happens.
					if (packet instanceof Registration) {

						Registration reg = (Registration) packet;

						// Get DataForm
						ExtensionElement extElem = reg.getExtension("x",
								"jabber:x:data");

						// Handle the DataForm which tells someone submits his
						// new password
						if (extElem == null)
							return;

						if (extElem instanceof DataForm) {
							DataForm form = (DataForm) extElem;
							List<FormField> fields = form.getFields();
							if (fields == null) {
								return;
							}
							for (FormField field : fields) {
								if (TextUtils.equals(field.getVariable(),
										"FORM_TYPE")) {
									// A FORM_TYPE field with no values list is treated as "",
									// which matches nothing. Otherwise only the first value is
									// compared.
									String value = field.getValues() == null ? ""
											: field.getValues().get(0);
									if (TextUtils
											.equals(value,
													"jabber:iq:register:changepassword")) {
										// 密码已修改，清除当前帐号

										Context context = MainApplication
												.getContext();
										// The phone number is read before the account is cleared
										// so message 501 can carry it. The finally block makes
										// sure auth info, DAOs, the connection rebuild and both
										// handler messages still happen when clearCurrentAccount
										// throws.
										String phone = MainApplication.currentPerson
												.getMobile();

										try {
											AccountInfoDaoImpl.getInstance(
													context)
													.clearCurrentAccount();
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											GeneralManager.getInstance()
													.clearAuthInfo();

											AppDataManager.initDaos();

											AppDataManager.initConnection();
											if (NotificationHelper.handler != null) {
												Message msg = new Message();
												msg.what = 1;
												NotificationHelper.handler
														.sendMessage(msg);
											}

											if (IndexActivity.messageHandler != null) {
												Message msg = new Message();
												msg.what = 501;
												msg.obj = phone;
												IndexActivity.messageHandler
														.sendMessage(msg);
											}
										}
									}
								}
							}
						}

					}
				}
			}
		}, new StanzaTypeFilter(Registration.class));
		// 收到状态改变的包
		connection.addAsyncStanzaListener(new StanzaListener() {

			@Override
			public void processPacket(Stanza packet)
					throws SmackException.NotConnectedException {
				if (packet != null) {
					if (packet instanceof Presence) {
						Presence presence = (Presence) packet;
						String from = presence.getFrom();
						if (TextUtils.isEmpty(from)) {
							return;
						}

						// Tracks the user's own Windows client, whose sender is the bare jid plus
						// "/pc_win". Available maps chat to 1, away to 2, xa to 3 and every other
						// mode to 1, and unavailable maps to 0. Any other presence type leaves the
						// initial 0, which is stored in the "pc_status" preference and in
						// NotifyPolicy.
						if (TextUtils.equals(from, (getUserJid2() + "/pc_win"))) {
							int status = 0;
							if (Presence.Type.available.equals(presence
									.getType())) {
								Presence.Mode mode = presence.getMode();
								// 在线
								if (Presence.Mode.chat.equals(mode)) {
									status = 1;
								}
								// 离开
								else if (Presence.Mode.away.equals(mode)) {
									status = 2;
								}
								// 长时间离开
								else if (Presence.Mode.xa.equals(mode)) {
									status = 3;
								}
								// 其他模式按在线处理
								else {
									status = 1;
								}
							} else if (Presence.Type.unavailable.equals(presence
									.getType())) {
								// 离线
									status = 0;
							}
							PrefsUtil.putInt(MainApplication.appContext,
									"pc_status", status,
									"setting_info");
							NotifyPolicy.getInstance(
									MainApplication.getContext()).setPcStatus(
									status);

						}

						// The part of the sender before the resource becomes the user key. For
						// example, "abc@y/mac" gives "abc@y" and MAC. Mac and Windows clients map
						// chat to ONLINE, away and xa to AWAY, dnd to BUSY and any other mode to
						// ONLINE. Android and iOS only tell available from unavailable.
						String userId = "";
						TerminalType terminalType = null;
						TerminalStateType state = null;
						if (from.contains("/mac")) {
							userId = from.split("/mac")[0];
							terminalType = TerminalType.MAC;

							if (Presence.Type.available
									.equals(presence.getType())) {
								Presence.Mode mode = presence.getMode();
								if (Presence.Mode.chat.equals(mode)) {
									state = TerminalStateType.ONLINE;
								} else if (Presence.Mode.away.equals(mode)) {
									state = TerminalStateType.AWAY;
								} else if (Presence.Mode.xa.equals(mode)) {
									state = TerminalStateType.AWAY;
								} else if (Presence.Mode.dnd.equals(mode)) {
									state = TerminalStateType.BUSY;
								} else {
									state = TerminalStateType.ONLINE;
								}
							} else if (Presence.Type.unavailable
									.equals(presence.getType())) {
								state = TerminalStateType.OFFLINE;
							}
						} else if (from.contains("/pc_win")) {
							userId = from.split("/pc_win")[0];
							terminalType = TerminalType.PC;
							if (Presence.Type.available
									.equals(presence.getType())) {
								Presence.Mode mode = presence.getMode();
								if (Presence.Mode.chat.equals(mode)) {
									state = TerminalStateType.ONLINE;
								} else if (Presence.Mode.away.equals(mode)) {
									state = TerminalStateType.AWAY;
								} else if (Presence.Mode.xa.equals(mode)) {
									state = TerminalStateType.AWAY;
								} else if (Presence.Mode.dnd.equals(mode)) {
									state = TerminalStateType.BUSY;
								} else {
									state = TerminalStateType.ONLINE;
								}
							} else if (Presence.Type.unavailable
									.equals(presence.getType())) {
								state = TerminalStateType.OFFLINE;
							}
						} else {
							// A sender whose resource matches none of the four markers keeps
							// userId "" and a null terminal type. An available or unavailable
							// presence still sets a state for it.
							if (from.contains("/android")) {
								userId = from.split("/android")[0];
								terminalType = TerminalType.ADNROID;
							} else if (from.contains("/iOS")) {
								userId = from.split("/iOS")[0];
								terminalType = TerminalType.IOS;
							}
							if (Presence.Type.available
									.equals(presence.getType())) {
								state = TerminalStateType.ONLINE;
							} else if (Presence.Type.unavailable
									.equals(presence.getType())) {
								state = TerminalStateType.OFFLINE;
							}
						}
						// Subscription and other presence types leave state null, and then nothing
						// is stored or refreshed.
						if (state == null) {
							return;
						}
						// Reuses the person's state machine or starts a new one. Either way, the
						// put further down stores it under userId, which is "" for senders with an
						// unrecognised resource.
						PersonStateMachine stateMachine = MainApplication.personStateMachines
								.get(userId);
						if (stateMachine == null) {
							stateMachine = new PersonStateMachine();
						}
						stateMachine.updateState(state, terminalType);
						if (!AppUtil.isBlank(userId)) {
							PresenceState presenceState = new PresenceState();
							// A user key with a domain is kept and its profile id is the part
							// before "@", so "abc@y" gives "abc". A key without one gets "@y"
							// added, so "abc" gives "abc@y" with profile "abc".
							if (userId.contains("@")) {
								presenceState.setJid(userId);
								presenceState.setProfileId(userId.substring(0,
										userId.indexOf("@")));
							} else {
								presenceState.setJid(userId + "@" + domain);
								presenceState.setProfileId(userId);
							}
							presenceState.setTerminal(terminalType.toString());
							presenceState.setTerminalstate(state.toString());
							try {
								PresenceStateDaoImp
										.getInstance(MainApplication.appContext)
										.updateWithJid(presenceState);
							} catch (UnloginException e) {
								e.printStackTrace();
							} catch (AccountException e) {
								e.printStackTrace();
							}
						}
						MainApplication.personStateMachines.put(userId,
								stateMachine);
						// Every presence that gets this far refreshes the organization page
						// (message 2), the message list and the contact list. The chat screen is
						// refreshed only when the open conversation's jid equals this sender's
						// user key.
						if (OrganizationFragment.messageHandler != null) {
							OrganizationFragment.messageHandler
									.sendEmptyMessage(2);
						}
						if (MsgFragment.uiHandler != null) {
							MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.RE_MSG_LIST_SUCESS);
						}
						if (ContactListFragment.refreshHandler != null) {
							ContactListFragment.refreshHandler
									.sendEmptyMessage(12);
						}
						if (ChatActivity.chatEntity != null
								&& TextUtils.equals(
										ChatActivity.chatEntity.getJid(),
										userId) && ChatActivity.handler != null) {
							ChatActivity.handler.sendEmptyMessage(ChatActivity.HANDLER_REFRESH_ONLINE_STATE);

						}
					}
				}
			}
		}, new StanzaTypeFilter(Presence.class));
		// 系统通知
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet)
					throws SmackException.NotConnectedException {
				if (packet != null) {
					// Notices are handed to NoticeHandler along with the application context. If
					// the account DAO is unavailable or there is no login, the exception is
					// printed and the notice is dropped.
					if (packet instanceof NoticePacket) {
						NoticePacket noticePacket = (NoticePacket) packet;
						try {
							NoticeHandler.handleNotice(noticePacket,
									MainApplication.getContext());
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new StanzaTypeFilter(NoticePacket.class));

		// 群设置
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet)
					throws SmackException.NotConnectedException {
				if (packet != null) {
					// Registered with an ExternsionPacket filter, but it acts only on group
					// configuration results. A notice value other than 0 turns message
					// notification on for the matching group. Groups that are not stored locally
					// are left alone.
					if (packet instanceof MembConferenceConfigPacket) {
						MembConferenceConfigPacket configPacket = (MembConferenceConfigPacket) packet;
						if (configPacket.getType() == IQ.Type.result) {
							MembGroupConfigEntity membGroupConfigEntity = configPacket
									.getMembGroupConfigEntity();
							try {
								GroupInfoDaoImp groupInfoDao = GroupInfoDaoImp
										.getInstance(MainApplication.getContext());
								GroupInfo groupInfo = groupInfoDao
										.getGroupInfoByJid(membGroupConfigEntity.getGroupJId());
								if (groupInfo != null) {
									groupInfo.setIsMsgNotice(membGroupConfigEntity.getNotice() != 0);
									groupInfoDao.updateGroupInfo(groupInfo);
								}
							} catch (UnloginException e) {
								e.printStackTrace();
							} catch (AccountException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}, new StanzaTypeFilter(ExternsionPacket.class));

		connection
				.addAsyncStanzaListener(
						new StanzaListener() {
							@Override
							public void processPacket(Stanza packet)
									throws SmackException.NotConnectedException {
								if (packet != null) {
									if (packet instanceof RegisterChatPacket) {
										RegisterChatPacket registerChatPacket = (RegisterChatPacket) packet;
										// Only set requests act. Each item's jid is prefixed with
										// the user's bare jid, so "friend" becomes "me@y/friend".
										// For the notice center the org id is also appended,
										// giving "me@y/notice/42". Items with no stored chat info
										// are skipped.
										if (registerChatPacket.getType() == IQ.Type.set) {
											List<RegisterChatPacket.Item> items = registerChatPacket
													.getItems();
											if (items == null
													|| items.size() == 0) {
												return;
											}
											try {
												ChatInfoDaoImp chatInfoDao = ChatInfoDaoImp.getInstance(MainApplication.getContext());
												ChatMsgDaoImp chatMsgDao = ChatMsgDaoImp.getInstance(MainApplication.getContext());
												for (RegisterChatPacket.Item item : items) {
													String jid = item.getJid();
													jid = getUserJid2() + "/"+ jid;
													ChatInfo chatInfo = null;
													if (TextUtils.equals(getServiceNoticeCenter(),item.getJid())) {
														jid = jid + "/"+ registerChatPacket.getOrgId();
														
													chatInfo = chatInfoDao.getChatInfoById(jid);
													} else {
														chatInfo = chatInfoDao.getChatInfoById(jid);
													}

													if (chatInfo == null) {
														continue;
													}
													// A non-zero action clears the unread count in the
													// chat info and in the stored messages. It then
													// sends HANDLER_CLEAR_UNREAD to the message list and
													// message 0 to NotificationHelper, both carrying an
													// entity with that conversation id and a count of 0.
													if (item.getAction() != 0) {
														// 将未读数置为0
														chatInfo.setUnreadCount(0);
														chatInfoDao.modifyChatInfo(chatInfo);
														chatMsgDao.clearUnReadById(jid);
														ChatEntity chatEntity = new ChatEntity();
														chatEntity.setConversationId(jid);
														chatEntity.setUnReadCount(0);
														if (MsgFragment.uiHandler != null) {
															Message message = new Message();
															message.obj = chatEntity;
															message.what = MsgFragment.HANDLER_CLEAR_UNREAD;
															MsgFragment.uiHandler.sendMessage(message);
														}
														if (NotificationHelper.handler != null) {
															Message message = new Message();
															message.obj = chatEntity;
															message.what = 0;
															NotificationHelper.handler.sendMessage(message);
														}
													}

												}
											} catch (UnloginException e) {
												e.printStackTrace();
											} catch (AccountException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						},
						new StanzaTypeFilter(
								RegisterChatPacket.class));

		connection.addAsyncStanzaListener(
				new StanzaListener() {
					@Override
					public void processPacket(Stanza packet)
							throws SmackException.NotConnectedException {
						if (packet != null) {
							if (packet instanceof org.jivesoftware.smack.packet.Message) {
								org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
								// Error messages go only to handleErrorMessage. Every other
								// message goes through the carbon, reliable-notice and
								// system-message handlers in that order, and each of them checks
								// for its own content and does nothing when it is absent.
								if (org.jivesoftware.smack.packet.Message.Type.error.equals(message.getType())) {
									handleErrorMessage(message);
								} else {
									handleCarbon(message);
									handleReliableNotice(message);
									handleSystemMsg(message);
								}
							}
						}
					}
				},
				new StanzaTypeFilter(org.jivesoftware.smack.packet.Message.class));

		// Runs before each outgoing stanza of the listed types. While availableSent is false and
		// debugMode is true, each such send first calls checkLogin on XmppManager.
		connection
				.addPacketSendingListener(
						new StanzaListener() {
							@Override
							public void processPacket(Stanza packet)
									throws SmackException.NotConnectedException {
								if (!availableSent && MainApplication.debugMode) {
									checkLogin();
								}
							}
						},
						new OrFilter(
								new StanzaTypeFilter(CommonInfoPacket.class),
								new StanzaTypeFilter(ExternsionPacket.class),
								new StanzaTypeFilter(CreateConferencePacket.class),
								new StanzaTypeFilter(GetSelfConferencesPacket
										.class),
								new StanzaTypeFilter(GetConferenceMembsPacket.class),
								new StanzaTypeFilter(RegisterChatPacket.class),
								new StanzaTypeFilter(org.jivesoftware.smack.packet.Message.class)));

		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet)
					throws SmackException.NotConnectedException {
				if (packet != null) {
					if (packet instanceof ConfigPacket) {
						ConfigPacket configPacket = (ConfigPacket) packet;
						// The three oper values are checked separately, and each match casts the
						// packet to its subclass. A service change is applied only when at least
						// one of its three lists has an entry, and the lists are expected to be
						// non-null.
						if (TextUtils.equals(configPacket.getOper(),
								"notifyContentUpdate")) {
							NotifyContentUpdatedPacket notifyContentUpdatedPacket = (NotifyContentUpdatedPacket) configPacket;
							AppUtils.updateContentItems(
									MainApplication.getContext(),
									notifyContentUpdatedPacket.getItems());
						}
						if (TextUtils.equals(configPacket.getOper(),
								"notifyServiceChange")) {
							NotifyServiceChangePacket notifyServicePacket = (NotifyServiceChangePacket) configPacket;
							List<GetServiceInfoPacket.ServiceItem> addservices = notifyServicePacket
									.getAddServiceItems();
							List<GetServiceInfoPacket.ServiceItem> modifyservices = notifyServicePacket
									.getModifyServiceItems();
							List<GetServiceInfoPacket.ServiceItem> deleteservices = notifyServicePacket
									.getDeleteServiceItems();
							if (addservices.size() + modifyservices.size()
									+ deleteservices.size() > 0) {
								AppUtils.updateServiceItems(
										MainApplication.getContext(),
										addservices, modifyservices,
										deleteservices);
							}
						}
						if (TextUtils.equals(configPacket.getOper(),
								"notifyAdChange")) {
							NotifyAdChangePacket notifyAdChangePacket = (NotifyAdChangePacket) configPacket;
							List<GetADPacket.PicList.ADItem> addItems = notifyAdChangePacket
									.getAddItems();
							List<GetADPacket.PicList.ADItem> modifyItems = notifyAdChangePacket
									.getModifyItems();
							List<GetADPacket.PicList.ADItem> deleteItems = notifyAdChangePacket
									.getDeleteItems();
							int interval = notifyAdChangePacket.getIntervalTime();
							// An ad change also applies when all three lists are empty but the
							// interval is positive. For example, zero items with an interval of 30
							// still calls updateAdItems so the new interval is stored.
							if (addItems.size() + modifyItems.size()
									+ deleteItems.size() > 0 || interval > 0) {
								AppUtils.updateAdItems(
										MainApplication.getContext(), addItems,
										modifyItems, deleteItems, interval);
							}
						}
					}
				}
			}
		}, new StanzaTypeFilter(ConfigPacket.class));

		connection.registerIQRequestHandler(new IQRequestHandler() {
			@Override
			public IQ.Type getType() {
				return IQ.Type.set;
			}

			@Override
			public Mode getMode() {
				return Mode.async;
			}

			@Override
			public String getElement() {
				return "upgrade";
			}

			@Override
			public String getNamespace() {
				return "upgrade.star";
			}

			// Always answers with a result IQ built from the request, whatever its class.
			// IndexActivity gets message 1000 only for an upgrade packet and only while it is
			// running.
			@Override
			public IQ handleIQRequest(IQ iq) {
				if (iq != null) {
					if (iq instanceof UpgradePacket) {
						LogUtils.logInfo("sample_dev", "收到推送升级更新");
						if (IndexActivity.messageHandler != null
								&& MainApplication.isIndexActivityRunning()) {
							IndexActivity.messageHandler.sendEmptyMessage(1000);

						}
					}
				}
				return IQ.createResultIQ(iq);
			}
		});

		// 会话列表同步
		connection.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet)
					throws SmackException.NotConnectedException {
				if (packet != null) {
					if (packet instanceof ChatListEntityPacket) {
						Context context = MainApplication.getContext();
						ChatListEntityPacket entityPacket = (ChatListEntityPacket) packet;

						ChatListEntityResponse response = (ChatListEntityResponse) new ChatListEntityPespParaser()
								.paraseResponseData(entityPacket);
						// A response is applied only when it parsed and reports success. The
						// anchor from synData is used both for a follow-up request and for the
						// saved anchor below.
						if (response != null && response.isRespState()) {
							ChatListEntityResponse.SynData synData = response.getSynData();
							String lastanchor = synData.getLastAnchor();
							// 新增
							List<SynItem> synNewUpDatas = synData.getSynNewUpDatas();
							// 删除
							List<SynItem> synDelDatas = synData.getSynDelDatas();
							// 新增
							if (synNewUpDatas != null) {
								List<String> rellist = new ArrayList<String>();
								List<QueryHistoryMsgPacket.RequestItem> requestItems = new ArrayList<QueryHistoryMsgPacket.RequestItem>();
								// Items for "relnotice.y" add their max sequence to one notice
								// query. Every other item becomes its own history request with
								// Role.all and a single sequence number, and a null sequence is
								// sent as "". Both queries are sent whenever the new/updated list
								// is non-null, even when one of them collects nothing.
								for (SynItem synItem : synNewUpDatas) {
									if (TextUtils.equals(synItem.getJid(), "relnotice.y")) {
										rellist.add(ParseUtils.nullToEmpty(synItem.getMaxsequnece()));
									} else {
										List<String> numbers = new ArrayList<String>();
										numbers.add(ParseUtils.nullToEmpty(synItem.getMaxsequnece()));
										requestItems.add(new QueryHistoryMsgPacket.RequestItem(synItem.getJid(), QueryHistoryMsgPacket.Role.all, numbers));
									}
								}

								ServerRequests.queryHistoryNoticeByIds(context, null, rellist, QueryHistoryMsgPacket.Role.receiver, new ServerRequests.ResultCallback() {
											@Override
											public void onResult(boolean flag,Object obj) {
												if (flag
														&& obj != null) {
													List<ReliableNotice> noticeList = ((HistoryNoticeResponse) obj)
															.getReliableNotices();
													// Every sync item whose jid appears inside the
													// notice's conversation id sets the unread count,
													// with no break, so the last match in list order
													// wins. For example, an id containing "relnotice.y"
													// takes the status of the last "relnotice.y" item.
													for (ReliableNotice notice : noticeList) {
														for (SynItem synitem : synNewUpDatas) {
															if (notice.getConversationId().contains(synitem.getJid())) {
																notice.setUnReadCount(synitem.getStatus());
															}
														}
														ChatMsgUtil
																.saveReliableNotice(
																		context,
																		notice);
													}
													if(MsgFragment.uiHandler != null&&MainApplication.hasIndexActivity()){
														Message message = new Message();
														message.what = MsgFragment.REFRESH_UNREAD_DONE;
														message.obj = obj;
														MsgFragment.uiHandler.sendMessage(message);
													}
												}
											}
										});
								ServerRequests.queryHistoryMsgItems(requestItems,
										MainApplication.getContext(),
										new ServerRequests.ResultCallback() {
											@Override
											public void onResult(boolean flag,
													Object obj) {
												if (flag) {
													List<ChatMsg> chatMsgList = ((HistoryMsgResponse) obj).getChatMsgs();
													if (chatMsgList != null&& chatMsgList.size() > 0) {
														// Unlike the notice loop, a message needs an exact
														// conversation id of the bare jid plus "/" plus the
														// item's jid, and the first match wins. Messages
														// with no match keep the unread count they were
														// parsed with.
														for (ChatMsg chatMsg : chatMsgList) {
															for (SynItem synitem : synNewUpDatas) {
																if (TextUtils.equals(chatMsg.getConversationId(), (GeneralManager.getUserJid2() + "/"+ synitem.getJid()))) {
																	chatMsg.setUnReadCount(synitem.getStatus());
																	break;
																}
															}
														}
														ChatMsgUtil
																.sendMsgList(
																		chatMsgList,
																		context);
													}
												}
											}
										});
							}

							// 删除
							if (synDelDatas != null && synDelDatas.size() > 0) {
								try {
									ChatMsgDaoImp chatMsgDao = ChatMsgDaoImp.getInstance(MainApplication.getContext());
									for (SynItem synItem : synDelDatas) {
										chatMsgDao.deleteChatMsgById(GeneralManager.getUserJid2() + "/" + synItem.getJid());
									}
									Message message = new Message();
									message.what = 10;
									message.obj = synDelDatas;
									if (MsgFragment.uiHandler != null
											&& MainApplication.hasIndexActivity()) {
										MsgFragment.uiHandler
												.sendMessage(message);
									}
								} catch (UnloginException e) {
									e.printStackTrace();
								} catch (AccountException e) {
									e.printStackTrace();
								}
							}
							// A "synAlert" type asks for the next batch at once, starting from the
							// anchor just received. The same anchor is stored right after, so a
							// later login also resumes from it.
							if (TextUtils
									.equals(synData.getSynType(), "synAlert")) {
								ServerRequests.sendChatList("negotiate", "0004",
										lastanchor,
										MainApplication.appContext);
							}

							// save lastanchor
							PrefsUtil
									.putString(
											MainApplication.appContext,
											"chat_lastanchor"
													+ MainApplication.currentPerson
															.getJid(),
											lastanchor,
											"star_prefsname");
						}
					}
				}
			}
		}, new StanzaTypeFilter(ChatListEntityPacket.class));

		connection.registerIQRequestHandler(new IQRequestHandler() {
			@Override
			public Mode getMode() {
				return Mode.async;
			}

			@Override
			public IQ.Type getType() {
				return IQ.Type.get;
			}

			@Override
			public String getElement() {
				return "x";
			}

			@Override
			public String getNamespace() {
				return "contact.star";
			}

			// Answers the server's request for the phone address book, one page at a time, and
			// always returns null. A stored anchor of "0", or one that differs from the packet's
			// anchor, triggers a fullScale send of every contact. A matching anchor sends only the
			// contacts after it, as partScale.
			@Override
			public IQ handleIQRequest(IQ iq) {
				IQ result = null;
				if (iq != null) {
					if (iq instanceof PhoneContactListPacket) {
						result = null;
						Context context = MainApplication.getContext();
						PhoneContactListPacket contactListPacket = (PhoneContactListPacket) iq;
						if (contactListPacket != null) {
							PhoneContactDaoImp phoneContactDao = null;
							HistoryDataManager historyDataManager = null;
							try {
								phoneContactDao = PhoneContactDaoImp
										.getInstance(context);
								historyDataManager = HistoryDataManager
										.getInstance(context);
							} catch (UnloginException e) {
								e.printStackTrace();
							} catch (AccountException e) {
								e.printStackTrace();
							}
							if (phoneContactDao != null) {
								List<PhoneContact> contactList = null;
								String synType;
								boolean isMore = false;
								String lastAnchor = PrefsUtil
										.getString2(
												context,
												"jkey_contact_lastanchor",
												"0",
												"star_prefsname");
								if ("0".equals(lastAnchor)
										|| !lastAnchor.equals(contactListPacket
												.getLastAnchor())) {
									synType = "fullScale";
									contactList = phoneContactDao
											.getAllPhoneContact();
								} else {
									synType = "partScale";
									contactList = phoneContactDao
											.getPhoneContactByLastAnchor(lastAnchor);
								}
								if (contactList != null
										&& contactList.size() > 0) {

									// For a page size of 100 and 250 contacts, the first 100 are
									// sent with isMore true. The other 150 are stamped with the
									// current time and saved. lastanchor becomes the date of
									// contact 100 and nextanchor the date of the final stamped
									// contact. A run that fits in one page instead moves the
									// stored nextanchor into lastanchor.
									if (contactList.size() > ContactConfig.pageSize) {
										// Both lists are subList views of contactList, so the
										// stamping and updating below work on the same contact
										// objects the DAO returned.
										List<PhoneContact> tempList = contactList
												.subList(
														0,
														ContactConfig.pageSize);
										List<PhoneContact> moreContactList = contactList
												.subList(
														ContactConfig.pageSize,
														contactList.size());
										if (moreContactList != null
												&& moreContactList.size() > 0) {
											for (PhoneContact phoneContact : moreContactList) {
												phoneContact
														.setDate(System
																.currentTimeMillis());
											}
											phoneContactDao
													.updatePhoneContacts(moreContactList);
										}
										PrefsUtil
												.putString(
														context,
														"jkey_contact_lastanchor",
														"" + tempList.get(tempList.size() - 1).getDate(),
														"star_prefsname");
										PrefsUtil
												.putString(
														context,
														"jkey_contact_nextanchor",
														""
																+ moreContactList
																		.get(moreContactList
																				.size() - 1)
																		.getDate(),
														"star_prefsname");
										contactList = tempList;
										isMore = true;
									} else {
										String nextAnchor = PrefsUtil
												.getString2(
														context,
														"jkey_contact_nextanchor",
														"0",
														"star_prefsname");
										PrefsUtil
												.putString(
														context,
														"jkey_contact_lastanchor",
														nextAnchor,
														"star_prefsname");

									}
									historyDataManager
											.fillPhoneContactRelations(contactList);

									LogUtils
											.logInfo(
													"sample_dev",
													"开始同步数据到服务器");
									ServerRequests.syncPhoneContacts(isMore,
											synType, contactList);
									// After the send, every contact whose flag is not 2 is set to
									// flag 4, and the whole page is written back.
									for (PhoneContact phoneContact : contactList) {
										if (phoneContact.getFlag() != 2) {
											phoneContact
													.setFlag(4);
										}
									}
									phoneContactDao
											.updatePhoneContacts(contactList);
								}
							}

						}
						return result;
					}
				}
				return null;
			}
		});
		connection.registerIQRequestHandler(new IQRequestHandler() {
			@Override
			public Mode getMode() {
				return Mode.async;
			}

			@Override
			public IQ.Type getType() {
				return IQ.Type.set;
			}

			@Override
			public String getElement() {
				return "x";
			}

			@Override
			public String getNamespace() {
				return "contact.star";
			}

			// Handles the set form of the same contact element. Data id "0003" starts a friend
			// list request and any other id is ignored. No reply IQ is built.
			@Override
			public IQ handleIQRequest(IQ iq) {
				IQ result = null;
				if (iq != null) {
					if (iq instanceof PhoneContactListPacket) {
						result = null;
						Context context = MainApplication.getContext();
						PhoneContactListPacket contactListPacket = (PhoneContactListPacket) iq;
						if (contactListPacket != null) {
							if ("0003"
									.equals(contactListPacket.getDataid())) {
								ServerRequests.requestFriendBeans();
							}
						}
						return result;
					}
				}
				return null;
			}
		});// set通知好友

		connection.registerIQRequestHandler(new IQRequestHandler() {
			@Override
			public Mode getMode() {
				return Mode.async;
			}

			@Override
			public IQ.Type getType() {
				return IQ.Type.set;
			}

			@Override
			public String getElement() {
				return "workline";
			}

			@Override
			public String getNamespace() {
				return "workline.star";
			}

			// Stores the workline counters under their preference keys and broadcasts so the
			// workline badge can update. The packet's item must be present, and no reply IQ is
			// built.
			@Override
			public IQ handleIQRequest(IQ iq) {
				IQ result = null;
				if (iq != null) {
					if (iq instanceof WorklineNewMsgPacket) {
						result = null;
						Context context = MainApplication.getContext();
						WorklineNewMsgPacket worklineNewMsgPacket = (WorklineNewMsgPacket) iq;
						if (worklineNewMsgPacket != null) {
							int unSendNum = worklineNewMsgPacket.item
									.getUnsend();
							int worklineNew = worklineNewMsgPacket.item
									.getNewMsg();
							PrefsUtil
									.putInt(
											context,
											"jkey_workline_msg_unread",
											unSendNum,
											"star_prefsname");
							PrefsUtil
									.putInt(
											context,
											"jkey_workline_new_work_msg",
											worklineNew,
											"star_prefsname");
							context.sendBroadcast(new Intent(
									"action_show_mine_workline_red"));
						}
						return result;
					}
				}
				return null;
			}
		});

		connection
				.addAsyncStanzaListener(
						new StanzaListener() {
							@Override
							public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
								if (packet != null) {
									if (packet instanceof SyncPhoneContactListPacket) {
										Context context = MainApplication.getContext();
										SyncPhoneContactListPacket syncPhoneContactListPacket = (SyncPhoneContactListPacket) packet;
										// 返回手机通讯录数据
										if ("0002".equals(syncPhoneContactListPacket.getDataid())) {
											LogUtils.logInfo("sample_dev", "同步到服务器数据-----手机通讯录");
											SynPhoneContactResponse synPhoneContactResponse = syncPhoneContactListPacket
													.getSynPhoneContactResponse();
											if (synPhoneContactResponse != null && synPhoneContactResponse.isRespState()) {
												PhoneContactDaoImp phoneContactDao = null;
												try {
													phoneContactDao = PhoneContactDaoImp.getInstance(context);
												} catch (UnloginException e) {
													e.printStackTrace();
												} catch (AccountException e) {
													e.printStackTrace();
												}
												if (phoneContactDao != null) {
													if (!AppUtil.isBlank(synPhoneContactResponse.getLastAnchor())) {
														String lastAnchor = synPhoneContactResponse.getLastAnchor();
														PrefsUtil.putString(MainApplication.getContext(),
																		"jkey_phone_contact_lastanchor",
																		lastAnchor,
																		"star_prefsname");
														List<PhoneContact> addList = synPhoneContactResponse
																		.getSynNewUpDatas();
														if (addList != null) {
															List<PhoneContact> updateList = new ArrayList<PhoneContact>();
															for (PhoneContact phoneContact : addList) {
																PhoneContact clientphoneContact = phoneContactDao
																		.getPhoneContactByContactId(phoneContact
																				.getContactId());
																if (clientphoneContact != null) {
																	phoneContact.setFlag(clientphoneContact.getFlag());
																	phoneContact.setName(clientphoneContact.getName());
																	phoneContact.setNameSortKey1(clientphoneContact.getNameSortKey1());
																	phoneContact.setNameSortKey2(clientphoneContact.getNameSortKey2());
																	phoneContact.setContactId(clientphoneContact.getContactId());
																	phoneContact.setDate(clientphoneContact.getDate());
																	phoneContact.setId(clientphoneContact.getId());
																	updateList.add(phoneContact);
																}
															}
															phoneContactDao
																			.insertPhoneContacts(updateList);
														}
														// "synAlert" asks for the next batch of phone
														// contacts. Any other action ends the sync with the
														// loading broadcast.
														if ("synAlert".equals(syncPhoneContactListPacket.getAction())) {
															ServerRequests.requestPhoneContacts();
														} else {
															LogUtils.logInfo("sample_dev", "同步结束发起广播-----手机通讯录");
															Intent intent = new Intent(
																			"action_phone_contact_loading");
															context.sendBroadcast(intent);
														}
													}
												}
											}
										}
										// 返回好友数据
										else if ("0003"
												.equals(syncPhoneContactListPacket.getDataid())) {
											SynFriendBeanResponse synFriendBeanResponse = syncPhoneContactListPacket
											.getSynFriendBeanResponse();
											if (synFriendBeanResponse != null
													&& synFriendBeanResponse.isRespState()) {
												FriendBeanDaoImp friendBeanDaoImp = null;
												try {
													friendBeanDaoImp = FriendBeanDaoImp.getInstance(context);
												} catch (UnloginException e) {
													e.printStackTrace();
												} catch (AccountException e) {
													e.printStackTrace();
												}
												// The friend anchor is stored first. Added and
												// modified friends both go through
												// updateWithProfileId into the same two output
												// lists, and then deletions are applied. The UI
												// update gets the server's lists plus whether the
												// sync type was "fullScale". getSynType must be
												// non-null here.
												if (friendBeanDaoImp != null) {
													logger.info("好友拉取列表数据：-------------------------");
													String lastanchor = synFriendBeanResponse.getLastAnchor();
													PrefsUtil.putString(MainApplication.getContext(),
																	"jkey_friendbean_lastanchor",
																	lastanchor,
																	"star_prefsname");
													List<FriendBean> addList = synFriendBeanResponse.getAddDatas();
													List<FriendBean> updateList = synFriendBeanResponse.getMidifyDatas();
													List<FriendBean> deleteList = synFriendBeanResponse.getDeleteDatas();
													List<FriendBean> addLisDB = new ArrayList<FriendBean>();
													List<FriendBean> updateListDB = new ArrayList<FriendBean>();
													friendBeanDaoImp
															.updateWithProfileId(addList, addLisDB, updateListDB);
													friendBeanDaoImp.updateWithProfileId(updateList, addLisDB, updateListDB);
													friendBeanDaoImp.deleteFriendBeansForProfileId(deleteList);
													AppUtils.updateFriendBeans(addList,deleteList,updateList,synFriendBeanResponse.getSynType().equals("fullScale"),context);
												}
											}
										}
									}
								}
							}
						},
						new StanzaTypeFilter(SyncPhoneContactListPacket.class));

		connection
				.addAsyncStanzaListener(
						new StanzaListener() {
							@Override
							public void processPacket(Stanza packet)
									throws SmackException.NotConnectedException {
								logger.info("moosnotice 收到慕校更新通知");
								if (packet != null) {
									if (packet instanceof InformIQ) {
										InformIQ informIQ = (InformIQ) packet;
										// Only the "notify" action is acted on. Each inform item
										// picks a school-data reload by its notifytype and reads
										// the class or school id from its parameters. Unknown
										// types are skipped.
										if (TextUtils.equals(
												informIQ.getAction(),
												"notify")) {
											NotifyInformPacket notifyInformPacket = (NotifyInformPacket) packet;
											ArrayList<InformItem> informItems = notifyInformPacket
													.getInformItems();
											if (informItems != null
													&& informItems.size() > 0) {
												for (final InformItem informItem : informItems) {
													logger.info("moosnotice 收到慕校更新通知 informItem.getNotifytype() =="
															+ informItem
																	.getNotifytype());
													// 班级更新
													if (TextUtils
															.equals(
																	informItem
																			.getNotifytype(),
																	"classlistupdate")) {
														// Parameter values are already Strings.
														// schoollistupdate takes none. All three refresh the
														// organization page (message 13) when done, whatever
														// the result.
														MoosSyncManager
																.getInstance()
																.loadSchoolClasses(
																		informItem
																				.getParam()
																				.get("schoolid"),
																		MainApplication
																				.getContext(),
																		new MoosSyncManager.ResultCallback<Boolean>() {
																			@Override
																			public void onResult(
																					Boolean flag) {
																				if (OrganizationFragment.messageHandler != null) {
																					OrganizationFragment.messageHandler
																							.sendEmptyMessage(13);
																				}
																			}
																		});
													}
													// 班级成员更新
													else if (TextUtils
															.equals(
																	informItem
																			.getNotifytype(),
																	"classmemberupdate")) {
														MoosSyncManager
																.getInstance()
																.fetchClassMembers(
																		informItem
																				.getParam()
																				.get("classid"),
																		MainApplication
																				.getContext(),
																		new MoosSyncManager.ResultCallback<List<MoosMemberInfo>>() {
																			@Override
																			public void onResult(
																					List<MoosMemberInfo> memberInfos) {
																				if (OrganizationFragment.messageHandler != null) {
																					OrganizationFragment.messageHandler
																							.sendEmptyMessage(13);
																				}
																			}
																		});
													}
													// 学校列表更新
													else if (TextUtils
															.equals(
																	informItem
																			.getNotifytype(),
																	"schoollistupdate")) {

														MoosSyncManager
																.getInstance()
																.loadAllSchoolData(
																		MainApplication
																				.getContext(),
																		new MoosSyncManager.ResultCallback<String>() {
																			@Override
																			public void onResult(
																					String schoolName) {
																				if (OrganizationFragment.messageHandler != null) {
																					OrganizationFragment.messageHandler
																							.sendEmptyMessage(13);
																				}
																			}
																		});
													}
												}

											}
										} else if (TextUtils
												.equals(
														informIQ.getAction(),
														"notify")) {

										} else if (TextUtils
												.equals(
														informIQ.getAction(),
														"notify")) {

										}
									}
								}
							}
						},
						new StanzaTypeFilter(InformIQ.class));

	}

	/**
	 * Only start-time, end-time and log-level are read from the command, and the parameter map
	 * must be non-null. The acknowledgement goes in a fresh item with the same id and name, so the
	 * reply carries only the result parameters. A blank or unknown level finds no files, and no
	 * acknowledgement is sent.
	 */
	private void uploadLog(final Context context, CommandItem commandItem) {
		final CommandItem item = new CommandItem();
		logger.info("收到上传日志的命令");
		String startTime = "";
		String endTime = "";
		String logLevel = "";
		Map<String, CommandItem.Params> params = commandItem.getParamsMap();
		Map<String, CommandItem.Params> descriptionParams = new HashMap<String, CommandItem.Params>();
		Iterator<Map.Entry<String, CommandItem.Params>> iterator = params
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, CommandItem.Params> entry = iterator.next();
			if ("start-time".equals(entry.getKey())) {
				startTime = entry.getValue().getValue();
			} else if ("end-time".equals(entry.getKey())) {
				endTime = entry.getValue().getValue();
			} else if ("log-level".equals(entry.getKey())) {
				logLevel = entry.getValue().getValue();
			}
		}
		item.setId(commandItem.getId());
		item.setName(commandItem.getName());
		List<File> logFiles = new ArrayList<File>();
		// "crash-log" searches the dump directory, "run-log" searches the debug directory, and
		// "all" joins both in that order. Each search is limited to the time range parsed from the
		// two dates, which must parse.
		if (!AppUtil.isBlank(logLevel)) {
			if ("crash-log".equals(logLevel)) {
				logFiles = LogFileFilter.filterLogFiles(
						ParseUtils.parseDate(startTime).getTime(),
						ParseUtils.parseDate(endTime).getTime(),
						LoggerManager.getDumpLogFilesDirAbs(context));
			} else if ("run-log".equals(logLevel)) {
				logFiles = LogFileFilter.filterLogFiles(
						ParseUtils.parseDate(startTime).getTime(),
						ParseUtils.parseDate(endTime).getTime(),
						LoggerManager.getDebugLogFilesDirAbs(context));
			} else if ("all".equals(logLevel)) {
				List<File> crashFiles = LogFileFilter.filterLogFiles(
						ParseUtils.parseDate(startTime).getTime(),
						ParseUtils.parseDate(endTime).getTime(),
						LoggerManager.getDumpLogFilesDirAbs(context));
				List<File> debugFiles = LogFileFilter.filterLogFiles(
						ParseUtils.parseDate(startTime).getTime(),
						ParseUtils.parseDate(endTime).getTime(),
						LoggerManager.getDebugLogFilesDirAbs(context));
				if (crashFiles != null) {
					logFiles.addAll(crashFiles);
				}
				if (debugFiles != null) {
					logFiles.addAll(debugFiles);
				}
			}
		}
		// A null or empty result, possible from the single-directory branches, sends no
		// acknowledgement.
		if (logFiles != null && logFiles.size() > 0) {
			final List<File> filesToZip = logFiles;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The worker thread gets its own Looper, so Looper.loop below keeps it
						// alive until the upload callback calls quit. That callback must run on
						// this thread for quit to stop this loop.
						if (Looper.myLooper() == null) {
							Looper.prepare();
						}
						Long currentTime = System.currentTimeMillis();
						Long time;
						// time is now minus serverTimeOffset when that is set, otherwise now itself.
						// E.g. now 9000 and serverTimeOffset 4000 give 5000.
						if (null == MainApplication.serverTimeOffset) {
							time = currentTime;
						} else {
							time = currentTime
									- MainApplication.serverTimeOffset;
						}
						// The zip goes into the zip log directory with the name
						// "sampleorg_android_" plus the profile id, "_", the time and "_log.zip".
						// For example, profile 88 and time 5000 give
						// "sampleorg_android_88_5000_log.zip".
						String zipAbsName = LoggerManager
								.getZipLogFilesDirAbs(context)
								+ "sampleorg_android_"
								+ getProfileId2()
								+ "_"
								+ time + "_log.zip";
						File destFile = new File(zipAbsName);
						ZipUtil.zipFiles(filesToZip, destFile);

						FileUploader
								.uploadLogFile(
										getFileServer2(),
										Uri.fromFile(destFile).toString(),
										FileManager.DirType.im,
										MainApplication.currentPerson
												.getProfileId() + "", 3,
										new FileUploader.UploadCallback() {
											@Override
											public void onResult(
													boolean flag, String url,
													int errorCode) {
												// Success needs both a true flag and a non-blank
												// url. The url is XML-escaped before it goes into
												// the acknowledgement with status "1". Any other
												// outcome sends the fixed error code with status
												// "0".
												if (flag
														&& !AppUtil
																.isBlank(url)) {
													item.addParams(
															"log-file-url",
															new CommandItem.Params(
																	"pub",
																	"log-file-url",
																	AppUtil.escapeXml(url)));
													item.setOperStatus("1");
												} else {
													item.addParams(
															"error",
															new CommandItem.Params(
																	"pub",
																	"error",
																	"0200302"));
													item.setOperStatus("0");
												}
												sendCommandAck2(item);
												Looper.myLooper()
														.quit();
											}
										});
						Looper.loop();
					} catch (IOException e) {
						e.printStackTrace();
						item.addParams(
								"error",
								new CommandItem.Params(
										"pub",
										"error",
										"0200302"));
						item.setOperStatus("0");
						sendCommandAck2(item);
					}
				}
			}).start();
		}
	}

	/**
	 * Wraps one item in a list for CommandAPI, and the server's reply is ignored.
	 */
	private void sendCommandAck2(CommandItem commandItem) {
		final List<CommandItem> items = new ArrayList<CommandItem>();
		items.add(commandItem);
		CommandAPI.getInstance().sendCommandAck(items,
				new AbstractModule.OnInteractListener() {
					@Override
					public void onResult(boolean isSuccess, Object data) {

					}
				});
	}

	/**
	 * Does nothing while the current connection is both connected and authenticated. Otherwise it
	 * starts an automatic login with the stored current account. If there is no login or no
	 * account, the exception is printed and no login starts.
	 */
	public synchronized void relogin(Context context, boolean bail) {
		if (this.connection != null && this.connection.isConnected()
				&& this.connection.isAuthenticated())
			return;
		try {
			LoginHelper.autoLogin(
					AccountInfoDaoImpl.getInstance(
							MainApplication.getContext()).getCurrentAccount(),
					context, null);
		} catch (AccountException e1) {
			e1.printStackTrace();
		} catch (UnloginException e1) {
			e1.printStackTrace();
		}

	}

	public static String getLoadBalanceIp2() {
		return XmppManager.getInstance().getLoadBalanceIp();
	}

	public static int getLoadBalancePort2() {
		return XmppManager.getInstance().getLoadBalancePort();
	}

	public static void setPort(int port) {
		GeneralManager.port = port;
	}

	public static void setHost(String host) {
		GeneralManager.host = host;
	}

	public static void setLoginState(int loginState) {
		GeneralManager.loginState = loginState;
	}

	public static void setPendingSessionId(String pendingSessionId) {
		GeneralManager.pendingSessionId = pendingSessionId;
	}

	private void handleErrorMessage(org.jivesoftware.smack.packet.Message msg) {
		// Messages without a recognisable error payload are ignored. Otherwise the stanza id is
		// matched against a stored outgoing message, and an unknown id does nothing.
		ErrorPacket errorPacket = ErrorPacket.from(msg);
		if (errorPacket == null) {
			return;
		}
		String packetId = msg.getStanzaId();
		String errorCode = errorPacket.getCode();
		String errorDesp = errorPacket.getDesp();
		try {
			ChatMsgDaoImp chatMsgDao = ChatMsgDaoImp
					.getInstance(MainApplication.getContext());
			ChatMsg pendingMsg = chatMsgDao.getChatMsgByPacketId(packetId);
			if (pendingMsg != null) {
				// The failed message is also kept in ChatMsgUtil.pendingMsg, replacing whatever
				// was held there before.
				ChatMsgUtil.pendingMsg = pendingMsg;
				List<ChatMsg> msgList = new ArrayList<ChatMsg>();
				// Both codes give the failed message an id just above the conversation's current
				// maximum, so it sorts after every stored message. If the max is 57, "0001002"
				// gives 57.01 and any other code gives 57.02. Only the "0001002" case shows
				// errorDesp in the chat screen (message SEND_SMS_FAILED). It does not mark the message
				// failed or write it back.
				if (TextUtils.equals(errorCode, "0001002")) {
					double id = chatMsgDao
							.getMaxMessageId(pendingMsg.getConversationId())
							+ Double.valueOf("0.01");
					pendingMsg.setSendFailedId(Double.valueOf(id));
					if (ChatActivity.handler != null) {
						Message mess = new Message();
						mess.obj = errorDesp;
						mess.what = ChatActivity.SEND_SMS_FAILED;
						ChatActivity.handler.sendMessage(mess);
					}
				} else {
					double id = chatMsgDao
							.getMaxMessageId(pendingMsg.getConversationId())
							+ Double.valueOf("0.02");
					pendingMsg.setSendFailedId(Double.valueOf(id));
					// For the other error codes the message is marked SND_RCV_FAILED, passed to
					// the UI as a changed message and written back to the database, in that order.
					pendingMsg.setSndRcvState(ChatMsg.SND_RCV_FAILED);
					msgList.add(pendingMsg);
					AppUtils.updateChatMsgs(null, null, msgList, false,
							MainApplication.getContext());
					chatMsgDao.updateChatMsg(pendingMsg);
				}
			}
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

	}

	private void handleCarbon(org.jivesoftware.smack.packet.Message message) {
		// Handles only forwarded copies whose inner message is chat, groupchat or headline. The
		// copy is converted the same way as an incoming message and handed to
		// ChatMsgUtil.sendNewMsg.
		final CarbonExtension carbon = CarbonExtension.from(message);
		if (carbon != null) {
			Stanza forwardedPacket = carbon.getForwarded()
					.getForwardedPacket(); // 转发的消息

			if (forwardedPacket != null
					&& forwardedPacket instanceof org.jivesoftware.smack.packet.Message) {
				final org.jivesoftware.smack.packet.Message carbonMessage = (org.jivesoftware.smack.packet.Message) forwardedPacket;
				if (carbonMessage != null
						&& (org.jivesoftware.smack.packet.Message.Type.chat.equals(carbonMessage.getType())
								|| org.jivesoftware.smack.packet.Message.Type.groupchat.equals(carbonMessage
										.getType()) || org.jivesoftware.smack.packet.Message.Type.headline
									.equals(carbonMessage.getType()))) {
					ChatMsg newMsg = MessageFactory
							.messageToChatMsg(carbonMessage);
					// A converted message with an unread count of 0 gets both its stored and its
					// shown send/receive state set to success before it is passed on. Other
					// messages keep the states they were converted with.
					if(newMsg.getUnReadCount() == 0){
						newMsg.setSndRcvState(ChatMsg.SND_RCV_SUCCESS);
						newMsg.setShowSndRcvState(ChatMsg.SHOW_SND_RCV_SUCCESS);
					}
					ChatMsgUtil.sendNewMsg(newMsg, MainApplication.getContext());
				}
			}
		}
	}

	private void handleReliableNotice(org.jivesoftware.smack.packet.Message message) {
		// assembleReliableNotice must return a list holder even when the message carries no
		// notice. Notices and notice infos are stored independently, and a DAO failure in one part
		// does not skip the other.
		NoticeList noticeList = MessageFactory
				.assembleReliableNotice(message);
		List<ReliableNotice> list = noticeList.getReliableNotices();
		List<ReliableNoticeInfo> infoList = noticeList
				.getReliableNoticeInfos();
		if (list != null && list.size() > 0) {
			try {
				ReliableNoticeDaoImp reliableNoticeDao = ReliableNoticeDaoImp
						.getInstance(MainApplication.getContext());
				ChatInfoDaoImp chatInfoDao = ChatInfoDaoImp
						.getInstance(MainApplication.getContext());
				ArrayList<ReliableNotice> addedList = new ArrayList<ReliableNotice>();
				ArrayList<ReliableNotice> changedList = new ArrayList<ReliableNotice>();
				// For each notice, sender details are fetched and the notice is inserted or
				// updated by packet id, which sorts it into the added or changed list. Source type
				// 0 also upserts the conversation's chat info with the notice's unread count and
				// makes it visible. A single UI update then covers the whole batch.
				for (ReliableNotice reliableNotice : list) {
					PersonInfoUtil.fetchPersonInfo(
							MainApplication.getContext(),
							reliableNotice.getFromUser(), null);
					reliableNoticeDao
							.updateWithPacketId(reliableNotice, addedList,
									changedList);
					if (reliableNotice.getSrcType() == 0) {
						ChatInfo chatInfo = new ChatInfo();
						chatInfo.setConversationId(reliableNotice
								.getConversationId());
						chatInfo.setUnreadCount(reliableNotice
								.getUnReadCount());
						chatInfo.setIsDisplay(true);
						chatInfoDao
								.updateWithId(chatInfo, null, null);
					}
				}
				AppUtils.updateReliableNotices(addedList, null,
						changedList, false, MainApplication.getContext());
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
		if (infoList != null && infoList.size() > 0) {
			try {
				RelNoticeInfoDaoImp relNoticeDao = RelNoticeInfoDaoImp
						.getInstance(MainApplication.getContext());
				List<ReliableNoticeInfo> newInfos = new ArrayList<ReliableNoticeInfo>();
				List<ReliableNoticeInfo> updatedInfos = new ArrayList<ReliableNoticeInfo>();
				// The new and updated info lists are filled by the DAO, but nothing here reads
				// them afterwards.
				relNoticeDao.updateWithId(infoList, newInfos,
						updatedInfos);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleSystemMsg(org.jivesoftware.smack.packet.Message message) {
		SystemMsg noti = MessageFactory.assembleSystemMsg(message);
		if (noti != null) {
			try {
				SystemMsgDaoImp systemMsgDao = SystemMsgDaoImp
						.getInstance(MainApplication.getContext());
				ChatInfoDaoImp chatInfoDao = ChatInfoDaoImp
						.getInstance(MainApplication.getContext());
				ArrayList<SystemMsg> addedList = new ArrayList<SystemMsg>();
				ArrayList<SystemMsg> changedList = new ArrayList<SystemMsg>();
				systemMsgDao.updateWithPacketId(noti, addedList,
						changedList);
				ChatInfo chatInfo = new ChatInfo();
				// The system conversation id is the bare jid, "/", the system service name, "/"
				// and the org id, so one conversation exists per organisation. Its chat info is
				// upserted with the notice's unread count and made visible before the UI update.
				chatInfo.setConversationId(getUserJid2() + "/" + getServiceSystem()
						+ "/" + noti.getOrgid());
				chatInfo.setUnreadCount(noti.getUnReadCount());
				chatInfo.setIsDisplay(true);
				chatInfoDao.updateWithId(chatInfo,null
						,null);
				AppUtils.updateSystemMsgs(addedList, null,
						changedList, false, MainApplication.getContext());
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getServiceHistory() {
		return ServiceDomain.getServiceHistory();
	}

	public static String getServicePublish() {
		return ServiceDomain.getServicePublish();
	}

	public static String getServiceSystem() {
		return ServiceDomain.getServiceSystem();
	}

	public static String getServiceConfig() {
		return ServiceDomain.getServiceServiceConfig();
	}

	public static String getServiceCollection() {
		return ServiceDomain.getServiceCollection();
	}

	public static String getServiceGroup() {
		return ServiceDomain.getServiceGroup();
	}

	public static String getServiceWorkline() {
		return ServiceDomain.getServiceWorkline();
	}

	public static String getServiceContact() {
		return ServiceDomain.getServiceContact();
	}

	public static String getServiceMedia() {
		return ServiceDomain.getServiceMedia();
	}

	public static String getServiceSystemConfig() {
		return ServiceDomain.getServiceSystemConfig();
	}

	public static String getServiceRecord() {
		return ServiceDomain.getServiceRecord();
	}
	
	/**
	 * Returns "" before the first login and after resetSession. Otherwise it returns the token
	 * cached by the latest login success.
	 */
	public static String getToken() {

		return token;
	}

	public static int getDefaultCode() {
		return 0;
	}

	public static String getNoValue() {
		return "";
	}
}

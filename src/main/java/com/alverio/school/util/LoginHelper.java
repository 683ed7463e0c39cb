/*
 * Signs a user in through GeneralManager and, once the server accepts, fills the shared
 * MainApplication.currentPerson and currentOrgMember from the local DAOs, then starts login-status
 * loading, a chat-list request and a server person-info refresh whose answer may replace the
 * cached person and org data. Callers learn the outcome through Handler message codes: 3014 when
 * the person is ready, 3019 when no person could be found, and the 3016 to 3021 codes for the
 * failure branches. The static flags loggedIn and profileSynced are shared by every login path and
 * by their asynchronous callbacks. loginWithType serves an entered username and password, while
 * autoLogin and loginAccountWithFallback sign in again from a stored AccountInfo and wipe that
 * account when the server answers "0210101". handleOtherLogin and goToFunction cover what happens
 * after a session ends or a login finishes.
 */
package com.alverio.school.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.OrgDataLoader;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;
import com.alverio.school.view.share.activity.ShareSendActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginHelper {
	static Logger logger = Logger.getLogger(LoginHelper.class);

	/**
	 * Set false when a login succeeds and true once 3014, the status load and the chat-list
	 * request have run, so the person-info callback does not repeat them when the local lookup
	 * already did.
	 */
	static boolean profileSynced;
	/**
	 * Set true on every accepted login and false on most rejections; the "0210201" result and the
	 * failures in autoLogin leave it as it was.
	 */
	public static boolean loggedIn;

	// 根据传入的用户名密码登录
	public static void login(String username, String password, Activity activity,
			Handler handler) {

		// Reaches loginWithType through loginWithAccount with a null type, so this path always
		// uses phone_password.
		loginWithAccount(username, password, activity, handler);
	}

	public static void loginWithType(final String username, final String password,
			XmppManager.LoginType type, final Activity activity, final Handler handler) {

		// A null type falls back to phone_password, and that is the only way loginWithAccount and
		// login choose it.
		if (null == type) {
			type = XmppManager.LoginType.phone_password;
		}

		GeneralManager.getInstance().login(MainApplication.getContext(),
				username, password, type, new GeneralManager.ResultCallback() {

					@Override
					public void onResult2(boolean success, String booleanStr) {

						// Success runs three stages in order: save the account entry, read the
						// person from the local store, then ask the server for fresh person data.
						if (success) {
							loggedIn = true;
							profileSynced = false;

							// The saved-accounts preference is one growing string of entries
							// shaped profileId*username*@/, so profile 12 with user "user1" adds
							// "12*user1*@/". The contains check keeps an entry that is already
							// present from being appended again.
							String saveName = "jkey_zhanghaomima";
							String account = PrefsUtil.getString(activity,
									saveName, "",
									"star_prefsnamejkey_zhanghaomima");
							// 本地保存账号
							String cookie = GeneralManager.getProfileId2()
									+ "*" + username + "*" + "@/";
							if (!account.contains(cookie)) {
								PrefsUtil.putString(activity, saveName, account
										+ cookie, "star_prefsnamejkey_zhanghaomima");
							}

							try {
								// Reads the person cached for the current JID. DAO exceptions are
								// only printed, so a failed read leaves the login running and lets
								// the server callback try again.
								MainApplication.currentPerson = PersonInfoDaoImp
										.getInstance(MainApplication.getContext())
										.getPersonInfoByJid(
												GeneralManager.getUserJid2());
								if (MainApplication.currentPerson != null) {
									try {
										List<OrgMember> orgMembs = OrgMemberDaoImp
												.getInstance(MainApplication
														.getContext())
												.getOrgMembsByProfileId(
														""
																+ MainApplication.currentPerson
																		.getProfileId());
										// The first org member wins. With an empty or null list,
										// currentOrgMember keeps whatever value it held before.
										if (orgMembs != null
                                                && orgMembs.size() > 0) {
                                            MainApplication.currentOrgMember = orgMembs
                                                    .get(0);
                                        }
									} catch (UnloginException e) {
										e.printStackTrace();
									} catch (AccountException e) {
										e.printStackTrace();
									}
									// The caller hears 3014 before the status load and the chat
									// request start, so it must not expect their data yet.
									handler.sendEmptyMessage(3014);
									// The status callback is empty, so the reported size is
									// dropped.
									OrgDataLoader.loadLoginStatus(
											new OrgDataLoader.LoginStatusCallback() {

                                                @Override
                                                public void onLoginStatus(int size) {

                                                }
                                            },
											MainApplication.getContext());

									// Setting the flag here makes the person-info callback skip
									// its own 3014, status load and chat request.
									profileSynced = true;

									// 获取聊天消息
									ServerRequests.sendChatList(
											"negotiate",
											"0004",
											PrefsUtil.getString3(
													MainApplication
															.getContext(),
													"chat_lastanchor"
															+ MainApplication.currentPerson
															.getJid(),
													"star_prefsname"),
											MainApplication.getContext());
								}
							} catch (AccountException e) {
								e.printStackTrace();
							} catch (UnloginException e) {
								e.printStackTrace();
							}

							// 获取个人信息 deptId orgMembs 等
							ServerRequests.getPersonInfo(
									GeneralManager.getUserJid2(), XmppManager
											.getInstance().getProfileId(),
									GeneralManager.getServiceGroup(),
									new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {

										@Override
										public void onResult(boolean success,
												Object object) {
											// Everything inside this block needs a successful,
											// non-null response. The profileSynced check further
											// down runs even when the request failed.
											if (success) {
												if (null != object) {
													PersonInfoResponse response = (PersonInfoResponse) object;
													if (null != response) {
														List<PersonInfo> modifyPersonInfos = response
																.getModifyPersonInfos();
														List<PersonInfo> newOrgPersonInfos = response
																.getNewOrgPersonInfos();
														// A new-org person takes priority over a modified
														// one. With new [A] and modify [B] the current
														// person becomes A, with new empty it becomes B, and
														// with both empty the cached person stays.
														if (newOrgPersonInfos != null
																&& newOrgPersonInfos
																		.size() > 0) {
															MainApplication.currentPerson = newOrgPersonInfos
																	.get(0);
														} else if (modifyPersonInfos != null
																&& modifyPersonInfos
																		.size() > 0) {
															MainApplication.currentPerson = modifyPersonInfos
																	.get(0);
														}

														if (MainApplication.currentPerson != null) {

															List<OrgMembDept> delOrgMembDepts = response
																	.getDelOrgMembDepts();
															// Deletes the member-department links the server
															// reports as removed. Failures are printed and the
															// refresh goes on.
															if (delOrgMembDepts != null
																	&& delOrgMembDepts
																			.size() > 0) {
																try {
																	OrgMembDeptDaoImp
																			.getInstance(
																					MainApplication
																							.getContext())
																			.deleteWithMembDeptId(
																					delOrgMembDepts);
																} catch (UnloginException e) {
																	e.printStackTrace();
																} catch (AccountException e) {
																	e.printStackTrace();
																}
															}

															List<OrgMember> newOrgMembers = response
																	.getNewOrgMembers();
															List<OrgMember> modifyOrgMembers = response
																	.getModifyOrgMembers();
															// Builds the org IDs to reload. New members come
															// first, and modified members add only IDs not yet
															// in the list, so new orgs 5 and 7 plus modified 7
															// and 9 give [5, 7, 9].
															if (newOrgMembers != null
																	|| modifyOrgMembers != null) {
																List<String> orgIds = new ArrayList<String>();
																if (newOrgMembers != null) {
																	for (OrgMember orgMember : newOrgMembers) {
																		orgIds.add(String
																				.valueOf(orgMember
																						.getOrgId()));
																	}
																}
																if (modifyOrgMembers != null) {
																	for (OrgMember orgMember : modifyOrgMembers) {
																		if (!orgIds.contains(String
																				.valueOf(orgMember
																						.getOrgId()))) {
																			orgIds.add(String
																					.valueOf(orgMember
																							.getOrgId()));
																		}
																	}
																}
																// This call is made whenever either list is
																// non-null, even when both are empty and orgIds has
																// nothing in it.
																OrgDataLoader
																		.loadOrgList(
																				MainApplication
																						.getContext(),
																				orgIds);
															}

															// Reads the org member again after the deletions, so
															// currentOrgMember follows the refreshed data.
															try {
																List<OrgMember> orgMembs = OrgMemberDaoImp
																		.getInstance(
																				MainApplication
																						.getContext())
																		.getOrgMembsByProfileId(
																				""
																						+ MainApplication.currentPerson
																								.getProfileId());
																if (orgMembs != null
																		&& orgMembs
																				.size() > 0) {
                                                                    MainApplication.currentOrgMember = orgMembs
                                                                            .get(0);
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

											// Runs only when the earlier local read found nobody.
											// It tries the DAO once more and then either completes
											// the same steps as the success path or reports 3019.
											if (!profileSynced) {
												if (MainApplication.currentPerson == null) {
													try {
														MainApplication.currentPerson = PersonInfoDaoImp
																.getInstance(
																		MainApplication
																				.getContext())
																.getPersonInfoByJid(
																		GeneralManager
																				.getUserJid2());
													} catch (UnloginException e) {
														e.printStackTrace();
													} catch (AccountException e) {
														e.printStackTrace();
													}
												}
												// The checks above may have changed currentPerson,
												// so it is tested again here.
												if (MainApplication.currentPerson != null) {
													profileSynced = true;

													handler.sendEmptyMessage(3014);
													OrgDataLoader
															.loadLoginStatus(
																	new OrgDataLoader.LoginStatusCallback() {

                                                                        @Override
                                                                        public void onLoginStatus(int size) {

                                                                        }
                                                                    },
																	MainApplication
																			.getContext());

													// 获取聊天消息
													ServerRequests
															.sendChatList(
																	"negotiate",
																	"0004",
																	PrefsUtil
																			.getString3(
																					MainApplication
																							.getContext(),
																					"chat_lastanchor"
																							+ MainApplication.currentPerson
																									.getJid(),
																					"star_prefsname"),
																	MainApplication
																			.getContext());

												} else {
													// No person was found locally or from the server.
													// The caller hears 3019 and no chat or status
													// request is sent.
													handler.sendEmptyMessage(3019);

												}
											}
										}
									}, MainApplication.getContext());

						} else if (booleanStr.equals("0210101")) {
							// The "0210101" result shows the login_wrong dialog and reports 3016.
							// The dialog is posted with runOnUiThread, so it reaches the UI thread
							// whatever thread delivers the result.
							loggedIn = false;
							activity.runOnUiThread(new Runnable() {
								public void run() {
									DialogUtils.showSureDialog(
											activity,
											activity.getString(R.string.login_fail),
											activity.getString(R.string.login_wrong),
											activity,
											new DialogUtils.SureDialogListener() {

                                                @Override
                                                public void onSure() {

                                                }
                                            });
								}
							});
							// Sent at once, without waiting for the user to close the dialog.
							handler.sendEmptyMessage(3016);

						} else if (booleanStr.equals("net_exception")) {
							loggedIn = false;
							// The network dialog appears only when the caller is a LoginActivity,
							// but 3017 is sent from any activity.
							if (activity instanceof LoginActivity) {
								activity.runOnUiThread(new Runnable() {
									public void run() {
										DialogUtils
												.showSureDialog(
														activity,
														activity.getString(R.string.login_fail),
														activity.getString(R.string.login_wrong_net),
														activity,
														new DialogUtils.SureDialogListener() {

                                                            @Override
                                                            public void onSure() {

                                                            }
                                                        });
									}
								});
							}
							handler.sendEmptyMessage(3017);

						} else if (booleanStr.equals("0210104")) {
							// An unregistered account and the catch-all branch below both report
							// 3018, so the caller cannot tell them apart by code alone.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									DialogUtils
											.showSureDialog(
													activity,
													activity.getString(R.string.login_fail),
													activity.getString(R.string.login_account_unregister),
													activity, null);
								}
							});
							loggedIn = false;
							handler.sendEmptyMessage(3018);

						} else if (booleanStr.equals("0210201")) {
							// "0210201" shows no dialog and leaves loggedIn unchanged; only the
							// caller's 3020 handling reacts to it.
							handler.sendEmptyMessage(3020);

						} else {
							// Any other result string lands here, with the generic retry dialog.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									DialogUtils
											.showSureDialog(
													activity,
													activity.getString(R.string.login_fail),
													activity.getString(R.string.login_fail_again),
													activity, null);
								}
							});
							loggedIn = false;
							handler.sendEmptyMessage(3018);

						}
					}
				});
	}

	public static void loginWithAccount(String username, String password,
			Activity activity, Handler handler) {

		// A null type makes loginWithType use phone_password.
		loginWithType(username, password, null, activity, handler);

	}

	/**
	 * 自动登录
	 */

	public static synchronized void autoLogin(final AccountInfo accountInfo, Context context,
                                              final Handler handler) {

		// Signs in with the stored user name and auth info. Unlike loginWithType, success sends no
		// Handler message, leaves profileSynced alone, and starts no status load or chat request.
		// Failures other than "0210101" are ignored.
		GeneralManager.getInstance().loginWithPhone(MainApplication.appContext,
				accountInfo.getUserName(), accountInfo.getAuthInfo(),
				new GeneralManager.ResultCallback() {

					@Override
					public void onResult2(boolean success, String booleanStr) {

						if (!success) {
							if ("0210101"
									.equals(booleanStr)) {

								// This context is a new local bound to the application context; it
								// hides the method's context parameter.
								Context context = MainApplication
										.getContext();
								String phone = accountInfo.getPhone();
								// Removes the stored current account. The finally block resets
								// auth, DAOs and the connection even if that removal throws.
								try {
									AccountInfoDaoImpl
											.getInstance(
													context)
											.clearCurrentAccount();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// 清除本地auth信息
									GeneralManager
											.getInstance()
											.clearAuthInfo();
									// initDaos runs after clearAuthInfo and before initConnection,
									// the same order used in loginAccountWithFallback.
									AppDataManager
											.initDaos();
									AppDataManager
											.initConnection();
									MainApplication.debugMode = false;
									// Message 1 goes to NotificationHelper's handler when it
									// exists.
									if (NotificationHelper.handler != null) {
										Message msg = new Message();
										msg.what = 1;
										NotificationHelper.handler
												.sendMessage(msg);
									}
									// The 502 message carrying the phone goes to IndexActivity
									// only if it is running. Otherwise it goes to WelcomeActivity
									// if that handler exists, and with neither present nobody is
									// told.
									if (IndexActivity.messageHandler != null
											&& MainApplication
											.isIndexActivityRunning()) {
										Message msg = new Message();
										msg.what = 502;
										msg.obj = phone;
										IndexActivity.messageHandler
												.sendMessage(msg);
									} else if (WelcomeActivity.handler != null) {
										Message msg = new Message();
										msg.what = 502;
										msg.obj = phone;
										WelcomeActivity.handler
												.sendMessage(msg);
									}
								}

							}
						} else {

							if (success) {
								loggedIn = true;

								// Loads the cached person and first org member before the server
								// refresh, the same way loginWithType does.
								try {
									MainApplication.currentPerson = PersonInfoDaoImp
											.getInstance(
													MainApplication
															.getContext())
											.getPersonInfoByJid(
													GeneralManager
															.getUserJid2());
									if (MainApplication.currentPerson != null) {
										try {
											List<OrgMember> orgMembs = OrgMemberDaoImp
													.getInstance(
															MainApplication
																	.getContext())
													.getOrgMembsByProfileId(
															""
																	+ MainApplication.currentPerson
																			.getProfileId());
											if (orgMembs != null
													&& orgMembs.size() > 0) {
                                                MainApplication.currentOrgMember = orgMembs
                                                        .get(0);
											}
										} catch (UnloginException e) {
											e.printStackTrace();
										} catch (AccountException e) {
											e.printStackTrace();
										}

									}
								} catch (AccountException e) {
									e.printStackTrace();
								} catch (UnloginException e) {
									e.printStackTrace();
								}

								// Uses the profile ID stored in the AccountInfo, where
								// loginWithType asks XmppManager. There is no profileSynced
								// fallback afterwards, so an empty reply leaves the cached person
								// in place.
								ServerRequests
										.getPersonInfo(
												GeneralManager.getUserJid2(),
												accountInfo.getProfileId(),
												GeneralManager
														.getServiceGroup(),
												new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {

													@Override
													public void onResult(
															boolean success,
															Object object) {
														if (success) {
															if (null != object) {
																PersonInfoResponse response = (PersonInfoResponse) object;
																if (null != response) {
																	// Same priority as the other paths: a new-org person
																	// first, then a modified one, else the cached
																	// person.
																	List<PersonInfo> modifyPersonInfos = response
																			.getModifyPersonInfos();
																	List<PersonInfo> newOrgPersonInfos = response
																			.getNewOrgPersonInfos();
																	if (newOrgPersonInfos != null
																			&& newOrgPersonInfos
																					.size() > 0) {
																		MainApplication.currentPerson = newOrgPersonInfos
																				.get(0);
																	} else if (modifyPersonInfos != null
																			&& modifyPersonInfos
																					.size() > 0) {
																		MainApplication.currentPerson = modifyPersonInfos
																				.get(0);
																	}

																	if (MainApplication.currentPerson != null) {

																		List<OrgMembDept> delOrgMembDepts = response
																				.getDelOrgMembDepts();
																		if (delOrgMembDepts != null
																				&& delOrgMembDepts
																						.size() > 0) {
																			try {
																				OrgMembDeptDaoImp
																						.getInstance(
																								MainApplication
																										.getContext())
																						.deleteWithMembDeptId(
																								delOrgMembDepts);
																			} catch (UnloginException e) {
																				e.printStackTrace();
																			} catch (AccountException e) {
																				e.printStackTrace();
																			}
																		}

																		List<OrgMember> newOrgMembers = response
																				.getNewOrgMembers();
																		List<OrgMember> modifyOrgMembers = response
																				.getModifyOrgMembers();
																		// Org IDs are gathered and de-duplicated as in
																		// loginWithType before loadOrgList runs.
																		if (newOrgMembers != null
																				|| modifyOrgMembers != null) {
																			List<String> orgIds = new ArrayList<String>();
																			if (newOrgMembers != null) {
																				for (OrgMember orgMember : newOrgMembers) {
																					orgIds.add(String
																							.valueOf(orgMember
																									.getOrgId()));
																				}
																			}
																			if (modifyOrgMembers != null) {
																				for (OrgMember orgMember : modifyOrgMembers) {
																					if (!orgIds
																							.contains(String
																									.valueOf(orgMember
																											.getOrgId()))) {
																						orgIds.add(String
																								.valueOf(orgMember
																										.getOrgId()));
																					}
																				}
																			}
																			OrgDataLoader
																					.loadOrgList(
																							MainApplication
																									.getContext(),
																							orgIds);
																		}

																		// Reads the first org member again after the
																		// refresh.
																		try {
																			List<OrgMember> orgMembs = OrgMemberDaoImp
																					.getInstance(
																							MainApplication
																									.getContext())
																					.getOrgMembsByProfileId(
																							""
																									+ MainApplication.currentPerson
																											.getProfileId());
																			if (orgMembs != null
																					&& orgMembs
																							.size() > 0) {
                                                                                MainApplication.currentOrgMember = orgMembs
                                                                                        .get(0);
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
													}
												},
												MainApplication.getContext());
							}
						}

					}
				});
	}

	public static void loginAccountWithFallback(final AccountInfo account,
                                                Context context, final Handler handler,
                                                final boolean updateLoginState) {

		// Like autoLogin on "0210101", but it also reports other failures to the caller and, on
		// success, does the same work as loginWithType, skipping the handler messages when the
		// handler is null.
		GeneralManager.getInstance().loginWithPhone(MainApplication.appContext,
				account.getUserName(), account.getAuthInfo(), new GeneralManager.ResultCallback() {

					public void onResult2(boolean success, String booleanStr) {
						if (!success) {
							// Logs the raw result string for every failed attempt.
							logger.info("登录失败 result ==  " + booleanStr);
							if ("0210101"
									.equals(booleanStr)) {

								// Clears the stored account and notifies NotificationHelper and
								// the Index or Welcome screen with 502, exactly as autoLogin does.
								Context mContext = MainApplication
										.getContext();
								String phone = account.getPhone();
								try {
									AccountInfoDaoImpl
											.getInstance(
													mContext)
											.clearCurrentAccount();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// 清除本地auth信息
									GeneralManager
											.getInstance()
											.clearAuthInfo();
									AppDataManager
											.initDaos();
									AppDataManager
											.initConnection();
									MainApplication.debugMode = false;
									if (NotificationHelper.handler != null) {
										Message msg = new Message();
										msg.what = 1;
										NotificationHelper.handler
												.sendMessage(msg);
									}
									if (IndexActivity.messageHandler != null
											&& MainApplication
											.isIndexActivityRunning()) {
										Message msg = new Message();
										msg.what = 502;
										msg.obj = phone;
										IndexActivity.messageHandler
												.sendMessage(msg);
									} else if (WelcomeActivity.handler != null) {
										Message msg = new Message();
										msg.what = 502;
										msg.obj = phone;
										WelcomeActivity.handler
												.sendMessage(msg);
									}
								}

							} else {
								// With updateLoginState true the caller gets 3021 with the result
								// string in obj. Otherwise it gets the generic 3018.
								if (updateLoginState) {
									Message msg = new Message();
									msg.what = 3021;
									msg.obj = booleanStr;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(3018);
								}
							}

						} else {
							if (success) {

								// Resets profileSynced, so the person-info callback below can
								// decide whether it still has to send 3014.
								loggedIn = true;
								profileSynced = false;
								try {
									MainApplication.currentPerson = PersonInfoDaoImp
											.getInstance(
													MainApplication
															.getContext())
											.getPersonInfoByJid(
													GeneralManager
															.getUserJid2());
									if (MainApplication.currentPerson != null) {
										try {
											List<OrgMember> orgMembs = OrgMemberDaoImp
													.getInstance(
															MainApplication
																	.getContext())
													.getOrgMembsByProfileId(
															""
																	+ MainApplication.currentPerson
																			.getProfileId());
											if (orgMembs != null
													&& orgMembs.size() > 0) {
                                                MainApplication.currentOrgMember = orgMembs
                                                        .get(0);
											}
										} catch (UnloginException e) {
											e.printStackTrace();
										} catch (AccountException e) {
											e.printStackTrace();
										}

										// The handler may be null on this path, so each message is
										// sent only when one exists.
										if (handler != null) {
											handler.sendEmptyMessage(3014);
										}
										OrgDataLoader.loadLoginStatus(
												new OrgDataLoader.LoginStatusCallback() {

                                                    @Override
                                                    public void onLoginStatus(int size) {

                                                    }
                                                },
												MainApplication.getContext());

										// Tells the person-info callback that 3014, the status
										// load and the chat request have already been done.
										profileSynced = true;
										ServerRequests.sendChatList(
												"negotiate",
												"0004",
												PrefsUtil
														.getString3(
																MainApplication
																		.getContext(),
																"chat_lastanchor"
																		+ MainApplication.currentPerson
																				.getJid(),
																"star_prefsname"),
												MainApplication.getContext());
									}
								} catch (AccountException e) {
									e.printStackTrace();
								} catch (UnloginException e) {
									e.printStackTrace();
								}

								// 获取个人信息 deptId orgMembs 等
								ServerRequests
										.getPersonInfo(
												GeneralManager.getUserJid2(),
												account.getProfileId(),
												GeneralManager
														.getServiceGroup(),
												new com.alverio.school.protocol.request.ServerRequests.ResultCallback() {

													@Override
													public void onResult(
															boolean success,
															Object object) {
														if (success) {
															if (null != object) {
																PersonInfoResponse response = (PersonInfoResponse) object;
																if (null != response) {
																	List<PersonInfo> modifyPersonInfos = response
																			.getModifyPersonInfos();
																	List<PersonInfo> newOrgPersonInfos = response
																			.getNewOrgPersonInfos();
																	// A new-org person wins over a modified one, and
																	// with both lists empty the cached person stays.
																	if (newOrgPersonInfos != null
																			&& newOrgPersonInfos
																					.size() > 0) {
																		MainApplication.currentPerson = newOrgPersonInfos
																				.get(0);
																	} else if (modifyPersonInfos != null
																			&& modifyPersonInfos
																					.size() > 0) {
																		MainApplication.currentPerson = modifyPersonInfos
																				.get(0);
																	}

																	if (MainApplication.currentPerson != null) {

																		List<OrgMembDept> delOrgMembDepts = response
																				.getDelOrgMembDepts();
																		if (delOrgMembDepts != null
																				&& delOrgMembDepts
																						.size() > 0) {
																			try {
																				OrgMembDeptDaoImp
																						.getInstance(
																								MainApplication
																										.getContext())
																						.deleteWithMembDeptId(
																								delOrgMembDepts);
																			} catch (UnloginException e) {
																				e.printStackTrace();
																			} catch (AccountException e) {
																				e.printStackTrace();
																			}
																		}

																		List<OrgMember> newOrgMembers = response
																				.getNewOrgMembers();
																		List<OrgMember> modifyOrgMembers = response
																				.getModifyOrgMembers();
																		// Builds a de-duplicated list of org IDs from the
																		// new and modified members, then reloads those orgs.
																		if (newOrgMembers != null
																				|| modifyOrgMembers != null) {
																			List<String> orgIds = new ArrayList<String>();
																			if (newOrgMembers != null) {
																				for (OrgMember orgMember : newOrgMembers) {
																					orgIds.add(String
																							.valueOf(orgMember
																									.getOrgId()));
																				}
																			}
																			if (modifyOrgMembers != null) {
																				for (OrgMember orgMember : modifyOrgMembers) {
																					if (!orgIds
																							.contains(String
																									.valueOf(orgMember
																											.getOrgId()))) {
																						orgIds.add(String
																								.valueOf(orgMember
																										.getOrgId()));
																					}
																				}
																			}
																			OrgDataLoader
																					.loadOrgList(
																							MainApplication
																									.getContext(),
																							orgIds);
																		}

																		try {
																			List<OrgMember> orgMembs = OrgMemberDaoImp
																					.getInstance(
																							MainApplication
																									.getContext())
																					.getOrgMembsByProfileId(
																							""
																									+ MainApplication.currentPerson
																											.getProfileId());
																			if (orgMembs != null
																					&& orgMembs
																							.size() > 0) {
                                                                                MainApplication.currentOrgMember = orgMembs
                                                                                        .get(0);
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

														// When the local read found nobody, try again. Then
														// either finish the login steps or report 3019 when
														// a handler exists.
														if (!profileSynced) {
															if (MainApplication.currentPerson == null) {
																try {
																	MainApplication.currentPerson = PersonInfoDaoImp
																			.getInstance(
																					MainApplication
																							.getContext())
																			.getPersonInfoByJid(
																					GeneralManager
																							.getUserJid2());
																} catch (UnloginException e) {
																	e.printStackTrace();
																} catch (AccountException e) {
																	e.printStackTrace();
																}
															}
															// profileSynced is set before the messages go out,
															// the same order loginWithType uses.
															if (MainApplication.currentPerson != null) {
																profileSynced = true;

																if (handler != null) {
																	handler.sendEmptyMessage(3014);
																}

																OrgDataLoader
																		.loadLoginStatus(
																				new OrgDataLoader.LoginStatusCallback() {

                                                                                    @Override
                                                                                    public void onLoginStatus(int size) {

                                                                                    }
                                                                                },
																				MainApplication
																						.getContext());

																// 获取聊天消息
																ServerRequests
																		.sendChatList(
																				"negotiate",
																				"0004",
																				PrefsUtil
																						.getString3(
																								MainApplication
																										.getContext(),
																								"chat_lastanchor"
																										+ MainApplication.currentPerson
																												.getJid(),
																								"star_prefsname"),
																				MainApplication
																						.getContext());

															} else {
																if (handler != null) {
																	handler.sendEmptyMessage(3019);
																}
															}
														}
													}
												},
												MainApplication.getContext());
							}
						}
					}
				});

	}

	/**
	 * The account signed in elsewhere and this session ended: tells the user, then clears the
	 * session and opens the login screen with the phone number filled in.
	 */
	public static void handleOtherLogin(final Activity activity, final String phone) {
		// All cleanup waits until the user confirms the dialog. Until then the session data is
		// left in place.
		DialogUtils.showSureDialog(activity, activity.getString(R.string.offline_notice),
				activity.getString(R.string.offline_notice_content), activity, new DialogUtils.SureDialogListener() {
					@Override
					public void onSure() {
						Intent loginIntent = new Intent(activity, LoginActivity.class);
						// A blank phone is passed on as an empty string, so the login screen
						// always receives a non-null extra.
						loginIntent.putExtra("phone", AppUtil.isBlank(phone) ? "" : phone);
						// The login screen starts before the other activities and this one are
						// finished, so an activity is always on screen.
						activity.startActivity(loginIntent);
						MainApplication.finishOtherActivities(activity);
						activity.finish();
						// Resets the DAOs, unread count, cookies, connection, preferences and
						// session in that order, then sends message 1 to NotificationHelper if its
						// handler exists.
						AppDataManager.initDaos();
						AppSettings.setUnreadCount(0, activity);
						AppUtil.clearCookies(activity);
						AppDataManager.initConnection();
						AppDataManager.resetPreferences(activity);
						AppDataManager.clearSession();
						if (NotificationHelper.handler != null) {
							NotificationHelper.handler.sendEmptyMessage(1);
						}
					}
				});
	}

	/**
	 * 跳转功能页面
	 */
	public static void goToFunction(int fromType, Activity activity,
                                    boolean isAvailable, ArrayList<ChatMsg> chatMsgs, Uri uri) {
		// A negative fromType means there is nowhere to go, so nothing happens, not even the
		// person reload.
		if (fromType < 0) {
			return;
		}
		Intent deskIntent = new Intent();
		// Reloads the person from the local store when it is missing or has a blank mobile number.
		// Failures are printed and navigation goes on with whatever value remains.
		if (MainApplication.currentPerson == null || AppUtil.isBlank(MainApplication.currentPerson.getMobile())) {
			try {
				MainApplication.currentPerson = PersonInfoDaoImp
						.getInstance(
								MainApplication
										.getContext())
						.getPersonInfoByJid(
								GeneralManager
										.getUserJid2());
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}


		logger.info("nankaishijian  goToFunction  CordovaPrestrainUtils.reload()  时间  == " + AppUtil.currentTimestamp());

		// While an ad is showing, this sends presence, starts the NotificationHelper service and
		// finishes the activity without opening any screen.
		if (MainApplication.isShowADShowing()) {
			logger.info("nankai广告   当前展示广告 " + AppUtil.currentTimestamp());
			GeneralManager.getInstance().sendAvailable(isAvailable);
			activity.startService(new Intent(activity, NotificationHelper.class));


			activity.finish();
			return;
		}

		// Only 0 and 3 lead anywhere. Any other non-negative value just returns after the reload
		// and the ad check.
		switch (fromType) {
		// Case 0 opens IndexActivity and always sends presence as not available, ignoring
		// isAvailable.
		case 0:
			deskIntent.setClass(activity, IndexActivity.class);
			activity.startActivity(deskIntent);
			activity.finish();
			AppUtil.transitionSlide(activity);
			GeneralManager.getInstance().sendAvailable(false);
			break;

		// Case 3 sends the isAvailable presence and then chooses the screen by chatMsgs.
		case 3:
			GeneralManager.getInstance().sendAvailable(isAvailable);
			// With no chat messages it opens IndexActivity and passes the uri along when there is
			// one. With messages it opens ShareSendActivity carrying them, and the uri is dropped.
			if(chatMsgs == null || chatMsgs.size() == 0) {
				deskIntent.setClass(activity, IndexActivity.class);
				if (null != uri)
					deskIntent.setData(uri);
			} else {
				deskIntent.setClass(activity, ShareSendActivity.class);
				deskIntent.putExtra(ShareSendActivity.CHATMSGS, chatMsgs);
			}
			activity.startActivity(deskIntent);
			logger.info("nankaishijian  正常账户，直接跳转主界面  时间  == " + AppUtil.currentTimestamp());
			// The current activity finishes after the next one starts, and the slide transition
			// runs after finish.
			activity.finish();
			AppUtil.transitionSlide(activity);

			break;
		}
	}

}

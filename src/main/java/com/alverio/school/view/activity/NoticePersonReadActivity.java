/*
 * Shows the people who have read, or have not yet read, one notice; the statusFlag extra chooses
 * which. initData asks the server for the notice's read and unread number lists, turns them into
 * ReliableNoticeInfo rows for the DAO, and then signals the handler, which calls initPersons to
 * rebuild the list from the rows read back from that DAO. initPersons resolves each jid from local
 * person records, then local user records, and gathers the rest into one server lookup whose
 * answers arrive later as GET_ITEM_PERSON. Every data change ends in a HANDLER_DATA_CHANGE_FINISH
 * message, which sorts personInfos, refreshes the shared adapter and updates the title count.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.receiver.UserInfoNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.adapter.PersonListAdapter;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.msg.packet.Notice;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class NoticePersonReadActivity extends BaseActivity {
	/**
	 * Private message codes used only inside handleBaseMessage; the public GET_ITEM_PERSON pair
	 * below carries the results of the server user lookup.
	 */
	private static final int GETNOTICEINFOSTATUS_SUCCEED = 0x08a3;
	private static final int HANDLER_DATA_CHANGE_FINISH = 0x08a4;


	/**
	 * 获取到数据
	 */
	public static final int GET_ITEM_PERSON = 0x08a5;
	public static final int GET_ITEM_PERSON_FAIL = 0x08a6;
	private ListView notice_contactlistview;
	private PersonListAdapter adapter;
	private String title = "";
	private BroadcastReceiver userInfoReceiver;

	private String noticeId;
	/**
	 * First collects the rows built from the server reply; initPersons then replaces it with the
	 * rows read back from the DAO for this notice and statusFlag.
	 */
	List<ReliableNoticeInfo> reliableNoticeInfos = new ArrayList<ReliableNoticeInfo>();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Backing list of the adapter: it is cleared and refilled in place and never reassigned, so
	 * the adapter built in initData keeps seeing the current rows.
	 */
	private List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
	PersonInfoDaoImp personInfoDao;
	UserInfoDaoImp userInfoDao;

	//需要获取的service jid
	private List<UserInfo> userInfos = new ArrayList<UserInfo>();

	/**
	 * Stays null if getInstance throws UnloginException or AccountException in initData; both the
	 * server callback and initPersons use it.
	 */
	RelNoticeInfoDaoImp relNoticeInfoDao = null;

	/**
	 * initIntent must run before the title is set because it fills title, and initView must
	 * precede initData, which attaches the adapter to the list view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_readperson);
		StatusBarUtil.setDefaultStatusBarColor(this);
		initBaseView();
		initIntent();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(title);

		initView();
		initData();
		MainApplication.addActivity(this);
	}

	/**
	 * True lists readers and false lists non-readers; it is the status filter initPersons passes
	 * to the DAO and picks the Read or Unread title word.
	 */
	private boolean statusFlag;

	@SuppressLint("NewApi")
	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		title = bundle.getString("title","");
		noticeId = bundle.getString("noticeId","");
		statusFlag = bundle.getBoolean("statusFlag");
	}


	@Override
	protected void handleBaseMessage(Message msg) {
		switch (msg.what) {
			case GETNOTICEINFOSTATUS_SUCCEED:
				List<Notice> listNotice = (List<Notice>) msg.obj;
				if (listNotice != null && listNotice.size() > 0) {
					// Rebuilds personInfos from the status rows that initData has just handed to
					// the DAO.
					initPersons();
				}
				break;
			case HANDLER_DATA_CHANGE_FINISH:
				if (personInfos != null && personInfos.size() > 0) {
					try {
						// A sorting failure is only logged; the list is still shown.
						AppUtil.sortPersonInfos(personInfos);
						LogUtils.logInfo("NoticeRead","personInfos.size() === " + personInfos.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new PersonListAdapter(this, imageLoader, personInfos);
					notice_contactlistview.setAdapter(adapter);
				}
				// The count goes into the title only below 30 people; at 30 or more the previous
				// title text stays. Example: 12 readers with statusFlag true give "Read (12)".
				if(personInfos.size()<30) {
					if (statusFlag) {
						titleText.setText("Read" + " (" + personInfos.size() + ")");
					} else {
						titleText.setText("Unread" + " (" + personInfos.size() + ")");
					}
				}
				break;
			// Server-resolved people are appended to the list initPersons already filled, not
			// swapped in for it, and the whole list is sorted again.
			case GET_ITEM_PERSON:
				dismissProgressDialog();
				if (msg.obj != null) {
					List<PersonInfo> personInfos_temp = (List<PersonInfo>) msg.obj;
					personInfos.addAll(personInfos_temp);
					try {
						AppUtil.sortPersonInfos(personInfos);
						LogUtils.logInfo("NoticeRead","personInfos.size() === " + personInfos.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				refreshUI();
				break;
			// Failure still refreshes, so the progress dialog is dismissed and whatever was
			// resolved locally is shown.
			case GET_ITEM_PERSON_FAIL:
				dismissProgressDialog();
				refreshUI();
				break;

		}
	}

	/**
	 * Does not touch the adapter itself; it queues HANDLER_DATA_CHANGE_FINISH so sorting, adapter
	 * updates and the title count all happen in handleBaseMessage.
	 */
	private void refreshUI() {
		dismissProgressDialog();
		Message msg = new Message();
		msg.what = HANDLER_DATA_CHANGE_FINISH;
		mBaseHandler.sendMessage(msg);
	}

	/**
	 * Shows the progress dialog that a later GET_ITEM_PERSON, GET_ITEM_PERSON_FAIL or refreshUI
	 * dismisses, and attaches an adapter to the still-empty personInfos before the request goes
	 * out.
	 */
	private void initData() {
		loadProgressDialog();
		try {
			relNoticeInfoDao = RelNoticeInfoDaoImp.getInstance(MainApplication.getContext());
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		adapter = new PersonListAdapter(this,imageLoader,personInfos);
		notice_contactlistview.setAdapter(adapter);

		ServerRequests.queryRelNotice(mContext, noticeId, "", Notice.NoticeType.query, new ServerRequests.ResultCallback() {

			@Override
			public void onResult(boolean success, Object retObj) {
				if(success) {
					List<Notice> listNotice = (List<Notice>) retObj;
					if (listNotice != null && listNotice.size() > 0) {
						// Only the first Notice in the reply is used.
						Notice notice = listNotice.get(0);
						List<String> tempStatusList = notice.getRnums();
						List<String> tempStatusList2 = notice.getUrnums();
						// Each number in getRnums becomes a read row (status true) and each in
						// getUrnums an unread row (status false); the jid is the number plus "@"
						// and the service name, so 1001 becomes "1001@" followed by that name.
						for (String str : tempStatusList) {
							ReliableNoticeInfo reliableNoticeInfo = new ReliableNoticeInfo();
							if (notice.getEtag() != null) {
								AppUtil.formatMillisTimestamp(notice.getEtag());
							}
							reliableNoticeInfo.setNoticeId(notice.getId());
							reliableNoticeInfo.setJid(str + "@" + GeneralManager.getServiceName());
							reliableNoticeInfo.setStatus(true);
							reliableNoticeInfos.add(reliableNoticeInfo);
						}
						for (String str2 : tempStatusList2) {
							ReliableNoticeInfo reliableNoticeInfo = new ReliableNoticeInfo();
							if (notice.getEtag() != null) {
								AppUtil.formatMillisTimestamp(notice.getEtag());
							}
							reliableNoticeInfo.setNoticeId(notice.getId());
							reliableNoticeInfo.setJid(str2 + "@" + GeneralManager.getServiceName());
							reliableNoticeInfo.setStatus(false);
							reliableNoticeInfos.add(reliableNoticeInfo);
						}

						if (reliableNoticeInfos != null && reliableNoticeInfos.size() > 0) {
							List<ReliableNoticeInfo> toUpdateReliableNoticeInfos = new ArrayList<ReliableNoticeInfo>();
							List<ReliableNoticeInfo> toDeleteReliableNoticeInfos = new ArrayList<ReliableNoticeInfo>();

							// Both extra lists are passed in empty; the rows go to the DAO before
							// the handler is signalled because initPersons reads its rows back
							// from the DAO, not from this list.
							relNoticeInfoDao.updateWithId(reliableNoticeInfos, toUpdateReliableNoticeInfos, toDeleteReliableNoticeInfos);
						}


						Message msg = new Message();
						msg.what = GETNOTICEINFOSTATUS_SUCCEED;
						msg.obj = listNotice;
						mBaseHandler.sendMessage(msg);
						return;
					}
				}
				// Reached on server failure or a null or empty reply; the handler then dismisses
				// the dialog and shows an empty list.
				Message msg = new Message();
				msg.what = GET_ITEM_PERSON_FAIL;
				mBaseHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Resolves each stored jid in three steps: a PersonInfo from personInfoDao; else a UserInfo
	 * from userInfoDao, copied into a new PersonInfo and passed to updateWithProfileId; else a
	 * bare UserInfo queued in userInfos for the server.
	 */
	public void initPersons() {
		personInfos.clear();
		reliableNoticeInfos = relNoticeInfoDao.getReliableNoticeInfoByIdStatus(noticeId, statusFlag);

		if (reliableNoticeInfos != null && reliableNoticeInfos.size() > 0) {
			try {
				personInfoDao = PersonInfoDaoImp.getInstance(mContext);
				userInfoDao = UserInfoDaoImp.getInstance(mContext);
				for (int i=0;i<reliableNoticeInfos.size();i++) {
					String reliableNoticeJid = reliableNoticeInfos.get(i).getJid();
					// Keeps only the part before "@" and reattaches the current service name, so
					// every lookup uses the local service domain.
					String fromJid = reliableNoticeJid.substring(0, reliableNoticeJid.indexOf("@")) + "@" + GeneralManager.getServiceName();

					PersonInfo personInfo = personInfoDao.getPersonInfoByJid(fromJid);
					if (personInfo != null) {
						personInfos.add(personInfo);
						continue;
					} else {
						UserInfo userInfo = userInfoDao.getUserInfoByJid(fromJid);
						if (userInfo != null) {
							PersonInfo personInfo_insert = new PersonInfo();
							personInfo_insert.setName(userInfo.getName());
							personInfo_insert.setJid(userInfo.getJid());
							personInfo_insert.setProfileId(userInfo.getProfileId());
							personInfo_insert.setHeadIconUrl(userInfo.getAvatar());
							personInfo_insert.setTel(userInfo.getPhoneNum());
							personInfo_insert.setType(userInfo.getType());
							personInfo_insert.setNameSortKey1(userInfo.getNameSortKey1());
							personInfo_insert.setNameSortKey2(userInfo.getNameSortKey2());

							personInfos.add(personInfo_insert);
							List<PersonInfo> personInfos_temp = new ArrayList<PersonInfo>();
							personInfos_temp.add(personInfo_insert);
							logger.info("testperson进入 updateWithProfileId personInfos_temp.size== ");
							personInfoDao.updateWithProfileId(personInfos_temp, null, null);
							continue;
						} else {
							UserInfo userInfo_insert = new UserInfo();
							userInfo_insert.setJid(fromJid);
							// fromJid always contains "@" here because it was built with one; the
							// local part is parsed as a long to give the profile id.
							if (fromJid.contains("@")) {
								userInfo_insert.setProfileId(Long.parseLong(fromJid.substring(0, fromJid.indexOf("@"))));
							}
							//需要获取的service jid
							userInfos.add(userInfo_insert);

						}
					}

				}
				// One batch request covers every jid found in neither table, sent with the current
				// user's jid and the service group.
				if (userInfos != null && userInfos.size() > 0) {
					ServerRequests.updateUserInfos(MainApplication.currentPerson.getJid(), GeneralManager.getServiceGroup(), userInfos, mContext, new ServerRequests.ResultCallback() {
						@Override
						public void onResult(boolean success, Object data) {
							// Each returned UserInfo is looked up again in userInfoDao and only
							// those found there become people; if none are found, no message is
							// sent at all.
							List<PersonInfo> personInfos_temp = new ArrayList<PersonInfo>();
							UserInfoResponse res = (UserInfoResponse) data;
							List<UserInfo> newUserInfos = res.getNewUserInfos();
							if (newUserInfos != null && newUserInfos.size() > 0) {
								for (UserInfo userInfo :newUserInfos) {
									UserInfo xmppUserInfo = userInfoDao.getUserInfoByJid(userInfo.getJid());
									if (xmppUserInfo != null) {
										PersonInfo personInfo_insert = new PersonInfo();
										personInfo_insert.setName(xmppUserInfo.getName());
										personInfo_insert.setJid(xmppUserInfo.getJid());
										personInfo_insert.setProfileId(xmppUserInfo.getProfileId());
										personInfo_insert.setHeadIconUrl(xmppUserInfo.getAvatar());
										personInfo_insert.setTel(xmppUserInfo.getPhoneNum());
										personInfo_insert.setType(xmppUserInfo.getType());
										personInfo_insert.setNameSortKey1(xmppUserInfo.getNameSortKey1());
										personInfo_insert.setNameSortKey2(xmppUserInfo.getNameSortKey2());

										personInfos_temp.add(personInfo_insert);
										List<PersonInfo> personInfos_temp2 = new ArrayList<PersonInfo>();
										personInfos_temp2.add(personInfo_insert);
										logger.info("testperson进入 updateWithProfileId personInfos_temp.size== ");
										personInfoDao.updateWithProfileId(personInfos_temp2, null, null);
									}
								}
								if (personInfos_temp != null && personInfos_temp.size() > 0) {
									Message msg = new Message();
									msg.obj=personInfos_temp;
									msg.what=GET_ITEM_PERSON;
									mBaseHandler.sendMessage(msg);
								}
							} else {
								// A null or empty newUserInfos list is reported as
								// GET_ITEM_PERSON_FAIL.
								Message msg = new Message();
								msg.what=GET_ITEM_PERSON_FAIL;
								mBaseHandler.sendMessage(msg);
							}

						}
					});
				}else {
					refreshUI();
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, even with no status rows, so the list and title show the locally
		// resolved people while any server lookup is still pending; when no lookup was needed this
		// is the second refresh.
		refreshUI();
	}

	private void initView() {

		notice_contactlistview = (ListView) findViewById(R.id.notice_contactlistview);
	}




	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// The receiver is built once and reused across registrations; it listens for the user info
		// change broadcast action.
		if (userInfoReceiver == null) {
			userInfoReceiver = new UserInfoNoticeReceiver() {

				@Override
				public void onUserInfoChanged(List<UserInfo> added, List<UserInfo> modified,
											  List<UserInfo> deleted, boolean isConnenct) {
					List<PersonInfo> personchanged = new ArrayList<PersonInfo>();
					List<PersonInfo> personadded = new ArrayList<PersonInfo>();
					List<PersonInfo> persondeleted = new ArrayList<PersonInfo>();

				}
			};
		}
		registerReceiver(userInfoReceiver, new IntentFilter(
				"com.alverio.torvodex.user_info_change"));
	}

	@Override
	protected void unregisterReceivers() {
		super.unregisterReceivers();
		if (userInfoReceiver != null) {
			unregisterReceiver(userInfoReceiver);
			// Nulled after unregistering so the next registerReceivers call creates and registers
			// a new receiver.
			userInfoReceiver = null;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from the application list that onCreate added it to.
		MainApplication.removeActivity(this);
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Both the title-bar back button and the hardware back key reach this, so leaving always
		// asks AppUtil to refresh person names.
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is acted on, so holding the key does not repeat
		// it; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}


}

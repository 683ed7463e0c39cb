/*
 * Searches local friends, stored people, groups, members and phone contacts, plus remote profiles,
 * for the text typed into one field, or looks up a single user by an eleven-digit mobile number.
 * Each edit updates keyword and, depending on the intent's search mode, clears the results, starts
 * a phone lookup, or submits a local search to the shared executor; the keyboard search action
 * runs startSearch, which may add server results. Searches build SearchBean lists tagged by kind
 * and hand them to the adapter through numbered messages on a main-thread Handler, which also
 * switches between the list and the empty view. Every search reads the DAOs fetched in onCreate,
 * so those must be obtained before the views are wired.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.adapter.SearchAllAdapter;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAllActivity extends Activity implements View.OnClickListener {

	private TextView cancelView, emptyView;
	private EditText searchEdit;
	private XListView listView;
	private Activity activity;
	/**
	 * Shared result list: the adapter gets it at construction and again with each message 1. The
	 * local search replaces its contents on the handler thread, while server callbacks append to
	 * it or insert into it directly.
	 */
	private List<SearchBean> searchResults = new ArrayList<SearchBean>();
	/**
	 * Chat messages from the "chatMsg" extra, null when the intent lacks that extra; only passed
	 * on to the adapter.
	 */
	private List<ChatMsg> chatMsgs;
	/**
	 * Latest text of the search field, refreshed on every edit and read by every search path and
	 * by the adapter.
	 */
	private String keyword;
	private SearchAllAdapter adapter;
	private Handler handler;

	private CustomProgressDialog progressDialog = null;

	private final Runnable progressTimeout = new Runnable() {
		@Override
		public void run() {
			dismissProgress();
		}
	};

	/**
	 * Search mode from the "type" extra, default 0. Mode 2 turns the field into an eleven-digit
	 * phone lookup, mode 3 leaves out groups and member-by-mobile matches, and phone contacts are
	 * added in mode 0 (and also in mode 3 by the local search).
	 */
	private int searchType = 0;

	/**
	 * File type from the "type_file" extra, default -1; read only to build the adapter.
	 */
	private int fileType = -1;

	FriendBeanDaoImp friendDao;
	PersonInfoDaoImp personInfoDao;
	PhoneContactDaoImp phoneContactDao;
	MoosMembInfoDaoImp moosMembInfoDao;
	GroupInfoDaoImp groupInfoDao;
	HistoryDataManager moosMemberSearchDao;
	RelativeLayout searchLayout;

	/**
	 * Order matters here: the extras set searchType before initViews configures the field, and the
	 * adapter and handler must exist before any listener can fire.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_search);
		StatusBarUtil.setDefaultStatusBarColor(this);
		activity = this;

		Intent it = getIntent();
		fileType = it.getIntExtra("type_file", -1);
		searchType = it.getIntExtra("type", 0);
		// 传入的聊天记录
		chatMsgs = (List<ChatMsg>) it.getSerializableExtra("chatMsg");

		adapter = new SearchAllAdapter(this, searchResults, chatMsgs, searchType, fileType);
		// Created on the main thread without a Looper argument, so every message and posted
		// runnable runs on the main thread; returning false lets the Handler's own, empty
		// handleMessage run as well.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handleUiMessage(msg);
				return false;
			}
		});
		// If either exception is thrown, the screen is closed, since the searches need every
		// DAO.
		try {
			friendDao = FriendBeanDaoImp.getInstance(activity);
			personInfoDao = PersonInfoDaoImp.getInstance(activity);
			groupInfoDao = GroupInfoDaoImp.getInstance(activity);
			phoneContactDao = PhoneContactDaoImp.getInstance(activity);
			moosMembInfoDao = MoosMembInfoDaoImp.getInstance(activity);
			moosMemberSearchDao = HistoryDataManager.getInstance(activity);
		} catch (UnloginException e) {
			e.printStackTrace();
			finish();
			return;
		} catch (AccountException e) {
			e.printStackTrace();
			finish();
			return;
		}
		// Views are wired only after every DAO was obtained, because the listeners start searches
		// that use them.
		initViews();
		init();
		MainApplication.addActivity(this);
	}

	private void init() {

	}

	private void initViews() {
		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		searchLayout.setVisibility(View.VISIBLE);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		searchEdit = (EditText) findViewById(R.id.et_search_content);
		// Phone mode: at most eleven characters, the exact length the phone pattern below
		// requires, with a search key and a phone keypad.
		if (searchType == 2) {
			searchEdit.setHint(R.string.please_input_phone_number_search_user);
			InputFilter[] filters = {new InputFilter.LengthFilter(11)};
			searchEdit.setFilters(filters);
			searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		listView = (XListView) findViewById(R.id.lv_search);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);

		cancelView.setOnClickListener(this);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the keyboard's search action or for an Enter key event; event is null
				// for IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// In text modes the action is always consumed. A search starts only for a
					// non-blank keyword while searching is false, and startSearch or its server
					// callback resets the flag.
					if (searchType != 2) {
						if (!AppUtil.isBlank(keyword) && !searching) {
							searching = true;
							startSearch();
						}
						return true;
					} else {
						// Phone mode needs 1 followed by ten digits: 12345678901 passes, while the
						// ten-digit 1234567890 fails with a toast. A valid number starts
						// searchByPhone, and the event is still reported as unhandled.
						if (keyword == null || !keyword.matches("^[1][0-9]{10}$")) {
							ToastUtils.getInstance(activity).showToast(getString(R.string.please_input_correct_phone_number));
							return false;
						}
						searchByPhone();
					}

				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so keyword mirrors the field before any search reads it.
				keyword = searchEdit.getText().toString();
				// Blank input clears the results and sends message 1, which with an empty list
				// shows the empty view.
				if (AppUtil.isBlank(keyword)) {
					searchResults.clear();
					handler.sendEmptyMessage(1);
				} else {

					if (searchType == 2) {
						// Partial numbers are ignored silently. The toast appears only when eleven
						// characters fail to match, and a valid eleventh digit starts the lookup
						// at once.
						if (!keyword.matches("^[1][0-9]{10}$")) {
							if (keyword.length() == 11)
								ToastUtils.getInstance(activity).showToast(getString(R.string.please_input_correct_phone_number));
							return;
						} else {
							searchByPhone();
						}
					} else {
						// Each edit in text modes submits a local-only search to the shared
						// executor rather than startSearch, so typing makes no server request.
						ThreadUtil.executor.execute(searchTask);
					}
				}
			}
		});

	}

	/**
	 * Reuses one dialog until dismissProgress drops it. Any exception while showing is printed and
	 * ignored; if it happens before postDelayed, no timeout is scheduled.
	 */
	protected void showProgress(String msg, boolean canCancel) {
		try {
			if (progressDialog == null)
				progressDialog = CustomProgressDialog.createDialog(activity);

			progressDialog.setMessageText(msg);
			progressDialog.setCancelable(canCancel);// 设置progressDialog是否可以取消
			progressDialog.show();
			// Each call restarts a single 15-second timeout, which dismisses the dialog if it is
			// still showing. The timeout runs on this activity's thread.
			handler.removeCallbacks(progressTimeout);
			handler.postDelayed(progressTimeout, 15 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes and forgets the dialog only when it is showing, so the next showProgress builds a new
	 * one; both the timeout and the search callbacks call this.
	 */
	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Looks up one profile on the executor using the full phone keyword. Success sends message 3
	 * and opens DetailsActivity with the returned PersonInfo under "orgMembSumInfo" and
	 * "isFromSearch" set to true. Failure sends message 2, which shows the empty view. The
	 * progress dialog is dismissed either way.
	 */
	private void searchByPhone() {
		showProgress("正在搜索…", false);
		ThreadUtil.executor.execute(new Runnable() {

			@Override
			public void run() {
				ServerRequests.getProfile(keyword, new ServerRequests.ResultCallback() {

					@Override
					public void onResult(boolean isSuccess, Object desc) {
						if (isSuccess) {
							handler.sendEmptyMessage(3);
							PersonInfo personInfo = (PersonInfo) desc;
							Intent intent = new Intent(activity, DetailsActivity.class);
							intent.putExtra("isFromSearch", true);
							intent.putExtra("orgMembSumInfo", personInfo);
							activity.startActivity(intent);
							AppUtil.transitionSlide(activity);
						} else {
							handler.sendEmptyMessage(2);
						}
						dismissProgress();
					}
				});
			}
		});


	}

	/**
	 * Asks the server for up to four profiles for keyword and merges them with up to four local
	 * friends; in this class it is reached only through message 4, which shows a progress dialog
	 * first.
	 */
	private void loadRemoteResults() {
		ServerRequests.searchProfile(keyword, 0, 4, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, Object desc) {
				if (isSuccess) {
					List<PersonInfo> persons = new ArrayList<PersonInfo>();
					if (desc != null) {
						persons.addAll((List<PersonInfo>) desc);
					}
					List<FriendBean> friends;
					friends = null;
					try {
						friends = FriendBeanDaoImp.getInstance(activity).searchWithLimit(keyword, 4);
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
					if (friends != null && friends.size() > 0) {
						for (int i = 0; i < friends.size(); i++) {
							FriendBean friend = friends.get(i);
							PersonInfo personInfo = new PersonInfo();
							personInfo.setName(friend.getName());
							personInfo.setSex(friend.getSex());
							personInfo.setJid(friend.getJid());
							personInfo.setProfileId(friend.getProfileId());
							personInfo.setHeadIconUrl(friend.getHeadIconUrl());
							personInfo.setMobile(friend.getMobile());
							personInfo.setNameSortKey1(friend.getNameSortKey1());
							personInfo.setNameSortKey2(friend.getNameSortKey2());
							// Each friend is inserted at index 0, so the friends end up ahead of
							// the server results, in reverse order.
							persons.add(0, personInfo);
						}
					}
					AppUtil.removeDuplicates(persons);

					// Takes the last four entries. With six persons, start is 2 and i runs 5, 4,
					// 3, 2, each inserted at index 0, so searchResults begins with persons[2..5]
					// in their original order, ahead of any older entries.
					if (persons.size() > 0) {
						int start = 0;
						if (persons.size() > 4) {
							start = persons.size() - 4;
						}
						for (int i = persons.size() - 1; i >= start; i--) {
							SearchBean bean = new SearchBean();
							SearchChatBean chatBean = new SearchChatBean();
							PersonInfo person = persons.get(i);
							chatBean.setPersonInfo(person);
							bean.setSearchChatBean(chatBean);
							bean.setTag(0);
							searchResults.add(0, bean);
						}
					}
					if (searchResults.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					// On failure, only the code string checked here combined with an empty adapter
					// switches to the empty view; other failures leave the screen unchanged.
					if (desc != null && "0000404".equals(desc)) {
						if (adapter.getCount() == 0) {
							handler.sendEmptyMessage(2);
						}
					}
				}
				dismissProgress();
			}
		});
	}

	/**
	 * Runs on the main thread. Message 1 shows the list or the empty view by result count and
	 * pushes results and keyword to the adapter. Message 2 shows only the empty view, message 3
	 * shows only the list, and message 4 shows a progress dialog and then loads remote results.
	 */
	private void handleUiMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (searchResults.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				adapter.updateResults(searchResults, keyword);
				break;
			case 2:
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				break;
			case 3:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				break;
			case 4:
				showProgress("加载中...", false);
				// Posting runs loadRemoteResults as a later message on the same thread, after
				// showProgress has returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadRemoteResults();
					}
				});
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchAllActivity");
		MobclickAgent.onResume(activity);
		// Focuses the field and toggles the soft keyboard each time the screen resumes.
		searchEdit.requestFocus();
		AppUtil.toggleSoftKeyboard(activity);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchAllActivity");
		MobclickAgent.onPause(activity);
	}

	/**
	 * Blocks a second keyboard-started startSearch until the current one resets the flag; edits
	 * neither check nor set it.
	 */
	boolean searching = false;
	/**
	 * A Thread object used only as a Runnable. The executor calls its run, which calls the target,
	 * so runSearch(true) runs on an executor thread and the Thread itself is never started.
	 */
	private Runnable searchTask = new Thread(new Runnable() {

		@Override
		public void run() {
			runSearch(true);
		}
	});

	/**
	 * Builds results for keyword in two modes. The local mode gathers people, members by mobile,
	 * groups and phone contacts, then hands the list to the handler thread to replace
	 * searchResults. The non-local mode clears searchResults and, with fewer than three local
	 * people, asks the server for up to three profiles and appends groups in its callback.
	 */
	private void runSearch(boolean isLocal) {
		if (!isLocal)
			searchResults.clear();

		List<String> jids = new ArrayList<String>();
		List<SearchBean> results = new ArrayList<SearchBean>();
		// 本地好友搜索
		List<FriendBean> friends;
		PersonInfo personInfo;
		SearchBean bean;
		SearchChatBean chatBean;
		// People are capped at three overall: friends come first, then stored persons fill the
		// remainder, e.g. two friends leave room for one person.
		friends = friendDao.searchWithLimit(keyword, 3);
		if (friends != null && friends.size() > 0) {
			for (int i = 0; i < friends.size(); i++) {
				FriendBean friend = friends.get(i);
				personInfo = new PersonInfo();
				bean = new SearchBean();
				chatBean = new SearchChatBean();
				personInfo.setName(friend.getName());
				personInfo.setSex(friend.getSex());
				personInfo.setJid(friend.getJid());
				personInfo.setProfileId(friend.getProfileId());
				personInfo.setHeadIconUrl(friend.getHeadIconUrl());
				personInfo.setMobile(friend.getMobile());
				personInfo.setNameSortKey1(friend.getNameSortKey1());
				personInfo.setNameSortKey2(friend.getNameSortKey2());
				chatBean.setPersonInfo(personInfo);
				bean.setTag(0);
				bean.setSearchChatBean(chatBean);
				results.add(bean);
				// Profile ids stored as strings in jids both count the people found and let
				// persons already listed as friends be skipped.
				jids.add(personInfo.getProfileId() + "");
			}
		}

		if (jids.size() < 3) {
			List<PersonInfo> persons = personInfoDao.searchWithLimit(keyword,
					3 - jids.size());
			PersonInfo person;
			if (persons != null && persons.size() > 0) {
				for (int i = 0; i < persons.size(); i++) {
					SearchBean searchBean = new SearchBean();
					SearchChatBean searchChatBean = new SearchChatBean();
					person = persons.get(i);
					// A person whose profile id is already in jids is dropped, so the combined
					// count can stay below three.
					if (!jids.contains(person.getProfileId() + "")) {
						searchChatBean.setPersonInfo(person);
						searchBean.setTag(0);
						searchBean.setSearchChatBean(searchChatBean);
						results.add(searchBean);
						jids.add(person.getProfileId() + "");
					}
				}
			}
		}

		if (!isLocal) {
			if (jids.size() < 3) {
				ServerRequests.searchProfile(keyword, 0, 3,
						new ServerRequests.ResultCallback() {

							@Override
							public void onResult(boolean isSuccess,
							                     Object desc) {
								if (isSuccess) {
									List<SearchBean> searchResults = new ArrayList<SearchBean>();
									List<PersonInfo> persons = null;
									persons = (List<PersonInfo>) desc;
									if (desc != null) {
										for (int i = 0; i < persons.size(); i++) {
											SearchBean searchBean = new SearchBean();
											SearchChatBean searchChatBean = new SearchChatBean();
											searchChatBean.setPersonInfo(persons
													.get(i));
											searchBean
													.setSearchChatBean(searchChatBean);
											searchBean.setTag(0);
											searchResults.add(searchBean);
										}
									}

									// Non-empty server results replace the local people in results
									// and go to the head of searchResults; on failure or an empty
									// reply, nothing is inserted.
									if (searchResults.size() > 0) {
										results.clear();
										results.addAll(searchResults);
										SearchAllActivity.this.searchResults.addAll(0, results);
									}
								}
								// results is emptied either way, so this mode never adds the local
								// people, and only groups follow.
								results.clear();

								if (searchType != 3) {
									List<SearchBean> moosResults = new ArrayList<SearchBean>();
									addGroupResults(moosResults, 2);
									addGroupResults(moosResults, 1);
									if (moosResults != null) {
										// Types 2 and 1 give up to six groups. Three or fewer are
										// kept whole, and four or more are cut to the first three,
										// e.g. five become three.
										if (moosResults.size() < 4) {
											results.addAll(moosResults);
										} else {
											results.addAll(moosResults.subList(
													0, 3));
										}
									}
									// Type 0 groups are appended after the capped pair, at most
									// three from the DAO query.
									addGroupResults(results, 0);
								}

								searchResults.addAll(results);
								handler.sendEmptyMessage(1);
								searching = false;
							}

						});
			}
		} else {
			// With no local person at all, the list starts with a bean that holds an empty
			// PersonInfo and has no tag set here.
			if (jids.size() == 0) {
				SearchBean searchBean = new SearchBean();
				SearchChatBean searchChatBean = new SearchChatBean();
				searchChatBean.setPersonInfo(new PersonInfo());
				searchBean.setSearchChatBean(searchChatBean);
				results.add(searchBean);
			}
		}
		if (isLocal) {// 本地
			if (searchType != 3) {

				// Up to four members whose mobile matches keyword become tag 6 entries.
				List<MoosMemberInfo> members = moosMemberSearchDao.searchMembersByMobile(
						keyword, 4);
				MoosMemberInfo moosMemberInfo;
				PersonInfo person;
				for (int i = 0; i < members.size(); i++) {
					bean = new SearchBean();
					chatBean = new SearchChatBean();
					moosMemberInfo = members.get(i);
					person = new PersonInfo();
					person.setSex(-1);
					person.setName(moosMemberInfo.getName());
					// The jid is the member's profile id plus "@y" and is used to find a stored
					// head icon; the profile id string must parse as a long.
					person.setJid(moosMemberInfo.getProfileId() + "@y");
					person.setProfileId(Long.parseLong(moosMemberInfo.getProfileId()));
					person.setHeadIconUrl("");
					try {
						PersonInfo p = PersonInfoDaoImp.getInstance(activity)
								.getPersonInfoByJid(person.getJid());
						if (p != null) {
							person.setHeadIconUrl(p.getHeadIconUrl());
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
					// Sort keys come from AppUtil.getPinyin with the arguments "1" and "0",
					// filling the same nameSortKey1 and nameSortKey2 fields the friend entries
					// carry.
					person.setNameSortKey1(AppUtil.getPinyin(
							moosMemberInfo.getName(), "1"));
					person.setNameSortKey2(AppUtil.getPinyin(
							moosMemberInfo.getName(), "0"));
					chatBean.setPersonInfo(person);
					bean.setTag(6);
					bean.setSearchChatBean(chatBean);
					results.add(bean);
				}

				List<SearchBean> moosResults = new ArrayList<SearchBean>();
				addGroupResults(moosResults, 2);
				addGroupResults(moosResults, 1);
				if (moosResults != null) {
					if (moosResults.size() < 4) {
						results.addAll(moosResults);
					} else {
						results.addAll(moosResults.subList(0, 3));
					}
				}
				addGroupResults(results, 0);
			}


			// Up to three phone contacts become tag 3 entries, in modes 0 and 3.
			if (searchType == 0 || searchType == 3) {
				List<PhoneContact> contacts = phoneContactDao.searchWithLimit(
						keyword, 3);
				PhoneContact phoneContact;
				if (contacts != null && contacts.size() > 0) {
					for (int i = 0; i < contacts.size(); i++) {
						bean = new SearchBean();
						chatBean = new SearchChatBean();
						phoneContact = contacts.get(i);
						chatBean.setPhoneContact(phoneContact);
						bean.setTag(3);
						bean.setSearchChatBean(chatBean);
						results.add(bean);
					}
				}
			}

			// Clearing and refilling searchResults, then sending message 1, happen together in one
			// posted runnable on the handler's thread, so the list is replaced within a single
			// main-thread step.
			final List<SearchBean> found = results;
			handler.post(new Runnable() {
				@Override
				public void run() {
					searchResults.clear();
					searchResults.addAll(found);
					handler.sendEmptyMessage(1);
				}
			});
		}

	}

	/**
	 * The full search, started from the keyboard action on the main thread. It collects people the
	 * same way runSearch does, then either waits for the server when fewer than three were found
	 * or finishes at once. Both branches append groups and, in mode 0, phone contacts, send
	 * message 1 and reset searching.
	 */
	private void startSearch() {
		searchResults.clear();

		List<String> jids = new ArrayList<String>();
		List<SearchBean> results = new ArrayList<SearchBean>();
		// 本地好友搜索
		List<FriendBean> friends;
		PersonInfo personInfo;
		SearchBean bean;
		SearchChatBean chatBean;
		friends = friendDao.searchWithLimit(keyword, 3);
		if (friends != null && friends.size() > 0) {
			for (int i = 0; i < friends.size(); i++) {
				FriendBean friend = friends.get(i);
				personInfo = new PersonInfo();
				bean = new SearchBean();
				chatBean = new SearchChatBean();
				personInfo.setName(friend.getName());
				personInfo.setSex(friend.getSex());
				personInfo.setJid(friend.getJid());
				personInfo.setProfileId(friend.getProfileId());
				personInfo.setHeadIconUrl(friend.getHeadIconUrl());
				personInfo.setMobile(friend.getMobile());
				personInfo.setNameSortKey1(friend.getNameSortKey1());
				personInfo.setNameSortKey2(friend.getNameSortKey2());
				chatBean.setPersonInfo(personInfo);
				bean.setTag(0);
				bean.setSearchChatBean(chatBean);
				results.add(bean);
				jids.add(personInfo.getProfileId() + "");
			}
		}

		if (jids.size() < 3) {
			List<PersonInfo> persons = personInfoDao.searchWithLimit(keyword,
					3 - jids.size());
			PersonInfo person;
			if (persons != null && persons.size() > 0) {
				for (int i = 0; i < persons.size(); i++) {
					SearchBean searchBean = new SearchBean();
					SearchChatBean searchChatBean = new SearchChatBean();
					person = persons.get(i);
					if (!jids.contains(person.getProfileId() + "")) {
						searchChatBean.setPersonInfo(person);
						searchBean.setTag(0);
						searchBean.setSearchChatBean(searchChatBean);
						results.add(searchBean);
						jids.add(person.getProfileId() + "");
					}
				}
			}
		}

		if (jids.size() < 3) {
			ServerRequests.searchProfile(keyword, 0, 3,
					new ServerRequests.ResultCallback() {

						@Override
						public void onResult(boolean isSuccess,
						                     Object desc) {
							List<PersonInfo> persons;
							List<SearchBean> searchResults = new ArrayList<SearchBean>();
							if (isSuccess) {
								persons = (List<PersonInfo>) desc;
								if (desc != null) {
									for (int i = 0; i < persons.size(); i++) {
										SearchBean searchBean = new SearchBean();
										SearchChatBean searchChatBean = new SearchChatBean();
										searchChatBean.setPersonInfo(persons
												.get(i));
										searchBean
												.setSearchChatBean(searchChatBean);
										searchBean.setTag(0);
										searchResults.add(searchBean);
									}
								}

								// Non-empty server results replace the local people; on failure or
								// an empty reply, the local people stay.
								if (searchResults.size() > 0) {
									results.clear();
									results.addAll(searchResults);
								}
							}

							if (searchType != 3) {
								List<SearchBean> moosResults = new ArrayList<SearchBean>();
								addGroupResults(moosResults, 2);
								addGroupResults(moosResults, 1);
								if (moosResults != null) {
									if (moosResults.size() < 4) {
										results.addAll(moosResults);
									} else {
										results.addAll(moosResults
												.subList(0, 3));
									}
								}
								addGroupResults(results, 0);
							}

							if (searchType == 0) {
								List<PhoneContact> contacts = phoneContactDao
										.searchWithLimit(keyword, 3);
								PhoneContact phoneContact;
								if (contacts != null && contacts.size() > 0) {
									for (int i = 0; i < contacts.size(); i++) {
										SearchBean bean = new SearchBean();
										SearchChatBean chatBean = new SearchChatBean();
										phoneContact = contacts.get(i);
										chatBean.setPhoneContact(phoneContact);
										bean.setTag(3);
										bean.setSearchChatBean(chatBean);
										results.add(bean);
									}
								}
							}
							// Appended to the outer list, because the searchResults name inside
							// this callback refers to a local list that holds only server beans.
							SearchAllActivity.this.searchResults.addAll(results);
							handler.sendEmptyMessage(1);
							searching = false;
						}

					});
		} else {
			if (searchType != 3) {
				List<SearchBean> moosResults = new ArrayList<SearchBean>();
				addGroupResults(moosResults, 2);
				addGroupResults(moosResults, 1);
				if (moosResults != null) {
					if (moosResults.size() < 4) {
						results.addAll(moosResults);
					} else {
						results.addAll(moosResults.subList(0, 3));
					}
				}
				addGroupResults(results, 0);
			}

			if (searchType == 0) {
				List<PhoneContact> contacts = phoneContactDao.searchWithLimit(
						keyword, 3);
				PhoneContact phoneContact;
				if (contacts != null && contacts.size() > 0) {
					for (int i = 0; i < contacts.size(); i++) {
						bean = new SearchBean();
						chatBean = new SearchChatBean();
						phoneContact = contacts.get(i);
						chatBean.setPhoneContact(phoneContact);
						bean.setTag(3);
						bean.setSearchChatBean(chatBean);
						results.add(bean);
					}
				}
			}
			searchResults.addAll(results);
			handler.sendEmptyMessage(1);
			searching = false;
		}
	}

	/**
	 * Appends up to three groups of the given type that match keyword; the tag is 1 for groups
	 * whose type string is "0" and 2 otherwise. The DAO result is iterated directly, so it must
	 * not be null.
	 */
	private void addGroupResults(List<SearchBean> results, int type) {
		List<GroupInfo> groups = groupInfoDao.searchWithLimit(keyword, type, 3);
		GroupInfo group;
		SearchBean searchBean;
		SearchChatBean chatBean;
		for (int i = 0; i < groups.size(); i++) {
			searchBean = new SearchBean();
			chatBean = new SearchChatBean();
			group = groups.get(i);
			searchBean.setTag(group.getType().equals("0") ? 1 : 2);
			chatBean.setGroupInfo(group);
			searchBean.setSearchChatBean(chatBean);
			results.add(searchBean);
		}
	}

	/**
	 * The cancel text closes the screen with a left slide transition; other view ids are ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel:
				finish();
				AppUtil.transitionSlideLeft(activity);
				break;
		}
	}
}

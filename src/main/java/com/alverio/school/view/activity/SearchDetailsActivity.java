/*
 * Searches for the key taken from the intent or typed into the box, and shows the matches in a
 * list. The intent's "tag" picks what is searched: 0 is users (local friends plus paged server
 * results), 1 and 2 are groups, 3 is chat records, 4 is notices and 5 is phone contacts. initData
 * rebuilds searchBeans from the local DAOs and posts REFRESH_DATA. For tag 0 it instead starts
 * loadNetData, whose callback appends a server page on the handler thread and then posts
 * REFRESH_DATA. handleBaseMessage passes the list to the adapter, switches the empty view and
 * closes the progress dialog, while searchSeq ties each server reply to the search that started
 * it.
 */
package com.alverio.school.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.adapter.SearchResultAdapter2;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PhoneContactDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchDetailsActivity extends BaseActivity {
	private TextView tv_cancel;
	private TextView tv_empty;
	private XListView lv_search;
	private EditText et_search_content;
	/**
	 * Can become null from the intent extra; initView turns a blank key into "".
	 */
	private String searchKey = "";
	/**
	 * Category selector from the intent; only 0 enables load-more and the server request.
	 */
	private int tag = 0;
	/**
	 * Changed in place (cleared and refilled), never reassigned; the same list goes to the adapter
	 * at construction and again through replaceResults.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();

	/**
	 * Holds only the most recent server page, so its size tells handleBaseMessage whether that
	 * page was empty.
	 */
	private List<SearchBean> loadMoreBeans = new ArrayList<SearchBean>();

	private static final int REFRESH_DATA = 1;
	private CustomProgressDialog progressDialog = null;
	private Timer dialogTimer;
	private SearchResultAdapter2 adapter;
	private List<ChatMsg> chatMsgList;

	/**
	 * Page index sent to the server. initData resets it to 0 and onLoadMore raises it; an empty
	 * page lowers it again, so after pages 0 and 1 a failed pull leaves it at 1 and the next pull
	 * asks for page 2 again.
	 */
	private int startIndex = 0;// 起始下标
	private int pageSize = 15;// 每页加载数据条数
	/**
	 * Volatile because loadNetData reads it on an executor thread while initData increments it on
	 * the main thread.
	 */
	private volatile int searchSeq = 0;

	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		StatusBarUtil.setDefaultStatusBarColor(this);

		Intent intent = getIntent();
		tag = intent.getIntExtra("tag", 0);
		type = intent.getIntExtra("type", 0);
		chatMsgList = (List<ChatMsg>) intent.getSerializableExtra("chatMsg");
		searchKey = intent.getStringExtra("searchKey");
		// The intent's type and chat list are handed to the adapter before any results exist.
		adapter = new SearchResultAdapter2(this, searchBeans, 0);
		adapter.setChatSource(type, chatMsgList);
		// initView must run first, because initData touches tv_empty, lv_search and the adapter
		// that initView wires up.
		initView();
		initData();
		MainApplication.addActivity(this);
	}

	private void initView() {
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (XListView) findViewById(R.id.lv_search);
		lv_search.setPullRefreshEnable(false);

		// Only the user search has server pages to pull, so the load-more footer is enabled for
		// tag 0 alone.
		if (tag == 0) {
			lv_search.setPullLoadEnable(true);
		} else {
			lv_search.setPullLoadEnable(false);
		}
		lv_search.setAdapter(adapter);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AppUtil.refreshPersonNames(mContext);
			}
		});
		// initData has not run yet, so the list is always empty here and both views start hidden;
		// handleBaseMessage shows one of them later.
		if (searchBeans == null || searchBeans.size() == 0) {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
		lv_search.setXListViewListener(new XListView.OnXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Posting moves the startIndex change onto the handler thread, the same thread
				// where handleBaseMessage may step it back.
				mBaseHandler.post(new Runnable() {

					@Override
					public void run() {
						startIndex++;
						if (tag == 0) {
							ThreadUtil.executor.execute(loadNetData);
						}
					}
				});
			}
		});

		// A missing or blank key becomes ""; otherwise the key is shown with the cursor placed
		// after its last character.
		if (AppUtil.isBlank(searchKey)) {
			searchKey = "";

		} else {
			et_search_content.setText(searchKey);
			et_search_content.setSelection(searchKey.length());
		}
		et_search_content
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Both the IME search action and a hardware Enter start a search; blank
						// input returns false so the event is not consumed and nothing reloads.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							searchKey = et_search_content.getText().toString();
							if (AppUtil.isBlank(searchKey)) {
								return false;
							}
							initData();
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Reuses the existing dialog if there is one, and arms a 15-second Timer that dismisses it if
	 * no reply closes it first; the previous timer is cancelled so only the newest one can fire.
	 */
	protected void initProgressDialog(String message, boolean cancelable) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.create(mContext);
			}
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelable);
			progressDialog.show();
			if (dialogTimer != null) {
				dialogTimer.cancel();
			}
			Timer timer = new Timer();
			dialogTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}, 15 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The timer is cancelled first so it cannot dismiss a dialog opened later; nulling the dialog
	 * makes the next initProgressDialog create a fresh one.
	 */
	protected void closeProgressDialog() {
		if (dialogTimer != null) {
			dialogTimer.cancel();
			dialogTimer = null;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initData() {
		// The dialog is not cancelable; it closes through handleBaseMessage, the blank-key branch
		// below, or the timer.
		initProgressDialog("加载中...", false);
		startIndex = 0;
		// Raising the sequence makes any reply still pending from an earlier search fail the check
		// in loadNetData.
		searchSeq++;
		searchBeans.clear();
		if (!AppUtil.isBlank(searchKey)) {
			List<FriendBean> friendBeans = null;
			List<GroupInfo> allSearchGroupInfos = null;
			List<PhoneContact> phoneContact = null;
			List<SearchChatBean> chatMsgs = null;
			List<SearchNoticeBean> noticeBeans = null;
			switch (tag) {
			// 搜索用户
			case 0:
				try {
					// At most 4 local friends are listed ahead of the server results.
					friendBeans = FriendBeanDaoImp.getInstance(mContext)
							.searchWithLimit(searchKey, 4);
				} catch (UnloginException e1) {
					e1.printStackTrace();
				} catch (AccountException e1) {
					e1.printStackTrace();
				}
				if (friendBeans != null && friendBeans.size() > 0) {
					for (int i = 0; i < friendBeans.size(); i++) {
						FriendBean bean = friendBeans.get(i);
						PersonInfo personInfo = new PersonInfo();
						personInfo.setName(bean.getName());
						personInfo.setSex(bean.getSex());
						personInfo.setJid(bean.getJid());
						personInfo.setProfileId(bean.getProfileId());
						personInfo.setHeadIconUrl(bean.getHeadIconUrl());
						personInfo.setMobile(bean.getMobile());
						personInfo.setNameSortKey1(bean.getNameSortKey1());
						personInfo.setNameSortKey2(bean.getNameSortKey2());

						SearchBean searchBean = new SearchBean();
						SearchChatBean searchChatBean = new SearchChatBean();
						searchChatBean.setPersonInfo(personInfo);
						searchBean.setSearchChatBean(searchChatBean);
						searchBean.setTag(0);
						// Inserting at index 0 reverses the DAO order, and server pages are
						// appended after these entries later.
						searchBeans.add(0, searchBean);
					}
				}
				// 做网络请求 搜索用户
				ThreadUtil.executor.execute(loadNetData);
				break;
			// 搜索讨论组&班级讨论组
			case 1:
			case 2:
				try {
					// tag - 1 maps tag 1 to 0 and tag 2 to 1 for the DAO's group-kind argument.
					allSearchGroupInfos = GroupInfoDaoImp.getInstance(mContext)
							.searchWithLimit(searchKey, tag - 1, 0);
				} catch (UnloginException e1) {
					e1.printStackTrace();
				} catch (AccountException e1) {
					e1.printStackTrace();
				}
				if (allSearchGroupInfos != null) {
					for (int i = 0; i < allSearchGroupInfos.size(); i++) {
						SearchBean searchBean = new SearchBean();
						SearchChatBean groupInfo = new SearchChatBean();
						GroupInfo info = allSearchGroupInfos.get(i);
						// A group of type "0" is tagged 1 for the adapter; any other type, for
						// example "3", is tagged 2.
						searchBean.setTag(info.getType().equals("0") ? 1 : 2);
						groupInfo.setGroupInfo(info);
						searchBean.setSearchChatBean(groupInfo);
						searchBeans.add(searchBean);
					}
				}
				break;
			// 搜索聊天记录
			case 3:
				try {
					chatMsgs = ChatMsgDaoImp.getInstance(mContext)
							.searchWithLimit(mContext, searchKey, 0);
				} catch (UnloginException e1) {
					e1.printStackTrace();
				} catch (AccountException e1) {
					e1.printStackTrace();
				}
				if (chatMsgs != null) {
					for (int i = 0; i < chatMsgs.size(); i++) {
						SearchBean searchBean = new SearchBean();
						SearchChatBean chatMsg = chatMsgs.get(i);
						searchBean.setTag(3);
						searchBean.setSearchChatBean(chatMsg);
						searchBeans.add(searchBean);
					}
				}
				break;
			case 4:// 搜索公告
				try {
					noticeBeans = ReliableNoticeDaoImp.getInstance(mContext)
							.searchWithLimit(mContext, searchKey, 0);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
				if (noticeBeans != null) {
					for (int i = 0; i < noticeBeans.size(); i++) {
						SearchBean searchBean = new SearchBean();
						SearchNoticeBean noticeBean = noticeBeans.get(i);
						searchBean.setTag(4);
						searchBean.setSearchNoticeBean(noticeBean);
						searchBeans.add(searchBean);
					}
				}
				break;
			case 5:// 搜索电话号码
				// Contacts are collected in a separate list and then appended in one step.
				List<SearchBean> searchBeans2 = new ArrayList<SearchBean>();
				try {
					phoneContact = PhoneContactDaoImp.getInstance(mContext)
							.searchWithLimit(searchKey, 0);
				} catch (UnloginException e) {
					e.printStackTrace();
				} catch (AccountException e) {
					e.printStackTrace();
				}
				// A failed lookup is treated as no matches.
				if (phoneContact == null) {
					phoneContact = new ArrayList<PhoneContact>();
				}
				for (int i = 0; i < phoneContact.size(); i++) {
					SearchBean searchBean = new SearchBean();
					SearchChatBean info = new SearchChatBean();
					PhoneContact phone = phoneContact.get(i);
					searchBean.setTag(5);
					info.setPhoneContact(phone);
					searchBean.setSearchChatBean(info);
					searchBeans2.add(searchBean);
				}
				searchBeans.addAll(searchBeans2);
				break;
			default:
				break;
			}
			// Local categories refresh at once; tag 0 waits for the server callback, which posts
			// REFRESH_DATA even when the request fails, so the dialog still closes.
			if (tag > 0) {
				mBaseHandler.sendEmptyMessage(REFRESH_DATA);
			}
		} else {
			// With no key there is nothing to show: both views are hidden and the dialog opened
			// above is closed.
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
			closeProgressDialog();
		}
	}

	/**
	 * Ends XListView's refresh and load-more states once a reply has been shown.
	 */
	private void onLoad() {
		lv_search.stopRefresh();
		lv_search.stopLoadMore();
	}

	/**
	 * The back arrow and the hardware back key both end here, so the person-name refresh runs on
	 * either exit.
	 */
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		if (msg.what == REFRESH_DATA) {
			adapter.replaceResults(searchBeans, searchKey);
			// An empty latest page in a user search undoes the onLoadMore increment and shows a
			// toast. This also happens on the first search when the server returns nothing, even
			// if local friends were found.
			if (loadMoreBeans.size() == 0 && tag == 0) {
				startIndex--;
				mToast.show(getString(R.string.no_more_data));
			}

			if (searchBeans == null || searchBeans.size() == 0) {
				tv_empty.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
			}
			onLoad();
			closeProgressDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false for every key, so after HandleLeftNavBtn the back key still
		// gets its default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			HandleLeftNavBtn();
		}
		return false;

	}

	// 加载更多数据线程
	private Runnable loadNetData = new Runnable() {
		@Override
		public void run() {
			// The sequence is captured when the request starts; the callback compares it with the
			// current value on the handler thread.
			final int seq = searchSeq;
			ServerRequests.searchProfile(searchKey, startIndex, pageSize,
					new ServerRequests.ResultCallback() {

						@Override
						public void onResult(final boolean success, final Object object) {
							mBaseHandler.post(new Runnable() {

								@Override
								public void run() {
									// A response to an earlier query is dropped.
									if (seq != searchSeq) {
										return;
									}
									// Cleared on every response, so handleBaseMessage sees
									// only the size of the latest page.
									loadMoreBeans.clear();
									// On failure or a null result nothing is appended,
									// loadMoreBeans stays empty, and handleBaseMessage treats it
									// as no more data.
									if (success && object != null) {
										@SuppressWarnings("unchecked")
										List<PersonInfo> personInfos = (List<PersonInfo>) object;
										for (int i = 0; i < personInfos.size(); i++) {
											SearchBean searchBean = new SearchBean();
											SearchChatBean searchChatBean = new SearchChatBean();
											searchChatBean
													.setPersonInfo(personInfos
															.get(i));
											searchBean
													.setSearchChatBean(searchChatBean);
											searchBean.setTag(0);
											loadMoreBeans.add(searchBean);
										}
										// The server page goes after the local friends and after
										// any earlier pages.
										searchBeans.addAll(loadMoreBeans);
									}
									mBaseHandler.sendEmptyMessage(REFRESH_DATA);
								}
							});
						}
					});

		}
	};

}

/*
 * Searches people for a share flow: the typed key is matched against stored contacts (tag_share 0)
 * or friends (tag_share 1), and in contact mode a server profile search can add paged results.
 * Local lookups run synchronously in getData, while server lookups run loadNetData on
 * ThreadUtil.executor; results from both arrive as REFRESH_DATA on mBaseHandler. The handler
 * dedupes by profile id, merges the rows and passes them to the adapter. searchBeans is the list
 * shared with the adapter and the one the empty state is judged on. startIndex, hasMoreData and
 * loadingMore carry paging state between the load-more, keyboard-search, text-watcher and handler
 * paths.
 */
package com.alverio.school.view.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.SearchAllDetailsActivity;
import com.alverio.school.view.adapter.SearchResultAdapter2;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.impl.FriendBeanDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchShareFriendActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message what codes for handleBaseMessage; a REFRESH_DATA from a server page carries that
	 * page in obj and 100 in arg1.
	 */
	private static final int REFRESH_DATA = 1;
	private static final int NO_MORE_DATA = 9;

	private LinearLayout ll_empty_item;
	private TextView tv_search_all;// 到服务器上搜索
	private TextView tv_cancel;// 取消搜索框
	private TextView tv_empty;// 空布局提示
	private XListView lv_search; // 搜索结果
	private EditText et_search_content; // 搜索区域
	private SearchResultAdapter2 adapter; // 搜索结果适配器
	private List<ChatMsg> chatMsgList; // 分享过来的对象
	private String searchKey = ""; // 搜索关键字
	/**
	 * Passed to the adapter with chatMsgList; when it is 1 the server-search link forwards
	 * chatMsgList too, and 0 also arms initialSearchPending in onCreate.
	 */
	private int type; // 是否分享
	private int tag_share = 0; // 分享内容 0:联系人;1:我的好友
	/**
	 * The same list instance is given to the adapter in onCreate, so clearing or refilling it here
	 * changes what the adapter holds.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>(); // 初始结果数
	/**
	 * Holds the last server page received; in contact mode, an empty value while loadingMore is
	 * set ends paging in handleBaseMessage.
	 */
	private List<SearchBean> loadMoreBeans = new ArrayList<SearchBean>(); // 溢出结果数
	private int typeFile; // 分享的文件类型
	private CustomProgressDialog progressDialog = null; // 进度条

	/**
	 * Closes the dialog 15 seconds after the latest initProgressDialog call if a result has not
	 * closed it first.
	 */
	private final Runnable progressTimeout = new Runnable() {
		@Override
		public void run() {
			closeProgressDialog();
		}
	};

	/**
	 * Holds a page number, not a row offset: each non-null server result adds one, so page 0 is
	 * followed by page 1, with pageSize rows requested each time.
	 */
	private int startIndex = 0; // 起始页
	private int pageSize = 15; // 每页size
	boolean hasMoreData = true; // 是否加载更多
	boolean loadingMore = false; // 加载状态
	/**
	 * Set when a key was passed in or type is 0. The first non-blank key change then calls
	 * getData(true), which uses the server in modes 0 and 1 when deviceCode is non-zero. The flag
	 * is then cleared.
	 */
	boolean initialSearchPending = false;

    FriendBeanDaoImp friendBeanDao;
    PersonInfoDaoImp personInfoDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_search);
		StatusBarUtil.setDefaultStatusBarColor(this); // 设置沉浸式样式

		// 取得传递过来的值
		Intent intent = getIntent();
		tag_share = intent.getIntExtra("tag_share", 0);
		type = intent.getIntExtra("type", 0);
		chatMsgList = (List<ChatMsg>) intent.getSerializableExtra("chatMsg");
		typeFile = intent.getIntExtra("type_file", -1);
		searchKey = intent.getStringExtra("searchKey");

		if(!AppUtil.isBlank(searchKey) || type == 0){
			initialSearchPending = true;
		}
		
		adapter = new SearchResultAdapter2(this, searchBeans, typeFile, this);
		adapter.setChatSource(type, chatMsgList);

        // If either lookup throws, the exception is only printed and onCreate carries on.
        try {
            friendBeanDao = FriendBeanDaoImp.getInstance(this);
            personInfoDao = PersonInfoDaoImp.getInstance(this);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

		// initView installs the text watcher before filling in searchKey, so a passed-in key
		// triggers a search from the watcher; initData then shows the dialog and runs a local
		// search with the same key.
		initView();
		initData();
		MainApplication.addActivity(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		ll_empty_item = (LinearLayout) findViewById(R.id.ll_empty_item);
		tv_search_all = (TextView) findViewById(R.id.tv_search_all);

		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_search = (XListView) findViewById(R.id.lv_search);
		lv_search.setPullRefreshEnable(false);

		// Pull-up paging is enabled only in contact mode, the only mode whose load-more handler
		// queries the server.
		if (tag_share == 0) {
			lv_search.setPullLoadEnable(true);
		} else {
			lv_search.setPullLoadEnable(false);
		}
		// Added before the setText below, so a prefilled key reaches afterTextChanged.
		et_search_content.addTextChangedListener(new SearchKeyWatcher());

		lv_search.setAdapter(adapter);

		// 取消搜索
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchShareFriendActivity.this.finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});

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
				// Posted to mBaseHandler, the same handler that processes REFRESH_DATA and updates
				// these paging flags.
				mBaseHandler.post(new Runnable() {

					@Override
					public void run() {

						if (tag_share == 0) {// 只有分享联系人的时候才会去搜索额外的东西
							loadingMore = true;
							if (hasMoreData)// 看是否有数据
							{
								// Rows are unselectable while a server page is pending; the local
								// contact path in getData makes them selectable again.
								adapter.setSelectable(false);
								ThreadUtil.executor.execute(loadNetData);
							}else{
								mBaseHandler.sendEmptyMessage(NO_MORE_DATA);
							}
						}

					}
				});
			}
		});

		// Turns a missing key extra into an empty string, so code that uses searchKey directly
		// does not get null from the extra.
		if (AppUtil.isBlank(searchKey)) {
			searchKey = "";
		}
		else {
			et_search_content.setText(searchKey);
			et_search_content.setSelection(searchKey.length());
		}

		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the keyboard search action or an Enter key event; it returns true in
				// every mode, so the action is consumed even when no search runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					if (tag_share == 0) {// 只有分享联系人的时候才会去搜索额外的东西
						loadingMore = true;
						// A new key restarts paging: rows are cleared, the request goes back to
						// page 0, and more data is assumed.
						searchBeans.clear();
						hasMoreData = true;
						startIndex = 0;
						adapter.setSelectable(false);
						ThreadUtil.executor.execute(loadNetData);
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * 界面加载dialog
	 * 
	 * @param msg
	 * @param cancelable
	 */
	@SuppressWarnings("deprecation")
	protected void initProgressDialog(final String msg, boolean cancelable) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(mContext);
			}
			progressDialog.setMessageText(msg);
			// 进度条设置setCancelable
			progressDialog.setCancelable(cancelable);
			progressDialog.show();

			// 进度条消失
			mBaseHandler.removeCallbacks(progressTimeout);
			// Removing the callback first keeps only one timeout pending, so repeated calls
			// restart the 15000 ms countdown instead of stacking.
			mBaseHandler.postDelayed(progressTimeout, 15000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进度条关闭
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Dropped after dismissal so the next initProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * 初始化 数据
	 */
	private void initData() {
		initProgressDialog("加载中...", false);
		startIndex = 0;
		// With a blank key, the dialog closes at once and both the list and the empty text stay
		// hidden.
		if (!AppUtil.isBlank(searchKey)) {
			getData(false);
		} else {
			closeProgressDialog();
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param act
	 */
	private void getData(boolean act) {
		// Every call starts from an empty result and assumes more server data.
		searchBeans.clear();
		hasMoreData = true;

		switch (tag_share) {
		case 0:
			// The server is used only when act is true and MainApplication.deviceCode is non-zero;
			// otherwise matching stored records are read synchronously on the calling thread.
			if (act && MainApplication.deviceCode != 0) {
				searchBeans.clear();
				hasMoreData = true;
				adapter.setSelectable(false);
				ThreadUtil.executor.execute(loadNetData);// 开始进入读取网络数据
			} else {
				adapter.setSelectable(true);//可选
                List<PersonInfo> persons = personInfoDao.searchWithLimit(searchKey,0);
                if(persons != null && persons.size()>0){
                    for (PersonInfo person : persons) {
                        SearchBean friend = new SearchBean();
                        SearchChatBean result = new SearchChatBean();
                        result.setPersonInfo(person);
                        friend.setSearchChatBean(result);
                        friend.setTag(0);
                        searchBeans.add(friend);
                    }
                }
				// Sent without obj, so the handler shows only these local rows.
				mBaseHandler.sendEmptyMessage(REFRESH_DATA);
			}
			break;
		case 1:
			if (act && MainApplication.deviceCode != 0) {
				searchBeans.clear();
				hasMoreData = true;
				adapter.setSelectable(false);
				ThreadUtil.executor.execute(loadNetData);
			} else {
				List<PersonInfo> oftenPersonList = new ArrayList<PersonInfo>();

                // Friend records are copied into PersonInfo so they have the same shape as contact
                // rows and can be deduped by profile id.
                List<FriendBean> friendBeanList = friendBeanDao.searchWithLimit(searchKey,0);
                if(friendBeanList != null && friendBeanList.size()>0){
                    for (int i = 0; i < friendBeanList.size(); i++) {
                        FriendBean friendBean = friendBeanList.get(i);

                        PersonInfo personInfo = new PersonInfo();
                        personInfo.setName(friendBean.getName());
                        personInfo.setSex(friendBean.getSex());
                        personInfo.setJid(friendBean.getJid());
                        personInfo.setProfileId(friendBean.getProfileId());
                        personInfo.setHeadIconUrl(friendBean.getHeadIconUrl());
                        personInfo.setMobile(friendBean.getMobile());
                        personInfo.setNameSortKey1(friendBean.getNameSortKey1());
                        personInfo.setNameSortKey2(friendBean.getNameSortKey2());

                        if(oftenPersonList!=null&& !oftenPersonList.contains(personInfo)) {
                            SearchBean friend = new SearchBean();
                            SearchChatBean result = new SearchChatBean();
                            result.setPersonInfo(personInfo);
                            friend.setSearchChatBean(result);
                            friend.setTag(0);
                            // Each row is inserted at index 0, which reverses the DAO order: [A,
                            // B, C] becomes [C, B, A].
                            searchBeans.add(0, friend);
                        }
                    }
                }
				mBaseHandler.sendEmptyMessage(REFRESH_DATA);
			}
			break;

		default:
			break;
		}

		// For any mode above 0, one more REFRESH_DATA is sent; in mode 1 it follows the one above,
		// and for other modes it is the only refresh.
		if (tag_share > 0) {
			mBaseHandler.sendEmptyMessage(REFRESH_DATA);
		}
	}

	/**
	 * 关闭下拉刷新或者上拉加载动画
	 */
	private void onLoad() {
		lv_search.stopRefresh();
		lv_search.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike the keyboard search, this keeps startIndex and the current rows, so it requests
		// the page after the last one loaded.
		case R.id.btn_search_more:
			adapter.setSelectable(false);
			ThreadUtil.executor.execute(loadNetData);// 开始进入读取网络数据
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case REFRESH_DATA:
			onLoad();
			closeProgressDialog();
			// Null for local refreshes; the server page when the message comes from loadNetData.
			List<SearchBean> ssb = (List<SearchBean>) msg.obj;
			List<SearchBean> searchs = new ArrayList<SearchBean>();

			if (tag_share == 0 || tag_share == 1) {
				listUniq();
			}

            searchs.addAll(searchBeans);

			// 附加搜索结果
			if (ssb != null) {
				// With local rows present, only server rows whose profile id is not already listed
				// are appended; otherwise the whole page is appended.
				if ((tag_share == 1 || tag_share == 0) && searchBeans.size() > 0) {
                    searchs.addAll(containsSelf(searchs, ssb));
				} else {
                    searchs.addAll(ssb);
				}
			}

			// 添加数据
			adapter.replaceResults(searchs, searchKey);

			// The adapter holds searchBeans itself, so replaceResults has put the server rows shown
			// into it too, and they count for the empty state.
			if (searchBeans == null || searchBeans.size() == 0) {
				lv_search.setVisibility(View.GONE);
				// Reset so the next server search starts again from page 0.
				startIndex = 0;// 用于重头获取网络数据

				// An empty server answer shows the plain empty text, while an empty local search
				// in contact mode offers a link to search the server for the key.
				if (msg.arg1 == 100) {// 如果是到了网络数据加载完的时候
					ll_empty_item.setVisibility(View.GONE);
					tv_empty.setVisibility(View.VISIBLE);
				} else {
					if (tag_share == 0) {
						ll_empty_item.setVisibility(View.VISIBLE);
						tv_search_all.setText(Html
								.fromHtml("<u>到服务器搜索“" + searchKey
										+ "”</u>"));
						tv_search_all.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										SearchAllDetailsActivity.class);
								intent.putExtra("tag", tag_share);
								if (type == 1) {
									intent.putExtra("type", type);
									intent.putExtra("chatMsg",
											(Serializable) chatMsgList);
								}
								intent.putExtra("searchKey", searchKey);
								mContext.startActivity(intent);
								AppUtil.transitionSlide(mContext);
								// finish() takes this screen off the stack, so the details screen
								// replaces it.
								finish();
							}
						});

					} else {
						tv_empty.setVisibility(View.VISIBLE);
					}
				}
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
				ll_empty_item.setVisibility(View.GONE);
			}

			// 到服务器上，下面没有第二页结果，则隐藏更多
			if (loadMoreBeans.size() == 0 && tag_share == 0 && loadingMore) {
				loadingMore = false;
				if (searchBeans == null || searchBeans.size() == 0) {
					tv_empty.setVisibility(View.VISIBLE);
					ll_empty_item.setVisibility(View.GONE);
					lv_search.setVisibility(View.GONE);
				}
				hasMoreData = false;
			}

			break;
		case NO_MORE_DATA:
			mToast.showToast(getString(R.string.no_more_data));
			onLoad();
			break;
		}
	}

	/**
	 * Returns the rows of ssb whose profile id matches none in searchs, in ssb order; for example,
	 * searchs ids [3, 4] and ssb ids [4, 8] give [8]. Any exception ends the scan and returns what
	 * was collected so far.
	 */
	private List<SearchBean> containsSelf(List<SearchBean> searchs,
			List<SearchBean> ssb) {
		List<SearchBean> noCompareSsb = new ArrayList<SearchBean>();
		try {
			for (int i = 0; i < ssb.size(); i++) {
				boolean isSingle = true;
				for (int j = 0; j < searchs.size() && isSingle; j++) {
					if (ssb.get(i).getSearchChatBean().getPersonInfo()
							.getProfileId() == searchs.get(j)
							.getSearchChatBean().getPersonInfo().getProfileId()) {
						isSingle = false;
					}
				}
				if (isSingle) {// 如果是独一无二的结果
					noCompareSsb.add(ssb.get(i));
				}
			}
		} catch (Exception e) {
		}
		return noCompareSsb;
	}

	/**
	 * Removes duplicate profile ids from searchBeans in place and keeps the last occurrence of
	 * each, so ids [5, 7, 5] become [7, 5]; lists with zero or one row are left unchanged.
	 */
	private void listUniq() {
		List<SearchBean> searchs = new ArrayList<SearchBean>();
		if (searchBeans != null && searchBeans.size() > 1)// 如果大于1个数据才进行去重
		{
			for (int i = 0; i < searchBeans.size(); i++) {
				boolean isSingle = true;
				for (int j = i + 1; j < searchBeans.size(); j++) {
					if (searchBeans.get(i).getSearchChatBean().getPersonInfo()
							.getProfileId() == searchBeans.get(j)
							.getSearchChatBean().getPersonInfo().getProfileId()) {
						isSingle = false;
						break;
					}
				}
				if (isSingle) {// 如果是独一无二的结果
					searchs.add(searchBeans.get(i));
				}
			}

			searchBeans.clear();
			searchBeans.addAll(searchs);
		}

	}

	/**
	 * 加载网络数据线程
	 */
	private Runnable loadNetData = new Runnable() {
		// Runs on ThreadUtil.executor and requests page startIndex, with pageSize rows, for the
		// current searchKey.
		public void run() {
			// A negative startIndex is sent as page 0. A failed request only stops the load
			// animation and closes the progress dialog.
			ServerRequests.searchProfile(searchKey,
					(startIndex < 0 ? 0 : startIndex), pageSize,
					new ServerRequests.ResultCallback() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResult(boolean success, Object result) {
							if (success) {
								List<PersonInfo> personInfos = (List<PersonInfo>) result;
								List<SearchBean> pageBeans = new ArrayList<SearchBean>();// 清除上次的所有数据

								if (result != null) {
									for (int i = 0; i < personInfos.size(); i++) {
										SearchBean friend = new SearchBean();
										SearchChatBean result2 = new SearchChatBean();
										result2.setPersonInfo(personInfos.get(i));
										friend.setSearchChatBean(result2);
										friend.setTag(0);
										pageBeans.add(friend);
									}
									// Incremented only for a non-null result, so a null result
									// asks for the same page next time.
									startIndex++;// 0之后都是++
								}
								Message msg = new Message();
								msg.what = REFRESH_DATA;
								msg.arg1 = 100;
								// Stored so handleBaseMessage can detect an empty page and stop
								// paging.
								loadMoreBeans = pageBeans;
								msg.obj = pageBeans;
								mBaseHandler.sendMessage(msg);
							} else {
								mBaseHandler.post(new Runnable() {

									@Override
									public void run() {
										onLoad();
										closeProgressDialog();
									}
								});
							}
						}
					});
		}
	};

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Adds the leftward slide transition after the base handling.
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键响应的事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a held back key is handled, so auto-repeat does not run
			// the handler again.
			if (event.getRepeatCount() == 0) {
				HandleLeftNavBtn();
			}
		}

		return false;
	}

	private class SearchKeyWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit replaces searchKey, so the server request and the search link use the
			// latest text.
			searchKey = s.toString();

			if (!AppUtil.isBlank(searchKey)) {
				// Non-blank text reruns getData, which clears and refills the rows; only the first
				// such change may go to the server.
				getData(initialSearchPending);
				initialSearchPending = false;
			} else {
				// Blank text starts no search and leaves the current rows in place, but it blocks
				// pull-up paging until a non-blank key resets hasMoreData.
				hasMoreData = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
}

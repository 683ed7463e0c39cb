/*
 * Shows a people search screen that matches a typed key against the local person table (tag_share
 * 0) or the friend table (tag_share 1). For tag_share 0 it can also fetch paged profile results
 * from the server. Text edits, the keyboard search key, the list's load-more footer and the
 * adapter's button all lead to getData or the loadNetData runnable. Both build SearchBean rows and
 * reach handleBaseMessage as REFRESH_DATA through mBaseHandler. The handler merges rows into
 * searchBeans, drops repeated profile ids, and switches between the list, an empty label and a
 * link to the full search screen. startIndex, hasMoreData and isLoadingMore carry paging state
 * between the fetch callback and the handler.
 */
package com.alverio.school.view.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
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
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CustomProgressDialog;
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

public class SearchShareDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * REFRESH_DATA may carry a server page in msg.obj; local searches send it with no object
	 * because their rows are already in searchBeans. NO_MORE_DATA only shows a toast and stops the
	 * footer.
	 */
	private static final int REFRESH_DATA = 1;
	private static final int NO_MORE_DATA = 9;

	FriendBeanDaoImp friendBeanDao;
	PersonInfoDaoImp personInfoDao;
	private EditText et_search_content;
	private TextView tv_cancel, tv_empty, tv_search_all;
	private XListView lv_search;
	private SearchResultAdapter2 adapter;
	private String searchKey = "";// 搜索关键词
	private int tag_share = 0;// 搜索页面来源标识：0电话簿 1我的好友
	private int type;// 搜索聊天内容\文件目录进入标识
	private int typeFile;
	private List<ChatMsg> chatMsgList;
	private LinearLayout ll_empty_item;
	
	/**
	 * The adapter is given this same list instance at construction, so clearing or filling it
	 * changes what the adapter holds.
	 */
	private List<SearchBean> searchBeans = new ArrayList<SearchBean>();
	
	
	/**
	 * Holds the most recent server page and is read in handleBaseMessage to decide when paging
	 * ends; local searches never replace it.
	 */
	private List<SearchBean> loadMoreBeans = new ArrayList<>();

	private CustomProgressDialog progressDialog = null;

	/**
	 * Closes the dialog if no reply has closed it within 15 seconds of being shown.
	 */
	private final Runnable progressTimeout = new Runnable() {
		@Override
		public void run() {
			closeProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_search);

		StatusBarUtil.setDefaultStatusBarColor(this);
		Intent intent = getIntent();
		tag_share = intent.getIntExtra("tag_share", 0);
		type = intent.getIntExtra("type", 0);
		// Unchecked cast; the list is null when the intent has no such extra.
		chatMsgList = (List<ChatMsg>) intent.getSerializableExtra("chatMsg");
        typeFile = intent.getIntExtra("type_file", -1);
		searchKey = intent.getStringExtra("searchKey");

		// initialSearch lets the first text change, the one made by setText in initView, search
		// the server instead of the local tables.
		if (!AppUtil.isBlank(searchKey) || type == 0) {
			initialSearch = true;
		}
		// Built before initView because setAdapter there needs it; the activity is also passed as
		// a click listener, which onClick handles.
		adapter = new SearchResultAdapter2(this, searchBeans, typeFile,this);
		adapter.setChatSource(type, chatMsgList);

		// If either getInstance call throws, that DAO field stays null and the exception is only
		// printed.
		try {
			friendBeanDao = FriendBeanDaoImp.getInstance(this);
			personInfoDao = PersonInfoDaoImp.getInstance(this);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		// Order matters: setText in initView fires SearchTextWatcher. With key "ab", tag 0 and a
		// non-zero deviceCode, getData(true) starts a server fetch and clears initialSearch;
		// initData then calls getData(false), which clears searchBeans and runs the local search.
		initView();
		initData();
		MainApplication.addActivity(SearchShareDetailsActivity.this);
	}

	private void initView() {
		ll_empty_item = (LinearLayout) this
				.findViewById(R.id.ll_empty_item);
		tv_search_all = (TextView) this
				.findViewById(R.id.tv_search_all);
		et_search_content = (EditText) this.findViewById(R.id.et_search_content);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
		lv_search = (XListView) this.findViewById(R.id.lv_search);
		lv_search.setPullRefreshEnable(false);
		// Load more is enabled only for tag 0, the only source with server paging.
		if(tag_share == 0){
			lv_search.setPullLoadEnable(true);
		}else{
			lv_search.setPullLoadEnable(false);
		}
		et_search_content.addTextChangedListener(new SearchTextWatcher());
		lv_search.setAdapter(adapter);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchShareDetailsActivity.this.finish();
				AppUtil.refreshPersonNames(mContext);
			}
		});

		// searchBeans is still empty here because setText runs later in this method, so the list
		// starts hidden.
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
				// Posted so the paging flags are read and set on the handler's thread.
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						if (tag_share == 0) {
							isLoadingMore = true;
							if (hasMoreData) {
								adapter.setSelectable(false);
								ThreadUtil.backgroundExecutor.execute(loadNetData);
							} else {
								mBaseHandler.sendEmptyMessage(NO_MORE_DATA);
							}
						}
					}
				});
			}
		});
		// Turns a null key from the intent into "", so later code can call methods on it.
		if (AppUtil.isBlank(searchKey)) {
			searchKey = "";
		} else {
			et_search_content.setText(searchKey);
			et_search_content.setSelection(searchKey.length());
		}

		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Either the IME search action or a hardware Enter restarts the tag 0
						// server search from page 0 with a cleared list. For tag 1 the key is
						// consumed and nothing is searched.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							if (tag_share == 0) {
                                isLoadingMore = true;
								searchBeans.clear();
								hasMoreData = true;
                                startIndex = 0;
								adapter.setSelectable(false);
								ThreadUtil.backgroundExecutor.execute(loadNetData);
							}
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Reuses an existing dialog. Removing the callback before posting keeps a single timeout
	 * pending, and each call restarts it.
	 */
	protected void initProgressDialog(String title, boolean canceledCancel) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(mContext);
			}
			progressDialog.setMessageText(title);
			progressDialog.setCancelable(canceledCancel);
			progressDialog.show();
			mBaseHandler.removeCallbacks(progressTimeout);
			mBaseHandler.postDelayed(progressTimeout, 15 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a showing dialog is dismissed; nulling the field makes the next initProgressDialog
	 * create a new one.
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dialog shown here is closed by REFRESH_DATA handling, or at once when there is no key.
	 */
	private void initData() {
		initProgressDialog("加载中...", false);
        startIndex = 0;
        if(!AppUtil.isBlank(searchKey)){
            getData(false);
        }else{
            closeProgressDialog();
            tv_empty.setVisibility(View.GONE);
            lv_search.setVisibility(View.GONE);
        }
	}

	/**
	 * Grows by one for each server reply with a non-null object, not by pageSize. It is sent as
	 * the second argument of searchProfile together with pageSize.
	 */
	private int startIndex = 0;

	private int pageSize = 15;

	boolean hasMoreData = true;
	boolean isLoadingMore = false;
	boolean initialSearch = false;

	/**
	 * fromNet reaches the server only when deviceCode is non-zero; otherwise the local DAO search
	 * runs with 0 as its limit argument.
	 */
	private void getData(boolean fromNet) {
		searchBeans.clear();
		hasMoreData = true;

		switch (tag_share) {
		case 0:
			if(fromNet && MainApplication.deviceCode != 0){
				searchBeans.clear();
				hasMoreData = true;
				adapter.setSelectable(false);
				ThreadUtil.backgroundExecutor.execute(loadNetData);
				break;
			}
			// Local rows are selectable; rows from the server path are not.
			adapter.setSelectable(true);
			List<PersonInfo> personInfos = personInfoDao.searchWithLimit(
					searchKey, 0);
			if (personInfos != null && personInfos.size() > 0) {
				for (PersonInfo personInfo : personInfos) {
					SearchBean searchBean = new SearchBean();
					SearchChatBean searchChatBean = new SearchChatBean();
					searchChatBean.setPersonInfo(personInfo);
					searchBean.setSearchChatBean(searchChatBean);
					searchBean.setTag(0);
					searchBeans.add(searchBean);
				}
			}
			mBaseHandler.sendEmptyMessage(REFRESH_DATA);
			break;
		case 1:
			if(fromNet && MainApplication.deviceCode != 0){
				searchBeans.clear();
				hasMoreData = true;
				adapter.setSelectable(false);
				ThreadUtil.backgroundExecutor.execute(loadNetData);
				break;
			}
			List<SearchBean> searchList = new ArrayList<SearchBean>();
			// Friends are copied into PersonInfo objects so both sources share one row type.
			List<FriendBean> friendBeans = friendBeanDao.searchWithLimit(
					searchKey, 0);
			if (friendBeans != null && friendBeans.size() > 0) {
				for (int i = 0; i < friendBeans.size(); i++) {
					FriendBean friendBean = friendBeans.get(i);

					PersonInfo personInfo = new PersonInfo();
					personInfo.setName(friendBean.getName());
					personInfo.setSex(friendBean.getSex());
					personInfo.setJid(friendBean.getJid());
					personInfo.setProfileId(friendBean.getProfileId());
					personInfo.setHeadIconUrl(friendBean.getHeadIconUrl());
					personInfo.setMobile(friendBean.getMobile());
					personInfo.setNameSortKey1(friendBean.getNameSortKey1());
					personInfo.setNameSortKey2(friendBean.getNameSortKey2());
					if (searchList != null && !searchList.contains(personInfo)) {
						SearchBean searchBean = new SearchBean();
						SearchChatBean searchChatBean = new SearchChatBean();
						searchChatBean.setPersonInfo(personInfo);
						searchBean.setSearchChatBean(searchChatBean);
						searchBean.setTag(0);
						// Each row is inserted at the front, so DAO results A, B, C are shown as
						// C, B, A.
						searchBeans.add(0, searchBean);
					}
				}
			}
			mBaseHandler.sendEmptyMessage(REFRESH_DATA);
			break;
		default:
			break;
		}

		// For tag 1 this queues a second REFRESH_DATA after the one sent in case 1.
		if (tag_share > 0) {
			mBaseHandler.sendEmptyMessage(REFRESH_DATA);
		}
	}

	private Runnable loadNetData = new Runnable(){
		@Override
		public void run() {
			// A negative startIndex is sent as 0.
			ServerRequests.searchProfile(searchKey, startIndex < 0 ? 0 : startIndex,
					pageSize, new ServerRequests.ResultCallback() {
						@Override
						public void onResult(boolean success, Object object) {
							if (success) {
								List<PersonInfo> personInfos = (List<PersonInfo>) object;
								List<SearchBean> pageBeans = new ArrayList<SearchBean>();
								// A success with a null object still sends an empty page and
								// leaves startIndex unchanged. During load more, that empty page
								// ends paging.
								if (object != null) {
									for (int i = 0; i < personInfos.size(); i++) {
										SearchBean searchBean = new SearchBean();
										SearchChatBean searchChatBean = new SearchChatBean();
										searchChatBean
												.setPersonInfo(personInfos.get(i));
										searchBean.setSearchChatBean(searchChatBean);
										searchBean.setTag(0);
										pageBeans.add(searchBean);
									}
									startIndex++;
								}
								Message msg = new Message();
								msg.what = REFRESH_DATA;
								msg.arg1 = 100;
								// Each reply gets its own list, so a queued message keeps its page.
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

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			searchKey = s.toString();
			// Only the first non-blank change may use the server; later edits search locally. A
			// blank key searches nothing and only stops paging.
			if (!AppUtil.isBlank(searchKey)) {
				getData(initialSearch);
				initialSearch = false;
			} else {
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

	/**
	 * Ends both refresh and load-more states, hiding the list's header and footer spinners.
	 */
	private void onLoad() {
		lv_search.stopRefresh();
		lv_search.stopLoadMore();
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Fetches the next server page at the current startIndex, as load more does, but without
		// checking hasMoreData.
		if (id == R.id.btn_search_more) {
			adapter.setSelectable(false);
			ThreadUtil.backgroundExecutor.execute(loadNetData);
		}
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case REFRESH_DATA:
            onLoad();
			closeProgressDialog();
			List<SearchBean> serachBeansData = (List<SearchBean>) msg.obj;
			List<SearchBean> searchList = new ArrayList<SearchBean>();
			// listUniq runs before the merge, so the shown rows carry distinct profile ids when
			// the new page is filtered against them.
			if(tag_share == 0 || tag_share == 1){
				this.listUniq();
			}
			// searchBeans holds the rows shown so far. A server page is appended after them,
			// minus any profile already among them. The adapter holds searchBeans itself, so
			// replaceResults puts the whole list back into it.
			searchList.addAll(searchBeans);
			if (serachBeansData != null) {
				// When searchBeans is empty, the page is added whole without filtering.
				if ((this.tag_share == 1 || this.tag_share == 0) && searchBeans.size() > 0) {
					searchList.addAll(containsSelf(searchList, serachBeansData));
				} else {
					searchList.addAll(serachBeansData);
				}
			}
			adapter.replaceResults(searchList, searchKey);

			if (searchBeans == null || searchBeans.size() == 0) {
				lv_search.setVisibility(View.GONE);
				// With nothing to show, paging starts again from the first page.
				startIndex = 0;
				// arg1 100 marks a server reply: an empty server result shows tv_empty, while an
				// empty local result for tag 0 offers a link to the full search screen.
				if(msg.arg1 == 100){
					ll_empty_item.setVisibility(View.GONE);
					tv_empty.setVisibility(View.VISIBLE);
				}else if(tag_share == 0){
					ll_empty_item.setVisibility(View.VISIBLE);
					// htmlEncode keeps characters in the key from being read as markup inside the
					// underline tag.
					tv_search_all.setText(Html.fromHtml("<u>到服务器搜索“"+TextUtils.htmlEncode(searchKey)+"”</u>"));
					tv_search_all.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent =new Intent();
							intent.setClass(mContext, SearchAllDetailsActivity.class);
							intent.putExtra("tag", tag_share);
							// Chat messages are forwarded only when type is 1.
							if(type == 1){
								intent.putExtra("type", type);
								intent.putExtra("chatMsg", (Serializable)chatMsgList);
							}
							intent.putExtra("searchKey", searchKey);
							mContext.startActivity(intent);
							AppUtil.getStatusBarHeight(mContext);
							finish();
						}
					});
				}else{
					tv_empty.setVisibility(View.VISIBLE);
				}
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
				ll_empty_item.setVisibility(View.GONE);
			}
			// An empty last server page while loading more ends paging. For example, a page of 0
			// rows sets hasMoreData false, so the next onLoadMore shows the no-more toast instead
			// of fetching.
			if (loadMoreBeans.size() == 0 && tag_share == 0 && isLoadingMore) {
				isLoadingMore = false;
				if(searchBeans == null || searchBeans.size() == 0){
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
		default:
			break;
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first down event of a held back key triggers the navigation handler.
			if (0 == event.getRepeatCount()) {
				HandleLeftNavBtn();
			}
			break;
		default:
			break;
		}
		// Returns false, so the key event is not marked as consumed here.
		return false;
	}
	
	/**
	 * Returns the rows of list2 whose profile id matches no row in list1. For ids {3, 5} in list1
	 * and {5, 7} in list2, the result is [7].
	 */
	private List<SearchBean> containsSelf(List<SearchBean> list1, List<SearchBean> list2){
		List<SearchBean> list = new ArrayList<SearchBean>();
		try{
			for(int i = 0; i < list2.size(); i ++){
				boolean flag = true;
				for(int j = 0; j < list1.size() && flag; j ++){
					if(list2.get(i).getSearchChatBean().getPersonInfo().getProfileId() == list1.get(j).getSearchChatBean().getPersonInfo().getProfileId()){
						flag = false;
					}
				}
                if(flag){
                    list.add(list2.get(i));
                }
			}
		}catch(Exception e){

		}
		return list;
		
	}
	
	/**
	 * Keeps only the last row for each profile id, in place. For ids [4, 6, 4], index 0 finds a
	 * match at index 2 and is dropped, leaving [6, 4]. It does nothing when there are fewer than
	 * two rows.
	 */
	private void listUniq(){
		List<SearchBean> searchBeanList = new ArrayList<SearchBean>();
		if(searchBeans != null && searchBeans.size() > 1){
			for(int i = 0; i < searchBeans.size(); i ++){
				boolean flag = false;
				for(int j = i + 1; j < searchBeans.size(); j ++){
					if(searchBeans.get(i).getSearchChatBean().getPersonInfo().getProfileId() == searchBeans.get(j).getSearchChatBean().getPersonInfo().getProfileId()){
						flag = true;
						break;
					}
				}
				if(!flag){
					searchBeanList.add(searchBeans.get(i));
				}
			}
			searchBeans.clear();
			searchBeans.addAll(searchBeanList);
		}
	}
}

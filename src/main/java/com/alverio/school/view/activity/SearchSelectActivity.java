/*
 * Lets the user search contacts by keyword, tick people from the results, and then add them to a
 * group room, create a new group, or broadcast the choice, depending on the viewType extra. Typing
 * runs a local search through HistoryDataManager. A "search more" tap or a pull-to-load-more runs
 * a paged search against one of three sources, chosen by searchMoreType. Every search fills the
 * shared searchBeans list, which the adapter also holds, and then sends SHOW_SEARCH_DATA or
 * LOAD_MORE__DATA so that handleBaseMessage refreshes the adapter and the empty/list views. Ticked
 * people live in the static SelectContactActivity.selectedContacts list, so the selection outlives
 * this screen and is shared with the screen that opened it.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.HorizontalListView;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.view.adapter.ContactSearchAdapter;
import com.alverio.school.view.adapter.SelectHeadsAdapter;
import com.alverio.school.view.view.XListView;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchChatBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SearchNoticeBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Message;

/**
 * Implements the adapter's selection callback and the head strip's delete callback, and both route
 * into selectContact; it also serves as the touch listener for the result list and the empty hint.
 */
public class SearchSelectActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, ContactSearchAdapter.ArticleSearchListener, SelectHeadsAdapter.HeadDeleteListener{
	protected Resources resource;
	/** 搜索框 */
	private EditText et_search_content;
	/** 取消 */
	private TextView tv_cancel;
	/**无搜索结果/搜索全部结果*/
	private TextView tv_empty;
	/** 查询列表 */
	private XListView lv_search;
	/** 适配器 */
	private ContactSearchAdapter adapter;
	/**
	 * Passed to the adapter at construction and refilled in place rather than replaced, so the
	 * adapter and this activity always see the same list; it is cleared on every text change and
	 * at the start of every search-more.
	 */
	private List<SelectContactBean> searchBeans=new ArrayList<SelectContactBean>();
	/**
	 * Scratch field reused by every merge loop; each iteration assigns a freshly built bean, so
	 * nothing already in searchBeans is overwritten through it.
	 */
	private SelectContactBean selectcontactbean;

	/** 搜索关键字 */
	private String keyword;
	/** 显示类型 */
	private int viewType;
	/** 群房間Jid */
	private String roomJid = "";

	private String orgId = null;
	private String groupName = "";
	private boolean verify;
	private boolean isLoadMore = false;
	
	/**
	 * 选中人
	 */
	private HorizontalListView hlv_peoples;
	/** 选定的联络人列表头像列表Adapter */
	private SelectHeadsAdapter hlv_adapter;

	private CustomProgressDialog progressDialog = null;
	/**去聊天按钮*/
	private RelativeLayout ll_bottom_add;
	public Button btn_start;
	/**
	 * Paging cursor shared by all three search-more sources; it advances only after a non-empty
	 * page and is reset to 0 by typing and by a new search-more.
	 */
	private int startIndex = 0; // 当前页码
	private int pageSize = 15; // 分页每页显示条数
	/**
	 * Holds only the latest server or member page; LOAD_MORE__DATA shows the "no more data" toast
	 * when it is empty.
	 */
	private List<PersonInfo> searchResult=new ArrayList<PersonInfo>();
	/**
	 * Message codes for mBaseHandler; as chars they widen to the ints 20 and 21 when compared with
	 * msg.what.
	 */
	public static final char SHOW_SEARCH_DATA = 20;
	public static final char LOAD_MORE__DATA = 21;
	
	/**
	 * Picks the source that later onLoadMore calls repeat: 2 runs searchMoosMember, 3 runs
	 * searchPhoneContact, and any other value runs searchProfile.
	 */
	private int searchMoreType =0;//2:约友,3:手机联系人,其他:服务器搜索

	private class SearchTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit restarts from scratch: the "more" entries return, pull-to-load is
			// switched off until a source is chosen again, the page goes back to 0, and old
			// results are dropped.
			adapter.setHideMore(false);
			lv_search.setPullLoadEnable(false);
			startIndex = 0;
			keyword = s.toString();
			searchBeans.clear();
			if (!AppUtil.isBlank(keyword)) {
				try {
							
					// Local search from offset 0, filtered by orgId and viewType; the callback
					// merges three result lists into searchBeans in a fixed order and then
					// triggers the display.
					HistoryDataManager.getInstance(mContext).searchContacts(keyword, 0, new HistoryDataManager.SearchResultCallback() {

						@Override
						public void onSearchResult(List<PersonInfo> personList,
								 List<GroupInfo> g,List<SearchChatBean> chats, List<SearchNoticeBean> notices, List<PersonInfo> ps,List<PhoneContact> phoneContacts) {
							if (personList == null) {
								return ;
							}
							
							final int personCnt = personList.size();
							
							for (int i = 0; i < personCnt; i++) {
								// Persons whose type is 1 never enter the selectable list.
								if(personList.get(i).getType() == 1)continue;
								selectcontactbean = new SelectContactBean();
								selectcontactbean.setPersonInfo(personList.get(i));
								selectcontactbean.setChecked(false);
								selectcontactbean.setCheckType(1);
								// Duplicates are detected through SelectContactBean equality, so
								// for the same contact the first bean added wins, and its check
								// type is kept.
								if(!searchBeans.contains(selectcontactbean)){
									searchBeans.add(selectcontactbean);
								}
							}
							
							// Second list (the ps parameter) is added with check type 6 and only
							// when not already present.
							if(ps != null){
								for (int i = 0; i < ps.size(); i++) {
									selectcontactbean = new SelectContactBean();
									selectcontactbean.setPersonInfo(ps.get(i));
									selectcontactbean.setChecked(false);
									selectcontactbean.setCheckType(6);
									if(!searchBeans.contains(selectcontactbean)){
										searchBeans.add(selectcontactbean);
									}
								}
							}
							if(phoneContacts != null){
								for (int i = 0; i < phoneContacts.size(); i++) {
									PhoneContact pc = phoneContacts.get(i);
									PersonInfo pi = new PersonInfo();
									pi.setMobile(pc.getMobile());
									pi.setHeadIconUrl(pc.getAvator());
									pi.setName(pc.getName());
									pi.setNameSortKey1(pc.getNameSortKey1());
									pi.setNameSortKey2(pc.getNameSortKey2());
									pi.setSex(-1);
									
									selectcontactbean = new SelectContactBean();
									selectcontactbean.setPersonInfo(pi);
									selectcontactbean.setCheckType(3);
									selectcontactbean.setPersonInfo(pi);
									selectcontactbean.setPhoneContact(pc);
									// Phone contacts are wrapped in a synthetic PersonInfo with
									// sex -1; if an equal bean came from an earlier list, it is
									// replaced at the same position, so the order holds but the
									// entry becomes a check type 3 bean that carries the
									// PhoneContact.
									int m_index = searchBeans.indexOf(selectcontactbean);
									
									if(m_index != -1){
										//替换成正常的手机联系人
										searchBeans.set(m_index,selectcontactbean);
									}else{
										searchBeans.add(selectcontactbean);
									}
								}
							}
							// Display happens in handleBaseMessage, which decides between the list
							// and the empty hint.
							mBaseHandler.sendEmptyMessage(SHOW_SEARCH_DATA);
						}
							
					},orgId,viewType);
				} catch (UnloginException e) {
					e.printStackTrace();
					// Even after a login or account failure the display message is sent, so the
					// cleared list shows the empty hint rather than stale rows.
					mBaseHandler.sendEmptyMessage(SHOW_SEARCH_DATA);
				} catch (AccountException e) {
					e.printStackTrace();
					mBaseHandler.sendEmptyMessage(SHOW_SEARCH_DATA);
				}
			} else {
				// A blank keyword hides both the list and the hint directly, without a handler
				// message.
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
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

	@SuppressLint("StringFormatMatches")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_select);
		StatusBarUtil.setDefaultStatusBarColor(this);

		Intent i = getIntent();
		// viewType falls back to -1 and verify to true when the extras are absent; roomJid, orgId
		// and groupName may be null.
		viewType = i.getIntExtra("viewType", -1);
		roomJid = i.getStringExtra("roomJid");
		orgId = i.getStringExtra("orgId");
		groupName = i.getStringExtra("groupName");
		verify = i.getBooleanExtra("verify", true);
		adapter = new ContactSearchAdapter(this, this, searchBeans, viewType, this);
		adapter.setSearchListener(new ContactSearchAdapter.SearchMoreListener() {
			
			@Override
			public void onSearchMore(String searchText, int listType) {
				// Switching to paged mode: hides the "more" entries, enables pull-to-load, and
				// stores listType so every later onLoadMore keeps querying the same source.
				adapter.setHideMore(true);
				lv_search.setPullLoadEnable(true);
				searchMoreType = listType;
				// Posted so the reset and the first page run through the handler; searchMoosMember
				// and searchPhoneContact then query synchronously on that handler's thread, while
				// searchProfile hands off to the thread pool.
				mBaseHandler.post(new Runnable() {
					
					@Override
					public void run() {
						startIndex = 0;
						searchBeans.clear();
						if (searchMoreType == 2 ) {
							searchMoosMember();
						} else if (searchMoreType == 3) {
							//查找手机联系人
							searchPhoneContact();
						}else {
							searchProfile();
						}
					}
				});
			}
		});
		initView();
		hlv_adapter = new SelectHeadsAdapter(this, this);
		hlv_peoples.setAdapter(hlv_adapter);
		// The count comes from the static selection, so people picked on the previous screen are
		// already counted here.
		btn_start.setText(String.format(getString(R.string.select_affirm_peoples),SelectContactActivity.selectedContacts.size()));
		// Same enable rule as selectContact: viewType 1, 6 or 9 needs at least two selected,
		// viewType 2 is always enabled, and otherwise only a non-blank roomJid enables it; for
		// example viewType 6 with one person and no room gives a disabled button.
		if (SelectContactActivity.selectedContacts.size() >= 2&&(viewType == 1||viewType == 6||viewType == 9)) {
			btn_start.setEnabled(true);
		} else if (viewType == 2) {
			btn_start.setEnabled(true);
		} else if (!AppUtil.isBlank(roomJid)) {
			btn_start.setEnabled(true);
		} else {
			btn_start.setEnabled(false);
		}
		
		// Registers this activity so the MainApplication finish helpers called after group
		// creation can close it.
		MainApplication.addActivity(this);
	}
	/**
	 * 初始化搜索与适配器
	 */
	private void initView() {
		et_search_content = (EditText) this.findViewById(R.id.et_search_content);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
		lv_search = (XListView) this.findViewById(R.id.lv_search);
		// Pull-to-load starts off and is enabled only by onSearchMore, so onLoadMore cannot fire
		// before a source is chosen.
		lv_search.setPullLoadEnable(false);
		lv_search.setPullRefreshEnable(false);
		et_search_content.addTextChangedListener(new SearchTextWatcher());
		lv_search.setAdapter(adapter);
		//底下栏
		btn_start = (Button) this.findViewById(R.id.btn_ok);
		hlv_peoples = (HorizontalListView) this.findViewById(R.id.hlv_peoples);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchSelectActivity.this.finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});
		
		ll_bottom_add=(RelativeLayout)this.findViewById(R.id.ll_bottom_add);
		// Tapping this hint runs a server search with the current keyword and startIndex, which
		// typing has already reset to 0.
		tv_empty.setText(Html.fromHtml("<u>本地无搜索结果，到服务器去搜索</>"));
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchProfile();
			}
		});
		
		// searchBeans is still empty here, so this always takes the first branch and both views
		// start hidden.
		if(searchBeans == null || searchBeans.size()==0){
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		}else{
			tv_empty.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
		
		// With viewType 9 there is no confirm bar; picking a person closes the screen through
		// selectOnePerson instead.
		if(viewType == 9){
			ll_bottom_add.setVisibility(View.GONE);
		}else{
			ll_bottom_add.setVisibility(View.VISIBLE);
		}
		
		//底下按钮点击
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 起始讨论按钮
				if (SelectContactActivity.selectedContacts == null
						|| SelectContactActivity.selectedContacts.size() == 0) {
					mToast.show("请选择要添加的人！");
				} else {
					List<PersonInfo> selectedPeoples = new ArrayList<PersonInfo>();
					for (SelectContactBean bean : SelectContactActivity.selectedContacts) {
						selectedPeoples.add(bean.getPersonInfo());
						bean.getPersonInfo().getId();
					}
					// 将操作交付到GroupChatManager统一处理
					if (viewType == 1 || viewType == 3) {
						GroupChatManager manager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), SearchSelectActivity.this, GeneralManager.getUserJid2());
						if(!AppUtil.isBlank(roomJid)){
							MainApplication.finishSelectContactActivitiesAlt();
							addMember(manager, selectedPeoples);
						}else{
							createGroup(orgId, manager, selectedPeoples);
						}
					}else if (viewType == 6 || viewType == 7) {

						GroupChatManager manager = GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), SearchSelectActivity.this, GeneralManager.getUserJid2());
						if(!AppUtil.isBlank(roomJid)){
							addMember(manager, selectedPeoples);
						}else{
							createMultiGroup("", manager, selectedPeoples, groupName, verify);
						}
					}else if (viewType == 2) {
						mContext.sendBroadcast(new Intent("CHOICE_PERSON_NOTICE"));
						AppUtil.showSoftKeyboard(mContext, et_search_content);
						SearchSelectActivity.this.finish();
						AppUtil.transitionSlideLeft(SearchSelectActivity.this);
					}
				}
			}
		});
		
		lv_search.setOnTouchListener(this);
		// Each load-more request re-runs the source stored in searchMoreType, continuing from the
		// current startIndex.
		lv_search.setXListViewListener(new XListView.OnXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						if (searchMoreType == 2) {
							searchMoosMember();
						} else if (searchMoreType == 3) {
							searchPhoneContact();
						} else {
							searchProfile();
						}
					}
				});
			}
		});
	
		//搜索全部
		tv_empty.setOnTouchListener(this);
	}

	/**
	 * 从服务器搜索
	 */
	private void searchProfile() {
		// Server results are shown without check boxes until a later SHOW_SEARCH_DATA turns
		// checking back on.
		adapter.setCheckable(false);
		// The network call runs on the shared pool, and its reply is posted back to mBaseHandler
		// before any list is touched, so searchBeans and searchResult are changed only on the
		// handler thread here.
		ThreadUtil.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				ServerRequests.searchProfile(keyword, startIndex, pageSize, 
						new ServerRequests.ResultCallback() {
					@Override
					public void onResult(final boolean status, final Object result) {
						mBaseHandler.post(new Runnable() {
							@Override
							public void run() {
						if(status){
							// searchResult is cleared only on a successful reply; after a failed
							// reply it still holds the previous page, and the toast check uses
							// that.
							searchResult.clear();
							if (result != null) {
								List<PersonInfo> tmpList = (List<PersonInfo>) result;
								if (tmpList != null && tmpList.size() > 0) {
									// The next call sends startIndex one higher; for example,
									// after two non-empty pages the request carries 2.
									startIndex++;
									searchResult.addAll(tmpList);
								}

								// 将未包含在searchBeans中的结果加入列表
								for (int i=tmpList.size()-1;i>=0;i--) {
										selectcontactbean = new SelectContactBean();
										selectcontactbean.setPersonInfo(tmpList.get(i));
										selectcontactbean.setChecked(false);
										selectcontactbean.setCheckType(1);
										if(!searchBeans.contains(selectcontactbean)){
											searchBeans.add(selectcontactbean);
										}
								}
							}
							
						}
						// Every reply refreshes the list and stops the load-more footer.
						mBaseHandler.sendEmptyMessage(LOAD_MORE__DATA);
							}
						});
					}
				});
			}
		});
	}
	/**
	 * 搜索手机联系人
	 */
	private void searchPhoneContact() {
		try {
			// The -1 argument and the missing use of startIndex mean every load-more re-queries
			// the same contacts, and the replace-or-append step keeps repeat rows out.
			List<PhoneContact> phoneContacts = HistoryDataManager.getInstance(mContext).searchPhoneContacts(keyword,-1);
			// searchResult is not updated on this path, so the no-more-data toast reflects
			// whatever the last server or member page left behind.
			for (int i = 0; i < phoneContacts.size(); i++) {
				PhoneContact pc = phoneContacts.get(i);
				PersonInfo pi = new PersonInfo();
				pi.setMobile(pc.getMobile());
				pi.setHeadIconUrl(pc.getAvator());
				pi.setName(pc.getName());
				pi.setNameSortKey1(pc.getNameSortKey1());
				pi.setNameSortKey2(pc.getNameSortKey2());
				pi.setSex(-1);
				
				selectcontactbean = new SelectContactBean();
				selectcontactbean.setPersonInfo(pi);
				selectcontactbean.setCheckType(3);
				selectcontactbean.setPersonInfo(pi);
				selectcontactbean.setPhoneContact(pc);
				int m_index = searchBeans.indexOf(selectcontactbean);
				
				if(m_index != -1){
					//替换成正常的手机联系人
					searchBeans.set(m_index,selectcontactbean);
				}else{
					searchBeans.add(selectcontactbean);
				}
			}
			mBaseHandler.sendEmptyMessage(LOAD_MORE__DATA);
		} catch (Exception e) {
			e.printStackTrace();
			mBaseHandler.sendEmptyMessage(LOAD_MORE__DATA);
		}
	}
	/**
	 * 搜索约友
	 */
	private void searchMoosMember() {
		try {
			// Converts the page number to a row offset: with startIndex 2 and pageSize 15, rows
			// from 30 are requested.
			int offset = startIndex*pageSize;
			List<MoosMemberInfo> list = HistoryDataManager.getInstance(mContext).searchMembersByMobilePage(keyword,offset,pageSize);
			List<SelectContactBean> dataList = new ArrayList<SelectContactBean>();
			List<PersonInfo> tmpList = new ArrayList<PersonInfo>();
			for (MoosMemberInfo m : list) {
				PersonInfo p = new PersonInfo();
				String profileIdStr = m.getProfileId();
				long profileId = Long.parseLong(profileIdStr);
				p.setProfileId(profileId);
				p.setName(m.getName());
				p.setMoos(1);
				p.setActived(1);

				// Sex, mobile and avatar are filled only when a local UserInfo exists for the
				// profile id; otherwise the person keeps just the id, name and flags.
				UserInfo userInfo = UserInfoDaoImp.getInstance(mContext).getUserInfoByProfileId(profileIdStr);
				if (userInfo != null) {
					p.setSex(userInfo.getSex());
					p.setMobile(userInfo.getPhoneNum());
					p.setHeadIconUrl(userInfo.getAvatar());
				}
				// The jid is the profile id string followed by "@y".
				p.setJid(profileIdStr+"@y");
				tmpList.add(p);
				selectcontactbean = new SelectContactBean();
				selectcontactbean.setPersonInfo(p);
				selectcontactbean.setChecked(false);
				selectcontactbean.setCheckType(6);
				dataList.add(selectcontactbean);
			}
			searchResult.clear();
			// Only a non-empty page advances the cursor; an empty one leaves searchResult empty,
			// which triggers the no-more-data toast.
			if ((tmpList != null && tmpList.size() > 0)) {
				startIndex ++;
				searchResult.addAll(tmpList);
			}
 			// Member pages are appended without the duplicate check used by the other sources.
 			searchBeans.addAll(dataList);
			mBaseHandler.sendEmptyMessage(LOAD_MORE__DATA);
		} catch (UnloginException e) {
			e.printStackTrace();
			mBaseHandler.sendEmptyMessage(LOAD_MORE__DATA);
		} catch (AccountException e1) {
			e1.printStackTrace();
			mBaseHandler.sendEmptyMessage(LOAD_MORE__DATA);
		}
	}

	/**
	 * 关闭进度条对话框
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Clearing the field makes the next initProgressDialog build a new dialog.
			progressDialog = null;
		}
	}


	/**
	 * Reuses or creates the dialog, shows it, and starts a new Timer for each call that dismisses
	 * it after 15 000 ms from the timer thread if it is still showing.
	 */
	protected void initProgressDialog(String progressMsg, boolean cancelable) {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(mContext);
			}

			progressDialog.setProgressMessage(progressMsg);
			progressDialog.setCancelable(cancelable);
			progressDialog.show();
			new Timer().schedule(new TimerTask() {
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}, (15 * 1000));// 超过15秒后主动销毁progressdialog
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 函数功能:允许选中联系人加入讨论组
	 * @param manager
	 * @param selectedPeoples
	 */
	private void addMember(GroupChatManager manager, List<PersonInfo> selectedPeoples) {
		loadProgressDialog("正在添加新成员！");
		// Whatever the outcome, the result toast is followed by closing this screen with the slide
		// transition.
		manager.addMembers(GeneralManager.getInstance().ensureConnection(), selectedPeoples, roomJid, new GroupChatManager.ResultCallback() {
			@Override
			public void onResult(boolean status, String info) {
				dismissProgressDialog();
				if (status) {
					mToast.show("添加新成员成功");
				} else {
					mToast.show("添加新成员失败");
				}
				finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});
	}

	/**
	 * 创建讨论组
	 */
	private void createGroup(String orgId, GroupChatManager manager, List<PersonInfo> selectedPeoples) {
		loadProgressDialog("正在创建讨论组！");
		manager.createGroup(orgId, GeneralManager.getInstance().ensureConnection(), selectedPeoples, new GroupChatManager.GroupCreateCallback() {
			@Override
			public void onGroupResult(boolean success, String groupName, String roomJID, String ownerJID) {
				// On success, open chat screens are closed and a ChatEntity is opened whose
				// conversation id is the user jid, a slash, then the room jid, typed as a
				// groupchat; the select screens and this one are then finished.
				if(success){
					MainApplication.finishChatActivities();
					ChatEntity chatEntity = new ChatEntity();
					chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + roomJID);
					chatEntity.setConversationType(Message.Type.groupchat.toString());
					chatEntity.setIconUrl("");
					chatEntity.setJid(roomJID);
					chatEntity.setName(groupName);
					chatEntity.setGroupType("0");
					Intent intent = new Intent();
					intent.putExtra("type_chat", 0);
					intent.putExtra("chat_data", chatEntity);
					intent.setClass(SearchSelectActivity.this,ChatActivity.class);
					startActivity(intent);
					MainApplication.finishSelectContactActivities();
					finish();
					AppUtil.getStatusBarHeight(mContext);
				}else
					mToast.show("亲，创建讨论组失败");
				// Unlike createMultiGroup, the dialog is dismissed after the result is handled,
				// and on both outcomes.
				dismissProgressDialog();
			}

		});
	}
	/**
	 * 创建群
	 */
	private void createMultiGroup(String orgId, GroupChatManager manager, List<PersonInfo> selectedPeoples,String groupName,boolean verify) {
		loadProgressDialog("请稍后…");
		manager.createMultiGroup(orgId, GeneralManager.getInstance().ensureConnection(), selectedPeoples,groupName,verify, new GroupChatManager.GroupCreateCallback() {
			@Override
			public void onGroupResult(boolean success, String groupName, String roomJID, String ownerJID) {
				// Here the dialog goes away before the result is handled; a failure only toasts
				// and leaves the screen open.
				dismissProgressDialog();
				if(success){
					MainApplication.finishChatActivities();
					ChatEntity chatEntity = new ChatEntity();
					chatEntity.setConversationId(GeneralManager.getUserJid2() + "/" + roomJID);
					chatEntity.setConversationType(Message.Type.groupchat.toString());
					chatEntity.setIconUrl("");
					chatEntity.setJid(roomJID);
					chatEntity.setName(groupName);
					chatEntity.setGroupType("0");
					Intent intent = new Intent();
					intent.putExtra("type_chat", 0);
					intent.putExtra("chat_data", chatEntity);
					intent.setClass(SearchSelectActivity.this,ChatActivity.class);
					startActivity(intent);
					MainApplication.finishSelectContactActivities();
					finish();
					AppUtil.getStatusBarHeight(mContext);
				}else
					mToast.show("亲，创建群失败");
			}

		});
	}


	@Override
	public void onClick(View v) {
		// The more button only logs; the real search-more path is the adapter's
		// SearchMoreListener.
		if (v.getId() == R.id.btn_search_more) {
			LogUtils.logDebug("BlueMoos", "加载更多");
		}
	}

	@Override
	protected void handleBaseMessage(android.os.Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case SHOW_SEARCH_DATA:
			if(searchBeans!=null && searchBeans.size()>0){
				// The long profile id is concatenated into a string so it can be compared with the
				// current user's id; when that user is the only hit, the list is emptied, so
				// searching for yourself shows the empty hint.
				if (searchBeans.size() == 1
						&& TextUtils.equals(""+searchBeans.get(0).getPersonInfo().getProfileId(), GeneralManager.getProfileId2())) {
					adapter.setCheckable(false);
					searchBeans.clear();
				}else {
					adapter.setCheckable(true);
				}
			}
			adapter.updateContacts(searchBeans, keyword);

			if(searchBeans == null || searchBeans.size()==0){
				tv_empty.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			}else{
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
			}
			
			break;
		case LOAD_MORE__DATA:
			
			// Unlike SHOW_SEARCH_DATA, this path leaves the checkable flag as it is, stops both
			// XListView footers, and toasts when the latest page came back empty.
			adapter.updateContacts(searchBeans, keyword);
			
			if(searchBeans == null || searchBeans.size()==0){
				tv_empty.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			}else{
				tv_empty.setVisibility(View.GONE);
				lv_search.setVisibility(View.VISIBLE);
			}
	    	lv_search.stopRefresh();
		    lv_search.stopLoadMore();
		    if(searchResult.size()==0)
		    mToast.show(getString(R.string.no_more_data));
			break;
		default:
			break;
		}
	}

	@Override
	public void onArticleSearchSelected(SelectContactBean selectContactBean, boolean flag) {
		// The selection is toggled first, so that in viewType 9 the chosen person is already in
		// the static list when the screen closes.
		selectContact(selectContactBean);
		selectOnePerson();
	}
	private void selectOnePerson() {
		 
		if (viewType == 9) {
			HandleLeftNavBtn();
		}
		
	}
	@SuppressLint("StringFormatMatches")
	private void selectContact(SelectContactBean selectContactBean) {
		// Stays 999 when the size limit blocks the change, so the button then reads 999.
		int cnt = 999;
		if ( SelectContactActivity.selectedContacts.size() <= 999 ) {
			// Add or remove follows the bean's checked flag as the caller set it; new picks go to
			// the end of the shared list, and removal goes by bean equality.
			if (selectContactBean.isChecked()) {
				SelectContactActivity.selectedContacts.add(SelectContactActivity.selectedContacts.size(),selectContactBean);
			} else {
				SelectContactActivity.selectedContacts.remove(selectContactBean);
			}
			cnt = SelectContactActivity.selectedContacts.size();
			// Scrolls the head strip to the newest entry, with an offset of 38.33 scaled by the
			// screen density.
			hlv_peoples.scrollToPosition(cnt > 0 ? cnt - 1 : 0, (int) (38.33 * MainApplication.imageDensityScale));
			hlv_adapter.notifyDataSetChanged();
			if((viewType == 1 || viewType == 6 || viewType == 9) && cnt>=2){
				btn_start.setEnabled(true);
			}else if(viewType == 2){
				btn_start.setEnabled(true);
			}else if(!AppUtil.isBlank(roomJid)){
				btn_start.setEnabled(true);
			}else{
				btn_start.setEnabled(false);
			}
			}
		else
			mToast.show(getString(R.string.select_people_max));
		btn_start.setText(String.format(getString(R.string.select_affirm_peoples),cnt));
	}

	@Override
	public void OnDeleteSelectedHead(SelectContactBean selectContactBean) {
		// A deleted head goes through the same toggle, and the result list is then refreshed so
		// its check marks match the shared selection.
		selectContact(selectContactBean);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, runs the nav-back handler; returning false
		// still lets the system handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Any touch on the result list or the empty hint calls showSoftKeyboard, and returning
		// false lets the view go on to process the touch.
		AppUtil.showSoftKeyboard(mContext, view);
		return false;
	}
}

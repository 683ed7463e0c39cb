/*
 * Shows one person's work-line posts in a paged list, either the signed-in user's own or someone
 * else's. The local database is read first, and the server is asked for more. onCreate resolves
 * the person's jid, looks up their PersonInfo, builds the list and queues the first local page.
 * onResume then asks the server for changes, sending the stored etag. Background loads and server
 * callbacks never touch the list directly: they post messages that handleBaseMessage applies on
 * the main handler, and mData is locked while it changes. isLoading and isNoMoreData decide
 * whether scrolling may start another load.
 */
package com.alverio.school.view.activity.workline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.WorkLineCallback;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.DetailsActivity;
import com.alverio.school.view.adapter.WorkLineAdapter;
import com.alverio.school.view.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.WorkLineDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.PersonInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.workcircle.packet.WorkLineListPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkLinePersonActivity extends BaseActivity {
	private List<WorkLine> workLines;
	/**
	 * Message codes that handleBaseMessage switches on: refresh merge, local page, network page
	 * and person-info update.
	 */
	private static final int HANDLE_REFRESH_DATA = 1;
	private static final int HANDLE_LOAD_LOCAL_DATA = 2;
	private static final int HANDLE_LOAD_NETWORK_DATA = 3;
	private static final int HANDLE_REFRESH_PERSONINFO = 4;
	private boolean isRefreshing = false;
	/**
	 * Set true before loadMoreData is queued and cleared by the load messages or postLoadingDone,
	 * so only one load runs at a time.
	 */
	private boolean isLoading = false;
	/**
	 * Once true, scrolling no longer starts loads and the footer shows its no-more-data view;
	 * nothing in this class resets it.
	 */
	private boolean isNoMoreData = false;
	private View header;
	private View footer;
	private LinearLayout llEmpty;
	private ListView lvWorkLine;
	private WorkLineAdapter workLineItemAdapter;
	/**
	 * The adapter's backing list, written on the main thread and read by loadMoreData on a worker
	 * thread, so both sides synchronize on it.
	 */
	private List<WorkLine> mData;

	private WorkLineComparator workLineComparator;
	private WorkLineActionListener clickListener;
	/**
	 * Used as the offset of the first local page in initData; later loads page by the last shown
	 * circle id, and this is only incremented.
	 */
	private int startIndex = 0;
	private int pageSize = 10;

	private PersonInfo personInfo = null;

	private UserInfo userInfo = null;
	private String personJid = null;

	/**
	 * Chooses the title, the server query type, the etag key and the analytics page name.
	 */
	private boolean isMyself = false;
	private ImageLoader imageLoader;

	/**
	 * Runs on ThreadUtil.executor and posts its results to mBaseHandler, since it must not change
	 * the adapter off the main thread.
	 */
	private Runnable loadMoreData = new Runnable() {

		@Override
		public void run() {
			boolean isLoadNetworkData = false;
			String lowCircleId = null;
			try {
				WorkLineDaoImp workLineDaoImp = WorkLineDaoImp.getInstance(MainApplication.getAppContext());
				WorkLine lastWorkLine = null;
				// Locked because handleBaseMessage may be changing mData on the main thread while
				// this reads its last item.
				synchronized (mData) {
					if (workLineItemAdapter.getCount() > 0) {
						lastWorkLine = workLineItemAdapter.getWorkLine(workLineItemAdapter.getCount() - 1);
					}
				}
				if(lastWorkLine != null) {
					String lastCircleId = lastWorkLine.getCircleId();
					// Keyset paging: asks the database for up to pageSize posts after the last one
					// shown.
					List<WorkLine> tmpWorkLines = workLineDaoImp.getWorkLineList(personJid, lastCircleId, pageSize);
					if (tmpWorkLines.size() > 0) {
						Message msg = new Message();
						msg.what = HANDLE_LOAD_LOCAL_DATA;
						msg.obj = tmpWorkLines;
						mBaseHandler.sendMessage(msg);
					}

					// A short page means the cache is used up. With pageSize 10 and 4 rows
					// returned, the 4 are posted and the server is then asked for older posts,
					// anchored at getFirstWorkLine's circle id.
					if (tmpWorkLines.size() < pageSize) {
						isLoadNetworkData = true;
						WorkLine firstWorkLine = workLineDaoImp.getFirstWorkLine();
						if (firstWorkLine != null) {
							lowCircleId = firstWorkLine.getCircleId();
						}
					}
				} else {
					// 列表为空时直接从服务器加载
					isLoadNetworkData = true;
				}
			} catch (AccountException e1) {
				// Clears isLoading so a later scroll can try again.
				e1.printStackTrace();
				postLoadingDone();
			} catch (UnloginException e1) {
				e1.printStackTrace();
				postLoadingDone();
			}

			if (isLoadNetworkData) {
				String queryType = isMyself ? "querymmsg" : "queryomsg";
				// "load" mode with an empty etag; lowCircleId stays null when the list was empty
				// or the database had no first row.
				ServerRequests.getWorkLineList(queryType, personJid, "load", lowCircleId, "", new ResultCallback() {

					@Override
					public void onResult(boolean isSuccess, Object result) {
						// A failure or any other result type only clears isLoading; the footer is
						// left as it is.
						if (isSuccess && result != null && result instanceof WorkLineListPacket) {
							WorkLineListPacket workLineListPacket = (WorkLineListPacket) result;
							List<WorkLine> modifiedOrNew = workLineListPacket.getResponse().getChangeDatas();
							Message msg = new Message();
							msg.what = HANDLE_LOAD_NETWORK_DATA;
							msg.obj = modifiedOrNew;
							mBaseHandler.sendMessage(msg);
						} else {
							postLoadingDone();
						}
					}
				}, MainApplication.getAppContext());
			}
		};
	};

	/**
	 * The jid comes from the "jid" extra, or else from the "personInfo" extra. If neither gives
	 * one, a toast is shown and no view or data is set up. getPersonInfo and isMySelf must run
	 * before initView, which reads personInfo and isMyself for the title and header.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_line);
		StatusBarUtil.setDefaultStatusBarColor(this);
		imageLoader = ImageLoader.getInstance();
		workLineComparator = new WorkLineComparator();
		clickListener = new WorkLineActionListener();

		Intent intent = getIntent();
		if (intent.hasExtra("personInfo")) {
			personInfo = (PersonInfo) intent.getSerializableExtra("personInfo");
		}
		personJid = intent.getStringExtra("jid");
		if (AppUtil.isBlank(personJid)) {
			if (personInfo == null) {
				ToastUtils.getInstance(MainApplication.getAppContext()).showToast(getString(R.string.data_exception));
				return;
			} else {
				personJid = personInfo.getJid();
			}
		}
		getPersonInfo();
		isMyself = isMySelf(personJid);

		initView();
		initData();
		MainApplication.addActivity(this);
	}

	/**
	 * Only the signed-in user's own list gets the right-hand messages button.
	 */
	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		if (isMyself) {
			titleText.setText(R.string.my_workline);
			showRightNavaBtn(getString(R.string.message));
		} else {
			titleText.setText(personInfo == null ? "" : personInfo.getName());
		}
		lvWorkLine = (ListView) findViewById(R.id.worker_line_list);
		lvWorkLine.requestDisallowInterceptTouchEvent(true);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		// create header
		header = getLayoutInflater().inflate(R.layout.listview_header_workline, null);
		initHeaderView();
		lvWorkLine.addHeaderView(header);

		footer = getLayoutInflater().inflate(R.layout.listview_footer_workline, null);
		lvWorkLine.addFooterView(footer);

		lvWorkLine.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last position visible. getAdapter returns
				// the header and footer wrapper, so that position is the footer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
					if (!isLoading) {// 没有正在加载的时候
						if (!isNoMoreData) {// 加载新数据
							isLoading = true;
							LogUtils.logInfo("BlueV3", "加载");
							startIndex += 1;// 起始数据
							ThreadUtil.executor.execute(loadMoreData);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 0 && visibleItemCount > 0 && totalItemCount > 0) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						if (!isLoading) {
						}
					}
				}
			}
		});

		mData = new ArrayList<WorkLine>();
		workLineItemAdapter = new WorkLineAdapter(mData, mContext, clickListener);
		lvWorkLine.setAdapter(workLineItemAdapter);
		lvWorkLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// header or footer click event
				if (position == 0 || position == workLineItemAdapter.getCount() + 1) {
					view.setOnClickListener(null);
				} else {
					startActivity(new Intent(mContext, WorkLineDetailActivity.class)
							.putExtra("operType", "show_detail")
							.putExtra("workline", workLineItemAdapter.getWorkLine(position - 1)));
					AppUtil.transitionSlide(mContext);
				}

			}
		});
	}

	/**
	 * Does nothing until personInfo is known; HANDLE_REFRESH_PERSONINFO calls it again once the
	 * server lookup fills it.
	 */
	private void initHeaderView() {
		if(personInfo == null){
			return ;
		}
		TextView headerName =  (TextView)header.findViewById(R.id.workline_header_name);
		CircleImageView headerAvatar = (CircleImageView)header.findViewById(R.id.workline_header_avatar);
		headerAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent skipIntent = new Intent(mContext,
						DetailsActivity.class);
				skipIntent.putExtra("orgMembSumInfo", personInfo);
				skipIntent.putExtra("profileId", AppUtil.getJidUsername(personJid));
				startActivity(skipIntent);
				AppUtil.transitionSlide(mContext);
			}
		});
		headerName.setText(personInfo.getName());
		String photoUrl = personInfo.getHeadIconUrl();
		// A blank URL is replaced with an empty string before it is handed to ImageLoader.
		photoUrl = AppUtil.isBlank(photoUrl) ? "" : photoUrl;
		imageLoader.displayImage(photoUrl, headerAvatar, AppUtil.getRoleImageOptions(personInfo.getSex()));
	}

	/**
	 * Only switches the footer from loading to no-more-data, never back.
	 */
	private void handleFooterView() {
		if(isNoMoreData){
			LinearLayout loading = (LinearLayout) footer.findViewById(R.id.ll_bottom_loading);
			LinearLayout nomoremessage = (LinearLayout) footer.findViewById(R.id.ll_bottom_nomoredata);
			loading.setVisibility(View.GONE);
			nomoremessage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clears the flag through runOnUiThread so it changes on the same thread as the scroll
	 * listener that reads it.
	 */
	private void postLoadingDone() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isLoading = false;
			}
		});
	}

	/**
	 * Looks in three places in turn: the intent extra, the local PersonInfo table, then the
	 * server. The server reply is applied later through HANDLE_REFRESH_PERSONINFO.
	 */
	private void getPersonInfo() {
		if (personInfo == null && !AppUtil.isBlank(personJid)) {
			try {
				personInfo = PersonInfoDaoImp.getInstance(MainApplication.getAppContext()).getPersonInfoByJid(personJid);
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
		if(personInfo == null) {
			// Strips "@" plus the service name to get the bare username, so "u1@svc" with service
			// "svc" becomes "u1".
			ServerRequests.getPersonInfo(GeneralManager.getUserJid2(), personJid.replaceAll("@".concat(GeneralManager.getServiceName()), ""), GeneralManager.getServiceGroup(), new ResultCallback() {

				@Override
				public void onResult(boolean isSuccess, Object result) {
					PersonInfoResponse response = null;
					if (isSuccess && result != null) {
						response = (PersonInfoResponse) result;
						List<PersonInfo> modifys = response.getModifyPersonInfos();
						List<PersonInfo> adds = response.getNewOrgPersonInfos();
						// New entries win over modified ones, and only the first item of either
						// list is used.
						if (adds != null && adds.size() > 0) {
							personInfo = adds.get(0);
						} else if (modifys != null && modifys.size() > 0) {
							personInfo = modifys.get(0);
						}
						if(personInfo != null)
							mBaseHandler.sendEmptyMessage(HANDLE_REFRESH_PERSONINFO);
					}
				}
			}, MainApplication.getAppContext());
		}
	}
	
	private boolean isMySelf(String jid) {
		// ensureCurrentAccount is called before currentPerson is read, because the comparison
		// depends on it.
		AppUtil.ensureCurrentAccount((Context) mContext);
		if (MainApplication.currentPerson.getJid().equals(jid)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the first page with startIndex still 0 and posts it as a message rather than adding it
	 * here. Nothing is posted when the read fails or comes back empty.
	 */
	private void initData() {
		List<WorkLine> ays = null;
		try {
			ays = WorkLineDaoImp.getInstance(MainApplication.getAppContext()).getWorkLineList(personJid, startIndex, pageSize);
		} catch (AccountException e) {
			e.printStackTrace();
		} catch (UnloginException e) {
			e.printStackTrace();
		}

		if (ays != null && ays.size() > 0) {
			Message msg = new Message();
			msg.what = HANDLE_LOAD_LOCAL_DATA;
			msg.obj = ays;
			mBaseHandler.sendMessage(msg);
		}

	}

	/**
	 * Sends the etag stored for this list type, or an empty string when none is stored, so the
	 * server can return only what changed.
	 */
	private void refreshData() {
		showTitleLoading();
		String etagValue = "";
		try {
			EtagDaoImp etagDao = EtagDaoImp.getInstance(MainApplication.getAppContext());
			String GetType = isMyself ? etagDao.GET_QUERYMMSG_LIST : etagDao.GET_QUERYOMSG_LIST;
			Etag etag = etagDao.getEtag(GetType);
			if (etag != null) {
				etagValue = etag.getValue();
			}
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		String queryType = isMyself ? "querymmsg" : "queryomsg";
		ServerRequests.getWorkLineList(queryType, personJid, "refresh", "", etagValue, new ResultCallback() {

			@Override
			public void onResult(boolean isSuccess, Object result) {
				if (isSuccess && result != null && result instanceof WorkLineListPacket) {
					WorkLineListPacket workLineListPacket = (WorkLineListPacket) result;
					List<WorkLine> modifiedOrNew = workLineListPacket.getResponse().getChangeDatas();
					Message msg = new Message();
					msg.what = HANDLE_REFRESH_DATA;
					msg.obj = modifiedOrNew;
					mBaseHandler.sendMessage(msg);
				} else {
					// On failure only the title spinner is hidden; the list is left unchanged.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideTitleLoading();
						}
					});
				}
			}
		}, MainApplication.getAppContext());

	}

	@Override
	protected void handleBaseMessage(Message msg) {
		switch (msg.what) {
		// Each server record carries a dataFlag: 1 new, 2 modified, 3 deleted.
		case HANDLE_REFRESH_DATA:
			List<WorkLine> aays = (List<WorkLine>) msg.obj;
			if (aays != null && aays.size() > 0) {
				List<String> newArrays = new ArrayList<String>();
				List<String> modifyArrays = new ArrayList<String>();
				List<String> deleteArrays = new ArrayList<String>();
				List<WorkLine> deleteWorks = new ArrayList<WorkLine>();

				for (WorkLine workLine : aays) {
					if (workLine.getDataFlag() == 1) {
						newArrays.add(workLine.getCircleId());
					} else if (workLine.getDataFlag() == 2) {
						modifyArrays.add(workLine.getCircleId());
					} else if (workLine.getDataFlag() == 3) {
						deleteArrays.add(workLine.getCircleId());
						deleteWorks.add(workLine);
					}
				}

				// Deleted records are dropped from the incoming list so that only new and modified
				// ones get added.
				aays.removeAll(deleteWorks);
				deleteWorks.clear();

				/**
				 * 先删除修改的和老数据重复的
				 */
				for (WorkLine aay : mData) {
					if (newArrays.contains(aay.getCircleId())) {
						deleteWorks.add(aay);
					}
					if (deleteArrays.contains(aay.getCircleId())) {
						deleteWorks.add(aay);
					}

					if (modifyArrays.contains(aay.getCircleId())) {
						deleteWorks.add(aay);
					}
				}
				synchronized (mData) {
				if (deleteWorks.size() > 0)
					mData.removeAll(deleteWorks);

				mData.addAll(aays);
				Collections.sort(mData, workLineComparator);
				}
				workLineItemAdapter.notifyDataSetChanged();
			}
			// One second later, a list shorter than pageSize starts a load-more. Otherwise the
			// list is marked finished if the footer is visible. This runs even when the refresh
			// brought nothing.
			mBaseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mData.size() < pageSize) {
						if (!isLoading) {
							isLoading = true;
							startIndex += 1;// 起始数据
							ThreadUtil.executor.execute(loadMoreData);
						}
					} else {
						if (lvWorkLine.getLastVisiblePosition() == lvWorkLine.getAdapter().getCount() - 1) {
							isNoMoreData = true;
							handleFooterView();
						}
					}
				}
			}, 1000);

			hideTitleLoading();
			break;
		// Local pages are appended in database order, without re-sorting.
		case HANDLE_LOAD_LOCAL_DATA:
			isLoading = false;
			List<WorkLine> temps = (List<WorkLine>) msg.obj;
			synchronized (mData) {
				mData.addAll(temps);
			}
			workLineItemAdapter.notifyDataSetChanged();
			break;
		// A null or empty server page marks the end of the data.
		case HANDLE_LOAD_NETWORK_DATA:
			isLoading = false;
			if (msg.obj != null) {
				List<WorkLine> modifiedOrNew = (List<WorkLine>) msg.obj;
				if (modifiedOrNew.size() > 0) {
					synchronized (mData) {
						mData.addAll(modifiedOrNew);
					}
					workLineItemAdapter.notifyDataSetChanged();
				} else {
					isNoMoreData = true;
					handleFooterView(); // 标示无更多数据
				}
			} else {
				isNoMoreData = true;
				handleFooterView(); // 标示无更多数据
			}
			break;
		case HANDLE_REFRESH_PERSONINFO:
			// The title is only replaced for another person, since the own list keeps its fixed
			// title.
			if (!isMyself) {
				titleText.setText(personInfo.getName());
			}
			initHeaderView();
			break;
		default:
			break;
		}
	}

	/**
	 * Calls refreshData on every resume, so returning from a detail screen asks the server for
	 * changes again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isMyself) {
			MobclickAgent.onPageStart("WorkLineMineActivity");
		} else {
			MobclickAgent.onPageStart("WorkLineOtherActivity");
		}
		MobclickAgent.onResume(mContext);
		refreshData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isMyself) {
			MobclickAgent.onPageEnd("WorkLineMineActivity");
		} else {
			MobclickAgent.onPageEnd("WorkLineOtherActivity");
		}
		MobclickAgent.onPause(mContext);

	}

	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		Map<String,String>  map = new HashMap<>();
		map.put("tag","我的文化墙");
		MobclickAgent.onEvent(mContext,"WorkCircleMessage",map);
		startActivity(new Intent(mContext, WorkMessageActivity.class));
		AppUtil.transitionSlide(mContext);
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	/**
	 * Returns false for every key, reporting it as unhandled after the back key has run
	 * HandleLeftNavBtn.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

	/**
	 * Given to the adapter as its callback. onWorkLine redraws the like label of one visible row
	 * in place, without a full notifyDataSetChanged.
	 */
	public class WorkLineActionListener extends WorkLineCallback implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}

		@Override
		public void onWorkLine(final WorkLine workLine, int position) {
			int first = lvWorkLine.getFirstVisiblePosition();
			int last = lvWorkLine.getLastVisiblePosition();

			// Adds one for the header, then takes the child index from the first visible position.
			// With the first visible at 2 and item 3, the list position is 4 and the child is 2.
			position = position + 1;// 加上头部

			if (position >= first && position <= last) {
				View v = lvWorkLine.getChildAt(position - first);
				if (v.getTag() instanceof WorkLineAdapter.ViewHolder) {
					final WorkLineAdapter.ViewHolder holder = (WorkLineAdapter.ViewHolder) v.getTag();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String likeNumText = "";
							int mLikeNum = workLine.getLikeNum();
							int userColor = R.color.theme_gray;
							Drawable draw = mContext.getResources().getDrawable(R.drawable.workline_like);
							if (mLikeNum > 0) {
								// A count above 99 shows "99+", and zero shows the plain "like"
								// string instead of a number.
								likeNumText = mLikeNum > 99 ? "99+" : "" + mLikeNum;
							} else {
								likeNumText = mContext.getResources().getString(R.string.like);
							}

							if (workLine.getMylike() == 1) {
								draw = mContext.getResources().getDrawable(R.drawable.workline_has_like);
								userColor = R.color.theme_green;
							}
							holder.likeText.setText(likeNumText);
							holder.likeText.setTextColor(mContext.getResources().getColor(userColor));
							// setCompoundDrawables draws using the drawable's own bounds, so they
							// must be set first or nothing appears.
							draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
							// 左,上,右,下
							holder.likeText.setCompoundDrawables(draw, null, null, null);

						}
					});

				}
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}

	}

	/**
	 * Sorts newest-first by comparing circle id strings in reverse order, so "b" comes before "a".
	 */
	private class WorkLineComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareCircleId((WorkLine) lhs, (WorkLine) rhs);
		}

		public int compareCircleId(WorkLine object1, WorkLine object2) {
			return (object1.getCircleId().compareTo(object2.getCircleId())) * -1;
		}
	}
}

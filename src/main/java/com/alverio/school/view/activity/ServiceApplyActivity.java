/*
 * Shows a rotating banner of ad images above a grid of service entries; both are loaded first from
 * the local database and then refreshed from the server. Database loads run on ThreadUtil.executor
 * under one shared lock and post GET_AD_DATA or GET_SERVICE_DATA to the main-thread handler. That
 * handler sorts the items by sortIndex, rebuilds the banner pages and indicator dots, and
 * refreshes the grid adapter. Server ad results are saved and also posted directly, while service
 * results and broadcasts are written to the ADConfig or ServiceConfig table and then trigger a
 * fresh database load through NOTIFY_AD_CHANGE or NOTIFY_SERVICE_CHANGE. A Timer posts
 * STARTONSCROLL every intervalTime seconds to advance the banner; it pauses while a finger is down
 * and is cancelled in onDestroy.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.receiver.NotifyADChangeReceiver;
import com.alverio.school.receiver.NotifyContentUpdateReceiver;
import com.alverio.school.receiver.NotifyServiceChangeReceiver;
import com.alverio.school.receiver.OrgMemberChangeReceiver;
import com.alverio.school.receiver.ServiceConfigInfoReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.MyGridView;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.ServiceAdapter;
import com.alverio.school.view.adapter.ViewPagerAdapter;
import com.alverio.school.view.view.NoScrollViewPager;
import com.alverio.school.view.view.OptionPopWindow;
import com.torvodex.umtv.simplexmpp.db.account.ADConfig;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.ServiceConfig;
import com.torvodex.umtv.simplexmpp.db.impl.ADConfigDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ServiceConfigDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryServiceResponse;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetADPacket.PicList.ADItem;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.GetServiceInfoPacket.ServiceItem;
import com.torvodex.umtv.simplexmpp.protocol.config.packet.NotifyContentUpdatedPacket;
import com.torvodex.umtv.simplexmpp.protocol.config.response.ConfigResponse.ConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述:校务申请
 */
public class ServiceApplyActivity extends BaseActivity implements OnClickListener {

	/**
	 * Created anew each time the right nav button is pressed while a current org member is set;
	 * onClick dismisses it before opening the chosen screen.
	 */
	private OptionPopWindow optionPopWindow;

	/**
	 * Message codes for the handler below. Only STARTONSCROLL, NOTIFY_AD_CHANGE,
	 * NOTIFY_SERVICE_CHANGE, GET_SERVICE_DATA, NOTIFY_SERVICECONTENT_UPDATED and GET_AD_DATA do
	 * work; the rest fall into empty cases or the default.
	 */
	public static final int STARTONSCROLL = 2320;// 轮播开始
	public static final int GET_SERVICE_DATA = 2321;// 获取服务器端数据
	public static final int NOTIFY_SERVICECONTENT_UPDATED = 2322;// 服务状态变更
	public static final int GET_UPDATE_SERVICE_REMIND = 2323;// 获取服务状态变更
	public static final int RESULT_UPDATE_SERVICE_REMIND = 2324;
	public static final int SET_UPDATE_SERVICE_REMIND = 2325;
	public static final int GET_AD_DATA = 2326;// 获取ad数据
	public static final int NOTIFY_AD_CHANGE = 2327;// ad数据发生变化
	public static final int NOTIFY_SERVICE_CHANGE = 2328;// 服务项目内容发生变化
	/**
	 * Also sent to IndexActivity.messageHandler by updateIndexActSer, carrying the show_index
	 * flag; this class's own handler ignores it.
	 */
	public static final int AD_INTERVALTIMET = 2329;
	private static final int SHOW_CREATENOTICE = 2330;
	private static final int SERVICE_ADD = 2331;
	private ViewPagerAdapter adadapter;
	private ImageLoader imageLoader;

	/**
	 * Created once by startOnScroll, the first time banner pages exist, and cancelled and nulled
	 * in onDestroy.
	 */
	private Timer timer;
	/**
	 * Shown when an ad message carries no items and hidden once one carries some;
	 * rl_viewpager_adimg holds the pager and is made visible at the same time.
	 */
	private RelativeLayout rl_service_imgview_ad;
	private RelativeLayout rl_viewpager_adimg;

	public ScrollView scrollview;

	private ADConfigDaoImp adConfigDaoImp;

	private ServiceConfigDaoImp serviceConfigDaoImp;

	/**
	 * Sorted copy of the latest ad list, cleared and refilled in place by GET_AD_DATA.
	 */
	private List<ADItem> show_adItems = new ArrayList<ADItem>();

	/**
	 * Banner page views. getViews clears and refills this same list and returns it, so assigning
	 * its result back leaves the field on the object first passed to the adapter in initView.
	 */
	private List<View> views = new ArrayList<View>();

	/**
	 * Scratch copy of the pager position, overwritten with getCurrentItem before each advance.
	 */
	private int count = 0;

	/**
	 * Set on ACTION_DOWN and cleared on cancel, up and other actions; an up counts as a tap only
	 * while it is still set.
	 */
	private boolean isdowm = false;// 判断是否按下

	/**
	 * Holds the ACTION_DOWN timestamp in milliseconds, then the elapsed press time on ACTION_UP,
	 * then 0 again.
	 */
	private long time_dowm = 0;// 判断是clicklistener还是touchlistener

	/**
	 * Read on the Timer thread; while false the timer skips posting STARTONSCROLL, so the banner
	 * does not advance under a finger.
	 */
	private boolean isTimer = true;

	private MyGridView grid_service_item = null;

	private NoScrollViewPager viewpager_adimg;

	private RadioGroup rg_index;

	/**
	 * Receivers are created lazily in registerReceivers and nulled again in unregisterReceivers.
	 */
	private ServiceConfigInfoReceiver configInfoReceiver;

	private OrgMemberChangeReceiver orgmembchange;

	private NotifyContentUpdateReceiver contentUpdateReceiver;

	private NotifyServiceChangeReceiver serviceUpdateReceiver;

	private NotifyADChangeReceiver adUpdateReceiver;

	private ServiceAdapter serviceItemAdapter;

	/**
	 * Backing list of the grid adapter created in initView; GET_SERVICE_DATA replaces its contents
	 * in place so the adapter keeps the same list.
	 */
	private List<ServiceItem> show_serviceitems = new ArrayList<ServiceItem>();

	/**
	 * True when any shown service is flagged updated, or after a partial server sync changed
	 * services; forwarded to IndexActivity by updateIndexActSer.
	 */
	private boolean show_index = false;

	private String advUrl = "";

	List<OrgMember> orgMembers = new ArrayList<OrgMember>();

	boolean hasShownCreateNotice = false;

	/**
	 * Banner period in seconds. It is loaded from preferences in onCreate with default 3 and
	 * changed only by positive intervals from the server or the ad broadcast.
	 */
	public int intervalTime = 3;

	/**
	 * Shared by loadADTask and loadServiceTask, so only one database load runs at a time.
	 */
	private Object lock = new Object();

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Advances one page with animation and is skipped with zero or one page;
			// onPageSelected wraps the growing position back into range for the indicator.
			case STARTONSCROLL:// 滚动
				if (views.size() > 1) {
					count = viewpager_adimg.getCurrentItem();
					count += 1;
					viewpager_adimg.setCurrentItem(count, true);

				}
				break;
			case NOTIFY_AD_CHANGE:// 本地更新ad数据
				// Rereads ads from the database off the main thread; the load posts GET_AD_DATA
				// when rows exist.
				ThreadUtil.executor.execute(loadADTask);
				break;
			case NOTIFY_SERVICE_CHANGE:// 本地更新service数据
				ThreadUtil.executor.execute(loadServiceTask);
				break;
			case GET_SERVICE_DATA:// 从本地获取数据并显示
				// The list allocated here is replaced at once by msg.obj, so the message must
				// carry a non-null List of ServiceItem.
				List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
				show_index = false;
				if (show_serviceitems == null) {
					show_serviceitems = new ArrayList<ServiceItem>();
				}
				serviceItems = (List<ServiceItem>) msg.obj;
				// Both branches end with the same contents: the list is emptied if needed and
				// refilled, keeping the object the adapter already holds.
				if (show_serviceitems.size() == 0) {
					show_serviceitems.addAll(serviceItems);
				} else {
					show_serviceitems.clear();
					show_serviceitems.addAll(serviceItems);
				}
				// Sorting before notifying makes the grid show items in ascending sortIndex.
				orderServiceItems(show_serviceitems);
				// initView creates the adapter before it starts any load, so the loads it starts
				// reach the notify branch.
				if (serviceItemAdapter != null) {
					serviceItemAdapter.notifyDataSetChanged();
				} else {
					serviceItemAdapter = new ServiceAdapter(mContext,
							imageLoader, show_serviceitems);
					grid_service_item.setAdapter(serviceItemAdapter);
				}
				// 遍历是否有更新的服务，有则通知IndexActivity显示
				for (int i = 0; i < show_serviceitems.size(); i++) {
					if (show_serviceitems.get(i).isUpdate()) {
						show_index = true;
						break;
					}
				}

				if (show_index) {
					updateIndexActSer();
				}

				break;
			case GET_UPDATE_SERVICE_REMIND:// 获取未更新的服务
				break;
			case NOTIFY_SERVICECONTENT_UPDATED:// 通知Serviceconfig更新
				// Each name is a service ID taken from a jid. It is flagged updated in the
				// database on the main thread, and then the full list is reloaded so the grid
				// shows the flags.
				ArrayList<String> serviceNames = (ArrayList<String>) msg.obj;
				if (serviceNames != null && serviceNames.size() > 0) {
					for (int i = 0; i < serviceNames.size(); i++) {
						serviceConfigDaoImp.UpdateServiceConfigByserviceID(
								serviceNames.get(i), true);
					}
				}
				ThreadUtil.executor.execute(loadServiceTask);
				break;
			case SET_UPDATE_SERVICE_REMIND:// 服务项目更新状态
				break;
			case GET_AD_DATA:// 从本地获取ad数据并显示
				List<ADItem> adItems = new ArrayList<ADItem>();
				adItems = (List<ADItem>) msg.obj;
				// Reloads from the database leave arg1 at 0, so intervalTime keeps its value here.
				// intervalTime and the stored preference are overwritten only by a positive
				// interval.
				int intervaltime = msg.arg1;
				if(intervaltime > 0){
					intervalTime = intervaltime;
					// Persisted so the next onCreate starts with the server's last interval.
					PrefsUtil.putInt(mContext, "ad_intervalTime", intervalTime, "star_prefsname");
				}
				if (show_adItems.size() == 0) {
					show_adItems.addAll(adItems);
				} else {
					show_adItems.clear();
					show_adItems.addAll(adItems);
				}
				// With exactly one ad, swiping is turned off; the timer still posts STARTONSCROLL,
				// but the handler only moves when more than one page exists.
				if (show_adItems != null && show_adItems.size() > 0) {
					if (show_adItems.size() == 1) {
						viewpager_adimg.setNoScroll(true);
					}
					rl_service_imgview_ad.setVisibility(View.GONE);
					rl_viewpager_adimg.setVisibility(View.VISIBLE);

					// Sorted before building pages, because getViews creates pages and indicator
					// buttons in list order and gives button i the id i.
					orderAdItems(show_adItems);
					// 重置
					views = getViews(show_adItems);
					if (adadapter != null) {
						adadapter.notifyDataSetChanged();
					} else {
						adadapter = new ViewPagerAdapter(views, mContext);
						viewpager_adimg.setAdapter(adadapter);
					}
				} else {
					// An empty list shows the placeholder and leaves the pager layout's visibility
					// as it was.
					rl_service_imgview_ad.setVisibility(View.VISIBLE);
				}

				break;
			case AD_INTERVALTIMET:
				break;
			case SHOW_CREATENOTICE:
				break;
			case SERVICE_ADD:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_service);

		StatusBarUtil.setDefaultStatusBarColor(this);

		// The DAO lookups can fail before login or on an account problem; the fields then stay
		// null, and loadLocalADData and loadLocalServiceData call getInstance again.
		try {
			adConfigDaoImp = ADConfigDaoImp.getInstance(mContext);
			serviceConfigDaoImp = ServiceConfigDaoImp.getInstance(mContext);
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		// Restores the last stored banner period, 3 seconds when nothing is stored, before
		// initView starts any load.
		intervalTime = PrefsUtil.getInt(mContext, "ad_intervalTime", 3, "star_prefsname");
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		titleText.setText(getResources().getString(R.string.mine_apply));
		// initView finds the views, sets both adapters and then calls initData, so data loading
		// begins inside onCreate.
		initView();
		DensityUtil.adaptScreen(mContext, 501.0f);
	}

	/* ------------------数据库数据加载------------------- */

	BackgroundTask loadADTask = new BackgroundTask() {

		@Override
		public void run() {
			// Runs on ThreadUtil.executor. Holding lock keeps it from overlapping loadServiceTask,
			// and account or login failures are swallowed, so nothing is posted and the display
			// keeps its current data.
			try {
				synchronized (lock) {
					loadLocalADData();
				}
			} catch (AccountException e) {
			} catch (UnloginException e) {
			}
		}
	};

	BackgroundTask loadServiceTask = new BackgroundTask() {

		@Override
		public void run() {
			// Same pattern as loadADTask, sharing the same lock.
			try {
				synchronized (lock) {
					loadLocalServiceData();
				}
			} catch (AccountException e) {
			} catch (UnloginException e) {
			}
		}
	};

	/**
	 * Called on a worker thread: reads every ADConfig row, copies the four display fields into
	 * ADItem objects and posts them as GET_AD_DATA with arg1 left at 0. With no rows nothing is
	 * posted, so the banner keeps what it already shows.
	 */
	public void loadLocalADData() throws AccountException, UnloginException {
		if (adConfigDaoImp == null) {
			adConfigDaoImp = ADConfigDaoImp.getInstance(mContext);
		}
		List<ADConfig> adConfigs = adConfigDaoImp.getAllADConfig();
		List<ADItem> adinfos = new ArrayList<ADItem>();
		for (ADConfig adConfig : adConfigs) {
			ADItem item = new ADItem();
			item.setAdUrl(adConfig.getAdUrl());
			item.setForwardUrl(adConfig.getForwardUrl());
			item.setAdPicId(adConfig.getAdPicId());
			item.setSortIndex(adConfig.getSortIndex());
			adinfos.add(item);
		}
		if (adinfos != null && adinfos.size() > 0) {
			Message msg = new Message();
			msg.what = GET_AD_DATA;
			msg.obj = adinfos;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Same shape as loadLocalADData for services, and it also copies the update flag that
	 * GET_SERVICE_DATA scans to decide whether to notify IndexActivity.
	 */
	public void loadLocalServiceData() throws AccountException,
			UnloginException {

		if (serviceConfigDaoImp == null) {
			serviceConfigDaoImp = ServiceConfigDaoImp.getInstance(mContext);
		}

		List<ServiceConfig> serviceConfigs = serviceConfigDaoImp
				.getAllServiceConfig();
		List<ServiceItem> serviceInfos = new ArrayList<ServiceItem>();

		for (ServiceConfig serviceConfig : serviceConfigs) {
			ServiceItem item = new ServiceItem();
			item.setForwardUrl(serviceConfig.getForwardUrl());
			item.setRemark(serviceConfig.getRemark());
			item.setSortIndex(serviceConfig.getSortIndex());
			item.setIconUrl(serviceConfig.getIconUrl());
			item.setServiceName(serviceConfig.getServiceName());
			item.setServiceID(serviceConfig.getServiceID());
			item.setUpdate(serviceConfig.getUpdate());
			serviceInfos.add(item);
		}
		if (serviceInfos != null && serviceInfos.size() > 0) {
			Message msg = new Message();
			msg.what = GET_SERVICE_DATA;
			msg.obj = serviceInfos;
			handler.sendMessage(msg);
		}
	}

	/* ----------------发起数据请求--------------------- */

	private void initData() {
		// Local database loads are queued first so cached data can appear; then the server
		// requests are sent, and their results reach the handler through the same message codes.
		ThreadUtil.executor.execute(loadADTask);
		ThreadUtil.executor.execute(loadServiceTask);
		initDataADConfig();
		initDataServiceConfig();
	}

	// 服务器请求数据
	private void initDataADConfig() {
		// 获取ad数据
		LogUtils.logInfo("testtt", "初始化数据 （访问服务器）");
		try {
			// On success, each received item is passed to updateWithAdPicId, and then the list is
			// posted directly as GET_AD_DATA without rereading the table. A missing or empty list
			// changes nothing, and any exception thrown while sending the request is swallowed.
			ServerRequests.getAdSpace(new ResultCallback() {

				@Override
				public void onResult(boolean success, Object result) {
					if (success) {
						// 保存在本地，并通知ad更新
						GetADPacket getADPacket = (GetADPacket) result;
						List<ADItem> adItems = null;
						if (getADPacket != null
								&& getADPacket.getPicList() != null) {
							adItems = getADPacket.getPicList().getAdItems();
						}
						if (adItems != null && adItems.size() > 0) {
							for (int i = 0; i < adItems.size(); i++) {
								ADConfig adConfig = new ADConfig();
								adConfig.setAdUrl(adItems.get(i).getAdUrl());
								adConfig.setAdPicId(adItems.get(i)
										.getAdPicId());
								adConfig.setForwardUrl(adItems.get(i)
										.getForwardUrl());
								adConfig.setSortIndex(adItems.get(i)
										.getSortIndex());
								adConfigDaoImp.updateWithAdPicId(adConfig);
							}
							Message msg = new Message();
							msg.what = GET_AD_DATA;
							msg.obj = adItems;
							// Carries the server interval in seconds; GET_AD_DATA stores it only
							// when it is positive.
							msg.arg1 = getADPacket.getPicList()
									.getIntervalTime();
							handler.sendMessage(msg);
						}
					}

				}
			}, mContext);
		} catch (Exception e) {
		}
	}

	private void initDataServiceConfig() {
		try {
			// Requests service info with an empty string argument. The reply's sync type decides
			// how the ServiceConfig table changes, and every branch that writes ends by posting
			// NOTIFY_SERVICE_CHANGE so the grid is rebuilt from the table.
			ServerRequests.getServiceInfo("", new ResultCallback() {

				@Override
				public void onResult(boolean success, Object result) {
					if (success) {
						// 更新本地数据并通知界面刷新
						GetServiceInfoPacket getServiceInfoPacket = (GetServiceInfoPacket) result;
						List<ServiceItem> serviceItems = getServiceInfoPacket
								.getItems();
						List<ServiceItem> addItems = getServiceInfoPacket
								.getAddServiceItems();
						List<ServiceItem> deleteItems = getServiceInfoPacket
								.getDeleteServiceItems();
						List<ServiceItem> modifyItems = getServiceInfoPacket
								.getModifyServiceItems();

						// One message is built up front, and at most one branch below sends it.
						Message msg = new Message();
						msg.what = NOTIFY_SERVICE_CHANGE;

						// 根据返回来的数据去做对应的处理
						if (TextUtils.equals(getServiceInfoPacket.getSynType(),
								GetServiceInfoPacket.PARTSCALE)) {// 部分同步
							// The else-if chain applies only the first non-empty list among add,
							// delete and modify; a reply with both additions and deletions writes
							// only the additions.
							if (addItems != null && addItems.size() > 0) {// 添加，把信息加入数据库
								for (int i = 0; i < addItems.size(); i++) {
									ServiceConfig serviceConfig = new ServiceConfig();
									serviceConfig.setForwardUrl(addItems
											.get(i).getForwardUrl());
									serviceConfig.setIconUrl(addItems.get(i)
											.getIconUrl());
									serviceConfig.setRemark(addItems.get(i)
											.getRemark());
									serviceConfig
											.setServiceID(addItems.get(i)
													.getServiceID());
									serviceConfig.setServiceName(addItems
											.get(i).getServiceName());
									serviceConfig.setSortIndex(addItems.get(i)
											.getSortIndex());
									serviceConfig.setUpdate(addItems.get(i)
											.isUpdate());
									serviceConfigDaoImp.updateWithServiceID(
											serviceConfig, null, null);
								}

								// After the table write, show_index is forced true and
								// IndexActivity is told directly, without waiting for the reload's
								// own scan.
								handler.sendMessage(msg);
								show_index = true;
								updateIndexActSer();
							} else if (deleteItems != null
									&& deleteItems.size() > 0) {// 删除数据库中相对应记录
								for (int i = 0; i < deleteItems.size(); i++) {
									serviceConfigDaoImp
											.deleteServiceConfigByserviceID(deleteItems
													.get(i).getServiceID());

								}
								handler.sendMessage(msg);
								show_index = true;
								updateIndexActSer();
							} else if (modifyItems != null
									&& modifyItems.size() > 0) {// 修改数据库中相对应记录
								for (int i = 0; i < modifyItems.size(); i++) {
									ServiceConfig serviceConfig = new ServiceConfig();
									serviceConfig.setForwardUrl(modifyItems
											.get(i).getForwardUrl());
									serviceConfig.setIconUrl(modifyItems.get(i)
											.getIconUrl());
									serviceConfig.setRemark(modifyItems.get(i)
											.getRemark());
									serviceConfig.setServiceID(modifyItems
											.get(i).getServiceID());
									serviceConfig
											.setServiceName(modifyItems.get(i)
													.getServiceName());
									serviceConfig.setSortIndex(modifyItems
											.get(i).getSortIndex());
									serviceConfig.setUpdate(modifyItems.get(i)
											.isUpdate());
									serviceConfigDaoImp.updateWithServiceID(
											serviceConfig, null, null);
								}
								handler.sendMessage(msg);
								show_index = true;
								updateIndexActSer();
							}
						} else if (TextUtils.equals(
								getServiceInfoPacket.getSynType(),
								GetServiceInfoPacket.FULLSCALE)) {// 完全同步，清空后重新写入
							// A full sync empties the table and writes every received item, so
							// serviceItems must be non-null here. This branch does not notify
							// IndexActivity directly; the reload's scan does so if any item is
							// flagged updated.
							serviceConfigDaoImp.deleteAll();
							for (int i = 0; i < serviceItems.size(); i++) {
								ServiceConfig serviceConfig = new ServiceConfig();
								serviceConfig.setForwardUrl(serviceItems.get(i)
										.getForwardUrl());
								serviceConfig.setIconUrl(serviceItems.get(i)
										.getIconUrl());
								serviceConfig.setRemark(serviceItems.get(i)
										.getRemark());
								serviceConfig.setServiceID(serviceItems.get(i)
										.getServiceID());
								serviceConfig.setServiceName(serviceItems
										.get(i).getServiceName());
								serviceConfig.setSortIndex(serviceItems.get(i)
										.getSortIndex());
								serviceConfig.setUpdate(serviceItems.get(i)
										.isUpdate());
								serviceConfigDaoImp.updateWithServiceID(
										serviceConfig, null, null);
							}
							handler.sendMessage(msg);
						}
					}
				}
			}, mContext);
		} catch (Exception e) {
		}
	}

	// 通知服务器请求服务更新情况
	public void initDataServiceUpdate(final ArrayList<String> serviceJids,
			final boolean isUpdated) {
		// Reports serviceJids together with isUpdated. On success, the items the reply marks
		// updated become service IDs and are posted as NOTIFY_SERVICECONTENT_UPDATED, which flags
		// them in the table and reloads.
		ServerRequests.notifyContentUpdated(serviceJids, new ResultCallback() {

			@Override
			public void onResult(boolean success, Object result) {
				if (success) {
					Message msg = new Message();
					if (result instanceof NotifyContentUpdatedPacket) {
						NotifyContentUpdatedPacket notifyPacket = (NotifyContentUpdatedPacket) result;
						List<NotifyContentUpdatedPacket.Item> items = notifyPacket.getItems();
						ArrayList<String> serviceNames = new ArrayList<String>();

						if (items != null && items.size() > 0) {
							for (int i = 0; i < items.size(); i++) {
								String jid = items.get(i).getJid();
								// 判断更新状态
								if (items.get(i).isUpdate()) {
									// Keeps the part before the first '@' as the service ID; a jid
									// with no '@' is kept whole.
									serviceNames.add(jid.split("@")[0]);// 去掉域名，jid解析成serviceid
								}
							}
						}
						// 发通知 让serviceAdapte更新并变更数据库记录
						if (serviceNames.size() > 0) {
							msg.what = NOTIFY_SERVICECONTENT_UPDATED;
							msg.obj = serviceNames;
							handler.sendMessage(msg);
						}
					}
					// When reporting not-updated, only the first element of serviceJids is cleared
					// in the table, used as given as a service ID, so the list must hold at least
					// one entry. A new Message is built because the earlier one may already be
					// queued.
					if (!isUpdated) {
						// 写入数据库中该服务的更新状态
						String serviceId = serviceJids.get(0);
						serviceConfigDaoImp.UpdateServiceConfigByserviceID(
								serviceId, isUpdated);

						// 通知界面更新
						msg = new Message();
						msg.what = NOTIFY_SERVICE_CHANGE;
						handler.sendMessage(msg);
					}
				}
			}
		}, mContext, isUpdated);
	}

	// 获取未更新的服务内容
	public void initUpdateitem() {
		try {
			// Needs MainApplication.currentPerson and currentOrgMember. A null in either throws
			// inside the try and is swallowed, so no request is sent; a non-empty result is posted
			// as GET_UPDATE_SERVICE_REMIND, whose handler case is empty.
			String uid = MainApplication.currentPerson.getProfileId() + "";
			ServerRequests.queryServiceRemind(uid, new ResultCallback() {

				@Override
				public void onResult(boolean success, Object result) {
					if (success) {
						List<HistoryServiceResponse.Item> listState = ((HistoryServiceResponse) result)
								.getItems();
						if (listState.size() > 0) {
							Message msg = new Message();
							msg.obj = listState;
							msg.what = GET_UPDATE_SERVICE_REMIND;
							handler.sendMessage(msg);
						}
					}
				}
			}, mContext,
					String.valueOf(MainApplication.currentOrgMember.getOrgId()));
		} catch (Exception e) {
		}
	}

	/* ------------------视图加载------------------- */
	@SuppressLint("NewApi")
	private void initView() {

		imageLoader = ImageLoader.getInstance();

		/*
		 * 轮播图片
		 */
		rl_service_imgview_ad = (RelativeLayout) findViewById(R.id.rl_service_imgview_ad);
		rl_viewpager_adimg = (RelativeLayout) findViewById(R.id.rl_viewpager_adimg);

		/*
		 * 功能列表
		 */

		grid_service_item = (MyGridView) findViewById(R.id.grid_service_item);
		// Column width and minimum height are a third of the screen width; for example, a
		// 1080-pixel screen gives 360.
		grid_service_item.setColumnWidth(MainApplication.screenWidth / 3);
		grid_service_item.setMinimumHeight(MainApplication.screenWidth / 3);

		
		/* 
		 * scrollview
		 */
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		/*
		 * viewpage广告
		 */
		viewpager_adimg = (NoScrollViewPager) findViewById(R.id.viewpager_adimg);
		/*
		 * 底部index
		 */
		rg_index = (RadioGroup) findViewById(R.id.rg_ad_img);

		// Adapters are created here over the still-empty views and show_serviceitems lists, before
		// initData, so later data messages reach the notify branches.
		adadapter = new ViewPagerAdapter(views, mContext);
		viewpager_adimg.setAdapter(adadapter);
		serviceItemAdapter = new ServiceAdapter(this, imageLoader,
				show_serviceitems);
		grid_service_item.setAdapter(serviceItemAdapter);

		viewpager_adimg.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the pager position to an indicator id. With 3 pages, position 4 gives 4 % 3
				// = 1, which checks the button whose id getViews set to 1.
				int index = position;
				if (index > views.size() - 1) {
					index = index % views.size();
				}
				rg_index.check(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Loading starts only after every view field is found and both adapters are set, because
		// the handler messages it triggers use them.
		initData();
	}

	// 根据广告项重新生成 List<View> 及底部指示点
	public List<View> getViews(List<ADItem> adItems) {
		if (adItems != null && adItems.size() > 0) {
			views.clear();
			RadioGroup rg_index = this.rg_index;
			rg_index.removeAllViews();
			for (ADItem item : adItems) {
				item.getForwardUrl();
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// A null ad URL is passed to the image loader as an empty string.
				imageLoader.displayImage(item.getAdUrl() == null ? ""
						: item.getAdUrl(), imageView, MainApplication.richTextOptions);
				// Captured per image so each page opens its own link.
				final String forwardUrl = item.getForwardUrl();
				// Returns true for every event, so the image consumes its touches. A tap is told
				// from a swipe by duration: an up within 200 ms of the down while the press is
				// still active opens the link, so 150 ms opens it and 300 ms does not.
				imageView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent e) {
						switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							isTimer = false;
							isdowm = true;
							time_dowm = System.currentTimeMillis();
							// 获取ACTION_UP之前的时间
							LogUtils.logInfo("testtt", "按下" + isdowm);
							break;
						case MotionEvent.ACTION_CANCEL:
							isTimer = true;
							isdowm = false;
							break;
						case MotionEvent.ACTION_UP:
							LogUtils.logInfo("testtt", "抬起" + isdowm);
							// time_dowm now holds the press length instead of the down timestamp.
							time_dowm = System.currentTimeMillis() - time_dowm;
							isTimer = true;
							if (time_dowm < 200 && isdowm) {// 认定为点击
								// An empty forward URL makes the tap do nothing; otherwise
								// EducationWebviewActivity opens with type 2 and the URL.
								if (!AppUtil.isEmpty(forwardUrl)) {
									Intent intent = new Intent();
									intent.setClass(mContext,
											EducationWebviewActivity.class);
									intent.putExtra("type", 2);
									intent.putExtra("url", forwardUrl);
									startActivity(intent);
									AppUtil.startAnim(mContext);
								}
							}
							isdowm = false;
							time_dowm = 0;
							break;
						// A raw action of 2 leaves the press state untouched, so the press can
						// still end as a tap; 4 ends the press and resumes autoplay, as a cancel
						// does.
						case 2:
							break;
						case 4:
							isTimer = true;
							isdowm = false;
							break;
						// Any other action drops the press without turning autoplay back on.
						default:
							isdowm = false;
							time_dowm = 0;
							break;
						}
						return true;
					}
				});
				views.add(imageView);

			}
		}
		// Indicator buttons get ids 0 to n-1 in page order, matching the ids onPageSelected
		// checks.
		if (views.size() > 0) {
			for (int i = 0; i < views.size(); i++) {
				RadioButton button = new RadioButton(mContext);
				button.setId(i);
				// Each dot is 7.33 dp square, with 4.83 dp side margins and 8 dp below, converted
				// to pixels.
				android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup.LayoutParams(
						DensityUtil.dip2px(7.33f), DensityUtil.dip2px(7.33f));
				params.setMargins(DensityUtil.dip2px(4.83f), DensityUtil.dip2px(0.0f),
						DensityUtil.dip2px(4.83f), DensityUtil.dip2px(8.0f));
				button.setButtonDrawable(R.drawable.radio_service_ad_img);
				button.setLayoutParams(params);
				rg_index.addView(button);
			}
			rg_index.check(0);
			// Called on every rebuild; it creates a timer only when none exists.
			startOnScroll();
		}
		return views;
	}

	// 定时轮播
	private void startOnScroll() {
		// intervalTime is read only when the timer is made, so later interval changes leave a
		// running timer's period as it is. A value of 5 gives a first tick after 5000 ms and then
		// one every 5000 ms; zero or below falls back to 3.
		if (timer == null) {
			timer = new Timer();
			intervalTime = intervalTime > 0 ? intervalTime : 3;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread and only posts a message; the page change itself
					// happens on the main thread.
					if (isTimer) {
						if (handler != null) {
							handler.sendEmptyMessage(STARTONSCROLL);
						}
					}
				}
			}, intervalTime * 1000, intervalTime * 1000);
		}
	}

	@Override
	protected void HandleRightNavBtn(View v) {
		// Opens the options popup only when there is a current org member. Offsets scale with
		// density: density 2 places it 168 px left of the anchor and 7 px below, with the int cast
		// dropping the fraction of 7.34.
		super.HandleRightNavBtn();
		if (MainApplication.currentOrgMember != null) {
			optionPopWindow = new OptionPopWindow(
					mContext, this);
			optionPopWindow
					.showAsDropDown(v,
							-(int) (MainApplication.density * 84.0),
							(int) (MainApplication.density * 3.67));
		} 
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeated clicks before any intent is built.
		if (AppUtil.isFastClick()) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		// Each popup option dismisses the popup if it is showing, then opens its screen with the
		// app's start animation.
		case R.id.pop_window_option_working_circle:
			if (optionPopWindow != null && optionPopWindow.isShowing()) {
				optionPopWindow.dismiss();
			}
			intent.setClass(mContext, WorklineEditOrSendActivity.class);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;

		case R.id.pop_window_option_create_notice:
			if (optionPopWindow != null && optionPopWindow.isShowing()) {
				optionPopWindow.dismiss();
			}
			intent.setClass(mContext, CreateNoticeActivity.class);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;

		case R.id.pop_window_option_create_group:
			if (optionPopWindow != null && optionPopWindow.isShowing()) {
				optionPopWindow.dismiss();
			}
			intent.setClass(mContext, SelectContactActivity.class);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;

		case R.id.pop_window_option_add_org:
			if (optionPopWindow != null && optionPopWindow.isShowing()) {
				optionPopWindow.dismiss();
			}
			intent.setClass(mContext, CreateOrgActivity.class);
			startActivity(intent);
			AppUtil.startAnim(mContext);
			break;

		case R.id.pop_window_option_add_contacts:
			if (optionPopWindow != null && optionPopWindow.isShowing()) {
				optionPopWindow.dismiss();
			}
			intent.setClass(mContext, AddContactsActivity.class);
			startActivity(intent);
			AppUtil.startAnim(mContext);

			break;
		// A view with id 2 sends operateHelper with true and a null argument; success is only
		// logged.
		case 2:// 选项按钮
			ServerRequests.operateHelper(true, null,new ResultCallback() {
						
						@Override
						public void onResult(boolean success, Object result) {
							if(success){
								Log.i("testtt", "返回成功");
							}
						}
					}, mContext);
			break;
		case R.id.rl_service_management:
			// 从Itemtag中拿到url,打开对应服务界面
			ServiceItem serItem = (ServiceItem) v.getTag();
			if (serItem != null) {
				intent.setClass(mContext, EducationWebviewActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("url_service", serItem.getForwardUrl());
				startActivity(intent);
				AppUtil.startAnim(mContext);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void HandleLeftNavBtn() {
		// Runs the base class handling first, then the app's exit animation.
		super.HandleLeftNavBtn();
		AppUtil.finishAnim(mContext);
	}

	/**
	 * 注册广播
	 */
	@Override
	protected void registerReceivers() {
		// Each receiver is built only when its field is null, so receivers are rebuilt after
		// unregisterReceivers nulls them. orgmembchange is built only inside the
		// configInfoReceiver check, so it is recreated only together with it; all five are then
		// registered with their action filters.
		super.registerReceivers();
		if (configInfoReceiver == null) {
			LogUtils.logInfo("testtt", "configInfoReceiver == null");
			configInfoReceiver = new ServiceConfigInfoReceiver() {

				@Override
				public void onServiceConfigChanged(List<ConfigInfo> addInfos,
						List<ConfigInfo> deleteInfos,
						List<ConfigInfo> modifyInfos) {
					processConfigInfo(addInfos, deleteInfos, modifyInfos);
				}
			};
			if (orgmembchange == null) {
				orgmembchange = new OrgMemberChangeReceiver() {

					@Override
					public void onOrgMemberChanged(List<OrgMember> added,
							List<OrgMember> deleted, List<OrgMember> modified,
							boolean isLogin) {
						// 组织成员有变化时更新发布通知的显示
						processOrgMember(added, deleted, modified, isLogin);
					}
				};
			}

		}
		if (contentUpdateReceiver == null) {
			contentUpdateReceiver = new NotifyContentUpdateReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String updateStatus = intent.getStringExtra("updateStatus");
					// Only updateStatus "1" is forwarded, with the serviceId string as obj; the
					// handler's SET_UPDATE_SERVICE_REMIND case is empty.
					if ("1".equals(updateStatus)) {
						Message msg = new Message();
						msg.obj = intent.getStringExtra("serviceId");
						msg.what = SET_UPDATE_SERVICE_REMIND;
						handler.sendMessage(msg);
					}
				}
			};
		}
		if (serviceUpdateReceiver == null) {
			serviceUpdateReceiver = new NotifyServiceChangeReceiver() {

				@Override
				public void onServiceChanged(List<ServiceItem> addInfos,
						List<ServiceItem> deleteInfos,
						List<ServiceItem> modifyInfos) {
					processService(addInfos, deleteInfos, modifyInfos);
				}
			};

		}
		if (adUpdateReceiver == null) {
			adUpdateReceiver = new NotifyADChangeReceiver() {

				@Override
				public void onADChanged(List<ADItem> addInfos,
						List<ADItem> deleteInfos, List<ADItem> modifyInfos,
						int intervalTime) {
					processAD(addInfos, deleteInfos, modifyInfos, intervalTime);
				}
			};

		}
		// Each registration here on mContext is paired with an unregister on mContext in
		// unregisterReceivers.
		mContext.registerReceiver(serviceUpdateReceiver, new IntentFilter(
				"com.alverio.torvodex.notify_service_update"));
		mContext.registerReceiver(adUpdateReceiver, new IntentFilter(
				"com.alverio.torvodex.notify_AD_update"));
		mContext.registerReceiver(
				contentUpdateReceiver,
				new IntentFilter(
						"com.alverio.torvodex.notify_content_update"));
		mContext.registerReceiver(configInfoReceiver, new IntentFilter(
				"com.alverio.torvodex.system_config_change"));
		mContext.registerReceiver(orgmembchange, new IntentFilter(
				"com.alverio.torvodex.org_memb_change"));
	}

	/**
	 * Only logs the modified list; the added and deleted lists are not read.
	 */
	private synchronized void processConfigInfo(List<ConfigInfo> addInfos,
			List<ConfigInfo> deleteInfos, List<ConfigInfo> modifyInfos) {
		LogUtils.logInfo("testtt", "configInfoReceiver == modifyInfos"
				+ modifyInfos);

	}

	@Override
	protected void unregisterReceivers() {
		// Fields are nulled after unregistering, so the next registerReceivers builds fresh
		// receivers and a repeated call here skips them; the base class runs last.
		if (configInfoReceiver != null) {
			mContext.unregisterReceiver(configInfoReceiver);
			configInfoReceiver = null;
		}
		if (orgmembchange != null) {
			mContext.unregisterReceiver(orgmembchange);
			orgmembchange = null;
		}

		if (contentUpdateReceiver != null) {
			mContext.unregisterReceiver(contentUpdateReceiver);
			contentUpdateReceiver = null;
		}
		if (serviceUpdateReceiver != null) {
			mContext.unregisterReceiver(serviceUpdateReceiver);
			serviceUpdateReceiver = null;
		}
		if (adUpdateReceiver != null) {
			mContext.unregisterReceiver(adUpdateReceiver);
			adUpdateReceiver = null;
		}
		super.unregisterReceivers();
	}

	public synchronized void processService(List<ServiceItem> addInfos,
			List<ServiceItem> deleteInfos, List<ServiceItem> modifyInfos) {
	}

	/**
	 * Applies only the first non-empty list among add, delete and modify to the ADConfig table,
	 * then posts NOTIFY_AD_CHANGE so the banner is reloaded from the table. A positive interval is
	 * applied only when all three lists are empty; it then updates the field and preferences
	 * without posting, and a running timer keeps its period.
	 */
	public synchronized void processAD(List<ADItem> addInfos,
			List<ADItem> deleteInfos, List<ADItem> modifyInfos, int intervalTime) {
		// 新获取的数据
		Message msg = new Message();
		msg.what = NOTIFY_AD_CHANGE;
		if (addInfos != null && addInfos.size() > 0) {
			// 新增数据
			for (int i = 0; i < addInfos.size(); i++) {
				ADConfig adConfig = new ADConfig();
				adConfig.setAdUrl(addInfos.get(i).getAdUrl());
				adConfig.setAdPicId(addInfos.get(i).getAdPicId());
				adConfig.setForwardUrl(addInfos.get(i).getForwardUrl());
				adConfig.setSortIndex(addInfos.get(i).getSortIndex());
				adConfigDaoImp.updateWithAdPicId(adConfig);
			}
			handler.sendMessage(msg);
		} else if (deleteInfos != null && deleteInfos.size() > 0) {
			for (int i = 0; i < deleteInfos.size(); i++) {
				adConfigDaoImp.deleteADConfigByadPicId(deleteInfos.get(i)
						.getAdPicId());
			}
			handler.sendMessage(msg);
		} else if (modifyInfos != null && modifyInfos.size() > 0) {// 修改相关数据
			for (int i = 0; i < modifyInfos.size(); i++) {
				ADConfig adConfig = new ADConfig();
				adConfig.setAdUrl(modifyInfos.get(i).getAdUrl());
				adConfig.setAdPicId(modifyInfos.get(i).getAdPicId());
				adConfig.setForwardUrl(modifyInfos.get(i).getForwardUrl());
				adConfig.setSortIndex(modifyInfos.get(i).getSortIndex());
				adConfigDaoImp.updateWithAdPicId(adConfig);
			}
			handler.sendMessage(msg);
		}else if (intervalTime > 0) {// 修改轮播图轮播时间
			this.intervalTime= intervalTime;
			PrefsUtil.putInt(mContext, "ad_intervalTime", intervalTime, "star_prefsname");
		}

	}

	/**
	 * Any non-empty list triggers setShowCreateNotice; isLogin is not consulted.
	 */
	private synchronized void processOrgMember(List<OrgMember> added,
			List<OrgMember> deleted, List<OrgMember> modified, boolean isLogin) {

		if ((modified != null && modified.size() > 0)
				|| (added != null && added.size() > 0)
				|| (deleted != null && deleted.size() > 0)) {
			setShowCreateNotice();
		}

	}

	public void setShowCreateNotice() {
		OrgMemberDaoImp orgmemberdaoimp;
		try {
			// Reloads orgMembers for the current org member's jid. On a lookup exception, or with
			// no current org member, the previous list is kept; afterwards hasShownCreateNotice is
			// cleared and SHOW_CREATENOTICE is posted.
			orgmemberdaoimp = OrgMemberDaoImp.getInstance(mContext);
			if (MainApplication.currentOrgMember != null) {
				orgMembers = orgmemberdaoimp.getOrgMembsByJid(MainApplication.currentOrgMember
						.getJid());
			}
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}
		hasShownCreateNotice = false;
		int memCount = 0;
		if (orgMembers != null) {
			memCount = orgMembers.size();
		}
		handler.sendEmptyMessage(SHOW_CREATENOTICE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled and queued STARTONSCROLL messages are removed before the base
		// teardown, so queued advances are dropped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(STARTONSCROLL);
		super.onDestroy();
	}

	/**
	 * 通知IndexActivity是否有更新的服务内容
	 */
	public void updateIndexActSer() {
		// Uses IndexActivity's static handler only when it exists, putting show_index as a Boolean
		// in obj under the AD_INTERVALTIMET code.
		if (IndexActivity.messageHandler != null) {
			Message msg = new Message();
			msg.obj = show_index;
			msg.what = AD_INTERVALTIMET;
			IndexActivity.messageHandler.sendMessage(msg);
		}
	}

	/* ----util------ */

	/**
	 * 根据sortIndex升序排列serviceItems
	 */
	private void orderServiceItems(List<ServiceItem> items) {
		// Sorts in place by ascending sortIndex through a subtraction comparator: indexes 3 and 1
		// give 2, so the item with 1 comes first. Collections.sort is stable, so equal indexes
		// keep their order.
		if (items == null || items.size() == 0) {
			return;
		}
		Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				ServiceItem item1 = (ServiceItem) object1;
				ServiceItem item2 = (ServiceItem) object2;
				return compareServiceItems(item1, item2);
			}

			int compareServiceItems(ServiceItem item1, ServiceItem item2) {
				return item1.getSortIndex() - item2.getSortIndex();
			}
		});
	}

	/**
	 * 根据sortIndex升序排列adItems
	 */
	private void orderAdItems(List<ADItem> items) {
		// Same in-place ordering for ads, so show_adItems is reordered before getViews builds the
		// pages.
		if (items == null || items.size() == 0) {
			return;
		}
		Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				ADItem item1 = (ADItem) object1;
				ADItem item2 = (ADItem) object2;
				return compareAdItems(item1, item2);
			}

			int compareAdItems(ADItem item1, ADItem item2) {
				return item1.getSortIndex() - item2.getSortIndex();
			}
		});
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		{
			// A back press with no repeat runs the same path as the left nav button, and held-down
			// repeats are ignored. It returns false for every key and does not call the
			// superclass.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (event.getRepeatCount() == 0) {
					HandleLeftNavBtn();
				}
				break;
			}
			default:
				break;
			}
		}

		return false;

	}

}

package com.alverio.school.view.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.receiver.ChatMsgNoticeReceiver;
import com.alverio.school.receiver.FriendBeanNoticeReceiver;
import com.alverio.school.receiver.GrpInfoNoticeReceiver;
import com.alverio.school.receiver.MoosChangeReceiver;
import com.alverio.school.receiver.PersInfoNoticeReceiver;
import com.alverio.school.receiver.ReliableNoticeReceiver;
import com.alverio.school.receiver.SystemMsgReceiver;
import com.alverio.school.receiver.UserInfoNoticeReceiver;
import com.alverio.school.service.ContacterSyncService;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.DensityUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ParseUtils;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.AddContactsActivity;
import com.alverio.school.view.activity.AuthLoginActivity;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ChatVoiceToStudentActivity;
import com.alverio.school.view.activity.ContactActivity;
import com.alverio.school.view.activity.CreateNoticeActivity;
import com.alverio.school.view.activity.FindFriendActivity;
import com.alverio.school.view.activity.FindFriendBranchActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.ReliableNoticeActivity;
import com.alverio.school.view.activity.SearchAllActivity;
import com.alverio.school.view.activity.WatchSysMsgActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.view.activity.dial.DialActivity;
import com.alverio.school.view.activity.video.SelectActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.adapter.ChatListAdapter;
import com.alverio.school.view.circle.circleindex.CircleActivity;
import com.alverio.school.view.dialog.CreateMultiRoomDialog;
import com.alverio.school.view.view.ListViewCompat;
import com.alverio.school.view.view.OptionPopWindow;
import com.alverio.school.view.view.SlideView;
import com.alverio.school.view.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.response.circle.HotDotNum;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.SystemMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VedioMeetMsg;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryNoticeResponse;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MsgFragment extends TitleBarFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SlideView.OnSlideListener, XListView.OnXListViewListener {
	/**
	 * topFlag and noTopFlag are the values passed to ChatEntity.setTop.
	 */
	public static int topFlag = 1;// 置顶标识
	public static int noTopFlag = 0;// 非置顶标识
	private ListViewCompat listView;// 消息列表
	private List<ChatEntity> chatEntities;// 消息对象列表
	private OptionPopWindow moreMenu;// “更多”下拉菜单
	private ChatInfoDaoImp chatInfoDao;// 会话表操作对象
	private ChatMsgDaoImp chatMsgDao;// 消息表操作对象
	private ReliableNoticeDaoImp reliableNoticeDao;// 通知消息表操作对象
	private SystemMsgDaoImp systemMsgDao;// 系统消息表操作对象
	private ChatListAdapter msgAdapter;// 消息适配器
	private SlideView openSlideView;// 当前打开了删除或者置顶按钮的左滑布局
	private Logger logger = Logger.getLogger(MsgFragment.class);
	private TextView emptyBackground;// 无数据时的背景
	private ImageView msgCountBadge;

	public static Handler uiHandler;
	public static final int HANDLER_LOAD_MSG_SUCESS = 0;// 加载消息列表成功
	public static final int HANDLER_LOAD_MSG_FAILED = 1;// 加载消息列表失败
	public static final int RE_MSG_LIST_SUCESS = 2;// 移除指定组织的会话
	public static final int EXCEPTION = 3;// 异常
	public static final int SCROLL_TO_NEXT=4;
	public static final int HANDLER_CHANGE_BACKGROUND = 5;
	public static final int HANDLER_CLEAR_MSG_CACHE = 6;
	public static final int REFRESH_SINGEL_MSG = 7;
	public static final int REFRESH_UNREAD_DONE = 9;
	public static final int REFRESH_UNREAD_LIST = 10;// 重新加载消息列表
	public static final int REFRESH_CONTEACTS = 11;// 读取联系人
	public static final int REFESH_ACTIVITY = 13;// 刷新界面
	public static final int HANDLER_CLEAR_UNREAD = 20; //清除消息未读条数标记
	public static final int HANDLER_CLEAR_NOTICE_UNREAD = 21; //清除备份消息未读条数标记
	public static final int HANDLER_CLEAR_SERVICEUNREAD = 22; //清除微服务消息未读条数标记
	
	private static final int REQ_PERM_CAMERA = 812;
	private static final int REQUEST_PERMISSION_READ_CONFACTER = 802;
	public static boolean dataLoaded = false;// 消息列表数据是否加载完毕
	
	public static ChatEntity pendingDraftEntity;
	private int firstVisibleItem = 1;
	private int visibleItemCount = 0;
	private int totalItemCount = 0;
	private BroadcastReceiver personInfoReceiver;// 联系人变化监听对象
	private BroadcastReceiver userInfoReceiver;// 联系人变化监听对象
	private BroadcastReceiver friendBeanReceiver;// 联系人变化监听对象
	private BroadcastReceiver groupInfoReceiver;// 群组变化监听对象
	private BroadcastReceiver chatMsgReceiver;// chatMsg变化监听对象
	private BroadcastReceiver reliableNoticeReceiver;// 可信通知变化监听对象
	private BroadcastReceiver systemMsgReceiver;// 系统消息变化监听对象
	private BroadcastReceiver moosChangeReceiver;// 慕校信息变化监听对象
	/**
	 * Guards rebuilding and editing the row list. The change handlers also synchronize on the
	 * fragment, always before taking syncLock.
	 */
	private Object syncLock = new Object();// 同步锁，消息列表的操作
	public boolean restorePosition = false;
	public List<Map<String, Long>> topList;// 置顶列表
	
	/**
	 * Built once at class load, so a later change of the base URL is not picked up.
	 */
	public static final String createMoosUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl()
			+ "/Moos/mobile/moosNew/MoosC/index.html#/leadstep";
	public static final String createClassUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl()
			+ "/Moos/mobile/moosNew/MoosC/index.html#/createclass";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msg, container, false);
		initTitleBar(view);
		titleText.setText(R.string.alumni);
		listView = (ListViewCompat) view.findViewById(R.id.fragment_msg_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setMsg(true);
		emptyBackground = (TextView) view.findViewById(R.id.fragment_msg_background);
		// The lists are kept across view recreation, so rows and pins survive while the fragment
		// lives; only the adapter is rebuilt, on the same list.
		if (chatEntities == null) {
			chatEntities = new ArrayList<>();
		}
		if (topList == null) {
			topList = new ArrayList<>();
		}
		msgAdapter = new ChatListAdapter(activity, chatEntities, this, this);
		listView.setAdapter(msgAdapter);
		msgCountBadge = (ImageView) view.findViewById(R.id.activity_main_msg_count);
		Boolean isMore = PrefsUtil.getBoolean2(activity, "dot_msg_more", false, "star_prefsname");
		moreMenu = new OptionPopWindow(activity, this);
		moreMenu.setOnDismissListener(new PopupDismissListener());
		String key = "jkey_first_addmsg" + GeneralManager.getUserJid2();
		Boolean isFirst = PrefsUtil.getBoolean2(activity, key, false, "star_prefsname");// 进入过多成员和发起讨论组界面
		AppUtil.clearCookies(activity);
		return view;
	}

	@Override
	protected void onRightLeftClick() {
		super.onRightLeftClick();
		MobclickAgent.onEvent(activity, "umai_call");
		Intent contactIntent = new Intent();
		contactIntent.setClass(getActivity(), ContactActivity.class);
		getActivity().startActivity(contactIntent);
		AppUtil.transitionSlide(activity);
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		MobclickAgent.onEvent(activity, "PopupMenuClick");
		if (MainApplication.currentOrgMember == null) {
			return;
		}
		// Opening the menu once stores dot_msg_more, and its badge is hidden.
		PrefsUtil.putBoolean(activity, "dot_msg_more", true, "star_prefsname");
		msgCountBadge.setVisibility(View.GONE);
		dimWindow();
		if (MainApplication.imageDensityScale == 0) {
			AppUtil.initScreenMetrics(getActivity());
		}
		// Both offsets evaluate to 0 whatever the scale.
		moreMenu.showAsDropDown(v, -(int) (MainApplication.imageDensityScale * 0), (int) (MainApplication.imageDensityScale * 0));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// REFESH_ACTIVITY only re-sets and refreshes the adapter.
		if (uiHandler != null) {
			// 刷新列表显示
			uiHandler.sendEmptyMessage(REFESH_ACTIVITY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (pendingDraftEntity != null) {
			for (ChatEntity chatEntity : chatEntities) {
				if (TextUtils.equals(chatEntity.getConversationType(), pendingDraftEntity.getConversationId())) {
					chatEntity.setDraft(pendingDraftEntity.getDraft());
					break;
				}
			}
		}

		MobclickAgent.onPageStart("MsgFragment");

		if (pendingDraftEntity != null) {
			for (ChatEntity chatEntity : chatEntities) {
				if (TextUtils.equals(chatEntity.getConversationId(), pendingDraftEntity.getConversationId())) {
					chatEntity.setDraft(pendingDraftEntity.getDraft());
					break;
				}
			}
		}

		if (msgAdapter != null && listView != null) {
			refreshUI();
			// The position saved by onItemClick is used once and then reset to 0. A saved value of
			// 1 or 2 is cleared without scrolling.
			if (PrefsUtil.getInt2(activity, "chatms_gposition", "star_prefsname") > 0) {
				restorePosition = true;
			}
			// refreshUI above re-sets the adapter, so the saved position has to be applied after
			// it.
			if (restorePosition) {
				restorePosition = false;
				int pos = PrefsUtil.getInt2(activity, "chatms_gposition", "star_prefsname");
				PrefsUtil.putInt(activity, "chatms_gposition", 0, "star_prefsname");
				int size = (MainApplication.screenHeight - DensityUtil.dip2px(130.0F)) / DensityUtil.dip2px(55.0F);
				if (pos > 2) {
					listView.setSelection(pos);
				}
			}
		}
		// Each resume reloads the whole list in the background.
		ThreadUtil.executor.execute(backgroundTask);

		// The previous hot-dot request is cancelled before a new one starts, so at most one is
		// active.
		if (refreshSubscription != null) {
			refreshSubscription.unsubscribe();
		}
		refreshSubscription = loadHotDotCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// DAO instances are kept once obtained. If any lookup throws, initHandler is not
			// reached.
			if (chatMsgDao == null) {
				chatMsgDao = ChatMsgDaoImp.getInstance(getActivity());
			}
			if (chatInfoDao == null) {
				chatInfoDao = ChatInfoDaoImp.getInstance(getActivity());
			}
			if (reliableNoticeDao == null) {
				reliableNoticeDao = ReliableNoticeDaoImp.getInstance(getActivity());
			}
			if (systemMsgDao == null) {
				systemMsgDao = SystemMsgDaoImp.getInstance(getActivity());
			}
			LogUtils.logInfo("msgloadtime", "消息列表开始加载---------》");
			initHandler();
		} catch (UnloginException e) {
			e.printStackTrace();
		} catch (AccountException e) {
			e.printStackTrace();
		}

		activity.startService(new Intent(activity, ContacterSyncService.class));
		// 三秒以后去加载联系人
		if (uiHandler != null) {
			// Contacts are loaded 3000 ms after the sync service is started.
			uiHandler.sendEmptyMessageDelayed(REFRESH_CONTEACTS, 3000);
		}
	}

	private class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Undoes dimWindow's 0.9 alpha when the menu closes.
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	public void initHandler() {
		// Created on the thread running onCreate, so every case below runs there. The handler is
		// public and static, so it is reachable from outside this instance, and each initHandler
		// call replaces it.
		uiHandler = new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				if (msg == null) {
					return true;
				}
				// Cases that break fall through to re-setting and refreshing the adapter below.
				// Cases that return skip that step.
				switch (msg.what) {
					case HANDLER_LOAD_MSG_SUCESS:
						LogUtils.logInfo("msgloadtime", "开始显示---------》");
						dismissProgress();
						// Replaces the list contents under syncLock, the same lock that
						// loadMessages and the change handlers hold. A null obj keeps the current
						// rows but still updates the unread badge and the background.
						synchronized (syncLock) {
							if (msg.obj != null) {
								List<ChatEntity> entities = (List<ChatEntity>) msg.obj;
								if (chatEntities == null) {
									chatEntities = new ArrayList<ChatEntity>();
								}
								chatEntities.clear();
								chatEntities.addAll(entities);
								if (listView != null) {
									listView.setVisibility(View.VISIBLE);
								}
							}
							notifyUnreadCount();
							sendRefreshMessage();
							LogUtils.logInfo("msgloadtime", "显示结束---------》");
							return true;
						}

					// Every row whose org id equals obj is removed together with its pin.
					case RE_MSG_LIST_SUCESS:
						if (msg.obj != null) {
							String chat_commid=(String) msg.obj;
							for(int i=0;i<chatEntities.size();i++){
								ChatEntity item = chatEntities.get(i);
								if(TextUtils.equals(chat_commid, item.getOrgId())){
									chatEntities.remove(item);
									removeTop(item.getConversationId());
								}
							}
							notifyUnreadCount();
							sendRefreshMessage();
						}
						logger.info("xmmpplogin RE_MSG_LIST_SUCESS  刷新msgfragment 界面    ");
						if (msgAdapter != null) {
							msgAdapter.notifyDataSetChanged();
						}
						return true;

					case HANDLER_LOAD_MSG_FAILED:
					case REFRESH_SINGEL_MSG://刷新单独一条消息
						break;

					case EXCEPTION:
						return true;
					case SCROLL_TO_NEXT:
						scrollToNextUnread();
						return true;
					case HANDLER_CHANGE_BACKGROUND:
						dismissProgress();
						if (chatEntities != null && chatEntities.size() != 0) {
							if (listView != null) {
								listView.setVisibility(View.VISIBLE);
							}
							if (emptyBackground != null) {
								emptyBackground.setVisibility(View.GONE);
							}
						}
						logger.info("xmmpplogin HANDLER_CHANGE_BACKGROUND  刷新msgfragment 界面    ");
						if (msgAdapter != null) {
							msgAdapter.notifyDataSetChanged();
						}
						return true;
					case HANDLER_CLEAR_MSG_CACHE:
						//清除消息缓存
						if (chatEntities != null) {
							chatEntities.clear();
						}
						if(topList!=null){
							topList.clear();
						}
						logger.info("xmmpplogin HANDLER_CLEAR_MSG_CACHE  刷新msgfragment 界面    ");
						if (msgAdapter != null) {
							msgAdapter.notifyDataSetChanged();
						}
						notifyUnreadCount();
						return true;

					case REFRESH_UNREAD_DONE:
						try {
							Object obj = msg.obj;
							// Only a HistoryNoticeResponse or a List payload triggers a reload.
							// Any other object, or null, is ignored.
							if (obj != null && obj instanceof HistoryNoticeResponse) {
								loadMessages();
								return true;
							}
							if (obj != null && obj instanceof List<?>) {
								loadMessages();
							}
						} catch (AccountException e) {
							e.printStackTrace();
						} catch (UnloginException e) {
							e.printStackTrace();
						}
						return true;
					case REFRESH_UNREAD_LIST:
						if (msg.obj != null) {
							try {
								loadMessages();
							} catch (AccountException e) {
								e.printStackTrace();
							} catch (UnloginException e) {
								e.printStackTrace();
							}
						}
						return true;

					case 12:
					case REFESH_ACTIVITY:
						break;
					case REFRESH_CONTEACTS:
						LogUtils.logInfo("contactload","开始读取联系人");
						loadContacts();
						return true;
					case HANDLER_CLEAR_UNREAD:
						if(chatEntities==null||chatEntities.size()==0||msg.obj==null){
							return true;
						}
						ChatEntity notice = (ChatEntity) msg.obj;
						Iterator<ChatEntity> it = chatEntities.iterator();
						ChatEntity entity;
						while(it.hasNext()){
							entity = it.next();
							// Service rows keep their count here. Only the first matching row is
							// cleared, including its @ reminder.
							if(TextUtils.equals(entity.getConversationId(),notice.getConversationId())&&!TextUtils.equals(entity.getConversationType(), "service")){
								entity.setUnReadCount(0);
								entity.setRemindContent(null);
								entity.setRemindFromName(null);
								entity.setRemindSequence(0);
								break;
							}
						}
						logger.info("xmmpplogin 清除未读条数标记  刷新msgfragment 界面    ");
						if (msgAdapter != null) {
							msgAdapter.notifyDataSetChanged();
						}
						notifyUnreadCount();
						sendRefreshMessage();
						return true;
					case HANDLER_CLEAR_NOTICE_UNREAD:
						if(chatEntities==null||chatEntities.size()==0||msg.obj==null){
							return true;
						}
						ChatEntity notice2 = (ChatEntity) msg.obj;
						Iterator<ChatEntity> itertor2 = chatEntities.iterator();
						ChatEntity entity2;
						while(itertor2.hasNext()){
							entity2 = itertor2.next();
							if(TextUtils.equals(entity2.getConversationId(),notice2.getConversationId())&&TextUtils.equals(entity2.getConversationType(), notice2.getConversationType())){
								// Only the second count is cleared. getUnreadCount sums
								// getUnReadCount alone, so no badge update is sent.
								entity2.setUnReadCount2(0);
								break;
							}
						}
						logger.info("xmmpplogin 清除备份的未读条数标志  刷新msgfragment 界面    ");
						if (msgAdapter != null) {
							msgAdapter.notifyDataSetChanged();
						}
						return true;
					case HANDLER_CLEAR_SERVICEUNREAD:
						if(chatEntities==null||chatEntities.size()==0||msg.obj==null){
							return true;
						}
						// obj must be an Integer. That number is subtracted from the first service
						// row's unread count.
						int noticeNum=(int) msg.obj;
						Iterator<ChatEntity> itertor22 = chatEntities.iterator();
						ChatEntity entity22;
						while(itertor22.hasNext()){
							entity22 = itertor22.next();
							if(TextUtils.equals(entity22.getConversationType(), "service")){
								entity22.setUnReadCount(entity22.getUnReadCount()-noticeNum);
								break;
							}
						}
						logger.info("xmmpplogin HANDLER_CLEAR_SERVICEUNREAD  刷新msgfragment 界面    ");
						if (msgAdapter != null) {
							msgAdapter.notifyDataSetChanged();
						}
						notifyUnreadCount();
						sendRefreshMessage();
						return true;
						
					case 226:// 打开列表项对应的会话
						int type = msg.arg1;
						ChatEntity data = (ChatEntity) msg.obj;
						Intent intent = new Intent();
						if (data != null) {
							// arg1 values 0, 1, 2, 6 and 10 open ChatActivity with type_chat 0;
							// any other value opens it with type_chat 3. A null obj opens nothing.
							if (type == 1 || type == 2 || type == 0 || type == 6 || type == 10) {
								intent.putExtra("type_chat", 0);
								intent.putExtra("chat_data", data);
								intent.setClass(activity, ChatActivity.class);
								startActivity(intent);
							} else {
								intent.putExtra("type_chat", 3);
								intent.putExtra("chat_data", data);
								intent.setClass(activity, ChatActivity.class);
								startActivity(intent);
							}
						}
						return true;
						
					default:
						return true;
				}
				if (listView != null && msgAdapter != null) {
					listView.setAdapter(msgAdapter);
				}
				if (msgAdapter != null) {
					msgAdapter.notifyDataSetChanged();
				}
				return true;

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// For the camera, a grant opens the scanner with request code 1, as the menu path does,
		// and a denial explains the missing permission. For contacts, only a grant loads them.
		switch (requestCode) {
			case REQ_PERM_CAMERA:
				// 拒绝时, 弹窗提示
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent openCameraIntent = new Intent();
					openCameraIntent.setClass(getActivity(), CaptureActivity.class);
					startActivityForResult(openCameraIntent, 1);
					AppUtil.transitionSlide(activity);
				} else {
					showPermissionDialog("缺少相机权限");
				}
				break;
			case REQUEST_PERMISSION_READ_CONFACTER://通讯录权限申请
				//如果用户同意了就读取联系人
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadContacts();
				} 
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	//加载联系人
	private void loadContacts() {
		
	}

	private void loadMessages() throws AccountException, UnloginException {
		LogUtils.logInfo("msgloadtime", "数据开始加载---------》");
		// 加载计算
		List<ChatEntity> sortedEntities = new ArrayList<ChatEntity>();
		if (chatMsgDao == null) {
			chatMsgDao = ChatMsgDaoImp.getInstance(getActivity());
		}
		List<ChatEntity> msgEntities = chatMsgDao.getSortMsg(activity);
		// The pending draft is applied to the first row with the same conversationId and then
		// cleared, so it is used once.
		if (pendingDraftEntity != null) {
			for (ChatEntity item : msgEntities) {
				if (TextUtils.equals(item.getConversationId(), pendingDraftEntity.getConversationId())) {
					item.setDraft(pendingDraftEntity.getDraft());
					pendingDraftEntity = null;
					break;
				}
			}
		}
		if (msgEntities != null && msgEntities.size() > 0) {
			for (int i = 0; i < msgEntities.size(); i++) {
				// The three custom types are ruled out first, so fromString only sees the other
				// type strings. Group chat rooms are cached before the list is shown.
				if (!TextUtils.equals(msgEntities.get(i).getConversationType(), "service")&& !TextUtils.equals(msgEntities.get(i).getConversationType(), "meeting")
						&& !TextUtils.equals(msgEntities.get(i).getConversationType(), "moos")&& org.jivesoftware.smack.packet.Message.Type.groupchat.equals(org.jivesoftware.smack.packet.Message.Type.fromString(msgEntities.get(i).getConversationType()))) {
					GroupChatManager
							.getInstance(GeneralManager.getInstance().ensureConnection(), MainApplication.getContext(), GeneralManager.getUserJid2());
					GroupChatManager.cacheRoom(GeneralManager.getInstance().ensureConnection(), msgEntities.get(i).getJid(), GeneralManager.getUserJid2());
				}
			}
		}
		LogUtils.logInfo("msgloadtime", "开始拉取通知---------》");
		List<ChatEntity> noticeEntities = reliableNoticeDao.getSortNotice(activity, 0);
		LogUtils.logInfo("msgloadtime", "拉取通知结束---------》");
		List<ChatEntity> sysMsgEntities = systemMsgDao.getSortSysMsg(activity);
		LogUtils.logInfo("msgloadtime", "拉取系统消息结束---------》");
		
		// Notices go first, then system messages, then chats. This order only matters for ties,
		// since sortAndPinTop reorders all of them.
		if(noticeEntities!=null){
			sortedEntities.addAll(noticeEntities);
		}
		if(sysMsgEntities!=null){
			sortedEntities.addAll(sysMsgEntities);
		}
		if(msgEntities!=null){
			sortedEntities.addAll(msgEntities);
		}
		// Pins are reread from preferences on every load. addTop and removeTop write the same key,
		// so pins survive restarts.
		topList = PrefsUtil.getLongMapList(activity, "chat_msg_top", "str_list_map_data");
		LogUtils.logInfo("msgloadtime", "置顶时间结束---------》");
		sortAndPinTop(sortedEntities);
		LogUtils.logInfo("msgloadtime", "排序结束---------》");
		if (sortedEntities != null && uiHandler != null) {
			Message msg = new Message();
			msg.what = HANDLER_LOAD_MSG_SUCESS;
			msg.obj = sortedEntities;
			uiHandler.sendMessage(msg);
		} else {
			sendRefreshMessage();
		}
		// Set even when no handler was there to receive the result.
		dataLoaded = true;
	}

	BackgroundTask backgroundTask = new BackgroundTask() {
		@Override
		public void run() {
			try {
				// Takes syncLock so that a full reload never interleaves with a change handler
				// editing the list.
				synchronized (syncLock) {
					loadMessages();
				}
			} catch (UnloginException e) {
				e.printStackTrace();
			} catch (AccountException e) {
				e.printStackTrace();
			}
		}
	};

	private void sortTopList(List<Map<String, Long>> topList) {
		if (topList != null && topList.size() != 0) {
			Collections.sort(topList, new Comparator<Object>() {

				@Override
				public int compare(Object lhs, Object rhs) {
					return compareMaps((Map<String, Long>) lhs, (Map<String, Long>) rhs);
				}

				/**
				 * 比较两个map,按照置顶时间进行降序
				 */
				public int compareMaps(Map<String, Long> m1, Map<String, Long> m2) {
					// 获取两个map的值value
					Collection<Long> vls1 = m1.values();
					// Collection集合转换成list集合
					ArrayList<Long> list1 = new ArrayList<Long>(vls1);
					long time1 = 0;
					for (Iterator<Long> it = list1.iterator(); it.hasNext();) {
						time1 = it.next();
					}

					Collection<Long> vls2 = m2.values();
					// Collection集合转换成list集合
					ArrayList<Long> list2 = new ArrayList<Long>(vls2);
					long time2 = 0;
					for (Iterator<Long> it = list2.iterator(); it.hasNext();) {
						time2 = it.next();
					}
					// Each map holds one conversationId to pin time entry (see addTop), so the
					// loops just read that single value. A newer pin time sorts first.
					if ((time2 - time1) > 0) {// 降序排序
						return 1;
					} else {
						return -1;
					}
				}
			});
		}

	}

	/**
	 * 消息置顶及排序
	 * @param list
	 */
	private void sortAndPinTop(List<ChatEntity> list) {
		//排序
		if (list != null && list.size() != 0) {
			Collections.sort(list, new Comparator<Object>() {

				@Override
				public int compare(Object lhs, Object rhs) {
					return compare((ChatEntity) lhs, (ChatEntity) rhs);
				}

				public int compare(ChatEntity m1, ChatEntity m2) {
					// Entries with msgType 14 sort ahead of all others. When both or neither are
					// 14, the later lastTime comes first. Collections.sort is stable, so ties keep
					// their incoming order.
					if((m1.getMsgType()!=14||m2.getMsgType()!=14)){
						if(m1.getMsgType()==14){
							return  -1;
						}else if(m2.getMsgType()==14){
							return 1;
						}
					}
					Date date = ParseUtils.parseDate(m1.getLastTime());
					Date date2 = ParseUtils.parseDate(m2.getLastTime());
					return date2.compareTo(date);
				}
			});
			// An entity is pinned when its conversationId is a key in any topList map. Pinned
			// entities get the top flag and their pin time, and then the pinned block moves to the
			// front, newest pin first. For example, with pins A at 1000 and B at 2000, the list
			// starts B, A, followed by the unpinned rows in time order.
			if (topList.size() > 0) {
				List<ChatEntity> topEntity = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {

					ChatEntity chatEntity = list.get(i);
					for (int j = 0; j < topList.size(); j++) {

						Map<String, Long> map = topList.get(j);
						if (map.containsKey(chatEntity.getConversationId())) {
							chatEntity.setTop(topFlag);
							chatEntity.setTopTime(map.get(chatEntity.getConversationId()));
							topEntity.add(chatEntity);
							break;
						}
					}
				}
				sortTopEntities(topEntity);
				list.removeAll(topEntity);
				list.addAll(0, topEntity);
			}
		}
	}

	/**
	 * 置顶以后的排序，根据时间降序
	 * @param list
	 */
	private void sortTopEntities(List<ChatEntity> list) {
		Collections.sort(list, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compare((ChatEntity) lhs, (ChatEntity) rhs);
			}

			public int compare(ChatEntity m1, ChatEntity m2) {
				Calendar cl1 = Calendar.getInstance();
				Calendar cl2 = Calendar.getInstance();
				cl1.setTimeInMillis(m1.getTopTime());
				cl2.setTimeInMillis(m2.getTopTime());
				return cl2.compareTo(cl1);
			}
		});
	}

	@Override
	public void onSlide(View view, int status) {
		if (openSlideView != null && status == SLIDE_STATUS_ON_START_SCROLL) {
			if (openSlideView != view) {
				openSlideView.close();
			}
		} else if (openSlideView != null && status == SLIDE_STATUS_ON_FINISH_SCROLL) {
			if (openSlideView == view) {
				openSlideView.close();
			}
		} else if (status == SLIDE_STATUS_OPEN) {
			openSlideView = (SlideView) view;
		}
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.holder: // 删除本条消息
				confirmDelete(v);
				break;
			case R.id.holder_cancel_top: // 取消置顶
				cancelTop(v);
				break;
			case R.id.holder_top:
				setTop(v);
				break;
			case R.id.msg_tv_circle:// 进入工作圈
				startActivity(new Intent(activity, CircleActivity.class));
				AppUtil.transitionSlide(activity);
				break;

			case R.id.msg_tv_concat:// 进入联系人
				MobclickAgent.onEvent(activity, "umai_call");
				Intent contactIntent = new Intent();
				contactIntent.setClass(getActivity(), ContactActivity.class);
				getActivity().startActivity(contactIntent);
				AppUtil.transitionSlide(activity);
				break;

			case R.id.msg_tv_more:// 显示“更多”下拉菜单
				MobclickAgent.onEvent(activity, "PopupMenuClick");
				if (MainApplication.currentOrgMember == null) {
					return;
				}
				PrefsUtil.putBoolean(activity, "dot_msg_more", true, "star_prefsname");
				msgCountBadge.setVisibility(View.GONE);
				dimWindow();
				if (MainApplication.imageDensityScale == 0) {
					AppUtil.initScreenMetrics(getActivity());
				}
				moreMenu.showAsDropDown(v, -(int) (MainApplication.imageDensityScale * 0), (int) (MainApplication.imageDensityScale * 0));
				break;
			case R.id.rl_pop_window_option_create_notice:// 创建通知
				MobclickAgent.onEvent(activity, "PopupMenuNotification");
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent notice = new Intent(getActivity(), CreateNoticeActivity.class);
				getActivity().startActivity(notice);
				AppUtil.transitionSlide(activity);
				break;

			case R.id.rl_pop_window_option_create_moos:// 创建学校
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				WebPageActivity.startActivity(activity, createMoosUrl, -1, true,null);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_create_class:// 创建班级
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				WebPageActivity.startActivity(activity, createClassUrl, -1, true,null);

				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_working_circle:// 发表工作圈
				Map<String, String> tag = new HashMap<>();
				tag.put("tag", "首页弹出菜单");
				MobclickAgent.onEvent(activity, "WorkCirclePublish", tag);
				MobclickAgent.onEvent(activity, "PopupMenuWorkCircle");
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent workingCircle = new Intent();
				workingCircle.setClass(getActivity(), WorklineEditOrSendActivity.class);
				workingCircle.putExtra("from_type_normal", WorklineEditOrSendActivity.FROM_TYPE_NORMAL);
				getActivity().startActivity(workingCircle);
				AppUtil.transitionSlide(activity);
				break;

			case R.id.rl_pop_window_option_add_contacts:// 添加会话
				MobclickAgent.onEvent(activity, "PopupMenuFriend");
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent conversation = new Intent();
				conversation.setClass(getActivity(), FindFriendActivity.class);
				getActivity().startActivity(conversation);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_add_contacts_branch://同事查找
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent branch = new Intent(getActivity(), FindFriendBranchActivity.class);
				getActivity().startActivity(branch);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_umai_call:// 进入电话界面
				MobclickAgent.onEvent(activity, "umai_call");
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent dial = new Intent();
				dial.setClass(getActivity(), DialActivity.class);
				getActivity().startActivity(dial);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_scan_qr:// 二维码扫描
				MobclickAgent.onEvent(activity, "PopupMenuQrcodeSweep");
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				// From API 23 the camera permission is checked at runtime. If it is missing, the
				// scanner opens from onRequestPermissionsResult once the user grants it.
				if (Build.VERSION.SDK_INT >= 10) {
					if (Build.VERSION.SDK_INT >= 23) {
						String[] permissions = new String[] { Manifest.permission.CAMERA };
						PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity);
						if (mPermissionsChecker.lacksAnyPermission(permissions)) {
							requestPermissions(permissions, REQ_PERM_CAMERA);
							return;
						}
					}
					Intent openCameraIntent = new Intent();
					openCameraIntent.setClass(getActivity(), CaptureActivity.class);
					startActivityForResult(openCameraIntent, 1);
					AppUtil.transitionSlide(activity);
				} else {
					DialogUtils.showSureDialog(getActivity(), "二维码", "安卓2.3以下版本不支持", getActivity(), new DialogUtils.SureDialogListener() {
						@Override
						public void onSure() {
						}
					});
				}
				break;
			case R.id.rl_pop_window_option_add_org:// Moos下
				MobclickAgent.onEvent(activity, "PopupMenuOrganization");
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent organization = new Intent();
				organization.setClass(getActivity(), AddContactsActivity.class);
				organization.putExtra("action", 1);
				getActivity().startActivity(organization);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_video_call:// 视频通话
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				Intent select = new Intent();
				select.setClass(getActivity(), SelectActivity.class);
				getActivity().startActivity(select);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_tvlogin_status:
				Intent intent = new Intent();
				intent.setClass(getActivity(), AuthLoginActivity.class);
				intent.putExtra("isTVLoginSuccess", true);// 跳转到不同的扫码界面
				getActivity().startActivity(intent);
				AppUtil.transitionSlide(activity);
				break;
			case R.id.rl_pop_window_option_create_group:
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				CreateMultiRoomDialog dialog = new CreateMultiRoomDialog();
				dialog.show(getActivity().getSupportFragmentManager(), "baseDialog");
				break;
			case R.id.rl_pop_window_option_create_multi_room:
				//弹出选择创建
				if (moreMenu != null && moreMenu.isShowing()) {
					moreMenu.dismiss();
				}
				CreateMultiRoomDialog dialog2 = new CreateMultiRoomDialog();
				dialog2.show(getActivity().getSupportFragmentManager(), "baseDialog");
				break;
			case R.id.msg_list_item2_ll_search:// 搜索
				MobclickAgent.onEvent(activity, "ConversationSearch");
				startActivity(new Intent(activity, SearchAllActivity.class));
				AppUtil.transitionSlide(activity);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Receivers are created only when null. After onRelease nulls them, a later onInit builds
		// fresh ones.
		if (personInfoReceiver == null) {
			personInfoReceiver = new PersInfoNoticeReceiver() {
				@Override
				public void onPersonInfoChanged(List<PersonInfo> newInfos, List<PersonInfo> deleteInfos, List<PersonInfo> modifyInfos, boolean isSynced) {
					MsgFragment.this.onPersonInfoChanged(newInfos, deleteInfos, modifyInfos, isSynced);
				}
			};
		}
		if (userInfoReceiver == null) {
			userInfoReceiver = new UserInfoNoticeReceiver() {
				@Override
				public void onUserInfoChanged(List<UserInfo> newInfos, List<UserInfo> deleteInfos, List<UserInfo> modifyInfos, boolean isSynced) {
					MsgFragment.this.onUserInfoChanged(newInfos, deleteInfos, modifyInfos, isSynced);
				}
			};
		}
		if (friendBeanReceiver == null) {
			friendBeanReceiver = new FriendBeanNoticeReceiver() {
				@Override
				public void onFriendBeanChanged(List<FriendBean> newInfos, List<FriendBean> deleteInfos, List<FriendBean> modifyInfos, boolean isSynced) {
					MsgFragment.this.onFriendBeanChanged(newInfos, deleteInfos, modifyInfos, isSynced);
				}
			};
		}
		if (groupInfoReceiver == null) {
			groupInfoReceiver = new GrpInfoNoticeReceiver() {

				@Override
				public void onGroupInfoChanged(List<GroupInfo> newInfos, List<GroupInfo> deleteInfos, List<GroupInfo> modifyInfos, boolean isSynced) {
					MsgFragment.this.onGroupInfoChanged(newInfos, deleteInfos, modifyInfos, isSynced);
				}

			};
		}
		if (chatMsgReceiver == null) {
			chatMsgReceiver = new ChatMsgNoticeReceiver() {
				@Override
				public void onChatMsgChanged(List<ChatMsg> newInfos, List<ChatMsg> deleteInfos, List<ChatMsg> modifyInfos) {
					MsgFragment.this.onChatMsgChanged(newInfos, deleteInfos, modifyInfos);

				}

			};
		}
		if (reliableNoticeReceiver == null) {
			reliableNoticeReceiver = new ReliableNoticeReceiver() {

				@Override
				public void onReliableNoticeChanged(List<ReliableNotice> newInfos, List<ReliableNotice> deleteInfos, List<ReliableNotice> modifyInfos) {
					MsgFragment.this.onReliableNoticeChanged(newInfos, deleteInfos, modifyInfos);
				}

			};
		}
		if (systemMsgReceiver == null) {
			systemMsgReceiver = new SystemMsgReceiver() {

				@Override
				public void onSystemMsgChanged(List<SystemMsg> newInfos, List<SystemMsg> deleteInfos, List<SystemMsg> modifyInfos) {
					MsgFragment.this.onSystemMsgChanged(newInfos, deleteInfos, modifyInfos);
				}

			};
		}
		if (moosChangeReceiver == null) {
			moosChangeReceiver = new MoosChangeReceiver() {

				@Override
				public void onMoosSchoolInfoChanged(List<MoosSchoolInfo> newInfos, List<MoosSchoolInfo> deleteInfos, List<MoosSchoolInfo> modifyInfos) {
					MsgFragment.this.onMoosSchoolChanged(newInfos, deleteInfos, modifyInfos);

				}
			};
		}

		Context activity = getActivity();
		activity.registerReceiver(personInfoReceiver, new IntentFilter("com.alverio.torvodex.person_info_change"));
		activity.registerReceiver(chatMsgReceiver, new IntentFilter("com.alverio.torvodex.chat_msg_change"));
		activity.registerReceiver(groupInfoReceiver, new IntentFilter("com.alverio.torvodex.group_info_change"));
		activity.registerReceiver(reliableNoticeReceiver, new IntentFilter("com.alverio.torvodex.reliable_notice_change"));
		activity.registerReceiver(systemMsgReceiver, new IntentFilter("com.alverio.torvodex.system_msg_change"));
		activity.registerReceiver(userInfoReceiver, new IntentFilter("com.alverio.torvodex.user_info_change"));
		activity.registerReceiver(friendBeanReceiver, new IntentFilter("com.alverio.torvodex.friend_info_change"));
		activity.registerReceiver(moosChangeReceiver, new IntentFilter("com.alverio.torvodex.moos_info_change"));

	}
	@Override
	protected void onRelease() {
		super.onRelease();
		Context activity = getActivity();
		// Each receiver is unregistered and nulled. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, and the null checks keep each unregister to
		// one call.
		if (personInfoReceiver != null) {
			activity.unregisterReceiver(personInfoReceiver);
			personInfoReceiver = null;
		}
		if (userInfoReceiver != null) {
			activity.unregisterReceiver(userInfoReceiver);
			userInfoReceiver = null;
		}
		if (friendBeanReceiver != null) {
			activity.unregisterReceiver(friendBeanReceiver);
			friendBeanReceiver = null;
		}
		if (chatMsgReceiver != null) {
			activity.unregisterReceiver(chatMsgReceiver);
			chatMsgReceiver = null;
		}
		if (groupInfoReceiver != null) {
			activity.unregisterReceiver(groupInfoReceiver);
			groupInfoReceiver = null;
		}
		if (reliableNoticeReceiver != null) {
			activity.unregisterReceiver(reliableNoticeReceiver);
			reliableNoticeReceiver = null;
		}
		if (systemMsgReceiver != null) {
			activity.unregisterReceiver(systemMsgReceiver);
			systemMsgReceiver = null;
		}
		if (moosChangeReceiver != null) {
			activity.unregisterReceiver(moosChangeReceiver);
			moosChangeReceiver = null;
		}

	}
	@Override
	protected void finishActivity() {

	}

	@Override
	public void onRefresh() {
		// Same rule as in onResume: cancel the previous hot-dot request before starting another.
		if (refreshSubscription != null) {
			refreshSubscription.unsubscribe();
		}
		refreshSubscription = loadHotDotCount();
		// The pull-to-refresh indicator stops after 100 ms, without waiting for the request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopRefresh();
			}
		}, 100L);
	}

	private void refreshUI() {
		logger.info("xmmpplogin refreshUI()  刷新msgfragment 界面    ");
		if (getActivity() == null) {
			return;
		}
		// Thread id 1 is taken as the main thread. From any other thread the same work goes
		// through runOnUiThread. setAdapter starts the list again from the top, which is why
		// onResume restores the saved position right after calling this.
		if (Thread.currentThread().getId() == 1) {
			if (msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
			if (listView == null || msgAdapter == null) {
				return;
			}
			listView.setAdapter(msgAdapter);

		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (msgAdapter != null) {
						msgAdapter.notifyDataSetChanged();
					}
					if (listView == null || msgAdapter == null) {
						return;
					}
					listView.setAdapter(msgAdapter);
				}
			});
		}
	}

	rx.Subscription refreshSubscription;

	private void postRefreshList(final List<ChatEntity> entities) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				logger.info("下标越界跟着日志refreshUI  前 chatentities.size( == " + chatEntities.size());
				// Clears and refills instead of reassigning, so chatEntities stays the same list
				// object that onCreateView handed to ChatListAdapter. The runnable reads entities
				// only when it runs. Several posts of one working list during a change handler
				// therefore all show that list's final state.
				chatEntities.clear();
				chatEntities.addAll(entities);
				logger.info("下标越界跟着日志refreshUI  中 chatentities.size( == " + chatEntities.size());
				refreshUI();
				logger.info("下标越界跟着日志refreshUI  后 chatentities.size( == " + chatEntities.size());
			}
		});
	}

	private synchronized void onMoosSchoolChanged(List<MoosSchoolInfo> newInfos, List<MoosSchoolInfo> deleteInfos, List<MoosSchoolInfo> modifyInfos) {
		synchronized (syncLock) {
			if (chatEntities == null || chatEntities.size() == 0) {
				return;
			}
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (deleteInfos != null && deleteInfos.size() > 0) {
				for (MoosSchoolInfo chatMsg : deleteInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getSchoolId() + "@schnotice.y", chatEntity.getJid())) {
							list.remove(chatEntity);
							removeTop(chatEntity.getConversationId());
							postRefreshList(list);
						}
					}
				}
				notifyUnreadCount();
				sendRefreshMessage();
			}

			if (newInfos != null && newInfos.size() > 0) {
				for (MoosSchoolInfo chatMsg : newInfos) {
					logger.info("moosnotice 收到慕校更新通知消息  moosInfo == " + chatMsg.getName() + ")(moosInfo == " + chatMsg.getSchoolId());
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getSchoolId() + "@schnotice.y", chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getImageUrl());
							chatEntity.setName(chatMsg.getName());
							logger.info("moosnotice 收到慕校更新通知消息  chatEntity == " + chatEntity.getJid() + ")(chatEntity == " + chatEntity.getName());
							postRefreshList(list);
						}
					}
				}
			}

			if (modifyInfos != null && modifyInfos.size() > 0) {
				for (MoosSchoolInfo chatMsg : modifyInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getSchoolId() + "@schnotice.y", chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getImageUrl());
							chatEntity.setName(chatMsg.getName());
							postRefreshList(list);
						}
					}
				}
			}
		}

	}

	private synchronized void onPersonInfoChanged(List<PersonInfo> newInfos, List<PersonInfo> deleteInfos, List<PersonInfo> modifyInfos, boolean isSynced) {
		synchronized (syncLock) {
			if (chatEntities == null || chatEntities.size() == 0) {
				return;
			}
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (deleteInfos != null && deleteInfos.size() > 0) {
				for (PersonInfo chatMsg : deleteInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							list.remove(chatEntity);
							removeTop(chatEntity.getConversationId());
							postRefreshList(list);
							LogUtils.logInfo("dev_trace", "1400 refreshUI");
						}
					}
				}
				notifyUnreadCount();
				sendRefreshMessage();
			}
			if (newInfos != null && newInfos.size() > 0) {
				for (PersonInfo chatMsg : newInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						chatMsg.getJid().equals("sec.y");
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getHeadIconUrl());
							chatEntity.setName(chatMsg.getName());
							chatEntity.setSex(chatMsg.getSex());
							postRefreshList(list);
						}
					}
				}
			}

			if (modifyInfos != null && modifyInfos.size() > 0) {
				for (PersonInfo chatMsg : modifyInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getHeadIconUrl());
							chatEntity.setName(chatMsg.getName());
							chatEntity.setSex(chatMsg.getSex());
							postRefreshList(list);
						}
					}
				}
			}
		}
	}

	private synchronized void onFriendBeanChanged(List<FriendBean> newInfos, List<FriendBean> deleteInfos, List<FriendBean> modifyInfos, boolean isSynced) {
		synchronized (syncLock) {
			if (chatEntities == null || chatEntities.size() == 0) {
				return;
			}
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (deleteInfos != null && deleteInfos.size() > 0) {
				for (FriendBean chatMsg : deleteInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							list.remove(chatEntity);
							removeTop(chatEntity.getConversationId());
							postRefreshList(list);
						}
					}
				}
				notifyUnreadCount();
				sendRefreshMessage();
			}
			if (modifyInfos != null && modifyInfos.size() > 0) {
				for (FriendBean chatMsg : modifyInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getHeadIconUrl());
							chatEntity.setName(chatMsg.getName());
							chatEntity.setSex(chatMsg.getSex());
							postRefreshList(list);
						}
					}
				}
			}
		}
	}

	private synchronized void onUserInfoChanged(List<UserInfo> newInfos, List<UserInfo> deleteInfos, List<UserInfo> modifyInfos, boolean isSynced) {
		synchronized (syncLock) {
			if (chatEntities == null || chatEntities.size() == 0) {
				return;
			}
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (deleteInfos != null && deleteInfos.size() > 0) {
				for (UserInfo chatMsg : deleteInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							list.remove(chatEntity);
							removeTop(chatEntity.getConversationId());
							postRefreshList(list);
						}
					}
				}
				notifyUnreadCount();
				sendRefreshMessage();
			}
			if (newInfos != null && newInfos.size() > 0) {
				boolean needRefresh = false;
				for (UserInfo chatMsg : newInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						chatMsg.getJid().equals("sec.y");
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							// Notice and service rows, and rows that already have both an icon and
							// a name, are left as they are.
							if (TextUtils.equals(chatEntity.getConversationType(), "notice")
									|| TextUtils.equals(chatEntity.getConversationType(), "service")) {
								continue;
							}
							if (!AppUtil.isBlank(chatEntity.getIconUrl()) && !AppUtil.isBlank(chatEntity.getName())) {
								continue;
							}
							chatEntity.setIconUrl(chatMsg.getAvatar());
							chatEntity.setSex(chatMsg.getSex());
							chatEntity.setName(chatMsg.getName());
							needRefresh = true;
						} else if (TextUtils.equals(chatMsg.getJid(), chatEntity.getFromGroupMembJid())) {
							chatEntity.setLastMsgName(chatMsg.getName());
							needRefresh = true;
						} else {
							// Otherwise a refresh is still needed when the last message text
							// mentions the user's name or jid.
							String s = chatEntity.getLastMsg();
							if (s == null) {
								s = "";
							}
							if (s.contains(chatMsg.getName()) || s.contains(chatMsg.getJid())) {
								needRefresh = true;
							}
						}
					}
				}
				// One post covers all new users rather than one per match.
				if (needRefresh) {
					postRefreshList(list);
				}
			}

			if (modifyInfos != null && modifyInfos.size() > 0) {
				for (UserInfo chatMsg : modifyInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getAvatar());
							chatEntity.setSex(chatMsg.getSex());
							chatEntity.setName(chatMsg.getName());
							postRefreshList(list);
						} else if (TextUtils.equals(chatMsg.getJid(), chatEntity.getFromGroupMembJid())) {
							chatEntity.setLastMsgName(chatMsg.getName());
							postRefreshList(list);
						}
					}
				}
			}
		}
	}

	private synchronized void onGroupInfoChanged(List<GroupInfo> newInfos, List<GroupInfo> deleteInfos, List<GroupInfo> modifyInfos, boolean isSynced) {
		synchronized (syncLock) {
			if (chatEntities == null || chatEntities.size() == 0) {
				return;
			}
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (deleteInfos != null && deleteInfos.size() > 0) {
				for (GroupInfo chatMsg : deleteInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							list.remove(chatEntity);
							removeTop(chatEntity.getConversationId());
							postRefreshList(list);
						}
					}
				}
				notifyUnreadCount();
				sendRefreshMessage();
			}

			if (modifyInfos != null && modifyInfos.size() > 0) {
				for (GroupInfo chatMsg : modifyInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getIconUrl());
							chatEntity.setName(chatMsg.getName());
							postRefreshList(list);
						}
					}
				}
			}

			if (newInfos != null && newInfos.size() > 0) {
				for (GroupInfo chatMsg : newInfos) {
					for (int i = 0; i < list.size(); i++) {
						ChatEntity chatEntity = list.get(i);
						if (TextUtils.equals(chatMsg.getJid(), chatEntity.getJid())) {
							chatEntity.setIconUrl(chatMsg.getIconUrl());
							chatEntity.setName(chatMsg.getName());
							postRefreshList(list);
						}
					}
				}
			}
		}
	}

	/**
	 * 消息有变化时处理会话列表
	 * @param newInfos
	 * @param deleteInfos
	 * @param modifyInfos
	 */
	private synchronized void onChatMsgChanged(List<ChatMsg> newInfos, List<ChatMsg> deleteInfos, List<ChatMsg> modifyInfos) {
		synchronized (syncLock) {
			if (chatEntities == null) {
				chatEntities = new ArrayList<>();
			}
			// Changes are applied to a copy. chatEntities only takes the copy's contents inside
			// postRefreshList's posted runnable.
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (newInfos != null && newInfos.size() > 0) {
				logger.info("下标越界跟着日志  newInfos.size()= " + newInfos.size() + ")(chatentities.size() == " + chatEntities.size());
				UserInfo userInfo;
				for (ChatMsg chatMsg : newInfos) {
					if (AppUtil.isBlank(chatMsg.getConversationId())) {
						continue;
					}
					ChatEntity originalChatEntity = null;
					try {
						// 新消息到后的处理流程：先找出列表中已有的会话
						for (int i = 0; i < list.size(); i++) {
							ChatEntity item = list.get(i);
							if (item == null || item.getConversationId() == null) {
								continue;
							}
							// An existing row matches by the same conversationId, or by any id
							// containing "service". Only rows of the chat, groupchat, headline,
							// service, meeting or moos types qualify, so notice and system rows
							// are never replaced here.
							if ((TextUtils.equals(chatMsg.getConversationId(), item.getConversationId()) || chatMsg.getConversationId().contains("service"))
									&& (TextUtils.equals(item.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
											|| TextUtils.equals(item.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())
											|| TextUtils.equals(item.getConversationType(), org.jivesoftware.smack.packet.Message.Type.headline.toString())
											|| TextUtils.equals(item.getConversationType(), "service")
											|| TextUtils.equals(item.getConversationType(), "meeting")
											|| TextUtils.equals(item.getConversationType(), "moos"))) {
								originalChatEntity = item;
								break;
							}
						}
						ChatEntity chatEntity = chatMsgDao.getSpecialMsgById(getActivity(), chatMsg.getConversationId());
						if (chatEntity != null) {
							logger.info("meetinglog getSpecialMsgById  entity.getIconUrl == " + chatEntity.getIconUrl());
							if (originalChatEntity != null) {
								// A fresh @ reminder is built only when the old row has none. It
								// applies to unread type 1 messages that parse as TextPicAtMsg and
								// mention either the current user's jid or "all@y".
								if (originalChatEntity.getRemindContent() == null && originalChatEntity.getRemindFromName() == null) {
									if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
										if (chatMsg.getUnReadCount() > 0) {
											List<String> mUserIdList = new ArrayList<String>();
											String mRemindStr = "";
											TextPicAtMsg textPicAtMsg = null;
											Object obj = AppUtil.parseMsgObject(chatMsg);
											if (obj != null && obj instanceof TextPicAtMsg) {
												textPicAtMsg = (TextPicAtMsg) obj;

												// 段落类型：2 为@成员，0 为文本
												for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
													// Mentions are also added to the reminder text here,
													// but that text is not what gets stored; the content
													// built further down is.
													if (section.getType() == 2) {
														mUserIdList.add(section.getContent());
														mRemindStr += section.getContent();
													} else if (section.getType() == 0) {
														mRemindStr += section.getContent();
													}
												}
											}
											boolean atUser = false;
											boolean atAll = false;
											if (mUserIdList != null) {
												for (int j = 0; j < mUserIdList.size(); j++) {
													if (("" + mUserIdList.get(j)).equals(GeneralManager.getUserJid2())) {
														atUser = true;
														break;
													} else if (TextUtils.equals("all@y", mUserIdList.get(j))) {
														atAll = true;
														break;
													}
												}
											}
											if (atUser || atAll) {
												Object obj2 = AppUtil.parseMsgObject(chatMsg);
												TextPicAtMsg textPicAtMsg2 = null;
												if (obj2 instanceof TextPicAtMsg) {
													textPicAtMsg2 = (TextPicAtMsg) obj2;
												}
												String content = "";
												if (textPicAtMsg2 != null) {
													for (TextPicAtMsg.Section section : textPicAtMsg2.getSections()) {
														if (section.getType() == 0) {
															content += section.getContent();
														} else if (section.getType() == 2) {
															if (TextUtils.equals(section.getContent(), "all@y")) {
																content += "[\\@all@y] ";
															} else {
																// A member mention keeps only the part before "@",
																// so "abc@y" becomes "[\@abc] ". "all@y" is kept
																// whole, and plain text sections are appended as
																// they are.
																content += "[\\@" + section.getContent().substring(0, section.getContent().indexOf("@")) + "] ";
															}
														}
													}
												}
												chatEntity.setRemindContent(content);
												userInfo = UserInfoDaoImp.getInstance(activity).getUserInfoByJid(chatMsg.getFromUser());
												if (userInfo != null) {
													chatEntity.setRemindFromName(userInfo.getName());
												}
												chatEntity.setRemindSequence(chatMsg.getSequence());
											}
										}
									}
								} else if (originalChatEntity.getRemindContent() != null && originalChatEntity.getRemindFromName() != null) {
									chatEntity.setRemindContent(originalChatEntity.getRemindContent());
									chatEntity.setRemindFromName(originalChatEntity.getRemindFromName());
									chatEntity.setRemindSequence(originalChatEntity.getRemindSequence());
								}
								// The old row is dropped and the reloaded one goes in at index 0.
								// sortAndPinTop then moves it to its place by time and pin.
								list.remove(originalChatEntity);
							}
							String chatEntityType = chatEntity.getConversationType();
							// Service, meeting and moos rows are checked as chat, so only real
							// group chats get their room cached.
							if (TextUtils.equals(chatEntity.getConversationType(), "service")
									|| TextUtils.equals(chatEntity.getConversationType(), "meeting")
									|| TextUtils.equals(chatEntity.getConversationType(), "moos")) {
								chatEntityType = org.jivesoftware.smack.packet.Message.Type.chat.toString();
							}
							if (org.jivesoftware.smack.packet.Message.Type.groupchat.equals(org.jivesoftware.smack.packet.Message.Type.fromString(chatEntityType))) {
								GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), MainApplication.getContext(),
										GeneralManager.getUserJid2());
								GroupChatManager.cacheRoom(GeneralManager.getInstance().ensureConnection(), chatEntity.getJid(), GeneralManager.getUserJid2());
							}
							list.add(0, chatEntity);
							sortAndPinTop(list);

							postRefreshList(list);
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
			}
			if (deleteInfos != null && deleteInfos.size() > 0) {
				logger.info("下标越界跟着日志  deleteInfos.size()= " + deleteInfos.size() + ")(chatentities.size() == " + chatEntities.size());
				logger.info("meetinglog chatmsg deleteInfos == " + deleteInfos.size());
				for (ChatMsg chatMsg : deleteInfos) {
					try {
						ChatEntity chatEntity = chatMsgDao.getSpecialMsgById(getActivity(), chatMsg.getConversationId());
						for (int i = 0; i < list.size(); i++) {
							ChatEntity entity = list.get(i);
							// If the DAO no longer has the conversation, the list row with the
							// same conversationId stands in for it.
							if (chatEntity == null) {
								if (TextUtils.equals(chatMsg.getConversationId(), entity.getConversationId())) {
									chatEntity = entity;
								} else {
									continue;
								}
							}
							if ((TextUtils.equals(entity.getConversationId(), chatEntity.getConversationId()) || chatMsg.getConversationId().contains("service"))
									&& (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
											|| TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())
											|| TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.headline.toString())
											|| TextUtils.equals(chatEntity.getConversationType(), "service")
											|| TextUtils.equals(chatEntity.getConversationType(), "meeting")
											|| TextUtils.equals(entity.getConversationType(), "moos"))) {
								list.remove(entity);
								sortAndPinTop(list);
								postRefreshList(list);
							}
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
			}

			if (modifyInfos != null && modifyInfos.size() > 0) {
				logger.info("下标越界跟着日志  modifyInfos.size()= " + modifyInfos.size() + ")(chatentities.size() == " + chatEntities.size());
				if (list == null) {
					list = new ArrayList<>();
				}
				for (ChatMsg chatMsg : modifyInfos) {
					for (int i = 0; i < list.size(); i++) {
						if (chatMsg == null) {
							continue;
						}
						ChatEntity chatEntity = list.get(i);
						if ((TextUtils.equals(chatMsg.getConversationId(), chatEntity.getConversationId()) || chatMsg.getConversationId().contains("service"))
								&& (TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())
										|| TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.groupchat.toString())
										|| TextUtils.equals(chatEntity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.headline.toString())
										|| TextUtils.equals(chatEntity.getConversationType(), "service")
										|| TextUtils.equals(chatEntity.getConversationType(), "meeting")
										|| TextUtils.equals(chatEntity.getConversationType(), "moos"))) {
							try {
								ChatEntity entity2 = chatMsgDao.getSpecialMsgById(getActivity(), chatMsg.getConversationId());
								if (entity2 != null) {
									ChatEntity originalChatEntity = chatEntity;
									if (originalChatEntity != null) {
										if (originalChatEntity.getRemindContent() == null && originalChatEntity.getRemindFromName() == null) {
											if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
												if (chatMsg.getUnReadCount() > 0) {
													List<String> mUserIdList = new ArrayList<String>();
													Object obj = AppUtil.parseMsgObject(chatMsg);
													if (obj != null && obj instanceof TextPicAtMsg) {
														TextPicAtMsg textPicAtMsg = (TextPicAtMsg) obj;
														for (TextPicAtMsg.Section section : textPicAtMsg.getSections()) {
															if (section.getType() == 2) {
																mUserIdList.add(section.getContent());
															}
														}
													}
													boolean atUser = false;
													boolean atAll = false;
													if (mUserIdList != null) {
														for (int j = 0; j < mUserIdList.size(); j++) {
															if (("" + mUserIdList.get(j)).equals(GeneralManager.getUserJid2())) {
																atUser = true;
																break;
															} else if (TextUtils.equals("all@y", mUserIdList.get(j))) {
																atAll = true;
																break;
															}
														}
													}
													if (atUser || atAll) {
														Object obj2 = AppUtil.parseMsgObject(chatMsg);
														TextPicAtMsg textPicAtMsg2 = null;
														if (obj2 instanceof TextPicAtMsg) {
															textPicAtMsg2 = (TextPicAtMsg) obj2;
														}
														String content = "";
														if (textPicAtMsg2 != null) {
															for (TextPicAtMsg.Section section : textPicAtMsg2.getSections()) {
																if (section.getType() == 0) {
																	content += section.getContent();
																} else if (section.getType() == 2) {
																	if (TextUtils.equals(section.getContent(), "all@y")) {
																		content += "[\\@all@y] ";
																	} else {
																		content += "[\\@"
																				+ section.getContent().substring(0, section.getContent().indexOf("@")) + "] ";
																	}
																}
															}
														}
														entity2.setRemindContent(content);
														UserInfo userInfo = UserInfoDaoImp.getInstance(activity).getUserInfoByJid(chatMsg.getFromUser());
														if (userInfo != null) {
															entity2.setRemindFromName(userInfo.getName());
														}
														entity2.setRemindSequence(chatMsg.getSequence());
													}
												}
											}
										} else if (originalChatEntity.getRemindContent() != null && originalChatEntity.getRemindFromName() != null) {
											// In the modify path the stored reminder carries over
											// only if it came from a different message sequence
											// than this one.
											if (originalChatEntity.getRemindSequence() != chatMsg.getSequence()) {
												entity2.setRemindContent(originalChatEntity.getRemindContent());
												entity2.setRemindFromName(originalChatEntity.getRemindFromName());
												entity2.setRemindSequence(originalChatEntity.getRemindSequence());
											}
										}
										list.remove(originalChatEntity);
									}
									// Appended at the end; sortAndPinTop places it.
									list.add(entity2);
									sortAndPinTop(list);
									postRefreshList(list);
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
			notifyUnreadCount();
			sendRefreshMessage();
		}
	}

	private synchronized void onReliableNoticeChanged(List<ReliableNotice> newInfos, List<ReliableNotice> deleteInfos, List<ReliableNotice> modifyInfos) {
		synchronized (syncLock) {
			if (chatEntities == null) {
				chatEntities = new ArrayList<>();
			}
			List<ChatEntity> list = new ArrayList<>();
			list.addAll(chatEntities);
			if (newInfos != null && newInfos.size() > 0) {
				for (ReliableNotice chatMsg : newInfos) {
					ChatEntity chatEntity = null;
					for (int i = 0; i < list.size(); i++) {
						chatEntity = list.get(i);
						// The first row of type "notice" is the one replaced by the reloaded
						// notice entity.
						if (TextUtils.equals(chatEntity.getConversationType(), "notice")) {
							break;
						} else {
							chatEntity = null;
						}
					}
					// 新消息到后的处理流程
					try {
						ChatEntity noticeEntity = reliableNoticeDao.getSpecialMsgById(activity, 0);
						if (noticeEntity != null) {
							if (chatEntity != null) {
								list.remove(chatEntity);
								removeTop(chatEntity.getConversationId());
							}
							if (chatEntity != null && chatEntity.getConversationId() != null) {
								removeTop(chatEntity.getConversationId());
							}
							// Inserted after as many rows as there are pins. sortAndPinTop then
							// reorders the whole list, so this index only matters among entries
							// that compare equal.
							list.add(topList.size(), noticeEntity);
							sortAndPinTop(list);
							postRefreshList(list);
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
			}
			notifyUnreadCount();
			sendRefreshMessage();
		}
	}

	private synchronized void onSystemMsgChanged(List<SystemMsg> newInfos, List<SystemMsg> deleteInfos, List<SystemMsg> modifyInfos) {
		synchronized (syncLock) {
			if (newInfos != null && newInfos.size() > 0) {
				if (chatEntities == null) {
					chatEntities = new ArrayList<>();
				}
				List<ChatEntity> list = new ArrayList<>();
				list.addAll(chatEntities);
				for (SystemMsg chatMsg : newInfos) {
					ChatEntity chatEntity = null;
					try {
						for (int i = 0; i < list.size(); i++) {
							chatEntity = list.get(i);
							// A system row is replaced only when both its conversationId and the
							// "system" type match.
							if (TextUtils.equals(chatMsg.getConversationId(), chatEntity.getConversationId())
									&& TextUtils.equals(chatEntity.getConversationType(), "system")) {
								break;
							} else {
								chatEntity = null;
							}

						}
						ChatEntity sysMsgEntity = systemMsgDao.getSpecialSysMsgById(activity, chatMsg.getOrgid());
						if (sysMsgEntity != null) {
							if (chatEntity != null) {
								list.remove(chatEntity);
							}
							// As with notices, sortAndPinTop reorders the list after this insert,
							// so the index only affects ties.
							list.add(topList.size(), sysMsgEntity);
							sortAndPinTop(list);
							postRefreshList(list);
						}
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
				}
			}
			notifyUnreadCount();
			sendRefreshMessage();
		}
	}

	/**
	 * 显示对话框，确定是否删除数据
	 * @param v
	 */
	private void confirmDelete(final View v) {
		// The dialog size is 60 scaled by imageDensityScale, for example 180 at a scale of 3.0.
		final int len = (int) (60 * MainApplication.imageDensityScale);
		DialogUtils.showSizedDialog(len, "删除", "是否删除本条记录？", "", Gravity.NO_GRAVITY, getActivity(), new DialogUtils.StandardDialogListener() {

			@Override
			public void onPositive() {
				// On either answer, the open row is closed before anything else.
				if (openSlideView != null) {
					onSlide(openSlideView, SLIDE_STATUS_ON_FINISH_SCROLL);
				}
				if (chatMsgDao == null) {
					return;
				}
				Object obj = v.getTag();
				if (obj == null) {
					return;
				}
				ChatEntity chatEntity = (ChatEntity) obj;
				// The row and its pin are removed from memory first, then the stored messages.
				chatEntities.remove(chatEntity);
				removeTop(chatEntity.getConversationId());
				if (msgAdapter != null) {
					msgAdapter.notifyDataSetChanged();
				}
				// Messages are deleted, but the ChatInfo is only hidden with setIsDisplay(false),
				// so the conversation record stays.
				chatMsgDao.deleteChatMsgById(chatEntity.getConversationId());
				ChatInfo chatInfo = chatInfoDao.getChatInfoById(chatEntity.getConversationId());
				if (chatInfo != null) {
					chatInfo.setIsDisplay(false);
					chatInfoDao.modifyChatInfo(chatInfo);
				}
				if (NotificationHelper.handler != null) {
					Message message = new Message();
					message.obj = chatEntity;
					message.what = 0;
					NotificationHelper.handler.sendMessage(message);
				}
				notifyUnreadCount();
				sendRefreshMessage();
			}

			@Override
			public void onNegative() {
				if (openSlideView != null) {
					onSlide(openSlideView, SLIDE_STATUS_ON_FINISH_SCROLL);
				}
			}
		});
	}

	/**
	 * 将消息置顶。
	 * @param v
	 */
	private void setTop(View v) {
		// The new pin gets the current time, the largest of all pin times. Index 0 already matches
		// the newest-first pin order, so no sort is needed.
		ChatEntity isTopEntity = (ChatEntity) v.getTag();
		// 将置顶消息加到置顶列表中
		addTop(isTopEntity.getConversationId());
		// 将消息从列表中删除，供置顶消息再次添加
		chatEntities.remove(isTopEntity);
		isTopEntity.setTop(topFlag);
		// 加到列表最前面
		chatEntities.add(0, isTopEntity);
		if (msgAdapter != null) {
			msgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将消息取消置顶
	 * @param v
	 */
	private void cancelTop(View v) {
		ChatEntity entity = (ChatEntity) v.getTag();
		// 将会话从置顶列表中删除
		removeTop(entity.getConversationId());
		// 将消息从列表中删除，供消息再次添加
		chatEntities.remove(entity);
		// The row is appended and then re-sorted, so it drops back to its place by time among the
		// unpinned rows.
		entity.setTop(noTopFlag);
		// 加到列表末尾
		chatEntities.add(entity);
		// 重新排时间
		sortAndPinTop(chatEntities);
		if (msgAdapter != null) {
			msgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将会话从置顶列表中删除
	 * @param conversationId
	 */
	private void removeTop(String conversationId) {
		// Only the first map holding the id is removed, then the pins are re-sorted and stored. An
		// id that is not pinned changes nothing.
		for (int i = 0; i < topList.size(); i++) {
			if (topList.get(i).containsKey(conversationId)) {
				topList.remove(i);
				sortTopList(topList);
				PrefsUtil.putLongMapList(activity, "chat_msg_top", topList, "str_list_map_data");
				break;
			}
		}
	}

	/**
	 * 将会话添加到置顶列表中。
	 * @param conversationId
	 */
	private void addTop(String conversationId) {
		// One map per pin, holding conversationId to pin time. New pins go first, and the list is
		// stored at once.
		Map<String, Long> map = new HashMap<>();
		long currentTimeMillis = System.currentTimeMillis();
		map.put(conversationId, currentTimeMillis);
		topList.add(0, map);
		PrefsUtil.putLongMapList(activity, "chat_msg_top", topList, "str_list_map_data");
	}

	/**
	 * Sums getUnReadCount over all rows, giving 0 for an empty list. The second count cleared in
	 * HANDLER_CLEAR_NOTICE_UNREAD is not included.
	 */
	public int getUnreadCount() {
		int i = 0;
		if (chatEntities == null || chatEntities.size() == 0) {
			return 0;
		}
		for (ChatEntity chatEntity : chatEntities) {
			i += chatEntity.getUnReadCount();
		}
		return i;
	}

	/**
	 * 通知未读数发生了变化
	 */
	private void notifyUnreadCount() {
		// Sends the total as arg1 with what 2 to IndexActivity. Nothing is sent when its handler
		// is null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (IndexActivity.messageHandler == null) {
					return;
				}
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = getUnreadCount();
				IndexActivity.messageHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 通知界面刷新数据
	 */
	private void sendRefreshMessage() {
		// Each call shows the list over the empty background when there are rows, and refreshes
		// the adapter.
		Message msg = new Message();
		msg.what = HANDLER_CHANGE_BACKGROUND;
		if (uiHandler != null) {
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * 跳转到下一个未读消息的位置
	 */
	public void scrollToNextUnread() {
		if (chatEntities == null || chatEntities.size() == 0) {
			return;
		}
		// The search starts at row 1 at the earliest. The target is the row after the first unread
		// one, clamped so the last screen stays full. For example, with 20 rows, 8 visible and
		// unread at 14, next is 15; since 8 + 15 >= 20, the target becomes 12. With no unread row
		// left, or the list already at its end, it goes back to 1.
		firstVisibleItem = firstVisibleItem == 0 ? 1 : firstVisibleItem;
		int i = firstVisibleItem;
		if (firstVisibleItem + visibleItemCount < totalItemCount) {
			for (; i < chatEntities.size(); i++) {
				int count = chatEntities.get(i).getUnReadCount();
				if (count != 0) {
					firstVisibleItem = i;
					int next = firstVisibleItem + 1;
					int position = visibleItemCount + next >= totalItemCount ? totalItemCount - visibleItemCount : next;
					listView.setSelection(position);
					break;
				}
			}
			if (i >= chatEntities.size()) {
				firstVisibleItem = 1;
				listView.setSelection(firstVisibleItem);
			}
			return;
		}
		firstVisibleItem = 1;
		listView.setSelection(firstVisibleItem);
	}

	/**
	 * “更多”菜单显示时，主界面淡出
	 */
	private void dimWindow() {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// PopupDismissListener restores this to 1.
		lp.alpha = 0.9f;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// 进入会话界面-----------------------------------------------
		logger.info("下标越界跟着日志  position= " + position + "chatentities.size(0 == " + chatEntities.size());
		// Positions 0 and 1 never map to a conversation. In this branch the row index is position
		// - 2, less one more when IndexActivity.loginState > 0. For example, position 4 with
		// loginState 1 reads index 1. In the other branch the offset grows to 3 and position 2 is
		// ignored as well, so position 5 with loginState 0 reads index 2.
		if (position == 0 || position == 1) {
			return;
		} else {
			ChatEntity entity;
			if (MainApplication.deviceCode != 0 && (MainApplication.debugMode || !MainApplication.debugFlag)) {
				entity = chatEntities.get((position - 2) - (IndexActivity.loginState > 0 ? 1 : 0));
			} else {
				if (position == 2) {
					return;
				} else {
					entity = chatEntities.get((position - 3) - (IndexActivity.loginState > 0 ? 1 : 0));
				}
			}
			MainApplication.finishChatActivities();
			// 将未读条数清零
			if (!TextUtils.equals(entity.getConversationType(), "service")) {
				if (chatInfoDao != null) {
					ChatInfo chatInfo = chatInfoDao.getChatInfoById(entity.getConversationId());
					if (chatInfo != null) {
						chatInfo.setUnreadCount(0);
						chatInfoDao.modifyChatInfo(chatInfo);
					}
				}
				entity.setUnReadCount(0);
			}
			if (msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
			if (TextUtils.equals(entity.getConversationType(), "service")) {
				Intent intent = new Intent();
				intent.putExtra("type_chat", 0);
				intent.putExtra("chat_data", entity);
				intent.setClass(activity, ChatActivity.class);
				startActivity(intent);
				AppUtil.transitionSlide(activity);
			} else if (TextUtils.equals(entity.getConversationType(), "moos")) {
				Intent intent = new Intent();
				intent.putExtra("type_chat", 4);
				intent.putExtra("chat_data", entity);
				intent.setClass(getActivity(), ChatActivity.class);
				startActivity(intent);
				AppUtil.transitionSlide(activity);
			} else if (TextUtils.equals(entity.getConversationType(), "notice")) {
				Intent intent = new Intent();
				intent.putExtra("type_notice", 0);
				intent.putExtra("chat_data", entity);
				intent.setClass(getActivity(), ReliableNoticeActivity.class);
				startActivity(intent);
				AppUtil.transitionSlide(activity);
			} else if (TextUtils.equals(entity.getConversationType(), "system")) {
				Intent intent = new Intent();
				intent.putExtra("type_watchnotice", 0);
				intent.putExtra("chat_data", entity);
				intent.setClass(getActivity(), WatchSysMsgActivity.class);
				startActivity(intent);
				AppUtil.transitionSlide(activity);
			} else {
				if (chatMsgDao == null) {
					return;
				}
				Intent intent = null;
				if (TextUtils.equals(entity.getConversationType(), "meeting")) {
					List<ChatMsg> meetingChatMsgList = chatMsgDao.getChatMsgsById(entity.getConversationId());
					if (meetingChatMsgList != null && meetingChatMsgList.size() > 0) {
						ChatMsg meetingMsg = meetingChatMsgList.get(0);
						boolean isVedioMeet = AppUtil.parseMsgObject(meetingMsg) instanceof VedioMeetMsg;
					}
				} else if (TextUtils.equals(entity.getConversationType(), org.jivesoftware.smack.packet.Message.Type.chat.toString())) {
					chatMsgDao.clearUnReadById(entity.getConversationId());
					// 先查出类型
					PersonInfo info = PersonInfoUtil.getPersonInfo(activity, entity.getJid().substring(0, entity.getJid().indexOf("@")), null);
					if (info != null) {
						if (info.getType() == 0 || info.getType() == 2) {
							boolean isMsgView = PrefsUtil.getBoolean2(activity, entity.getConversationId() + "isnormalchat", false, "setting_info");
							intent = new Intent();
							intent.putExtra("type_chat", 0);
							intent.putExtra("chat_data", entity);
							intent.setClass(activity, ChatActivity.class);
							startActivity(intent);
						} else if (info.getType() == 1) {
							intent = new Intent();
							intent.putExtra("type_chat", 0);
							intent.putExtra("chat_data", entity);
							intent.setClass(activity, ChatVoiceToStudentActivity.class);
							startActivity(intent);
							AppUtil.transitionSlide(activity);
						}
					}
					AppUtil.probeChatMsg(activity, entity.getConversationId());

				} else {
					Log.i("testtt", "群组会话");
					chatMsgDao.clearUnReadById(entity.getConversationId());
					intent = new Intent();
					intent.putExtra("type_chat", 0);
					intent.putExtra("chat_data", entity);
					intent.setClass(getActivity(), ChatActivity.class);
					startActivity(intent);
				}
				AppUtil.transitionSlide(activity);
			}
			// Saved for onResume, which scrolls back to it.
			PrefsUtil.putInt(activity, "chatms_gposition", listView.getFirstVisiblePosition(), "star_prefsname");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Fetches the circle hot-dot count for the current profile. The caller keeps the returned
	 * handle in refreshSubscription so the next call can cancel it.
	 */
	private rx.Subscription loadHotDotCount() {
		return HttpManager.createCircleService().queryHotDotByMember(XmppManager.getInstance().getProfileId())
				.map(new rx.functions.Func1<APIResult<HotDotNum>, HotDotNum>() {
					@Override
					public HotDotNum call(APIResult<HotDotNum> hotDotNumAPIResult) {
						return extractHotDot(hotDotNumAPIResult);
					}

					public HotDotNum extractHotDot(APIResult<HotDotNum> apiResult) {
						return apiResult.getData();
					}
				})
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<HotDotNum>() {
					@Override
					public void call(HotDotNum hotDotNum) {
						updateHotDot(hotDotNum);
					}

					public void updateHotDot(HotDotNum hotDotNum) {
						if (MsgFragment.this == null || MsgFragment.this.getActivity() == null) {
							return;
						}
						int cricle_msg_num = hotDotNum.getHotDotNum();
						int old_circle_msg_num = PrefsUtil.getInt3(MsgFragment.this.getActivity(), "jkey_message_circle_remind_msg", 0, "star_prefsname");
						// The adapter is refreshed only when the count crosses between zero and
						// non-zero. The stored count is written only when it changed.
						if ((cricle_msg_num == 0 && old_circle_msg_num > 0) || (old_circle_msg_num == 0 && cricle_msg_num > 0)) {
							if (MsgFragment.this.listView != null && MsgFragment.this.msgAdapter != null) {
								MsgFragment.this.msgAdapter.notifyDataSetChanged();
							}
						}
						if (old_circle_msg_num != cricle_msg_num) {
							PrefsUtil.putInt(MsgFragment.this.getActivity(), "jkey_message_circle_remind_msg", cricle_msg_num, "star_prefsname");
						}
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleError(throwable);
					}

					public void handleError(Throwable throwable) {
					}
				});
	}
}

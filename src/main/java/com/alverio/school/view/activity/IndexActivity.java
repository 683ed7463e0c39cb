/*
 * Hosts the app's main screen: a bottom bar of five tabs whose fragments all share one content
 * frame and are shown or hidden by index, plus a static Handler that other classes use to post UI
 * commands by message code. onCreate builds that Handler, registers the QR-login listener and five
 * broadcast receivers, sets up the views, and then starts the connection path initConnection →
 * onConnected → loadOrgInfo. That path fills shared MainApplication state and schedules a delayed
 * phone-contact sync. The logout-type codes 500, 501, 502 and 2328 show a confirm dialog, then
 * clear session, cookies and DAOs and open LoginActivity. Static fields such as paused, loginState
 * and messageHandler are shared with other classes, and onDestroy unregisters each receiver that
 * onCreate registered.
 */
package com.alverio.school.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.scan.QrScanResultHandler;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.auth.WeChatLogin;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.dao.imp.HistoryDataManager;
import com.alverio.school.receiver.FriendBeanNoticeReceiver;
import com.alverio.school.receiver.NetConnectionReceiver;
import com.alverio.school.receiver.OrgMembNoticeReceiver;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.service.UpdateService;
import com.alverio.school.update.UpdateManager;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AdConfigLoader;
import com.alverio.school.util.SystemConfigLoader;
import com.alverio.school.util.OrgListStore;
import com.alverio.school.util.PersonInfoUtil;
import com.alverio.school.util.BackgroundTask;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.anniversary.WebPageFragment;
import com.alverio.school.view.fragment.ContactListFragment;
import com.alverio.school.view.fragment.GroupListFragment;
import com.alverio.school.view.fragment.MineFragment;
import com.alverio.school.view.fragment.NewsWebFragment;
import com.alverio.school.view.fragment.PreloadWebFragment;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.view.InterceptFrameLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.ValidCodeEntity;
import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;
import com.torvodex.umtv.simplexmpp.db.impl.AccountDetailDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.AbstractModule;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.SelectContactBean;
import com.torvodex.umtv.simplexmpp.protocol.command.CommandAPI;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.CommandItem;
import com.torvodex.umtv.simplexmpp.protocol.command.commands.SelectUserCommand;
import com.torvodex.umtv.simplexmpp.protocol.org.response.ApplyListResponse;
import com.torvodex.umtv.simplexmpp.protocol.org.response.OrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.MQrLoginAPI;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.OnMQrLoginNotifyListener;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.entity.LoginStatusEntity;
import com.torvodex.umtv.simplexmpp.protocol.record.packet.AccountConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Tab indices used by showFragment, updateTabState and onClick: 1 is the service tab, 2 the
 * contact tab (a NewsWebFragment), 3 messages, 4 mine, and 5 the hundred layout, which shows
 * anniversaryFragment.
 */
@SuppressLint("ResourceAsColor")
public class IndexActivity extends AppCompatActivity implements View.OnClickListener 
{
	
    /**
     * Set to this in onCreate. The anonymous listeners, dialogs and intents below use it as their
     * Context, so none of them may run before onCreate.
     */
    Activity activity;

	// tab
	private RelativeLayout msgLayout;
	/**
	 * Clickable tab containers; onClick maps each container's id to a tab index. hundredLayout is
	 * also hidden and shown together with menuBar by message 1500 and by hideBarReceiver.
	 */
	private RelativeLayout contactLayout;
	private RelativeLayout serviceLayout;
	private RelativeLayout mineLayout;
	private LinearLayout hundredLayout;

	private ImageView msgImage;
	private ImageView contactImage;
	private ImageView serviceImage;
	private ImageView mineImage;

	/**
	 * Red-dot markers: serviceNews is driven by message 2329 and mineNewMsg by message 2330, each
	 * with a Boolean obj.
	 */
	private ImageView contactNews;
	private ImageView serviceNews;
	private ImageView mineNewMsg;

	private TextView msgTitle;
	private TextView contactTitle;
	private TextView serviceTitle;
	private TextView mineTitle;
	private TextView hundredTitle;

	/**
	 * Unread badge, filled in by message 2 with arg1 as the unread count.
	 */
	private TextView msgCount;

	/**
	 * Receives the current tab index through setIndex each time showFragment runs.
	 */
	private InterceptFrameLayout contentFrame;

	private final int initialIndex = 3;
	/**
	 * Starts at 3 - 2 = 1, the service tab. initViews then sets it from the intent's index extra
	 * or from the saved state.
	 */
	private int currentIndex = initialIndex - 2;

	/**
	 * Field initializer that runs before onCreate; showFragment fetches the manager again if this
	 * is null.
	 */
	private FragmentManager fragmentManager = getSupportFragmentManager();

	private MsgFragment msgFragment;
	private NewsWebFragment contactFragment;
	private PreloadWebFragment serviceFragment;
	private MineFragment mineFragment;
	private WebPageFragment anniversaryFragment;

	private View menuBar;

	/**
	 * Only read by returnToLogin, which sends an empty phone extra while this is null.
	 */
	private String phone;

	private Logger logger = Logger.getLogger(IndexActivity.class);

	CustomProgressDialog progressDialog = null;

	/**
	 * Set by initConnection from GeneralManager.ensureConnection. If that call throws, this keeps
	 * its previous value, and a null value sends initConnection to its dismissProgress branch.
	 */
	XMPPConnection connection = null;

	/**
	 * Read from the join_new_org intent extra in onCreate; onConnected sets it back to false.
	 */
	private boolean joinNewOrg = false;
	private PersonInfo personInfo = null;

	/**
	 * Set to true in onActivityResult for any request code.
	 */
	boolean resultReceived = false;
	private PushAgent pushAgent;

	/**
	 * paused follows onResume and onPause. messageHandler is replaced in every onCreate.
	 * accountLoaded true skips the delayed 1100 contact sync. orgRemoving is set around the
	 * removal loop of message 1200, and a 1200 that arrives while it is true is dropped.
	 */
	public static boolean paused;
	public static Handler messageHandler;
	public static int syncCounter;
	public static boolean accountLoaded;
	public static boolean orgRemoving;

	/**
	 * Receives QR-login notifications; it is added in onCreate and removed in onDestroy. Success
	 * and logout set loginState and ask MsgFragment to refresh through its static uiHandler, not
	 * through messageHandler.
	 */
	private OnMQrLoginNotifyListener qrLoginListener = new OnMQrLoginNotifyListener() {

		@Override
		public void onWaitAuthNotify(String barCode) {
			LogUtils.logInfo("BlueAuth", "onWaitAuthNotify 1");
			// A wait-for-auth notification opens AuthLoginActivity in TV-login mode; the barCode
			// argument is not passed on.
			Intent intent = new Intent(activity, AuthLoginActivity.class);
			intent.putExtra("isTVLogin", true);
			activity.startActivity(intent);
			AppUtil.transitionSlide(activity);
		}

		@Override
		public void onAuthRejectNotify() {
			AppUtils.handleAuthReject(activity);
			LogUtils.logInfo("BlueAuth", "onAuthRejectNotify 2");

		}

		@Override
		public void onLoginSuccessNotify() {
			loginState = 1;
			MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.REFESH_ACTIVITY);
			LogUtils.logInfo("BlueAuth", "onLoginSuccessNotify 3");
		}

		@Override
		public void onLoginFailedNotify() {
			LogUtils.logInfo("BlueAuth", "onLoginFailedNotify 4");
		}

		// 退出扫码登录
		@Override
		public void onLogoutNotify() {
			loginState = 0;
			MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.REFESH_ACTIVITY);
			LogUtils.logInfo("BlueAuth", "onLogoutNotify 5");
		}
	};
	/**
	 * Also written from the getTVLoginStatus result in onPostCreate: status 2 gives 1, and any
	 * status other than 1 or 2 gives 0.
	 */
	public static int loginState; // 0未登录
										// 1已登录

	// 日志收集广播
	private BroadcastReceiver logReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private NetConnectionReceiver netReceiver = new NetConnectionReceiver();
	/**
	 * Forwards friend-change broadcasts to the synchronized onFriendsChanged, keeping the add,
	 * delete, update argument order.
	 */
	private FriendBeanNoticeReceiver friendNoticeReceiver = new FriendBeanNoticeReceiver() 
	{
		@Override
		public void onFriendBeanChanged(List<FriendBean> addList,
				List<FriendBean> deleteList, List<FriendBean> updateList,
				boolean loadFromDB) 
		{
			onFriendsChanged(addList, deleteList, updateList, loadFromDB);
		}
	};

	/**
	 * Forwards org-member broadcasts to onOrgMembersChanged in add, update, delete order, which
	 * matches that method's parameters.
	 */
	private OrgMembNoticeReceiver orgMemberReceiver = new OrgMembNoticeReceiver()
	{
		@Override
		public void onOrgMemberNotice(List<OrgMember> addList,
				List<OrgMember> updateList, List<OrgMember> deleteList,
				boolean loadFromDBonly)
		{
			onOrgMembersChanged(addList, updateList, deleteList, loadFromDBonly);
		}
	};

	/**
	 * Compared with the current time in message 1600: the task moves to the back only when less
	 * than 500 ms have passed since this value.
	 */
	private Long keyDownTime = 0L;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.info("BlueTab ===> onCreate");
		LogUtils.logInfo("BlueStart", "IndexActivity.onCreate.start=" + Thread.currentThread().getName());
		// A window feature must be requested before setContentView, which is called a few lines
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		logger.info("campusshijian  onCreate() == "+ AppUtil.currentTimestamp());
		super.onCreate(savedInstanceState);
		activity = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_index);
		
		// 设置状态栏字体主题颜色
		StatusBarUtil.setDefaultStatusBarColor(this);

		// 设置登陆状态
		AppUtil.refreshPresenceStates(this);
		// Registered before messageHandler exists; its callbacks only post to
		// MsgFragment.uiHandler.
		MQrLoginAPI.getInstance().addNotifyListener(qrLoginListener);

		// Built without a Looper argument in onCreate, so it is bound to the main thread and every
		// case may touch views. Returning false lets Handler.handleMessage run afterwards, and the
		// plain Handler's version does nothing.
		messageHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg == null) {
					return false;
				}

				int what = msg.what;
				switch (what) {
				// Code 0 shows the messages tab only while this activity is on top and leaves the
				// tab highlight unchanged; code 23222 shows the tab and updates the highlight.
				case 0:
					if (AppUtil.isActivityOnTop(IndexActivity.this)) {
						showFragment(3);
					}
					break;

				case 1:
					ToastUtils.getInstance(activity).showToast(getString(R.string.login_fail_again));
					break;

				case 23222:
					showFragment(3);
					updateTabState(3);
					break;
				
				case 1000:
					//检测更新
					boolean force = false;
					// Posted 3 s after onCreate; it runs a non-forced update check at the normal
					// level and ignores the callback result.
					UpdateManager.checkUpdate(activity, force,UpdateManager.ShowLevel.normal, new UpdateManager.UpdateCallback()
					{
						@Override
						public void onUpdateResult(int consultStatus, String reason)
						{
						}
					});
					break;
					
				case 2329:
					// obj must be a Boolean: true shows the service red dot and false hides it.
					// Tapping the service tab posts false.
					if(msg != null
							&& (Boolean)msg.obj){
						serviceNews.setVisibility(View.VISIBLE);
					} else {
						serviceNews.setVisibility(View.GONE);
					}
					break;
					
				case 500: // 被踢下线
					
					// Closes the other activities and empties the cached org list before the
					// dialog appears. msg.obj, if given, is a phone number that prefills the login
					// screen.
					MainApplication.finishAllExceptIndex();
					if(MainApplication.orgInfos != null){
						MainApplication.orgInfos.clear();
					}
					
					final String tel = msg.obj == null ? "" : (String) msg.obj;
					
					DialogUtils.showSureDialog(activity, getString(R.string.offline_notice), getString(R.string.offline_notice_content), activity, new DialogUtils.SureDialogListener() {
						
						@Override
						public void onSure() {
							// On confirm it starts LoginActivity first and then tears down. It
							// finishes the remaining activities, rebuilds the DAOs, zeroes the
							// unread count, clears cookies, resets the connection and preferences,
							// and clears the session. It then posts what 1 to NotificationHelper's
							// handler and sends the push token with false.
							Intent loginIntent = new Intent(activity, LoginActivity.class);
							loginIntent.putExtra("phone", AppUtil.isBlank(tel) ? "" : tel);
							startActivity(loginIntent);
							IndexActivity.this.finish();
							AppUtil.transitionSlide(activity);
							
							MainApplication.finishOtherActivities(activity);
							AppDataManager.initDaos();
							
							AppSettings.setUnreadCount(0, activity);
							AppUtil.clearCookies(activity);
							
							AppDataManager.initConnection();
							AppDataManager.resetPreferences(activity);
							AppDataManager.clearSession();
							// 通知服务停止
							if(NotificationHelper.handler != null){
								Message message = new Message();
								message.what = 1;
								NotificationHelper.handler.sendMessage(message);
							}
							AppUtil.sendPushToken(false);
						}
					});
				
					break;
				
				case 501:
					// 修改密码
					MainApplication.finishAllExceptIndex();
					if (MainApplication.orgInfos != null) {
						MainApplication.orgInfos.clear();
					}
					// msg.obj, with null turned into an empty string, is passed as the phone extra
					// of the login screen.
					String PSW = (String) msg.obj;
					if (PSW == null) {
						PSW = "";
					}
					final String PSWtWO = PSW;
					DialogUtils.showSureDialog(activity, getString(R.string.offline_notice), getString(R.string.change_psw_notice_content), activity, new DialogUtils.SureDialogListener() {
						
						@Override
						public void onSure() {
							Intent loginIntent = new Intent(activity, LoginActivity.class);
							loginIntent.putExtra("phone", AppUtil.isBlank(PSWtWO) ? "" : PSWtWO);
							startActivity(loginIntent);
							finish();
							AppUtil.transitionSlide(activity);
							// clearCurrentAccount may throw. The finally block runs the whole
							// teardown either way, so logout, returnToLogin and the activity
							// cleanup still happen.
							try {
								AccountInfoDaoImpl.getInstance(activity).clearCurrentAccount();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								AppDataManager.initConnection();
								AppUtil.clearCookies(activity);
								LoginManager.getInstance().logout();
								returnToLogin();
								MainApplication.finishIndexActivities();
								MainApplication.finishAllActivities();
								AppDataManager.initDaos();
								AppSettings.setUnreadCount(0, activity);
								AppDataManager.resetPreferences(activity);
								AppDataManager.clearSession();
								// 通知服务停止
								if(NotificationHelper.handler != null){
									Message message = new Message();
									message.what = 1;
									NotificationHelper.handler.sendMessage(message);
								}
							}
						}
					});
					break;
				case 502:
					// 登出
					MainApplication.finishAllExceptIndex();
					if(MainApplication.orgInfos != null){
						MainApplication.orgInfos.clear();
					}
					
					PSW = (String) msg.obj;
					if (PSW == null) {
						PSW = "";
					}
					final String loginOff = PSW;
					
					DialogUtils.showSureDialog(activity, getString(R.string.login_offline_notice), getString(R.string.login_offline_notice_content), activity, new DialogUtils.SureDialogListener() {
						
						@Override
						public void onSure() {
							Intent loginIntent = new Intent(activity, LoginActivity.class);
							loginIntent.putExtra("phone", AppUtil.isBlank(loginOff) ? "" : loginOff);
							startActivity(loginIntent);
							IndexActivity.this.finish();
							AppUtil.transitionSlide(activity);
							MainApplication.finishOtherActivities(activity);
							AppDataManager.initDaos();
							AppUtil.clearCookies(activity);
							AppDataManager.initConnection();
							AppDataManager.resetPreferences(activity);
							AppDataManager.clearSession();
							// 通知服务停止
							if(NotificationHelper.handler != null){
								Message message = new Message();
								message.what = 1;
								NotificationHelper.handler.sendMessage(message);
							}
							AppUtil.sendPushToken(false);
						}
					});
				
					break;
				case 2328:
					// 登录账号已修改
					MainApplication.finishAllExceptIndex();
					DialogUtils.showHtmlSureDialog(activity, getString(R.string.update_apk_dialog_title),
							"\u4f60\u7684\u767b\u5f55\u8d26\u53f7\u5df2\u7ecf\u4fee\u6539\uff0c\u8bf7\u7528\u65b0\u8d26\u53f7\u91cd\u65b0\u767b\u5f55\u3002\u5982\u6709\u7591\u95ee\uff0c\u8bf7\u8054\u7cfb\u7ec4\u7ec7\u7ba1\u7406\u5458",
							getString(R.string.sure), activity, new DialogUtils.SureDialogListener() {
						
						@Override
						public void onSure() {
							AppUtils.clearLoginData(activity);
							try {
								AccountInfoDaoImpl.getInstance(activity).clearCurrentAccount();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								AppUtil.clearCookies(activity);
								AppDataManager.initConnection();
								LoginManager.getInstance().logout();
								returnToLogin();
								MainApplication.finishIndexActivities();
								MainApplication.finishAllActivities();
								AppDataManager.initDaos();
								AppSettings.setUnreadCount(0, activity);
								AppDataManager.resetPreferences(activity);
								AppDataManager.clearSession();
								// 通知服务停止
								if(NotificationHelper.handler != null){
									Message message = new Message();
									message.what = 1;
									NotificationHelper.handler.sendMessage(message);
								}
							}
						}
					});
					break;
				case 2330://更多插件新消息提示消息设置
					if(msg != null && (Boolean)msg.obj){
						mineNewMsg.setVisibility(View.VISIBLE);
					}else{
						mineNewMsg.setVisibility(View.GONE);
					}
					
					break;
				case 2340://推送注册上传
					// Uploads the push token only while the connection is authenticated. Code 2341
					// below reruns initConnection.
					if(GeneralManager.getInstance().ensureConnection().isAuthenticated())
					{
						AppUtil.sendPushToken(true);
					}
					break;
					
				case 2341:
					IndexActivity.this.initConnection();
					break;
					
				case 1600:
					// Example: with keyDownTime 10000 and the current time 10300, the gap is 300 <
					// 500, so the task moves to the back; at 10600 nothing happens.
					Long currentTimeMillis = System.currentTimeMillis();
					IndexActivity.this.logger.info("moosurlt  onPageStarted  currentUrl  time== "+ currentTimeMillis+")(onKeyDownTime == "+String.valueOf(IndexActivity.this.keyDownTime) +")(time-onKeyDownTime == "+(currentTimeMillis.longValue() - IndexActivity.this.keyDownTime.longValue()));
					if (currentTimeMillis - IndexActivity.this.keyDownTime < 500L) {
						IndexActivity.this.moveTaskToBack(true);
					}
					break;
					
				case 1300: // 获取本地组织信息失败
					// Failing to load local org info only shows a toast, opens LoginActivity and
					// finishes this screen; none of the logout teardown runs.
					ToastUtils.getInstance(IndexActivity.this.activity).showToast("获取组织信息失败");
					Intent loginIntent = new Intent(IndexActivity.this.activity,
							// 重新登录
							LoginActivity.class);
					IndexActivity.this.startActivity(loginIntent);
					IndexActivity.this.finish();
					break;
				
				case 1200:	
					// Removes the org whose id is msg.obj from MainApplication.orgInfos, and only
					// its first match because of the inner break. If that org is the admin org,
					// the admin count and admin org are cleared as well.
					if(orgRemoving)
						break;
					orgRemoving = true;
					String orgId = (String) msg.obj;
					for (int i = 0; i < MainApplication.orgInfos.size(); i++)
					{
						if(orgId.equals(MainApplication.orgInfos.get(i).getOrgId()))
						{
							if(orgId.equals(MainApplication.loginStatus.getAdminOrg()))
							{
								MainApplication.loginStatus.setAdminCount(0);
								MainApplication.loginStatus.setAdminOrg("");
							}
							MainApplication.orgInfos.remove(i);
							LogUtils.logInfo("orglog", "当前加入组织的大小==="+MainApplication.orgInfos.size() );
							break ;
						}
					}
					orgRemoving = false;
					break;
					
					// 未读消息数
				case 2:
					// A count from 1 to 9 uses the small badge with the digit. A count of 10 or
					// more uses the wide badge, capped as 99+ above 99 (150 shows 99+). Zero or a
					// negative count hides the badge. The raw count is saved to AppSettings in
					// every case.
					int unreadCount = msg.arg1;
					if (unreadCount > 0 && unreadCount < 10) {
						msgCount.setVisibility(View.VISIBLE);
						msgCount.setBackgroundResource(R.drawable.msg_notice_1);
						msgCount.setText(unreadCount + "");
					} else if (unreadCount >= 10) {
						msgCount.setVisibility(View.VISIBLE);
						msgCount.setBackgroundResource(R.drawable.msg_notice_2);
						if (unreadCount > 99) {
							msgCount.setText("99+");
						} else {
							msgCount.setText(unreadCount + "");
						}
					} else {

						msgCount.setVisibility(View.INVISIBLE);
						msgCount.setText("");
					}
					AppSettings.setUnreadCount(unreadCount, activity);
					break;

				case 800:
					ToastUtils.getInstance(activity).showToast(activity.getString(R.string.download_no_network));
					break;
				case 1400:
					// Code 1400 syncs phone contacts at once. Code 1100, posted 20 s after
					// onConnected, syncs only while accountLoaded is false.
					syncPhoneContacts();
					break;
				case 900:
					ToastUtils.getInstance(activity).showToast(activity.getString(R.string.update_apk_new_version));
					break;
				
				case 1100:
					if(!accountLoaded){
						syncPhoneContacts();
					}
					break;
				case 1500:
					// Posted by setFullScreen with arg1 as the state. arg1 1 hides the bar and the
					// hundred layout only on tabs 1 and 2; any other combination shows them.
					// showFragment calls setFullScreen("0"), so switching tabs asks for the bar to
					// be shown.
					if(menuBar == null){
						return false;
					}
					
					//隐藏导航条
					if((msg.arg1 == 1 && IndexActivity.this.currentIndex == 2) || (msg.arg1 == 1 && IndexActivity.this.currentIndex == 1)){
						menuBar.setVisibility(View.GONE);
						hundredLayout.setVisibility(View.GONE);
						
					}
					else{
						menuBar.setVisibility(View.VISIBLE);
						hundredLayout.setVisibility(View.VISIBLE);
					}
					
					break;

				case 1501:
				case 1503:
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// Only when the connection is already authenticated: upload the push token and sync the
		// system config with an empty key list.
		if(GeneralManager.getInstance().ensureConnection().isAuthenticated()){
			AppUtil.sendPushToken(true);
			//同步系统配置
			AppUtil.syncSystemConfig(activity, new String[0]);
		}
		
		Intent intent = getIntent();
		if(intent != null){
			// The join_new_org extra is read here, but onConnected resets it to false during the
			// initConnection call below.
			joinNewOrg = intent.getBooleanExtra("join_new_org", false);
		}
		
		//友盟推送
		pushAgent = PushAgent.getInstance(this);
		// Notifies the push SDK that the app has started.
		pushAgent.onAppStart();
		
		// initViews runs before anything that posts view-changing messages. It also shows the
		// first tab, so the view fields are set before the delayed 1000 and 1100 messages arrive.
		initViews(savedInstanceState);
		LogUtils.logInfo("updateinfo", "index update");
		initConnection();
		// Each receiver registered here is unregistered in onDestroy, so these registrations and
		// those unregistrations must stay paired.
		activity.registerReceiver(friendNoticeReceiver, new IntentFilter("com.alverio.torvodex.friend_info_change"));
		activity.registerReceiver(orgMemberReceiver, new IntentFilter("com.alverio.torvodex.org_memb_change"));
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.alverio.torvodex.action_log_collection");
		activity.registerReceiver(logReceiver, actionFilter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alverio.torvodex.hide_local_bar");
		activity.registerReceiver(hideBarReceiver, intentFilter);

		activity.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		// Paired with MainApplication.removeActivity in onDestroy.
		MainApplication.addActivity(this);
		
		
		messageHandler.sendEmptyMessageDelayed(1000, 3000);
		
		// 同步服务器时间差
		ServerRequests.getSystemConfig(GeneralManager.getToken(),GeneralManager.getServiceSystemConfig(), new ServerRequests.ResultCallback() {
			
			@Override
			public void onResult(boolean isSuccess, Object response) {
				if(isSuccess && response != null && response instanceof SystemConfigPacket){
					HashMap<String, String> configValues = ((SystemConfigPacket)response).getConfigValues();
					if(configValues.size() > 1 || configValues.size() == 0){
						return;
					}
					for(String key : configValues.keySet()){
						if(!AppUtil.isBlank(configValues.get(key))){
							Date parseCompactTimestamp = AppUtil.parseCompactTimestamp(configValues.get(key));
							if(parseCompactTimestamp != null){
								long timeMillis = System.currentTimeMillis() - parseCompactTimestamp.getTime();
								MainApplication.serverTimeOffset = timeMillis;
							}
						}
					}
				}
			}
		}, activity, "$time");
		
		//二维码授权登录
		handleIntent(getIntent());
		
		LogUtils.logInfo("BlueStart", "IndexActivity.onCreate.end=" + Thread.currentThread().getName());		
		
		//注册推送服务
		registerPushToken();
	}
	
	/**
	 * 保存推送 token，已登录时上传到服务器
	 */
	private void registerPushToken() 
	{
		// A non-empty cached push token is stored in MainApplication.currentUserAccount and in
		// prefs under push_tokenid. It is uploaded only while the connection is authenticated, and
		// an empty token skips everything.
		String push_tokenid = com.peng.one.push.cache.OnePushCache.getToken(this);
		if(!TextUtils.isEmpty(push_tokenid))
		{
			MainApplication.currentUserAccount = push_tokenid;
			PrefsUtil.putString(MainApplication.appContext, "push_tokenid",
					MainApplication.currentUserAccount, "star_prefsname");
			if(GeneralManager.getInstance().ensureConnection().isAuthenticated())
			{
				/*连接服务器成功时，上传token到服务器*/
				AppUtil.sendPushToken(true);
			}
		}
	}

	/**
	 * Turns a deep-link URI into the JSON content a QR scan would return and passes it to
	 * QrScanResultHandler as a finished scan. operation=authorize uses request code 30781, the
	 * code onActivityResult treats as QR auth login. operation=operatelive passes RESULT_OK (-1)
	 * as the request code. Any other operation, or an intent without data, does nothing.
	 */
	private void handleIntent(Intent intent){
		if(intent == null){
			return;
		}
		Uri data = intent.getData();
		if(data == null){
			return;
		}
		
		String operation = data.getQueryParameter("operation");
		
		if(TextUtils.equals(operation, "authorize")){
			//屏幕登录
			String device = data.getQueryParameter("device");
			String barCode = data.getQueryParameter("barCode");
			String barSign = data.getQueryParameter("barSign");
			String tokenType = data.getQueryParameter("tokenType");
			// A missing query parameter comes back as null, and Gson's addProperty stores it as
			// JSON null.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("device", device);
			jsonObject.addProperty("barCode", barCode);
			jsonObject.addProperty("barSign", barSign);
			jsonObject.addProperty("tokenType", tokenType);
			String content = jsonObject.toString();
			Intent intentnew = new Intent();
			intentnew.putExtra("content", content);
			QrScanResultHandler.getInstance(this).onActivityResult(30781, Activity.RESULT_OK, intentnew);
		}else if(TextUtils.equals(operation, "operatelive")){
			String url = data.getQueryParameter("url");
			String boxId = data.getQueryParameter("boxId");
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("url", url);
			jsonObject.addProperty("boxId", boxId);
			String content = jsonObject.toString();
			Intent intentnew = new Intent();
			intentnew.putExtra("content", content);
			QrScanResultHandler.getInstance(this).onActivityResult(RESULT_OK, RESULT_OK, intentnew);
		}
	}
	
	@Override
	protected void onResume() {
		logger.info("BlueTab ===> onResume");
		super.onResume();
		paused = false;
		AppUtil.ensureCurrentAccount(activity);
		MobclickAgent.onResume(this);
		
		if(MainApplication.screenWidth == 0){
			//获取手机宽高,提供图片根据屏幕定制的参数
			AppUtil.initScreenMetrics(this);
		}
		
		if(GroupListFragment.groupInfos == null || GroupListFragment.groupInfos.size() == 0 ){
			GroupChatManager.getInstance(connection, activity, GeneralManager.getToken()); 
			
			GroupChatManager.syncGroupList(connection, GeneralManager.getServiceGroupName(), GeneralManager.getToken(), activity,new ServerRequests.ResultCallback() {
				
				@Override
				public void onResult(boolean isSuccess, Object response) {
				}
			});
		}
		
		GeneralManager.getInstance().relogin(this,true);
		LogUtils.logInfo("testtt", "onResume()wancheng" + AppUtil.formatDateTime(new Date()));
		logger.info("meetinglog   indexactivity 初始化已经完成");
		
	}

	@Override
	public void onPostCreate(final Bundle savedInstanceState) {
		// Runs after onCreate has set the content view. It loads system and ad config, restores
		// the stored open id and syncs the account config. When a current person exists, it
		// requests a valid code for that JID with the /android resource and then loads school data
		// on ThreadUtil.executor.
		logger.info("BlueTab ===> onPostCreate");
		super.onPostCreate(savedInstanceState);
		SystemConfigLoader load = new SystemConfigLoader();
		load.load();
		
		AdConfigLoader loader = new AdConfigLoader();
		loader.loadAdConfig();
		
		WeChatLogin.openId = PrefsUtil.getWechatOpenId(activity);
		syncAccountConfig();

		if (MainApplication.currentPerson != null) {
			ServerRequests.getValidCode2(MainApplication.currentPerson.getJid() + "/android", new ServerRequests.ValidCodeCallback()
			{
				@Override
				public void onValidCode(boolean isSuccess, ValidCodeEntity response)
				{
					
					ThreadUtil.executor.execute(new Runnable()
					{						
						@Override
						public void run()
						{
							MoosSyncManager.getInstance().loadAllSchoolData(MainApplication.appContext, null);
						}
					});
				}
			});
		}


		// TV login status is fetched on the io scheduler and handled on the main thread, because
		// handling starts an activity and posts to MsgFragment. Status 1 opens the auth screen,
		// status 2 sets loginState to 1 and any other status sets 0. The error callback does
		// nothing with the Throwable.
		MQrLoginAPI.getInstance().getTVLoginStatus().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1()
		{

			@Override
			public void call(Object object)
			{
				LoginStatusEntity status = (LoginStatusEntity)object;
				handleLoginStatus(status);
			}

			public void handleLoginStatus(LoginStatusEntity loginStatus) {
				int status = loginStatus.getStatus();

				if (status == 1) {
					LogUtils.logInfo("BlueAuth", "status(1):等待授权");
					Intent intent = new Intent(activity, AuthLoginActivity.class);
					intent.putExtra("isTVLogin", true);
					activity.startActivity(intent);
					AppUtil.transitionSlide(activity);
				} else if (status == 2) {
					LogUtils.logInfo("BlueAuth", "status(2):已登录");
					loginState = 1;
					MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.REFESH_ACTIVITY);
				} else {
					LogUtils.logInfo("BlueAuth", "status(" + status + "):未登录");
					loginState = 0;
					MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.REFESH_ACTIVITY);
				}
            }
        }, new rx.functions.Action1() {

			@Override
			public void call(Object t) {
				Throwable throwable = (Throwable)t;
				handleError(throwable);
			}
			
			public void handleError(java.lang.Throwable throwable) {
			}
		});
		
		
		// Listens for commands of type user-select and acknowledges every one; the result of the
		// acknowledgement is ignored.
		CommandAPI.getInstance().addPartCommandListener(new CommandAPI.PartCommandListener() {
			
			@Override
			public void onGetCommand(CommandItem commandItem) {
				CommandAPI.getInstance().sendCommandAck(commandItem, new AbstractModule.OnInteractListener() {
					@Override
					public void onResult(boolean isSuccess, Object response) {
					}
				});
				
				boolean isSelectUser = commandItem instanceof SelectUserCommand;
			}
		}, "user-select");
	}

	@Override
	protected void onPause() {
		logger.info("BlueTab ===> onPause");
		super.onPause();
		// Read by other classes through the static field to tell whether this screen is in the
		// foreground.
		paused = true;
		MobclickAgent.onPause(this);
	}

	/**
	 * Exceptions from ensureConnection are caught and logged. A non-null connection requests the
	 * friend list, preloads contacts into the cache and runs onConnected; otherwise only the
	 * progress dialog is closed.
	 */
	private void initConnection() {
		
		//判断连接否连接
		try {
			connection = GeneralManager.getInstance().ensureConnection();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (connection != null) {
			ServerRequests.requestFriendBeans();

			//载入联系人信息到缓存
			PersonInfoUtil.loadContacts(activity, null);
			onConnected(connection);
			
		}else{
			dismissProgress();
		}
	}

	private void onConnected(XMPPConnection connection) {
		
		// 载入本地组织信息
		loadOrgInfo();
		
		try {
			joinNewOrg = false;
			// If getCurrentAccount throws AccountException or UnloginException, the AccountDetail
			// update below is skipped.
			AccountInfoDaoImpl.getInstance(activity).getCurrentAccount();

			AccountDetail detail = new AccountDetail();
			detail.setProfileId(String.valueOf(MainApplication.currentPerson.getProfileId()));
			detail.setHeadIconUrl(MainApplication.currentPerson.getHeadIconUrl());
			detail.setName(MainApplication.currentPerson.getName());
			detail.setSex(MainApplication.currentPerson.getSex());
			detail.setPhone(MainApplication.currentPerson.getTel());
			
			AccountDetailDaoImpl.getInstance(activity).updateWithId(detail);

		} catch (AccountException e) {
			e.printStackTrace();
		} catch (UnloginException e) {
			e.printStackTrace();
		}

		if (connection != null) {
			GroupChatManager.getInstance(connection, activity, GeneralManager.getToken());
			GroupChatManager.syncGroupList(connection, GeneralManager.getServiceGroupName(), GeneralManager.getToken(), activity,new ServerRequests.ResultCallback() {

				@Override
				public void onResult(boolean isSuccess, Object response) {
				}
			});
		}

		// Fetches join applications of type 4 for the current profile. Status 200 or 404 replaces
		// MainApplication.orgApplyInfos with the response list; any other status, or a failed
		// call, only closes the progress dialog.
		ServerRequests.getApplyList(String.valueOf(MainApplication.currentPerson.getProfileId()), 4, new ServerRequests.ResultCallback() {

			@Override
			public void onResult(boolean isSuccess, Object response) {
				if(isSuccess){
					ApplyListResponse response2 = (ApplyListResponse) response;
					if (response2 != null && response2.getGetApplyListStatus() != null && ("200".equals(response2.getGetApplyListStatus()) || "404".equals(response2.getGetApplyListStatus()))) {
						// 请求到的入组申请信息
						MainApplication.orgApplyInfos.clear();
						MainApplication.orgApplyInfos = response2.getApplyInfos();
					}else{
						dismissProgress();
					}

				}else{
					dismissProgress();
				}
			}
		}, activity);
		
		
	
		activity.sendBroadcast(new Intent("action_show_mine"));
		
		messageHandler.sendEmptyMessageDelayed(1100, 20000);
	}

	

	/**
	 * Reads all orgs from the DB only when the in-memory list is null or empty, then saves them
	 * through OrgListStore. An exception leaves the list as it was.
	 */
	private void loadOrgInfo(){
		if(MainApplication.orgInfos == null || MainApplication.orgInfos.size() == 0){
			try {
				MainApplication.orgInfos = OrgInfoDaoImp.getInstance(MainApplication.getContext()).getOrgInfoAll();
				OrgListStore.saveOrgInfos(MainApplication.orgInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 同步账号配置，保存默认手机号
	 */
	private void syncAccountConfig(){
		// Reads only the first config item, and a blank value stops there. islocal 1 stores the
		// literal string phone under both the default and the local key. Any other islocal stores
		// the value as the default and empties the local key. Both keys end with getProfileId2(),
		// so each profile keeps its own pair.
		ServerRequests.configAccount(IQ.Type.get, null, new ServerRequests.ResultCallback() {
			@Override
			public void onResult(boolean isSuccess, Object response) {
				if(isSuccess && response != null){
					AccountConfigPacket accountConfigPacket = (AccountConfigPacket)response;
					String value = accountConfigPacket.getItems().get(0).getValue();
					String islocal = accountConfigPacket.getItems().get(0).getIslocal();
					
					if(AppUtil.isBlank(value)){
						return;
					}
					
					if(!AppUtil.isBlank(islocal) && islocal.equals("1")){
						
						PrefsUtil.putString(activity, "phone_account_default" + GeneralManager.getProfileId2(),"phone", "star_prefsname");
						PrefsUtil.putString(activity, "phone_account_local" + GeneralManager.getProfileId2(),"phone", "star_prefsname");
					}else{
						
						PrefsUtil.putString(activity, "phone_account_default" + GeneralManager.getProfileId2(),value, "star_prefsname");
						PrefsUtil.putString(activity, "phone_account_local" + GeneralManager.getProfileId2(),"", "star_prefsname");
					}					
				}
			}
		});
	}

	/**
	 * Closes the progress dialog, refreshes person names, and stops if MsgFragment's handler or
	 * the org list is null. With at least one org it posts what 3 to MsgFragment. It then fills
	 * the device address book in the background from org members.
	 */
	public void syncPhoneContacts() {
		
		dismissProgress();
		AppUtil.refreshPersonNames(activity);
		if(MsgFragment.uiHandler == null || MainApplication.orgInfos == null){
			return;
		}
		if(MainApplication.orgInfos.size() != 0){
			Message message = new Message();
			message.what = 3;
			MsgFragment.uiHandler.sendMessage(message);
		}
		
		// Runs on ThreadUtil.executor. For every org of type 2 it visits that org's sorted members
		// and keeps only those of type 1.
		BackgroundTask task = new BackgroundTask() {
			
			@Override
			public void run() {
				for (OrgInfo info : MainApplication.orgInfos) {
					if(info.getType() == 2){
						// Exceptions are caught per org, so one failing org, such as one whose id
						// is not numeric, does not stop the others.
						try {
							List<PersonInfo> sortedOrgMembers = HistoryDataManager.getInstance(activity).getSortedOrgMembers(Long.parseLong(info.getOrgId()));
							if(sortedOrgMembers == null){
								continue;
							}
							ContentResolver resolver = activity.getContentResolver();
							for (PersonInfo member : sortedOrgMembers) {
								if(member != null){
									if(member.getType() == 1){
										String tel = member.getTel();
										String name = member.getName();
										
										// Needs a name and a phone of at least 4 characters: tel
										// 123 has length 3 and is skipped, while 1234 passes. The
										// contact name is the member's name with a fixed suffix.
										if(AppUtil.isBlank(tel) || tel.length() < 4 || AppUtil.isBlank(name)){
											continue;
										}
										name = name + "的手表";
										
										// A name that already resolves to a phone number is left
										// alone, so running the sync again adds no duplicate.
										String queryPhoneByName = AppUtil.queryPhoneByName(resolver, name);
										if(AppUtil.isBlank(queryPhoneByName)){
											AppUtil.saveContact(activity, name, tel);
										}else{
											continue;
										}
									}
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (UnloginException e) {
							e.printStackTrace();
						} catch (AccountException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		};
		
		ThreadUtil.executor.execute(task);
	}
	

	public void initViews(Bundle savedInstanceState) {
		
		// Writes the jkey_frist_camera_app flag as true each time the views are built.
		PrefsUtil.putBoolean(this, "jkey_frist_camera_app", true, "star_prefsname");
		
		

		msgLayout = (RelativeLayout) this.findViewById(R.id.activity_main_msg_layout);
		msgImage = (ImageView) this.findViewById(R.id.activity_main_msg_image);
		msgTitle = (TextView) this.findViewById(R.id.activity_main_msg_title);
		msgCount = (TextView) this.findViewById(R.id.activity_main_msg_count);

		contactLayout = (RelativeLayout) this.findViewById(R.id.activity_main_contact_layout);
		contactImage = (ImageView) this.findViewById(R.id.activity_main_contact_image);
		contactNews = (ImageView) this.findViewById(R.id.activity_main_contact_news);
		contactTitle = (TextView) this.findViewById(R.id.activity_main_contact_title);

		mineLayout = (RelativeLayout) this.findViewById(R.id.activity_main_mine_layout);
		serviceLayout = (RelativeLayout) this.findViewById(R.id.activity_main_service_layout);
		hundredLayout = (LinearLayout)this.findViewById(R.id.activity_main_hundred_layout);
		serviceNews =(ImageView) this.findViewById(R.id.activity_main_service_news);
		mineNewMsg = (ImageView) this.findViewById(R.id.activity_main_mine_new_msg);
		serviceImage = (ImageView) this.findViewById(R.id.activity_main_service_image);
		menuBar = this.findViewById(R.id.activity_main_menu_bar);
		serviceTitle = (TextView) this.findViewById(R.id.activity_main_service_title);
		mineImage = (ImageView) this.findViewById(R.id.activity_main_mine_image);
		mineTitle = (TextView) this.findViewById(R.id.activity_main_mine_title);
		hundredTitle = (TextView)this.findViewById(R.id.activity_main_hundred_title);
		
		contentFrame = (InterceptFrameLayout) findViewById(R.id.activity_main_content);

		msgLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		hundredLayout.setOnClickListener(this);
		// An index extra of mineFragment opens tab 4 and contactFragment opens tab 2; any other
		// non-blank value shows no tab. With no extra, tab 1 opens, or the saved currentIndex (3
		// if the key is missing) when restoring.
		String index = getIntent().getStringExtra("index");
		if(!AppUtil.isBlank(index)){
			if(index.equals("mineFragment")){//“我”tab
				showFragment(4);
				updateTabState(4);
			}else if (index.equals("contactFragment")) {//通讯录tab
				showFragment(2);
				updateTabState(2);
			}
		}else{
			
			currentIndex = 1;
			if (savedInstanceState != null) {
				currentIndex = savedInstanceState.getInt("currentIndex", 3);
			}
			showFragment(currentIndex);
			updateTabState(currentIndex);
		}

		//获取手机宽高,提供图片根据屏幕定制的参数
		if(MainApplication.screenWidth == 0){
			AppUtil.initScreenMetrics(this);
		}
		
		
	}

	/**
	 * Builds one transaction. It finds each fragment again by tag, creates any that are missing,
	 * adds the ones not yet added, hides all five and then shows the requested index. The tags are
	 * the fragments' identity across recreation, so they must match hideAllFragments and
	 * onSaveInstanceState. An index outside 1–5 leaves every tab hidden.
	 */
	private void showFragment(int index) {

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);

		if (msgFragment == null) {
			LogUtils.logInfo("BlueFF", "msgFragment == null");
			msgFragment = new MsgFragment();
		}

		if (contactFragment == null) {
			LogUtils.logInfo("BlueFF", "contactFragment == null");
			contactFragment = new NewsWebFragment();
		}

		if (serviceFragment == null) {
			LogUtils.logInfo("BlueFF", "serviceFragment == null");
			serviceFragment = new PreloadWebFragment();
		}

		if (mineFragment == null) {
			LogUtils.logInfo("BlueFF", "mineFragment == null");
			mineFragment = new MineFragment();
		}
		
		
		if (anniversaryFragment == null) {
			LogUtils.logInfo("BlueFF", "anniversaryFragment == null");
			anniversaryFragment = new WebPageFragment();
		}
		
		

		if (!msgFragment.isAdded()) {
			transaction.add(R.id.activity_main_content, msgFragment, "msgFragment");
		}
		transaction.hide(msgFragment);

		if (!contactFragment.isAdded()) {
			transaction.add(R.id.activity_main_content, contactFragment, "contactFragment");
		}
		transaction.hide(contactFragment);

		if (!serviceFragment.isAdded()) {
			transaction.add(R.id.activity_main_content, serviceFragment, "servicefragment");
		}
		transaction.hide(serviceFragment);

		if (!mineFragment.isAdded()) {
			transaction.add(R.id.activity_main_content, mineFragment, "mineFragment");
		}
		transaction.hide(mineFragment);
		
		if (!anniversaryFragment.isAdded()) {
			transaction.add(R.id.activity_main_content, anniversaryFragment, "anniversaryFragment");
		}
		transaction.hide(anniversaryFragment);

		// Every fragment field is non-null by this point, so each case takes its show branch.
		switch (index) {
		case 1:
			if (serviceFragment == null) {
				serviceFragment = new PreloadWebFragment();
				transaction.add(R.id.activity_main_content, serviceFragment, "servicefragment");
			} else {
				transaction.show(serviceFragment);
			}
			break;
		case 2:
			if (contactFragment == null) {
				contactFragment = new NewsWebFragment();
				transaction.add(R.id.activity_main_content, contactFragment, "contactFragment");
			} else {
				transaction.show(contactFragment);
			}
			break;
		case 3:
			if (msgFragment == null) {
				msgFragment = new MsgFragment();
				transaction.add(R.id.activity_main_content, msgFragment, "msgFragment");
			} else {
				transaction.show(msgFragment);
			}
			// currentIndex still holds the previous tab here, so what 4 goes to MsgFragment only
			// when the messages tab is chosen while it is already showing.
			if (this.currentIndex == 3 && msgFragment!=null && MsgFragment.uiHandler != null) {
				Message message = new Message();
				message.what = 4;
				MsgFragment.uiHandler.sendMessage(message );
			}
			break;
		case 4:
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.activity_main_content, mineFragment, "mineFragment");
			} else {
				
				transaction.show(mineFragment);
				
			}
			break;
			
			
		case 5:
			if (anniversaryFragment == null) {
				anniversaryFragment = new WebPageFragment();
				transaction.add(R.id.activity_main_content, anniversaryFragment, "anniversaryFragment");
			} else {
				
				transaction.show(anniversaryFragment);
				
			}
			break;
		}

		// Records the new tab on the field and on the frame before committing.
		this.currentIndex = index;
		contentFrame.setIndex(currentIndex);
		try{
			// commitAllowingStateLoss does not throw when called after the state has been saved;
			// any other commit exception is ignored.
			transaction.commitAllowingStateLoss();
		} catch(Exception e){
			
		}
		// After the commit, a relogin is requested and setFullScreen("0") posts 1500, which shows
		// the bottom bar.
		GeneralManager.getInstance().relogin(this,true);
		setFullScreen("0");
	}

	/**
	 * Reloads all five fields from the FragmentManager by tag. After recreation this gives the
	 * restored instances, and a fragment not yet added gives null; each one found is hidden.
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		msgFragment = (MsgFragment) fragmentManager.findFragmentByTag("msgFragment");
		contactFragment = (NewsWebFragment) fragmentManager.findFragmentByTag("contactFragment");
		serviceFragment = (PreloadWebFragment) fragmentManager.findFragmentByTag("servicefragment");
		mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mineFragment");
		anniversaryFragment = (WebPageFragment) fragmentManager.findFragmentByTag("anniversaryFragment");

		logger.info("BlueTab ===> hideFragment msgFragment==" + (msgFragment == null ? "null" : msgFragment.toString()));
		logger.info("BlueTab ===> hideFragment contactFragment==" + (contactFragment == null ? "null" : contactFragment.toString()));
		logger.info("BlueTab ===> hideFragment msgFragment==" + (serviceFragment == null ? "null" : serviceFragment.toString()));
		logger.info("BlueTab ===> hideFragment msgFragment==" + (mineFragment == null ? "null" : mineFragment.toString()));

		if (msgFragment != null)
			transaction.hide(msgFragment);
		if (contactFragment != null)
			transaction.hide(contactFragment);
		if (serviceFragment != null)
			transaction.hide(serviceFragment);
		if (mineFragment != null)
			transaction.hide(mineFragment);
		if(anniversaryFragment != null){
			transaction.hide(anniversaryFragment);
		}
	}

	/**
	 * Sets currentIndex, colors the chosen tab's title theme red and selects its icon, and grays
	 * the other tabs. Tab 5 has no icon and only changes hundredTitle; an index outside 1–5
	 * changes nothing.
	 */
	private void updateTabState(int index) {
		this.currentIndex = index;
		switch (index) {
		case 1:
			msgTitle.setTextColor(getResources().getColor(R.color.gray));
			msgImage.setSelected(false);
			contactTitle.setTextColor(getResources().getColor(R.color.gray));
			contactImage.setSelected(false);
			mineTitle.setTextColor(getResources().getColor(R.color.gray));
			mineImage.setSelected(false);
			serviceTitle.setTextColor(getResources().getColor(R.color.theme_red_2));
			serviceImage.setSelected(true);
			hundredTitle.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 2:
			msgTitle.setTextColor(getResources().getColor(R.color.gray));
			msgImage.setSelected(false);
			contactTitle.setTextColor(getResources().getColor(R.color.theme_red_2));
			contactImage.setSelected(true);
			mineTitle.setTextColor(getResources().getColor(R.color.gray));
			mineImage.setSelected(false);
			serviceTitle.setTextColor(getResources().getColor(R.color.gray));
			serviceImage.setSelected(false);
			hundredTitle.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 3:
			msgTitle.setTextColor(getResources().getColor(R.color.theme_red_2));
			msgImage.setSelected(true);
			contactTitle.setTextColor(getResources().getColor(R.color.gray));
			contactImage.setSelected(false);
			mineTitle.setTextColor(getResources().getColor(R.color.gray));
			mineImage.setSelected(false);
			serviceTitle.setTextColor(getResources().getColor(R.color.gray));
			serviceImage.setSelected(false);
			hundredTitle.setTextColor(getResources().getColor(R.color.gray));
			break;
		case 4:
			msgTitle.setTextColor(getResources().getColor(R.color.gray));
			msgImage.setSelected(false);
			contactTitle.setTextColor(getResources().getColor(R.color.gray));
			contactImage.setSelected(false);
			mineTitle.setTextColor(getResources().getColor(R.color.theme_red_2));
			mineImage.setSelected(true);
			serviceTitle.setTextColor(getResources().getColor(R.color.gray));
			serviceImage.setSelected(false);
			hundredTitle.setTextColor(getResources().getColor(R.color.gray));
			break;
			
		case 5:
			msgTitle.setTextColor(getResources().getColor(R.color.gray));
			msgImage.setSelected(false);
			contactTitle.setTextColor(getResources().getColor(R.color.gray));
			contactImage.setSelected(false);
			mineTitle.setTextColor(getResources().getColor(R.color.gray));
			mineImage.setSelected(false);
			serviceTitle.setTextColor(getResources().getColor(R.color.gray));
			serviceImage.setSelected(false);
			hundredTitle.setTextColor(getResources().getColor(R.color.theme_red_2));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The messages tab first runs checkVerifyNeeded. The service tab posts 2329 with false,
		// which hides its red dot, before switching.
		switch (v.getId()) {
		case R.id.activity_main_msg_layout:
			checkVerifyNeeded();
			showFragment(3);// 显示聊天fragment
			updateTabState(3);
			break;
			// 显示联系人fragment
		case R.id.activity_main_contact_layout:
			
			showFragment(2);
			updateTabState(2);
			break;
			
			// 显示更多服务Fragment
		case R.id.activity_main_service_layout:
			Message message = new Message();
			message.obj=false;
			message.what=2329;
			messageHandler.sendMessage(message);
			showFragment(1);
			updateTabState(1);
			break;
			// 显示我的fragment
		case R.id.activity_main_mine_layout:
			showFragment(4);
			updateTabState(4);
			break;
			
		case R.id.activity_main_hundred_layout:
			showFragment(5);
			updateTabState(5);
			break;
		
		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		logger.info("BlueTab ===> onDestroy");
		
		// Removes the QR listener before super.onDestroy. It then unregisters the five receivers
		// from onCreate, removes this activity from MainApplication's list and stops the update
		// and notification services.
		MQrLoginAPI.getInstance().removeNotifyListener(qrLoginListener);
		super.onDestroy();

		if (friendNoticeReceiver != null) {
			activity.unregisterReceiver(friendNoticeReceiver);
		}
		if(orgMemberReceiver != null){
			this.unregisterReceiver(orgMemberReceiver);
		}
		if(logReceiver!=null){
			this.unregisterReceiver(logReceiver);
		}
		if(hideBarReceiver != null){
			this.unregisterReceiver(hideBarReceiver);
		}
		if(netReceiver != null){
			this.unregisterReceiver(netReceiver);
		}
		
		MainApplication.removeActivity(this);
		
		//停掉下载apk的service
		stopService( new Intent(this, UpdateService.class));
		stopService( new Intent(this, NotificationHelper.class));
		
		dismissProgress();
	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logger.info("BlueTab ===> onSaveInstanceState");
		super.onSaveInstanceState(outState);

		// Stores four fragments under the same tags that showFragment uses, plus currentIndex,
		// which initViews reads back on recreation.
		FragmentManager manager = getSupportFragmentManager();
		if (msgFragment != null)
			manager.putFragment(outState, "msgFragment", msgFragment);
		if (contactFragment != null)
			manager.putFragment(outState, "contactFragment", contactFragment);
		if (serviceFragment != null)
			manager.putFragment(outState, "servicefragment", serviceFragment);
		if (mineFragment != null)
			manager.putFragment(outState, "mineFragment", mineFragment);

		logger.info("BlueTab ===> onSaveInstanceState msgFragment==" + (msgFragment == null ? "null" : msgFragment.toString()));
		logger.info("BlueTab ===> onSaveInstanceState contactFragment==" + (contactFragment == null ? "null" : contactFragment.toString()));
		logger.info("BlueTab ===> onSaveInstanceState serviceFragment==" + (serviceFragment == null ? "null" : serviceFragment.toString()));
		logger.info("BlueTab ===> onSaveInstanceState mineFragment==" + (mineFragment == null ? "null" : mineFragment.toString()));
		outState.putInt("currentIndex", currentIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		logger.info("BlueTab ===> onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	protected void dismissProgress() {
		// Nulls the field after dismissing, so a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}



	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result first goes to the share API. Request 30781 only shows a toast for OK or
		// canceled; every other request goes to QrScanResultHandler.
		resultReceived = true;
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
		
		if(requestCode == 30781) {//二维码授权登录结果
			if(resultCode == RESULT_OK) {
				ToastUtils.getInstance(this).showToast("授权登录成功");
			} else if(resultCode == RESULT_CANCELED) {
				ToastUtils.getInstance(this).showToast("授权登录失败");
			}
			
		}else {
			//扫描完成了，处理一下扫描结果
			QrScanResultHandler.getInstance(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回键时将应用退到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back never finishes this activity: the whole task moves to the background and returning
		// true consumes the key.
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (serviceFragment != null) 
		{
			serviceFragment.isVisible();
		}
		return super.onKeyUp(keyCode, event);
	}
	

	private void returnToLogin() {
		// Finishes the existing login activities, then opens a new LoginActivity with the phone
		// extra and finishes this screen.
		MainApplication.finishLoginActivities();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("phone", AppUtil.isBlank(phone) ? "" : phone);
		startActivity(intent);
		this.finish();
		AppUtil.transitionSlide(activity);
	}
	
	/**
	 * 隐藏和显示主界面底部导航
	 */
	public void setFullScreen(String state) {
		
		// A blank state is ignored and a non-numeric one only logs the parse failure. Otherwise
		// 1500 is posted with the number as arg1 while the index activity is running and the
		// handler exists; a state of 1 hides the bar on tabs 1 and 2.
		logger.info("moosurl   setFullScreen  type == " + state);
		if (AppUtil.isBlank(state)) {
			return;
		}
		try {
			int parseInt = Integer.parseInt(state);
			if (MainApplication.isIndexActivityRunning() && messageHandler != null) {
				Message newMessage = new Message();
				newMessage.arg1 = parseInt;
				newMessage.what = 1500;
				messageHandler.sendMessage(newMessage);
			}
		} catch (Exception e) {
			logger.info("moosurl Exception  setFullScreen  type == " + state);
		}

	}
	
	private void checkVerifyNeeded() {
		
		// Runs at most once per profile. The verify_need flag defaults to true and is set to false
		// right after the request starts, not when the reply arrives, so a lost reply is not asked
		// again.
		String profileId = "verify_need"+MainApplication.currentPerson.getProfileId(); 
		boolean needVerify = PrefsUtil.getBoolean2(activity, profileId, true, "star_prefsname");
		if (!needVerify) {
			return;
		}
		
		MoosSyncManager.getInstance().checkWhetherNeedsAuth(""+MainApplication.currentPerson.getProfileId(), new MoosSyncManager.ResultCallback() {
			
			@Override
			public void onResult(Object response) {
				// Any String reply opens the prompt; its positive button opens VerifyInfoActivity
				// with action_type 1.
				if (!(response instanceof String)) {
					return;
				}
				
				String result =response.toString();
				logger.info("campusmoos  是否需要验证"+result+")(Thread == "+Thread.currentThread().getId());
				AppUtil.isTrueString(result);
				DialogUtils.showStandardDialog3("填写你所在的班级信息，即可查看同院系校友通讯录", "去填写", "暂不填写", activity, new DialogUtils.StandardDialogListener() {
					
					@Override
					public void onPositive() {
						Intent intent = new Intent();
						intent.setClass(activity, VerifyInfoActivity.class);
						intent.putExtra("action_type", 1);
						startActivity(intent);
						AppUtil.transitionSlide(activity);
					}
					
					@Override
					public void onNegative() {
					}
				}); 
				
			}
		});
		
		PrefsUtil.putBoolean(activity, "verify_need"+MainApplication.currentPerson.getProfileId(), false, "star_prefsname");
	}

	private synchronized void onOrgMembersChanged(List<OrgMember> addList,
			List<OrgMember> updateList, List<OrgMember> deleteList, boolean loadFromDBonly) {
		
		// Only addList is read. The first entry for the current profile is saved to the DB, its
		// org is fetched and appended to MainApplication.orgInfos if absent, and the root
		// department info is refreshed. The loop stops after that entry.
		if(addList != null && addList.size() > 0){
			for (OrgMember rg : addList) {
				if(MainApplication.currentPerson.getProfileId() == rg.getProfileId()){
					// 当前用户自己的组织成员变更
					try {
						OrgMemberDaoImp.getInstance(activity).updateOrgMemb(rg);
					} catch (UnloginException e) {
						e.printStackTrace();
					} catch (AccountException e) {
						e.printStackTrace();
					}
					
					
					
					//加入某组织
					List<String> orgIds = new ArrayList<String>();
					orgIds.add(String.valueOf(rg.getOrgId()));
					
					ServerRequests.getOrgInfo(orgIds, String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {
						
						@Override
						public void onResult(boolean isSuccess, Object response) {
							if(isSuccess && response instanceof OrgResponse){
								List<OrgInfo> orgInfos = ((OrgResponse) response).getOrgInfos();
								if(orgInfos.size() > 0 ){
									OrgInfo orgInfo = orgInfos.get(0);
									// contains depends on OrgInfo.equals, and the cache is saved
									// only when an org is actually added.
									if(!MainApplication.orgInfos.contains(orgInfo)){
										MainApplication.orgInfos.add(orgInfo);
										OrgListStore.saveOrgInfos(MainApplication.orgInfos);
									}
								}
							}
						}
					});
					
					//更新根目录组织
					ServerRequests.getOrgDepartInfoRoot(GeneralManager.getToken(),GeneralManager.getServiceGroup(), String.valueOf(MainApplication.currentPerson.getProfileId()), new ServerRequests.ResultCallback() {
						
						@Override
						public void onResult(boolean isSuccess, Object response) {
						}
					}, activity);
					break;
				}
			}
		}
		
	}
	
	private synchronized void onFriendsChanged(List<FriendBean> addList, List<FriendBean> deleteList, List<FriendBean> updateList, boolean loadFromDB){
		// With loadFromDB false, the deltas are applied to ContactListFragment's static lists.
		// Adds are appended, updates replace the entry found by indexOf (equals), and deletes
		// remove the friend and its matching SelectContactBean. With loadFromDB true only what 13
		// is posted. Both paths then post what 1 to refresh the list.
		if(!loadFromDB){
			
			if(addList != null && addList.size() > 0){
				ContactListFragment.friendBeans.addAll(addList);
				ContactListFragment.updateContactBeans(addList);
			}
			
			if(updateList != null && updateList.size() > 0){
				int indexOf;
				for (FriendBean friendBean : updateList) {
					indexOf = ContactListFragment.friendBeans.indexOf(friendBean);
					if(indexOf != -1){
						ContactListFragment.friendBeans.set(indexOf, friendBean);
					}
				}
				ContactListFragment.updateContactBeans(updateList);
			}
			
			if(deleteList != null && deleteList.size() > 0){
				int indexOf;
				for (FriendBean friendBean : deleteList) {
					indexOf = ContactListFragment.friendBeans.indexOf(friendBean);
					if(indexOf != -1){
						ContactListFragment.friendBeans.remove(indexOf);
						
						// A PersonInfo is rebuilt from the friend's fields so that indexOf can
						// find the SelectContactBean by equality.
						SelectContactBean selectContactBean = new SelectContactBean();
						PersonInfo personInfo = new PersonInfo();
						personInfo.setJid(friendBean.getJid());
						personInfo.setProfileId(friendBean.getProfileId());
						personInfo.setMobile(friendBean.getMobile());
						personInfo.setHeadIconUrl(friendBean.getHeadIconUrl());
						personInfo.setName(friendBean.getName());
						personInfo.setNameSortKey1(friendBean.getNameSortKey1());
						personInfo.setNameSortKey2(friendBean.getNameSortKey2());
						personInfo.setSex(friendBean.getSex());
						selectContactBean.setPersonInfo(personInfo);
						int indexOf2 = ContactListFragment.contactBeans.indexOf(selectContactBean);
						if(indexOf2 != -1){
							ContactListFragment.contactBeans.remove(indexOf2);
						}
					}
				}
			}
		}else{

			if(ContactListFragment.refreshHandler != null){
				ContactListFragment.refreshHandler.sendEmptyMessage(13);
			}
		}
		
		if(ContactListFragment.refreshHandler != null){
			ContactListFragment.refreshHandler.sendEmptyMessage(1);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtils.logInfo("BlueTab", "onNewIntent");
		super.onNewIntent(intent);
		// Deep links that reach an already running instance go through the same handleIntent as
		// the launch intent.
		handleIntent(intent);
	}
	
	/**
	 * Animates only when the requested state differs from the bar's current one. HIDE_LOCAL_BAR
	 * true while the bar is visible hides it, and false while the bar is GONE shows it. A missing
	 * extra means show.
	 */
	private BroadcastReceiver hideBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			boolean booleanExtra = intent.getBooleanExtra("HIDE_LOCAL_BAR", false);
			if (menuBar != null && booleanExtra
					!= (menuBar.getVisibility() == View.GONE)) {
				animateMenuBar(menuBar, booleanExtra);
				animateMenuBar(hundredLayout, booleanExtra);
			}
		}
	};
	
	/**
	 * Slides the view by its own height over 300 ms: hiding moves translationY from 0 to the
	 * height, and showing moves it from the height back to 0. The view is made visible at the
	 * start so the slide can be seen, and it is set GONE at the end only when hiding. A view with
	 * height 0 does not move.
	 */
	private void animateMenuBar(final View view, final boolean hide) {
		ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", hide ? 0 : view.getHeight(), hide ? view.getHeight() : 0);
		translate.setDuration(300);
		translate.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				view.setVisibility(hide ? View.GONE : View.VISIBLE);
			}
		});
		translate.start();
	}
	
}

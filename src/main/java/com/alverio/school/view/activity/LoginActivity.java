/*
 * Drives the sign-in screen. It validates account and password input, starts password, SMS-code or
 * WeChat logins through LoginHelper, and reacts to results posted back to mBaseHandler as numbered
 * messages. Each login path shows a progress dialog and arms one delayed 3015 message as a 15
 * second timeout. That timeout is guarded by isSetTime15 and cancelled by isSetTimeOut. After a
 * successful profile fetch (3014) the user is forwarded only when the hot-update web assets are
 * installed; otherwise the AssetsInstalledEvent received over EventBus performs the same forward
 * later.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordnetab.chcp.main.config.PluginInternalPreferences;
import com.nordnetab.chcp.main.storage.PluginInternalPreferencesStorage;
import com.alverio.cordova.BaseApplication;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.WeChatLogin;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.receiver.WechatAuthAgreeReceiver;
import com.alverio.school.util.KeyboardHeightFixer;
import com.alverio.school.util.ClearButtonWatcher;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.KeyboardListener;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.view.activity.mine.SwitchAccountActivity;
import com.alverio.school.view.captcha.activity.InputCaptchaActivity;
import com.alverio.school.view.share.activity.ShareSendActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvodex.common.httpmodule.entity.response.AccessTokenResp;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;
import com.torvodex.umtv.simplexmpp.protocol.XmppManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;

/**
 * 
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity
{

	public static final String TAG = "LoginActivity";

	private EditText ed_login_account, ed_login_password;

	private ImageView login_account_clear, login_password_clear;

	private TextView tv_login_forget_password, tv_login_register;

	private Button btn_login; // 登录按钮

	private Button btn_cancel;

	private Button btn_set_ip;

	/**
	 * True while a 3015 timeout message is queued. It is checked before sending so at most one
	 * timeout is pending, and it is cleared by isSetTimeOut or when the timeout fires.
	 */
	private boolean isSetTime15 = false;

	private View login_userimg, login_userpwdimg;

	/**
	 * Counts taps on the hidden server-address button; it is reset to 0 after the twentieth tap
	 * opens the settings screen.
	 */
	private int touchCount = 0;

	/**
	 * Last submitted credentials, kept as fields so message 3020 can repeat the same login.
	 */
	private String phone = "";
	private String password = "";
	private ImageView img_wechat_log;//微信登录按钮
	private TextView tv_login_weichat2;//微信登录2
	private IWXAPI api;//微信API
	private RelativeLayout rl_login_weichat;
	String initialPhone;
	/**
	 * Whether the hot-update web folder is installed; it gates the forward after login and is set
	 * to true by the assets-installed event.
	 */
	boolean hotPushReady =false;

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		KeyboardHeightFixer.attachTo(this);
		initView();
		MainApplication.addActivity(this);
		// Registration is undone in onDestroy; without that, the instance would keep receiving
		// AssetsInstalledEvent after being destroyed.
		EventBus.getDefault().register(this);
		// The initial value comes from stored plugin preferences and is read again on each
		// password login attempt.
		hotPushReady = isCodeHotPushReady();
		// Below Android 6.0 permissions are granted at install, so BaseApplication is initialised
		// right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] PERMISSIONS = {
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.READ_CONTACTS,
					android.Manifest.permission.READ_SMS
			};
			String[] PERMISSIONS_STORAGE = {
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			PermissionsChecker permissionsChecker = new PermissionsChecker(mContext);
			// 缺少权限时申请
			if (permissionsChecker.lacksAnyPermission(PERMISSIONS_STORAGE)) {
				requestPermissions(PERMISSIONS, 816);
			} else if (permissionsChecker.lacksAnyPermission(PERMISSIONS)) {
				requestPermissions(PERMISSIONS, 802);

			} else {
				BaseApplication.getInstance().init(this);
			}

		} else {
			BaseApplication.getInstance().init(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only grantResults[0] is checked, which is READ_EXTERNAL_STORAGE because it is first in
		// the requested array. A denial, or an empty result from a cancelled request, shows the
		// missing-permission dialog instead of initialising.
		if (requestCode == 816) {
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Permission Denied
				showMissingPermissionDialog("缺少读写权限", false);
			} else {
				BaseApplication.getInstance().init(this);
			}
		} else if (requestCode == 802) {
			// For 802 the storage permissions were already held, so initialisation proceeds
			// whatever was decided for contacts and SMS.
			BaseApplication.getInstance().init(this);
		}
	}


	//微信授权完同意后，接收广播
	private WechatAuthAgreeReceiver wechatAuthAgreeReceiver;
	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		// The receiver is built once and reused; unregisterReceivers nulls it so the next
		// registration builds a fresh one.
		if(wechatAuthAgreeReceiver == null){
			wechatAuthAgreeReceiver = new WechatAuthAgreeReceiver() {
				@Override
				public void onAuthAgreed(String code) {
					// The progress dialog is posted to the UI thread rather than shown directly
					// from the receiver callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadProgressDialog(getString(R.string.login_loading),false);
						}
					});
					// 设置15秒超时
					if (!isSetTime15) {
						// Arms the same 15 second timeout as the password login; the flag prevents
						// a second queued 3015 if authorization is reported twice.
						mBaseHandler.sendEmptyMessageDelayed(3015, 15 * 1000);
						isSetTime15 = true;
					}
					// 获取accessToken
					WeChatLogin.getAccessToken(code, true, new WeChatLogin.AccessTokenCallback<AccessTokenResp>() {
						// On success the openId is stored, then the login runs through
						// BaseApplication.execute as a phone_code login using the mobile number
						// and login code from the token response. Its outcome arrives as messages
						// on mBaseHandler, just like a password login.
						@Override
						public void onSuccess(final AccessTokenResp accessTokenResp) {
							// 保存openId
							PrefsUtil.putWechatOpenId(LoginActivity.this, accessTokenResp.getOpenId());
							/**
							 * rx.Action0	没有参数没有返回值
							 */
							BaseApplication.getInstance().execute(new Action0() {

								@Override
								public void call() {
									/**
									 * 使用该token实现登录
									 */
									LoginHelper.loginWithType(accessTokenResp.getMobile(), accessTokenResp.getLoginCode(), XmppManager.LoginType.phone_code, mContext, mBaseHandler);
								}
							});

						}

						@Override
						public void onFailure(Throwable t) {
							dismissProgressDialog();
							mToast.showToast("授权失败");
						}
					});
				}
			};
		}
		// The receiver only hears broadcasts with this action, which WechatAuthAgreeReceiver turns
		// into onAuthAgreed calls.
		mContext.registerReceiver(wechatAuthAgreeReceiver,new IntentFilter("com.alverio.torvodex.action_wechat_agree"));
	}

	@Override
	protected void unregisterReceivers() {
		super.unregisterReceivers();
		if(wechatAuthAgreeReceiver !=null){
			// Nulling after unregistering keeps a second unregisterReceivers call from
			// unregistering a receiver that is no longer registered.
			mContext.unregisterReceiver(wechatAuthAgreeReceiver);
			wechatAuthAgreeReceiver =null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(com.nordnetab.chcp.main.events.AssetsInstalledEvent event) {
		// Setting the flag here lets a later 3014 message forward immediately; when the user is
		// already logged in with a loaded profile, this event performs the forward itself below.
		hotPushReady = true ;
		logger.info("  onEvent事件    isCodeHotPushReady=="+hotPushReady);
		BaseApplication.getInstance().onCodeUpdated();
		// Nothing happens unless login has completed and currentPerson is loaded. In that case
		// this mirrors case 3014, so the forward happens whether the assets arrive before or after
		// the profile.
		if(LoginManager.getInstance().isLogin()&&MainApplication.currentPerson != null){
			if(hotPushReady){
				BaseApplication.getInstance().execute(new Action0() {

					@Override
					public void call() {
						if (MainApplication.currentPerson != null) {
							isSetTimeOut();//停止15秒检查超时  这个方法需要两个地方同时调用
							dismissProgressDialog();
							// Type 0 is passed when getImproved() is 0 and type 3 for any other
							// value; for example, getImproved() of 1 gives type 3. Shared chat
							// messages held in WelcomeActivity.chatmsgs are handed on with it.
							int type = 0;
							if(MainApplication.currentPerson.getImproved() == 0){
								// 个人未完善资料
								type = 0 ;
							}else {
								// 个人完善资料
								type = 3 ;
							}
							// 跳转
							LoginHelper.goToFunction(type, LoginActivity.this, true,
									WelcomeActivity.chatmsgs, null);  // 使用chatmsgs的global 值
						}
					}
				});
			}
		}else{
			return ;
		}
	}
	private boolean isCodeHotPushReady(){
		// Reads the stored plugin configuration; a missing configuration counts as not installed.
		PluginInternalPreferences internalConfig = new PluginInternalPreferencesStorage(this).loadFromPreference();
		if( internalConfig != null){
			return internalConfig.isWwwFolderInstalled();
		}
		return false ;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Teardown mirrors onCreate: the activity is removed from the application's list, any open
		// dialog is dismissed, and EventBus is unregistered.
		MainApplication.removeActivity(this);
		dismissProgressDialog();
		EventBus.getDefault().unregister(this);
	}

	private void initView()
	{
		login_userimg = findViewById(R.id.login_userimg);
		login_userpwdimg = findViewById(R.id.login_userpwdimg);

		login_userimg = findViewById(R.id.login_userimg);
		login_userpwdimg = findViewById(R.id.login_userpwdimg);

		ed_login_account = (EditText) findViewById(R.id.ed_login_account);
		ed_login_password = (EditText) findViewById(R.id.ed_login_password);

		login_account_clear = (ImageView) findViewById(R.id.login_account_clear);// 清除用户名
		login_password_clear = (ImageView) findViewById(R.id.login_password_clear);// 清除密码

		findViewById(R.id.tv_register_agree1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoosCordovaActivity.startActivity(mContext,"http://www.service.example/privacyItem.jsp");
				AppUtil.transitionSlide(mContext);
			}
		});
		findViewById(R.id.tv_register_agree2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoosCordovaActivity.startActivity(mContext,"http://www.service.example/useItem.jsp");
				AppUtil.transitionSlide(mContext);
			}
		});


		// ClearButtonWatcher ties each field to its icon and clear button; the clear buttons below
		// empty the field by setting null text.
		ed_login_account.addTextChangedListener(new ClearButtonWatcher(login_userimg, login_account_clear, ed_login_account,
				ClearButtonWatcher.TYPE_ACCOUNT));
		ed_login_password.addTextChangedListener(new ClearButtonWatcher(login_userpwdimg, login_password_clear, ed_login_password,
				ClearButtonWatcher.TYPE_PASSWORD));

		// 绑定清除按钮
		login_account_clear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ed_login_account.setText(null);
			}
		});

		// 绑定清除按钮
		login_password_clear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ed_login_password.setText(null);
			}
		});

		tv_login_forget_password = (TextView) findViewById(R.id.tv_login_forget_password);// 忘记密码
		rl_login_weichat = (RelativeLayout) findViewById(R.id.rl_login_weichat);
		img_wechat_log = (ImageView) findViewById(R.id.img_wechat_log);//微信登陆按钮
		tv_login_weichat2 = (TextView) findViewById(R.id.tv_login_wx);//微信登录按钮
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);// 注册按钮

		btn_login = (Button) findViewById(R.id.btn_login);// 登录按钮

		btn_cancel = (Button) findViewById(R.id.common_title_right_btn);

		btn_set_ip = (Button) findViewById(R.id.btn_set_ip);
		// A separate watcher on both fields re-evaluates the login button whenever either field
		// changes.
		ed_login_account.addTextChangedListener(new LoginButtonWatcher());
		ed_login_password.addTextChangedListener(new LoginButtonWatcher());
		// Returning true consumes every editor action on the account field; the Next action moves
		// focus to the password field.
		ed_login_account.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT)
				{
					ed_login_password.setFocusable(true);
					ed_login_password.setFocusableInTouchMode(true);
					ed_login_password.requestFocus();
					ed_login_password.requestFocusFromTouch();
				}
				return true;
			}
		});

		// 点击登录
		btn_login.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in order and stop at the first failure: empty account, empty
				// password, an account that is neither a mobile number nor an email, then a
				// deviceCode of 0, which is shown as a network failure dialog.
				if (AppUtil.isFastClick())
				{
					return;
				}
				phone = ed_login_account.getText().toString();
				password = ed_login_password.getText().toString();

				if (phone.isEmpty())
				{
					mToast.showToast(getString(R.string.login_account_no_null));

				} else if (password.isEmpty())
				{
					mToast.showToast(getString(R.string.login_password_no));

				} else if (!AppUtil.isMobilePhone(phone)
						&& !AppUtil.isValidEmail(phone))
				{
					mToast.showToast(getString(R.string.login_account_wrong));

				} else if(MainApplication.deviceCode == 0){
					DialogUtils.showColoredSureDialog(mContext, mContext
									.getString(R.string.login_fail), mContext
									.getString(R.string.login_wrong_net), getResources().getColor(R.color.login_forget_password), LoginActivity.this,
							new DialogUtils.SureDialogListener() {
								@Override
								public void onSure() {
								}
							});
				}else
				{
					loadProgressDialog(getString(R.string.login_loading), false);
					logger.info( "  登录中    isCodeHotPushReady=="+hotPushReady);
					// hotPushReady is read again here because the assets may have been installed
					// since onCreate.
					hotPushReady = isCodeHotPushReady();
					// 设置15秒超时
					if (!isSetTime15)
					{
						mBaseHandler.sendEmptyMessageDelayed(3015, 15 * 1000);
						isSetTime15 = true;
					}
					LogUtils.logInfo("devlog", "IP====" + GeneralManager.getNoValue() + "  端口====" + GeneralManager.getDefaultCode());
					// The result of the login is reported back through mBaseHandler and handled in
					// handleBaseMessage.
					LoginHelper.login(phone, password, mContext, mBaseHandler);
				}

			}
		});

		// 忘记密码
		tv_login_forget_password.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppUtil.isFastClick())
					return;
				intentForgetPassword();
			}
		});

		// 注册
		tv_login_register.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppUtil.isFastClick())
					return;
				Intent intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
				AppUtil.transitionSlide(mContext);
			}
		});
		// 短信验证码登录：先查询号码是否已注册并发送验证码，再进入输入验证码页面
		findViewById(R.id.tv_login_captcha).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only mobile numbers are accepted here; email accounts are rejected with the
				// wrong-account toast.
				final String number = ed_login_account.getText().toString();
				if (AppUtil.isFastClick())
					return;
				if (!AppUtil.isMobilePhone(number))
				{
					mToast.showToast(getString(R.string.login_account_wrong));
					return;
				}
				loadProgressDialog(getString(R.string.wait), false);
				// The registration lookup feeds its flag into the code request and then into
				// InputCaptchaActivity, so that screen knows whether the number already has an
				// account. The progress dialog is closed in the inner callback.
				ServerRequests.getAccountByPhone(number, new ServerRequests.ResultCallback()
				{
					@Override
					public void onResult(final boolean registered, Object data)
					{
						ServerRequests.requestVerificationCodeByType("", registered, number, "", new ServerRequests.ResultCallback()
						{
							@Override
							public void onResult(boolean sent, Object info)
							{
								dismissProgressDialog();
								// When sending fails, the user stays on this screen and sees a
								// toast.
								if (!sent)
								{
									mToast.showToast(getString(R.string.update_paw_get_code_wrong));
									return;
								}
								Intent intent = new Intent(mContext, InputCaptchaActivity.class);
								intent.putExtra("phone", number);
								intent.putExtra("registered", registered);
								startActivity(intent);
								AppUtil.transitionSlide(mContext);
							}
						});
					}
				}, mContext);
			}
		});
		// A phone number passed in the launching intent prefills the account field; blank values
		// are ignored.
		initialPhone =	getIntent().getStringExtra("phone");
		if (!AppUtil.isBlank(initialPhone))
		{
			ed_login_account.setText(initialPhone);
		}

		btn_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Cancelling opens the account-switching screen and finishes this one.
				Intent intent = new Intent(mContext, SwitchAccountActivity.class);
				startActivity(intent);
				finish();
				AppUtil.transitionSlideLeft(mContext);
			}
		});

		// 设置IP：连续点击20次进入
		btn_set_ip.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				touchCount++;
				LogUtils.logInfo("devlog", "点击次数===" + touchCount);
				// The check fires on the twentieth tap: touchCount goes from 1 to 19 with no
				// effect, reaches 20, opens SetIpPortActivity and resets to 0.
				if (touchCount > 19)
				{
					Intent intent = new Intent(mContext, SetIpPortActivity.class);
					startActivity(intent);
					touchCount = 0;
				}
			}
		});

		//注册微信的id
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		//微信监听器
		img_wechat_log.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both WeChat entry points, the icon and the text shown while the keyboard is up,
				// share the same debounce and authorization path.
				if(AppUtil.isFastClick())
					return;
				// 跳转到微信授权界面授权
				authToWechat();
			}
		});
		//微信监听器2
		tv_login_weichat2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppUtil.isFastClick())
					return;
				// 跳转到微信授权界面授权
				authToWechat();
			}
		});
	}

	private void authToWechat(){
		// 检查是否安装微信
		UMShareAPI umShareAPI = UMShareAPI.get(this);
		// Without the WeChat app installed no request is sent and only a toast is shown.
		boolean isInstall = umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
		if (isInstall) {
			//授权
			WeChatLogin.sendWeChatAuthRequest();
		} else {
			ToastUtils.getInstance(mContext).showToast("尚未安装微信,请先安装微信");
		}
	}

	/*************
	 * 跳转到忘记密码界面
	 *************/
	private void intentForgetPassword()
	{
		// Records an analytics event, then opens the forgot-password screen with type 0 and
		// finishes this activity so it is no longer on the back stack.
		MobclickAgent.onEvent(mContext, "ForgetPassword");
		Intent intent = new Intent(mContext,
				ForgetPasswordActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
		finish();
		AppUtil.transitionSlide(mContext);
	}

	/*************
	 * 跳转到初次登陆修改密码界面
	 *************/
	private void intentUpdatePassword(String account)
	{
		// Type 1 marks the first-login password change. The account comes from the server message
		// and the phone from the account field, and each extra is added only when non-blank.
		Intent intent = new Intent(mContext, UpdatePasswordActivity.class);
		String account1 = ed_login_account.getText().toString();
		if (!AppUtil.isBlank(account))
		{
			intent.putExtra("account", account);
		}
		if (!AppUtil.isBlank(account1))
		{
			intent.putExtra("phone", account1);
		}
		intent.putExtra("type", 1);
		startActivity(intent);
		finish();
		AppUtil.transitionSlide(mContext);
	}

	@Override
	protected void handleBaseMessage(Message message)
	{
		super.handleBaseMessage(message);
		if (message == null)
		{
			return;
		}
		switch (message.what)
		{
			// These three results only cancel the timeout and close the dialog here.
			case 3016:
			case 3017:
			case 3018:
			{
				isSetTimeOut();
				dismissProgressDialog();

			}
			break;

			// 首次登录需修改密码
			case 3009:
				// message.obj is cast to the account name String; it is passed on only if the user
				// confirms the dialog.
				final String accountName = (String) message.obj;
				DialogUtils.showColoredSureDialog(mContext,
						getString(R.string.update_apk_dialog_title), getString(R.string.update_paw_first_login),
						getResources().getColor(R.color.login_forget_password), this,
						new DialogUtils.SureDialogListener() {
							@Override
							public void onSure() {
								intentUpdatePassword(accountName);
							}
						});

				break;

			case 3011:
			{
				dismissProgressDialog();
				DialogUtils.showColoredSureDialog(mContext, getString(R.string.login_fail),
						getString(R.string.login_fail_again), getResources().getColor(R.color.login_forget_password), this, null);
				isSetTimeOut();
			}
			break;
			// 超过 15秒 登录
			case 3015:
				// Fires 15 seconds after a login began unless isSetTimeOut removed it. Example: a
				// login at t=0 with no reply has its dialog closed at t=15 and the flag cleared,
				// so the next attempt can arm a new timeout.
				LogUtils.logInfo("loginfail", "登录5555555555555");
				if (isSetTime15)
				{
					dismissProgressDialog();
					isSetTime15 = false;
				}
				break;

			case 3019:
				// 账号不存在
				DialogUtils.showSureDialog(mContext, mContext.getString(R.string.login_fail),
						mContext.getString(R.string.login_wrong_no), mContext, null);
				isSetTimeOut();
				dismissProgressDialog();
			break;
			// Repeats the password login with the phone and password saved at the last button
			// press.
			case 3020:
				//登录
				LoginHelper.login(phone, password, mContext, mBaseHandler);
				break;
			// 登录成功并拉取个人信息后跳转
			case 3014:
				logger.info( "登陆后 拉取个人信息成功  isCodeHotPushReady=="+hotPushReady);
				// When the web assets are not yet installed nothing happens here; the
				// AssetsInstalledEvent handler does the forward instead.
				if(hotPushReady){
					BaseApplication.getInstance().execute(new Action0() {

						@Override
						public void call() {
							if (MainApplication.currentPerson != null) {
								isSetTimeOut();//停止15秒检查超时  这个方法需要两个地方同时调用
								dismissProgressDialog();
								int type = 0;
								if(MainApplication.currentPerson.getImproved() == 0){
									// 个人未完善资料
									type = 0 ;
								}else {
									// 个人完善资料
									type = 3 ;
								}
								// 跳转
								LoginHelper.goToFunction(type, LoginActivity.this, true,
										WelcomeActivity.chatmsgs, null);  // 使用chatmsgs的global 值
							}
						}
					});
				}
				break;

		}
	}

	private void isSetTimeOut()
	{
		// Removing the queued 3015 and clearing the flag together keep the flag in step with the
		// queue, so the next login can arm a fresh timeout.
		if (isSetTime15)
		{
			mBaseHandler.removeMessages(3015);
			isSetTime15 = false;
		}
	}

	/**
	 * LoginButtonWatcher: 如果账号密码两个都不为空
	 * 设置登陆按钮可点击，否则不可点击
	 */
	@SuppressLint("NewApi")
	class LoginButtonWatcher implements TextWatcher
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Input is trimmed, so whitespace-only text counts as empty.
			String account = ed_login_account.getText().toString().trim();
			String pwd = ed_login_password.getText().toString().trim();
			if (account.length() > 0 && pwd.length() > 0)
			{
				btn_login.setEnabled(true);
				btn_login.setTextColor(getResources().getColor(R.color.white));
			} else
			{
				// An empty account with a non-empty password clears the password. That setText
				// re-runs this watcher, which then finds both fields empty and just disables the
				// button. Example: clearing the account while the password is "abc" leaves both
				// empty and the button disabled.
				if (account.length() == 0 && pwd.length() > 0)
					ed_login_password.setText("");
				btn_login.setEnabled(false);
				btn_login.setTextColor(getResources().getColor(R.color.login_no));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 存储没有登陆情况下分享的内容
		WelcomeActivity.chatmsgs = (ArrayList) getIntent().getSerializableExtra(ShareSendActivity.CHATMSGS);
		String account = ed_login_account.getText().toString().trim();
		String pwd = ed_login_password.getText().toString().trim();
		// Same enable rule as LoginButtonWatcher, applied here because the watchers only react to
		// later text changes.
		if (account.length() > 0 && pwd.length() > 0)
		{
			btn_login.setEnabled(true);
			btn_login.setTextColor(getResources().getColor(R.color.white));
		} else
		{
			if (account.length() == 0 && pwd.length() > 0)
				ed_login_password.setText("");
			btn_login.setEnabled(false);
		}
		// Analytics page tracking, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);

		// While the soft keyboard is shown, the large WeChat block is hidden and the compact
		// WeChat text plus its divider take its place; hiding the keyboard swaps them back.
		KeyboardListener.setListener(this, new KeyboardListener.SoftKeyboardListener() {
			@Override
			public void onKeyboardShow(int height) {
				rl_login_weichat.setVisibility(View.GONE);
				findViewById(R.id.tv_login_line2).setVisibility(View.VISIBLE);
				tv_login_weichat2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onKeyboardHide(int height) {
				rl_login_weichat.setVisibility(View.VISIBLE);
				tv_login_weichat2.setVisibility(View.GONE);
				findViewById(R.id.tv_login_line2).setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}


	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		// Adds the slide-left transition after the base class handles the navigation button.
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with repeat count 0 is routed to HandleLeftNavBtn; false is returned
		// for every key, so the key is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}
}

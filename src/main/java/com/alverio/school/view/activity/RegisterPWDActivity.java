/*
 * Collects a password for the phone number passed in the launching intent, registers that number
 * on the server, then logs in with it. The submit button is enabled only while the trimmed input
 * is longer than five characters, and a click checks the input again before registerByPhone runs.
 * On success, initAccount looks up the account and posts HANDLER_GET_ACCOUNT to mBaseHandler, so
 * the login continues in handleBaseMessage: login, sending presence, loading person info,
 * reloading Cordova and opening IndexActivity. A failed lookup, login or person-info load shows a
 * toast and opens LoginActivity instead, and back navigation returns to RegisterActivity.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alverio.cordova.CordovaManager;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.OrgDataLoader;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ClearButtonWatcher;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.AccountResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public class RegisterPWDActivity extends BaseActivity {

	/**
	 * Intent extra key for the phone number; the same key is used when handing the number back to
	 * RegisterActivity.
	 */
	public static final String PHONE_DATA = "phone";

	private EditText ed_update_paw;

	private Button btn_sure;

	private View register_userpwd_input;
	private View register_userpwd_comfirm;

	private ImageView update_paw_clear;
	private ImageView update_paw_again_clear;

	private String phone;
	
	/**
	 * Message codes handled in handleBaseMessage. HANDLER_GET_ACCOUNT carries arg1 1 with the user
	 * list in obj, or arg1 0 when no account was obtained.
	 */
	private final static int HANDLER_GET_ACCOUNT = 1;
	private final static int LOGIN_FAIL = 30;
	private final static int LOGIN_SUCCESS = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_pwd);
		StatusBarUtil.setDefaultStatusBarColor(this);

		// May be null if the extra is missing; a submit then shows update_paw_fail instead of
		// registering, and back navigation sends no phone.
		phone = getIntent().getStringExtra(PHONE_DATA);

		initView();
		
		MainApplication.addActivity(this);
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		MainApplication.removeActivity(this);
	}

	private void initView() {
		initBaseView();
		showLeftTxtBtn(R.drawable.bg_back_selector);
		ed_update_paw = (EditText) findViewById(R.id.ed_update_paw);
		register_userpwd_input = findViewById(R.id.register_userpwd_input);
		register_userpwd_comfirm = findViewById(R.id.register_userpwd_comfirm);
		update_paw_clear = (ImageView) findViewById(R.id.update_paw_clear);
		update_paw_again_clear = (ImageView) findViewById(R.id.update_paw_again_clear);
		ed_update_paw
				.addTextChangedListener(new ClearButtonWatcher(
						register_userpwd_input, update_paw_clear, ed_update_paw, ClearButtonWatcher.TYPE_PASSWORD));
		update_paw_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ed_update_paw.setText(null);
			}
		});

		btn_sure = (Button) findViewById(R.id.btn_sure);

		// This is a second watcher on the same field, and it only controls whether the submit
		// button is enabled.
		ed_update_paw.addTextChangedListener(new PasswordLengthWatcher());

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops rapid repeat taps, so one burst of clicks sends only one registration
				// request.
				if (AppUtil.isFastDoubleClick()) {
					return;
				}
				final String pwd = ed_update_paw.getText().toString();

				if (pwd.isEmpty()) {
					mToast.showToast(getString(R.string.login_password_no));
					return;
				}

				// Requires at least 6 characters, all ASCII letters or digits. For example,
				// "abc12" fails on length and "abc 1234" fails the pattern, even though the
				// watcher enabled the button for it.
				if (pwd.length() < 6 || !pwd.matches("[0-9a-zA-Z]*")) {
					mToast.showToast(getString(R.string.update_paw_wrong));
					return;
				}

				if (!AppUtil.isBlank(phone)) {

					// The dialog stays up through registration and the whole login chain. It is
					// dismissed on a failure or after IndexActivity is started.
					loadProgressDialog("请稍候…");
					ServerRequests.registerByPhone(phone, pwd, new ServerRequests.ResultCallback() {
						
						@Override
						public void onResult(boolean success, Object data) {
							if(success){
								//注册成功时，登陆
								mToast.showToast(getString(R.string.register_success));
								// The progress dialog is deliberately left open here, because
								// login continues through initAccount and the handler.
								initAccount(phone, pwd);
							}else{
								dismissProgressDialog();
								mToast.showToast(getString(R.string.register_fail));
							}
						}
					});
					

				} else {
					mToast.showToast(getString(R.string.update_paw_fail));
				}
			}
		});
	}
	/**
	 * Fetches the account for the phone and turns the result into a HANDLER_GET_ACCOUNT message,
	 * so the login steps run in handleBaseMessage through mBaseHandler.
	 */
	private void initAccount(final String userName, final String pwd){
		ServerRequests.getAccountByPhone(userName, new ServerRequests.ResultCallback() {
			
			@Override
			public void onResult(boolean success, Object data) {
				Message msg = new Message();
				msg.what = HANDLER_GET_ACCOUNT;
				if(success){
					if(data == null){
						//没有获取到account
						msg.arg1 = 0;
					}else{
						//获得到正确的account
						msg.arg1 = 1;
						AccountResponse response = (AccountResponse) data;
						// The order is fixed and read by position in handleBaseMessage: index 0 is
						// the server user name, 1 is the password and 2 is the phone.
						List<String> users = new ArrayList<String>();
						users.add(response.getUserName());
						users.add(pwd);
						users.add(userName);
						msg.obj = users;
					}
				}else{
					//同样，没有拿到正确的account
					msg.arg1 = 0;
				}
				mBaseHandler.sendMessage(msg);
			}
		}, this);
	}
	@Override
	protected void handleBaseMessage(Message msg) {
		if(msg == null){
			return;
		}
		switch (msg.what) {
		case HANDLER_GET_ACCOUNT:
			// arg1 0 covers both a failed request and a successful one that returned no account;
			// either way the user is sent to the login screen.
			if(msg.arg1 == 0){
				//登陆失败
				dismissProgressDialog();
				mToast.showToast(getString(R.string.login_fail));
    			Intent intent = new Intent();
    			intent.setClass(mContext, LoginActivity.class);
    			startActivity(intent);
        		finish();
        		
        		AppUtil.getStatusBarHeight(mContext);
			}else{
				@SuppressWarnings("unchecked")
				List<String> users = (List<String>)msg.obj;
				// account and userName both read index 0, while the login itself uses the phone at
				// index 2 with the password.
				String account = users.get(0);
				final String pwd = users.get(1);
				final String userName = users.get(0);
				final String phone = users.get(2);
				//登陆
				GeneralManager.getInstance().loginWithPhone(this, phone, pwd, 
		                new GeneralManager.ResultCallback() {

		                    @Override
		                    public void onResult2(boolean success, String reason) {
		                        if (success) {
		                        	// Runs only after a successful phone login; the person info
		                        	// for the stored current account is loaded after this
		                        	// notification and presence update.
		                        	ServerRequests.sendChatList("negotiate", "0004", "", MainApplication.appContext);
		                        	AppUtil.getStatusBarHeight(mContext);
		                            GeneralManager.getInstance().sendAvailable(false);
		                            try {
		                                // If getCurrentAccount throws, the exception is only
		                                // printed and no further handler message is posted.
		                                OrgDataLoader.loadPersonInfo(AccountInfoDaoImpl.getInstance(mContext)
		                                        .getCurrentAccount(), new ServerRequests.ResultCallback() {
		                                    @Override
		                                    public void onResult(boolean success, Object data) {
		                                    	if (success) {
		                                    		//最后加载完成后再跳转
		                                    		CordovaManager.getInstance().reloadWithCallback(new Action0() {
														
														@Override
														public void call() {
															Intent intent = new Intent(mContext, IndexActivity.class);
				                                    		startService(new Intent(RegisterPWDActivity.this, NotificationHelper.class));
				    			                            startActivity(intent);
				    			                            finish();
				    			                            AppUtil.getStatusBarHeight(mContext);
				    			                            dismissProgressDialog();
														}
		                                    		});
		                                    		
		                                        } else {
		                                        	// A person-info failure is routed through LOGIN_FAIL
		                                        	// so it gets the same cleanup as a login failure.
		                                        	mBaseHandler.sendEmptyMessage(LOGIN_FAIL);
		                                        }
		                                    }
		                                }, mContext);

		                            } catch (AccountException e) {
		                                e.printStackTrace();
		                            } catch (UnloginException e) {
		                                e.printStackTrace();
		                            }
		                        } else {
		                            mBaseHandler.sendEmptyMessage(LOGIN_FAIL);
		                        }
		                    }
		                    
		                });
			}
			break;
		// Shared failure path: dismisses the dialog, shows a toast, opens LoginActivity and
		// finishes this screen.
		case LOGIN_FAIL:
			dismissProgressDialog();
			mToast.showToast(getString(R.string.login_fail));
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
			
			AppUtil.getStatusBarHeight(mContext);
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterPWDActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterPWDActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void HandleLeftNavBtn() {
		// Back leads explicitly to RegisterActivity and carries the phone along when it is not
		// blank.
		Intent intent = new Intent(mContext, RegisterActivity.class);
        if(!AppUtil.isBlank(phone)){
        	intent.putExtra(PHONE_DATA, phone);
        }
		startActivity(intent);
		super.HandleLeftNavBtn();
		AppUtil.refreshPersonNames(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press navigates, so holding the key does not repeat
		// the navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			HandleLeftNavBtn();
		}
		return false;
	}

	@SuppressLint("NewApi")
	class PasswordLengthWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			// Uses the trimmed length: "12345" keeps the button disabled and grey (login_no),
			// while "123456" enables it with white text.
			if (ed_update_paw.getText().toString().trim().length() > 5) {
				btn_sure.setEnabled(true);
				btn_sure.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_sure.setEnabled(false);
				btn_sure.setTextColor(getResources().getColor(R.color.login_no));
			}
		}

	}

}

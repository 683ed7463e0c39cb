/*
 * Changes the account bound to the current profile to a new phone number or email, after checking
 * that no account uses it and confirming it with a verification code. Tapping the get-code text
 * posts to the local handler. That handler validates the input, checks for an existing account,
 * requests a code and then runs a 60-second countdown by re-posting itself. The register button
 * submits the code. Server callbacks post the REGISTER_* and UPDATE_BIND_SUCCESS constants through
 * mBaseHandler, and handleBaseMessage turns each one into a toast, the bind request or the success
 * dialog, whose confirmation logs out and opens the login screen. The countdown and the typed
 * values are saved in onPause and restored by initSharedPreferences.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.request.ServerRequests.ResultCallback;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.DialogUtils.SureDialogListener;
import com.alverio.school.util.FocusBackgroundListener;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;

public class UpdateBindNumActivity extends BaseActivity {
	private EditText ed_account_mob;
	private EditText ed_verification_code;
	private TextView tv_get_code;
	/**
	 * 注册按键
	 */
	private Button mBtnRegister;
	/**
	 * Local handler for the get-code request and the countdown ticks. It is created in onCreate
	 * before initView because initSharedPreferences may post a tick right away.
	 */
	protected Handler handler;
	/**
	 * Account last taken from the input; the bind request, the dialog text and goLogin all use it.
	 */
	private String phone;
	private View update_bindnum_userimg, update_bindnum_userpwdimg;

	/**
	 * 消息类型
	 */
	public static final int REGISTER_CODE_WRONG = 60;
	public static final int REGISTER_CODE_OVER = 50;
	public static final int REGISTER_HAVE = 40;
	public static final int REGISTER_FAIL = 30;
	public static final int UPDATE_BIND_SUCCESS = 20;
	public static final int REGISTER_SUCESS = 10;
	/**
	 * Values read back from preferences by initSharedPreferences to resume an interrupted
	 * countdown.
	 */
	private String phone_sp;
	private long time_sp;
	private String code_sp;
	private int countPercent_sp;
	/**
	 * Set by goLogin so that onPause clears the saved countdown instead of saving it.
	 */
	private boolean isOk = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_bind_num);
		StatusBarUtil.setDefaultStatusBarColor(this);// 设置状态栏颜色
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// The input is read again when the message is handled rather than carried in the
				// message.
				case MSG_ID_GET_VERIFY:
					getVerificationCode(ed_account_mob.getText().toString());
					break;
				case MSG_ID_UI_COUNT_MESSAGE:
					// Each tick lowers the count and re-posts itself after one second. Starting
					// from 60, the screen shows 59s down to 1s, and the next tick, finding 1,
					// re-enables the button.
					if (countPercent > 1) {
						countPercent--;
						tv_get_code.setEnabled(false);
						tv_get_code.setText(countPercent + "s");
						handler.sendEmptyMessageDelayed(MSG_ID_UI_COUNT_MESSAGE,
								1000);
					} else {
						tv_get_code.setEnabled(true);
						tv_get_code.setText(R.string.forget_get_code_again);
					}

					break;
				}
				return false;
			}
		});
		initView();
		MainApplication.addActivity(this);
	}

	private void initView() {
		initBaseView();
		showBelowBarLine(false);
		showLeftTxtBtn(R.drawable.bg_back_selector);

		ed_account_mob = (EditText) findViewById(R.id.ed_register_account);
		ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
		update_bindnum_userimg = findViewById(R.id.update_bindnum_userimg);
		update_bindnum_userpwdimg = findViewById(R.id.update_bindnum_userpwdimg);
		ed_account_mob.setOnFocusChangeListener(new FocusBackgroundListener(
				update_bindnum_userimg, ed_account_mob,
				FocusBackgroundListener.TYPE_ACCOUNT));
		ed_verification_code.setOnFocusChangeListener(new FocusBackgroundListener(
				update_bindnum_userpwdimg, ed_verification_code,
				FocusBackgroundListener.TYPE_CODE));
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		mBtnRegister = (Button) findViewById(R.id.btn_register);

		ed_account_mob.addTextChangedListener(new InputTextWatcher());
		ed_verification_code.addTextChangedListener(new InputTextWatcher());
		tv_get_code.setOnClickListener(new ButtonClickListener());
		mBtnRegister.setOnClickListener(new ButtonClickListener());
		initSharedPreferences();
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case REGISTER_HAVE:
			// phone holds the account that was checked, so the message calls it a number, an email
			// or, if it passes neither test, a generic account.
			if (AppUtil.isPhoneNumber(phone)) {
				mToast.show(getString(R.string.register_have_num));
			} else if (AppUtil.isValidEmail(phone)) {
				mToast.show(getString(R.string.register_have_email));
			} else {
				mToast.show("填写的账户已经注册");
			}
			break;
		case REGISTER_CODE_OVER:
			mToast.show(getString(R.string.forget_get_code_over));
			break;
		case REGISTER_CODE_WRONG:
			mToast.show(getString(R.string.forget_get_code_wrong));
			break;
		case REGISTER_SUCESS:
			// The verified account becomes the bind target of the current profile, identified by
			// its profile id. The outcome comes back as UPDATE_BIND_SUCCESS or as REGISTER_FAIL
			// carrying the server result.
			ServerRequests.setBindPhone(
					String.valueOf(MainApplication.currentPerson.getProfileId()), phone, new ResultCallback() {
						@Override
						public void onResult(boolean success, Object result) {
							if (success) {
								mBaseHandler.sendEmptyMessage(UPDATE_BIND_SUCCESS);
							} else {
								Message m = new Message();
								m.obj = result;
								m.what = REGISTER_FAIL;
								mBaseHandler.sendMessage(m);
							}
						}
					}, mContext);

			break;
		case UPDATE_BIND_SUCCESS:
			DialogUtils.showHtmlSureDialog(mContext,
					getString(R.string.update_apk_dialog_title), "<font color=#000000>账号更改成功，请用新的账号</font><font color=#007AEB>"
                    + phone + "</font><font color=#000000>重新登录</font>",
					getString(R.string.sure), mContext, new SureDialogListener() {

						@Override
						public void onSure() {
							MainApplication.finishSwitchAccountActivities();
							try {
								AccountInfoDaoImpl
										.getInstance(mContext)
										.clearCurrentAccount();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								AppUtils.clearLoginData(mContext);
								AppUtil.clearCookies(mContext);
								AppDataManager.initConnection();
								LoginManager.getInstance().logout();// 发送退出请求
								goLogin();
								MainApplication.finishIndexActivities();
								MainApplication.finishAllActivities();
								AppDataManager.initDaos();// 重新初始化数据库
								AppSettings.setCount(0, mContext);
								MainApplication.debugMode = false;
								// The notification handler is messaged only when it has been set.
								if (NotificationHelper.handler != null) {
									Message message = new Message();
									message.what = 1;
									NotificationHelper.handler.sendMessage(message);
								}
								AppUtil.sendPushToken(false);
							}
						}
					});
			break;
		case REGISTER_FAIL:
			// A null result gives the generic failure text, a String result is shown as it is, and
			// any other type shows nothing.
			if (msg.obj == null) {
				mToast.show(getString(R.string.update_bind_fail));
			} else {
				if (msg.obj instanceof String){
					mToast.show(msg.obj.toString());

				} 
				
			}
			break;
		}
	}

	private void goLogin() {
		MainApplication.finishLoginActivities();
		Intent it = new Intent(mContext, LoginActivity.class);
		// A blank phone is passed as an empty string, so the login screen always gets a non-null
		// extra.
		it.putExtra("phone", AppUtil.isBlank(phone) ? ""
				: phone);
		startActivity(it);
		finish();
		// Set after finish() but before the onPause that it causes, so that pause clears rather
		// than saves; the saved countdown keys are also emptied here.
		isOk = true;
		PrefsUtil.putString(mContext, "forgetpassword_phone_sp", "",
				"star_prefsname");
		PrefsUtil.putString(mContext, "forgetpassword_code_sp", "",
				"star_prefsname");
		PrefsUtil.putLong(mContext, "forgetpassword_time_sp", 0L,
				"star_prefsname");
		PrefsUtil.putInt(mContext, "forgetpassword_countPercent_sp", 0,
				"star_prefsname");
		AppUtil.transitionSlide(mContext);

	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode(String phone) {
		this.phone = phone;
		// The dialog opens before validation, so every branch below dismisses it.
		loadProgressDialog(getString(R.string.wait));
		if (!AppUtil.isValidEmail(this.phone)
				&& !AppUtil.isValidPhone(this.phone)) {
			mToast.show(getString(R.string.input_num_wrong));
			dismissProgressDialog();
		}else {
			ServerRequests.getAccountByPhone(this.phone, new ResultCallback() {
				@Override
				public void onResult(boolean success, Object result) {
					// A successful lookup means an account already uses this input, so the binding
					// is refused and no code is requested.
					if(success){
						dismissProgressDialog();
						mBaseHandler.sendEmptyMessage(REGISTER_HAVE);
					}else{
						// A failed lookup that carries a result leads to the code request; a null
						// result is shown as a network error.
						if(result != null){
							ServerRequests.requestVerificationCode(
									GeneralManager.getServiceGroup(),
									UpdateBindNumActivity.this.phone, new ResultCallback() {
										@Override
										public void onResult(boolean success,
												Object result) {
											dismissProgressDialog();
											if (!success) {
												mToast.show(getString(R.string.update_paw_get_code_wrong));
											} else {
												// Starts the countdown from 60; the first tick shows
												// 59s.
												countPercent = 60;
												handler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
											}
										}
									});
						}else{
							dismissProgressDialog();
							mToast.show(getString(R.string.login_wrong_net));
						}
					}
				}
			},mContext);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so that no countdown message touches the views after destroy.
		handler.removeMessages(MSG_ID_UI_COUNT_MESSAGE);
		MainApplication.removeActivity(this);
	}

	/**
	 * 点击左上角按钮触发的事件
	 */
	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		AppUtil.transitionSlideLeft(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of Back, not its auto-repeats, runs the left-button handler; false
		// is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			HandleLeftNavBtn();

		}
		return false;
	}

	/**
	 * EditText字符串的监听器
	 */
	@SuppressLint("NewApi")
	class InputTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			String str_account = ed_account_mob.getText().toString().trim();
			String str_verification_code = ed_verification_code.getText()
					.toString().trim();

			// Trimmed lengths are checked, so fields holding only spaces keep the button disabled.
			if (str_account.length() > 0 && str_verification_code.length() > 0) {
				mBtnRegister.setEnabled(true);
			} else {
				mBtnRegister.setEnabled(false);
			}
		}
	}

	/**
	 * 按键的事件的监听器
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap is ignored whenever AppUtil.isFastClick reports it as too soon after the
			// previous one.
			if(AppUtil.isFastClick())return;
			switch (v.getId()) {
			case R.id.btn_register:
				phone = ed_account_mob.getText().toString();
				String verificationCode = ed_verification_code.getText().toString();
				// Checks run in order (empty account, empty code, then format), so only the first
				// problem is shown.
				if (phone.isEmpty()) {
					mToast.show(getString(R.string.login_account_wrong));
				} else if (verificationCode.isEmpty()) {
					mToast.show(getString(R.string.forget_code_wrong));
				} else {
					if (!AppUtil.isValidPhone(phone) && !AppUtil.isValidEmail(phone)) {
						mToast.show(getString(R.string.input_num_wrong));
					} else {
						loadProgressDialog("请稍候…");
						ServerRequests.setVerificationCode(
								GeneralManager.getServiceGroup(), phone,
								verificationCode, new ResultCallback() {
									@Override
									public void onResult(boolean success,
											Object result) {
										dismissProgressDialog();
										if (!success) {
											// An empty-string result is reported as an expired
											// code; any other failure is reported as a wrong code.
											if (result != null && result.toString().equals("")) {
												mBaseHandler.sendEmptyMessage(REGISTER_CODE_OVER);
											} else {
												mBaseHandler.sendEmptyMessage(REGISTER_CODE_WRONG);
											}
										} else {
											mBaseHandler.sendEmptyMessage(REGISTER_SUCESS);
										}
									}
								});
					}
				}
				break;
			case R.id.tv_get_code:
				// getVerificationCode later overwrites this value with the text read when the
				// message is handled.
				phone = ed_account_mob.getText().toString();
				Message msg = new Message();
				msg.what = MSG_ID_GET_VERIFY;
				handler.sendMessage(msg);
				break;
			}
		}
	}

	/**
	 * 记录下用户输入的数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!isOk) {
			// The range includes the 1 left after a finished countdown; restoring then discards
			// it, because the remaining time is not above 1.
			if (countPercent > 0 && countPercent < 60) {
				PrefsUtil.putString(
						this,
						"forgetpassword_phone_sp",
						ed_account_mob.getText() + "",
						"star_prefsname");
				PrefsUtil
						.putString(this, "forgetpassword_code_sp",
								ed_verification_code.getText() + "",
								"star_prefsname");
				PrefsUtil.putLong(this, "forgetpassword_time_sp",
						System.currentTimeMillis(),
						"star_prefsname");
				PrefsUtil.putInt(this, "forgetpassword_countPercent_sp",
						countPercent,
						"star_prefsname");
			} else {
				PrefsUtil.putString(this, "forgetpassword_phone_sp", "",
						"star_prefsname");
				PrefsUtil.putString(this, "forgetpassword_code_sp", "",
						"star_prefsname");
				PrefsUtil.putLong(this, "forgetpassword_time_sp", 0L,
						"star_prefsname");

				PrefsUtil.putInt(this, "forgetpassword_countPercent_sp", 0,
						"star_prefsname");
			}
		}
	}

	/**
	 * 初始化用户的数据
	 */
	private void initSharedPreferences() {
		phone_sp = PrefsUtil.getString(this, "forgetpassword_phone_sp", "",
				"star_prefsname");
		time_sp = PrefsUtil.getLong(this, "forgetpassword_time_sp",
				"star_prefsname");
		code_sp = PrefsUtil.getString(this, "forgetpassword_code_sp", "",
				"star_prefsname");
		countPercent_sp = PrefsUtil.getInt(this,
				"forgetpassword_countPercent_sp", 0,
				"star_prefsname");
		// Seconds elapsed since the save. For example, 40 saved and reopened 15 s later gives 25,
		// which is inside the range, so the fields come back and the countdown resumes at 24s.
		// Reopening 45 s later gives -5 and resets to 60 with empty fields.
		long percent = (System.currentTimeMillis() - time_sp) / 1000;
		// When nothing was saved, countPercent_sp is 0, so the difference is at most 0 unless the
		// saved time lies in the future, and the else branch runs.
		if (countPercent_sp - percent > 1 && countPercent_sp - percent < 60) {
			countPercent = (int) (countPercent_sp - percent);
			ed_account_mob.setText(phone_sp);
			ed_verification_code.setText(code_sp);
			handler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
		} else {
			countPercent = 60;
			ed_account_mob.setText("");
			ed_verification_code.setText("");
		}

	}

	private Intent it = new Intent();
	/**
	 * A final field with a constant initialiser is a compile-time constant, so it can serve as a
	 * case label even though it is not static.
	 */
	private final char MSG_ID_UI_COUNT_MESSAGE = 'n';
	private int countPercent = 0;

	private static final char MSG_ID_GET_VERIFY = 'd';
}

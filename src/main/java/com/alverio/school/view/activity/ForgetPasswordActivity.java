/*
 * Drives the forgot-password screen: the user enters a phone number or email, requests a
 * verification code, then submits the code to go on to setting a new password. Requesting a code
 * is a chain routed through mBaseHandler. A tap posts MSG_ID_GET_VERIFY, getVerificationCode looks
 * the account up, and its callback posts HANDLER_GET_ACCOUNT. Only a found account triggers the
 * code request and a 60-second resend countdown, which runs on delayed handler messages. onPause
 * writes the countdown, phone and code to shared preferences and initSharedPreferences reads them
 * back, so reopening the screen resumes the remaining wait.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ClearButtonWatcher;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.AccountResponse;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText ed_forget_phone, ed_forget_code;
    private Button btn_submit;
    private TextView tv_get_code;
    protected Handler mBaseHandler;

    /**
     * Handler message codes. The char constants widen to 100 and 110, so all three what values
     * differ from HANDLER_GET_ACCOUNT's 120 and the switch can tell them apart.
     */
    private final static char MSG_ID_GET_VERIFY = 'd';
    private final static int HANDLER_GET_ACCOUNT = 120;
    /**
     * Set once the code is accepted, so the onPause that follows finish() skips saving and leaves
     * the cleared preferences alone.
     */
    private boolean isOk = false;
    private final char MSG_ID_UI_COUNT_MESSAGE = 'n';
    /**
     * Holds the address last used by the request or submit path; the account lookup and the code
     * request both read it after getVerificationCode stores it.
     */
    private String phone = "";
    private String username;
    private AccountResponse accountresponse;
    private View forgetpwd_userimg, forgetpwd_userpwdimg;
    private ImageView forget_phone_clear, forget_code_clear;
    private String phone_sp, code_sp;
    private long time_sp;
    private int countPercent_sp;
    /**
     * Checked in initView and HandleLeftNavBtn. With 0, saved countdown state is restored and the
     * back action returns to LoginActivity.
     */
    private int type = 0;
    /**
     * Seconds left before another code can be requested. 60 means no countdown is running, and
     * onPause persists only values from 1 to 59.
     */
    private int countPercent = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paw);
        StatusBarUtil.setDefaultStatusBarColor(this);

        // Created in onCreate, so it runs on that thread's looper. The account lookup result is
        // posted here before the views are touched or the next request is sent.
        mBaseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case HANDLER_GET_ACCOUNT:
                    // arg1 is 0 when the lookup failed or returned no account. On the other branch
                    // the progress dialog stays up until the code request answers.
                    if (msg.arg1 == 0) {
                        dismissProgressDialog();
                        mToast.show(getString(R.string.register_no_num));
                    } else {
                        ServerRequests.requestVerificationCode(GeneralManager.getServiceGroup(), phone,
                                new ServerRequests.ResultCallback() {
                                    @Override
                                    public void onResult(boolean arg0, Object arg1) {
                                    	dismissProgressDialog();
                                    	if(!arg0){
                                    		 mToast.show(getString(R.string.update_paw_get_code_wrong));
                                    	}else{
                                    		// Starting at 60, the first tick shows 59s, so the
                                    		// label counts from 59 down to 1 before the button is
                                    		// enabled again.
                                    		countPercent = 60;
                                    		mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
                                    	}
                                    }
                                });
                    }
                    break;
                case MSG_ID_GET_VERIFY:
                    getVerificationCode(ed_forget_phone.getText().toString());
                    break;
                case MSG_ID_UI_COUNT_MESSAGE:
                    // Each tick lowers the count and schedules itself one second later. Once the
                    // count reaches 1 the chain stops and the label is reset, leaving countPercent
                    // at 1.
                    if (countPercent > 1) {
                        countPercent--;
                        tv_get_code.setEnabled(false);
                        tv_get_code.setText("倒计时" + countPercent + "s");
                        mBaseHandler.sendEmptyMessageDelayed(MSG_ID_UI_COUNT_MESSAGE, 1000);
                    } else {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText(R.string.forget_get_code_again);
                    }
                    break;
                }
                return false;
            }
        });
        // initView runs after the handler exists because initSharedPreferences may post the first
        // countdown tick straight away.
        initView();
		MainApplication.addActivity(this);
    }

    /**
     * 初始化短信时间
     * 
     */
    private void initSharedPreferences() {
        phone_sp = PrefsUtil.getString2(ForgetPasswordActivity.this, "forgetpassword_phone_sp", "", "star_prefsname");
        time_sp = PrefsUtil.getLong2(ForgetPasswordActivity.this, "forgetpassword_time_sp", "star_prefsname");
        code_sp = PrefsUtil.getString2(ForgetPasswordActivity.this, "forgetpassword_code_sp", "", "star_prefsname");
        countPercent_sp = PrefsUtil.getInt3(ForgetPasswordActivity.this, "forgetpassword_countPercent_sp", 0,
                "star_prefsname");
        // Seconds since onPause saved the count; the saved count minus this is what remains. For
        // example, a saved 45 reopened 20 s later gives 25, so the countdown resumes at 25 and the
        // first tick shows 24s. Reopened 50 s later it gives -5, which falls outside 2..59 and
        // resets to 60 with empty fields.
        long time_xz = (System.currentTimeMillis() - time_sp) / 1000;
        if (countPercent_sp - time_xz > 1 && countPercent_sp - time_xz < 60) {
            countPercent = (int) (countPercent_sp - time_xz);
            ed_forget_phone.setText(phone_sp);
            ed_forget_code.setText(code_sp);
            mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
        } else {
            countPercent = 60;
            ed_forget_phone.setText("");
            ed_forget_code.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed ticks so none of them reaches the views after the activity is
        // destroyed.
        mBaseHandler.removeMessages(MSG_ID_UI_COUNT_MESSAGE);
        MainApplication.removeActivity(this);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Both watchers share this check. Submit is enabled only when the trimmed phone and
            // code fields are both non-empty; if either is empty, submit is disabled and its text
            // turns grey.
            String phoneAndCode = ed_forget_phone.getText().toString().trim();
            String codeAndCode = ed_forget_code.getText().toString().trim();
            if (phoneAndCode.length() > 0 && codeAndCode.length() > 0) {
                btn_submit.setEnabled(true);
                btn_submit.setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_submit.setEnabled(false);
                btn_submit.setTextColor(getResources().getColor(R.color.login_no));
            }
        }
    }

    private void getVerificationCode(String usernameStr) {
        phone = usernameStr;
        // The dialog shown here is dismissed on each failure path below. Otherwise it is dismissed
        // by the HANDLER_GET_ACCOUNT case or by the code request's callback.
        loadProgressDialog("请求提交中，请稍候……");
        // Because && binds tighter than ||, this accepts a non-blank value that is either a valid
        // phone number or a valid email.
        if ((!AppUtil.isBlank(phone) && AppUtil.isValidPhone(phone)) || !AppUtil.isBlank(phone)
                && AppUtil.isValidEmail(phone)) {
            if (MainApplication.deviceCode == 0) {
                dismissProgressDialog();
                mToast.show(getString(R.string.login_wrong_net));
            } else {
                /** 先查询该号码对应的账号，再请求验证码 */
                ServerRequests.getAccountByPhone(phone, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean arg0, Object arg1) {
                        // The callback posts a message instead of touching views, leaving the UI
                        // work to mBaseHandler. A null response counts as not found even if the
                        // call reported success. username is kept for the password screen.
                        accountresponse = (AccountResponse) arg1;
                        Message msg = new Message();
                        msg.what = HANDLER_GET_ACCOUNT;
                        if (accountresponse != null) {
                            username = accountresponse.getUserName();
                            if (arg0) {
                                msg.arg1 = 1;
                            } else {
                                msg.arg1 = 0;
                            }
                        } else {
                            msg.arg1 = 0;
                        }
                        mBaseHandler.sendMessage(msg);
                    }
                }, mContext);
            }
        } else {
            mToast.show(getString(R.string.input_num_wrong));
            dismissProgressDialog();
        }
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showBelowBarLine(false);
        ed_forget_phone = (EditText) findViewById(R.id.ed_forget_phone);
        ed_forget_code = (EditText) findViewById(R.id.ed_forget_code);
        // Two InputWatcher instances, one per field, so editing either field re-checks the submit
        // button.
        ed_forget_code.addTextChangedListener(new InputWatcher());
        ed_forget_phone.addTextChangedListener(new InputWatcher());
        forgetpwd_userimg = findViewById(R.id.forgetpwd_userimg);
        forgetpwd_userpwdimg = findViewById(R.id.forgetpwd_userpwdimg);
        forget_phone_clear = (ImageView) findViewById(R.id.forget_phone_clear);
        forget_code_clear = (ImageView) findViewById(R.id.forget_code_clear);
        ed_forget_phone.addTextChangedListener(new ClearButtonWatcher(forgetpwd_userimg, forget_phone_clear,
                ed_forget_phone, ClearButtonWatcher.TYPE_PHONE));
        ed_forget_code.addTextChangedListener(new ClearButtonWatcher(forgetpwd_userpwdimg, forget_code_clear,
                ed_forget_code, ClearButtonWatcher.TYPE_CODE));
        forget_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_forget_phone.setText(null);
            }
        });

        forget_code_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_forget_code.setText(null);
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that AppUtil.isFastClick reports as coming too quickly.
                if (AppUtil.isFastClick()) {
                    return;
                }
                phone = ed_forget_phone.getText().toString();
                String code = ed_forget_code.getText().toString();
                if (phone.isEmpty()) {
                    mToast.show(getString(R.string.login_phone_no));
                    return;
                } else if (code.isEmpty()) {
                    mToast.show(getString(R.string.forget_code_wrong));
                    return;
                } else if (AppUtil.isValidPhone(phone) || AppUtil.isValidEmail(phone)) {
                } else {
                    mToast.show(getString(R.string.login_phone_wrong));
                    return;
                }
                loadProgressDialog("请求提交中，请稍候……");
                ServerRequests.setVerificationCode(GeneralManager.getServiceGroup(), phone, code, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean arg0, Object arg1) {
                        dismissProgressDialog();
                        if (!arg0) {
                            // An empty failure payload shows forget_get_code_over; any other
                            // payload shows forget_get_code_wrong.
                            if (arg1.toString().equals("")) {
                                mToast.show(getString(R.string.forget_get_code_over));
                            } else {
                                mToast.show(getString(R.string.forget_get_code_wrong));
                            }
                        } else {
                            // The password screen receives the phone, the username, type 0 and the
                            // profile id. username holds whatever the last account lookup stored,
                            // or null if no lookup ran on this instance.
                            Intent intent = new Intent(mContext, UpdatePasswordActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("username", username);
                            intent.putExtra("type", 0);
                            intent.putExtra("account", GeneralManager.getProfileId2());
                            startActivity(intent);
                            finish();
                            // isOk and the cleared keys stop onPause, which runs after finish(),
                            // from saving this session for the next visit.
                            isOk = true;
                            PrefsUtil.putString(mContext, "forgetpassword_phone_sp", "", "star_prefsname");
                            PrefsUtil.putString(mContext, "forgetpassword_code_sp", "", "star_prefsname");
                            PrefsUtil.putLong(mContext, "forgetpassword_time_sp", 0, "star_prefsname");
                            PrefsUtil.putInt(mContext, "forgetpassword_countPercent_sp", 0, "star_prefsname");
                            AppUtil.getStatusBarHeight(mContext);
                        }
                    }
                });
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (MainApplication.deviceCode == 0) {
                    mToast.show(getString(R.string.no_net_notice_false));
                } else {
                    // The request is posted to the handler rather than called directly. The
                    // MSG_ID_GET_VERIFY case reads the phone field at the moment the message runs.
                    final Message message = new Message();
                    message.what = MSG_ID_GET_VERIFY;
                    mBaseHandler.sendMessage(message);
                }
            }
        });

        // Restores or resets the countdown only after every view is bound, since the restore fills
        // both fields.
        if (type == 0) {
            initSharedPreferences();
        }

    }

    @Override
    protected void HandleLeftNavBtn() {
        // With type 0 the back action opens LoginActivity and finishes before the base class
        // handling runs.
        if (type == 0) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not repeat the navigation.
        // false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                HandleLeftNavBtn();
            }
        }
        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ForgetPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPasswordActivity");
        MobclickAgent.onPause(this);
        if (!isOk) {
            // Only a running countdown, 1 to 59 seconds left, is saved together with both fields
            // and the current time. A value of 0 or 60 clears the keys so the next visit starts
            // fresh. A finished countdown leaves 1, which is saved but is treated as expired when
            // restored.
            if (countPercent > 0 && countPercent < 60) {
                PrefsUtil.putString(ForgetPasswordActivity.this, "forgetpassword_phone_sp", ed_forget_phone.getText()
                        + "", "star_prefsname");
                PrefsUtil.putString(ForgetPasswordActivity.this, "forgetpassword_code_sp", ed_forget_code.getText()
                        + "", "star_prefsname");
                PrefsUtil.putLong(ForgetPasswordActivity.this, "forgetpassword_time_sp", System.currentTimeMillis(),
                        "star_prefsname");
                PrefsUtil.putInt(ForgetPasswordActivity.this, "forgetpassword_countPercent_sp", countPercent,
                        "star_prefsname");
            } else {
                PrefsUtil.putString(ForgetPasswordActivity.this, "forgetpassword_phone_sp", "", "star_prefsname");
                PrefsUtil.putString(ForgetPasswordActivity.this, "forgetpassword_code_sp", "", "star_prefsname");
                PrefsUtil.putLong(ForgetPasswordActivity.this, "forgetpassword_time_sp", 0, "star_prefsname");
                PrefsUtil.putInt(ForgetPasswordActivity.this, "forgetpassword_countPercent_sp", 0, "star_prefsname");
            }
        }
    }

}

/*
 * Runs the sign-up screen where a user enters a phone number or email address and a verification
 * code, then goes on to RegisterPWDActivity. Clicks either act directly or post message ids to
 * mBaseHandler, and handleBaseMessage turns those ids into toasts, navigation or a one-second
 * countdown on the get-code button. The countdown length lives in countPercent, which is shared by
 * the click handler, the server callbacks, handleBaseMessage and the pause/restore code. onPause
 * writes an unfinished countdown and the typed fields to the "star_prefsname" preferences, and
 * initSharedPreferences reads them back on the next start so the countdown can resume where it
 * left off.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ClearButtonWatcher;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity {
    /**
     * Message ids for the get-code request and the countdown tick. They are declared as char but
     * used as Message.what values, and 100 and 110 do not clash with the 10 to 60 result ids
     * below.
     */
    private final static char MSG_ID_GET_VERIFY = 100;
    private final static char MSG_ID_UI_COUNT_MESSAGE = 110;
    /**
     * Result ids that the register callback posts to mBaseHandler and that handleBaseMessage turns
     * into navigation or toasts.
     */
    public final static int REGISTER_SUCESS = 10;//注册成功
    public final static int REGISTER_FAIL = 30;//注册失败
    public final static int REGISTER_HAVE = 40;//你的手机号已经注册过
    public final static int REGISTER_CODE_OVER = 50;//验证码过期了
    public final static int REGISTER_CODE_WRONG = 60;//验证码不对

    private EditText ed_account_mob, ed_verification_code;
    private TextView tv_get_code, tv_action_text, tv_action_text_str;
    private Button mBtnRegister;
    private TextView tv_register_agree1, tv_register_agree2;
    private ImageView forget_phone_clear, forget_code_clear;
    private View register_userimg, register_userpwdimg;

    /**
     * Switched only between 1 and 2 by the tv_action_text click; it chooses which validator,
     * messages and hint apply to ed_account_mob.
     */
    private int action_type = 1;//1手机 2邮箱
    /**
     * One Intent reused for the jump to RegisterPWDActivity.
     */
    private Intent jumpIntent;
    /**
     * Seconds left before a new code may be requested; each tick lowers it by one until it reaches
     * 1.
     */
    private int countPercent;
    /**
     * Last account text read from ed_account_mob, which holds an email address when action_type is
     * 2; it is passed on as the "phone" extra after a successful registration.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setDefaultStatusBarColor(this);
        jumpIntent = new Intent();
        countPercent = 0;
        Intent intent = getIntent();
        initView();
        // This runs after initView, so a "phone" extra replaces any phone number that
        // initSharedPreferences restored, and a blank extra clears the field.
        if (intent.hasExtra("phone")) {
            String extra_phone = intent.getStringExtra("phone");
            if (AppUtil.isBlank(extra_phone)) {
                ed_account_mob.setText("");
            } else {
                ed_account_mob.setText(extra_phone);
                ed_account_mob.setSelection(extra_phone.length());
            }
        }
        MainApplication.addActivity(this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        showBelowBarLine(false);
        ed_account_mob = (EditText) findViewById(R.id.ed_register_account);
        ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
        //手机号和密码前部分的用户logo
        register_userimg = findViewById(R.id.register_userimg);
        register_userpwdimg = findViewById(R.id.register_userpwdimg);
        //删除手机号和密码的删除标识
        forget_phone_clear = (ImageView) findViewById(R.id.forget_phone_clear);
        forget_code_clear = (ImageView) findViewById(R.id.forget_code_clear);
        //加入文本变化监听器
        ed_account_mob.addTextChangedListener(new ClearButtonWatcher(register_userimg, forget_phone_clear, ed_account_mob, ClearButtonWatcher.TYPE_ACCOUNT));
        ed_verification_code.addTextChangedListener(new ClearButtonWatcher(register_userpwdimg, forget_code_clear, ed_verification_code, ClearButtonWatcher.TYPE_CODE));
        forget_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_account_mob.setText(null);
            }
        });
        forget_code_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_verification_code.setText(null);
            }
        });
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        tv_register_agree1 = (TextView) findViewById(R.id.tv_register_agree1);
        tv_register_agree2 = (TextView) findViewById(R.id.tv_register_agree2);

        // These watchers are added before initSharedPreferences runs, so restored text also
        // refreshes the register button's enabled state.
        ed_account_mob.addTextChangedListener(new InputWatcher());
        ed_verification_code.addTextChangedListener(new InputWatcher());

        tv_get_code.setOnClickListener(new ClickHandler());
        mBtnRegister.setOnClickListener(new ClickHandler());
        tv_register_agree1.setOnClickListener(new ClickHandler());
        tv_register_agree2.setOnClickListener(new ClickHandler());
        // Must come after tv_get_code is found, because a restored countdown posts a tick that
        // changes that view.
        initSharedPreferences();
        //切换成邮箱、手机注册
        tv_action_text = (TextView) findViewById(R.id.tv_action_text);
        tv_action_text_str = (TextView) findViewById(R.id.tv_action_text_str);
        tv_action_text.setOnClickListener(new ClickHandler());
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // Finishes the login-flow activities, then opens the password step with the account
            // entered here and closes this screen.
            case REGISTER_SUCESS:
                MainApplication.finishLoginActivities();
                jumpIntent.setClass(mContext, RegisterPWDActivity.class);
                jumpIntent.putExtra("phone", phone);
                startActivity(jumpIntent);
                finish();
                AppUtil.transitionSlide(mContext);
                break;
            case REGISTER_HAVE:
                mToast.show(getString(R.string.register_have_num));
                goLogin();
                break;
            case REGISTER_FAIL:
                mToast.show(getString(R.string.register_fail));
                break;
            case REGISTER_CODE_OVER:
                mToast.show(getString(R.string.forget_get_code_over));
                break;
            case REGISTER_CODE_WRONG:
                mToast.show(getString(R.string.forget_get_code_wrong));
                break;
            // Reads the field again when the message is handled rather than using the value
            // captured at click time.
            case MSG_ID_GET_VERIFY://获取验证码
                getVerificationCode(ed_account_mob.getText().toString());
                break;
            case MSG_ID_UI_COUNT_MESSAGE: //倒计时，每秒减一
                // Trace: after countPercent is set to 60 the first tick shows 59 and posts the
                // next tick after 1000 ms. This repeats down to 1, and the tick that finds 1
                // re-enables the button with the "get again" label, about 59 seconds after the
                // start.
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
    }

    private void goLogin() {
        MainApplication.finishLoginActivities();
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        finish();
        AppUtil.transitionSlide(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so that no countdown message is handled after the activity is
        // gone.
        mBaseHandler.removeMessages(MSG_ID_UI_COUNT_MESSAGE);//取消延迟发送消息
        MainApplication.removeActivity(this);
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(String phone2) {
        // The server calls below read the phone field rather than the parameter.
        this.phone = phone2;
        // Checks in order: blank input first, then format. Phone format is checked in mode 1 and
        // email format in mode 2; each failure shows its own toast and sends no request.
        if (AppUtil.isBlank(phone)) {
            if (action_type == 1) {
                mToast.show(getString(R.string.login_phone_no));
            } else if (action_type == 2) {
                mToast.show(getString(R.string.login_email_no));
            }
            return;
        } else if ((action_type == 1) && (!AppUtil.isValidPhone(phone))) {
            mToast.show(getString(R.string.login_phone_wrong));
            return;
        } else if ((action_type == 2) && (!AppUtil.isValidEmail(phone))) {
            mToast.show(getString(R.string.login_email_wrong));
            return;
        }
        loadProgressDialog(getString(R.string.wait));
        //服务器查询手机号是否已经被注册过，未注册时再发送验证码
        ServerRequests.getProfile(phone, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, Object data) {
                // The lookup reports success when the account already exists, so no code is sent.
                // A failure with null data is shown as a network error, and a failure with data
                // goes on to request the code.
                if (isSuccess) {
                    dismissProgressDialog();
                    if (action_type == 1) {
                        mToast.show(getString(R.string.register_have_num));
                    } else if (action_type == 2) {
                        mToast.show(getString(R.string.register_have_email));
                    }
                } else {
                    if (data == null) {
                        dismissProgressDialog();
                        mToast.show(getString(R.string.login_wrong_net));
                    } else {
                        ServerRequests.requestVerificationCode(GeneralManager.getServiceName(), phone, new ServerRequests.ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess, Object data) {
                                dismissProgressDialog();
                                if (isSuccess) {
                                    // A code was sent, so the 60-second lockout starts and the
                                    // first tick is posted at once.
                                    countPercent = 60;
                                    mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
                                } else {
                                    mToast.show(getString(R.string.update_paw_get_code_wrong));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are ignored for every view this handler serves.
            if (AppUtil.isFastClick()) {
                return;
            }
            String verification_code;
            switch (v.getId()) {
                case R.id.tv_get_code://点击获取验证码----
                    // When MainApplication.deviceCode is 0, only the no_net_notice_false toast is
                    // shown and no code is requested.
                    if (MainApplication.deviceCode == 0) {
                        mToast.show(getString(R.string.no_net_notice_false));
                        return;
                    }
                    phone = ed_account_mob.getText().toString();
                    Message msg = new Message();
                    msg.what = MSG_ID_GET_VERIFY;
                    mBaseHandler.sendMessage(msg);
                    break;
                case R.id.btn_register:
                    phone = ed_account_mob.getText().toString();
                    verification_code = ed_verification_code.getText().toString();
                    // Validation order is empty account, empty code, then format. These checks use
                    // the untrimmed text, unlike InputWatcher, so input made only of spaces passes
                    // the emptiness checks here.
                    if (phone.isEmpty()) {
                        if (action_type == 1) {
                            mToast.show(getString(R.string.login_phone_no));
                        } else if (action_type == 2) {
                            mToast.show(getString(R.string.login_email_no));
                        }
                        return;
                    }

                    if (verification_code.isEmpty()) {
                        mToast.show(getString(R.string.forget_code_wrong));
                        return;
                    }
                    if ((action_type == 1) && (!AppUtil.isValidPhone(phone))) {
                        mToast.show(getString(R.string.login_phone_wrong));
                        return;
                    } else if ((action_type == 2) && (!AppUtil.isValidEmail(phone))) {
                        mToast.show(getString(R.string.login_email_wrong));
                        return;
                    }
                    loadProgressDialog("请稍候…");
                    // The outcome is mapped to a REGISTER_* id and posted to mBaseHandler instead
                    // of updating views in the callback. A failure with null data gives
                    // REGISTER_FAIL, non-null data whose text is empty gives REGISTER_CODE_OVER,
                    // and any other text gives REGISTER_CODE_WRONG.
                    ServerRequests.setVerificationCode(GeneralManager.getServiceGroup(), phone, verification_code, new ServerRequests.ResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess, Object data) {
                            dismissProgressDialog();
                            if (!isSuccess) {
                                if (data == null) {
                                    mBaseHandler.sendEmptyMessage(REGISTER_FAIL);
                                } else if (data.toString().equals("")) {
                                    mBaseHandler.sendEmptyMessage(REGISTER_CODE_OVER);
                                } else {
                                    mBaseHandler.sendEmptyMessage(REGISTER_CODE_WRONG);
                                }
                            } else {
                                mBaseHandler.sendEmptyMessage(REGISTER_SUCESS);
                            }
                        }
                    });
                    break;
                case R.id.tv_register_agree1:
                    // The integer argument, 0 here and 1 for the second link, is the only
                    // difference between the two agreement links.
                    WebPageActivity.startActivity(mContext, null, 0, false, null);
                    AppUtil.transitionSlide(mContext);
                    break;
                case R.id.tv_register_agree2:
                    WebPageActivity.startActivity(mContext, null, 1, false, null);
                    AppUtil.transitionSlide(mContext);
                    break;
                case R.id.tv_action_text:
                    // Toggles between mode 1 and mode 2, swapping the two labels and the input
                    // hint. Text already typed stays in the field and is validated against the new
                    // mode at the next click.
                    if (action_type == 1) {
                        action_type = 2;
                        tv_action_text.setText(getString(R.string.register_action_tel));
                        tv_action_text_str.setText(getString(R.string.register_action_emali));
                        ed_account_mob.setHint(getString(R.string.register_account_email_hint));
                    } else if (action_type == 2) {
                        action_type = 1;
                        tv_action_text.setText(getString(R.string.register_action_emali));
                        tv_action_text_str.setText(getString(R.string.register_action_tel));
                        ed_account_mob.setHint(getString(R.string.register_account_tel_hint));
                    }
                    break;
            }
        }
    }

    /**
     * 页面头部左边的点击方法，重写可自定义
     */
    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Runs after the base handling and hides the keyboard before the slide-left transition.
        AppUtil.hideSoftKeyboard(mContext, ll_title_left);
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key goes through HandleLeftNavBtn; repeats from a held
        // key are ignored. The method returns false for every key and does not call the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
        // A countdown still running, where 0 < countPercent < 60, is saved together with both
        // fields and the current time. Otherwise every saved value is reset. Because
        // initSharedPreferences sets countPercent to 60 when nothing is restored, an idle screen
        // always takes the reset branch.
        if (countPercent > 0 && countPercent < 60) {
            PrefsUtil.putString(this, "register_phone_sp", ed_account_mob.getText() + "", "star_prefsname");
            PrefsUtil.putString(this, "register_code_sp", ed_verification_code.getText() + "", "star_prefsname");
            PrefsUtil.putLong(this, "register_time_sp", System.currentTimeMillis(), "star_prefsname");
            PrefsUtil.putInt(this, "register_countPercent_sp", countPercent, "star_prefsname");
        } else {
            PrefsUtil.putString(this, "register_phone_sp", "", "star_prefsname");
            PrefsUtil.putString(this, "register_code_sp", "", "star_prefsname");
            PrefsUtil.putLong(this, "register_time_sp", 0L, "star_prefsname");
            PrefsUtil.putInt(this, "register_countPercent_sp", 0, "star_prefsname");
        }
    }

    /**
     * Snapshot read back from preferences; it is used only inside initSharedPreferences.
     */
    private String phone_sp, code_sp;
    private long time_sp;
    private int countPercent_sp;

    private void initSharedPreferences() {
        phone_sp = PrefsUtil.getString(this, "register_phone_sp", "", "star_prefsname");
        time_sp = PrefsUtil.getLong(this, "register_time_sp", "star_prefsname");
        code_sp = PrefsUtil.getString(this, "register_code_sp", "", "star_prefsname");
        countPercent_sp = PrefsUtil.getInt(this, "register_countPercent_sp", 0, "star_prefsname");
        // Whole seconds since the state was saved. Example: 40 seconds were left at pause and 15
        // seconds have passed, so distime is 15 and 40 - 15 = 25 lies inside (1, 60). The fields
        // are restored and the countdown resumes, showing 24 on the first tick. With 45 seconds
        // passed the result is -5 and the state is cleared. A stored time of 0 makes distime huge,
        // so that case is cleared too.
        long distime = (System.currentTimeMillis() - time_sp) / 1000;
        Log.i("mytestt", "distime=" + distime);
        if (countPercent_sp - distime > 1 && countPercent_sp - distime < 60) {
            countPercent = (int) (countPercent_sp - distime);
            Log.i("mytestt", "countPercent=" + countPercent);
            ed_account_mob.setText(phone_sp);
            ed_verification_code.setText(code_sp);
            ed_account_mob.setSelection(phone_sp.length());
            mBaseHandler.sendEmptyMessage(MSG_ID_UI_COUNT_MESSAGE);
        } else {
            ed_account_mob.setText("");
            ed_verification_code.setText("");
            // Sets the starting value for the 0 < countPercent < 60 check in onPause, so nothing
            // is saved until a countdown actually runs.
            countPercent = 60;
        }
    }

    @SuppressLint("NewApi")
    class InputWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            //账号和验证码都不为空时才启用注册按钮
            String acc_mobStr = ed_account_mob.getText().toString().trim();
            String verification_codeStr = ed_verification_code.getText().toString().trim();
            // The register button is enabled only when both trimmed fields are non-empty, and its
            // text color changes to match. Both fields share this logic, so an edit in either one
            // re-checks both.
            if (acc_mobStr.length() > 0 && verification_codeStr.length() > 0) {
                mBtnRegister.setEnabled(true);
                mBtnRegister.setTextColor(getResources().getColor(R.color.white));
            } else {
                mBtnRegister.setEnabled(false);
                mBtnRegister.setTextColor(getResources().getColor(R.color.login_no));
            }
        }
    }
}

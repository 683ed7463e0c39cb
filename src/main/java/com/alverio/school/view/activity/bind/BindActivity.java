/*
 * Lets a user link a phone number or an email address to their account with a verification code,
 * then signs them in again with that code. The views call BindPresenter to request the code, bind
 * and log in, and the presenter calls back into the update methods with each result. A 60-second
 * resend countdown runs on an Rx interval: startPercent holds its starting value and
 * currentPercent the seconds left. onStop saves both fields and the remaining count to
 * preferences. initSharedPreferences, run from onPostCreate, resumes the countdown when the screen
 * reopens within that time.
 */
package com.alverio.school.view.activity.bind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.cordova.CordovaManager;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.ClearButtonWatcher;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.WelcomeActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 绑定手机界面
 *
 */
public class BindActivity extends BaseActivity {
    /**
     * Created in onCreate and released in onDestroy; after release its callbacks no longer reach
     * this screen.
     */
    private BindPresenter mTask;

    private static final String KEY_INTENT_NAME = "KEY_INETNT_MOBILE";
    private static final String KEY_INTENT_OPENID = "KEY_INTENT_OPENID";
    private String name;
    private String openId;

    private EditText ed_account_mob;
    private EditText ed_verification_code;
    private TextView tv_get_code;
    private Button mBtnRegister;

    private ImageView forget_code_clear;
    private ImageView forget_phone_clear;

    //手机绑定
    private TextView tv_bind_tip;
    private TextView tv_action_text;
    private TextView tv_action_text_str;
    /**
     * Also decides which check, phone or email, the code request applies, and which hint and tip
     * texts are shown.
     */
    private int action_type = 1;//1是手机 2是邮箱

    /**
     * Starts this screen with the given name and open id as extras under the two keys above.
     */
    public static void startActivity(Context c, String name, String openid) {
        Intent i = new Intent(c, BindActivity.class);
        i.putExtra(KEY_INTENT_NAME, name);
        i.putExtra(KEY_INTENT_OPENID, openid);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        StatusBarUtil.setDefaultStatusBarColor(this);
        mTask = new BindPresenter(this);
        name = getIntent().getStringExtra(KEY_INTENT_NAME);
        openId = getIntent().getStringExtra(KEY_INTENT_OPENID);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initBaseView();
        showBelowBarLine(false);
        setUpToolbar();
        setupView();
        initSharedPreferences();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A countdown is saved only while it is running with 1 to 59 seconds left, together with
        // the inputs and the current time; 40 seconds left is stored as 40. Otherwise every saved
        // value is reset, so the next start shows empty fields.
        if (currentPercent > 0 && currentPercent < 60) {
            PrefsUtil.putString(this, "bind_phone_sp", "" + ed_account_mob.getText(), "star_prefsname");
            PrefsUtil.putString(this, "bind_code_sp", "" + ed_verification_code.getText(), "star_prefsname");
            PrefsUtil.putLong(this, "bind_time_sp", System.currentTimeMillis(), "star_prefsname");
            PrefsUtil.putInt(this, "bind_countPercent_sp", currentPercent, "star_prefsname");
        } else {
            PrefsUtil.putString(this,"bind_phone_sp","","star_prefsname");
            PrefsUtil.putString(this,"bind_code_sp","","star_prefsname");
            PrefsUtil.putLong(this,"bind_time_sp",0L,"star_prefsname");
            PrefsUtil.putInt(this,"bind_countPercent_sp",0,"star_prefsname");
        }
    }


    public void setupView() {
        ed_account_mob = (EditText) findViewById(R.id.ed_register_account);
        ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        mBtnRegister = (Button) findViewById(R.id.btn_register);

        forget_phone_clear = (ImageView) findViewById(R.id.forget_phone_clear);
        forget_code_clear = (ImageView) findViewById(R.id.forget_code_clear);
        // Each field gets two watchers: one toggles its clear icon, the other checks both fields
        // to enable the submit button.
        ed_account_mob.addTextChangedListener(new ClearButtonWatcher(null, forget_phone_clear, ed_account_mob, ClearButtonWatcher.PHONE_MODE));
        ed_account_mob.addTextChangedListener(new ButtonEnableWatcher());
        ed_verification_code.addTextChangedListener(new ClearButtonWatcher(null, forget_code_clear, ed_verification_code, ClearButtonWatcher.CODE_MODE));
        ed_verification_code.addTextChangedListener(new ButtonEnableWatcher());


        tv_bind_tip = (TextView) findViewById(R.id.tv_bind_tip);
        tv_action_text = (TextView) findViewById(R.id.tv_action_text);
        tv_action_text_str = (TextView) findViewById(R.id.tv_action_text_str);
        tv_action_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode and swaps the label, hint and tip texts; whatever is in
                // the field is kept.
                if(action_type == 1) {
                    action_type = 2;
                    tv_action_text.setText(getString(R.string.bind_action_tel));
                    tv_action_text_str.setText(getString(R.string.bind_action_email));
                    ed_account_mob.setHint(getString(R.string.register_account_email_hint));
                    tv_bind_tip.setText(getString(R.string.bind_action_tip_tel));
                }
                else if(action_type == 2) {
                    action_type = 1;
                    tv_action_text.setText(getString(R.string.bind_action_email));
                    tv_action_text_str.setText(getString(R.string.bind_action_tel));
                    ed_account_mob.setHint(getString(R.string.register_account_tel_hint));
                    tv_bind_tip.setText(getString(R.string.bind_action_tip_email));
                }
            }
        });
        forget_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_account_mob.setText(null);
            }
        });
        forget_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_account_mob.setText(null);
            }
        });
        forget_code_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_verification_code.setText(null);
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deviceCode of 0 counts as having no network, so only a toast is shown.
                if (MainApplication.deviceCode == 0) {
                    mToast.showToast(getString(R.string.no_net_notice_false));
                } else {
                    // The countdown starts only when the input is well formed for the current
                    // mode. The code button is disabled and the presenter is called in every case;
                    // the presenter repeats the check and, for example on an empty field,
                    // re-enables the button through updateCodeError.
                    if (!AppUtil.isBlank(getPhone()) && (action_type == 2 ? AppUtil.isValidEmail(getPhone()) : AppUtil.isValidPhone(getPhone()))) {//如果手输的是邮箱或手机号
                        startTimeCountDown();
                    }
                    tv_get_code.setEnabled(false);
                    mTask.requestVerificationCode(getPhone(), action_type);
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.deviceCode == 0){
                    mToast.showToast(getString(R.string.no_net_notice_false));
                }
                else {
                    loadProgressDialog("正在绑定");
                    // The current person's profile id, or "" when no one is signed in, is passed
                    // as the third argument of bindMobile.
                    String uid = MainApplication.currentPerson!=null?String.valueOf(MainApplication.currentPerson.getProfileId()):"";
                    mTask.bindMobile(getPhone(), getVCcode(), uid);
                }
            }
        });
    }

    public void setUpToolbar() {
        titleText.setText(R.string.bind_action_tel);
        showLeftTxtBtn(R.drawable.bg_back_selector);
    }

    /**
     * Called by the presenter when its input check fails; it re-enables the code button and shows
     * the message.
     */
    public void updateCodeError(String ex) {
        tv_get_code.setEnabled(true);
        mToast.showToast(ex);
    }


    /**
     * Called once the server accepts the code request.
     */
    public void updateCodeSuccess() {
        dismissProgressDialog();
    }


    @SuppressLint("NewApi")
    class ButtonEnableWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // 账号和验证码都有输入时按钮可用，否则不可用
            String account = ed_account_mob.getText().toString().trim();
            String code = ed_verification_code.getText().toString().trim();
            if (account.length() > 0 && code.length() > 0) {
                mBtnRegister.setEnabled(true);
                mBtnRegister.setTextColor(getResources().getColor(R.color.white));
            } else {
                mBtnRegister.setEnabled(false);
                mBtnRegister.setTextColor(getResources().getColor(R.color.login_no));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private Subscription mCountDownsubscribe;

    /**
     * Second the countdown starts from: 60 normally, or the remaining time restored from
     * preferences. It goes back to 60 when a countdown ends.
     */
    private int startPercent = 60;

    /**
     * Seconds left, updated on each tick; 0 when no countdown is running. onStop reads it to
     * decide whether to save.
     */
    private int currentPercent = 0;

    private void startTimeCountDown() {
        // Cancels any running countdown so that a second tap does not drive the label with two
        // timers.
        if (mCountDownsubscribe != null) {
            mCountDownsubscribe.unsubscribe();
        }
        // Emits ticks 0, 1, 2, and so on, once a second; each reaches updateCountDown on the main
        // thread before the filter sees it.
        mCountDownsubscribe = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateCountDown(aLong);
                    }
                })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // The subscriber below sees only ticks of 60 or more. There it restores
                        // the resend label, as updateCountDown does when the count reaches zero.
                        return aLong >= 60L;
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mCountDownsubscribe.unsubscribe();
                        tv_get_code.setText(R.string.forget_get_code_again);
                        tv_get_code.setEnabled(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }


    public void updateCountDown(Long aLong) {
        // Seconds left are the start value minus the tick count. With startPercent 25, tick 0
        // shows "25s", tick 10 shows "15s" and tick 25 ends the countdown.
        long l = startPercent - aLong;
        if (l<=0 && mCountDownsubscribe!=null) {
            mCountDownsubscribe.unsubscribe();
            tv_get_code.setText(R.string.forget_get_code_again);
            tv_get_code.setEnabled(true);
            // Resets both counters, so onStop clears the saved state and the next countdown starts
            // from 60.
            currentPercent = 0;
            startPercent = 60;
        } else {
            currentPercent = (int) l;
            tv_get_code.setText(l + "s");
        }
    }

    /**
     * The binding succeeded; the mobile number and login code from the response are used for a
     * fresh code login.
     */
    public void updateSubmitSuccess(String mobile, String verfiCode) {
        loadProgressDialog("正在登录");
        mTask.loginByPhoneCode(mobile, verfiCode);
    }

    public void updateLoginSuccess() {
        // Navigation waits for the Cordova reload callback. The first argument is 0 when the
        // current person's improved value is 0, and 3 otherwise.
        CordovaManager.getInstance().reloadWithCallback(new Action0() {
            @Override
            public void call() {
                LoginHelper.goToFunction(MainApplication.currentPerson.getImproved()==0 ? 0 : 3, BindActivity.this, true, WelcomeActivity.chatmsgs, null);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the user to LoginActivity with the typed account prefilled, or "" when blank, and
     * closes this screen.
     */
    public void updateLoginFail() {
        dismissProgressDialog();
        ToastUtils.getInstance(mContext).showToast("登录失败");
        Intent nextIntent = new Intent(mContext,LoginActivity.class);
        nextIntent.putExtra("phone", AppUtil.isBlank(getPhone()) ? "" : getPhone());
        startActivity(nextIntent);
        finish();
    }

    public void updateSubmitFail(String ex) {
        dismissProgressDialog();
        mToast.showToast(ex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and detaches the presenter, so late network or login callbacks do not
        // touch the finished screen.
        if (mCountDownsubscribe != null) {
            mCountDownsubscribe.unsubscribe();
        }
        if (mTask != null) {
            mTask.release();
        }
    }

    //获得手机号
    private String getPhone() {
        // In email mode this holds an email address; a null Editable is returned as "".
        Editable text = ed_account_mob.getText();
        if (text == null) {
            return "";
        } else {
            return text.toString();
        }
    }

    //获得验证码
    private String getVCcode() {
        Editable text = ed_verification_code.getText();
        if (text == null) {
            return "";
        } else {
            return text.toString();
        }
    }

    private void initSharedPreferences(){
        // Restores what onStop saved. The time left is the saved count minus the whole seconds
        // since saving: a count of 40 reopened 15 seconds later gives 25.
        String ps = PrefsUtil.getString2(this,"bind_phone_sp","","star_prefsname");
        long l = PrefsUtil.getLong2(this,"bind_time_sp","star_prefsname");
        String ps2 = PrefsUtil.getString2(this,"bind_code_sp","","star_prefsname");

        int ps3 = PrefsUtil.getInt3(this,"bind_countPercent_sp",0,"star_prefsname");
        long t = (System.currentTimeMillis()-l)/1000L;
        long countPercent = ps3-t;
        // Only 2 to 59 seconds left resumes the countdown: both fields are refilled, the cursor
        // moves to the end of the account text, and the code button stays disabled while the
        // countdown restarts from that value. A cleared save has count 0, so the result is at most
        // 0 and both fields are emptied.
        if(countPercent>1 && countPercent<60){
            startPercent = (int)countPercent;
            ed_account_mob.setText(ps);
            ed_verification_code.setText(ps2);
            ed_account_mob.setSelection(ps.length());
            tv_get_code.setEnabled(false);
            startTimeCountDown();
        }else{
            ed_account_mob.setText("");
            ed_verification_code.setText("");
            startPercent = 60;
        }
    }
}

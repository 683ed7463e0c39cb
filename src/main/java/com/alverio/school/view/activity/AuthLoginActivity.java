/*
 * Shows a confirmation screen for logging in on another device by QR code, in one of two modes
 * picked by intent extras. In TV mode the accept and cancel buttons send commands through
 * MQrLoginAPI, and a third panel lets the user log the TV out. Otherwise the scanned JSON is
 * parsed and sent with ServerRequests, and the outcome is returned to the caller through
 * setResult. The page closes itself after five minutes, on a broadcast received while it is in the
 * foreground, or after any button action.
 */
package com.alverio.school.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.torvodex.umtv.simplexmpp.protocol.bean.LoginQRCode;
import com.torvodex.umtv.simplexmpp.protocol.qrlogin.m.MQrLoginAPI;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 页面概述:PC扫码登录确定授权页面
 */
public class AuthLoginActivity extends BaseActivity {
    /**
     * Stays null when the "content" extra is absent; Gson then returns null for it, so authLogin
     * sends nothing.
     */
    private String authJson;//PC扫码到二维码中的信息
    Button btnAuthLogin, btnCancelLogin,btnCancelAuth;
    private LinearLayout llAuth, llCancelAuth;
    private TextView tvAuthTip;
    /**
     * Chooses how the accept, cancel and back actions deliver their answer: XMPP commands when
     * true, activity results when false.
     */
    private boolean isTVLogin = false;//是否TV登录
    /**
     * Only decides which panel initView shows.
     */
    private boolean isTVLoginSuccess = false;//是否TV登录成功

    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private final int TIME = 1000 * 60 * 5;//5分钟自动关闭页面
    private final int HANDLER_MSG_FINISH = 1;

    private Timer mTimer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves finish() to mHandler
     * on the thread that built the activity.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLER_MSG_FINISH);
        }
    };

    /**
     * Built by the no-argument constructor during activity construction, so it is bound to that
     * thread's Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_FINISH:
                    finish();
                    AppUtil.transitionSlideLeft(AuthLoginActivity.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_login);
        StatusBarUtil.setDefaultStatusBarColor(this);
        Intent intent = getIntent();
        if (intent.hasExtra("content")) {
            authJson = intent.getStringExtra("content");
        }
        // Both flags are read before initView because initView picks the visible panel from
        // isTVLoginSuccess.
        isTVLogin = intent.getBooleanExtra("isTVLogin", false);
        isTVLoginSuccess = intent.getBooleanExtra("isTVLoginSuccess", false);
        initView();

        // One-shot: the task fires once after TIME unless onDestroy cancels the timer first.
        mTimer.schedule(mTimerTask, TIME);
        MainApplication.addActivity(this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.auth_login));
        btnAuthLogin = (Button) findViewById(R.id.btn_auth_login);
        btnCancelLogin = (Button) findViewById(R.id.btn_cancel_login);
        btnCancelAuth = (Button) findViewById(R.id.btn_cancel_auth);
        llAuth = (LinearLayout) findViewById(R.id.ll_auth);
        llCancelAuth = (LinearLayout) findViewById(R.id.ll_cancel_auth);
        tvAuthTip = (TextView) findViewById(R.id.tv_auth_tip);
        // The already-logged-in case shows only the cancel-auth panel; otherwise only the
        // accept/cancel panel is shown.
        if (isTVLoginSuccess) {
            tvAuthTip.setText(R.string.tv_auth_success);
            llAuth.setVisibility(View.GONE);
            llCancelAuth.setVisibility(View.VISIBLE);
        } else {
            tvAuthTip.setText(R.string.tv_auth_confirm);
            llAuth.setVisibility(View.VISIBLE);
            llCancelAuth.setVisibility(View.GONE);
        }

        btnAuthLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTVLogin) {
                    //TV登录，直接发消息通过xmpp登录TV
                    MQrLoginAPI.getInstance().sendAuthPassCommand();
                    finish();
                    AppUtil.transitionSlideLeft(mContext);
                } else {
                    // The page stays open until the server callback arrives, which then sets the
                    // result and finishes.
                    authLogin();
                }
            }
        });

        btnCancelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTVLogin) {
                    //TV登录，取消登录发消息通过xmpp给TV取消登录
                    MQrLoginAPI.getInstance().sendAuthRejectCommand();
                    finish();
                    AppUtil.transitionSlideLeft(mContext);
                } else {
                    // No slide transition here, unlike the TV branch.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        btnCancelAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showBlueDialog("提示","是否退出TV端？","退出","取消",mContext,new DialogUtils.BlueDialogListener(){
                    @Override
                    public void onPositive() {
                        // Resets the shared login state on IndexActivity before the logout command
                        // goes out.
                        IndexActivity.loginState = 0;
                        MQrLoginAPI.getInstance().sendLogoutCommand();
                        finish();
                        AppUtil.transitionSlideLeft(mContext);
                    }

                    // Choosing cancel leaves the page open.
                    @Override
                    public void onNegative() {

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alverio.torvodex.action_auth_be_rejected");
        // Registered in onResume and removed in onPause, so the rejection broadcast only closes
        // this page while it is in the foreground.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and removing any queued message keeps a late timeout from calling
        // finish() on a destroyed page.
        mTimer.cancel();
        mHandler.removeMessages(HANDLER_MSG_FINISH);
        MainApplication.removeActivity(this);
    }

    private void authLogin() {
        Gson gson = new Gson();
        LoginQRCode authInfo = gson.fromJson(authJson, LoginQRCode.class);
        if (authInfo != null) {
            ServerRequests.authLogin(authInfo, new ServerRequests.ResultCallback() {

                @Override
                public void onResult(boolean success, Object res) {
                    // Either outcome ends the page; the caller tells them apart by RESULT_OK
                    // versus RESULT_CANCELED.
                    if (success) {
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        // The base version has already finished this page and the other open instances of this
        // class; this override only adds the reject command or the cancel result.
        super.HandleLeftNavBtn();
        if (isTVLogin) {
            //TV登录，取消登录发消息通过xmpp给TV取消登录
            MQrLoginAPI.getInstance().sendAuthRejectCommand();
            finish();
            AppUtil.transitionSlideLeft(mContext);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            AppUtil.transitionSlideLeft(AuthLoginActivity.this);
        }
    };
}

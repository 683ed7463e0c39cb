/*
 * Sets a new account password in one of two modes chosen by the intent "type" extra. Mode 0 asks
 * only for the new password twice. Any other mode also asks for the old password and checks it
 * against the stored account auth info. Text watchers toggle each field's clear icon and enable
 * the confirm button once the required fields reach six trimmed characters. The confirm click runs
 * the remaining validation and then calls ServerRequests.modifyPassword. Success in mode 0 opens
 * LoginActivity; success in the other mode clears the session and runs loginout, which tears down
 * account and connection state and returns to login. The activity is added to MainApplication's
 * list in onCreate and removed in onDestroy.
 */
package com.alverio.school.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ClearButtonWatcher;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;

/** 修改密码的接口 **/
public class UpdatePasswordActivity extends BaseActivity {

    /**
     * Intent extra keys; DATA_PHONE is also used to hand the phone number to LoginActivity after
     * logout.
     */
    public static final String DATA_ACCOUNT = "account";
    public static final String DATA_PHONE = "phone";

    private Button btn_sure;
    private EditText ed_update_paw_old, ed_update_paw, ed_update_paw_again;
    private ImageView update_paw_old_clear, update_paw_clear,
            update_paw_again_clear;
    /**
     * Phone is preferred and account is the fallback for the non-blank check before submitting.
     * loginout later overwrites phone with the current person's mobile.
     */
    private String phone, account;
    private TextView tv_update_title;
    private RelativeLayout rl_update_old;
    /**
     * Mode from the intent: 0 asks for no old password, any other value requires it.
     */
    private int type = 0;
    private View update_userpwd_old, update_userpwd_input,
            update_userpwd_comfirm;
    /**
     * Taken from the intent for mode 0; in the other mode it is replaced by the current account's
     * profile id before the request.
     */
    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        StatusBarUtil.setDefaultStatusBarColor(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra(DATA_PHONE);
        username = intent.getStringExtra("username");
        account = intent.getStringExtra(DATA_ACCOUNT);
        // Defaults to 0 when the extra is absent.
        type = intent.getIntExtra("type", 0);
        initView();
        // Paired with removeActivity in onDestroy.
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

        ed_update_paw_old = (EditText) findViewById(R.id.ed_update_paw_old);
        ed_update_paw = (EditText) findViewById(R.id.ed_update_paw);
        ed_update_paw_again = (EditText) findViewById(R.id.ed_update_paw_again);

        update_userpwd_old = findViewById(R.id.update_userpwd_old);
        update_userpwd_input = findViewById(R.id.update_userpwd_input);
        update_userpwd_comfirm = findViewById(R.id.update_userpwd_comfirm);

        update_paw_old_clear = (ImageView) findViewById(R.id.update_paw_old_clear);
        update_paw_clear = (ImageView) findViewById(R.id.update_paw_clear);
        update_paw_again_clear = (ImageView) findViewById(R.id.update_paw_again_clear);
        // Each field gets a ClearButtonWatcher bound to its container and clear icon; a second
        // watcher added below drives the confirm button.
        ed_update_paw_old.addTextChangedListener(new ClearButtonWatcher(
                update_userpwd_old, update_paw_old_clear, ed_update_paw_old,
                ClearButtonWatcher.DEFAULT_MODE));
        ed_update_paw.addTextChangedListener(new ClearButtonWatcher(
                update_userpwd_input, update_paw_clear, ed_update_paw,
                ClearButtonWatcher.DEFAULT_MODE));
        ed_update_paw_again.addTextChangedListener(new ClearButtonWatcher(
                update_userpwd_comfirm, update_paw_again_clear,
                ed_update_paw_again, ClearButtonWatcher.DEFAULT_MODE));
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_update_title = (TextView) findViewById(R.id.tv_update_title);
        rl_update_old = (RelativeLayout) findViewById(R.id.rl_update_old);
        // The same watcher class on all three fields means an edit to any of them re-evaluates the
        // button state.
        ed_update_paw.addTextChangedListener(new PasswordInputWatcher());
        ed_update_paw_again.addTextChangedListener(new PasswordInputWatcher());
        ed_update_paw_old.addTextChangedListener(new PasswordInputWatcher());
        // Mode 0 removes the old-password row from the layout (GONE) and keeps the title's space
        // (INVISIBLE); the other mode removes the title and shows the old row.
        if (type == 0) {
            tv_update_title.setVisibility(View.INVISIBLE);
            rl_update_old.setVisibility(View.GONE);
        } else {
            tv_update_title.setVisibility(View.GONE);
            rl_update_old.setVisibility(View.VISIBLE);
        }

        update_paw_old_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_update_paw_old.setText("");
            }
        });
        // 新密码
        update_paw_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_update_paw.setText("");
            }
        });
        // 重复输入密码
        update_paw_again_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_update_paw_again.setText("");
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A deviceCode of 0 shows the no-network notice before any field is checked.
                if (MainApplication.deviceCode == 0) {
                    mToast.showToast(getString(R.string.no_net_notice_false));
                } else {
                    // Repeated quick taps are dropped so a single press sends at most one request.
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    String old_Paw = ed_update_paw_old.getText().toString();
                    String new_Paw = ed_update_paw.getText().toString();
                    String new_paw_again = ed_update_paw_again.getText()
                            .toString();
                    // In change mode an empty old password stops here with the missing-password
                    // prompt.
                    if (type != 0
                            && (old_Paw.isEmpty() || old_Paw.isEmpty())) {
                        mToast.showToast(getString(R.string.login_password_no));

                    } else if (!new_Paw.isEmpty() && !new_paw_again.isEmpty()) {
                        // Mismatch is checked before the format rule, so "abc12" and "abc13"
                        // report the mismatch rather than the length.
                        if (!new_Paw.equals(new_paw_again)) {
                            mToast.showToast(getString(R.string.update_paw_2_wrong));
                        } else if (new_Paw.length() < 6
                                || !new_Paw.matches("[0-9a-zA-Z]*")) {
                            // The rule needs at least 6 characters, all ASCII letters or digits,
                            // on the untrimmed text: "abc12" fails on length, "abc 12x" fails on
                            // the space, "abc123" passes. A trailing space can enable the button
                            // yet fail here.
                            mToast.showToast(getString(R.string.update_paw_wrong));
                        } else {
                            // checkNumber only gates submission; neither phone nor account is sent
                            // in the request.
                            String checkNumber = phone;
                            if (AppUtil.isBlank(phone)) {
                                checkNumber = account;
                            }
                            if (AppUtil.isBlank(checkNumber)) {
                                mToast.showToast(getString(R.string.update_paw_fail));
                                dismissProgressDialog();
                            } else {
                                // 修改密码
                                loadProgressDialog("请稍候…");
                                // Mode 0 sends 1 as the first argument with the intent username
                                // and no old password.
                                if (type == 0) {
                                    ServerRequests
                                            .modifyPassword(
                                                    1,
                                                    username,
                                                    new_Paw,
                                                    null,
                                                    new ServerRequests.ResultCallback() {
                                                        @Override
                                                        public void onResult(
                                                                boolean success,
                                                                Object reason) {
                                                            // The dialog is dismissed first so it closes
                                                            // whatever the outcome.
                                                            dismissProgressDialog();
                                                            if (success) {
                                                                mToast.showToast(getString(R.string.update_paw_success));
                                                                // After a successful mode-0 change the user goes to
                                                                // login to sign in with the new password.
                                                                Intent intent = new Intent();
                                                                intent.setClass(
                                                                        mContext,
                                                                        LoginActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                                AppUtil.getStatusBarHeight(mContext);
                                                            } else {
                                                                mToast.showToast(getString(R.string.update_paw_fail));
                                                                dismissProgressDialog();
                                                            }
                                                        }
                                                    });
                                } else {
                                    // Stays null if the account lookup throws, and that then fails
                                    // the old-password check below.
                                    String authInfo = null;
                                    try {
                                        authInfo = AccountInfoDaoImpl
                                                .getInstance(
                                                        UpdatePasswordActivity.this.mContext)
                                                .getCurrentAccount()
                                                .getAuthInfo();
                                        // The request is sent under the current account's profile
                                        // id rather than the intent value.
                                        username = AccountInfoDaoImpl
                                                .getInstance(
                                                        UpdatePasswordActivity.this.mContext)
                                                .getCurrentAccount()
                                                .getProfileId();
                                    } catch (AccountException e) {
                                        e.printStackTrace();
                                    } catch (UnloginException e) {
                                        e.printStackTrace();
                                    }

                                    // The old password is compared without regard to case, so
                                    // stored "Abc123" accepts "abc123". A missing value or a
                                    // mismatch shows a toast and sends nothing.
                                    if (authInfo == null || authInfo.isEmpty()
                                            || !authInfo
                                                    .equalsIgnoreCase(old_Paw)) {
                                        mToast.showToast(getString(R.string.update_paw_old_fail));
                                        dismissProgressDialog();
                                    } else {
                                        try {
                                            // Change mode sends 0 as the first argument together
                                            // with the old password.
                                            ServerRequests
                                                    .modifyPassword(
                                                            0,
                                                            username,
                                                            new_Paw,
                                                            old_Paw,
                                                            new ServerRequests.ResultCallback() {
                                                                @Override
                                                                public void onResult(
                                                                        boolean success,
                                                                        Object reason) {
                                                                    dismissProgressDialog();
                                                                    if (success) {
                                                                        mToast.showToast(getString(R.string.update_paw_success));
                                                                        // Session data is cleared before loginout tears down
                                                                        // the rest of the account state.
                                                                        AppUtils.clearSessionData(mContext);
                                                                        loginout();
                                                                    } else {
                                                                        mToast.showToast(getString(R.string.update_paw_fail));

                                                                        dismissProgressDialog();
                                                                    }
                                                                }
                                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Intent intent = new Intent(mContext,
                                                    LoginActivity.class);
                                            startActivity(intent);
                                            AppUtil.getStatusBarHeight(mContext);
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        mToast.showToast(getString(R.string.login_password_no));
                    }
                }
            }
        });

    }

    /**
     * The try block only reads the phone number and clears the stored account, and its failures
     * are just logged. The finally block always runs the full teardown in order: clear auth info,
     * open login, reset the connection, log out, finish tracked activities, reset DAOs, settings,
     * preferences and session, notify the notification handler and update the push token.
     */
    private void loginout() {
        try {
            // Read before the account is cleared so login can prefill it; if this throws, the
            // earlier phone value is kept.
            phone = MainApplication.currentPerson.getMobile();
            AccountInfoDaoImpl.getInstance(mContext).clearCurrentAccount();// 清除当前帐号的所有信息
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GeneralManager.getInstance().clearAuthInfo();
            Intent intent = new Intent(mContext, LoginActivity.class);
            // A blank phone is passed as "" so the extra is never null.
            intent.putExtra(DATA_PHONE,
                    AppUtil.isBlank(phone) ? "" : phone);
            startActivity(intent);
            finish();
            AppUtil.refreshPersonNames(mContext);

            AppUtil.clearCookies((Context) mContext);
            AppDataManager.initConnection();
            LoginManager.getInstance().logout();
            MainApplication.finishIndexActivities();
            MainApplication.finishAllActivities();

            AppDataManager.initDaos();
            AppSettings.setAccountType(0, mContext);
            AppDataManager.resetPreferences(mContext);
            AppDataManager.clearSession();

            // The what=1 message is posted only when a NotificationHelper handler exists.
            if (null != NotificationHelper.handler) {
                Message message = new Message();
                message.what = 1;
                NotificationHelper.handler.sendMessage(message);
            }
            AppUtil.sendPushToken(false);
        }

    }

    @SuppressLint("NewApi")
    class PasswordInputWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        /**
         * The text is trimmed and compared with "> 5", so each counted field needs at least 6
         * non-edge-space characters.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String old_paw = ed_update_paw_old.getText().toString().trim();
            String newPaw = ed_update_paw.getText().toString().trim();
            String comfirmPad = ed_update_paw_again.getText().toString()
                    .trim();
            if (type == 0) {
                // Mode 0 ignores the old field, so "abcdef" in both new fields enables the button.
                if ((newPaw.length() > 5 && comfirmPad.length() > 5)) {
                    btn_sure.setEnabled(true);
                } else {
                    btn_sure.setEnabled(false);
                }
            } else {
                // Change mode also needs the old password at six characters, so all three fields
                // must qualify.
                if (old_paw.length() > 5 && newPaw.length() > 5
                        && comfirmPad.length() > 5) {
                    btn_sure.setEnabled(true);
                } else {
                    btn_sure.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end for analytics are paired with onPause below.
        MobclickAgent.onPageStart("UpdatePasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdatePasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void HandleLeftNavBtn() {
        // In mode 0 back reopens login before the base handling.
        if (type == 0) {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In mode 0 the back key uses the superclass handling rather than HandleLeftNavBtn.
        if (type == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
            return false;
        }
        return false;
    }

}

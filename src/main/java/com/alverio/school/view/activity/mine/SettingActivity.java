/*
 * Runs the settings screen of the mine section. Each row's click records an analytics event, then
 * opens a sub-screen, clears the local cache or signs out. Cache clearing checks storage
 * permissions on Android 6.0 and later and resumes from onRequestPermissionsResult under code 817.
 * The deletion itself runs on a background thread and reports back through mBaseHandler to
 * handleBaseMessage on the main thread. Sign-out warns first when transfers are active, then tears
 * down account data, session state and the tracked activities before opening the login screen with
 * the last mobile number.
 */
package com.alverio.school.view.activity.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.transfer.TransferManager;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.auth.WeChatLogin;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.AboutCloudRoomActivity;
import com.alverio.school.view.activity.BaseActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.NoticeSettingActivity;
import com.alverio.school.view.activity.bind.BindActivity;
import com.alverio.school.view.fragment.MsgFragment;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.common.httpmodule.SignValueManager;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.ChatInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.LoginManager;

import java.util.ArrayList;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code posted by the cache-clearing thread once deletion ends; handleBaseMessage turns
     * it into the success prompt.
     */
    private final int CLEAR_CACHE_FINISH = 4;
    private final char SHOW_MINE_SUCESS = 2;
    /**
     * Reused by every launch in onClick; only its target class is changed each time.
     */
    private Intent intent;
    public Handler mBaseHandler;

    private ScrollView svSetting;
    private TextView tvVoiceSetting;
    private TextView tvAccountSecurity;
    private TextView tv_account_phone;
    private TextView tvClearCache;
    private TextView tvAboutCloudroom;
    RelativeLayout rlAccountOut;
    private String phone;   // 记录退出登录前的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setDefaultStatusBarColor(SettingActivity.this);
        intent = new Intent();
        // Created in onCreate, so the handler is bound to the main thread's looper and messages
        // sent from the cache-clearing thread reach handleBaseMessage there; returning false lets
        // the Handler's own handleMessage run afterwards too.
        mBaseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });
        initView();
        // Registers this screen in the application's activity list, which loginout later closes
        // through finishAllActivities.
        MainApplication.addActivity(SettingActivity.this);
    }

    private void initView() {
        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.mine_setting));
        svSetting = (ScrollView) findViewById(R.id.sv_setting);
        tvVoiceSetting = (TextView) findViewById(R.id.tv_voice_setting);
        tvAccountSecurity = (TextView) findViewById(R.id.tv_account_security);
        tv_account_phone = (TextView) findViewById(R.id.tv_account_phone);
        tvClearCache = (TextView) findViewById(R.id.tv_clear_cache);
        tvAboutCloudroom = (TextView) findViewById(R.id.tv_about_torvodex);
        rlAccountOut = (RelativeLayout) findViewById(R.id.rl_account_out);

        tvVoiceSetting.setOnClickListener(this);
        tvAccountSecurity.setOnClickListener(this);
        tv_account_phone.setOnClickListener(this);
        tvClearCache.setOnClickListener(this);
        tvAboutCloudroom.setOnClickListener(this);
        rlAccountOut.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each row sends its own fixed analytics event name before acting; clicks on a view with
        // no matching case do nothing.
        switch (v.getId()) {
            case R.id.tv_voice_setting:
                MobclickAgent.onEvent(mContext, "MineSettingSound");
                intent.setClass(mContext, NoticeSettingActivity.class);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.tv_account_security:
                MobclickAgent.onEvent(mContext, "MineSettingAccountSecurity");
                // Accounts of type 4 go to the binding screen with the person's name and the
                // WeChat openId; all other types open the account-security screen.
                if (MainApplication.currentPerson.getType() == 4) {
                    BindActivity.startActivity(this, MainApplication.currentPerson.getName(), WeChatLogin.openId);
                } else {
                    intent.setClass(mContext, SwitchAccountActivity.class);
                    startActivity(intent);
                    AppUtil.getStatusBarHeight(mContext);
                }
                break;
            case R.id.rl_account_out:   // 账号退出
                MobclickAgent.onEvent(mContext, "SettingAccountSecurityLogout");
                // Active transfers are checked first: with any upload or download running,
                // sign-out goes through the transfer warning instead of the plain confirmation.
                int exitUploadCount = TransferManager.getInstance().getUploadCount();
                int exitDownloadCount = TransferManager.getInstance().getDownloadCount();
                if (exitUploadCount > 0 || exitDownloadCount > 0) {
                    // The message names uploads whenever there are any, e.g. 0 uploads and 2
                    // downloads gives the download warning, while 1 upload and 3 downloads gives
                    // the upload one.
                    DialogUtils.showStandardDialog("提示", exitUploadCount > 0 ? "正在发送文件，退出将导致发送失败" : "正在下载文件，退出将导致下载失败",
                            "继续退出", mContext, new DialogUtils.StandardDialogListener() {
                                @Override
                                public void onPositive() {
                                    // Both queues are cancelled, not only the one the message
                                    // named, before signing out.
                                    TransferManager.getInstance().cancelAllDownloads();
                                    TransferManager.getInstance().cancelAllUploads();
                                    loginout();
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                    // Ends the click here so the plain sign-out dialog below is not shown as well.
                    return;
                }
                DialogUtils.showOutDialog(mContext, getString(R.string.switch_account_out_content),
                        getString(R.string.switch_account_out), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loginout();
                            }
                        });
                break;
            case R.id.tv_account_phone:  //手机切换账号
                MobclickAgent.onEvent(mContext, "MineSettingAccountPhone");

                intent.setClass(mContext, SwitchPhoneAccountActivity.class);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
                break;
            case R.id.tv_clear_cache:
                MobclickAgent.onEvent(mContext, "MineSettingClearCache");
                DialogUtils.showOutDialog(mContext, getString(R.string.mine_clear_room_title),
                        getString(R.string.mine_clear_room_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The loading dialog opens before the permission check; it is
                                // closed later by handleBaseMessage on success, or by
                                // onRequestPermissionsResult when storage access is refused.
                                loadProgressDialog(getString(R.string.mine_clear_room_load), false);
                                clearCache();
                            }
                        });
                break;
            case R.id.tv_about_torvodex:
                MobclickAgent.onEvent(mContext, "MineSettingAboutTorvodex");

                intent.setClass(mContext, AboutCloudRoomActivity.class);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
                break;
        }
    }

    /**
     * 退出登陆
     */
    private void loginout() {
        try {
            // Read before the account is cleared so the login screen can prefill it; if this
            // throws, phone keeps whatever value it held before.
            phone = MainApplication.currentPerson.getMobile();

            // 退出登录时删除数据库中的account
            AccountInfoDaoImpl.getInstance(mContext).clearCurrentAccount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // All teardown sits in finally, so it runs whether or not reading the number or
            // clearing the stored account failed.
            AppUtil.sendPushToken(false);

            AppSettings.saveLockState(0, mContext);
            AppUtils.clearLoginInfo(mContext);

            AppUtil.clearCookies(mContext);
            AppDataManager.initConnection();

            LoginManager.getInstance().logout();

            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            // A blank or missing number is passed as an empty string rather than null.
            loginIntent.putExtra("phone", AppUtil.isBlank(phone) ? "" : phone);
            // The login screen is started before this activity and the tracked activities are
            // finished below.
            startActivity(loginIntent);
            SettingActivity.this.finish();

            AppUtil.refreshPersonNames(mContext);
            SignValueManager.getInstance().destroy();
            MoosSyncManager.getInstance().cancelAll();
            MainApplication.finishIndexActivities();
            MainApplication.finishAllActivities();
            AppDataManager.initDaos();
            AppDataManager.clearSession();
            AppDataManager.resetPreferences(mContext);
            // Notification code 1 is sent only when the helper's handler exists.
            if (NotificationHelper.handler != null) {
                Message msg1 = new Message();
                msg1.what = 1;
                NotificationHelper.handler.sendMessage(msg1);
            }
        }
    }

    private void clearCache() {
        // 6.0 获取存储卡读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionsChecker checker = new PermissionsChecker(mContext);
            // Missing either of the two storage permissions triggers a request; the answer arrives
            // in onRequestPermissionsResult under code 817, which then calls doClearCache.
            if (checker.lacksAnyPermission(permission)) {
                // 未得到授权，请求权限
                requestPermissions(permission, 817);
                return;
            }
        }

        doClearCache();
    }

    private void doClearCache() {
        // Deletes database rows and the app directory on a new thread; UI updates go back through
        // mBaseHandler.
        new Thread() {
            public void run() {
                try {
                    ChatInfoDaoImp chatInfoDaoImp = ChatInfoDaoImp.getInstance(MainApplication.getContext());
                    ChatMsgDaoImp chatMsgDaoImp = ChatMsgDaoImp.getInstance(MainApplication.getContext());
                    chatInfoDaoImp.deleteAll();
                    chatMsgDaoImp.deleteAll();
                    // 清除 开机广告 相关缓存信息
                    PrefsUtil.putString(MainApplication.getContext(), "cofig_adverlist_etag", "", "star_prefsname");
                    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    // An empty list overwrites the saved advert list.
                    PrefsUtil.putStringMapList(MainApplication.getContext(), "cofig_adverlist_list", list, "str_list_map_data");

                    // Removes the whole directory that AppUtil.getAppDir returns for an empty
                    // name.
                    FileUtils.deleteFileOrDirectory(AppUtil.getAppDir(""));

                    mBaseHandler.sendEmptyMessage(CLEAR_CACHE_FINISH);
                    // The message list is told to drop its cached chats, but only if its handler
                    // exists.
                    if (MsgFragment.uiHandler != null) {
                        MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.HANDLER_CLEAR_MSG_CACHE);
                    }

                    dismissProgressDialog();
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 与handle界面UI相关的消息，注意：此方法只能执行UI操作
     *
     * @param msg
     */

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            // Swaps the loading dialog for the success prompt once doClearCache reports
            // completion.
            case CLEAR_CACHE_FINISH:
                dismissProgressDialog();
                loadOkProgressDialog(getString(R.string.mine_clear_room_ok));
                break;
            case SHOW_MINE_SUCESS:
                break;

        }
    }

    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        // Runs after the base back handling, both for the title back button and for the back key
        // through onKeyDown.
        AppUtil.refreshPersonNames(mContext);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts, not auto-repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        // Returns false for every key, so the event is never marked as consumed here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request from clearCache uses code 817; other codes go to the base
        // class.
        if (requestCode == 817) {
            // An empty result, as from a cancelled request, only closes the progress dialog.
            if (grantResults.length > 0) {
                // Only the first result, write access, decides: write granted with read denied
                // still clears the cache.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doClearCache();
                } else {
                    dismissProgressDialog();
                    showMissingPermissionDialog("存储卡读写权限", false);
                }
            } else {
                dismissProgressDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

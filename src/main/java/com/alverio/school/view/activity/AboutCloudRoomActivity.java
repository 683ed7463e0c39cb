/*
 * Shows the about screen: the installed version, whether an update is flagged, and rows that check
 * for updates or open feedback, a help page, push-reminder help and EasterEggActivity. Every
 * refresh goes through mBaseHandler: onCreate posts SHOW_MINE_SUCESS to fill the version rows, and
 * the update row posts UPDATA_CLIENT, which opens a progress dialog, starts
 * UpdateManager.checkUpdate and arms a 5-second timeout. SHOW_MINE_UPDATE, sent by the check
 * callback, by that timeout or by the "action_show_mine_update" broadcast, re-reads the stored
 * flag and closes the dialog. The receiver lives from onCreate to onDestroy.
 */
package com.alverio.school.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.service.UpdateService;
import com.alverio.school.update.UpdateManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于云会议室
 */
public class AboutCloudRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate on the main thread, so every message, including delayed ones and those
     * from the receiver or the update callback, is handled on the UI thread.
     */
    public Handler mBaseHandler;
    /**
     * Message codes for mBaseHandler; the char constants widen to int when compared with
     * Message.what, so the values 1, 2 and 3 must stay distinct.
     */
    private final int UPDATA_CLIENT = 1;
    private final char SHOW_MINE_SUCESS = 2;
    private final char SHOW_MINE_UPDATE = 3;
    private RelativeLayout rl_mine_update_version;
    private RelativeLayout rl_about_back;
    private RelativeLayout rl_about_help;
    private RelativeLayout rl_message_reminder_setting;
    private RelativeLayout rl_easter_egg;
    private TextView tv_name;
    private TextView tv_version;
    private TextView tv_mine_version;
    private ImageView iv_mine_new;

    private Intent intent = new Intent();

    /**
     * Turns the "action_show_mine_update" broadcast into SHOW_MINE_UPDATE, so another component
     * can make this screen re-read the update flag and close its progress dialog.
     */
    private BroadcastReceiver showMineMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_show_mine_update")) {
                mBaseHandler.sendEmptyMessage(SHOW_MINE_UPDATE);
            }
        }
    };

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_seting_about_layout);
        StatusBarUtil.setDefaultStatusBarColor(this);
        // The callback hands every message to handleBaseMessage and returns false, so the
        // Handler's own handleMessage still runs afterwards.
        mBaseHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                handleBaseMessage(msg);
                return false;
            }
        });
        IntentFilter showUpdateFilter = new IntentFilter();
        showUpdateFilter.addAction("action_show_mine_update");
        // Paired with unregisterReceiver in onDestroy, so the receiver stays active while the
        // screen is in the background too.
        mContext.registerReceiver(showMineMsg, showUpdateFilter);
        initView();
        // Posted rather than run inline: it is handled after onCreate returns, when initView has
        // bound tv_version, tv_mine_version and iv_mine_new.
        mBaseHandler.sendEmptyMessage(SHOW_MINE_SUCESS);
    }

    private void initView() {

        initBaseView();
        showLeftTxtBtn(R.drawable.bg_back_selector);
        titleText.setText(getString(R.string.about_back));

        tv_name = findViewById(R.id.tv_name);
        tv_version = findViewById(R.id.tv_version);
        tv_mine_version = findViewById(R.id.tv_mine_version);
        rl_mine_update_version = findViewById(R.id.rl_mine_update_version);
        rl_about_help = findViewById(R.id.rl_about_help);
        rl_message_reminder_setting = findViewById(R.id.rl_message_reminder_setting);
        // The reminder row is hidden when AppUtil.isBadgeSupported() returns true and shown
        // otherwise.
        if (AppUtil.isBadgeSupported()) {
            rl_message_reminder_setting.setVisibility(View.GONE);
        }
        rl_about_back = findViewById(R.id.rl_about_back);
        rl_easter_egg = findViewById(R.id.rl_easter_egg);
        iv_mine_new = findViewById(R.id.iv_mine_new);

        tv_name.setText(R.string.app_name2);

        rl_mine_update_version.setOnClickListener(this);
        rl_about_help.setOnClickListener(this);
        rl_message_reminder_setting.setOnClickListener(this);
        rl_about_back.setOnClickListener(this);
        rl_easter_egg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_mine_update_version:
                Message message = new Message();
                message.what = UPDATA_CLIENT;
                mBaseHandler.sendMessage(message);
                break;
            case R.id.rl_about_back:
                MobclickAgent.onEvent(mContext, "SettingAboutTorvodexFeedback");

                // The intent field is shared by all rows; setClass retargets it before each start.
                intent.setClass(mContext, FeedbackActivity.class);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_about_help:
                String url = "http://www.campus.example/userGuide.jsp";
                MoosCordovaActivity.startActivity(mContext, url);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_message_reminder_setting:
                String url2 = AppUtil.getPushHelpUrl();
                // Passes the push help URL under "url" and the value 4 under "type" to
                // WebPageActivity.
                intent.putExtra("url", url2);
                intent.putExtra("type", 4);
                intent.setClass(mContext, WebPageActivity.class);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            case R.id.rl_easter_egg:
                intent.setClass(mContext, EasterEggActivity.class);
                startActivity(intent);
                AppUtil.transitionSlide(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        // The super class sees every message first; only codes 1 to 3 are handled here.
        super.handleBaseMessage(msg);
        switch (msg.what) {
            //点击不同菜单事件进行不同操作
            case UPDATA_CLIENT:
                //如果不在下载中
                if (!UpdateService.isDownloading) {
                    // Whether or not the check callback arrives, SHOW_MINE_UPDATE is delivered
                    // 5000 ms later and dismisses the progress dialog; if the callback came first,
                    // the rows are refreshed a second time.
                    mBaseHandler.sendEmptyMessageDelayed(SHOW_MINE_UPDATE, 5000);
                    loadProgressDialog("检测版本中", false);
                    updateApk();
                } else {
                    // A download already running in UpdateService blocks a new check; the user
                    // only gets a toast.
                    mToast.showToast(getString(R.string.update_apk_download_now));
                }
                break;
            case SHOW_MINE_SUCESS:
                // Reads "is_update" from the "setting_info" preferences, false when absent; true
                // shows the new badge and the download text, false hides the badge and shows the
                // up-to-date text.
                boolean mineUpdate = PrefsUtil.getBoolean2(mContext, "is_update", false, "setting_info");
                if (mineUpdate) {
                    iv_mine_new.setVisibility(View.VISIBLE);
                    tv_mine_version.setText(getString(R.string.update_apk_download));
                } else {
                    iv_mine_new.setVisibility(View.GONE);
                    tv_mine_version.setText(getString(R.string.update_apk_new_version));
                }
                String versionTitle = AppUtil.getAppVersionName(mContext);
                // When the name equals the mine_version_unkown text it is shown as is; any other
                // name, such as 2.1.0, is placed into the mine_version format string.
                if (versionTitle.equals(getString(R.string.mine_version_unkown))) {//版本号出错
                    tv_version.setText(versionTitle);
                } else {
                    tv_version.setText(String.format(getString(R.string.mine_version), versionTitle));
                }
                break;
            case SHOW_MINE_UPDATE:
                // Refreshes through SHOW_MINE_SUCESS so the row logic lives in one case; that
                // message runs after the dialog is dismissed here.
                mBaseHandler.sendEmptyMessage(SHOW_MINE_SUCESS);
                dismissProgressDialog();
                break;

        }
    }

    /**
     * 检测版本更新
     */
    private void updateApk() {
        // The callback ignores status and msg and always posts SHOW_MINE_UPDATE, so the rows
        // refresh and the dialog closes whatever the check result.
        UpdateManager.checkUpdate(this, true, UpdateManager.ShowLevel.normal, new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateResult(int status, String msg) {
                mBaseHandler.sendEmptyMessage(SHOW_MINE_UPDATE);
            }
        });
    }

    /**
     * Builds a non-cancellable dialog from sure_update_dialog showing msg; when hideUpButton is
     * false, a button labelled R.string.up dismisses it and calls listener.onSure, ignoring rapid
     * repeat taps, and when true the button row is hidden. The dialog is returned even when it was
     * not shown.
     */
    public Dialog createUpdateDialog(String msg, boolean hideUpButton, final DialogUtils.SureDialogListener listener) {
        final LinearLayout dialog_layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sure_update_dialog, null);
        LinearLayout ll_sure_button = dialog_layout.findViewById(R.id.ll_sure_button);
        final TextView msg_tv = dialog_layout.findViewById(R.id.title_text);
        TextView sure_button = dialog_layout.findViewById(R.id.sure_button);
        msg_tv.setText(msg);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!mContext.isFinishing()) {
            dialog.show();
        }
        // Layout and width are applied after show(), because AlertDialog installs its own content
        // when first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(dialog_layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 80% of the stored screen width, e.g. 1080 px gives 864 px.
        p.width = (int) (MainApplication.screenWidth * 0.8);
        dialog.getWindow().setAttributes(p);
        if (!hideUpButton) {
            ll_sure_button.setVisibility(View.VISIBLE);
            sure_button.setText(R.string.up);
            sure_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSure();
                    }
                }
            });
        } else {
            ll_sure_button.setVisibility(View.GONE);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so broadcasts no longer reach a destroyed
        // activity.
        if (showMineMsg != null) {
            unregisterReceiver(showMineMsg);
        }
    }

    @Override
    protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
        AppUtil.transitionSlideLeft(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is acted on, taking the same path as the title bar back
        // button; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            HandleLeftNavBtn();
        }
        return false;
    }
}

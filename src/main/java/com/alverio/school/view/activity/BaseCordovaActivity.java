/*
 * Base Cordova activity that gives subclasses a shared title bar, a single progress dialog with
 * timed auto-dismiss, a title loading animation, default toasts for file-transfer failures and a
 * prompt that leads to the app's settings page. onCreate builds a Handler whose callback routes
 * every message to handleBaseMessage, then creates and registers a broadcast receiver. That
 * receiver and the dialog timers both post to this handler, so onCreate must run before any of
 * them. Subclasses call initBaseView after setting their layout, because the show* title methods
 * use the views it looks up, and they override the Handle*NavBtn hooks to react to taps.
 */
package com.alverio.school.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.protocol.File.transfer.FileTaskInfo;
import com.alverio.school.protocol.File.transfer.TransferListener;
import com.alverio.school.receiver.OtherLoginNoticeReceiver;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.ToastUtils;
import com.alverio.school.util.DialogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaComptActivity;
import org.apache.log4j.Logger;

public class BaseCordovaActivity extends CordovaComptActivity implements
        TransferListener, Serializable {
    /**
     * Message code the receiver posts when an other-login notice arrives; handleBaseMessage turns
     * it into a call to LoginHelper.handleOtherLogin.
     */
    private static final int OTHER_LOGIN = 4004;
    public TextView titleText, rightBtn, leftBtn,rightLeftBtn;
    public LinearLayout ll_title_left;
    protected Activity mContext = this;
    /**
     * The one dialog shared by every loadProgressDialog variant; dismissProgressDialog sets it
     * back to null after closing it.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Message code posted one second after loadOkProgressDialog; handling it closes the dialog.
     */
    private final int SHOW_OK = 987654321;
    private OtherLoginNoticeReceiver otherloginreceiver;
    public Logger logger;
    protected Resources resource;
    /**
     * handler
     */
    protected Handler mBaseHandler;
    protected ToastUtils mToast;
    private ImageView titleLoading;
    private AnimationDrawable animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        resource = this.getResources();
        mToast = ToastUtils.getInstance(getApplicationContext());
        mContext = this;
        logger = Logger.getLogger(mContext.getClass());
        logger.info("onCreate()" + mContext.getClass().getName());
        // The callback returns false, so after handleBaseMessage runs, the Handler still passes
        // the message on to its own handleMessage.
        mBaseHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });
        // The receiver is created here but only starts receiving once registerReceivers registers
        // it.
        initReceivers();
        registerReceivers();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    private void initReceivers() {
        if (otherloginreceiver == null) {
            otherloginreceiver = new OtherLoginNoticeReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Notices are ignored unless AppUtil.isActivityOnTop reports this activity,
                    // and only the "otherlogin" extra leads to any action.
                    if (AppUtil.isActivityOnTop(mContext)) {
                        String msg = intent.getStringExtra("msg");
                        if ("otherlogin".equals(msg)) {
                            // Posted through the handler instead of being handled inline, so the
                            // login handling runs inside handleBaseMessage.
                            mBaseHandler.sendEmptyMessage(OTHER_LOGIN);
                        }

                    }

                }

            };

        }
    }

    @Override
    public void onDestroy() {
        // Removes the tint manager, lets the framework tear down, then unregisters the receiver
        // and closes any dialog, which also cancels its pending auto-dismiss.
        logger.info("onDestroy " + mContext.getClass().getName());
        StatusBarUtil.removeTintManager(this);
        super.onDestroy();
        unregisterReceivers();
        dismissProgressDialog();
    }

    /**
     * Call this after setting a layout that holds all these ids; every view except titleLoading is
     * cast and used without a null check. The left text starts INVISIBLE, so it keeps its space,
     * while both right buttons start GONE.
     */
    protected void initBaseView() {
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        leftBtn = (TextView) findViewById(R.id.common_title_left_btn);
        rightBtn = (TextView) findViewById(R.id.common_title_right_btn);
        titleText = (TextView) findViewById(R.id.common_title_middle_text);
        rightLeftBtn = (TextView) findViewById(R.id.common_title_right_left_btn);
        titleLoading = (ImageView) findViewById(R.id.iv_loading);
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.GONE);
        rightLeftBtn.setVisibility(View.GONE);

        ll_title_left.setOnClickListener(leftNavBtnListener);
        rightBtn.setOnClickListener(rightNavBtnListener);

    }

    /**
     * Both nav listeners drop taps that AppUtil.isFastClick flags and otherwise call the matching
     * overridable hook.
     */
    private View.OnClickListener leftNavBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick())
                return;
            HandleLeftNavBtn();
        }
    };

    private View.OnClickListener rightNavBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick())
                return;
            HandleRightNavBtn();
        }
    };

    /**
     * Public flag set to true when the user opens settings from showMissingPermissionDialog;
     * nothing in this class resets it.
     */
    public boolean isRequireCheck = false;

    protected void showLeftTxtBtn(String text) {
        ll_title_left.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText(text);
        ll_title_left.setOnClickListener(leftNavBtnListener);
    }

    /**
     * Clears the text and shows the drawable as the left compound drawable; bounds are set
     * explicitly because setCompoundDrawables draws nothing without them.
     */
    protected void showLeftTxtBtn(int resId) {
        ll_title_left.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setText("");
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        leftBtn.setCompoundDrawables(drawable, null, null, null);
        ll_title_left.setOnClickListener(leftNavBtnListener);
    }

    protected void showRightNavaBtn(String text) {
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(rightNavBtnListener);
    }

    protected void showRightNavaBtn(int resId) {
        // A resource id of zero or less hides the button but keeps its space (INVISIBLE), and the
        // listener stays as it was.
        if (resId <= 0) {
            rightBtn.setVisibility(View.INVISIBLE);
            return;
        }
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("");
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rightBtn.setCompoundDrawables(drawable, null, null, null);
        rightBtn.setOnClickListener(rightNavBtnListener);
    }


    protected void showRightLeftNavaBtn(String text) {
        rightLeftBtn.setVisibility(View.VISIBLE);
        rightLeftBtn.setText(text);
        rightLeftBtn.setOnClickListener(rightLeftNavBtnListener);
    }

    /**
     * Same rules as showRightNavaBtn(int): an id of zero or less makes the button INVISIBLE and
     * returns early.
     */
    protected void showRightLeftNavaBtn(int resId) {
        if (resId <= 0) {
            rightLeftBtn.setVisibility(View.INVISIBLE);
            return;
        }
        rightLeftBtn.setVisibility(View.VISIBLE);
        rightLeftBtn.setText("");
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rightLeftBtn.setCompoundDrawables(drawable, null, null, null);
        rightLeftBtn.setOnClickListener(rightLeftNavBtnListener);
    }

    private View.OnClickListener rightLeftNavBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastClick())
                return;
            HandleRightLeftNavBtn();
        }
    };

    /**
     * Default back action: finishes this activity, then passes this class to
     * MainApplication.finishActivitiesOfClass.
     */
    protected void HandleLeftNavBtn() {
        finish();
        MainApplication.finishActivitiesOfClass(this.getClass());
    }

    /**
     * Empty hook; subclasses override it to handle taps on the right-left button.
     */
    protected void HandleRightLeftNavBtn() {

    }

    /**
     * Empty hook; subclasses override it to handle taps on the right button.
     */
    protected void HandleRightNavBtn() {

    }

    /**
     * All TransferListener callbacks except onFailure do nothing here; subclasses override the
     * ones they need.
     */
    @Override
    public void onStart(FileTaskInfo info) {

    }

    @Override
    public void onProgress(FileTaskInfo info, int current, int total) {

    }

    @Override
    public void onSuccess(int status, FileTaskInfo info, FileResult result) {

    }

    @Override
    public void onFailure(int status, String error, FileTaskInfo info, File file) {
        // Status codes 400, 401, 403, 404 and 500 each map to a fixed top toast. Any other status
        // checks the error text instead: if it contains ENOSPC, the local no-space message is
        // shown, otherwise a generic failure message. Example: status 0 with error "write failed:
        // ENOSPC" shows the local storage message.
        switch (status) {
            case 400:
                DialogUtils.showTopToast(mContext, "请求参数错误", R.id.iv_top_toast);
                break;
            case 401:
                DialogUtils.showTopToast(mContext, "鉴权失败", R.id.iv_top_toast);
                break;
            case 403:
                DialogUtils.showTopToast(mContext, "云端可用空间不足", R.id.iv_top_toast);
                break;
            case 404:
                DialogUtils.showTopToast(mContext, "文件不存在", R.id.iv_top_toast);
                break;
            case 500:
                DialogUtils.showTopToast(mContext, "服务器内部错误", R.id.iv_top_toast);
                break;
            default:
                if (!TextUtils.isEmpty(error) && error.contains("ENOSPC")) {
                    DialogUtils.showTopToast(mContext, "本地存储空间不足", R.id.iv_top_toast);
                } else {
                    DialogUtils.showTopToast(mContext, "文件操作失败", R.id.iv_top_toast);
                }
                break;
        }
    }

    @Override
    public void onFinish(FileTaskInfo info) {

    }

    /**
     * The dialog is shared by every loadProgressDialog variant. The message and icon apply only
     * when a new dialog is created, so a call made while one exists keeps the old text. Each call
     * restarts one timeout on the base handler, which closes only the dialog it was started for.
     */
    protected void loadProgressDialog(String s, int resId) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext, resId);
            progressDialog.setMessage(s);
        }
        progressDialog.show();
        scheduleAutoDismiss(20000);
    }

    /**
     * Same as the variant above, but uses the default dialog icon; the timeout is 20 seconds.
     */
    protected void loadProgressDialog(String s) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
            progressDialog.setMessage(s);
        }
        progressDialog.show();

        scheduleAutoDismiss(20000);
    }

    /**
     * 加载进度
     */
    protected void loadProgressDialog(String s, long timeout) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
            progressDialog.setMessage(s);
        }
        progressDialog.show();

        // timeout is given in seconds and converted here: a value of 30 schedules dismissal after
        // 30000 ms.
        scheduleAutoDismiss(timeout * 1000);
    }

    protected void loadOkProgressDialog(String s) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
            progressDialog.setMessage(s);
        }
        // Ok mode is applied even to a dialog that already exists. No timer is scheduled here; the
        // SHOW_OK message closes the dialog after one second.
        progressDialog.setOkMode();
        progressDialog.show();
        mBaseHandler.sendEmptyMessageDelayed(SHOW_OK, 1000);

    }

    /**
     * 加载进度
     */
    protected void loadProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
            // Cancelable is set only when the dialog is created, so it has no effect if a dialog
            // already exists.
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();

        scheduleAutoDismiss(20000);
    }

    public void loadProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
        }
        progressDialog.show();

        scheduleAutoDismiss(20000);
    }

    /**
     * 加载进度
     */
    protected void loadProgressDialog(String s, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
            progressDialog.setMessage(s);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();

        scheduleAutoDismiss(20000);
    }

    /**
     * 加载进度
     */
    protected void loadProgressDialog(String s, boolean cancelable, boolean isTimeOut) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(mContext);
            progressDialog.setMessage(s);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
        // With isTimeOut false no new timer is scheduled, but a timer left by an earlier call
        // stays queued.
        if (isTimeOut) {
            scheduleAutoDismiss(20000);
        }

    }

    /**
     * The pending auto-dismiss runnable, or null once dismissProgressDialog has run;
     * scheduleAutoDismiss removes the old one first, so at most one is queued.
     */
    private Runnable autoDismissTask;

    private void scheduleAutoDismiss(long delayMillis) {
        if (autoDismissTask != null) {
            mBaseHandler.removeCallbacks(autoDismissTask);
        }
        // Captures the current dialog so that a timer cannot close a newer dialog: if the dialog
        // was dismissed and recreated, progressDialog no longer equals the captured one and the
        // runnable does nothing.
        final CustomProgressDialog dialog = progressDialog;
        autoDismissTask = new Runnable() {
            @Override
            public void run() {
                if (progressDialog == dialog) {
                    dismissProgressDialog();
                }
            }
        };
        mBaseHandler.postDelayed(autoDismissTask, delayMillis);
    }

    public void dismissProgressDialog() {
        if (autoDismissTask != null) {
            mBaseHandler.removeCallbacks(autoDismissTask);
            autoDismissTask = null;
        }
        // Only a showing dialog is dismissed and dropped. A dialog that exists but is not showing
        // is kept, so the next loadProgressDialog reuses it with its old message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    protected void handleBaseMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case OTHER_LOGIN:
                // Reads MainApplication.currentPerson, which must be non-null when an other-login
                // notice arrives.
                LoginHelper.handleOtherLogin(mContext, MainApplication.currentPerson.getMobile());
                break;
            case SHOW_OK:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /* ---------------Reveivers start----------------- */
    protected void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alverio.torvodex.meeting_call_notice");
        filter.addAction("com.alverio.torvodex.meeting_exist_notice");
        // Only the "otherlogin" action reaches this receiver, and only from senders holding the app's own
        // signature permission, not other installed apps.
        mContext.registerReceiver(otherloginreceiver, new IntentFilter(
                "com.alverio.torvodex.otherlogin"), "com.alverio.school.permission.APP_BROADCAST", null);
    }

    protected void unregisterReceivers() {
        // The null check and reset make a second call do nothing, so unregisterReceiver is never
        // called twice for the same receiver.
        if (otherloginreceiver != null) {
            mContext.unregisterReceiver(otherloginreceiver);
            otherloginreceiver = null;
        }
    }

    /**
     * 显示标题loading
     */
    protected void showTitleLoading() {
        // Returns without effect on layouts without iv_loading or before initBaseView. The view's
        // background must be an AnimationDrawable; it is cached in animation on first use. Each
        // call posts its own hide, which runs after five seconds.
        if (titleLoading == null) {
            return;
        }
        titleLoading.setVisibility(View.VISIBLE);
        if (animation == null) {
            animation = (AnimationDrawable) titleLoading.getBackground();
        }
        if (!animation.isRunning()) {
            animation.start();
        }
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
                titleLoading.clearAnimation();
                titleLoading.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * 隐藏标题loading
     */
    protected void hideTitleLoading() {
        if (titleLoading == null) {
            return;
        }
        // Hides after one second instead of at once, and stops the animation only if it is
        // running.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
                titleLoading.clearAnimation();
                titleLoading.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * @param message 提示消息
     * @param finish  取消是否finish (true表示finish ,false表示不finish)
     */
    public void showMissingPermissionDialog(@NonNull String message, final boolean finish) {
        // Builds a dialog that cannot be cancelled: the message is the given text, or a default
        // text when it is empty, followed by the shared help string.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setTitle(R.string.help);
        builder.setMessage(TextUtils.isEmpty(message) ? "当前应用缺少必要权限" + mContext.getResources().getString(R.string.string_help_text) : message + mContext.getResources().getString(R.string.string_help_text));
        // 拒绝, 退出应用
        String sure = mContext.getResources().getString(R.string.close);
        // The negative button reads leave_screen when finish is true and close otherwise; only in
        // the finish case does it finish the activity and call AppUtil.refreshPersonNames.
        builder.setNegativeButton(finish ? mContext.getResources().getString(R.string.leave_screen) : sure, (dialog, which) -> {
            if (finish) {
                mContext.finish();
                AppUtil.refreshPersonNames(mContext);
            }
        });
        builder.setPositiveButton(R.string.mine_setting, (dialog, which) -> {
            // Sets isRequireCheck, then opens the system app-details settings for this package
            // through a "package:" URI.
            isRequireCheck = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            startActivity(intent);
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * True only while a dialog exists and is on screen.
     */
    public boolean progressDialogIsShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

}

/*
 * Shows the update prompt for the UpdateItem passed in its intent and drives the rest of the
 * update: reusing a package already downloaded, starting UpdateService, showing download progress,
 * verifying and installing the package, and closing down. onCreate publishes a static handler to
 * which UpdateService posts progress, completion and failure messages; handleBaseMessage applies
 * them to the progress dialog's views. The positive button and the storage-permission result
 * follow the same path. Endings normally go through endHandler, which for a mandatory update
 * (upgrade mode 0) ends the whole process instead of just this screen.
 */
package com.alverio.school.update;

import com.alverio.school.protocol.File.digest.Md5Utils;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket.UpdateItem;

import java.io.File;
import java.io.Serializable;

/**
 * 应用的更新和提示
 */
public class UpdateShowActivity extends BaseActivity {

    /**
     * Static so UpdateService can reach the current screen. Each onCreate that gets valid data
     * replaces it, and nothing here clears it, so it keeps pointing at the last such instance.
     */
    public static Handler mBaseHandler;
    private ProgressBar progressBar;
    private TextView tv_download_text;
    private TextView tv_download_size;
    public static final int ACTION_NOT_NETWORK_TOAST = 800;
    public static final int ACTION_UPDATE_SHOW_DOWNLOAD = 300; // 升级时显示下载页面
    public static final int ACTION_UPDATE_PROGRESS = 1000; // 下载进度变化
    public static final int ACTION_UPDATE_INSTALL_APK_COMPLETED = 1200; // 下载apk完成,安装apk
    public static final int ACTION_UPDATE_INSTALL_APK_FAILED = 1100; // 下载apk失败,
    public static final String UPDATE_INFO = "update_info"; // 更新信息
    private UpdateItem updateInfo;
    public static boolean isInstall = false; // 是否正在安装


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_show);
        //设置状态栏的颜色
        StatusBarUtil.setStatusBarColor(UpdateShowActivity.this, getResources().getColor(R.color.transparent));

        // 1.获取intent和数据;
        Intent intent = getIntent();
        // Without an intent or an UpdateItem extra, the screen closes at once, before the handler
        // is replaced or any dialog is shown.
        if (intent == null) {
            LogUtils.logInfo("updateinfo", "intent 为空");
            finish();
            return;
        }
        Serializable data = intent.getSerializableExtra(UPDATE_INFO);
        if (data == null) {
            LogUtils.logInfo("updateinfo", "data 为空");
            finish();
            return;
        }
        updateInfo = (UpdateItem) data;
        // 接收下载服务发来的消息;
        mBaseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                // Returning false lets the Handler's own handleMessage run after this callback;
                // for a plain Handler, that method does nothing.
                return false;
            }
        });

        // 显示内容
        showUpdateInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 底层消息处理;
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        switch (msg.what) {
            case ACTION_UPDATE_PROGRESS:    //下载进度更新;
                logger.info("updateinfo "+"版本下载进度更新");
                Bundle bundleFromMsg = msg.getData();
                // The progress views stay null until createUpdateProDialog runs, so each one is
                // checked before use.
                if(bundleFromMsg != null) {
                    int downloadCount = bundleFromMsg.getInt("downloadCount");
                    logger.info("updateinfo "+"版本下载进度更新 downloadCount == "+downloadCount);
                    String bytesWritten = bundleFromMsg.getString("bytesWritten");
                    if (progressBar != null){
                        progressBar.setProgress(downloadCount);
                    }
                    if (tv_download_text != null) {
                        tv_download_text.setText("已下载 " + downloadCount + "% ");
                    }

                    // bytesWritten arrives as two MB values rounded to two places, e.g. "5.0 /
                    // 20.0M"; blank text leaves the label unchanged.
                    if (!(AppUtil.isBlank(bytesWritten))) {
                        if (tv_download_size != null)
                            tv_download_size.setText(bytesWritten);
                    }
                }
                break;
            case ACTION_UPDATE_INSTALL_APK_COMPLETED: // apk下载完成
                logger.info("updateinfo"+"  "+"下载完成,安装apk");
                File apkFile = getApkFile(updateInfo);

                // When the item carries a verify code, the downloaded file's MD5 must match it,
                // ignoring case. On a mismatch the file is deleted and the screen finishes
                // directly, without endHandler, so even a mandatory update does not exit the
                // process here.
                String verifyCode=updateInfo.getVerifyCode();
                if(!AppUtil.isBlank(verifyCode)){
                    String md5 = Md5Utils.fileMd5(apkFile.getAbsolutePath());
                    if(!verifyCode.equalsIgnoreCase(md5)){
                        mToast.show("解析文件失败");
                        apkFile.delete();
                        finish();
                        return;
                    }
                }
                // A needClean value of 1 wipes the app's data before installApk is called.
                if(updateInfo.getNeedClean() == 1){
                    //清空应用
                    AppDataManager.clearAllData(UpdateShowActivity.this.mContext);
                }
                AppUtil.installApk(apkFile, UpdateShowActivity.this.mContext);
                // Runs right after installApk returns, so for a mandatory update the process exits
                // at this point.
                endHandler(updateInfo);
                break;

            case ACTION_UPDATE_INSTALL_APK_FAILED: // apk下载失败
                LogUtils.logInfo("updateinfo", "下载更新包失败");
                mToast.show("下载更新包失败");
                // Failure ends the flow the same way as cancelling: a mandatory update exits the
                // process, and any other update closes the screen.
                endHandler(updateInfo);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("updateinfo", "关闭弹窗activity");
    }

    private void showUpdateInfo() {
        LogUtils.logInfo("updateinfo", "显示弹窗");
        createUpdateInfoDialog(getString(R.string.version_info), //标题
                updateInfo.getDesc(),   //内容
                getString(R.string.update),//升级
                updateInfo.getUpgradeMode() == 0 ? "" : getString(R.string.cancel_update),//强制升级时不显示暂不升级按钮
                UpdateShowActivity.this,

                new DialogUtils.StandardDialogListener() {

                    //升级
                    @Override
                    public void onPositive() {

                        //Android 6.0起申请sdcard读写权限以及安装权限;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions=new String[]
                                    {Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            "android.permission.REQUEST_INSTALL_PACKAGES"};
                            PermissionsChecker mChecker = new PermissionsChecker(UpdateShowActivity.this.mContext);
                            if (mChecker.lacksAnyPermission(permissions))
                            {
                                UpdateShowActivity.this.requestPermissions(permissions,817);
                                return;
                            }
                        }

                        LogUtils.logInfo("updateinfo", "sure");
                        //检测本地是否已经有apk文件;
                        if (UpdateManager.hasValidLocalApk(UpdateShowActivity.this.mContext,updateInfo)) {
                            File apkFile = getApkFile(updateInfo);

                            String verifyCode=updateInfo.getVerifyCode();
                            // Same check as in the completion message: a bad MD5 deletes the
                            // reused file and finishes without endHandler.
                            if(!AppUtil.isBlank(verifyCode)){
                                String md5 = Md5Utils.fileMd5(apkFile.getAbsolutePath());
                                if(!verifyCode.equalsIgnoreCase(md5)){
                                    mToast.show("解析文件失败");
                                    apkFile.delete();
                                    finish();
                                    return;
                                }
                            }
                            if(updateInfo.getNeedClean() == 1){
                                //清空应用
                                AppDataManager.clearAllData(UpdateShowActivity.this.mContext);
                            }
                            AppUtil.installApk(apkFile, UpdateShowActivity.this.mContext);
                            endHandler(updateInfo);
                        } else {
                            // 判断是否有网络;
                            if (MainApplication.deviceCode > 0) {
                                String fileshow = getString(R.string.version_downloading);
                                // For a mandatory update, the progress dialog has no button
                                // (compel is true). Otherwise its button lets the user leave
                                // through endHandler while the download continues in the service.
                                createUpdateProDialog(fileshow, updateInfo.getUpgradeMode() == 0 ? true : false,
                                        new DialogUtils.SureDialogListener() {
                                            @Override
                                            public void onSure() {
                                                endHandler(updateInfo);
                                            }
                                        });
                                //有网络的情况下去执行下载更新包;
                                AppUtil.startUpdateService(updateInfo, UpdateShowActivity.this.mContext);
                            } else {
                                mToast.show("没有网络");
                                // Without a network, a mandatory update exits the process, because
                                // endHandler treats it like a cancel.
                                endHandler(updateInfo);
                            }
                        }
                    }

                    //暂不升级
                    @Override
                    public void onNegative() {
                        LogUtils.logInfo("updateinfo", "cancel");
                        // Choosing later closes only this screen, since the cancel button exists
                        // only for updates that are not mandatory.
                        endHandler(updateInfo);
                    }
                });
    }

    /**
     * Builds the same apk_files path as UpdateService and UpdateManager, so all three refer to one
     * file.
     */
    private static File getApkFile(UpdateItem item) {
        return new File(AppUtil.getStorageDir("/apk_files/")
                + new File(String.valueOf(item.getFileName())).getName());
    }

    /**
     * From Android 8.0, installs only once the app may request package installs; otherwise it asks
     * for that permission with code 824, which onRequestPermissionsResult passes to the
     * superclass.
     */
    private void checkIsAndroidO(File file){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                AppUtil.installApk(file, UpdateShowActivity.this.mContext);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                        824);
            }
        } else {
            AppUtil.installApk(file, UpdateShowActivity.this.mContext);
        }
    }

    private void endHandler(UpdateItem result) {
        LogUtils.logInfo("updateinfo", "endHandler");
        // A null item ends nothing, and the screen stays open.
        if (result == null) {
            return;
        }
        // Upgrade mode 0 is the mandatory update: analytics are told the process is ending, all
        // activities are finished and the VM exits with status 0.
        if (result.getUpgradeMode() == 0) {
            MobclickAgent.onKillProcess(mContext);
            MainApplication.finishAllActivities();
            finish();
            System.exit(0);
        } else {
            finish();
        }
    }

    /**
     * 启动过程中显示下载进度的Dialog;
     */
    public Dialog createUpdateProDialog(String updateTitle,boolean compel,final DialogUtils.SureDialogListener listener) {
        // Stores the progress bar and both text views in fields, so handleBaseMessage can update
        // them as messages arrive.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout loadLayout = (LinearLayout) inflater.inflate(
                R.layout.sure_update_dialog, null);
        LinearLayout llSureButton = (LinearLayout) loadLayout.findViewById(R.id.ll_sure_button);
        TextView titleText = (TextView) loadLayout.findViewById(R.id.title_text);
        progressBar = (ProgressBar) loadLayout.findViewById(R.id.notificationProgress);
        tv_download_text = (TextView) loadLayout.findViewById(R.id.tv_download_text);
        tv_download_size = (TextView) loadLayout.findViewById(R.id.tv_download_size);
        TextView sureButton = (TextView) loadLayout.findViewById(R.id.sure_button);
        tv_download_text.setText("已下载 0% ");
        tv_download_size.setText("0 / 0M");
        titleText.setText(updateTitle);

        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() is skipped when the activity is finishing, but the window's content and width are
        // still set.
        if (!mContext.isFinishing()) {
            dialog.show();
        }
        Window dialogWindow = dialog.getWindow();
        // The custom layout is set on the window after show(), once the AlertDialog has installed
        // its own content, so it replaces that content. The width is 80% of the screen; for
        // example, 1080 px gives 864.
        dialogWindow.setContentView(loadLayout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (MainApplication.screenWidth * 0.8);
        dialogWindow.setAttributes(params);

        // compel hides the button row entirely; only a download that is not mandatory offers a way
        // out.
        if(!compel){
            llSureButton.setVisibility(View.VISIBLE);
            sureButton.setText(R.string.up);
            sureButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    // 防止快速点击
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    dialog.dismiss();
                    if(listener != null)
                        listener.onSure();
                }
            });
        }else{
            llSureButton.setVisibility(View.GONE);
        }
        return dialog;
    }

    private void createUpdateInfoDialog(String titleText, String contentText,
                                        String nowUpdateText, String updateLaterText,
                                        Context context,
                                        final DialogUtils.StandardDialogListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout loadLayout = (LinearLayout)inflater.inflate(R.layout.update_show_dialog,null);
        LinearLayout llCancelButton = (LinearLayout) loadLayout.findViewById(R.id.ll_cancel_button);
        TextView titleTextView = (TextView) loadLayout.findViewById(R.id.title_text);
        TextView contentTextView = (TextView) loadLayout.findViewById(R.id.content_text);
        TextView sureButton = (TextView) loadLayout.findViewById(R.id.sure_button);
        TextView cancelButton = (TextView) loadLayout.findViewById(R.id.cancel_button);
        titleTextView.setText(titleText);
        contentTextView.setText(contentText);
        // A blank positive label keeps the layout's own button text.
        if (!AppUtil.isBlank(nowUpdateText)) {
            sureButton.setText(nowUpdateText);
        }
        if (!AppUtil.isBlank(updateLaterText)) {
            llCancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(updateLaterText);
        } else {
            llCancelButton.setVisibility(View.GONE);
        }

        final Dialog dialog = new android.app.AlertDialog.Builder(context).create();
        // The dialog cannot be cancelled by Back or by touching outside it, so the only ways out
        // are the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (MainApplication.screenWidth * 0.8);
        dialogWindow.setContentView(loadLayout);
        dialogWindow.setAttributes(params);

        sureButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                // The dialog is dismissed before the listener runs; the listener must not be null
                // here, unlike in createUpdateProDialog.
                listener.onPositive();
            }
        });

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                listener.onNegative();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and ignored, so the user cannot leave the update flow with it.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 817:
                // Only the first grant, read external storage, decides. A granted request repeats
                // the positive-button flow from the local-package check onward.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    LogUtils.logInfo("updateinfo", "sure");
                    //检测本地是否已经有apk文件;
                    if (UpdateManager.hasValidLocalApk(UpdateShowActivity.this.mContext,updateInfo)) {
                        File apkFile = getApkFile(updateInfo);
                        String verifyCode=updateInfo.getVerifyCode();
                        if(!AppUtil.isBlank(verifyCode)){
                            String md5 = Md5Utils.fileMd5(apkFile.getAbsolutePath());
                            if(!verifyCode.equalsIgnoreCase(md5)){
                                mToast.show("解析文件失败");
                                apkFile.delete();
                                finish();
                                return;
                            }
                        }
                        if(updateInfo.getNeedClean() == 1){
                            //清空应用
                            AppDataManager.clearAllData(UpdateShowActivity.this.mContext);
                        }
                        AppUtil.installApk(apkFile, UpdateShowActivity.this.mContext);
                        endHandler(updateInfo);
                    } else {
                        // 判断是否有网络;
                        if (MainApplication.deviceCode > 0) {
                            createUpdateProDialog(getString(R.string.version_downloading), updateInfo.getUpgradeMode() == 0 ? true : false,
                                    new DialogUtils.SureDialogListener() {
                                        @Override
                                        public void onSure() {
                                            endHandler(updateInfo);
                                        }
                                    });
                            //有网络的情况下去执行下载更新包;
                            AppUtil.startUpdateService(updateInfo, UpdateShowActivity.this.mContext);
                        } else {
                            mToast.show("没有网络");
                            endHandler(updateInfo);
                        }
                    }
                }
                else
                {
                    // On denial, a mandatory update exits the VM directly; any other update just
                    // closes this screen.
                    mToast.show("缺少存储卡读写权限");
                    if(updateInfo.getUpgradeMode() == 0){
                        System.exit(0);
                    } else {
                        finish();
                    }
                }
                break;
            default:
                // Other request codes, including 824 from checkIsAndroidO, go to the superclass.
                super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        }
    }
}

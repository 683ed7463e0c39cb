/*
 * Asks the server whether a newer app version exists and turns the answer into an UpdateItem,
 * which is saved to preferences and, depending on the show level, shown in UpdateShowActivity.
 * checkUpdate runs the check only when the general connection is already up. doCheckUpdate sends
 * the installed version name and treats a "no update" reply as an error. It then hands either the
 * converted item or an empty item to saveUpdateInfo and to the caller's callback. hasValidLocalApk
 * and isValidApkArchive let the update screen reuse a package that was downloaded earlier.
 */
package com.alverio.school.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.RxSchedulers;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.request.CheckVersionReq;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket.UpdateItem;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * app更新管理
 */

public class UpdateManager {
    /**
     * 展示级别
     */
    public enum ShowLevel {
        /**
         * With force, the update screen opens only for a mandatory update (upgrade mode 0); with
         * normal, it opens for every update found.
         */
        force,
        normal
    }

    public interface UpdateCallback {
        /**
         * Receives the converted upgrade mode and description on success, or -1 with an empty
         * description when the check fails or reports no update.
         */
        void onUpdateResult(int upgrademode, String describe);
    }

    /**
     * 已连接时直接检测更新，否则先发起连接
     */
    public static synchronized void checkUpdate(final Context context, boolean auto, ShowLevel showLevel, final UpdateCallback callback) {
        if (GeneralManager.getInstance().ensureConnection().isConnected()) {
            doCheckUpdate(context, auto, showLevel, callback);
        } else {
            // When not connected, this only starts a connection with an empty callback; no version
            // check runs in this call.
            GeneralManager.getInstance().connect2(new GeneralManager.ConnectCallback() {});
        }
    }

    private static synchronized void doCheckUpdate(final Context context, boolean auto, final ShowLevel showLevel, final UpdateCallback callback) {
        CheckVersionReq req = new CheckVersionReq(getInstalledVersion(context));
        HttpManager.createUmLiveService().checkVersion(req)
            .compose(RxSchedulers.scheduler())
            .doOnNext(new Action1<CheckVersionResp>() {
                @Override
                public void call(CheckVersionResp resp) {
                    validateVersion(resp);
                }

                public void validateVersion(CheckVersionResp resp) {
                    if (resp.getUpdate() == 0) {
                        // Throwing here skips the success action and routes the stream to the
                        // error action below, which stores an empty update record.
                        throw new RuntimeException("版本本一致不升级");
                    }
                }
            })
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<CheckVersionResp>() {
                @Override
                public void call(CheckVersionResp resp) {
                    handleCheckResult(resp);
                }

                public void handleCheckResult(CheckVersionResp resp) {
                    UpdateItem item = toUpdateItem(resp);
                    saveUpdateInfo(item,context);
                    LogUtils.logInfo("upgrade","有网络，存储后，显示");
                    launchUpdateActivity(item, showLevel, context);
                    if(callback != null) {
                        callback.onUpdateResult(item.getUpgradeMode(),item.getDesc());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onError(throwable);
                }

                public void onError(Throwable throwable) {
                    // Every field is reset to empty or 0 so the saved preferences no longer
                    // describe an earlier update; the empty target version also sets is_update to
                    // false.
                    UpdateItem item = new UpdateItem();
                    item.setConfigId("");
                    item.setDesc("");
                    item.setFileName("");
                    item.setTargetVer("");
                    item.setUpgradeMode(0);
                    item.setUrl("");
                    item.setNeedClean(0);
                    item.setVerifyCode("");
                    saveUpdateInfo(item,context);
                    if(callback != null) {
                        callback.onUpdateResult(-1,item.getDesc());
                    }
                }
            });
    }

    private static String getInstalledVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fixed version name sent when the package lookup fails.
            return "1.2.5.51850";
        }
    }

    private static UpdateItem toUpdateItem(CheckVersionResp resp) {
        UpdateItem item = new UpdateItem();
        item.setConfigId("");
        item.setDesc(resp.getDesc());
        item.setFileName(resp.getFileName());
        item.setTargetVer(resp.getUpdate() == 0 ? "" : "new");
        item.setUrl(resp.getFileUrl());
        item.setVerifyCode(resp.getVerifyCode());
        /**
         * 0-不需要更新 1-升级，可忽略 2-升级，需立即安装
         */
        int upgradeMode = resp.getUpdate();
        // Server code 2 (install now) becomes mode 0, which the update screen treats as mandatory;
        // code 1 (can be ignored) becomes 2; any other code becomes 1. Code 0 never reaches here
        // from doCheckUpdate, because the stream throws on it earlier.
        if (upgradeMode == 2) {
            item.setUpgradeMode(0);
        } else if (upgradeMode == 1) {
            item.setUpgradeMode(2);
        } else {
            item.setUpgradeMode(1);
        }
        return item;
    }

    private static void launchUpdateActivity(UpdateItem item, ShowLevel showLevel, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateShowActivity.class);
        intent.putExtra(UpdateShowActivity.UPDATE_INFO, item);
        // NEW_TASK is needed because the context passed in need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(showLevel == ShowLevel.force) {
            if (item.getUpgradeMode() == 0) {
                //提示用户是否更新(有可能需要强制安装);
                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }

    public static void saveUpdateInfo(UpdateItem item,Context context) {
        if (item == null)
            return;
        PrefsUtil.putString(context, "update_configid",item.getConfigId(), "star_prefsname");
        PrefsUtil.putInt(context, "update_upgrademode",item.getUpgradeMode(), "star_prefsname");
        PrefsUtil.putString(context, "update_newversion",item.getTargetVer(), "star_prefsname");
        PrefsUtil.putString(context, "update_descs",item.getDesc(), "star_prefsname");
        PrefsUtil.putString(context, "update_filename",item.getFileName(), "star_prefsname");
        PrefsUtil.putString(context, "update_url",item.getUrl(), "star_prefsname");
        PrefsUtil.putString(context, "update_verify_code",item.getVerifyCode(), "star_prefsname");
        // Stored in a different preference file from the other fields. It is true whenever a
        // target version is set, which toUpdateItem does for any non-zero server code.
        PrefsUtil.putBoolean(context, "is_update", !TextUtils.isEmpty(item.getTargetVer()), "setting_info");
    }

    public static boolean hasValidLocalApk(Context context, UpdateItem item) {
        if (item != null) {
            // Uses the same path rule as UpdateService when it saves the download; a null file
            // name becomes the literal name "null".
            File file = new File(AppUtil.getStorageDir("/apk_files/")
                + new File(String.valueOf(item.getFileName())).getName());
            if (file.exists()) {
                if (isValidApkArchive(context, file.getAbsolutePath())) {
                    return true;
                }
                // A file that exists but does not parse as a package is deleted, so the next
                // attempt downloads it again.
                file.delete();
            }
        }
        return false;
    }

    public static boolean isValidApkArchive(Context context, String path) {
        boolean result = false;
        try {
            // Any exception, like a null return, leaves the result false.
            PackageInfo pack = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (pack != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}

/*
 * Sets up app-wide state once when the app's main process starts, and keeps a list of live
 * activities that other code can query or close. attachBaseContext installs MultiDex first.
 * onCreate then registers the push and screen on/off receivers, starts the initializing service,
 * loads the release config, records device and version info, and registers the XMPP packet
 * providers. Static fields act as shared globals: the application context, device data, the
 * current person and organization data, caches, and the image display options that
 * initDisplayOptions builds lazily. The activity list holds only activities passed to addActivity,
 * so the finish and query methods cannot see an activity that never registers.
 */
package com.alverio.school;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.push.Union.UnionPushReceiver;
import com.alverio.school.receiver.PhoneStatusReceiver;
import com.alverio.school.service.InitializeService;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ConfigUtils;
import com.alverio.school.util.DeviceUtils;
import com.alverio.school.util.PersonStateMachine;
import com.alverio.school.util.ThreadUtil;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.activity.ChatSearchActivity;
import com.alverio.school.view.activity.ChatSettingActivity;
import com.alverio.school.view.activity.CloudFileActivity;
import com.alverio.school.view.activity.CloudOrgFileActivity;
import com.alverio.school.view.activity.DetailsNoticeActivity;
import com.alverio.school.view.activity.FileActivity;
import com.alverio.school.view.activity.FileManageActivity;
import com.alverio.school.view.activity.ForwardSelectActivity;
import com.alverio.school.view.activity.GroupSettingActivity;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.LoginActivity;
import com.alverio.school.view.activity.MoosCordovaActivity;
import com.alverio.school.view.activity.NoticePersonReadActivity;
import com.alverio.school.view.activity.NoticeShowActivity;
import com.alverio.school.view.activity.NoticeShowSendedActivity;
import com.alverio.school.view.activity.ReceivedFileActivity;
import com.alverio.school.view.activity.ReliableNoticeActivity;
import com.alverio.school.view.activity.SearchOrgActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.SelectImageScanActivity;
import com.alverio.school.view.activity.ShowADActivity;
import com.alverio.school.view.activity.mine.SwitchAccountActivity;
import com.alverio.school.view.share.activity.ShareOrgActivity;
import com.alverio.school.view.share.activity.ShareSendActivity;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.protocol.chat.provider.ChatFileReplyProvider;
import com.torvodex.umtv.simplexmpp.protocol.chat.provider.ChatListEntityProvider;
import com.torvodex.umtv.simplexmpp.protocol.chat.provider.QueryHistoryMsgProvider;
import com.torvodex.umtv.simplexmpp.protocol.chat.provider.RegisterChatProvider;
import com.torvodex.umtv.simplexmpp.protocol.common.provider.NoticePacketProvider;
import com.torvodex.umtv.simplexmpp.protocol.msg.provider.RelNoticeExtensionProvider;
import com.torvodex.umtv.simplexmpp.protocol.msg.provider.RelNoticeProvider;
import com.torvodex.umtv.simplexmpp.protocol.msg.provider.SysMsgExtensionProvider;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.LoginStatusEntity;
import com.torvodex.umtv.simplexmpp.protocol.org.entity.OrgApplyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Instance members run once per process, but nearly all state is static, so any class can read or
 * change it without a reference to this Application object.
 */
public class MainApplication extends Application {
    /**
     * Startup entry point. It does real work only in the main process and returns early everywhere
     * else.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        logger.info("nankaishijian  onCreate() == "+AppUtil.currentTimestamp());
        Log.i("nankaishijian"," onCreate() == "+AppUtil.currentTimestamp());
        // Application.onCreate runs in every process the app starts, for example one started for a
        // component with its own android:process. The current process name is compared with the
        // package name, which names the default process. Any other process, or a null name when
        // the pid is not in the running list, returns at once and skips all of the setup below.
        String processName = MainApplication.getCurrentProcessName(this);
        if (!TextUtils.equals(processName, this.getPackageName())) {
            return;
        }
        // The push receiver is registered at runtime with the filter its class builds, and only in
        // the main process because of the check above.
        registerReceiver(new UnionPushReceiver(), UnionPushReceiver.createIntentFilter());
        // The service starter gets this Application object directly, so it does not depend on
        // appContext, which is assigned on the next line.
        InitializeService.start2(this);
        // From here on, getContext, getAppContext and cancelNotification have a context. Before
        // this line, and in non-main processes, appContext stays null.
        appContext = getApplicationContext();
        // Installs the configuration named "release" on the AppConfig singleton, the same
        // singleton that onTerminate later shuts down.
        AppConfig.CONFIG config = AppConfig.CONFIG.getConfig("release");
        AppConfig.getInstance().setConfig(config);
        // Joins brand and model with a colon. For example, brand "google" and model "Pixel 3" give
        // "google:Pixel 3".
        deviceModel = Build.BRAND + ":" + Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Set to "" when the package lookup throws, because getVersionName catches the error and
        // returns its initial value.
        appVersionName = getVersionName();
        // Stores the int from DeviceUtils.getNetworkState in deviceCode. It is read once at
        // startup and is not refreshed anywhere in this class.
        deviceCode = DeviceUtils.getNetworkState(this);

        // The Smack providers are registered after the config is installed and appContext is set,
        // so code reached from initProviders can already see both.
        initProviders();

        // Screen on and screen off broadcasts reach only receivers registered from code, not ones
        // declared in the manifest, so this filter and registration have to happen at runtime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Reuses the receiver if the field already holds one and creates it only while the field
        // is null.
        if (phoneStatusReceiver == null) {
            phoneStatusReceiver = new PhoneStatusReceiver();
        }
        registerReceiver(phoneStatusReceiver, intentFilter);
        // Initializes ConfigUtils with the name "config" as the final step of startup.
        ConfigUtils.init(this, "config");
    }

    /**
     * Android calls onTerminate only in emulated processes. On real devices the process is killed
     * without this call, so the AppConfig shutdown here cannot be relied on to run there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        AppConfig.getInstance().shutdown();
    }

    /**
     * Returns the same LayoutParams object created with default values when this instance was
     * built, so every caller shares it, and changes made by one caller are seen by the others.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Created lazily in onCreate and kept so the same instance is the one passed to
     * registerReceiver.
     */
    private PhoneStatusReceiver phoneStatusReceiver;

    private final String noticeSoundFile = "notice.mp3";

    /**
     * Shared retry limit, set to 3. It is public and not final, so other code can change it at
     * runtime.
     */
    public static int maxRetryCount = 3;

    public static DisplayImageOptions defaultMoosOptions;

    public static DisplayImageOptions discussionGroupOptions;

    public static DisplayImageOptions relNoticeOptions;

    public static DisplayImageOptions manHeadOptions;

    public static DisplayImageOptions womenHeadOptions;

    public static DisplayImageOptions womenHeadAltOptions;

    public static DisplayImageOptions manHeadAltOptions;

    public static DisplayImageOptions richTextOptions;

    public static DisplayImageOptions groupIconOptions;

    public static DisplayImageOptions groupOptions;

    public static DisplayImageOptions defaultHeadOptions;

    public static DisplayImageOptions deviceOptions;

    public static DisplayImageOptions maleAvatarOptions;

    public static DisplayImageOptions femaleAvatarOptions;

    public static DisplayImageOptions workCircleOptions;

    public static DisplayImageOptions orgOptions;

    public static DisplayImageOptions loadFailedOptions;

    public static DisplayImageOptions serviceLoadFailOptions;

    public static DisplayImageOptions serviceCenterOptions;

    public static DisplayImageOptions serviceItemOptions;

    public static DisplayImageOptions launcherOptions;

    public static DisplayImageOptions meetingChatOptions;

    public static DisplayImageOptions meetingMemberOptions;

    public static DisplayImageOptions workCircleRoundOptions;

    public static DisplayImageOptions bgAdOptions;

    public static DisplayImageOptions girlOptions;

    public static DisplayImageOptions boyOptions;

    public static DisplayImageOptions girlRoundOptions;

    public static DisplayImageOptions boyRoundOptions;

    /**
     * The device and version strings start as "" rather than null, so code that concatenates them
     * before onCreate runs gets empty text, not "null".
     */
    public static String deviceModel = "";

    public static String deviceLabel = "";

    public static String osVersion = "";

    public static String appVersionName = "";

    public static boolean debugMode;

    public static boolean debugFlag;

    public static int loginType;

    /**
     * Holds the application context once onCreate has run in the main process. It stays null in
     * other processes because onCreate returns before setting it.
     */
    public static Context appContext;

    public static String currentUserAccount;

    /**
     * List of registered activities, created lazily by addActivity or getActivities. Most methods
     * that touch it are static synchronized, so they share the lock on MainApplication.class.
     */
    private static List<Activity> activityStack;

    /**
     * Instance logger. It is created during construction, so onCreate can use it on its first
     * line.
     */
    private Logger logger = Logger.getLogger(MainApplication.class);

    public static int screenWidth;

    public static int screenHeight;

    public static Long serverTimeOffset;

    public static LoginStatusEntity loginStatus;

    public static int deviceCode;

    /**
     * Boxed Float with a default of 1.5 until other code assigns a measured value.
     */
    public static Float imageDensityScale = 1.5f;

    /** The display density, set with imageDensityScale by AppUtil.initScreenMetrics. */
    public static float density = 1.5f;

    /** Local clock minus server clock in milliseconds; null while unknown. */
    public static Long timeDiff;

    /**
     * Starts as an empty PersonInfo rather than null, so readers get an empty object until real
     * login data replaces it.
     */
    public static PersonInfo currentPerson = new PersonInfo();

    /**
     * Cache of PersonInfo keyed by string. It is a plain HashMap, so a second put with the same
     * key replaces the earlier entry.
     */
    public static Map<String, PersonInfo> personInfoCache = new HashMap<String, PersonInfo>();

    public static List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();

    public static OrgMember currentOrgMember = new OrgMember();

    public static List<OrgApplyInfo> orgApplyInfos = new ArrayList<OrgApplyInfo>();

    /**
     * Maps a key string to its PersonStateMachine. It starts empty and is filled by other code.
     */
    public static Map<String, PersonStateMachine> personStateMachines = new HashMap<String, PersonStateMachine>();

    /**
     * List of id strings. Being a List, it keeps duplicates and insertion order.
     */
    public static List<String> pendingIds = new ArrayList<String>();

    /**
     * Created once per instance and returned by getLayoutParams.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Finds this process's name by matching its pid against the running app processes reported by
     * ActivityManager. It returns null when no entry has that pid, and onCreate treats null as
     * "not the main process".
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Reads versionName from this package's PackageInfo. Any exception is printed and swallowed,
     * so the method returns "" instead of throwing.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = this.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Captured once when the class is initialized. It equals Build.VERSION.SDK_INT of the running
     * device.
     */
    public static int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Builds every shared DisplayImageOptions field that is still null and leaves the others
     * unchanged. A second call therefore does nothing for fields that are already set. All of
     * these options cache images in memory and on disk and apply EXIF rotation.
     */
    public static void initDisplayOptions() {
        if (null == richTextOptions) {
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. For
            // example, a 1000 by 1000 image takes about 2 MB instead of 4 MB.
            richTextOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.richtext_img)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.richtext_img)
                    // 等待加载时,显示本地图片
                    .showImageOnLoading(R.drawable.loading_image)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        // Uses one drawable for the empty, failed and loading states, so a group icon always shows
        // the same placeholder until the real image arrives.
        if (null == groupIconOptions) {
            groupIconOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_group3)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_group3)
                    // 等待加载时,显示本地图片
                    .showImageOnLoading(R.drawable.icon_group3)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        /**莫斯APP的图标**/
        if (null == defaultMoosOptions) {
            // Same shape as groupIconOptions: one drawable for the empty, failed and loading
            // states, decoded as RGB_565.
            defaultMoosOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_default_moos)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_default_moos)
                    // 等待加载时,显示本地图片
                    .showImageOnLoading(R.drawable.icon_default_moos)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == loadFailedOptions) {
            // A missing or failed image shows the failure drawable, but the loading state uses the
            // separate loading drawable, so the user can tell loading apart from failure.
            loadFailedOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.load_image_failed)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.load_image_failed)
                    // 等待加载时,显示本地图片
                    .showImageOnLoading(R.drawable.loading_image)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == defaultHeadOptions) {
            // Sets no loading placeholder, only the empty-URI and failure images. Unlike the
            // options above, it keeps the library's default bitmap config.
            defaultHeadOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_default_head)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_default_head)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == serviceLoadFailOptions) {
            // The displayer rounds corners with ThreadUtil.imageCornerRadius, the radius used for
            // larger images. Icon-style options below use ThreadUtil.iconCornerRadius instead.
            serviceLoadFailOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.service_bg_loadfail)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.imageCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.service_bg_loadfail)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        // Plain man's head placeholder. It builds the same option set as manHeadAltOptions further
        // down.
        if (null == manHeadOptions) {
            manHeadOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_man_head)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_man_head)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == girlOptions) {
            girlOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.girl)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.girl)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == girlRoundOptions) {
            // Same drawable as girlOptions, but drawn through a RoundedBitmapDisplayer with the
            // icon corner radius, so views can choose square or rounded corners.
            girlRoundOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.girl)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.iconCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.girl)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == boyRoundOptions) {
            // Rounded counterpart of boyOptions, using the icon corner radius.
            boyRoundOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.boy)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.iconCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.boy)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == boyOptions) {
            boyOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.boy)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.boy)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == womenHeadAltOptions) {
            womenHeadAltOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_women_head)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_women_head)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == manHeadAltOptions) {
            manHeadAltOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_man_head)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_man_head)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == womenHeadOptions) {
            womenHeadOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_women_head)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_women_head)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == deviceOptions) {
            // Device icon with rounded icon corners. The same drawable covers empty and failed
            // loads.
            deviceOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.ico_device)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.iconCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.ico_device)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == maleAvatarOptions) {
            maleAvatarOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.workline_avatar_male)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.workline_avatar_male)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == femaleAvatarOptions) {
            femaleAvatarOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.workline_avatar_female)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.workline_avatar_female)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == workCircleOptions) {
            // One of the few option sets here with a loading placeholder. The same drawable covers
            // loading, empty and failed states.
            workCircleOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageOnLoading(R.drawable.workcircle_default)
                    .showImageForEmptyUri(R.drawable.workcircle_default)
                    .showImageOnFail(R.drawable.workcircle_default)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == groupOptions) {
            groupOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_group3)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_group3)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == relNoticeOptions) {
            relNoticeOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.relnotice_msg)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.relnotice_msg)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == discussionGroupOptions) {
            discussionGroupOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.icon_discussion_group)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.icon_discussion_group)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == orgOptions) {
            // Organization icons use the rounded icon corner radius, with the default organization
            // drawable as the fallback.
            orgOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.org_default_icon)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.iconCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.org_default_icon)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == bgAdOptions) {
            // Background images with the larger image corner radius and a fixed fallback drawable.
            bgAdOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.service_imgview_bgad)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.imageCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.service_imgview_bgad)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == launcherOptions) {
            launcherOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.ic_launcher1)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.ic_launcher1)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == meetingChatOptions) {
            meetingChatOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.meeting_chatmsg_bg_img)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.meeting_chatmsg_bg_img)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == meetingMemberOptions) {
            // Meeting member images are rounded with the icon radius, and the member drawable is
            // the fallback.
            meetingMemberOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.meeting_member_img_phone)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.iconCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.meeting_member_img_phone)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == serviceCenterOptions) {
            // Service center icons are rounded with the icon radius.
            serviceCenterOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.service_center)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.iconCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.service_center)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == serviceItemOptions) {
            // ImageScaleType.EXACTLY decodes the image scaled down to exactly the target view
            // size, instead of the library's default power-of-two sampling. This gives a closer
            // fit at the cost of more decode work.
            serviceItemOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.service_item_img)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.service_item_img)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        if (null == workCircleRoundOptions) {
            // Rounded variant of workCircleOptions, using the image corner radius. It has no
            // loading placeholder.
            workCircleRoundOptions = new DisplayImageOptions.Builder()
                    // 空的url,显示本地图片
                    .showImageForEmptyUri(R.drawable.workcircle_default)
                    .displayer(new RoundedBitmapDisplayer(ThreadUtil.imageCornerRadius))
                    // 下载失败后,显示本地图片
                    .showImageOnFail(R.drawable.workcircle_default)
                    // 是否缓存到内存
                    .cacheInMemory(true)
                    // 是否缓存硬盘上
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
    }

    /**
     * Synchronized on this instance, so two threads cannot interleave provider registration. It
     * turns on Smack debug output and calls GeneralManager.getConnection2(true) before registering
     * any provider.
     */
    public synchronized void initProviders() {
        SmackConfiguration.DEBUG = true;
        GeneralManager.getInstance().getConnection2(true);
        // Each provider is keyed by element name plus namespace. An incoming IQ whose child
        // element is "notify" in "jabber:iq:group" is parsed by NoticePacketProvider.
        ProviderManager.addIQProvider("notify", "jabber:iq:group",
                new NoticePacketProvider());
        ProviderManager.addIQProvider("publish", "publish.star", new RegisterChatProvider());
        ProviderManager.addIQProvider("relnotice", "relnotice.star", new RelNoticeProvider());
        // The same "relnotice"/"relnotice.star" pair appears twice: once for IQs with
        // RelNoticeProvider, and once for message extensions with RelNoticeExtensionProvider. The
        // two registries are separate, so these do not collide.
        ProviderManager.addExtensionProvider("relnotice", "relnotice.star", new RelNoticeExtensionProvider());
        ProviderManager.addExtensionProvider("sys", "sys.star", new SysMsgExtensionProvider());
        ProviderManager.addIQProvider("query", "history.star", new QueryHistoryMsgProvider());
        // Two providers share the element name "x". The namespace decides which one parses:
        // "session.star" goes to ChatListEntityProvider, and "event.star" goes to
        // ChatFileReplyProvider.
        ProviderManager.addIQProvider("x", "session.star", new ChatListEntityProvider());
        ProviderManager.addIQProvider("x", "event.star", new ChatFileReplyProvider());
    }

    /**
     * Returns the static appContext, which is null until the main process's onCreate has assigned
     * it.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the same appContext value as getContext.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /** Removes the chat notifications from the status bar. */
    public static void cancelNotification() {
        // Passes the shared appContext to AppUtils.clearLoginData. It depends on onCreate having
        // set appContext first.
        AppUtils.clearLoginData(appContext);
    }

    /**
     * Creates the list on first use and appends without checking for duplicates. Adding the same
     * activity twice stores it twice.
     */
    public static synchronized void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Walks the list and returns true on the first LoginActivity, or a subclass of it, that it
     * finds. It returns false when the list is null or empty.
     */
    public static boolean hasLoginActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity addActivity : activityStack) {
            if ((addActivity instanceof LoginActivity)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Creates the list if needed and returns the live list, not a copy. Changes made through the
     * returned list change what the other methods see.
     */
    public static synchronized List<Activity> getActivities() {
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        return activityStack;
    }

    /**
     * List.remove drops only the first occurrence. An activity added twice needs two calls to
     * disappear completely. It is a no-op before anything has been registered.
     */
    public static synchronized void removeActivity(Activity activity) {
        if (activityStack == null) {
            return;
        }
        activityStack.remove(activity);
    }

    /**
     * Removing entries while a for-each loop walks the same list would throw
     * ConcurrentModificationException. So the finished activities are collected first and removed
     * with removeAll after the loop. finish() only asks Android to close the activity; it is
     * destroyed later. Every activity that is not an IndexActivity, including subclasses, is
     * finished.
     */
    public static synchronized void finishAllExceptIndex() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof IndexActivity)) {
                continue;
            }
            mActivities.add(add);
            add.finish();
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Same collect-then-remove pattern. Every tracked activity is finished, and the list ends up
     * empty but not null.
     */
    public static synchronized void finishAllActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            mActivities.add(add);
            add.finish();
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Keeps each entry that equals the given activity and finishes all the others. If the given
     * activity was never registered, everything is finished.
     */
    public static synchronized void finishOtherActivities(Activity activity) {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if (add.equals(activity)) {
                continue;
            }
            mActivities.add(add);
            add.finish();
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Compares with equals, so it answers whether this activity, or one equal to it, is
     * registered. It returns false when the list is null or empty.
     */
    public static synchronized boolean containsActivity(Activity activity) {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if (add.equals(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every registered SelectContactActivity. Because the test is instanceof, subclasses
     * are finished too.
     */
    public static synchronized void finishSelectContactActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof SelectContactActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Inverse of finishAllExceptIndex: only IndexActivity instances and subclasses are finished
     * and removed.
     */
    public static synchronized void finishIndexActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof IndexActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Closes every FileActivity in the list, collecting them first so the list is not changed
     * during iteration.
     */
    public static synchronized void finishFileActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof FileActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes and removes all FileManageActivity entries. Activities of other types stay
     * untouched.
     */
    public static synchronized void finishFileManageActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof FileManageActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes and removes all ReceivedFileActivity entries, using the same pattern as the other
     * finish methods.
     */
    public static synchronized void finishReceivedFileActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ReceivedFileActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes every CloudFileActivity. If CloudOrgFileActivity extends it, those match as well
     * because of instanceof.
     */
    public static synchronized void finishCloudFileActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof CloudFileActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes every CloudOrgFileActivity. It returns immediately when nothing is registered.
     */
    public static synchronized void finishCloudOrgFileActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof CloudOrgFileActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all ChatSettingActivity entries and drops them from the list in a single removeAll.
     */
    public static synchronized void finishChatSettingActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ChatSettingActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all ChatSearchActivity entries. A list with none of them is left unchanged.
     */
    public static synchronized void finishChatSearchActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ChatSearchActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all ShareSendActivity entries, collecting them before removal.
     */
    public static synchronized void finishShareSendActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ShareSendActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes every ChatActivity. Afterwards hasChatActivity returns false, unless a ChatActivity
     * registers again.
     */
    public static synchronized void finishChatActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ChatActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * True as soon as any IndexActivity or subclass is found. It runs under the class lock, like
     * the finish methods.
     */
    public static synchronized boolean hasIndexActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof IndexActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes all SelectImageScanActivity entries and removes them from the list.
     */
    public static synchronized void finishSelectImageScanActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof SelectImageScanActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all NoticeShowSendedActivity entries. Because the check is instanceof, a
     * NoticeShowActivity entry matches here only if it is also a NoticeShowSendedActivity.
     */
    public static synchronized void finishNoticeShowSendedActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof NoticeShowSendedActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all ReliableNoticeActivity entries, using the same collect-then-remove steps.
     */
    public static synchronized void finishReliableNoticeActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ReliableNoticeActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all ForwardSelectActivity entries and removes them afterwards.
     */
    public static synchronized void finishForwardSelectActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof ForwardSelectActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes every GroupSettingActivity and drops them from the list.
     */
    public static synchronized void finishGroupSettingActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof GroupSettingActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Selects with the same SelectContactActivity instanceof test and steps as
     * finishSelectContactActivities, so both calls give the same result.
     */
    public static synchronized void finishSelectContactActivitiesAlt() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof SelectContactActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all SearchOrgActivity entries. It is a no-op on an empty or unset list.
     */
    public static synchronized void finishSearchOrgActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof SearchOrgActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes every SwitchAccountActivity registered in the list.
     */
    public static synchronized void finishSwitchAccountActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof SwitchAccountActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Scans under the class lock for any IndexActivity or subclass. It gives the same answer as
     * hasIndexActivity.
     */
    public synchronized static boolean isIndexActivityRunning() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof IndexActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for a registered ShowADActivity, or for a MoosCordovaActivity while the static
     * MoosCordovaActivity.showAD flag is true. For example, a list holding only a
     * MoosCordovaActivity with showAD false returns false.
     */
    public static boolean isShowADShowing() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof ShowADActivity)) {
                return true;
            } else if (add instanceof MoosCordovaActivity && (MoosCordovaActivity.showAD)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrower than isShowADShowing: only a registered ShowADActivity counts, whatever
     * MoosCordovaActivity.showAD holds.
     */
    public static boolean hasShowADActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof ShowADActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any ChatActivity or subclass is registered. It returns false when the list is null
     * or empty.
     */
    public synchronized static boolean hasChatActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof ChatActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as hasLoginActivity, but it holds the class lock while scanning.
     */
    public synchronized static boolean hasLoginActivityRunning() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof LoginActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any ShareOrgActivity is in the list.
     */
    public synchronized static boolean hasShareOrgActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (Activity add : activityStack) {
            if ((add instanceof ShareOrgActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every LoginActivity. Afterwards hasLoginActivity and hasLoginActivityRunning return
     * false until one registers again.
     */
    public static synchronized void finishLoginActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof LoginActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all NoticeShowActivity entries, subclasses included.
     */
    public static synchronized void finishNoticeShowActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof NoticeShowActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all DetailsNoticeActivity entries and removes them after the loop.
     */
    public static synchronized void finishDetailsNoticeActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof DetailsNoticeActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Unlike the instanceof-based methods, this compares exact class names, so subclasses are not
     * matched. Passing ChatActivity.class finishes only activities whose runtime class is exactly
     * ChatActivity.
     */
    public static synchronized void finishActivitiesOfClass(Class c) {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        String className = c.getName();
        for (Activity add : activityStack) {
            if (className.equals(add.getClass().getName())) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Finishes all NoticePersonReadActivity entries, using the same collect-then-remove steps.
     */
    public static synchronized void finishNoticePersonReadActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }
        List<Activity> mActivities = new ArrayList<Activity>();
        for (Activity add : activityStack) {
            if ((add instanceof NoticePersonReadActivity)) {
                mActivities.add(add);
                add.finish();
            }
        }
        activityStack.removeAll(mActivities);
    }

    /**
     * Runs before onCreate. The base context is attached first and MultiDex.install comes next, so
     * classes in secondary dex files can already be loaded when onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);//分包
    }
}

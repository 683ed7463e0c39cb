/*
 * App-wide values kept as static fields: role labels, storage subdirectory paths, broadcast action
 * names, two shared executors and per-thread date formatters. Most fields are constants, but
 * API_HOST, visitToken, Profle_id_bind_torvodex, POLYPHONE and the executor and formatter fields
 * are not final, so any code can reassign them, and a new value is seen by every later reader.
 */
package com.torvodex.umtv.simplexmpp;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Constants {
    // 输出日志
    public static final boolean LOCAL_PRINTLOG = true;

    public static final String STUDENT = "学生";
    public static final String TEACHER = "老师";
    public static final String PATRIARCH = "家长";
    public static final String UNKONW = "未知";
    public static final String DOWNLOAD_FILES_DIR = "/transfer_files/";
    public static final String DOWNLOAD_FILES_DIR_COURSE = "/transfer_course_files/";
    public static final String DOWNLOAD_FILES_DIR_TEMP = "/transfer_temp_files/";
    public static final String DOWNLOAD_FILES_DIR_TEMP_IMG = "/transfer_temp_files/images/";
    public static final String DOWNLOAD_FILES_DIR_TEMP_FILE = "/transfer_temp_files/files/";
    public static final String DOWNLOAD_FILES_DIR_TEMP_IMG_COMPRESS = "/transfer_temp_files/images_compress/";
    public static final String DOWNLOAD_APK_FILES_DIR = "/UMTV/apk_files/";
    public static final String IMAGE_FILES_DIR = "/image_files/";
    public static final String APP_FILES_DIR = "/UMTV";
    public static final String IMAGE_SAVE_DIR = "/images/";
    /**
     * Not final, so it can be replaced at run time; its starting value is the same string as
     * BuildConfig.API_UM.
     */
    public static String API_HOST = "http://api.service.example";
    public static String visitToken = "";
    public static String Profle_id_bind_torvodex = "";
    public static final String HELPER_CHAT = "sec.y"; // 帮助会话


    public static final String REMIND_ALL = "all@y";// @全体成员

    /**
     * The doubled backslash is a Java escape, so the runtime string holds one backslash before the
     * @, followed by a trailing space.
     */
    public static final String REMIND_ALL_ISREMIND = "[\\@all@y] "; // @全体成员提醒

    // 会议标签
    public static final String TAG_SDK_MEETING = "sdk-meeting";

    /**
     * 系统日志开关
     */
    public static final boolean PRINTLOG = true;

    public static final String MemberDeptIdHash = "member-dept-id";
    public static final String MemberIdHash = "member-id";


    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, so there is no fixed cap
     * on concurrent tasks.
     */
    public static ExecutorService cachedThreadPool = Executors
            .newCachedThreadPool();
    /**
     * One worker thread runs submitted tasks one at a time, in submission order.
     */
    public static ExecutorService singleThreadPool = Executors
            .newSingleThreadExecutor();

    // 新消息来了
    public static final String BROADCAST_ACTION_SYNC_MESSAGE = "com.alverio.elearn.BROADCAST_ACTION_SYNC_MESSAGE";

    // 别处登录退出应用
    public static final String BROADCAST_ACTION_OTHER_LOGIN = "com.alverio.elearn.BROADCAST_ACTION_OTHER_LOGIN";

    // 通知显示欢迎界面
    public static final String action_show_welcome = "action_show_welcome";

    /**
     * 呼叫 接受 拒绝
     */
    public static final String ACTION_ACCEPT = "accept";
    public static final String ACTION_REJECT = "reject";


    /**
     * A plain HashMap with no synchronization; it starts empty here.
     */
    public static Map<String, String> POLYPHONE = new HashMap<String, String>();

    /**
     * SimpleDateFormat keeps parse state inside the instance, so each thread gets its own copy,
     * created on that thread's first get(); this one has second precision.
     */
    public static ThreadLocal<SimpleDateFormat> threadLocalS = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * Same scheme as threadLocalS, with milliseconds added after a dot.
     */
    public static ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    /**
     * Same scheme, with minute precision and no seconds.
     */
    public static ThreadLocal<SimpleDateFormat> threadLocalMinute = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };
}

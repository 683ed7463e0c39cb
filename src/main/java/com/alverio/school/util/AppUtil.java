/*
 * Static helpers for an Android school messaging client. They cover string checks and markup
 * (blank tests, phone and email patterns, CDATA and HTML escaping, highlight tags, pinyin
 * conversion), date formatting, storage paths, view and keyboard helpers, image option lookup and
 * activity transitions. Several methods read or write shared static state held elsewhere:
 * MainApplication fields for screen metrics, the current person and presence state machines, and
 * ThreadUtil.pinyinOverrides, which initPinyinTable fills and the pinyin converters read. Data
 * helpers look records up through DAO singletons and catch login and account exceptions, falling
 * back to defaults. Network helpers pass a ServerRequests callback and do their follow-up work
 * (storing rows, stamping preference times, messaging a Handler) only inside it.
 */
package com.alverio.school.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.origin.imp.GroupChatManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.service.UpdateService;
import com.alverio.school.view.activity.ChatActivity;
import com.alverio.school.view.fragment.MsgFragment;
import com.alverio.school.view.fragment.OrganizationFragment;
import com.umeng.socialize.utils.ContextUtil;
import com.torvodex.common.httpmodule.entity.response.circle.Circle;
import com.torvodex.common.httpmodule.entity.response.circle.ContentItem;
import com.torvodex.common.httpmodule.entity.response.circle.Topic;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolFellowDataResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolFellowPersonResq;
import com.torvodex.umtv.simplexmpp.db.Pager;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PresenceState;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.ChatMsgDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.GroupMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMembDeptDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.OrgMemberDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PresenceStateDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.RelNoticeInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.ReliableNoticeDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.UserInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.bean.ContentBean;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.MsgBeanMapList;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;
import com.torvodex.umtv.simplexmpp.protocol.chat.packet.QueryHistoryMsgPacket;
import com.torvodex.umtv.simplexmpp.protocol.chat.response.HistoryNoticeResponse;
import com.torvodex.umtv.simplexmpp.protocol.conference.response.GroupMembReponse;
import com.torvodex.umtv.simplexmpp.protocol.entity.ChatEntity;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;
import com.torvodex.umtv.simplexmpp.protocol.push.PushAPI;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;
import com.torvodex.umtv.simplexmpp.protocol.update.packet.GetUpdateInfoPacket;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtil;
import com.torvodex.umtv.simplexmpp.utils.XmlBeanUtilCustom;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.apache.log4j.Logger;

/**
 * 应用通用工具方法
 */
public class AppUtil {
    /**
     * Log4j logger used for install, badge, push and school lookups; other methods here log
     * through LogUtils or android Log instead.
     */
    static Logger logger = Logger.getLogger(AppUtil.class);
    /**
     * Literal, case-sensitive prefixes that startsWithKnownScheme checks; isValidUrl returns false
     * for a parseable URL whose scheme is not one of these three.
     */
    private static final String[] schemePrefixes = new String[]{"http:", "https:", "file:"};

    /**
     * Null, empty and whitespace-only text are blank, so " " is blank but " a " is not; trim
     * strips every char up to U+0020, including tabs and newlines. Most null guards in this class
     * go through this method.
     */
    public static boolean isBlank(final String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

    public static boolean isAlphaNumericOrChinese(String str) {
        // True only when every char is an ASCII letter, digit, underscore or a CJK ideograph in
        // U+4E00..U+9FA5. Because of the * quantifier the empty string also returns true; null
        // throws NullPointerException.
        if (str.matches("[a-zA-Z0-9_\u4E00-\u9FA5]*")) {
            return true;
        }
        return false;
    }

    public static String getNankaiDir(String fileName) {
        // With mounted external storage the base is the storage root, otherwise the app's internal
        // files dir; either way "/nankai" follows. A blank fileName gives a trailing slash
        // (".../nankai/"), while "img" gives ".../nankai/img". The folder is not created here.
        if(isSdCardMounted()){
            return Environment.getExternalStorageDirectory() + "/nankai"+(isBlank(fileName)? "/": "/"+fileName);
        }else{
            return MainApplication.getContext().getFilesDir().getPath() + "/nankai"+(isBlank(fileName)? "/": "/"+fileName);
        }
    }

    /**
     * 判断sd卡是否插入
     *
     * @return true sd卡插入<br>
     * false sd卡未插入
     */
    public static boolean isSdCardMounted() {
        // Starts false so that any exception from the storage query reports "not mounted", which
        // makes getNankaiDir fall back to internal storage.
        boolean state = false;
        try {
            // Only MEDIA_MOUNTED counts; a read-only mount state is treated as not mounted.
            state = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public static boolean hasSdCard() {
        // Same answer as isSdCardMounted; kept so both call styles resolve to one check.
        return isSdCardMounted();
    }

    public static boolean isEmpty(String str) {
        // Same rule as isBlank, so whitespace-only text is "empty" here too, unlike
        // TextUtils.isEmpty.
        return isBlank(str);
    }

    /** The app's folder for the given sub path (see getNankaiDir). */
    public static String getAppDir(String fileName) {
        return getNankaiDir(fileName);
    }

    public static String getStorageDir(String fileName) {
        // Same path as getNankaiDir; the aliases in this group all resolve to that one folder
        // rule.
        return getNankaiDir(fileName);
    }

    public static String getExternalDir(String fileName) {
        return getNankaiDir(fileName);
    }

    public static String getFilePath(String fileName) {
        return getNankaiDir(fileName);
    }

    /**
     * Time in millis of the last click that was let through. It is static, so every screen shares
     * one debounce window. It starts at 0, so the first real click is never treated as fast.
     */
    private static long lastClickTime;

    /**
     * A click less than 500 ms after the last accepted one returns true and leaves lastClickTime
     * unchanged, so the window is measured from the accepted click. Taps at t, t+300 and t+600:
     * t+300 is rejected (300 ms), t+600 is accepted (600 ms since t). A gap of 0 or less, as when
     * the clock moves back, counts as not fast.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /**
     * Lets a caller reset the debounce window, for example 0 so the next click is accepted
     * whatever the last one was.
     */
    public static void setLastClickTime(long l){
        lastClickTime = l;
    }

    /**
     * Reads the metrics of the activity's default display and copies density, width and height in
     * pixels into MainApplication statics, then calls MainApplication.initDisplayOptions. Call it
     * before any code reads MainApplication.screenWidth or screenHeight, since those fields are
     * only filled here.
     */
    public static void initScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // imageDensityScale and density receive the same value from dm.density.
        MainApplication.imageDensityScale = dm.density;
        MainApplication.density = dm.density;
        MainApplication.screenWidth = dm.widthPixels;
        MainApplication.screenHeight = dm.heightPixels;
        LogUtils.logInfo("zzw", "屏幕宽:" + MainApplication.screenWidth + ",高:" + MainApplication.screenHeight + " 密度=" + MainApplication.imageDensityScale);
        MainApplication.initDisplayOptions();
    }

    // 获得程序运行的背景状态：不在前台时返回true
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The app's process is found by an exact name match with the package name, so a secondary
        // process with a suffixed name is not considered. If no entry matches, the method falls
        // through to false, i.e. it reports the app as in the foreground.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    // yyyyMMddHHmm... --> yyyy-MM-dd HH:mm
    public static String formatCompactDateTime(String dateTimeString) {
        // Slices fixed positions without checking that they are digits: 0–4 year, 4–6 month, 6–8
        // day, 8–10 hour, 10–12 minute. Anything after position 12, such as seconds, is dropped.
        // Fewer than 12 chars gives "", and null throws.
        if (dateTimeString.length() >= 12) {
            String year = dateTimeString.substring(0, 4);
            String month = dateTimeString.substring(4, 6);
            String day = dateTimeString.substring(6, 8);
            String hour = dateTimeString.substring(8, 10);
            String minute = dateTimeString.substring(10, 12);
            return year + "-" + month + "-" + day + " " + hour + ":" + minute;
        }
        return "";
    }

    public static Date parseCompactTimestamp(String timestamp) {
        DateFormat df;
        Date d = null;
        // The pattern expects the 17-digit compact form down to milliseconds. On a ParseException
        // the stack trace is printed and null is returned, so callers must check for null.
        df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            d = df.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * A new SimpleDateFormat is built on each call because the class is not thread-safe and must
     * not be shared between threads. The output uses the device's default time zone and
     * millisecond precision.
     */
    @SuppressLint("SimpleDateFormat")
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Same per-call formatter rule as currentTimestamp; seconds precision in the default time
     * zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatMillisTimestamp(String millisSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format(Object) accepts a Number, so the parsed long is formatted as epoch
        // millis. Text that is not a valid long throws NumberFormatException, which this method
        // does not catch.
        String dateTimeString = sdf.format(Long.parseLong(millisSeconds));
        return dateTimeString;
    }



    public static String getAppVersionName(Context ctx) {
        // The "0" default is only returned if the lookup succeeds. Any exception makes the method
        // return null instead, and a manifest without a versionName also yields null.
        String versionName = "0";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return versionName;
    }

    /**
     * 判断是否是手机号码
     *
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        // Delegates to isMobilePhone, so the same 11- or 12-char pattern applies.
        return isMobilePhone(str);
    }

    /**
     * 去重，不乱序
     *
     * @param list
     * @param <T>
     */
    public static <T> void removeDuplicates(List<T> list) {
        // Removes duplicates in place and keeps first-occurrence order, comparing with equals
        // through contains (quadratic in size): [b, a, b, c, a] becomes [b, a, c]. The caller's
        // list object is cleared and refilled, so it must support clear and addAll. A null or
        // empty list is left alone.
        if (list != null && list.size() > 0) {
            List<T> newList = new ArrayList<T>();
            for (T t : list) {
                if (!newList.contains(t)) {
                    newList.add(t);
                }
            }
            list.clear();
            list.addAll(newList);
        }
    }

    /**
     * 去除秘书这个群成员
     *
     * @param personInfos
     */
    public static void removeSecretaryPersons(List<PersonInfo> personInfos) {
        // Same in-place rebuild as removeDuplicates; every PersonInfo whose jid equals "sec.y" is
        // dropped and the others keep their order. A null element would throw when getJid is
        // called.
        if (personInfos != null && personInfos.size() > 0) {
            List<PersonInfo> newList = new ArrayList<PersonInfo>();
            for (PersonInfo person : personInfos) {
                if (!"sec.y".equals(person.getJid())) {
                    newList.add(person);
                }
            }
            personInfos.clear();
            personInfos.addAll(newList);
        }
    }

    public static boolean isValidPhone(String phone) {
        // Alias of isMobilePhone.
        return isMobilePhone(phone);
    }

    public static boolean isMobilePhone(String phone) {
        // A leading "1", then one char from the bracket class, then 9 or 10 digits. With the ^ and
        // $ anchors, find() only succeeds on a whole string of 11 or 12 chars: "1", "3" and nine
        // more digits pass, but ten digits in total fail. Null throws.
        String REGEX = "(^1[3|4|5|6|7|8|9][0-9]{9,10}$)";
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    public static void hideSoftKeyboard(Activity activity, View editview) {
        InputMethodManager imm;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether the input method is active at all.
        // HIDE_NOT_ALWAYS keeps the keyboard open if the user forced it open explicitly.
        if (imm.isActive()) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(editview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public static void toggleSoftKeyboard(Activity activity) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows a hidden keyboard and hides a visible one, so the showSoftInput
        // alias can also close a keyboard that is already open.
        if (im.isActive()) {
            im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSoftInput(Activity activity) {
        toggleSoftKeyboard(activity);
    }

    public static void showSoftKeyboard(Context context, View editview) {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests an explicit show; the input method usually honours it only when editview
        // is attached and has focus, so callers typically request focus first.
        m.showSoftInput(editview, 0);
    }

    public static boolean isValidEmail(String emailAddr) {
        // The local part allows letters, digits, _, - and dots. The domain is either a bracketed
        // three-octet IPv4 prefix or dot-terminated labels, followed by a last part of 2–4 letters
        // or 1–3 digits and an optional closing bracket. A final label of five or more letters
        // fails, and matches() requires the whole string. Null throws.
        String REGEX = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(REGEX).matcher(emailAddr).matches();
    }

    public static String unwrapCdata(String origin) {
        // Blank input, including null, is returned unchanged, as is text without both markers.
        if (isBlank(origin)) {
            return origin;
        }

        // '.' does not match line terminators without the DOTALL flag, so wrapped text that
        // contains newlines fails this pattern. The startsWith/endsWith test below catches that
        // case and strips the 9-char prefix and 3-char suffix the same way; "<![CDATA[]]>" gives
        // "".
        Pattern pattern = Pattern.compile("^<!\\[CDATA\\[.*\\]\\]>$");
        Matcher matcher = pattern.matcher(origin);
        if (matcher.matches()) {
            return origin.substring(9, origin.length() - 3);
        } else {
            if (origin.startsWith("<![CDATA[") && origin.endsWith("]]>")) {
                return origin.substring(9, origin.length() - 3);
            }
        }
        return origin;
    }

    public static String wrapCdata(String str) {
        // A null str is appended by StringBuilder as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("<![CDATA[").append(str).append("]]>");
        // Escaping runs after the markers are added, so the result reads &lt;![CDATA[...]]&gt;. &
        // is replaced first so the & of the later entities is not escaped again.
        String cdataString = sb.toString().replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        return cdataString;
    }

    /**
     * Escapes <, > and & one char at a time, so an entity produced here is never escaped again as
     * it would be with chained replaceAll calls. Blank input returns "", and that includes text
     * made only of spaces, because isBlank trims first. Quotes pass through unescaped.
     */
    public static String toHtmlText(String text) {
        if (isBlank(text)) {
            return "";
        }
        StringBuilder htmlText = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char temp = text.charAt(i);
            switch (temp) {
                case '<':
                    htmlText.append("&lt;");
                    break;
                case '>':
                    htmlText.append("&gt;");
                    break;
                case '&':
                    htmlText.append("&amp;");
                    break;
                // A run of n spaces becomes n - 1 &nbsp; and one plain space: a, three spaces, b
                // gives a&nbsp;&nbsp; b. The labelled break leaves only the while loop; the for
                // loop resumes after the run.
                case ' ':
                    // 连续空格中除最后一个外都转换为&nbsp;
                    others:
                    while (i + 1 < len) {
                        if (text.charAt(i + 1) != ' ') {
                            break others;
                        } else {
                            htmlText.append("&nbsp;");
                        }
                        i++;
                    }
                    htmlText.append(' ');
                    break;
                default:
                    htmlText.append(temp);
            }
        }
        // The newline pass runs after escaping so the inserted <br/> tags stay live markup; a \r
        // is kept as is.
        if (htmlText.toString().contains("\n")) {
            htmlText = new StringBuilder(htmlText.toString().replaceAll("\n", "<br/>"));
        }
        return htmlText.toString();
    }

    /** 获得消息的实体 */
    public static Object parseMsgObject(ChatMsg chatMsg) {
        // Returns the bean already cached on the message when there is one. Otherwise it unwraps
        // the CDATA content and picks a parser by message type. The bean parsed here is not stored
        // back on chatMsg, so each call on an uncached message parses again. Any parse exception
        // is logged with the raw content and null is returned.
        Object msgBean = null;
        if (chatMsg == null){
            return  null;
        }
        if (chatMsg.getMsgObject() != null){
            msgBean = chatMsg.getMsgObject();
        }else{
            String content = chatMsg.getContent();
            try {
                content = AppUtil.unwrapCdata(content);
                if (chatMsg.getType() == ChatMsg.MSG_TYPE_FILE) {
                    msgBean = XmlBeanUtilCustom.getFileMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_TEXT_PIC_AT) {
                    msgBean = XmlBeanUtilCustom.getTextPicAtMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_VOICE) {
                    msgBean = XmlBeanUtilCustom.getVoiceMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_SMS) {
                    msgBean = XmlBeanUtilCustom.getSmsMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_PROMPT) {
                    msgBean = XmlBeanUtilCustom.getPromptMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_RICH_TEXT) {
                    msgBean = XmlBeanUtilCustom.getRichTextMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_VEDIO_MEET) {
                    msgBean = XmlBeanUtilCustom.getVedioMeetMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_FEEDBACK) {
                    msgBean = XmlBeanUtilCustom.getFeedBackMsg(content);
                } else if (chatMsg.getType() == ChatMsg.MSG_TYPE_REPLY_FEEDBACK) {
                    msgBean = XmlBeanUtilCustom.getReplyFeedBackMsg(content);
                }else if (chatMsg.getType() == ChatMsg.MSG_TYPE_HELPER) {
                    msgBean = XmlBeanUtilCustom.getInteractMsg(content);
                } else {
                    // Every type without a dedicated parser above is parsed into the bean class
                    // that MsgBeanMapList maps that type to.
                    msgBean = XmlBeanUtil.xml2Bean(MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), content);
                }
            } catch (Exception e) {
                LogUtils.logError("error", "XML is no standard /n " +content);
                e.printStackTrace();
            }
        }
        return msgBean;
    }

    /**
     * 判断是否是@信息
     *
     * @param text
     * @return
     */
    public static Object parseMsgContent(ChatMsg chatMsg) {
        // Forwards to parseMsgObject and returns the message bean, or null.
        return parseMsgObject(chatMsg);
    }

    public static boolean hasAtMention(final String text) {
        if (isBlank(text)) {
            return false;
        }
        // Newlines are removed first because '.' in the pattern does not cross line breaks.
        String newStr = text.replaceAll("\n", "");
        // True when the text contains "[\@" followed by 5 to 100 digits and "]": "hi [\@12345] x"
        // is true, "[\@1234]" (four digits) is false, and "[\@all@y]" is false because it is not
        // digits.
        String REGEX = "^.*\\[\\\\@[0-9]{5,100}\\].*$";
        return Pattern.compile(REGEX).matcher(newStr).matches();
    }

    public static void fitListViewHeight(ListView listView) {
        // Call after the adapter is set and whenever its data changes, since the height is
        // computed once. The list must already have layout params (attached to a parent or set
        // directly), or the assignment below throws.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh and measured with unspecified specs (measure(0, 0)). Three
            // rows of 40 px with a 1 px divider give 40 * 3 + 1 * 2 = 122 px. This lets a ListView
            // nested in a scrolling parent show every row.
            View view = adapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows, hence count - 1. An empty adapter gives a height of
        // minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static String extractDigits(String str) {
        String REGEX = "[^0-9]";
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(str);
        // Every non-digit is removed: "a1 b2-3" gives "123". The trim cannot change anything after
        // that. Null throws.
        return matcher.replaceAll("").trim();
    }

    public static int getAlphaColor(final int targetAlpha) {
        final int INITIAL_RED = 0x48;
        final int INITIAL_GREEN = 0xb8;
        final int INITIAL_BLUE = 0xaa;
        final int INITIAL_ALPHA = 0xff;
        int doubledAlpha = (INITIAL_ALPHA * 2);
        // Integer division of 510 by targetAlpha: 2 gives 255, 3 gives 170, 4 gives 127. A
        // targetAlpha of 0 throws ArithmeticException. The RGB part is fixed at 0x48, 0xB8, 0xAA.
        int alpha = doubledAlpha / targetAlpha;
        return Color.argb(alpha, INITIAL_RED, INITIAL_GREEN, INITIAL_BLUE);
    }

    public static Double roundDouble(double numval, int bits) {
        // 四舍五入，保留bits位小数
        Double roundNumval = null;
        try {
            // Scales, adds 0.5 and floors: 1.25 with bits 1 gives floor(12.5 + 0.5) / 10 = 1.3.
            // For negatives, ties move toward positive infinity: -1.25 gives floor(-12) / 10 =
            // -1.2. Binary doubles can land just under a tie; for example 2.345 * 100 is slightly
            // below 234.5, so the result is 2.34.
            double factor = Math.pow(10, bits);
            roundNumval = Math.floor(numval * factor + 0.5) / factor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roundNumval == null ? 0d : roundNumval;
    }

    public static void installApk(File file, Context ctx) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // setFlags replaces the flags added just above; both lines set the same read grant, so
            // the installer can open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(ctx, ContextUtil.getPackageName() + ".fileprovider", file);
            logger.info("updateinfo 7.0及以上系统安装 uri == " + uri);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
            logger.info("updateinfo 7.0以下系统安装 uri == " + uri);
        }
        // This MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    public static void startUpdateService(GetUpdateInfoPacket.UpdateItem itemInfo, Activity pro) {
        // The item goes in as a Serializable extra under "update_info"; UpdateService has to read
        // it with that same key.
        Intent intent = new Intent(pro, UpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("update_info", itemInfo);
        intent.putExtras(bundle);
        pro.startService(intent);
    }

    public static DisplayImageOptions getAvatarOptions(String type) {
        // A blank type (null included), "1" or "2" gives groupOptions; any other value gives
        // discussionGroupOptions.
        if (isBlank(type) || "1".equals(type)) {
            return MainApplication.groupOptions;
        } else if (isBlank(type) || "2".equals(type)) {
            return MainApplication.groupOptions;
        }
        return MainApplication.discussionGroupOptions;
    }

    /** Head image options by sex: -1 unknown, 0 female, otherwise male. */
    public static DisplayImageOptions getAvatarOptions(int sex) {
        return getStatusImageOptions(sex);
    }

    public static DisplayImageOptions getPersonHeadOptions(int sex) {
        // Same sex mapping as getAvatarOptions(int), through getStatusImageOptions.
        return getStatusImageOptions(sex);
    }

    public static DisplayImageOptions getContactAvatarOptions(int sex) {
        // Uses getSexImageOptions, which picks a different pair of head images than
        // getStatusImageOptions.
        return getSexImageOptions(sex);
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        return MainApplication.relNoticeOptions;
    }

    public static DisplayImageOptions getGroupImageOptions() {
        return MainApplication.launcherOptions;
    }

    public static DisplayImageOptions getBigImageOptions() {
        return MainApplication.meetingChatOptions;
    }

    public static DisplayImageOptions getStatusImageOptions(int terminal) {
        // -1 gives the default head, 0 the alternate women's head, and any other int the man's
        // head.
        if (terminal == -1) {
            return MainApplication.defaultHeadOptions;
        } else if (terminal == 0) {
            return MainApplication.womenHeadAltOptions;
        }
        return MainApplication.manHeadOptions;
    }

    public static DisplayImageOptions getChatImageOptions(int sex) {
        // 0 picks the girl options; every other value, including -1, picks the boy options.
        if (sex == 0) {
            return MainApplication.girlOptions;
        }
        return MainApplication.boyOptions;
    }

    public static DisplayImageOptions getHeadImageOptions() {
        return MainApplication.defaultMoosOptions;
    }

    public static DisplayImageOptions getCircleImageOptions(int sex) {
        // Round variant of the same rule: 0 picks girl, anything else boy.
        if(sex == 0){
            return MainApplication.girlRoundOptions;
        }
        return MainApplication.boyRoundOptions;
    }

    public static DisplayImageOptions getSexImageOptions(int sex) {
        // Logs every call with the given sex before choosing: 0 gives women's head options,
        // anything else the alternate man's head options.
        LogUtils.logInfo("zzw5/15", "性别===" + sex);
        return sex == 0 ? MainApplication.womenHeadOptions : MainApplication.manHeadAltOptions;
    }

    public static DisplayImageOptions getRoleImageOptions(int role) {
        // Role 0 gives the female avatar options and any other role the male ones.
        return role == 0 ? MainApplication.femaleAvatarOptions : MainApplication.maleAvatarOptions;
    }

    public static DisplayImageOptions getEmptyImageOptions() {
        return MainApplication.workCircleOptions;
    }

    public static String highlightGreen(String chatmsg, String strName) {
        String chatmsg2 = "";
        // String.replace is literal, not a regex, so every occurrence of strName is wrapped in a
        // font tag with colour #22D0B4 for HTML-style rendering: "ab x ab" with "ab" wraps both.
        // If either string is blank the message comes back unchanged.
        if (!isBlank(chatmsg) && !isBlank(strName)) {
            chatmsg2 = chatmsg.replace(strName, "<font color=#22D0B4>" + strName + "</font>");
        } else {
            return chatmsg;
        }
        return chatmsg2;
    }
    /** Marks a search key in a result line. */
    public static String highlightText(String chatmsg, String strName) {
        // Same green markup as highlightGreen.
        return highlightGreen(chatmsg, strName);
    }

    public static String getHighlightText(String chatmsg, String strName) {
        return highlightGreen(chatmsg, strName);
    }

    public static String highlightRed(String chatmsg, String strName) {
        String chatmsg2 = "";
        if (!isBlank(chatmsg) && !isBlank(strName)) {
            // Same literal replace as highlightGreen with colour #FF3B30.
            chatmsg2 = chatmsg.replace(strName, "<font color=#FF3B30>" + strName + "</font>");
        } else {
            return chatmsg;
        }
        return chatmsg2;
    }
    public static String highlightTeal(String chatmsg, String strName) {
        String chatmsg2 = "";
        if (!isBlank(chatmsg) && !isBlank(strName)) {
            // Same literal replace with colour #48B8AA.
            chatmsg2 = chatmsg.replace(strName, "<font color=#48B8AA>" + strName + "</font>");
        } else {
            return chatmsg;
        }
        return chatmsg2;
    }
    public static String highlightPink(String chatmsg, String strName) {
        String chatmsg2 = "";
        if (!isBlank(chatmsg) && !isBlank(strName)) {
            // Same literal replace with colour #FF2F49.
            chatmsg2 = chatmsg.replace(strName, "<font color=#FF2F49>" + strName + "</font>");
        } else {
            return chatmsg;
        }
        return chatmsg2;
    }

    public static String highlightRedBold(String chatmsg, String strName) {
        // Produces exactly the same markup as highlightRed; it only drops the temporary variable.
        if (!isBlank(chatmsg) && !isBlank(strName)) {
            return chatmsg.replace(strName, "<font color=#FF3B30>" + strName + "</font>");
        } else {
            return chatmsg;
        }
    }

    public static String wrapWithFontColor(String rgbColor, String chatmsg) {
        // The colour comes first in the argument list. The whole message is wrapped once, with a
        // quoted attribute, and nothing is wrapped when either argument is blank.
        if (isBlank(chatmsg) || isBlank(rgbColor)) {
            return chatmsg;
        }
        return "<font color='" + rgbColor + "'>" + chatmsg + "</font>";
    }

    public static String highlightRange(String str, int begin, int end) {
        // begin and end index into str with every char outside U+4E00..U+9FFF removed, i.e. into
        // the Chinese-only text. The code shifts them to positions in the full string by adding
        // the number of non-Chinese chars in front of the matched span. Any exception, such as an
        // index out of range, returns str unchanged.
        String result = str;
        if (isBlank(str)) {
            return result;
        }

        try {
            String value = str.replaceAll("[^\u4e00-\u9fff]", "").substring(begin, end);
            // Padding with spaces keeps split from dropping leading or trailing empty parts, so
            // the number of parts minus one equals the number of Chinese chars in the padded text.
            if (str.contains(value) && (str.length() != (" " + str + " ").split("[\u4e00-\u9fff]").length)) {
                if (str.contains(value)) {
                    // indexOf finds the first occurrence, so when the matched Chinese text
                    // repeats, positions are taken from its first appearance.
                    String temp = str.substring(0, str.indexOf(value));
                    String[] chars = (" " + temp + " ").split("[\u4e00-\u9fff]");
                    // Trace for str "A张三B李", begin 1, end 2: the Chinese-only text is "张三李" and
                    // value is "三". The text before it is "A张" (2 chars, 1 Chinese), so begin
                    // becomes 2. The text through it is "A张三" (3 chars, 2 Chinese), so end becomes
                    // 3. The result wraps str[2,3), which is "三".
                    begin += (temp.length() - (chars.length - 1));
                    temp = str.substring(0, str.indexOf(value) + value.length());
                    chars = (" " + temp + " ").split("[\u4e00-\u9fff]");
                    end += (temp.length() - (chars.length - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        result = str.substring(0, begin) + "<font color=#22D0B4>" + str.substring(begin, end) + "</font>" + str.substring(end, str.length());
        return result;
    }

    /**
     * 获取文本关键字的高亮显示
     */
    public static String highlightMatch(String value, String letterValue, String zhuyinValue, String key) {
        // Blank value or key returns "", not value. Matches are tried in order: key found
        // literally in value (green on every occurrence), then key found in letterValue, whose
        // positions are used directly as Chinese-char positions, then key found case-insensitively
        // in the capitalised full pinyin zhuyinValue.
        if (isBlank(value) || isBlank(key)) {
            return "";
        }
        String result = value;
        if (value.contains(key)) {
            result = highlightGreen(result, key);
        } else if (letterValue != null && letterValue.contains(key)) {
            int beginIdx = letterValue.indexOf(key);
            int endIdx = beginIdx + key.length();
            result = highlightRange(result, beginIdx, endIdx);
        } else if (zhuyinValue != null && zhuyinValue.toLowerCase().contains(key.toLowerCase())) {
            // Splits the capitalised pinyin into syllables: "ZhangSan" becomes " Zhang San", the
            // first space is dropped, and the result is ["Zhang", "San"]. This relies on each
            // syllable starting with a capital, as appendPinyin produces.
            String zhuyinValueReg = zhuyinValue.replaceAll("[A-Z]", " $0");
            String[] zhuyinValues = zhuyinValueReg.replaceFirst(" ", "").split(" ");
            List<Integer> args = new ArrayList<Integer>();
            // Consumes the key syllable by syllable. With "zhangs": idx 0 matches "zhang" fully;
            // at idx 1 the remainder "s" is a prefix of "san", so idx 1 is added and the loop
            // stops, giving range (0, 2). With "san": idx 0 fails and idx 1 matches, giving range
            // (1, 2). The matched syllables are assumed to be contiguous, since args.size() is
            // used as the length.
            for (int idx = 0; idx < zhuyinValues.length; idx++) {
                String zhuyin = key;
                for (int j = 0; j < args.size(); j++) {
                    zhuyin = zhuyin.replace(zhuyinValues[args.get(j)].toLowerCase(), "");
                }

                if (zhuyin.startsWith(zhuyinValues[idx].toLowerCase())) {
                    args.add(args.size(), idx);
                } else if (!isBlank(zhuyin)
                        && zhuyinValues[idx].toLowerCase().startsWith(zhuyin)) {
                    args.add(args.size(), idx);
                    break;
                }
            }

            if (args.size() > 0) {
                result = highlightRange(result, args.get(0), args.get(0) + args.size());
            }
        }
        return result;
    }

    /**
     * 将中文转换为拼音
     *
     * @param inputString
     * @param mode: 1获得首字母，其他获取全拼
     * @return
     */
    public static String getPinyin(String inputString, String mode) {
        // Each CJK char in U+4E00..U+9FA5 is converted to toneless lowercase pinyin, using the
        // first reading pinyin4j gives for chars with several readings. With mode "1" only the
        // first letter is kept ("张三" gives "zs"); any other mode appends capitalised syllables
        // ("ZhangSan"). Chars pinyin4j cannot convert are skipped because the exception is caught.
        // Null mode also ends up in that catch, so every char is skipped.
        if (isBlank(inputString)) {
            return "";
        }
        char[] input = inputString.toCharArray();
        String output = "";

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < inputString.length(); i++) {
            String j = String.valueOf(input[i]);
            if (j.matches("[\\u4E00-\\u9FA5]")) {
                try {
                    if (mode.equals("1")) {
                        if (output.length() == 0) {
                            // Only the first converted char consults ThreadUtil.pinyinOverrides,
                            // so the surname readings apply at the start of a name. In mode "1"
                            // the override's first char is used, which is a capital letter (e.g.
                            // "S"), while all other letters are lowercase. The map must be filled
                            // by initPinyinTable beforehand, or pinyin4j's reading is used.
                            if (ThreadUtil.pinyinOverrides.get(j) != null) {
                                output += ThreadUtil.pinyinOverrides.get(j).charAt(0);
                            } else {
                                try {
                                    output += PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0].charAt(0);
                                } catch (Exception  e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                output += PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0].charAt(0);
                            } catch (Exception  e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (output.length() == 0) {
                            if (ThreadUtil.pinyinOverrides.get(j) != null) {
                                output += ThreadUtil.pinyinOverrides.get(j);
                            } else {
                                output = appendPinyin(output,(PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0]));
                            }
                        } else {
                            output = appendPinyin(output,(PinyinHelper
                                    .toHanyuPinyinStringArray(input[i], format)[0]));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (j.matches("[a-z]") || j.matches("[A-Z]") || j.matches("[0-9]")) {
                // Appending "" adds nothing, so ASCII letters and digits are dropped here exactly
                // like punctuation; getPinyinWithMode is the variant that keeps or marks them.
                output += "";
            }
        }
        return output;
    }

    private static String appendPinyin(String output, String pyStr) {
        // Capitalises the syllable's first letter through capitalizeFirst and appends it. An empty
        // syllable throws in substring, the exception is caught, and output is returned unchanged.
        try {
            output += (capitalizeFirst(pyStr.substring(0, 1)) + pyStr.substring(1, pyStr.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 将中文转换为拼音
     *
     * @param inputString
     * @param mode        1获得首字母，其他获取全拼
     * @param dataType    为0时字母和数字记为#，否则保留原字符
     * @return
     */
    public static String getPinyinWithMode(String inputString, String mode, int dataType) {
        // Same conversion as getPinyin, including the first-char override, except for ASCII
        // letters and digits: dataType 0 writes "#" for each, any other value keeps the char.
        // "张a1" in full mode gives "Zhang##" with dataType 0 and "Zhanga1" with dataType 1. Other
        // symbols are still dropped.
        if (isBlank(inputString)) {
            return "";
        }
        char[] input = inputString.toCharArray();
        String output = "";

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < inputString.length(); i++) {
            String j = String.valueOf(input[i]);
            if (j.matches("[\\u4E00-\\u9FA5]")) {
                try {
                    if (mode.equals("1")) {
                        if (output.length() == 0) {
                            if (ThreadUtil.pinyinOverrides.get(j) != null) {
                                output += ThreadUtil.pinyinOverrides.get(j).charAt(0);
                            } else {
                                try {
                                    output += PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0].charAt(0);
                                } catch (Exception  e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                output += PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0].charAt(0);
                            } catch (Exception  e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (output.length() == 0) {
                            if (ThreadUtil.pinyinOverrides.get(j) != null) {
                                output += ThreadUtil.pinyinOverrides.get(j);
                            } else {
                                output = appendPinyin(output,(PinyinHelper
                                        .toHanyuPinyinStringArray(input[i], format)[0]));
                            }
                        } else {
                            output = appendPinyin(output,(PinyinHelper
                                    .toHanyuPinyinStringArray(input[i], format)[0]));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (j.matches("[a-z]") || j.matches("[A-Z]") || j.matches("[0-9]")) {
                if (dataType == 0) {
                    output += "#";
                } else {
                    output += j;
                }
            }
        }
        return output;
    }

    /**
     * 首字母大写
     *
     * @param inputString
     * @return
     */
    public static String capitalizeFirst(String inputString) {
        char[] cs = inputString.toCharArray();
        // Subtracting 32 maps ASCII 'a'..'z' to 'A'..'Z'. Any other first char is shifted as well
        // ('A' becomes '!'), and an empty string throws ArrayIndexOutOfBoundsException. From
        // appendPinyin only lowercase pinyin arrives.
        cs[0] -= 32;
        return String.valueOf(cs);
    }

    /**
     * 初始化多音字姓氏的拼音表
     */
    public static void initPinyinTable() {
        // Fills the shared ThreadUtil.pinyinOverrides with capitalised surname readings that the
        // pinyin converters use instead of pinyin4j's first reading for a name's first char. It
        // must run before names are converted or sort keys are built. Calling it again simply
        // overwrites the same keys.
        ThreadUtil.pinyinOverrides.put("种", "Chong");
        ThreadUtil.pinyinOverrides.put("单", "Shan");
        ThreadUtil.pinyinOverrides.put("解", "Xie");
        ThreadUtil.pinyinOverrides.put("查", "Zha");
        ThreadUtil.pinyinOverrides.put("曾", "Zeng");
        ThreadUtil.pinyinOverrides.put("盖", "Ge");

        ThreadUtil.pinyinOverrides.put("缪", "Miao");
        ThreadUtil.pinyinOverrides.put("朴", "Piao");
        ThreadUtil.pinyinOverrides.put("区", "Ou");
        ThreadUtil.pinyinOverrides.put("繁", "Po");
        ThreadUtil.pinyinOverrides.put("仇", "Qiu");
        ThreadUtil.pinyinOverrides.put("万", "Wan");
        ThreadUtil.pinyinOverrides.put("乐", "Lue");
        ThreadUtil.pinyinOverrides.put("南", "Nan");
        ThreadUtil.pinyinOverrides.put("卜", "Bu");
        ThreadUtil.pinyinOverrides.put("丁", "Ding");
        ThreadUtil.pinyinOverrides.put("干", "Gan");
        ThreadUtil.pinyinOverrides.put("无", "Wu");
        ThreadUtil.pinyinOverrides.put("长", "Chang");
        ThreadUtil.pinyinOverrides.put("其", "Qi");
        ThreadUtil.pinyinOverrides.put("巷", "Xiang");
        ThreadUtil.pinyinOverrides.put("将", "Jiang");
        ThreadUtil.pinyinOverrides.put("氏", "Shi");
        ThreadUtil.pinyinOverrides.put("色", "Se");
        ThreadUtil.pinyinOverrides.put("系", "Xi");
        ThreadUtil.pinyinOverrides.put("重", "Chong");
        ThreadUtil.pinyinOverrides.put("乜", "Nie");
        ThreadUtil.pinyinOverrides.put("孛", "Bo");
        ThreadUtil.pinyinOverrides.put("卒", "Zu");
        ThreadUtil.pinyinOverrides.put("隗", "Kui");
        ThreadUtil.pinyinOverrides.put("郇", "Xun");
        ThreadUtil.pinyinOverrides.put("翟", "Zhai");
        ThreadUtil.pinyinOverrides.put("秘", "Bi");
        ThreadUtil.pinyinOverrides.put("冼", "Xian");
        ThreadUtil.pinyinOverrides.put("折", "She");

        // 复姓
        ThreadUtil.pinyinOverrides.put("单于", "ChanYu");
        ThreadUtil.pinyinOverrides.put("万俟", "MoQi");
        ThreadUtil.pinyinOverrides.put("南宫", "NanGong");
        ThreadUtil.pinyinOverrides.put("南郭", "NanGuo");
        ThreadUtil.pinyinOverrides.put("长孙", "ZhangSun");
        ThreadUtil.pinyinOverrides.put("尉迟", "YuChi");
    }

    public static String getIndexLetter(String pinyin) {
        // Returns the whole pinyin string, not just its first letter, when it starts with an ASCII
        // letter or a CJK char: "Zhang" stays "Zhang". Blank input, or input starting with
        // anything else such as "3ab", gives "#".
        if (!isBlank(pinyin)) {
            char[] inputString = pinyin.toCharArray();
            if (inputString.length > 0) {
                String firstLetter = String.valueOf(inputString[0]);
                if (firstLetter.matches("[a-z]") || firstLetter.matches("[A-Z]") || firstLetter.matches("[\\u4E00-\\u9FA5]")) {
                    return pinyin;
                }
            }
        }
        return "#";
    }

    public static void transitionSlideLeft(Activity ctx) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish. This pair (slide in from left, slide out to right) is what the closing aliases
        // below use.
        ctx.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void transitionSlide(Activity ctx) {
        // The default opening pair; most aliases below forward here.
        ctx.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    public static void transitionOpenUp(Activity ctx) {
        // Vertical pair used for the feedback screen through openFeedbackTransition.
        ctx.overridePendingTransition(R.anim.activity_open_up, R.anim.activity_close_up);
    }

    public static void transitionOpenDown(Activity ctx) {
        // Closing counterpart of transitionOpenUp.
        ctx.overridePendingTransition(R.anim.activity_open_down, R.anim.activity_close_down);
    }

    // The names below are the forms in which callers ask for the transitions above.
    public static void startAnim(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void afterStartActivity(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void playEnterAnimation(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void openTransition(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void startActivityAnim(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void transitionSlideRight(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void overrideEnterAnim(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void applyOpenTransition(Activity ctx) {
        transitionSlide(ctx);
    }

    public static void openFeedbackTransition(Activity ctx) {
        // The only alias that uses the vertical opening pair.
        transitionOpenUp(ctx);
    }

    public static void finishAnim(Activity ctx) {
        // Closing aliases use the left/right slide of transitionSlideLeft; call them right after
        // finish().
        transitionSlideLeft(ctx);
    }

    public static void overrideExitAnim(Activity ctx) {
        transitionSlideLeft(ctx);
    }

    public static void closeTransition(Activity ctx) {
        transitionSlideLeft(ctx);
    }

    public static PersonInfo loadPersonInfo(String jid) {
        // Always returns a non-null PersonInfo. When no UserInfo matches, or the DAO throws, the
        // result is an empty PersonInfo, so a miss cannot be detected through null. The stored
        // phone number goes into the mobile field, not tel.
        PersonInfo person = new PersonInfo();
        try {
            UserInfo user = UserInfoDaoImp.getInstance(MainApplication.getContext()).getUserInfoByJid(jid);
            if (user != null) {
                person.setJid(user.getJid());
                person.setName(user.getName());
                person.setProfileId(user.getProfileId());
                person.setMobile(user.getPhoneNum());
                person.setHeadIconUrl(user.getAvatar());
                person.setType(user.getType());
                person.setSex(user.getSex());
                person.setModifyFlag(user.getModifyFlag());
            }
        } catch (UnloginException e1) {
            e1.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return person;
    }

    public static String getDisplayName(String jid, Context ctx) {
        // "all@y" is not a user; it maps to the localized "remind all" text.
        if(TextUtils.equals(jid, "all@y")){
            return ctx.getString(R.string.select_remind_all);
        }
        // A bare id gets the service name appended, so "12345" is looked up as "12345@" plus
        // GeneralManager.getServiceName(). A null jid throws here.
        if (!jid.contains("@")) jid += "@" + GeneralManager.getServiceName();
        try {


            // UserInfo is preferred over PersonInfo. If neither has the jid, or the DAO throws,
            // the result is "".
            UserInfo userInfo = UserInfoDaoImp.getInstance(ctx).getUserInfoByJid(jid);
            if (userInfo != null) {
                return userInfo.getName();
            } else {
                PersonInfo personInfo = PersonInfoDaoImp.getInstance(ctx).getPersonInfoByJid(jid);
                if (personInfo != null) {
                    return personInfo.getName();
                }
            }
        } catch (UnloginException e1) {
            e1.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static UserInfo getUserInfoOrPerson(String jid, Context ctx) {
        // Same jid completion and lookup order as getDisplayName. When only a PersonInfo exists, a
        // new UserInfo is filled from it (sort keys, avatar, mobile as phone number, type, sex);
        // that copy is not saved. Returns null when neither record exists or the DAO throws.
        if (!jid.contains("@")) jid += "@" + GeneralManager.getServiceName();
        try {
            UserInfo userInfo = UserInfoDaoImp.getInstance(ctx).getUserInfoByJid(jid);
            if (userInfo != null) {
                return userInfo;
            } else {
                PersonInfo personInfo = PersonInfoDaoImp.getInstance(ctx).getPersonInfoByJid(jid);
                if (personInfo != null) {
                    UserInfo user = new UserInfo();
                    user.setJid(personInfo.getJid());
                    user.setNameSortKey1(personInfo.getNameSortKey1());
                    user.setNameSortKey2(personInfo.getNameSortKey2());
                    user.setName(personInfo.getName());
                    user.setProfileId(personInfo.getProfileId());
                    user.setAvatar(personInfo.getHeadIconUrl());
                    user.setPhoneNum(personInfo.getMobile());
                    user.setType(personInfo.getType());
                    user.setSex(personInfo.getSex());
                    return user;
                }
            }
        } catch (UnloginException e1) {
            e1.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String replaceAtMentions(String str, Context ctx) {
        // Null str throws. The everyone marker is replaced first, and only in its form followed by
        // a space.
        String result = str;

            if(result.contains("[\\@all@y] ")){
                result = result.replace("[\\@all@y] ", "@"+ctx.getString(R.string.select_remind_all));
            }
            // Splitting on "@" leaves each mention's id and closing bracket at the start of a
            // piece. Trace "hi [\@12345] ok": the pieces are "hi [\" and "12345] ok", the rebuilt
            // marker is "[\@12345]", substring(3, length - 1) is "12345", and the text becomes "hi
            // @" plus that user's name plus " ok". An id with no stored name leaves a bare "@".
            String[] atMentions = result.split("@");
            if (atMentions != null && atMentions.length > 0) {
                for (int i = 1; i < atMentions.length; i++) {
                    if (atMentions[i].contains("]")) {
                        String atMention = "[\\@" + atMentions[i].substring(0, atMentions[i].indexOf("]") + 1);
                        if (AppUtil.hasAtMention(atMention)) {
                            // replace acts on every occurrence of the marker, so a user mentioned
                            // twice is resolved on the first pass.
                            result = result.replace(atMention, "@" + getDisplayName(atMention.substring(3, atMention.length() - 1), ctx));
                        }
                    }
                }
            }

        return result;
    }
    public static ArrayList<MsgSegment> splitMessageSegments(String strAim, Context ctx, String atUsers){
        // atUsers is a comma-separated list of jids. Each becomes the marker "[\@" + local part +
        // "]", except "all@y", which keeps its full form. Every listed user must appear as a
        // marker in strAim; a missing marker makes a substring call below throw.
        String[] splitAtUsers = atUsers.split(",");
        String[] atUsersTb = new String[splitAtUsers.length];
        for (int i = 0; i < splitAtUsers.length; i++) {
            if(TextUtils.equals(splitAtUsers[i], "all@y")){
                atUsersTb[i] = "[\\@all@y]";
            }else {
                atUsersTb[i] = "[\\@" + splitAtUsers[i].split("@")[0] + "]";
            }
        }

        ArrayList<MsgSegment> result = new ArrayList<MsgSegment>();
        // Swap sort of the markers by their first position in strAim, so segments come out in text
        // order whatever order atUsers used.
        for (int i = 0; i < atUsersTb.length; i++) {

            for (int j = i + 1; j < atUsersTb.length; j++) {
                if(strAim.indexOf(atUsersTb[i]) > strAim.indexOf(atUsersTb[j])){
                    String temp = atUsersTb[i];
                    atUsersTb[i] = atUsersTb[j];
                    atUsersTb[j] = temp;
                }
            }
        }
        int index = 0;
        int sequence = 1;
        // Builds the segments with a running sequence from 1: text type 0, mention type 2. Trace
        // "hi [\@111] and [\@222]" with atUsers listing 222 then 111 gives (1, 0, "hi "), (2, 2,
        // "111@service"), (3, 0, " and "), (4, 2, "222@service"). Blank text between markers is
        // skipped and uses no sequence number.
        for (int i = 0; i < atUsersTb.length; i++) {
            String before = "";
            // The text before a marker is taken only when the marker's first occurrence lies at or
            // after the read position; a marker repeated in atUsers finds the same first
            // occurrence and adds no text segment.
            if(strAim.indexOf(atUsersTb[i]) >= index){
                before = strAim.substring(index, strAim.indexOf(atUsersTb[i]));
            }
            if (!AppUtil.isBlank(before)) {
                MsgSegment msgSegment = new MsgSegment();
                msgSegment.setContent(before);
                msgSegment.setType(0);
                msgSegment.setSequence(sequence++);
                result.add(msgSegment);
            }
            String mid = strAim.substring(strAim.indexOf(atUsersTb[i]), strAim.indexOf(atUsersTb[i]) + atUsersTb[i].length());
            MsgSegment msgSegment = new MsgSegment();
            if(TextUtils.equals(atUsersTb[i].substring(3, atUsersTb[i].length()-1), "all@y")){
                msgSegment.setContent(atUsersTb[i].substring(3, atUsersTb[i].length()-1));
            }else {
                // A mention segment carries the full jid rebuilt with the service name; only
                // "all@y" is kept as it is.
                msgSegment.setContent(atUsersTb[i].substring(3, atUsersTb[i].length() - 1) + "@" + GeneralManager.getServiceName());
            }
            msgSegment.setType(2);
            msgSegment.setSequence(sequence++);
            result.add(msgSegment);
            // Advances past the marker found at or after the current position; searching from
            // index keeps a repeated marker from sending the position backwards.
            index = strAim.indexOf(atUsersTb[i],index) + atUsersTb[i].length();
        }
        // Any non-blank text after the last marker becomes the final type-0 segment.
        String end = strAim.substring(index, strAim.length());
        if (!AppUtil.isBlank(end)) {
            MsgSegment msgSegment = new MsgSegment();
            msgSegment.setContent(end);
            msgSegment.setType(0);
            msgSegment.setSequence(sequence++);
            result.add(msgSegment);
        }
        return result;
    }
    public static String addSpaceAfterAtMention(String str, Context ctx) {
        String result = str;
        // For each piece after an "@" that holds "]", the marker "[\@...]" is rebuilt. If a char
        // follows "]" and it is not a space, every occurrence of that marker gets a trailing
        // space: "[\@123]hi" becomes "[\@123] hi". A marker at the very end of the text is left as
        // is.
        String[] atMentions = result.split("@");
        if (atMentions != null && atMentions.length > 0) {
            for (int i = 1; i < atMentions.length; i++) {
                if (atMentions[i].contains("]")) {
                    String atMention = "[\\@" + atMentions[i].substring(0, atMentions[i].indexOf("]") + 1);
                    if(atMentions[i].length() > (atMentions[i].indexOf("]") + 1) && !("" + atMentions[i].charAt(atMentions[i].indexOf("]") + 1)).equals(" ")){
                        result = result.replace(atMention, atMention + " ");
                    }
                }
            }
        }
        return result;
    }
    public static int countSubstring(String orgin, String regEx,int count) {
        // Counts non-overlapping literal occurrences recursively, adding to the count passed in:
        // ("a-b-c", "-", 0) gives 2. Each level continues on the text after the match. An empty
        // regEx is always found at 0 and recurses until StackOverflowError, so it must not be
        // empty.
        if(orgin.indexOf(regEx) != -1) {
            int startidx = orgin.indexOf(regEx);
            if(orgin.indexOf(regEx) != -1) {
                count ++;
                count = countSubstring(orgin.substring(startidx+regEx.length()), regEx, count);
            }
        }
        return count;
    }

    public static int indexAfterOccurrences(String orgin, String regEx,int count) {
        // Returns the index just past the count-th occurrence: ("a-b-c", "-", 2) gives 2 after the
        // first pass, then 2 + 2 = 4, which points at "c". A count of 0 gives 0. count must not
        // exceed the number of occurrences, since indexOf would return -1 and the sum would be
        // meaningless.
        int result = 0;
        for (int i = 1;i<=count;i++){
            int startidx = orgin.indexOf(regEx)+regEx.length();
            result = result + startidx;
            orgin = orgin.substring(startidx);
        }
        return result;
    }

    public static String resolveDisplayName(PersonInfo personInfo, Context ctx) {
        // Collects the stored organisations the person belongs to. Only when exactly one such
        // organisation exists and its type is 1 is the membership in it read. If the priority name
        // there is "家长" and a remark name is set, the remark name replaces personInfo's name; the
        // passed object itself is changed. Returns the resulting name.
        ArrayList<String> orgsname = new ArrayList<>();
        new ArrayList<>();
        ArrayList<OrgInfo> orgInfos=new ArrayList<>();
        try {
            OrgMemberDaoImp dao = OrgMemberDaoImp.getInstance(ctx);
            List<OrgMember> orgsmembers = dao.getOrgMembsByProfileId(personInfo.getProfileId()+"");
                if (orgsmembers != null && orgsmembers.size() > 0) {
                    for (int x = 0; x < orgsmembers.size(); x++) {
                        OrgInfo orgInfo = OrgInfoDaoImp.getInstance(ctx).getOrgInfoById(orgsmembers.get(x).getOrgId()+"");
                        orgsname.add(String.valueOf(orgsmembers.get(x).getOrgId()));
                        if(orgInfo!=null){
                            orgInfos.add(orgInfo);
                        }
                    }
                }
                if(orgInfos!=null&&orgInfos.size()>0) {
                    for(int v = 0;v<orgInfos.size();v++) {
                        if(orgInfos.size() == 1&&orgInfos.get(v).getType()==1) {
                            OrgMember orgMembers = dao.getOrgMembByprifileIDOid(personInfo.getProfileId()+"",orgInfos.get(v).getOrgId());
                            if (!"老师".equals(orgMembers.getPriorityIdName())) {
                                if ("家长".equals(orgMembers.getPriorityIdName())) {
                                    if (!isBlank(orgMembers.getRemarkName())) {
                                        personInfo.setName(orgMembers.getRemarkName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return personInfo.getName();
    }

    public static void refreshPersonNames( Context ctx) {
        // Loads every stored PersonInfo, recomputes each name through resolveDisplayName, and
        // writes them all back in one updatePersonInfos call, which runs even when the list is
        // empty or null.
        try {
            PersonInfoDaoImp pdao = PersonInfoDaoImp.getInstance(ctx);
            List<PersonInfo> persons = pdao.getAllPersonInfo();
            if (persons != null && persons.size() > 0) {
                for (PersonInfo personInfo : persons) {
                    String name = resolveDisplayName(personInfo, ctx);
                    personInfo.setName(name);
                }
            }
            pdao.updatePersonInfos(persons);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据名字查号码
     *
     * @param contentResolver
     * @param name            联系人名字
     * @return 手机号码，重名或未找到时为null
     */
    public static String queryPhoneByName(ContentResolver contentResolver, String name) {
        // Needs the READ_CONTACTS permission. Matches the display name exactly. More than one
        // phone row, whether from two contacts with the same name or one contact with several
        // numbers, returns null, and so does no row. The cursor is closed on every path.
        Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
        if (phoneCursor != null) {
            if (phoneCursor.getCount() > 1) {
                // 有重名的名字
                phoneCursor.close();
                return null;
            }
            if (phoneCursor.moveToFirst()) {
                // 得到手机号码
                String PhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                phoneCursor.close();
                return PhoneNumber;
            }
            phoneCursor.close();
        }
        return null;
    }

    public static void saveContact(Context context, String name, String number) {
        String phoneNum = queryPhoneByName(context.getContentResolver(), name);
        // Nothing is inserted when the single number stored under this name already equals the new
        // one. A name with a different stored number, or with several rows, leads to a second
        // contact being added rather than an update.
        if (TextUtils.equals(phoneNum, number)) {
            return;
        }
        ContentValues values = new ContentValues();
        // The raw contact is inserted first because both data rows below need its id. Needs
        // WRITE_CONTACTS; a null insert result would make parseId throw.
        long rawContactId = ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, values));
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.GIVEN_NAME, name);
        context.getContentResolver().insert(Data.CONTENT_URI, values);

        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            // Reads the internal "status_bar_height" dimen id by reflection on the framework's
            // hidden R$dimen class and converts it to pixels. Any failure leaves the result at 0,
            // so callers must handle a zero height.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;

    }

    public static ChatMsg mergeVoiceFileUrl(ChatMsg chatMsg, ChatMsgDaoImp chatMsgDaoImp) {

        // The stored copy is found by packet id. If none exists, parseMsgObject receives null and
        // returns null, so the merge below is skipped.
        Object pushMsg = parseMsgObject(chatMsgDaoImp.getChatMsgByPacketId(chatMsg.getPacketId()));
        Object chatMsgObj = parseMsgObject(chatMsg);

        // Only when both sides are voice messages is the stored file URL copied onto the incoming
        // bean. The bean is cached on chatMsg and content is serialised again, so the cached
        // object and the XML stay consistent. Otherwise chatMsg is returned unchanged.
        if (chatMsgObj instanceof VoiceMsg && pushMsg instanceof VoiceMsg) {
            VoiceMsg dbMsg = (VoiceMsg) pushMsg;
            VoiceMsg serverMsg = (VoiceMsg) chatMsgObj;
            serverMsg.setVoiceFileUrl(dbMsg.getVoiceFileUrl());
            chatMsg.setMsgObject(serverMsg);
            chatMsg.setContent(XmlBeanUtil.bean2Xml(MsgBeanMapList.getMsgBeanClass(chatMsg.getType()), serverMsg));
        }
        return chatMsg;
    }

    public static void loadGroupMembers(final List<PersonInfo> persons, final String groupJid, final Activity activity, final Handler viewHandler) {
        // Logs a stack frame above this method, to trace which caller asked for the reload.
        StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[3];
        LogUtils.logInfo("BlueGroup", "loadGroupMembers: personInfos.size " + ((persons == null) ? "null" : persons.size()) + ", groupJid" + groupJid + ", " +
                callerInfo.getClassName() + "." + callerInfo.getMethodName() + "(" + callerInfo.getLineNumber() + ")");
        // 从服务器获取群成员列表，然后获取成员详细信息
        GroupChatManager.getInstance(GeneralManager.getInstance().ensureConnection(), activity, GeneralManager.getUserJid2());
        // The getInstance call just above sets up the manager with the connection, activity and
        // user jid before the sync runs. Only a successful sync with a non-null response goes on
        // to fetchGroupMemberDetails, which reads the group's members from the local GroupMember
        // table. On failure the view receives no 10086 message.
        GroupChatManager.syncGroupMembers(GeneralManager.getInstance().ensureConnection(), groupJid, activity, false, new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                LogUtils.logInfo("BlueGroup", "loadGroupMembers.getGroupMembers.onResult: " + success);
                if (success) {
                    try {
                        GroupMembReponse res = (GroupMembReponse) result;
                        LogUtils.logInfo("BlueGroup", "loadGroupMembers.getGroupMembers.onResult: response " + res);
                        if (res != null) {
                            // 然后去获取一下成员详细信息
                            fetchGroupMemberDetails(persons, groupJid, activity, viewHandler);
                        }
                    } catch (UnloginException e) {
                        e.printStackTrace();
                    } catch (AccountException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests details for group members with no PersonInfo yet: an existing UserInfo is sent as
     * is, otherwise a stub whose profileId is the numeric part before @; a non-numeric local part
     * is skipped. On success each member found in UserInfo is appended to persons and 10086 is
     * sent to viewHandler, as it is at once when no member lacks a PersonInfo.
     */
    public static void fetchGroupMemberDetails(final List<PersonInfo> persons, final String groupJid, final Activity activity, final Handler viewHandler) throws UnloginException, AccountException {
        final List<UserInfo> userInfos = new ArrayList<UserInfo>();
        final UserInfoDaoImp userInfoDaoImp = UserInfoDaoImp.getInstance(activity);
        List<GroupMember> listG = GroupMemberDaoImp.getInstance(activity).getGroupMembById(groupJid);
        if (listG != null) {
            for (GroupMember groupMember : listG) {
                PersonInfo info = PersonInfoDaoImp.getInstance(activity).getPersonInfoByJid(groupMember.getMemberJid());
                // Only members with no PersonInfo yet are collected for the detail request.
                if (info == null) {
                    UserInfo ui = userInfoDaoImp.getUserInfoByJid(groupMember.getMemberJid());
                    if (ui == null) {
                        UserInfo userInfo = new UserInfo();
                        String jid = groupMember.getMemberJid();
                        if (!isBlank(jid)) {
                            userInfo.setJid(jid);
                            String[] profileId = jid.split("@");
                            if (profileId.length > 0) {
                                try {
                                    // The local part must be numeric: "abc@y" throws
                                    // NumberFormatException here and that member is left out of
                                    // the request.
                                    userInfo.setProfileId(Long.parseLong(profileId[0]));
                                    userInfos.add(userInfo);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } else {
                        userInfos.add(ui);
                    }
                }
            }
        }

        if (userInfos != null && userInfos.size() > 0) {
            // 进行详细信息查询
            ServerRequests.updateUserInfos(MainApplication.currentPerson.getJid(), GeneralManager.getServiceGroup(), userInfos, activity, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean success, Object result) {
                    if (success) {
                        if (result != null) {
                            List<UserInfo> newUserInfos = ((UserInfoResponse) result).getNewUserInfos();
                            if (newUserInfos != null) {
                                userInfos.addAll(newUserInfos);
                            }
                            // Every requested jid is read again from the UserInfo table rather
                            // than taken from the response objects; a member still missing there
                            // is not added to persons.
                            for (UserInfo userInfo : userInfos) {
                                UserInfo ui = userInfoDaoImp.getUserInfoByJid(userInfo.getJid());
                                if (ui != null) {
                                    PersonInfo personInfo = new PersonInfo();
                                    personInfo.setName(ui.getName());
                                    personInfo.setJid(ui.getJid());
                                    personInfo.setProfileId(ui.getProfileId());
                                    personInfo.setHeadIconUrl(ui.getAvatar());
                                    personInfo.setTel(ui.getPhoneNum());
                                    personInfo.setType(ui.getType());
                                    persons.add(personInfo);
                                }
                            }
                            userInfos.clear();
                            // persons is filled before the message is sent, so a handler that
                            // reads the list on 10086 sees the added entries. A failed request or
                            // a null result sends nothing.
                            viewHandler.sendEmptyMessage(10086);
                        }
                    }
                }
            });
        } else {
            // every member's details are stored already: the view reads them now
            viewHandler.sendEmptyMessage(10086);
        }
    }

    /**
     * 按照字符串中"_"后面的数字进行排序
     *
     * @param arrayList
     */
    public static ArrayList sortByNumericSuffix(ArrayList<String> arrayList) {
        // Bubble sort in place on the integer after the first "_": ["a_10", "b_2"] becomes ["b_2",
        // "a_10"], unlike plain string order. An entry without "_" is parsed whole (indexOf -1 + 1
        // = 0). A non-numeric suffix throws NumberFormatException. The same list object is
        // returned.
        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = 1; j < arrayList.size(); j++) {
                if (Integer.valueOf(arrayList.get(j - 1).substring(arrayList.get(j - 1).indexOf("_") + 1)) > Integer.valueOf(arrayList.get(j).substring(arrayList.get(j).indexOf("_") + 1))) {
                    String sTemp = arrayList.get(j - 1);
                    arrayList.set(j - 1, arrayList.get(j));
                    arrayList.set(j, sTemp);
                }
            }
        }
        return arrayList;
    }

    public static void refreshPresenceStates(Context ctx) {
        try {
            PresenceStateDaoImp stateDao = PresenceStateDaoImp.getInstance(ctx);
            List<PresenceState> persons = stateDao.getAllPresenceState();
            for (PresenceState state : persons) {
                // The stored state strings must be exact enum constant names; valueOf throws
                // IllegalArgumentException for any other value, and only the login and account
                // exceptions are caught below.
                PersonStateMachine.TerminalStateType stateType = PersonStateMachine.TerminalStateType.valueOf(state.getTerminalstate());
                PersonStateMachine.TerminalType terminalType = PersonStateMachine.TerminalType.valueOf(state.getTerminal());
                // A jid without a machine gets a new one, which is put back into the shared
                // MainApplication.personStateMachines map after being updated.
                PersonStateMachine stateMachine = MainApplication.personStateMachines.get(state.getJid());
                if (stateMachine == null) {
                    stateMachine = new PersonStateMachine();
                }
                stateMachine.updateState(stateType, terminalType);
                MainApplication.personStateMachines.put(state.getJid(), stateMachine);
                // Only the chat screen currently showing this jid is told to redraw its online
                // state.
                if (ChatActivity.chatEntity != null && TextUtils.equals(ChatActivity.chatEntity.getJid(), state.getJid())) {
                    if (ChatActivity.handler != null) {
                        ChatActivity.handler.sendEmptyMessage(ChatActivity.HANDLER_REFRESH_ONLINE_STATE);
                    }
                }
            }
            // The organisation and message-list screens are notified once, after all states have
            // been applied, and only if their static handlers are set.
            if (OrganizationFragment.messageHandler != null) {
                OrganizationFragment.messageHandler.sendEmptyMessage(2);
            }
            if (MsgFragment.uiHandler != null) {
                MsgFragment.uiHandler.sendEmptyMessage(MsgFragment.RE_MSG_LIST_SUCESS);
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    public static int getFileIconRes(String fileUrl) {
        int fileerco = R.drawable.file_xx;
        if (isBlank(fileUrl)) {
            return fileerco;
        }
        // The extension is the text after the last dot, compared case-sensitively: "a.PDF" falls
        // to the generic icon. A query after the extension, as in "x.pdf?v=1", and a URL with no
        // dot both give the generic icon too. Blank input returns it straight away.
        String[] fileType = fileUrl.split("\\.");
        if (fileType == null) {
            return fileerco;
        }
        switch (fileType[fileType.length - 1]) {
            case "jpg":
            case "png":
            case "jpeg":
                fileerco = R.drawable.file_img;
                break;
            case "doc":
            case "docx":
            case "wps":
                fileerco = R.drawable.file_word;
                break;
            case "xls":
            case "xlsx":
                fileerco = R.drawable.file_excel;
                break;
            case "txt":
                fileerco = R.drawable.file_txt;
                break;
            case "rar":
                fileerco = R.drawable.file_rar;
                break;
            case "zip":
                fileerco = R.drawable.file_zip;
                break;
            case "pdf":
                fileerco = R.drawable.file_pdf;
                break;
            case "ppt":
            case "pptx":
                fileerco = R.drawable.file_ppt;
                break;
            case "avi":
            case "rmvb":
            case "rm":
            case "asf":
            case "divx":
            case "mpg":
            case "mpeg":
            case "mpe":
            case "wmv":
            case "mp4":
            case "mkv":
            case "vob":
            case "3gp":
                fileerco = R.drawable.file_video;
                break;
            default:
                fileerco = R.drawable.file_xx;
                break;

        }
        return fileerco;
    }

    public static void probeMoosClass(final Context context, final String classId) {
        long now = System.currentTimeMillis();
        final ArrayList<String> allJids = new ArrayList<>();
        try {
            // Jids are rebuilt as profileId@service for every stored member of the class; no
            // members means nothing is sent.
            List<MoosMemberInfo> members = MoosMembInfoDaoImp.getInstance(context).getAllMemberByClassId(classId);
            if (members != null && members.size() > 0) {
                for (MoosMemberInfo item : members) {
                    allJids.add(item.getProfileId() + "@" + GeneralManager.getServiceName());
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        // At most one presence probe per class per minute. The time of the last successful send is
        // kept in the "setting_info" prefs under "probeMoosClass" + classId and is only written in
        // the success callback, so a failed send is retried on the next call.
        if (now - PrefsUtil.getLong2(context, "probeMoosClass" + classId, "setting_info") > 1 * 60 * 1000) {
            if (allJids.size() > 0) {
                // 发送Presence
                ServerRequests.sendPresence(new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            PrefsUtil.putLong(context, "probeMoosClass" + classId, System.currentTimeMillis(), "setting_info");
                        }
                    }
                }, allJids);
            }
        }
    }

    public static void probeDepartment(final Context context, final DepartmentInfo department) {
        long now = System.currentTimeMillis();
        final ArrayList<String> allJids = new ArrayList<>();
        try {
            // Same throttle as probeMoosClass, with a 10-minute window; the prefs key is the bare
            // department id.
            List<OrgMembDept> departments = OrgMembDeptDaoImp.getInstance(context).getAllMembDeptsByDept(department);
            if (departments != null && departments.size() > 0) {
                for (OrgMembDept item : departments) {
                    allJids.add(item.getProfileId() + "@" + GeneralManager.getServiceName());
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        if (now - PrefsUtil.getLong2(context, department.getDepartmentId() + "", "setting_info") > 10 * 60 * 1000) {
            if (allJids.size() > 0) {
                // 发送Presence
                ServerRequests.sendPresence(new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            PrefsUtil.putLong(context, department.getDepartmentId() + "", System.currentTimeMillis(), "setting_info");
                        }
                    }
                }, allJids);
            }
        }
    }

    public static void probeChatMsg(final Context context, final String jid) {
        if (jid == null) {
            return;
        }
        long now = System.currentTimeMillis();
        final ArrayList<String> allJids = new ArrayList<>();
        // The probe target is the text between the first and second "/": "chat/123@y" targets
        // "123@y". A jid without "/" sends nothing. The 10-minute throttle is keyed by
        // "probechatmsg" + the full jid.
        String[] jids = jid.split("/");
        if (jids != null && jids.length > 1) {
            allJids.add(jids[1]);
        }
        if (now - PrefsUtil.getLong2(context, "probechatmsg" + jid, "setting_info") > 10 * 60 * 1000) {
            if (allJids.size() > 0) {
                // 发送Presence
                ServerRequests.sendPresence(new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            PrefsUtil.putLong(context, "probechatmsg" + jid, System.currentTimeMillis(), "setting_info");
                        }
                    }
                }, allJids);
            }
        }
    }

    /**
     * jid 的类型一定是 profileId@y 或者 profileId@phone; jid为sec.y特殊情况
     *
     * @param chatId chatmsg chatId
     * @param ctx
     */
    public static void openPersonChat(final String chatId, final Context ctx, final ServerRequests.FriendCheckCallback callback) {
        // The jid is the text after the first "/", or the whole chatId when there is none (indexOf
        // -1 + 1 = 0).
        String jid = chatId.substring(chatId.indexOf("/") + 1, chatId.length());

        long profileId = 0;
        PersonInfo personInfo = null;

        // profileId comes from a numeric local part before "@" and stays 0 otherwise. A jid
        // without "@" other than "sec.y" must be all digits, or Long.parseLong throws.
        if (jid.contains("@")) {
            // 含有@，是@y或@phone
            if (isNumeric(jid.substring(0, jid.indexOf("@")))) {
                profileId = Long.parseLong(jid.substring(0, jid.indexOf("@")));
            }
        } else if (!TextUtils.equals("sec.y", jid)) {
            // 是数字形式
            profileId = Long.parseLong(jid);
        }

        try {
            personInfo = PersonInfoDaoImp.getInstance(ctx).getPersonInfoByJid(jid);
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }


        // With no stored person, a stub carrying only the jid and a non-zero profileId is sent to
        // the friend check.
        if (personInfo == null) {
            personInfo = new PersonInfo();
            personInfo.setJid(jid);
            if (profileId != 0) {
                personInfo.setProfileId(profileId);
            }
        }

        ServerRequests.checkFriendState(personInfo, new ServerRequests.FriendCheckCallback() {

            @Override
            public void onFriendState(int state) {
                // The caller's callback runs before the prefs are written. States 0, 1, 2 and 6
                // mark the chat as normal (isSmsChat false, isnormalchat true); any other state
                // marks it as an SMS chat. Both keys are prefixed with chatId in "setting_info".
                if (callback != null) {
                    callback.onFriendState(state);
                }
                if (state != 1 && state != 2 && state != 0 && state != 6) {
                    PrefsUtil.putBoolean(ctx, chatId + "isSmsChat", true, "setting_info");
                } else {
                    PrefsUtil.putBoolean(ctx, chatId + "isSmsChat", false, "setting_info");
                    PrefsUtil.putBoolean(ctx, chatId + "isnormalchat", true, "setting_info");
                }
            }
        });
    }

    public static List<PersonInfo> sortPersonInfos(List<PersonInfo> personInfos) throws Exception {
        List<PersonInfo> letter = new ArrayList<PersonInfo>();
        List<PersonInfo> num = new ArrayList<PersonInfo>();
        List<PersonInfo> sign = new ArrayList<PersonInfo>();

        for (PersonInfo person : personInfos) {
            // A blank sort key is filled with full pinyin (mode "0") and saved on the person.
            // Names with no convertible CJK chars get "", since getPinyin drops ASCII, so every
            // key is non-null after this step.
            String str = person.getNameSortKey2();
            if (isBlank(str)) {
                str = AppUtil.getPinyin(person.getName(), "0");
                person.setNameSortKey2(str);
            }

            if (!isBlank(str)) {
                char[] inputString = str.toCharArray();
                if (inputString.length > 0) {
                    String firstLetter = String.valueOf(inputString[0]);
                    if (firstLetter.matches("[0-9]")) {
                        num.add(person);
                    } else if (firstLetter.matches("[a-z]") || firstLetter.matches("[A-Z]") || firstLetter.matches("[\\u4E00-\\u9FA5]")) {
                        letter.add(person);
                    } else {
                        sign.add(person);
                    }
                } else {
                    sign.add(person);
                }
            } else {
                sign.add(person);
            }
        }
        // The list is rebuilt in place as numbers, symbols, then letters, and then sorted by
        // nameSortKey2. Collections.sort is stable, so this grouping decides the order among
        // persons with equal keys.
        personInfos.clear();
        personInfos.addAll(num);
        personInfos.addAll(sign);
        personInfos.addAll(letter);
        Collections.sort(personInfos, new PersonSortComparator());
        return personInfos;
    }

    /**
     * String.compareTo orders by UTF-16 code unit, so digits sort before uppercase, and uppercase
     * before lowercase: "Zhang" comes before "an". A null key on either side throws
     * NullPointerException.
     */
    public static class PersonSortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            PersonInfo leftPerson = (PersonInfo) lhs;
            PersonInfo rightPerson = (PersonInfo) rhs;
            String leftSortKey = leftPerson.getNameSortKey2();
            String rightSortKey = rightPerson.getNameSortKey2();
            return leftSortKey.compareTo(rightSortKey);
        }
    }

    public static int getAudioDuration(String str) {
        // Prepares the player synchronously on a path or URL, which blocks the calling thread
        // until prepare finishes. The duration in ms is rounded up to whole seconds: 2100 ms gives
        // 3. Prepare failures are only logged, and the player is released on every path.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(str);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = mp.getDuration() / 1000;
            }
        });
        double duration = (mediaPlayer.getDuration() / 1000.0);
        int playDuration = (int) java.lang.Math.ceil(duration);

        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.release();
        return playDuration;
    }

    public static String getOrgName(String orgId, Context ctx) {
        String name = "";
        try {
            // Returns "" when no organisation matches or when anything at all is thrown; the
            // Throwable catch swallows even errors without logging.
            OrgInfo orgInfo = OrgInfoDaoImp.getInstance(ctx).getOrgInfoById(orgId);
            if (orgInfo != null) {
                name = orgInfo.getName();
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return name;
    }

    public static String getFilePathFromUri(Context ctx, Uri uri) {
        String result = null;
        Cursor filepathCursor = null;
        try {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            filepathCursor = ctx.getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = filepathCursor.getColumnIndexOrThrow(filePathColumn[0]);
            filepathCursor.moveToFirst();
            result = filepathCursor.getString(columnIndex);
            if (!result.startsWith("file")) {
                // 转换成file协议
                result = "file://" + result;
            }
        } catch (NullPointerException e) {
            result = "";
        } finally {
            if (filepathCursor != null)
                filepathCursor.close();
        }
        return result;
    }

    public static boolean isNumeric(String str) {
        if (isBlank(str)) {
            return false;
        }
        // Newlines are removed first, so "12\n34" is numeric. Only 1 to 1000 ASCII digits match; "
        // 12" fails, since the regex does not trim as isBlank does. Blank input returns false.
        String newStr = str.replaceAll("\n", "");
        String REGEX = "^[0-9]{1,1000}$";
        return Pattern.compile(REGEX).matcher(newStr).matches();
    }

    public static String getContactTypeName(int contactsType, Context context) {
        // 根据联系人分组类型显示（0为联系人，1为快速讨论组，2为管理组）
        String result = "";
        // Besides the mapping noted above, 3 gives the phone-contacts label, 4 notice and 6 the
        // class-member label; 5 and any value outside 0–6 give "".
        if (contactsType == 0) {
            result = context.getString(R.string.contact_list);
        } else if (contactsType == 1) {
            result = context.getString(R.string.group_discussion);
        } else if (contactsType == 2) {
            result = context.getString(R.string.contact_group);
        } else if (contactsType == 3) {
            result = context.getString(R.string.contacts_phone);
        } else if (contactsType == 4) {
            result = context.getString(R.string.notice);
        } else if (contactsType == 5) {
            result = "";
        } else if (contactsType == 6) {
            result = context.getString(R.string.moos_member);
        }
        return result;
    }


    public static String generateUuid() {
        // A random UUID in its 36-char text form; generatePacketId uses the same value as a packet
        // id.
        return UUID.randomUUID().toString();
    }

    public static String generatePacketId() {
        return generateUuid();
    }

    public static int getClassRelation(PersonInfo person, Context context) {
        // 0：对方不是慕校成员或不同班，1：同班且双方都不是班主任，2：同班且有一方是班主任
        int relation = 0;
        try {

            // Needs MainApplication.currentPerson to be set. Every class of the other person is
            // checked against every class of the current user. A shared class where either side's
            // role is "班主任" returns 2 at once. A shared class without that role records 1 and
            // scanning continues, so a later shared class can still yield 2. No shared class, or
            // no member records for the other person, gives 0.
            List<MoosMemberInfo> guestMemberInfo = MoosMembInfoDaoImp.getInstance(context).getMembInfoByProfileId(person.getProfileId() + "");
            List<MoosMemberInfo> selfMemberInfo;
            if (guestMemberInfo == null) {
                Log.i("test", "对方不是慕校成员");
                return 0;
            } else {
                selfMemberInfo = MoosMembInfoDaoImp.getInstance(context).getMembInfoByProfileId(MainApplication.currentPerson.getProfileId() + "");
                if (selfMemberInfo != null) {
                    for (MoosMemberInfo gs : guestMemberInfo
                            ) {
                        for (MoosMemberInfo ss : selfMemberInfo
                                ) {
                            if (TextUtils.equals(gs.getClassId(), ss.getClassId())) {
                                if (!TextUtils.equals(gs.getRole(), "班主任") && !TextUtils.equals(ss.getRole(), "班主任")) {
                                    relation = 1;
                                    continue;
                                }
                                return 2;
                            }
                        }
                    }
                }
            }

        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return relation;

    }


    public static boolean isMoosMember(PersonInfo person) {
        try {
            // Any non-null result counts as membership, including an empty list. Uses the
            // application context, not a caller's.
            List<MoosMemberInfo> memberInfo = MoosMembInfoDaoImp.getInstance(MainApplication.appContext).getMembInfoByProfileId(person.getProfileId() + "");
            if (memberInfo != null) {
                Log.i("test", "对方是慕校成员");
                return true;
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSelfInSchool(String s) {
        try {
            MoosMembInfoDaoImp moosMemberInfoDaoImp = MoosMembInfoDaoImp.getInstance(MainApplication.appContext);
            if (MainApplication.currentPerson != null) {
                // currentPerson only has to be non-null; the profileId actually checked is the
                // local part of GeneralManager.getUserJid2(). True when any of that user's
                // class-member records has a schoolId equal to s; false when not logged in or when
                // nothing matches.
                String jid = GeneralManager.getUserJid2();
                String profileId = "";
                if (jid != null && jid.length() > 0) {
                    String[] profileIds = jid.split("@");
                    if (profileIds.length > 0) {
                        profileId = profileIds[0];
                    }
                }
                List<MoosMemberInfo> memberInfos = moosMemberInfoDaoImp.getMembInfoByProfileId
                        (profileId);
                if (memberInfos != null) {
                    for (MoosMemberInfo moosMemberInfo : memberInfos
                            ) {
                        if (TextUtils.equals(moosMemberInfo.getSchoolId(), s)) {
                            logger.info("moosnotice判断自己是否在这个慕校下面 schoolId=="+s+")(moosMemberInfo信息 "+moosMemberInfo.getName());
                            return true;
                        }

                    }
                }
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBadgeSupported() {
        String mtyb = Build.BRAND;//手机品牌
        logger.info("ShareUtils   setBadgeNum )(mtyb == " + mtyb + ")(Build.MANUFACTURER == " + Build.MANUFACTURER);
        // The brand is compared in lowercase. Only the cases that return true enable badges;
        // brands listed with break and any unlisted brand give false.
        switch (mtyb.toLowerCase()) {
            case "huawei":
            case "honor":
                return true;
            case "xiaomi":
                break;
            case "oppo":
                return true;
            case "vivo":
                return true;
            case "samsung":
                break;
            case "meizu":
                break;
        }
        return false;
    }

    public static String getPushHelpUrl() {
        String url = "";
        String mtyb = Build.BRAND;//手机品牌
        logger.info("ShareUtils   setBadgeNum )(mtyb == " + mtyb + ")(Build.MANUFACTURER == " + Build.MANUFACTURER);
        // Only the brands that assign a url get a help page; every other brand, listed or not,
        // returns "".
        switch (mtyb.toLowerCase()) {
            case "huawei":
            case "honor":
                url = "http://www.pushhelp.example/push/hw_help.html";
                break;
            case "xiaomi":
                break;
            case "oppo":
                url = "http://www.pushhelp.example/push/op_help.html";
                break;
            case "vivo":
                url = "http://www.pushhelp.example/push/vi_help.html";
                break;
            case "samsung":
                break;
            case "meizu":
                break;
            default:
                break;
        }
        return url;
    }

    // 转换校友数据
    public static List<PersonInfo> convertSchoolFellows(SchoolFellowDataResq result) {
        // A null result throws here. Numeric fields are parsed only when non-blank, and pyName and
        // pyjcName become sort keys 1 and 2.
        List<PersonInfo> listfr = new ArrayList<>();

        if (result.getPersonResq() != null && result.getPersonResq().size() > 0) {
            try {
                for (SchoolFellowPersonResq s : result.getPersonResq()) {
                    PersonInfo personInfo = new PersonInfo();
                    personInfo.setAddress(s.getAddress());
                    personInfo.setHeadIconUrl(s.getAvatar());
                    personInfo.setBirthday(s.getBirthday());
                    personInfo.setCompany(s.getCompany());
                    personInfo.setEmail(s.getEmail());
                    personInfo.setHometown(s.getHometown());
                    if (!AppUtil.isBlank(s.getImproved())) {
                        personInfo.setImproved(Integer.parseInt(s.getImproved()));
                    }

                    if (!AppUtil.isBlank(s.getInvalid())) {
                        personInfo.setInvalid(Integer.parseInt(s.getInvalid()));
                    }
                    personInfo.setMobile(s.getMobile());
                    if (!AppUtil.isBlank(s.getModifyFlag())) {
                        personInfo.setModifyFlag(Integer.parseInt(s.getModifyFlag()));
                    }
                    personInfo.setName(s.getName());
                    if (!AppUtil.isBlank(s.getProfileId())) {
                        personInfo.setProfileId(Long.parseLong(s.getProfileId()));
                    }
                    personInfo.setNameSortKey1(s.getPyName());
                    // The jid is built even when profileId is blank, so a null id gives "null@y".
                    personInfo.setJid(s.getProfileId() + "@y");
                    personInfo.setNameSortKey2(s.getPyjcName());
                    personInfo.setQrCode(s.getQrCode());
                    personInfo.setSchool(s.getSchool());
                    if (!AppUtil.isBlank(s.getSex())) {
                        personInfo.setSex(Integer.parseInt(s.getSex()));
                    }
                    personInfo.setTel(s.getTel());
                    if (!AppUtil.isBlank(s.getType())) {
                        personInfo.setType(Integer.parseInt(s.getType()));
                    }
                    listfr.add(personInfo);
                }
                // A parse failure ends the loop and the catch below falls through, so the persons
                // converted before the failing one are returned.
                return listfr;
            }catch (Exception e){
                // 解析失败时返回已转换的部分
            }
        }
        return listfr;
    }

    public static ArrayList<ContentBean> convertContentItems(List<ContentItem> items) {
        // One ContentBean per item, in the same order; a null list throws.
        ArrayList<ContentBean> data = new ArrayList<>();
        for (ContentItem item : items) {
            ContentBean contentBean = new ContentBean();
            contentBean.setCoverImg(item.getCoverImg());
            contentBean.setFrom(item.getFrom());
            contentBean.setSummary(item.getSummary());
            contentBean.setType(item.getType());
            contentBean.setUrl(item.getUrl());
            contentBean.setVotObjId(item.getVotObjId());
            data.add(contentBean);
        }
        return data;
    }

    public static TopicDB convertTopic(Topic topic) {
        TopicDB topicdb = new TopicDB();
        topicdb.setTopicId(topic.getTopicId());
        topicdb.setCircleId(topic.getCircleId());
        topicdb.setTop(topic.getTop());
        topicdb.setCircleImage(topic.getCircleImage());
        topicdb.setCircleOwner(topic.isCircleOwner());
        topicdb.setCircleName(topic.getCircleName());
        topicdb.setCommentNum(topic.getCommentNum());
        // A null content list throws inside convertContentItems.
        topicdb.setConentBeans(convertContentItems(topic.getContent()));
        topicdb.setCreateTime(topic.getCreateTime());
        topicdb.setCreator(topic.getCreator());
        topicdb.setHot(topic.getHot());
        topicdb.setPerfect(topic.getPerfect());
        topicdb.setPraiseNum(topic.getPraiseNum());
        topicdb.setShowCommentNumber(topic.getShowCommentNumber());
        topicdb.setShowPraiseNumber(topic.getShowPraiseNumber());
        topicdb.setProfileId(topic.getProfileId());
        topicdb.setVisit(topic.getVisit());
        topicdb.setTopicTitle(topic.getTopicTitle());
        topicdb.setCreatorImage(topic.getCreatorImage());
        topicdb.setIsAdd(topic.getIsAdd());

        topicdb.setType(topic.getType());
        topicdb.setHidden(topic.getHidden());
        topicdb.setModifyTime(topic.getModifyTime());
        topicdb.setReason(topic.getReason());
        topicdb.setVisitTimes(topic.getVisitTimes());
        topicdb.setAudit(topic.getAudit());
        if (topic.getInvalidWords() != null) {
            // Copied only when present; the cast requires the list to be an ArrayList, or
            // ClassCastException is thrown.
            topicdb.setInvalidWordsList((ArrayList) topic.getInvalidWords());
        }

        return topicdb;
    }

    public static CircleDB convertHotCircle(Circle circle, boolean isHot) {
        // Converts with convertCircle and then sets the hot flag to true.
        CircleDB db = convertCircle(circle);
        db.setIsHot(true);
        return db;
    }

    public static CircleDB convertCircle(Circle circle) {
        // Field-by-field copy into a new CircleDB; the hot flag is only set by convertHotCircle.
        CircleDB db = new CircleDB();
        db.setCircleId(circle.getCircleId());
        db.setCoverImage(circle.getCoverImage());
        db.setIsNewUpdate(circle.getIsNewUpdate());
        db.setIsMember(circle.isMember());
        db.setOwnnerId(circle.getOwnnerId());
        db.setOwnnerName(circle.getOwnnerName());
        db.setSummary(circle.getSummary());
        db.setSchoolName(circle.getSchoolName());
        db.setSchoolId(circle.getSchoolId());
        db.setTitle(circle.getTitle());
        db.setTopicNum(circle.getTopicNum());
        db.setIsUpper(circle.getIsUpper());
        db.setUserNum(circle.getUserNum());
        db.setCreateTime(circle.getCreateTime());
        db.setCreatorId(circle.getCreatorId());
        db.setFromTag(circle.getFromTag());
        db.setFromUrl(circle.getFromUrl());
        db.setIsRecommend(circle.getIsRecommend());
        db.setNewTopicNum(circle.getNewTopicNum());
        db.setNewUpdateTime(circle.getNewUpdateTime());
        db.setOwnnerAvatar(circle.getOwnnerAvatar());
        db.setOwnnerTag(circle.getOwnnerTag());
        db.setShareUrl(circle.getShareUrl());
        db.setThumbnails(circle.getThumbnails());
        db.setUpdate(circle.getUpdate());
        return db;
    }

    public static String formatImageUrl(String url) {
        return normalizeFileUrl(url);
    }

    public static String cleanImageUrl(String url) {
        return normalizeFileUrl(url);
    }

    public static String normalizeFileUrl(String url){
        try {
            // URLs containing "FileTransfer" and "_" lose the text from the last "_" up to the
            // last ".": "name_small.jpg" becomes "name.jpg". Any exception leaves url as it came
            // in, and a null url comes back as null.
            if (url.contains("FileTransfer") && url.contains("_")) {
                try {
                    String frontKey = url.substring(url.lastIndexOf("_"), url.lastIndexOf("."));
                    url = url.replace(frontKey, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Other URLs are treated as query strings: everything through the last "fileId="
                // is kept and the value between "srcFileId=" and "&srcPicSize=" is put after it,
                // so "...?fileId=A&srcFileId=B&srcPicSize=S" becomes "...?fileId=B". The lowercase
                // search skips the capital F in "srcFileId=".
                String front = url.substring(0, url.lastIndexOf("fileId=") + 7);
                String key = url.substring(url.lastIndexOf("srcFileId=") + 10, url.lastIndexOf("&srcPicSize="));
                url = front + key;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return url;
    }
    // 把服务器时间转变成自己需要的格式
    public static String formatRelativeTime(String srcDate, String format) {
        // Null gives "", and text that does not parse with the caller's pattern is returned
        // unchanged. Other days show "昨天 HH:mm", "前天 HH:mm" or "M-dd HH:mm" without a year, so an
        // older year looks like the current one. A time later today than now gives a negative
        // difference, which ends in "刚刚".
        if (srcDate == null) {
            return "";
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf1.parse(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return srcDate;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int srcYear = cal.get(Calendar.YEAR);
        int srcMonth = cal.get(Calendar.MONTH) + 1;
        int srcDay = cal.get(Calendar.DAY_OF_MONTH);
        int srcHour = cal.get(Calendar.HOUR_OF_DAY);
        int srcMinute = cal.get(Calendar.MINUTE);

        // The same Calendar is cleared and reused for now; the branch below steps it back one day
        // at a time with add, which handles month and year boundaries.
        cal.clear();
        Date nowDate = new Date();
        cal.setTime(nowDate);
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinute = cal.get(Calendar.MINUTE);

        if (nowYear != srcYear || nowMonth != srcMonth || nowDay != srcDay) {
            // 不同一天，日期显示方式不同
            cal.add(Calendar.DATE, -1);
            int yesYear = cal.get(Calendar.YEAR);
            int yesMonth = cal.get(Calendar.MONTH) + 1;
            int yesDay = cal.get(Calendar.DAY_OF_MONTH);
            if (yesYear == srcYear && yesMonth == srcMonth && yesDay == srcDay) {
                String time = "昨天";
                // applyPattern changes sdf1 in place; that is harmless here because only
                // formatting of the already parsed date follows.
                sdf1.applyPattern("HH:mm");
                time += " " + sdf1.format(date);
                return time;
            }
            // A second step back from yesterday gives the day before yesterday.
            cal.add(Calendar.DATE, -1);
            int dByesYear = cal.get(Calendar.YEAR);
            int dByesMonth = cal.get(Calendar.MONTH) + 1;
            int dByesDay = cal.get(Calendar.DAY_OF_MONTH);
            if (dByesYear == srcYear && dByesMonth == srcMonth && dByesDay == srcDay) {
                String time = "前天";
                sdf1.applyPattern("HH:mm");
                time += " " + sdf1.format(date);
                return time;
            }
            sdf1.applyPattern("M-dd HH:mm");
            return sdf1.format(date);
        } else {
            // 同一天，显示时间
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            // diff % nd keeps the difference below one day before hours and minutes are taken from
            // it.
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long diff = System.currentTimeMillis() - date.getTime();
            long hour = (diff % nd) / nh;
            long min = ((diff % nd) % nh) / nm;
            // Today's wording uses the elapsed time: 09:05 against 12:30 gives 3小时前
            // and 12:10 against 12:30 gives 20分钟前. Elapsed hours of one or less fall to the
            // elapsed minutes, and elapsed minutes of one or less give 刚刚.
            return hour > 1 ? hour + "小时前"
                    : (diff / nm) > 1 ? (diff / nm) + "分钟前" : "刚刚";
        }
    }

    public static String formatTime(String srcDate, String format) {
        return formatRelativeTime(srcDate, format);
    }

    public static String formatRelativeTimeDefault(String srcDate) {
        // The default pattern expects the 14-digit compact form down to seconds.
        return formatRelativeTime(srcDate, "yyyyMMddHHmmss");
    }

    public static String getJidUsername(String jid){
        String result = "";
        // The text before the first "@": "123@y/res" gives "123". Blank input or input without "@"
        // gives "".
        if(!isBlank(jid) && jid.contains("@")){
            result = jid.substring(0, jid.indexOf("@"));
        }
        return result;
    }

    public static void ensureCurrentAccount(Context ctx){
        // Reloads MainApplication.currentPerson from the current account's jid when it is null,
        // has an empty jid or a profileId of 0; otherwise nothing happens. The reload itself can
        // store null when no PersonInfo exists for that jid.
        if(null == MainApplication.currentPerson || TextUtils.isEmpty(MainApplication.currentPerson.getJid()) || MainApplication.currentPerson.getProfileId() == 0){
            try {
                AccountInfo account = AccountInfoDaoImpl.getInstance(ctx).getCurrentAccount();
                if(account != null){
                    MainApplication.currentPerson = PersonInfoDaoImp.getInstance(ctx).getPersonInfoByJid(account.getJid());
                }
            } catch (UnloginException e) {
                e.printStackTrace();
            } catch (AccountException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getMetaDataString(String key, Context context) {
        String pkgName = context.getPackageName();
        String metaDataStr = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Manifest meta-data may be stored as Integer, Float or Boolean objects, so the value
            // is read as an Object and turned into text with toString. A missing key, or a missing
            // package, gives null.
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {

                Object obj = info.metaData.get(key);
                if (obj != null)
                    metaDataStr = obj.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just leave the string null
        }
        return metaDataStr;
    }

    public static void syncReliableNotices(final Activity activity) {
        try {
            final ReliableNoticeDaoImp reliableNoticeDaoImp = ReliableNoticeDaoImp.getInstance(activity);
            final RelNoticeInfoDaoImp relNoticeInfoDaoImp = RelNoticeInfoDaoImp.getInstance
                    (activity);

            // Runs only when no sent notice is stored locally; any stored one returns at once.
            // Otherwise it requests the first 15 sent notices (role sender, start 0, empty
            // profileId).
            List<ChatEntity> chatEntities = reliableNoticeDaoImp.getSortNotice(activity, 1);
            if(chatEntities != null && chatEntities.size() > 0){
                return;
            }

            QueryHistoryMsgPacket.Role role = QueryHistoryMsgPacket.Role.sender;
            final Pager pager = reliableNoticeDaoImp.getsendPager();
            String profileId = "";
            int count = 15;
            ServerRequests.queryHistoryNotice(activity, profileId, 0L, count, role, new ServerRequests.ResultCallback() {
                @Override
                public void onResult(boolean sucess, Object result) {
                    if (sucess) {
                        if (result != null) {
                            HistoryNoticeResponse response = (HistoryNoticeResponse) result;
                            final List<ReliableNotice> reliableNotices = response.getReliableNotices();
                            ArrayList<ReliableNotice> add = new ArrayList<ReliableNotice>();
                            ArrayList<ReliableNotice> update = new ArrayList<ReliableNotice>();
                            // On success each notice is stored or updated by packet id, each
                            // recipient gets a row with jid user@service and status false, and the
                            // sender's PersonInfo is refreshed.
                            for (ReliableNotice rn : reliableNotices) {
                                // 存rn数据库
                                reliableNoticeDaoImp.updateWithPacketId(rn, add, update);
                                // 存收消息的人ReliableNoticeInfo数据库
                                for (String user : rn.getUsers()) {
                                   ReliableNoticeInfo reliableNoticeInfo = new ReliableNoticeInfo();
                                    reliableNoticeInfo.setJid(user + "@" + GeneralManager.getServiceName());
                                    reliableNoticeInfo.setNoticeId(rn.getNoticeId());
                                    reliableNoticeInfo.setStatus(false);
                                    relNoticeInfoDaoImp.updateWithId(reliableNoticeInfo, null, null);
                                    PersonInfoUtil.refreshPersonInfo(activity, rn.getFromUser(), null);
                                }

                            }
                            // The page count is recomputed only if the pager had no pages before
                            // and notices arrived.
                            if ((pager.getTotalPage() == 0) && reliableNotices != null && reliableNotices.size() > 0) {
                                pager.setPage(reliableNoticeDaoImp.getReliableNoticePage("", 1));
                            }
                        }
                    }
                }
            });
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }

    }

    public static void sendPushToken(boolean isBind) {
        // Both the token and the brand must be stored in the "star_prefsname" prefs and a user jid
        // must exist, or the method returns without sending. The brand key begins with a space, so
        // it only matches a value written under that exact key.
        String token = PrefsUtil.getString3(MainApplication.appContext, "push_tokenid", "star_prefsname");
        String mtyb = PrefsUtil.getString3(MainApplication.appContext, " mobile_phone_brand", "star_prefsname");
        if (isBlank(token) || isBlank(mtyb)) {
            return;
        }
        if (isBlank(GeneralManager.getUserJid2())) {
            return;
        }
        logger.info("发送到服务端  deviceToken");
        PushAPI.getInstance().sendPushTokenToService(isBind, token, mtyb);//调用push接口发送到服务器
    }

    public static void syncSystemConfig(final Context context, final String... keys) {
        ServerRequests.getSystemConfig(GeneralManager.getUserJid2(), GeneralManager.getServiceSystemConfig(), new ServerRequests.ResultCallback() {
            @Override
            public void onResult(boolean sucess, Object result) {
                // Storage happens only when no keys were passed and the result is a
                // SystemConfigPacket; a call with keys stores nothing here. The server map is
                // saved under "system_config", then compared key by key with the stored map, which
                // is written again when any value differs.
                if (sucess && null != result && (null == keys || 0 == keys.length)) {
                    if (result instanceof SystemConfigPacket) {
                        SystemConfigPacket packet = (SystemConfigPacket) result;
                        PrefsUtil.putStringMap(MainApplication.appContext, "system_config", packet.getConfigValues(), "star_prefsname");
                    }
                    if (result instanceof SystemConfigPacket) {
                        HashMap<String, String> newMap = ((SystemConfigPacket) result).getConfigValues();
                        HashMap<String, String> localMap = (HashMap<String, String>) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");
                        if (null == localMap) {
                            localMap = new HashMap<String, String>();
                        }
                        boolean isDirty = false;
                        for (String key : newMap.keySet()) {
                            if (!TextUtils.equals(localMap.get(key), newMap.get(key))) {
                                localMap.put(key, newMap.get(key));
                                isDirty = true;
                            }
                        }

                        if (isDirty) {
                            PrefsUtil.putStringMap(MainApplication.appContext, "system_config", localMap, "star_prefsname");
                        }
                    }
                }

            }
        }, context, keys);
    }

    public static String escapeXml(String originStr) {
        if (originStr == null) {
            return "";
        }
        // & is replaced first so that the & of entities added later is not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c". Null gives ""; quotes are left as is.
        return originStr.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }


    public static boolean hasSpecialChars(String str) {
        // Every run of CJK chars (U+4E00..U+9FA5), ASCII letters, digits, "-", "_" and whitespace
        // is deleted. Anything left over counts as special: "ab_1 中" is false and "a!" is true.
        // Null throws.
        String regEx = "[一-龥]*[a-z]*[A-Z]*\\d*-*_*\\s*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String s = m.replaceAll("");
        if (s.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isActivityOnTop(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the most recent task and checks whether its class name
        // contains this activity's local class name. A name that appears inside another class's
        // name also counts as on top. If no task is returned, get(0) throws.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains(activity.getLocalClassName())) {
            return true;
        }
        return false;
    }

    public static void clearCookies(Context context) {
        // createInstance must run before CookieManager is used on older Android versions. Cookie
        // acceptance is turned on, then session cookies and all cookies in the WebView store are
        // removed.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public static boolean isTrueString(String s) {
        // Only the exact, case-sensitive text "true" gives true; "TRUE" and null give false.
        if ("true".equals(s)) {
            return true;
        }
        return false;
    }

    public static String numberToChinese(int varNumber) {
        logger.info("nankaimoos   num == "+varNumber);
        final String varNumberText[] = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        StringBuilder m_strbResult = new StringBuilder();

        // Builds "d千d百d十d" from the four digits, so only 0..9999 work; larger or negative numbers
        // index outside the digit table and throw. Trace 12: "零千零百一十二", then "零零一十二", "零一十二",
        // "一十二", "十二". Trace 1005: "一千零百零十五" becomes "一千零五". 0 becomes "零".
        m_strbResult.append(varNumberText[varNumber/1000]+"千");
        m_strbResult.append(varNumberText[(varNumber/100) % 10]+"百");
        m_strbResult.append(varNumberText[(varNumber/10) % 10]+"十");
        m_strbResult.append(varNumberText[varNumber % 10]);

        //从千位开始判断，同时处理0的情况
        for (int i=-1; (i = m_strbResult.indexOf(varNumberText[0],i+1)) != -1 ; ) {
            if ( i <m_strbResult.length() - 1 ){
                m_strbResult.deleteCharAt(i+1);
            }
        }

        int index = 0;
        while ((index = m_strbResult.indexOf("零零", index)) != -1) {
            m_strbResult.deleteCharAt(index);
        }
        if (m_strbResult.length()>1){
            if( m_strbResult.indexOf(varNumberText[0]) == 0 ){
                m_strbResult.deleteCharAt(0);
            }
            if ( m_strbResult.indexOf(varNumberText[0]) == m_strbResult.length() - 1){
                m_strbResult.deleteCharAt(m_strbResult.length() - 1);
            }
        }
        if ( m_strbResult.indexOf("一十") == 0  ){
            m_strbResult.deleteCharAt(0);
        }
        return m_strbResult.toString();
    }

    public static String buildSchoolIdHash(List<MoosSchoolInfo> idsInfos) {
        // The ids are sorted ascending with String.compareTo and concatenated without a separator
        // before DigestUtils.md5 is applied, so the digest does not depend on list order: [B, A]
        // and [A, B] hash the same.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < idsInfos.size(); i++) {
            ids.add(idsInfos.get(i).getSchoolId());
        }
        // 从小到大排序
        class SortComparator implements Comparator<String> {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        }
        Collections.sort(ids, new SortComparator());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ids.size(); ++i) {
            stringBuilder.append(ids.get(i));
        }
        return DigestUtils.md5(stringBuilder.toString());
    }

    public static String buildClassIdHash(List<MoosClassInfo> idsInfos) {
        // Same order-independent digest, built from class ids.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < idsInfos.size(); i++) {
            ids.add(idsInfos.get(i).getClassId());
        }
        // 从小到大排序
        class SortComparator implements Comparator<String> {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        }
        Collections.sort(ids, new SortComparator());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ids.size(); ++i) {
            stringBuilder.append(ids.get(i));
        }
        return DigestUtils.md5(stringBuilder.toString());
    }

    public static String buildMemberIdHash(List<MoosMemberInfo> idsInfos) {
        // Same order-independent digest, built from class member ids.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < idsInfos.size(); i++) {
            ids.add(idsInfos.get(i).getClassMemberId());
        }
        // 从小到大排序
        class SortComparator implements Comparator<String> {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        }
        Collections.sort(ids, new SortComparator());
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ids.size(); ++i) {
            stringBuilder.append(ids.get(i));
        }
        return DigestUtils.md5(stringBuilder.toString());
    }

    public static boolean isValidUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            String scheme = uri.getScheme();
            if (!startsWithKnownScheme(urlString) && (scheme != null)) {
                throw new URISyntaxException("", "");
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean startsWithKnownScheme(String urlString) {
        // Null text has no scheme prefix, so it returns false.
        if (urlString == null) return false;

        for (int i = 0, n = schemePrefixes.length; i < n; i++) {
            if (urlString.startsWith(schemePrefixes[i])) {
                return true;
            }
        }

        return false;
    }
}

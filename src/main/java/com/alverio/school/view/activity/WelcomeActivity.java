/*
 * Startup screen that decides where the app goes after launch: it forwards a relaunch to an
 * activity already on the app's stack, otherwise boots the Cordova web layer, checks for updates
 * and tries an automatic login. Control runs through messages on mBaseHandler: onCreate posts
 * HANDLER_START_LOGIN, setData starts the login with mBaseHandler as its callback target, and the
 * resulting message codes lead to toMain, toLogin or the Cordova reload case. navIntent is shared
 * by every route and carries the incoming scheme Uri and any shared chat messages to the next
 * screen. A static handler lets other code post ACTION_RE_LOGIN to show an offline dialog that
 * resets the session.
 */
package com.alverio.school.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alverio.cordova.CordovaManager;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.auth.MoosSyncManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.service.NotificationHelper;
import com.alverio.school.update.UpdateManager;
import com.alverio.school.util.AppDataManager;
import com.alverio.school.util.AppSettings;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.LoginHelper;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.view.share.activity.ShareSendActivity;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.impl.AccountInfoDaoImpl;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

public class WelcomeActivity extends BaseActivity {
    String phoneNumber;
    /**
     * HANDLER_START_LOGIN is the first message this screen posts to itself; handling it runs
     * setData.
     */
    public static final int HANDLER_START_LOGIN = 300;
    /**
     * ACTION_RE_LOGIN is handled only by the static handler; msg.obj may carry a phone number as a
     * String.
     */
    public static final int ACTION_RE_LOGIN = 502;
    /**
     * Static entry point for other components; it points at this instance's reloginHandler until
     * onDestroy clears it.
     */
    public static Handler handler;
    /**
     * Destination intent reused by toMain and toLogin, so extras put here earlier (scheme data,
     * chat messages, phone) reach whichever screen opens.
     */
    Intent navIntent = new Intent();
    /**
     * Char constants used as message codes; they widen to int, so START_LOGIN is posted and
     * matched as what == 3.
     */
    private final char START_MAIN = 2, START_LOGIN = 3;
    File apkFile = null;
    public Handler mBaseHandler;
    public Uri schemeUri;
    /**
     * One-shot guard shared by the broadcast receiver and initUpdata, so show_welcome, and through
     * it checkForUpdate, is posted at most once per instance.
     */
    private boolean hasCheckUpdateAsk = false;
    /**
     * Set when the update check reports result 0; from then on handleBaseMessage ignores every
     * message, stopping all navigation.
     */
    private boolean isUpdateMode = false;
    private boolean isRegisterReceiver = false;
    /**
     * Static copy of the chat messages from the launching intent; a non-empty list sends toMain to
     * ShareSendActivity and skips the ad screen.
     */
    public static ArrayList<ChatMsg> chatmsgs;
    public static final int show_welcome = 400;
    private Handler reloginHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initIntent must run before any routing below, because it fills chatmsgs and puts them on
        // navIntent.
        LogUtils.logInfo("BlueStart", "onCreate.start=" + Thread.currentThread().getName());
        super.onCreate(savedInstanceState);
        logger.info("nankaishijian WelcomeActivity   oncreate() 开始== " + AppUtil.currentTimestamp());
        initIntent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every message on this handler goes to handleBaseMessage; returning false lets the
        // Handler's own handleMessage run afterwards.
        mBaseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });
        handler = reloginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ACTION_RE_LOGIN) {
                    // A null obj becomes an empty phone so the login screen still gets a String
                    // extra.
                    final String phone = msg.obj == null ? "" : (String) msg.obj;
                    DialogUtils.showSureDialog(mContext, getString(R.string.login_offline_notice), getString(R.string.login_offline_notice_content), mContext, new DialogUtils.SureDialogListener() {

                        @Override
                        public void onSure() {
                            Intent i = new Intent(mContext, LoginActivity.class);
                            i.putExtra("phone", AppUtil.isBlank(phone) ? "" : phone);

                            // After leaving for login, the session is torn down: other activities
                            // finished, DAOs re-created, badge count zeroed, cookies, connection,
                            // preferences and session cleared, then NotificationHelper is told
                            // with what = 1 and the push token is sent with false.
                            startActivity(i);
                            finish();
                            AppUtil.getStatusBarHeight(mContext);
                            MainApplication.finishOtherActivities(mContext);

                            AppDataManager.initDaos();
                            AppSettings.setCount(0, mContext);

                            AppUtil.clearCookies(mContext);
                            AppDataManager.initConnection();
                            AppDataManager.resetPreferences(mContext);
                            AppDataManager.clearSession();

                            if (NotificationHelper.handler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                NotificationHelper.handler.sendMessage(msg);
                            }

                            AppUtil.sendPushToken(false);
                        }
                    });
                }
            }
        };
        // The receiver is a second trigger for the update check, tied to the same guard as
        // initUpdata; isRegisterReceiver records it so onDestroy unregisters only what was
        // registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_show_welcome");
        mContext.registerReceiver(showWelcome, filter);
        isRegisterReceiver = true;
        AppUtil.initScreenMetrics(this);
        //如果已经有主页面Activity了,那么直接跳到该Activity上去
        if (MainApplication.getActivities().size() > 0) {
            // This instance may already sit at index 0 of the shared list, so it is dropped before
            // testing whether another activity is present to forward to.
            if (MainApplication.getActivities().get(0) instanceof WelcomeActivity)
                MainApplication.getActivities().remove(0);
            if (MainApplication.getActivities().size() > 0) {
                schemeUri = getIntent().getData();
                Intent i = new Intent();
                if (null != schemeUri) {
                    i.setData(schemeUri);
                }
                // Forwards to the class of the first remaining activity, passing the scheme Uri
                // along, and finishes without loading Cordova or starting a login.
                i.setClass(mContext, MainApplication.getActivities().get(0).getClass());
                startActivity(i);
                finish();
                return;
            }
        } else {//如果没有主页面Activity
            schemeUri = getIntent().getData();
            if (null != schemeUri) {
                navIntent.setData(schemeUri);
            }
        }
        // Reached only when no other activity remains: this screen joins the list and the web
        // layer is initialised and loaded before routing starts.
        MainApplication.addActivity(this);
        CordovaManager.getInstance().setActivity(mContext);
        CordovaManager.getInstance().init();

        String url = CordovaManager.getInstance().launchUrl + "#/nkmoos";
        CordovaManager.getInstance().loadUrl(url);

        // Posted rather than called, so setData runs after onCreate returns and after initUpdata
        // has had a chance to post show_welcome.
        mBaseHandler.sendEmptyMessage(HANDLER_START_LOGIN);

        initUpdata();
        logger.info("nankaishijian WelcomeActivity   oncreate() 结束== " + AppUtil.currentTimestamp());
    }

    private BroadcastReceiver showWelcome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasCheckUpdateAsk) {
                return;
            }
            hasCheckUpdateAsk = true;
            LogUtils.logInfo("haodada", "onReceive  showWelcome");
            if (intent.getAction().equals("action_show_welcome")) {
                mBaseHandler.sendEmptyMessage(show_welcome);
            }
        }
    };

    private void initUpdata() {
        LogUtils.logInfo("BlueStart", "initUpdate=" + Thread.currentThread().getName());
        // The update check runs only when the connection reports connected; otherwise only the
        // action_show_welcome broadcast can trigger it.
        boolean isConnected = GeneralManager.getInstance().ensureConnection().isConnected();
        if (isConnected) {
            LogUtils.logInfo("BlueStart", "initUpdate(isConnected)=" + Thread.currentThread().getName());
            if (hasCheckUpdateAsk) {
                LogUtils.logInfo("BlueStart", "initUpdate(hasCheckUpdateAsk==true)=" + Thread.currentThread().getName());
                return;
            }
            hasCheckUpdateAsk = true;
            mBaseHandler.sendEmptyMessage(show_welcome);
        }
    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        LogUtils.logInfo("haodada", "开始检测版本");
        LogUtils.logInfo("BlueStart", "checkForUpdate=" + Thread.currentThread().getName());
        // ShowLevel.force is passed; a callback result of 0 sets isUpdateMode and freezes further
        // navigation, while any other result clears it.
        UpdateManager.checkUpdate(this, false, UpdateManager.ShowLevel.force, new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateResult(int result, String jsonInfo) {
                if (result == 0) {
                    isUpdateMode = true;
                } else {
                    isUpdateMode = false;
                }
            }
        });
        MainApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("nankaishijian  onDestroy() == " + AppUtil.currentTimestamp());
        // Unregistering only when the flag is set avoids unregistering a receiver that onCreate
        // never reached.
        if (showWelcome != null && isRegisterReceiver) {
            unregisterReceiver(showWelcome);
        }
        if (mBaseHandler != null) {
            // Dropping pending messages keeps the delayed 3011 (posted 15 s ahead in setData) from
            // navigating after this screen is gone.
            mBaseHandler.removeCallbacksAndMessages(null);

        }
        MainApplication.removeActivity(this);
        if (reloginHandler != null) {
            reloginHandler.removeCallbacksAndMessages(null);
            // The static handler is cleared only while it still points at this instance's handler,
            // so one set by another instance stays in place.
            if (handler == reloginHandler) {
                handler = null;
            }
        }
        if (NotificationHelper.handler != null) {
            Message msg = new Message();
            msg.what = 1;
            NotificationHelper.handler.sendMessage(msg);
        }
    }

    /**
     * Set by setData and read later by the 3021 case and by toMain to look up the person by jid.
     */
    AccountInfo accountInfo;

    /**
     * Put on navIntent as the phone extra when 3016 routes to login.
     */
    String loginPhone;

    /**
     * 设置跳转目的地址
     */
    private void setData() {
        try {
            logger.info("nankaishijian WelcomeActivity   setData() 拉取账号信息== " + AppUtil.currentTimestamp());
            // Picks the route from the stored account: usable with deviceCode 0 posts 3011 at
            // once, usable otherwise starts auto login with a 15 000 ms timeout, and a missing or
            // unusable account goes to START_LOGIN.
            accountInfo = AccountInfoDaoImpl.getInstance(MainApplication.getContext()).getCurrentAccount();
            if (accountInfo != null) {
                LogUtils.logInfo("BlueStart", "setData(accountInfo != null)=" + Thread.currentThread().getName());
                if (accountInfo.isUseAbleToLogin()) {
                    if (MainApplication.deviceCode == 0) {
                        LogUtils.logInfo("BlueStart", "setData(no network)=" + Thread.currentThread().getName());
                        mBaseHandler.sendEmptyMessage(3011);
                    } else {
                        LogUtils.logInfo("BlueStart", "setData(loginInWelCome)=" + Thread.currentThread().getName());
                        // Whichever comes first wins: a login result message or this timeout; 3011
                        // opens the main route only if LoginHelper.loggedIn is still false by
                        // then.
                        mBaseHandler.sendEmptyMessageDelayed(3011, 15 * 1000);

                        //执行自动登录
                        LoginHelper.loginAccountWithFallback(accountInfo, mContext, mBaseHandler, true);
                    }
                } else {
                    //账号状态异常，跳去登陆界面
                    logger.info("nankaishijian WelcomeActivity   setData() 没有拉取到拉取账号信息== " + AppUtil.currentTimestamp());
                    mBaseHandler.sendEmptyMessage(START_LOGIN);
                }
            } else {
                logger.info("nankaishijian WelcomeActivity   setData() 没有拉取到拉取账号信息== " + AppUtil.currentTimestamp());
                //没有账号信息，跳去登陆界面
                mBaseHandler.sendEmptyMessage(START_LOGIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the account falls back to the login screen rather than
            // leaving the startup screen open.
            mBaseHandler.sendEmptyMessage(START_LOGIN);
        }

    }

    /**
     * 处理启动加载页面的消息
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // The base class still sees the message first; only this class's routing is suppressed in
        // update mode.
        if (isUpdateMode) {
            return;
        }
        switch (msg.what) {
            case HANDLER_START_LOGIN:
                setData();
                break;
            case 3016:
                dismissProgressDialog();
                navIntent.putExtra("phone", loginPhone);
                toLogin(navIntent);
                break;
            case START_MAIN:
                // The main route is skipped when IndexActivity is already running, so a second
                // copy is not opened.
                if (!MainApplication.isIndexActivityRunning()) {
                    toMain(navIntent);
                }
                break;
            case START_LOGIN://跳转到登录页面
                logger.info("nankaishijian WelcomeActivity   handler.START_LOGIN 跳转登录界面== " + AppUtil.currentTimestamp());
                // When a login activity exists, any IndexActivity is closed before login opens so
                // the two are not both open.
                if (MainApplication.hasLoginActivity()) {
                    MainApplication.finishActivitiesOfClass(IndexActivity.class);
                }
                toLogin(navIntent);
                break;
            case 3017:
            case 3018:
                dismissProgressDialog();
                // Both codes lead to the main route only while the user is not logged in.
                if (!LoginHelper.loggedIn)
                    mBaseHandler.sendEmptyMessage(START_MAIN);
                break;
            case 3019:
                dismissProgressDialog();
                mBaseHandler.sendEmptyMessage(START_LOGIN);
                break;
            case 3021:
                // The two branches differ only in the last flag passed: for obj "0210202" true is
                // passed, for any other obj false; the account must still be usable in either
                // case.
                if (TextUtils.equals("" + msg.obj, "0210202")) {
                    if (accountInfo.isUseAbleToLogin()) {
                        LoginHelper.loginAccountWithFallback(accountInfo, mContext, mBaseHandler, true);
                    }
                } else if (accountInfo.isUseAbleToLogin()) {
                    LoginHelper.loginAccountWithFallback(accountInfo, mContext, mBaseHandler, false);
                }
                break;
            case 3011://登录超时
                if (!LoginHelper.loggedIn) {
                    if (!MainApplication.isIndexActivityRunning())
                        toMain(navIntent);
                }
                break;
            case 3009:
                DialogUtils.showSureDialog(mContext, getString(R.string.update_apk_dialog_title), getString(R.string.update_paw_first_login), this, new DialogUtils.SureDialogListener() {
                    @Override
                    public void onSure() {
                        intentUpdatePassword();
                    }
                });
                break;
            case show_welcome:
                checkForUpdate();
                break;
            case 3014:
                // The ad screen is tried only when no shared chat messages are pending, so a share
                // opens directly.
                if (chatmsgs == null || chatmsgs.size() == 0) {
                    initAdVer();
                }
                CordovaManager.getInstance().reloadWithCallback(new Action0() {
                    @Override
                    public void call() {
                        dismissProgressDialog();
                        PersonInfo info = MainApplication.currentPerson;
                        // goToFunction gets 3 when the current person exists and getImproved() is
                        // non-zero, otherwise 0; for example a null person gives 0.
                        boolean resoleve = (info != null && info.getImproved() != 0);
                        LoginHelper.goToFunction(resoleve ? 3 : 0, WelcomeActivity.this, true, chatmsgs, schemeUri);
                    }
                });

                break;
        }
    }

    private void initAdVer() {
        Context context = MainApplication.getContext();
        // A blank stored etag skips the cached ad list entirely; in every case the list is
        // refreshed by loadAdverList at the end.
        String cofig_adverlist_etag = PrefsUtil.getString2(mContext, "cofig_adverlist_etag", "", "star_prefsname");
        if (AppUtil.isBlank(cofig_adverlist_etag)) {
        } else {
            List<Map<String, String>> adver_list = PrefsUtil.getStringMapList(context, "cofig_adverlist_list", "str_list_map_data");
            ArrayList<String> locurls = new ArrayList<String>();
            ArrayList<String> serverurls = new ArrayList<String>();
            // Builds two parallel lists, local image path and link, index for index; entries
            // missing either value are skipped.
            for (Map<String, String> map : adver_list) {
                String locCover = map.get("locCover");
                String link = map.get("link");
                if (AppUtil.isBlank(locCover) || AppUtil.isBlank(link)) {
                    continue;
                }
                try {
                    // Decoding the file checks that the cached image is usable; one unreadable
                    // image or exception empties both lists, so ads show all-or-nothing. For three
                    // entries whose second decodes to null, both lists end empty.
                    Bitmap returnBitMap = BitmapFactory.decodeFile(locCover);
                    if (returnBitMap != null) {
                        locurls.add(locCover);
                        serverurls.add(link);
                    } else {
                        locurls.clear();
                        serverurls.clear();
                        break;
                    }
                } catch (Exception e) {
                    locurls.clear();
                    serverurls.clear();
                    break;
                }
            }
            if (locurls.size() > 0 && serverurls.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(mContext , ShowADActivity.class);
                intent.putStringArrayListExtra("loc_urls", locurls);
                intent.putStringArrayListExtra("ser_urls", serverurls);
                startActivity(intent);
                AppUtil.getStatusBarHeight(mContext);
            } else {
                // With no usable entry the stored etag is cleared, so the cached list is not tried
                // again until a new one is loaded.
                PrefsUtil.putString(MainApplication.getContext(), "cofig_adverlist_etag", "", "star_prefsname");
            }
        }
        MoosSyncManager.getInstance().loadAdverList();
    }

    private void intentUpdatePassword() {
        // Replaces the shared navIntent, so extras put on it earlier are not carried to the
        // password screen.
        navIntent = new Intent(mContext, UpdatePasswordActivity.class);
        if (!AppUtil.isBlank(phoneNumber)) {
            navIntent.putExtra("phone", phoneNumber);
        }
        // type 1 is passed to UpdatePasswordActivity together with the optional phone.
        navIntent.putExtra("type", 1);
        startActivity(navIntent);
        finish();
        AppUtil.getStatusBarHeight(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = MainApplication.getContext();
        // Both the update file name and the new version must be stored for apkFile to be set; the
        // file sits under the app's apk_files directory.
        String filename = PrefsUtil.getString3(context, "update_filename", "star_prefsname");
        String newversion = PrefsUtil.getString3(context, "update_newversion", "star_prefsname");
        if (!AppUtil.isBlank(filename) && !AppUtil.isBlank(newversion)) {
            apkFile = new File(AppUtil.getNankaiDir("/apk_files/") + filename);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void toMain(Intent intent) {
        logger.info("toMain  跳转登录");
        // When the in-memory person lacks a mobile number, it is reloaded from the person table by
        // the stored account's jid; lookup errors are only logged.
        if (MainApplication.currentPerson == null || AppUtil.isBlank(MainApplication.currentPerson.getMobile())) {
            try {
                if (accountInfo != null) {
                    MainApplication.currentPerson = PersonInfoDaoImp.getInstance(mContext).getPersonInfoByJid(accountInfo.getJid());
                }
            } catch (UnloginException | AccountException e) {
                e.printStackTrace();
            }
        }
        // Still no mobile after the lookup means login; otherwise the pending share decides
        // between IndexActivity and ShareSendActivity.
        if (MainApplication.currentPerson == null || AppUtil.isBlank(MainApplication.currentPerson.getMobile())) {
            intent.setClass(MainApplication.getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            if (chatmsgs == null || chatmsgs.size() == 0) {
                intent.setClass(MainApplication.getContext(), IndexActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(MainApplication.getContext(), ShareSendActivity.class);
                startActivity(intent);

            }

        }
        // Every route ends by finishing this screen and starting the NotificationHelper service.
        finish();
        AppUtil.getStatusBarHeight(mContext);
        startService(new Intent(this, NotificationHelper.class));
    }

    /**
     * 跳转到登录界面
     *
     * @param intent
     */
    private void toLogin(Intent intent) {
        logger.info("nankaishijian WelcomeActivity   toLogin 登录界面== " + AppUtil.currentTimestamp());
        // on the first start the guide (SplashActivity) comes first; it stores the flag and goes on to the login screen
        intent.setClass(mContext, PrefsUtil.getBoolean2(mContext, "jkey_first_start_app", true, "star_prefsname") ? SplashActivity.class : LoginActivity.class);
        startActivity(intent);
        finish();
        AppUtil.getStatusBarHeight(mContext);

    }

    public void initIntent() {
        // The cast assumes the extra is an ArrayList of ChatMsg; without the extra chatmsgs
        // becomes null, which later counts the same as an empty list.
        chatmsgs = (ArrayList<ChatMsg>) getIntent().getSerializableExtra(ShareSendActivity.CHATMSGS);
        navIntent.putExtra(ShareSendActivity.CHATMSGS, chatmsgs);
    }

}

/*
 * Hosts a home web page inside a WebView controller and connects the page's JavaScript calls to
 * native screens. The home URL starts from a built-in default, is replaced by a value cached in
 * preferences, and may be replaced again by a server config response; each replacement destroys
 * the web controller and builds a new one. Link clicks are routed by a filter list: URLs that
 * contain an entry load in place, and the rest open in WebPageActivity. Bridge callbacks post
 * handler messages for sharing, send full-screen requests to IndexActivity's handler, and start
 * image, camera, crop and contact flows whose results go back to the page through JsApiManager's
 * callback. The controller and the two URL trackers are static, so every instance of the fragment
 * shares them.
 */
package com.alverio.school.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.ContactJsonBuilder;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.jsbridge.JsApiListener;
import com.alverio.school.util.jsbridge.JsApiManager;
import com.alverio.school.util.jsbridge.MoosJsApi;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.IndexActivity;
import com.alverio.school.view.activity.SelectContactActivity;
import com.alverio.school.view.activity.SelectImageActivity;
import com.alverio.school.view.activity.WebPageActivity;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.view.share.ShareHelper;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.SocializeUtils;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;
import com.torvodex.umtv.simplexmpp.protocol.sysconfig.packet.SystemConfigPacket;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 首页
 */

public class MoosHomeFragment extends TitleBarFragment {


    /**
     * 首页的连接地址
     */
    public static String homeUrl = HttpModuleManager.getInstance().getConfig().getBaseUrl() + "/Moos/static/mobile/index.html/home";

    private static final Logger log = Logger.getLogger(MoosHomeFragment.class);


    /**
     * Static, so there is one controller for the whole class. buildWebControl sets it, and
     * prepareHomeUrl and onDestroy destroy it and set it to null.
     */
    private static WebPageController webviewControl;
    /**
     * Rebuilt on every buildWebControl with the context and "1". Its listener is a new
     * WebBridgeCallback, which receives the page's JavaScript requests.
     */
    private JsBridge webController;

    private ViewGroup container;
    /**
     * Share messages 234 and 2328 create a new dialog each time and replace this reference.
     * Message 2329 reuses it when it is not null. onResume closes whatever dialog is left.
     */
    private Dialog progressDialog;

    /**
     * 判断url是否是过滤的URL
     */
    private List<String> filterUrls;

    /**
     * Set on both page start and page finish, so it holds the latest URL the WebView reported.
     * onCanGoBack copies it into lastCurrentUrl.
     */
    private static String currentUrl = "";

    /**
     * Holds the URL being left when the page asks to go back. For example, with currentUrl "x",
     * onCanGoBack stores "x". If a later onPageStarted reports "x", this is reset to "" and
     * message 1600 goes to IndexActivity; otherwise it stays "x".
     */
    private static String lastCurrentUrl = "";
    /**
     * 当前显示全屏的方式
     */
    private String fullScreenType;
    /**
     * 是否当前是全屏的
     */
    private boolean fullScreen = false;


    /**
     * Works in two stages. First it uses the cached "mobilemooshome" value, if one exists, and
     * builds the WebView at once. Then it asks the server for the same key and rebuilds only if
     * the server value is new. The map from getStringMap is cast without a null check, so it must
     * exist.
     */
    public void loadHomeUrl() {
        HashMap moosUrlMap = (HashMap) PrefsUtil.getStringMap(MainApplication.appContext, "system_config", "star_prefsname");

        String moos_service = (String) moosUrlMap.get("mobilemooshome");

        log.info("moosurl 开始  getMoosHome== " + moos_service + ")(HOME_URL ==" + homeUrl);
        // A blank cached value leaves the current homeUrl, at first the built-in default, in
        // place.
        if (!AppUtil.isBlank(moos_service)) {
            homeUrl = moos_service;
        }
        //优先解析梅斯的首页
        prepareHomeUrl();

        // The request is asynchronous, so the page may already be showing the cached or default
        // URL when the result arrives.
        ServerRequests.getSystemConfigs(GeneralManager.getUserJid2(), GeneralManager.getServiceSystemConfig(),
                new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean resultflag, Object result) {
                        String moos_service = "";
                        if (resultflag && result != null && result instanceof SystemConfigPacket) {
                            HashMap<String, String> systemConfigValues = ((SystemConfigPacket) result).getConfigValues();
                            if (systemConfigValues != null) {
                                moos_service = systemConfigValues.get("mobilemooshome");
                                log.info("moosurl 得到配置的moosHome首页  == " + moos_service);
                            }
                        }

                        // Rebuilds only when the server value is non-blank and differs. A failed
                        // request leaves moos_service as "", and a value equal to the cached one
                        // causes no reload. Nothing here writes the server value to preferences.
                        if (!AppUtil.isBlank(moos_service) && !TextUtils.equals(homeUrl, moos_service)) {
                            log.info("moosurl 首页  HOME_URL== " + homeUrl + ")(moos_service == " + moos_service);
                            homeUrl = moos_service;
                            // prepareHomeUrl creates views, so the rebuild is posted to the
                            // fragment handler rather than run on the callback's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    prepareHomeUrl();
                                }
                            });
                            return;
                        }
                    }
                }, activity, "mobilemooshome");
    }


    /**
     * 下载二维码
     */
    public void saveQrCode(String downLoadUrl) {

        // Creates the images directory first so that the download has a place to write.
        File file = new File(AppUtil.getAppDir("/images/"));
        file.mkdirs();
        // The name is the current millisecond count followed by "qrcode.png", for example
        // 123qrcode.png, so repeated saves get different names.
        String fileName = Calendar.getInstance().getTimeInMillis() + "qrcode.png";
        file = new File(AppUtil.getAppDir("/images/") + fileName);
        String saveFilePath = file.getAbsolutePath();
        FileUploader.downloadFile(downLoadUrl, saveFilePath, 1, new FileUploader.DownloadCallback() {
            @Override
            public void onResult(boolean flag, String url, int status) {
                if (flag) {
                    log.info(url + "保存图片成功");
                    // The media-scanner broadcast makes the saved file visible to gallery apps. A
                    // failed download shows nothing to the user.
                    Intent media = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    media.setData(Uri.fromFile(new File(url)));
                    getActivity().sendBroadcast(media);
                    uiHelper.showToast("保存图片成功");
                }
            }
        });
    }

    public void setFullScreen(String type) {

        log.info("moosurl   setFullScreen  type == " + type);

        // While hidden, the request is only remembered. Setting fullScreen to false makes
        // onHiddenChanged apply it when the fragment is shown.
        if (this.isHidden()) {
            fullScreenType = type;
            fullScreen = false;
            return;
        }
        if (AppUtil.isBlank(type)) {
            return;
        }

        try {
            // The type must be an integer string. For example, "a" throws NumberFormatException,
            // which is caught and logged, and leaves both fields unchanged.
            int intType = Integer.parseInt(type);
            // Message 1500 carries the parsed type in arg1. If IndexActivity is not running or has
            // no handler, nothing is sent and fullScreen stays as it was.
            if (MainApplication.isIndexActivityRunning() && IndexActivity.messageHandler != null) {
                Message msg = new Message();
                msg.arg1 = intType;
                msg.what = 1500;
                IndexActivity.messageHandler.sendMessage(msg);
                fullScreenType = type;
                fullScreen = true;
            }
        } catch (Exception e) {
            log.info("moosurl Exception  setFullScreen  type == " + type);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        log.info("moosurl onCreateView()");
        return inflater.inflate(R.layout.layout_web_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        log.info("moosurl onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        // container must be found before loadHomeUrl, because the controller builder attaches the
        // WebView to it as its parent.
        container = (ViewGroup) view.findViewById(R.id.container);
        //加载web首页的配置
        loadHomeUrl();
    }


    /**
     * The old controller is destroyed first so that two WebViews never stay attached at once.
     */
    private void prepareHomeUrl() {
        if (webviewControl != null) {
            webviewControl.destroy();
            webviewControl = null;
        }
        // Filters come from preferences and then homeUrl is appended, so the home page always
        // loads in place. For example, stored ["a.com"] becomes ["a.com", homeUrl].
        filterUrls = getFilterUrls();
        filterUrls.add(MoosHomeFragment.homeUrl);
        setupWebView();
    }

    @Override
    protected void handleMessage3(Message msg) {
        super.handleMessage3(msg);

        switch (msg.what) {
            case 234:
                if (msg.obj != null && msg.obj instanceof TextPicAtMsg) {
                    TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msg.obj;
                    // Reads the local image URL that onSharePicture stored. The "file" entry in
                    // the same bundle is not read here.
                    String localUrl = msg.getData().getString("localUrl");
                    progressDialog = CustomProgressDialog.createDialog(activity);
                    // The integer 1 is passed to ShareHelper as given. The share panel is anchored
                    // to the activity's content view.
                    ShareHelper shareHelper = new ShareHelper(activity, textPicAtMsg, 1, progressDialog, localUrl);
                    shareHelper.show(activity.findViewById(android.R.id.content));
                }
                break;
            case 2328:

                if (msg.obj != null && msg.obj instanceof RichTextMsg) {
                    RichTextMsg richTextMsg = (RichTextMsg) msg.obj;
                    progressDialog = CustomProgressDialog.createDialog(activity);
                    //选择分享的dialog
                    ShareHelper shareHelper = new ShareHelper(activity, richTextMsg, progressDialog);
                    shareHelper.show(activity.findViewById(android.R.id.content));
                }
                break;
            case 2329:

                if (msg.obj != null && msg.obj instanceof Bundle) {
                    Bundle data = (Bundle) msg.obj;
                    // shareType was stored with putSerializable. getString reads it back because
                    // the stored value is a String.
                    RichTextMsg richTextMsg = (RichTextMsg) data.getSerializable("richTextMsg");
                    String shareType = data.getString("shareType");
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.createDialog(activity);
                    }
                    //选择不同分享的dialog
                    new ShareHelper(activity, shareType, richTextMsg, progressDialog);
                }
                break;
        }

    }

    private void setupWebView() {
        buildWebControl();

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
    private void buildWebControl() {

        showProgress();
        webController = new JsBridge(getContext(), "1");
        //Add callbacks of js api
        WebBridgeCallback webBridgeCallback = new WebBridgeCallback();
        webController.setListener(webBridgeCallback);

        // The chrome client exposes MoosJsApi to the page under the name "MoosApi". Mode 0 is the
        // normal routing; onSkipTactic can switch it to 1.
        webviewControl = new WebPageController.Builder()
                .setTopBarVisible(false)
                .setRefreshEnabled(true)
                .setJsInterface(webController)
                .setChromeClient(new WebChromeBridge("MoosApi", MoosJsApi.class))
                .setWebViewClient(new PageWebViewClient())
                .setParent(container)
                .setLongClickEnabled(true)
                .setMode(0)
                .build();


        // JsApiManager is a singleton, so each rebuild replaces the listener. Its callbacks switch
        // to the UI thread before touching dialogs or starting activities.
        JsApiManager.getInstance().setListener(new JsApiListener() {
            @Override
            public void onChooseImage(String result) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImageSourceDialog();
                    }
                });

            }

            @Override
            public void onChooseContacts(String result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(activity, SelectContactActivity.class);
                        intent.putExtra("create_type", SelectContactActivity.CHOOSE_MEMBERS_TYPE);
                        // Request code 10000 is handled in onActivityResult, which returns the
                        // chosen contacts to the page as JSON.
                        startActivityForResult(intent, 10000);
                    }
                });

            }
        });


        webviewControl.loadUrl(homeUrl);

    }


    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            log.info("moosurl  shouldOverrideUrlLoading url== " + url
                    + ")(webviewControl.isOpenByPage() == " + webviewControl.isSpecialMode()
                    + ")( this == " + activity);


            if (webviewControl != null && webviewControl.isSpecialMode()) {
                WebPageActivity.startActivity(activity, url, -1, false, null);
            } else {
                if (filterUrls != null && filterUrls.size() != 0) {
                    int i = 0;
                    for (; i < filterUrls.size(); i++) {
                        if (url.contains(filterUrls.get(i))) {
                            break;
                        }
                    }
                    // i reaches the list size only when the loop found no filter contained in the
                    // URL.
                    if (i == filterUrls.size()) {
                        openInPage(url);
                    } else {
                        // 内部跳转
                        view.loadUrl(url);
                    }

                } else {
                    openInPage(url);
                }

            }
            return true;
        }


        /**
         * 这里是网页开始加载
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            log.info("moosurlt  onPageStarted  currentUrl  url== " + url
                    + ")(lastCurrentUrl == " + lastCurrentUrl);

            // See lastCurrentUrl: a start URL equal to it counts as the match that triggers
            // message 1600.
            currentUrl = url;

            if (TextUtils.equals(lastCurrentUrl, currentUrl)) {
                lastCurrentUrl = "";
                log.info("moosurlt  onPageStarted  currentUrl  url== " + url
                        + ")(lastCurrentUrl == " + lastCurrentUrl);
                // Message 1600 is sent only while IndexActivity is running and has a handler.
                // lastCurrentUrl is cleared either way.
                if (IndexActivity.messageHandler != null && MainApplication.isIndexActivityRunning())
                    IndexActivity.messageHandler.sendEmptyMessage(1600);
            }

            // Pull-to-refresh is enabled again on every page start. This overrides an earlier
            // onPullRefresh("0") that was made for the previous page.
            if (webviewControl != null) {
                webviewControl.setRefreshEnabled(true);
            }

        }


        @Override
        public void onPageFinished(WebView view, String url) {

            log.info("moosurl  onPageFinished url== " + url);
            super.onPageFinished(view, url);
            // Overwrites the value set at page start, so after a redirect currentUrl holds the
            // final URL.
            currentUrl = url;
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);


            log.info("moosurl  onReceivedError  ");
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK) {
                return;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            log.info("moosurl  onReceivedError  failingUrl == " + failingUrl);

            // With LOAD_CACHE_ELSE_NETWORK set, the error code and description are not logged.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK) {
                return;
            }
            log.info("错误信息：" + errorCode + ".................." + description);
        }
    }

    private class WebChromeBridge extends InjectedChromeClient {


        /**
         * apiName is the JavaScript name the injected class is exposed under, and apiClass is the
         * class whose methods the page can call.
         */
        public WebChromeBridge(String apiName, Class<?> apiClass) {
            super(apiName, apiClass);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Pairs with showProgress in buildWebControl: the dialog closes once the page reports
            // it has fully loaded.
            if (newProgress == 100) {
                dismissProgress();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            DialogUtils.showCancelDialog(message, "取消", "确定", activity, new DialogUtils.CancelDialogListener() {
                @Override
                public void onPositive() {

                    if (DialogUtils.currentDialog != null) {
                        DialogUtils.currentDialog.dismiss();
                    }
                }

                @Override
                public void onNegative() {
                    if (DialogUtils.currentDialog != null) {
                        DialogUtils.currentDialog.dismiss();
                    }
                }
            });

            return super.onJsAlert(view, url, message, result);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared WebView, then closes any progress dialog left over from a share flow.
        if (webviewControl != null) {
            webviewControl.resume();
        }
        if (progressDialog != null) {
            SocializeUtils.safeCloseDialog(progressDialog);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!fullScreen) {
            log.info("moosurl   onHiddenChanged  setFullScreen  mCurrentFullScreenType == " + fullScreenType);
            setFullScreen(fullScreenType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webviewControl != null) {
            webviewControl.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the controller is static, destroying it here also clears it for any other
        // instance.
        if (webviewControl != null) {
            webviewControl.destroy();
            webviewControl = null;
        }
    }


    /**
     * Receives the page's bridge calls. Several log the thread id because they may arrive off the
     * main thread, so UI work is posted to the handler or run with runOnUiThread.
     */
    private class WebBridgeCallback implements JsBridge.JsBridgeListener {

        @Override
        public void onRegisterFilter(String urls) {

            log.info("moosurl registerFilter  filterUrls == " + urls + "Thread == " + Thread.currentThread().getId());
            if (TextUtils.isEmpty(urls)) {
                return;
            }
            List<String> urlList = Arrays.asList(urls.split(","));
            filterUrls = urlList;

            log.info("moosurl registerFilter  urlList == " + urlList);
            if (urlList == null) {
                return;
            }
            saveFilterUrls(urlList);
        }

        @Override
        public void onShareInfo(RichTextMsg shareInfo) {

        }

        @Override
        public void onShare(final RichTextMsg shareInfo) {

            log.info("moosurl   分享信息 shareWithRichTextMsg  shareInfo == " + shareInfo.getAbstractText() + ")(Thread == " + Thread.currentThread().getId());
            Message msgfrom = new Message();
            msgfrom.obj = shareInfo;
            msgfrom.what = 2328;
            handler.sendMessage(msgfrom);

        }

        @Override
        public void onSharePicture(TextPicAtMsg shareInfo, File file, String imageUrl) {

            Message msgfrom = new Message();
            msgfrom.obj = shareInfo;
            msgfrom.what = 234;

            Bundle b = new Bundle();
            b.putString("localUrl", imageUrl);
            b.putSerializable("file", file);

            msgfrom.setData(b);
            handler.sendMessage(msgfrom);
        }

        @Override
        public void onNavBarShow(String showOrHide) {

        }

        @Override
        public void onScreenModeChange(String type) {

            log.info("moosurl    setFullScreen  type == " + type);
            setFullScreen(type);
        }

        @Override
        public void onStorePicture(String downLoadUrl) {

            //下载图片
            saveQrCode(downLoadUrl);
        }

        @Override
        public void onCanGoBack() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webviewControl.canGoBack()) {
                        lastCurrentUrl = currentUrl;
                        webviewControl.goBack();
                    }
                }
            });
        }

        @Override
        public void onShareWithType(RichTextMsg shareInfo, String shareType) {

            //发送信息
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("richTextMsg", shareInfo);
            bundle.putSerializable("shareType", shareType);

            message.obj = bundle;
            message.what = 2329;
            handler.sendMessage(message);
        }

        @Override
        public void onPullRefresh(String refreshOrNot) {

            //设置是否下拉刷新
            log.info("setPullRefreshEnabled  refresh == " + refreshOrNot + ")( Thread == " + Thread.currentThread().getId());
            if (webviewControl != null) {
                if ("0".equals(refreshOrNot)) {
                    webviewControl.setRefreshEnabled(false);
                } else if ("1".equals(refreshOrNot)) {
                    webviewControl.setRefreshEnabled(true);
                }
            }

        }

        @Override
        public void onSkipTactic(String type) {

            if ("1".equals(type)) {
                webviewControl.setMode(1);

            } else {
                webviewControl.setMode(0);
            }
        }

        @Override
        public void onShowWebUrl(String url) {

            openInPage(url);
        }

    }

    /**
     * Saved under "web_filter_urls". getFilterUrls reads the same key on the next prepareHomeUrl,
     * so registered filters survive rebuilds.
     */
    public void saveFilterUrls(List<String> urls) {

        log.info("moosurl this.getContext() == " + activity);
        PrefsUtil.putStringList(activity, "web_filter_urls", urls);

    }

    public List<String> getFilterUrls() {

        return PrefsUtil.getStringList(activity, "web_filter_urls");
    }


    /**
     * Passes true where special-mode routing in shouldOverrideUrlLoading passes false. The rest of
     * the arguments are the same.
     */
    private void openInPage(String url) {
        WebPageActivity.startActivity(getActivity(), url, -1, true, null);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            log.info("moosurl 已经是 横屏 ");
            StatusBarUtil.setStatusbarVisibility(activity, false);
            setFullScreenFlag(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            log.info("moosurl 已经是 竖屏 ");
            // 显示状态栏
            StatusBarUtil.setStatusbarVisibility(activity, true);
            setFullScreenFlag(true);
        }

    }


    private void setFullScreenFlag(boolean fullScreen) {
        // The argument works opposite to its name: true gives 0 and clears FLAG_FULLSCREEN, false
        // sets it. Using FLAG_FULLSCREEN as the mask means setFlags changes only that bit.
        int flag = fullScreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        log.info("moosurl 设置屏幕 flag ==  " + flag);
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }



    public void showImageSourceDialog() {

        DialogUtils.showPhotoSelectDialog(activity, "", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The camera path requires mounted external storage because the photo is
                        // written under the app directory. Otherwise a toast says there is no SD
                        // card.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            //6.0动态权限申请
                            if (Build.VERSION.SDK_INT >= 23) {
                                String[] PERMISSIONS = {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                PermissionsChecker chcker = new PermissionsChecker(activity);
                                if (chcker.lacksAnyPermission(PERMISSIONS)) {
                                    requestPermissions(PERMISSIONS, 812);
                                    return;
                                }
                            }
                            takePhoto();
                        } else {
                            uiHelper.showToast("没有SD卡");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //6.0动态权限申请
                        if (Build.VERSION.SDK_INT >= 23) {
                            String[] PERMISSIONS = {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            PermissionsChecker chcker = new PermissionsChecker(activity);
                            if (chcker.lacksAnyPermission(PERMISSIONS)) {
                                requestPermissions(PERMISSIONS, 817);
                                return;
                            }
                        }
                        openGallery();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Cancelling with the positive button resets a static flag on
                            // WorklineEditOrSendActivity.
                            WorklineEditOrSendActivity.show_photo_from_dialog = false;
                        }
                    }
                }
        );
    }

    //打开系统相册
    private void openGallery() {
        // Opens SelectImageActivity for a single image, with max_size 1. The result arrives as
        // 10003 and leads to cropping. The transition runs only if the start succeeded.
        try {

            Intent intent = new Intent(getContext(), SelectImageActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("workline_imgnum", 0);
            intent.putExtra("max_size", 1);
            startActivityForResult(intent, 10003);
            AppUtil.transitionSlide(activity);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * takePhoto sets photoUri, and the result for request code 1 uses it to start cropping.
     */
    private Uri photoUri;
    private String photoPath;
    private String photoPathKey = "phot_Path";

    /**
     * Writes to a file with a random UUID name, so captures never overwrite each other. On API 24
     * and later a FileProvider content URI is used, because file URIs cannot be shared with the
     * camera app there. The grant flags let the camera write to that URI.
     */
    private void takePhoto() {
        File file = new File(AppUtil.getAppDir("/image_files/"));
        file.mkdirs();

        String filename1 = UUID.randomUUID() + ".jpg";
        File photo = new File(file.getAbsolutePath() + "/" + filename1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity, ContextUtil.getPackageName() + ".fileprovider", photo);
        } else {
            photoUri = Uri.fromFile(photo);
        }
        photoPath = photo.getAbsolutePath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, 1);
    }

    /**
     * If no activity handles the crop action, the exception is only printed and the image flow
     * stops silently.
     */
    protected void startCrop(Uri uri) {
        try {

            startActivityForResult(buildCropIntent(uri), 10004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests a 1:1 crop scaled to 480x480, written as JPEG to a new timestamped file instead of
     * returned as data. It also sets cropOutputPath, which the 10004 result reads, so it must run
     * before that result arrives.
     */
    public Intent buildCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        File cropDir = new File(AppUtil.getAppDir("/image_files/"));
        cropDir.mkdirs();
        cropOutputPath = new File(cropDir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropOutputPath)));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    private String cropOutputPath;

    /**
     * Handles only RESULT_OK. The image chains are camera (1) or gallery (10003), then crop
     * (10004), then upload, then IMAGE_CALLBACK to the page. Contacts (10000) go back as JSON
     * through CONTACTS_CALLBACK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (photoUri != null) {
                        log.info(photoUri.toString());
                        startCrop(photoUri);
                    }

                    break;
                case 10000://这里选取联系人成功，开始通知网页
                    // An empty selection reports "" to the page. The callback is cleared only
                    // after a non-empty selection is delivered.
                    if(SelectContactActivity.selectedContacts.size()== 0){
                        JsApiManager.getInstance().getCallback().invoke(MoosJsApi.CONTACTS_CALLBACK, "");
                    }else{
                        //通知网页，json信息。
                        String contactJson = ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts);
                        log.info("转信息："+contactJson);
                        if(JsApiManager.getInstance().getCallback()!=null){
                            JsApiManager.getInstance().getCallback().invoke(MoosJsApi.CONTACTS_CALLBACK, ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
                            JsApiManager.getInstance().setCallback(null);
                        }
                    }
                    break;
                case 10003:
                    if (data == null) {
                        return;
                    }
                    // Expects the picker to return a bundle under "bundle" whose "data" entry is
                    // the chosen file path.
                    Bundle b = data.getBundleExtra("bundle");
                    String imgPath = b.getString("data");
                    log.info("图片路径:" + imgPath);
                    // 调用图片剪辑
                    startCrop(Uri.fromFile(new File(imgPath)));

                    break;
                case 10004://剪裁完成

                    log.info("裁剪图片OK" + data.getData());
                    final File pushImageFile = new File(cropOutputPath);
                    // Uploads the cropped file as an avatar in the private category, owned by the
                    // current profile id as a string. The argument -1 is passed as given.
                    String uploadFileServer = GeneralManager.getFileServer2();
                    String chooseImage = cropOutputPath == null ? "" : cropOutputPath.toString();
                    FileUploader.uploadFile(uploadFileServer, chooseImage, FileManager.DirType.avatar,
                            FileManager.Category.pri.toString(), MainApplication.currentPerson.getProfileId() + "", -1, new FileUploader.UploadCallback() {
                                @Override
                                public void onResult(boolean resultflag, String url, int errorcode) {
                                    if (resultflag) {
                                        // Success and failure both invoke IMAGE_CALLBACK with
                                        // whatever URL the uploader reported.
                                        JsApiManager.getInstance().getCallback().invoke(MoosJsApi.IMAGE_CALLBACK, url);
                                    }else{
                                        JsApiManager.getInstance().getCallback().invoke(MoosJsApi.IMAGE_CALLBACK, url);

                                    }


                                }
                            });


                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

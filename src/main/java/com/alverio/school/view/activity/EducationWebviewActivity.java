/*
 * Shows one web page chosen by the launching intent in a WebView it builds in code, and links that
 * page to the app through two JavaScript bridges. Page scripts can read the signed-in token, jid
 * and mobile only while the current page shares its host with the first page loaded here. Scripts
 * can also start a QR scan and send share data. Bridge calls arrive off the main thread and go to
 * the main thread through the Handler (title, share panel, scan result) or through runOnUiThread
 * and mBaseHandler posts. The chrome client swaps the WebView for a video container to show
 * fullscreen video, and onConfigurationChanged hides the top bar and status bar while in
 * landscape.
 */
package com.alverio.school.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.protocol.File.digest.Md5Utils;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.receiver.NetStatusNoticeReceiver;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.LogUtils;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.view.share.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.SocializeUtils;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;

import org.json.JSONObject;

/**
 * Single-page web container; fields set in onCreate are read by the nested clients and bridges,
 * which all share this activity's state.
 */
public class EducationWebviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "type" extra; initWebView loads url_service, url_adv, url_auth or url for 1,
     * 2, 3 and 4, and loads nothing for any other value unless a rich message was passed.
     */
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_ADV = 2;
    public static final int TYPE_AUTH = 3;
    public static final int TYPE_COMMON = 4;
    /**
     * what-codes for the Handler below; each one selects a branch in handleMessage.
     */
    public static final int GET_QRCODEINFO = 2325;
    public static final int GET_SHARE_INFO = 2326;
    public static final int GET_SHARE_INFO_TYPE = 2327;
    public static final int GET_TITLE = 2328;
    /**
     * Kept in fields because the Handler reads scannedCode from the bridge when it sends a scan
     * result back.
     */
    private CloudRoomJsBridge cloudRoomJS;
    private TorvodexJsBridge torvodexJS;
    private WebView webView;
    private TextView common_title_back_texts;
    private TextView common_title_left_btn;
    private TextView common_title_close_texts;
    private TextView title;
    private RelativeLayout rl_web_load_fail;
    private ImageView img_reload_web;
    /**
     * Non-null only while a fullscreen video view is attached to videoView; onShowCustomView and
     * onHideCustomView test it to detect that state.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;// 用来显示全屏视频状态
    private FrameLayout videoView;
    private NetStatusNoticeReceiver netStatusNoticeReceiver;
    /**
     * Defaults to 0 when the intent has no "type" extra, which matches none of the TYPE_
     * constants.
     */
    private int type = 0;
    /**
     * Progress dialog handed to ShareHelper; the share button, the GET_SHARE_INFO_TYPE branch and
     * onActivityResult all use this one field.
     */
    public Dialog mDialog;
    /**
     * url_adv and url are both read from the same "url" extra, so TYPE_ADV and TYPE_COMMON load
     * the same address.
     */
    private String url_adv = "";
    private String url_service = "";
    private String url_auth = "";
    private String url = "";
    private String url_rich = "";
    /**
     * When non-null at start, the share button is shown and url_rich is loaded instead of any
     * typed URL; onGetShareInfo later replaces it with share data sent by the page.
     */
    private RichTextMsg mRichTextMsg = null;
    /**
     * Updated on every page start and finish; the reload button reloads it and onOwnPage compares
     * its host with ownHost.
     */
    private String currentUrl = "";
    /** The host of the first page shown here, the one the app opened; only its pages get the account from the bridges. */
    private String ownHost;
    private String handlerType;
    /**
     * Set to 1 only while the GET_QRCODEINFO branch builds its script call, then set back to 0.
     */
    private int resultFlag = 0;
    private String QRCodeInfo = "";
    /**
     * Request code for the scanner activity, checked again in onActivityResult.
     */
    private final int BARCODE_REQUST = 1;
    RelativeLayout topBar;

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves rotation free until a fullscreen video locks it to landscape.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_education_webview);
        // initIntent must run before initView, which reads mRichTextMsg, and initView must run
        // before initWebView, which configures the WebView that initView creates.
        initIntent();
        initView();
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.theme_dark_blue));
        initWebView();
        MainApplication.addActivity(this);
    }

    private void initIntent() {
        // A missing extra gives 0, which loads nothing in initWebView.
        type = getIntent().getIntExtra("type", 0);
        url_service = getIntent().getStringExtra("url_service");
        url_adv = getIntent().getStringExtra("url");
        url_rich = getIntent().getStringExtra("url_rich");
        url_auth = getIntent().getStringExtra("url_auth");
        url = getIntent().getStringExtra("url");
        // Null when no "richTextMsg" extra was passed.
        mRichTextMsg = (RichTextMsg) getIntent().getSerializableExtra("richTextMsg");
    }

    private void initView() {
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        rightBtn = (TextView) findViewById(R.id.common_title_right_btn);
        topBar = (RelativeLayout) findViewById(R.id.rl_top);
        // 创建一个布局参数，用于设置webView
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the application context and added by hand to the webview_education container,
        // which fills it through MATCH_PARENT params.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        ((RelativeLayout) findViewById(R.id.webview_education)).addView(webView);
        videoView = (FrameLayout) findViewById(R.id.video);
        title = (TextView) findViewById(R.id.common_title_middle_text);
        common_title_left_btn = (TextView) findViewById(R.id.common_title_left_btn);
        common_title_back_texts = (TextView) findViewById(R.id.common_title_back_texts);
        common_title_close_texts = (TextView) findViewById(R.id.common_title_close_texts);
        // Gives the left button a back icon and routes its clicks to onClick.
        showLeftTxtBtn(R.drawable.bg_back_selector);
        if (mRichTextMsg != null) {
            showRightNavBtn(R.drawable.share_umhelp_icon);
        }
        common_title_close_texts.setOnClickListener(this);

        rl_web_load_fail = (RelativeLayout) findViewById(R.id.rl_web_load_fail);
        img_reload_web = (ImageView) findViewById(R.id.img_reload_web);
        img_reload_web.setOnClickListener(this);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
    private void initWebView() {
        // Adds account query parameters to url_service whenever a person is signed in, whatever
        // the type; only the TYPE_SERVICE branch loads that URL. For example, jid j1 and mobile
        // 555 give url_service followed by ?account=j1&phone=555.
        if (MainApplication.currentPerson != null) {
            String mobile = MainApplication.currentPerson.getMobile();
            String jid = MainApplication.currentPerson.getJid();
            url_service += "?account=" + jid + "&phone=" + mobile;
        }
        // The dialog stays up until ProgressChromeClient sees progress reach 100.
        loadProgressDialog();
        webView.setWebViewClient(new PageWebViewClient());// 设置WebViewClient类
        webView.setWebChromeClient(new ProgressChromeClient());


        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // App cache files go in a private directory named app_cache inside the app's data
        // directory.
        String cahcePath = getApplicationContext().getDir("app_cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(cahcePath);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String userAgentString = webView.getSettings().getUserAgentString();
        // Appends the marker directly after the system user agent, with no separator, so pages can
        // detect this container.
        webView.getSettings().setUserAgentString(userAgentString + "torvodex");

        webView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Both bridges are exposed under their JavaScript names; their methods run on a WebView
        // background thread, which is why they hand UI work to the main thread.
        cloudRoomJS = new CloudRoomJsBridge();
        webView.addJavascriptInterface(cloudRoomJS, "cloudRoomJs");// 以"cloudRoomJs"为映射名称，让javascript与原生android代码链接起来
        torvodexJS = new TorvodexJsBridge();
        webView.addJavascriptInterface(torvodexJS, "torvodex");

        /**
         * 设置下载请求监听，作用是让下载操作调用默认浏览器去进行下载
         */
        webView.setDownloadListener(new FileDownloadListener());
        // A rich message takes priority over the type and skips the typed URLs.
        if (mRichTextMsg != null) {
            webView.loadUrl(url_rich);
            return;
        }
        /**
         * 加载不同的服务
         */
        if (type == TYPE_SERVICE) {
            webView.loadUrl(url_service);
        } else if (type == TYPE_AUTH) {
            webView.loadUrl(url_auth);
        } else if (type == TYPE_ADV && !AppUtil.isBlank(url_adv)) {
            webView.loadUrl(url_adv);
        } else if (type == TYPE_COMMON) {
            webView.loadUrl(url);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Sends the current title at every progress step, so the title bar follows the page as
            // it loads.
            String title = view.getTitle();
            if (title != null) {
                Message message = new Message();
                message.what = GET_TITLE;
                message.obj = title;
                // The Handler was created on the main thread, so GET_TITLE sets the title text
                // there.
                handler.sendMessage(message);
            }
            if (newProgress == 100) {
                dismissProgressDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title != null) {
                Message message = new Message();
                message.what = GET_TITLE;
                message.obj = title;
                handler.sendMessage(message);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) { // 全屏播放按钮的回调接口
            // Locks to landscape and hides the page before the duplicate check, so a second
            // request still rotates but is rejected at once through its callback.
            EducationWebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE); // 把当前的界面隐藏了，
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Keeps the view and its callback so onHideCustomView can detach the view and tell the
            // WebView that fullscreen has ended.
            videoView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoView.setVisibility(View.VISIBLE); // 放视频的View 给显示出来
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Ignored when no fullscreen view is attached.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            EducationWebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoView.removeView(xCustomView);
            xCustomView = null;
            videoView.setVisibility(View.GONE);
            // Must run after the view is removed; it tells the WebView's player that it left
            // fullscreen.
            xCustomViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }

    private class PageWebViewClient extends WebViewClient {
        /**
         * 在当前webview中加载要跳转的url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.info("moosurl  shouldOverrideUrlLoading url == " + url);
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            view.getTitle();
            // currentUrl is written here and in onPageStarted, so it holds the last page that
            // began or finished loading.
            currentUrl = url;
            logger.info("moosurl  onPageFinished url == " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            // Only the first page that starts sets ownHost; later navigations never change it. If
            // the first page is on host A and the user then follows a link to host B, onOwnPage
            // returns false on B.
            if (ownHost == null) {
                ownHost = Uri.parse(url).getHost();
            }
            logger.info("moosurl  onPageStarted url == " + url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            logger.info("moosurl  onReceivedHttpError  ");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Shows the reload panel on the main thread; it stays visible until the reload button
            // hides it.
            setLoadFailShow(true);
            logger.info("moosurl  onReceivedError  ");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            setLoadFailShow(true);
            logger.info("moosurl  onReceivedError  ");
        }
    }

    /** Whether the page shown is on the host of the page the app opened here, not a site it links to. */
    private boolean onOwnPage() {
        // An empty or host-less currentUrl parses to a null host and gives false; before any page
        // has started, ownHost is null and the result is also false.
        return ownHost != null && ownHost.equals(Uri.parse(currentUrl).getHost());
    }

    /**
     * 自定义下载监听
     */
    class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Log.i("moosurl", "url=" + url);
            Log.i("moosurl", "userAgent=" + userAgent);
            Log.i("moosurl", "contentDisposition=" + contentDisposition);
            Log.i("moosurl", "mimetype=" + mimetype);
            Log.i("moosurl", "contentLength=" + contentLength);
            // 将url解析成地址用系统浏览器下载
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    class TorvodexJsBridge {
        /**
         * The code the page passed to scanQRCode; it is sent back unchanged with the scan result.
         */
        public String scannedCode;
        @JavascriptInterface
        public int getTokenType() {
            // Always 0.
            return 0;
        }

        @JavascriptInterface
        public String getToken() {
            // Gives null to pages on any other host, so the token reaches only pages from the
            // opening host.
            return onOwnPage() ? GeneralManager.getToken() : null;
        }

        @JavascriptInterface
        public String getJid() {
            return onOwnPage() ? GeneralManager.getUserJid2() : null;
        }

        @JavascriptInterface
        public String getMd5Hex(String str) {
            // Not host-checked; returns the MD5 digest string from Md5Utils for any page.
            return Md5Utils.stringMd5(str);
        }

        @JavascriptInterface
        public String getMobile() {
            return onOwnPage() ? GeneralManager.getUserName2() : null;
        }

        //扫码接口
        @JavascriptInterface
        public void scanQRCode(String scannedCode){
            // Stored before the permission check, because on the permission path the scanner opens
            // later from onRequestPermissionsResult.
            this.scannedCode = scannedCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permission = {Manifest.permission.CAMERA};
                PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                // On API 23 and later without the camera permission, asks for it with request code
                // 812; onRequestPermissionsResult opens the scanner once it is granted.
                if (mPermissionsChecker.lacksAnyPermission(permission)) {
                    requestPermissions(permission, 812);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EducationWebviewActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, BARCODE_REQUST);
                    AppUtil.getStatusBarHeight(mContext);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(EducationWebviewActivity.this, CaptureActivity.class);
                startActivityForResult(intent, BARCODE_REQUST);
                AppUtil.getStatusBarHeight(mContext);
            }
        }

        //获取分享信息
        @JavascriptInterface
        public void onGetShareInfo(String shareInfo) {
            // Empty or null input leaves the current share data and button as they are.
            if (TextUtils.isEmpty(shareInfo)) {
                return;
            }
            JsonParser newJsonParser = new JsonParser();
            try {
                // The input must be a JSON object with all six string keys; only
                // JsonParseException is caught.
                JsonObject convertedToJsonObject = newJsonParser.parse(shareInfo).getAsJsonObject();
                convertedToJsonObject.get("title");
                // The field is replaced before its values are filled in, so the share button
                // afterwards opens this new message.
                mRichTextMsg = new RichTextMsg();
                mRichTextMsg.setTitle(convertedToJsonObject.get("title").getAsString());
                mRichTextMsg.setAbstractText(convertedToJsonObject.get("abstract").getAsString());
                mRichTextMsg.setIconUrl(convertedToJsonObject.get("iconUrl").getAsString());
                mRichTextMsg.setUrl(convertedToJsonObject.get("url").getAsString());
                mRichTextMsg.setFrom(convertedToJsonObject.get("from").getAsString());
                mRichTextMsg.setFromUrl(convertedToJsonObject.get("fromUrl").getAsString());

                // The button is changed on the UI thread because this method runs on a bridge
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 显示分享按纽; 点击事件，已在showRightNavBtn中初始化
                        showRightNavBtn(R.drawable.share_umhelp_icon);
                    }
                });
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    class CloudRoomJsBridge {
        /**
         * Fixed value; getWebViewScene always returns "2".
         */
        private String pageType = "2";

        /**
         * 方法功能: 获取tokenType
         */
        @JavascriptInterface
        public int getTokenType() {
            logger.info("moosurl  getTokenType  ");
            return 0;
        }

        /**
         * 方法功能: 获取容器的token
         */
        @JavascriptInterface
        public String getToken() {
            logger.info("moosurl  getToken  ");
            return onOwnPage() ? GeneralManager.getToken() : null;
        }

        /**
         * 方法功能:获取容器的jid
         */
        @JavascriptInterface
        public String getJid() {
            logger.info("moosurl  getJid  ");
            return onOwnPage() ? GeneralManager.getUserJid2() : null;
        }

        /**
         * 方法功能:md5加密
         */
        @JavascriptInterface
        public String getMd5Hex(String str) {
            logger.info("moosurl  getMd5Hex  ");
            return Md5Utils.stringMd5(str);
        }

        /**
         * 方法功能:获取手机号码
         */
        @JavascriptInterface
        public String getMobile() {
            logger.info("moosurl  getMobile  ");
            return onOwnPage() ? GeneralManager.getUserName2() : null;
        }

        @JavascriptInterface
        public void onGetShareInfo(String shareInfo) {
            logger.info("moosurl  onGetShareInfo  ");
            if (TextUtils.isEmpty(shareInfo)) {
                return;
            }
            JsonParser newJsonParser = new JsonParser();
            try {
                // Same parsing and rules as the other bridge's onGetShareInfo: six string keys,
                // and the field is replaced before the share button is shown.
                JsonObject convertedToJsonObject = newJsonParser.parse(shareInfo).getAsJsonObject();
                convertedToJsonObject.get("title");
                mRichTextMsg = new RichTextMsg();
                mRichTextMsg.setTitle(convertedToJsonObject.get("title").getAsString());
                mRichTextMsg.setAbstractText(convertedToJsonObject.get("abstract").getAsString());
                mRichTextMsg.setIconUrl(convertedToJsonObject.get("iconUrl").getAsString());
                mRichTextMsg.setUrl(convertedToJsonObject.get("url").getAsString());
                mRichTextMsg.setFrom(convertedToJsonObject.get("from").getAsString());
                mRichTextMsg.setFromUrl(convertedToJsonObject.get("fromUrl").getAsString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 显示分享按纽; 点击事件，已在showRightNavBtn中初始化
                        showRightNavBtn(R.drawable.share_umhelp_icon);
                    }
                });
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sharepage(String shareInfo) {
            logger.info("moosurl sharepage  shareInfo == " + shareInfo);
            // Unlike onGetShareInfo, this opens the share panel right away through sendShareinfo
            // and the GET_SHARE_INFO message.
            sendShareinfo(shareInfo);
        }

        /**
         * 方法功能: 获取当前网络状况
         */
        @JavascriptInterface
        public void getNetWorkState() {
            logger.info("moosurl  getNetWorkState ");
            // Replies by calling the page's networkChange function instead of returning a value.
            sendNetNoticeToWeb();
        }

        /**
         * 方法功能: 获取当前webview类型
         */
        @JavascriptInterface
        public String getWebViewScene() {
            logger.info("moosurl getWebViewScene pageType == " + pageType);
            return pageType;
        }

        @JavascriptInterface
        public void setFullScreen(String type) {
            logger.info("moosurl setFullScreen   type == " + type);
        }

        @JavascriptInterface
        public void setNavBarShow(String resp) {
            logger.info("moosurl setNavBarShow resp == " + resp);
        }

        @JavascriptInterface
        public void setPullRefreshEnabled(String refresh) {
            logger.info("moosurl setPullRefreshEnabled refresh == " + refresh);
        }

        @JavascriptInterface
        public void setWebviewSkipTactic(String resp) {
            logger.info("webview 跳转策略-> " + resp);
            logger.info("moosurl setWebviewSkipTactic 跳转策略  resp == " + resp);
        }

        @JavascriptInterface
        public void setShareType(String shareInfo) {
            logger.info("moosurl setShareType  shareInfo == " + shareInfo);
            JsonParser newJsonParser = new JsonParser();
            try {
                JsonObject convertedToJsonObject = newJsonParser.parse(shareInfo).getAsJsonObject();
                // Continues only when "type" is missing or 0; any other type drops the call with
                // no reply.
                if (convertedToJsonObject.get("type") == null || convertedToJsonObject.get("type").getAsInt() == 0) {
                    // This local variable hides the field, so the share button's message does not
                    // change here.
                    RichTextMsg mRichTextMsg = new RichTextMsg();
                    mRichTextMsg.setTitle(convertedToJsonObject.get("title").getAsString());
                    mRichTextMsg.setAbstractText(convertedToJsonObject.get("abstract").getAsString());
                    mRichTextMsg.setIconUrl(convertedToJsonObject.get("iconUrl").getAsString());
                    mRichTextMsg.setUrl(convertedToJsonObject.get("url").getAsString());
                    mRichTextMsg.setFrom(convertedToJsonObject.get("from").getAsString());
                    mRichTextMsg.setFromUrl(convertedToJsonObject.get("fromUrl").getAsString());
                    // shareType is required as well as the six message keys.
                    String shareType = convertedToJsonObject.get("shareType").getAsString();

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("richTextMsg", mRichTextMsg);
                    bundle.putSerializable("shareType", shareType);
                    message.obj = bundle;

                    message.what = GET_SHARE_INFO_TYPE;
                    handler.sendMessage(message);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void registerFilter(String filterUrls) {
            logger.info("moosurl registerFilter  filterUrls ==" + filterUrls);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SHARE_INFO:

                    // Opens the share panel over the content view for data sent through sharepage.
                    if (msg.obj != null && msg.obj instanceof RichTextMsg) {
                        RichTextMsg message = (RichTextMsg) msg.obj;
                        CustomProgressDialog dialog = CustomProgressDialog.create(mContext);
                        ShareHelper helper = new ShareHelper(mContext, message, dialog);
                        helper.show(mContext.findViewById(android.R.id.content));
                    }

                    break;
                case GET_SHARE_INFO_TYPE:

                    if (msg.obj != null && msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        RichTextMsg mRichTextMsg = (RichTextMsg) bundle.getSerializable("richTextMsg");
                        String shareType = bundle.getString("shareType");
                        // Reuses the shared dialog and creates it only if the share button never
                        // set one up.
                        if (mDialog == null) {
                            mDialog = CustomProgressDialog.create(mContext);
                        }
                        // Passes the share type to ShareHelper; this branch does not call show.
                        new ShareHelper(mContext, shareType, mRichTextMsg, mDialog);
                    }
                    break;
                case GET_TITLE:
                    // Messages are sent only with non-null titles, so the text shown is the page
                    // title.
                    title.setText("" + msg.obj);
                    break;
                case GET_QRCODEINFO:
                    resultFlag = 1;
                    QRCodeInfo = (String) msg.obj;
                    // JSONObject.quote escapes and double-quotes each string, so the page receives
                    // onGetQRCode with its own code, '1' and the scanned text; for example, code
                    // c1 and text t1 give onGetQRCode("c1",'1',"t1").
                    webView.evaluateJavascript("onGetQRCode(" + JSONObject.quote(torvodexJS.scannedCode) + ",'" + resultFlag+ "'," + JSONObject.quote(QRCodeInfo) + ")", null);
                    resultFlag = 0;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the share dialog after any returning activity, whether it was a scan or a share.
        SocializeUtils.safeCloseDialog(mDialog);
        // 友盟回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is forwarded; a cancelled scan sends nothing back to the page.
        if (resultCode == RESULT_OK && requestCode == BARCODE_REQUST) {
            if (data == null) {
                return;
            }
            String content = data.getStringExtra("content");
            // Removes every occurrence of the text CloudRoom from the scanned content before it is
            // sent to the page.
            content = content.replace("CloudRoom", "");
            Message msg = new Message();
            msg.what = GET_QRCODEINFO;
            msg.obj = content;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history first, and leaves the activity only when no
            // history is left.
            if (webView.canGoBack()) {
                webView.goBack(); // 返回前一个页面
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is hidden at once, but destroy is delayed by the zoom-controls timeout.
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            LogUtils.logInfo("Blue", "timeout=" + timeout);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                }
            }, timeout);
        }
        MainApplication.removeActivity(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_close_texts:
                // Closes the activity at once, ignoring the page history.
                mContext.finish();
                AppUtil.transitionSlideLeft(mContext);
                break;
            case R.id.ll_title_left: // 顶部的返回按钮
                // Repeated taps within the fast-click window are ignored.
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (webView.canGoBack()) {
                    webView.goBack(); // 返回前一个页面
                } else {
                    // With no page history left, the base class's left-button handling takes over.
                    HandleLeftNavBtn();
                    AppUtil.transitionSlideLeft(mContext);
                }
                break;
            case R.id.img_reload_web:
                // Hides the failure panel first, then reloads the last page that started or
                // finished.
                setLoadFailShow(false);
                webView.loadUrl(currentUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLeftTxtBtn(int resid) {
        ll_title_left.setVisibility(View.VISIBLE);
        common_title_left_btn.setVisibility(View.VISIBLE);
        common_title_left_btn.setText("");
        Drawable d = getResources().getDrawable(resid);
        // Gives the drawable its intrinsic size, because setCompoundDrawables does not size it.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        common_title_left_btn.setCompoundDrawables(d, null, null, null);
        ll_title_left.setOnClickListener(this);
    }

    protected void showRightNavBtn(int resId) {
        // Zero or a negative id hides the button but keeps its space in the layout.
        if (resId <= 0) {
            rightBtn.setVisibility(View.INVISIBLE);
            return;
        }

        rightBtn.setVisibility(View.VISIBLE);

        rightBtn.setText("");
        Drawable d = getResources().getDrawable(resId);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        rightBtn.setCompoundDrawables(d, null, null, null);

        // Each call creates a new dialog and replaces mDialog.
        mDialog = CustomProgressDialog.create(this);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mRichTextMsg is read at click time, so the button always shares the latest data
                // sent by the page.
                ShareHelper helper = new ShareHelper(EducationWebviewActivity.this, mRichTextMsg, mDialog);
                helper.show(EducationWebviewActivity.this.findViewById(android.R.id.content));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 812:
                // Opens the scanner only if the first result, the camera permission, was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setClass(EducationWebviewActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, BARCODE_REQUST);
                    AppUtil.getStatusBarHeight(mContext);
                } else {
                    // Denial shows the base class's missing-permission dialog.
                    showMissingPermissionDialog("缺少相机权限", false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape, such as during fullscreen video, hides the top bar and status bar; portrait
        // shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBar.setVisibility(View.GONE);
            StatusBarUtil.setStatusbarVisibility(this, false);
            setStatusBarVisibility(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            topBar.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusbarVisibility(this, true);
            setStatusBarVisibility(true);
        }
    }

    private void setStatusBarVisibility(boolean isVisible) {
        // FLAG_FULLSCREEN is the mask, so passing 0 clears the flag and passing the flag sets it,
        // while other window flags are left alone.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Parses the same six keys as onGetShareInfo into a new message, which goes only to the
     * Handler and leaves the share button's field unchanged.
     */
    public void sendShareinfo(String shareInfo) {
        if (TextUtils.isEmpty(shareInfo)) {
            return;
        }
        JsonParser newJsonParser = new JsonParser();
        try {
            JsonObject convertedToJsonObject = newJsonParser.parse(shareInfo).getAsJsonObject();
            RichTextMsg mRichTextMsg = new RichTextMsg();
            mRichTextMsg.setTitle(convertedToJsonObject.get("title").getAsString());
            mRichTextMsg.setAbstractText(convertedToJsonObject.get("abstract").getAsString());
            mRichTextMsg.setIconUrl(convertedToJsonObject.get("iconUrl").getAsString());
            mRichTextMsg.setUrl(convertedToJsonObject.get("url").getAsString());
            mRichTextMsg.setFrom(convertedToJsonObject.get("from").getAsString());
            mRichTextMsg.setFromUrl(convertedToJsonObject.get("fromUrl").getAsString());
            Message message = new Message();
            message.obj = mRichTextMsg;
            message.what = GET_SHARE_INFO;
            handler.sendMessage(message);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // The receiver is created once and reused until unregisterReceivers clears it; each
        // broadcast calls the page's networkChange function.
        if(netStatusNoticeReceiver == null){
            netStatusNoticeReceiver = new NetStatusNoticeReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sendNetNoticeToWeb();
                }
            };
        }
        // Listens only for the app's own NET_STATUS_ACTION broadcast.
        registerReceiver(netStatusNoticeReceiver, new IntentFilter(AppUtils.NET_STATUS_ACTION));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Cleared after unregistering so the next registerReceivers builds and registers a new
        // receiver.
        if(netStatusNoticeReceiver != null){
            unregisterReceiver(netStatusNoticeReceiver);
            netStatusNoticeReceiver = null;
        }
    }

    private void sendNetNoticeToWeb(){
        // Posted through the base handler because bridge calls and broadcasts may not arrive on
        // the thread that owns the WebView.
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                if(webView != null){
                    // Calls the page's networkChange function with deviceCode inside single
                    // quotes, without escaping it.
                    webView.loadUrl("javascript:networkChange('" + MainApplication.deviceCode + "')");
                }
            }
        });
    }

    public void setLoadFailShow(final boolean isShow){
        // Posted so the error callbacks and the reload button can call this from any thread.
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isShow){
                    rl_web_load_fail.setVisibility(View.VISIBLE);
                }else{
                    rl_web_load_fail.setVisibility(View.GONE);
                }
            }
        });
    }
}

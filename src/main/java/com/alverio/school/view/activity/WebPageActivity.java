/*
 * Hosts a web page in an activity: a type code from the launching intent picks the title and URL,
 * and WebPageController ties the WebView to a JavaScript bridge, the RedirectChecker and the
 * WebPageTracker. Page scripts reach the activity through WebViewCallback and the CallbackManager
 * callbacks. Handlers that touch views either post to the UI thread or go through mBaseHandler,
 * where handleBaseMessage builds share panels. WebPageClient decides for each link whether to load
 * it in place, hand it to another screen, or parse it as a custom-scheme command. Logo upload runs
 * camera or gallery, then crop, then upload, and leaves the resulting URL in the CallbackManager
 * store. The static showAD flag is shared by all instances.
 */
package com.alverio.school.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.scan.QrScanResultHandler;
import com.alverio.school.protocol.File.FileManager;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.util.ContactJsonBuilder;
import com.alverio.school.util.CustomProgressDialog;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.DialogUtils;
import com.alverio.school.util.FileUploader;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.RedirectChecker;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.jsbridge.ActionCallback;
import com.alverio.school.util.jsbridge.CallbackManager;
import com.alverio.school.util.jsbridge.MoosApi;
import com.alverio.school.util.permission.PermissionsChecker;
import com.alverio.school.view.activity.workline.WorklineEditOrSendActivity;
import com.alverio.school.view.dialog.ImageShareDialog2;
import com.alverio.school.view.fragment.JsBridge;
import com.alverio.school.view.fragment.MoosHomeFragment;
import com.alverio.school.view.fragment.WebPageController;
import com.alverio.school.view.fragment.WebPageTracker;
import com.alverio.school.view.view.share.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.SocializeUtils;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.RichTextMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.TextPicAtMsg;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 具有共享功能的WebView
 *
 * @description: 结构:
 * <p>
 * JsBridge
 * WebPageController ----->     WebPageActivity
 * RedirectChecker
 */

public class WebPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so any instance opened with TYPE_SHOW_AD sets it and any instance's onDestroy clears
     * it. While it is true, shouldOverrideUrlLoading loads every link in place and skips the home,
     * tracker, whitelist and scheme checks.
     */
    public static boolean showAD = false;

    /**
     * Type codes read by applyType2url. Launches for an arbitrary URL (startActivityRich,
     * onShowWebUrl) pass -1, which has no named constant.
     */
    public static final int TYPE_PRIVATE = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_HELP = 2;
    public static final int TYPE_MESAGET_SET = 4;
    public static final int TYPE_SHOW_AD = 5;
    public static final int TYPE_TICKET = 3;



    /**
     * Request code for the contact picker started by onSelectContacts; its result is handled in
     * onActivityResult.
     */
    public static final int CHOOSE_CLASS_MEMBER = 10000;
    /**
     * A missing "type" extra falls back to 0, which is TYPE_PRIVATE.
     */
    private int type = 0;

    private WebPageController webViewControl;

    RelativeLayout topNavBar;

    private RichTextMsg richTextMsg;

    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    /**
     * Fixed pages for TYPE_PRIVATE, TYPE_SERVICE and TYPE_HELP. url5 belongs to TYPE_TICKET.
     */
    private String url1 = "http://www.vendor.example/servicePrivacyItem.jsp";//service_mobile
    private String url2 = "http://www.vendor.example/serviceUseItem.jsp";//service_mobile_use
    private String url3 = "http://www.vendor.example/UserGuide.jsp";
    private String url5 = "http://org.vendor.example/invoiceDesc.do";
    /**
     * Replaced from the "url" extra in onCreate and onNewIntent, and used by types 4, 5 and -1.
     * Without that extra it becomes null.
     */
    private String url4 = "";
    /**
     * Set by applyType2url and loaded by initView and onNewIntent. onDestroy also uses it as the
     * key to remove this page from WebPageTracker.
     */
    String currentUrl = "";
    /**
     * -1 until a page or the hasback extra sets it; 0 means hide the top bar and 1 means show it.
     * It is applied again when the screen returns to portrait.
     */
    private int rl_top_show = -1;
    private ImageShareDialog2 imageShareDialog2;
    /**
     * Written by getCropImageIntent and read when the crop result comes back, so a crop must be
     * started before REQUEST_CODE_CROP is handled.
     */
    private String image_file_location;
    /**
     * What codes for messages posted to mBaseHandler by the bridge callbacks and dispatched in
     * handleBaseMessage.
     */
    public static final int GET_SHARE_INFO = 232;
    public static final int GET_SHARE_INFO_TYPE = 233;
    public static final int GET_SHARE_IMAGE = 234;
    private Dialog mDialog;

    public final static int WEBPAGE_TO_WORKLINE = 0x002;

    /**
     * Request code for the single-image gallery pick. Its result feeds doCropPhoto.
     */
    public final static int UPLOAD_MOOS_PIC_PHOTO = 10003;
    /**
     * Output Uri handed to the camera by doTakePhoto. onActivityResult reuses it for request code
     * 1 because the camera writes to it rather than returning data.
     */
    private Uri cameraImg;
    private String photoPath;
    /**
     * Loaded from preferences in initView and replaced by onRegisterFilter. A URL counts as
     * allowed when it contains any entry as a substring.
     */
    private List<String> filterUrls;//白名单url集合
    private String PHOTO_PATH="phot_Path";

    private RelativeLayout rl_web_load_fail;
    private int redirectFlag = 0;
    private RedirectChecker mWeb301Helper;
    public static final int REQUEST_CODE_CROP=10004;
    private boolean isSkipTacticHappen = false;
    /**
     * Holds "hasback" when the caller asked for the top bar to be hidden; otherwise it stays null.
     */
    private String hasBack;


    /**
     * Opens an arbitrary URL with type -1 and the top bar visible. A non-null msg later makes
     * applyType2url show the share button.
     */
    public static void startActivityRich(Context activityContext, String url, RichTextMsg msg) {
        startActivity(activityContext, url, -1, false, msg);
    }

    /**
     * 启动webview 界面
     * @param activityContext 跳转界面的上下文
     * @param url 跳转页面的url
     * @param type 跳转不同的页面不同的界面
     * @param hasBack 为true时隐藏顶部导航栏
     * @param msg 分享信息
     */
    public static void startActivity(Context activityContext, String url, Integer type, boolean hasBack,RichTextMsg msg) {
        // Each extra is added only when present, so the receiver falls back to type 0, no hasback
        // flag and no rich message.
        Intent intent = new Intent();
        intent.setClass(activityContext, WebPageActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        if (type != null) {
            intent.putExtra("type", type);
        }
        if (hasBack){
            intent.putExtra("hasback", "hasback");
        }
        if(msg!=null){
            intent.putExtra("richTextMsg", msg);
        }
        activityContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_page);

        StatusBarUtil.setDefaultStatusBarColor(this);

        // The extras must be read before initView, because applyType2url inside it depends on
        // type, url4, richTextMsg and hasBack.
        type = getIntent().getIntExtra("type", 0);
        if(type==TYPE_SHOW_AD){
            showAD = true;
        }
        if (getIntent().hasExtra("richTextMsg")) {
            richTextMsg = (RichTextMsg) getIntent().getSerializableExtra("richTextMsg");
        }
        if (getIntent().hasExtra("hasback")){
            hasBack = getIntent().getStringExtra("hasback");
        }
        url4 = getIntent().getStringExtra("url");
        initView();
        //处理301重定向
        mWeb301Helper = new RedirectChecker(this, webViewControl);
        mWeb301Helper.subscribeRedirects();

        //注册前端回调
        CallbackManager.getInstance().registerCallback(new ActionCallback() {
            @Override
            public void onUploadLogo(String callbackResult) {
                WebPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadMoosLogo();
                    }
                });
            }

            @Override
            public void onSelectContacts(String callbackResult) {
                //转信息！
                WebPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the contact picker for member selection. The chosen contacts come
                        // back through SelectContactActivity.selectedContacts when
                        // CHOOSE_CLASS_MEMBER returns.
                        Intent forwardIntent = new Intent();
                        forwardIntent.setClass(mContext, SelectContactActivity.class);
                        forwardIntent.putExtra("create_type", SelectContactActivity.CHOOSE_MEMBERS_TYPE);
                        startActivityForResult(forwardIntent, CHOOSE_CLASS_MEMBER);
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new extras. The existing controller
        // is reused and simply loads the new URL.
        setIntent(intent);
        // type and url4 are always overwritten, falling back to 0 and null. richTextMsg and
        // hasBack change only when the new intent carries them, so earlier values survive
        // otherwise, and showAD is never reset here.
        type = getIntent().getIntExtra("type", 0);
        if(type==TYPE_SHOW_AD){
            showAD = true;
        }
        if (getIntent().hasExtra("richTextMsg")) {
            richTextMsg = (RichTextMsg) getIntent().getSerializableExtra("richTextMsg");
        }
        if (getIntent().hasExtra("hasback")){
            hasBack = getIntent().getStringExtra("hasback");
        }
        url4 = getIntent().getStringExtra("url");

        applyType2url();
        webViewControl.loadUrl(currentUrl);
    }

    /**
     * Acts on the "operation" query parameter of a custom-scheme link. For example,
     * "?operation=operatelive&url=u&boxId=7" becomes the content extra {"url":"u","boxId":"7"}.
     * That extra is handed to QrScanResultHandler as if it were a scan result, and the activity
     * finishes. A missing or unknown operation does nothing and leaves the page open.
     */
    private void processScheme(Uri nase_uri){
       if(nase_uri==null){
            return;
        }
        String operation = nase_uri.getQueryParameter("operation");

        if(TextUtils.equals(operation,"authorize")){
            String device = nase_uri.getQueryParameter("device");
            String barCode = nase_uri.getQueryParameter("barCode");
            String barSign = nase_uri.getQueryParameter("barSign");
            String tokenType = nase_uri.getQueryParameter("tokenType");

            // The four authorize parameters are packed into one JSON string under the "content"
            // extra, the shape QrScanResultHandler reads.
            JsonObject deviceJO = new JsonObject();
            deviceJO.addProperty("device", device);
            deviceJO.addProperty("barCode", barCode);
            deviceJO.addProperty("barSign", barSign);
            deviceJO.addProperty("tokenType", tokenType);
            String toString = deviceJO.toString();

            Intent intent = new Intent();
            intent.putExtra("content", toString);

            QrScanResultHandler.getInstance(this).onActivityResult(30781, RESULT_OK, intent);

            this.finish();
        }else if(TextUtils.equals(operation,"operatelive")){
            String url = nase_uri.getQueryParameter("url");
            String boxId = nase_uri.getQueryParameter("boxId");

            JsonObject deviceJO = new JsonObject();
            deviceJO.addProperty("url", url);
            deviceJO.addProperty("boxId", boxId);
            String toString = deviceJO.toString();

            Intent intent = new Intent();
            intent.putExtra("content", toString);

            QrScanResultHandler.getInstance(this).onActivityResult(RESULT_OK, RESULT_OK, intent);

            this.finish();
        }


    }



    /**
     * Persisted under "web_filter_urls", so a whitelist registered by one page also applies to
     * later instances.
     */
    private List<String> getFilterUrls() {
        return PrefsUtil.getStringList(mContext, "web_filter_urls");
    }

    private void saveFilterUrls(List<String> filterUrls) {
        logger.info("moosurl this.getContext() == " + mContext);
        PrefsUtil.putStringList(mContext,"web_filter_urls",filterUrls);
    }

    /**
     * applyType2url writes titleText and may show nav buttons, so it runs after initBaseView and
     * after the progress dialog exists.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        initBaseView();
        if (null == mDialog) {
            mDialog = CustomProgressDialog.create(this);
        }

        applyType2url();

        showLeftTxtBtn(R.drawable.bg_back_selector);
        filterUrls = getFilterUrls();
        rl_web_load_fail=(RelativeLayout)findViewById(R.id.rl_web_load_fail);

        topNavBar = (RelativeLayout)findViewById(R.id.rl_top);
        // Recording 0 in rl_top_show keeps the bar hidden when onConfigurationChanged returns to
        // portrait.
        if(hasBack!=null&&hasBack.equals("hasback")){
            topNavBar.setVisibility(View.GONE);
            rl_top_show=0;
        }

        WebViewCallback webViewCallback = new WebViewCallback();
        // The bridge reports page calls to WebViewCallback. WebChromeBridge exposes MoosApi to
        // page script under the name "MoosApi".
        JsBridge jsBridge = new JsBridge(this, "2");
        jsBridge.setListener(webViewCallback);
        ViewGroup parent = (ViewGroup) findViewById(R.id.container);

        WebChromeBridge wc = new WebChromeBridge("MoosApi", MoosApi.class);
        // Starts with pull-refresh off and mode 0. onPageStarted, onPullRefresh and onSkipTactic
        // change these later.
        webViewControl = new WebPageController.Builder()
                .setJsInterface(jsBridge)
                .setWebViewClient(new WebPageClient())
                .setChromeClient(wc)
                .setParent(parent)
                .setRefreshEnabled(false)
                .setTopBarVisible(!(hasBack!=null&&hasBack.equals("hasback")))
                .setLongClickEnabled(true)
                .setMode(0)
                .build();
        webViewControl.loadUrl(currentUrl);
    }

    private void applyType2url() {
        switch (type) {
            case TYPE_PRIVATE:
                titleText.setText(R.string.create_org_agree2);
                currentUrl = url1;
                break;
            case TYPE_SERVICE:
                titleText.setText(R.string.create_org_agree3);
                currentUrl = url2;
                break;
            case TYPE_HELP:
                titleText.setText(R.string.help);
                currentUrl = url3;
                break;
            case TYPE_MESAGET_SET:
                titleText.setText(R.string.message_reminder_setting);
                currentUrl = url4;
                break;
            case TYPE_TICKET:
                titleText.setText(R.string.inv_explain);
                currentUrl = url5;
                break;
            case TYPE_SHOW_AD:
                titleText.setText("");
                currentUrl = url4;
                break;
            case -1:
                loadProgressDialog();
                currentUrl = url4;
                logger.info("moosurl  url == " + currentUrl);
                if (richTextMsg != null) {
                    showRightNavaBtn(R.drawable.share_umhelp_icon);
                }
                break;
        }
    }

    /**
     * 监听web调用的类
     */
    private class WebViewCallback implements JsBridge.JsBridgeListener {

        @Override
        public void onShowWebUrl(String url) {
            // Opens a new instance of this activity with type -1, the top bar hidden and no share
            // info.
            startActivity(mContext, url, -1, true,null);
        }

        /**
         * Key "1" registers the current page with WebPageTracker and switches the controller to
         * mode 1. Any other key sets mode 0. Nothing happens before the controller exists.
         */
        @Override
        public void onSkipTactic(String key) {
            isSkipTacticHappen = true;
            if(webViewControl == null) {
                return;
            }
            logger.info("moosurl onWebviewSkipTacticChange 跳转策略初始化成功 - type: " + key);
            if("1".equals(key)) {
                WebPageTracker.getInstance().openPage(currentUrl, WebPageActivity.this);
                webViewControl.setMode(1);
            } else {
                webViewControl.setMode(0);
            }
        }

        @Override
        public void onPullRefresh(String key) {
            if(webViewControl!=null){
                if("0".equals(key)){
                    webViewControl.setRefreshEnabled(false);
                }else if("1".equals(key)){
                    webViewControl.setRefreshEnabled(true);
                }
            }
        }

        @Override
        public void onNavBarShow(String resp) {
            setNavBarShowUI(resp);
        }

        @Override
        public void onStorePicture(String imageUrl) {
            savePictureToFile(imageUrl);
        }

        @Override
        public void onScreenModeChange(final String type) {

                    logger.info("moosurl  setFullScreen type== " + type);

        }

        @Override
        public void onCanGoBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewControl.canGoBack()) {
                        webViewControl.goBack();
                    } else {
                        WebPageActivity.this.finish();
                    }
                }
            });
        }

        @Override
        public void onShare(RichTextMsg richTextMsg) {
            logger.info("moosurl   分享信息 shareWithRichTextMsg  shareInfo == " + richTextMsg.getAbstractText() + ")(Thread == " + Thread.currentThread().getId());
            Message msg = new Message();
            msg.obj = richTextMsg;
            msg.what = GET_SHARE_INFO;
            mBaseHandler.sendMessage(msg);
        }

        @Override
        public void onSharePicture(TextPicAtMsg msg, File file, String localUrl) {
            Message message = new Message();
            message.obj = msg;
            message.what = GET_SHARE_IMAGE;

            Bundle bundle = new Bundle();
            bundle.putString("localUrl",localUrl);
            bundle.putSerializable("file",file);

            message.setData(bundle);

            mBaseHandler.sendMessage(message);
        }


        @Override
        public void onShareInfo(RichTextMsg richTextMsg) {
            if (richTextMsg == null) {
                return;
            }
            WebPageActivity.this.richTextMsg = richTextMsg;
            WebPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRightNavaBtn(R.drawable.share_umhelp_icon);
                }
            });
        }

        @Override
        public void onShareWithType(RichTextMsg richTextMsg, String shareType) {

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("richTextMsg",richTextMsg);
            bundle.putSerializable("shareType",shareType);
            msg.obj = bundle;
            msg.what = GET_SHARE_INFO_TYPE;
            mBaseHandler.sendMessage(msg);
        }

        @Override
        public void onRegisterFilter(String filterUrls) {
            logger.info("moosurl registerFilter  filterUrls == " + filterUrls + "Thread == " + Thread.currentThread().getId());
            if (TextUtils.isEmpty(filterUrls)) {
                return;
            }
            List<String> urlList = Arrays.asList(filterUrls.split(","));
            WebPageActivity.this.filterUrls = urlList;
            logger.info("moosurl registerFilter  urlList == " + urlList);
            if (urlList == null) {
                return;
            }
            saveFilterUrls(urlList);
        }

    }

    private class WebPageClient extends WebViewClient {
        /**
         * Checks run in this order: the ad flag, the home URL, special mode, the whitelist, the
         * custom scheme, then http. The whitelist comes before the scheme check, so a
         * custom-scheme link reaches processScheme only if it contains a whitelist entry.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.info("moosurl  shouldOverrideUrlLoading url== " + url + ")(webViewControl.isOpenByPage() == " + webViewControl.isSpecialMode() + ")( this == " + mContext);

            if (showAD) {
                // Returning true after loading the URL explicitly cancels the WebView's own
                // navigation, so the link still opens here.
                view.loadUrl(url);
                return true;
            }

            if(TextUtils.equals(MoosHomeFragment.homeUrl,url)){
                //回到首页时关闭其他页面
                logger.info("moosurl  shouldOverrideUrlLoading url== " + url + ")(HOME_URL== " + MoosHomeFragment.homeUrl + ")( this == " + mContext);
                // Landing on the home URL closes every tracked page, and this navigation is
                // cancelled.
                WebPageTracker.getInstance().closeAll();
                return true;
            }

            if(webViewControl.isSpecialMode()){
                // In special mode a link to the same page reloads in place. Any other link goes
                // through the redirect checker, so the tracker can follow it.
                if(WebPageTracker.getInstance().isSameUrl(url, webViewControl.getUrl())){
                    webViewControl.loadUrl(url);
                }else {
                    mWeb301Helper.openUrl(url);
                }
                return true;
            }


            // 不在白名单中的url交给其他界面打开
            int i = 0;
            while (i < filterUrls.size() && !url.contains(filterUrls.get(i))) {
                i++;
            }
            if (i == filterUrls.size()) {
                Intent intent = new Intent();
                intent.setClass(WebPageActivity.this, EducationWebviewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            if(url.startsWith("torvodex")){
                Uri nase_uri = Uri.parse(url);
                processScheme(nase_uri);
                return true;
            }


            // Plain http links load in place. Returning false for everything else, https included,
            // lets the WebView handle the link itself.
            if (url.startsWith("http:")) {
                view.loadUrl(url);
            } else {
                return false;
            }



            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logger.info("moosurl onPageFinished  url == " +  url);
            super.onPageFinished(view, url);
            // Closes the progress dialog started for type -1. onProgressChanged at 100 also closes
            // it, whichever comes first.
            dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logger.info("moosurl onPageStarted  url == " +  url + " " + this);
            // Every page start goes to the redirect checker. Pull-refresh is re-enabled,
            // overriding an earlier onPullRefresh "0".
            mWeb301Helper.checkUrl(url);
            if(webViewControl!=null){
                webViewControl.setRefreshEnabled(true);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            logger.info("moosurl  onReceivedHttpError url == " + currentUrl);
        }
    }

    /**
     * The InjectedChromeClient base exposes the given class to page script under varName, in
     * addition to the progress, title and alert handling here.
     */
    private class WebChromeBridge extends InjectedChromeClient {

        public WebChromeBridge(String varName, Class cls) {
            super(varName, cls);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress==100) {
                logger.info("moosurl  onProgressChanged url == " + currentUrl + ")(newProgress == " + newProgress);
                dismissProgressDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title replaces the one applyType2url set.
            titleText.setText(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the alert text in a two-button dialog. The positive button does nothing and
            // the negative one dismisses DialogUtils.currentDialog. The return value and the
            // handling of result come from the superclass.
            DialogUtils.showCancelDialog(message, "取消", "确定", WebPageActivity.this, new DialogUtils.CancelDialogListener() {
                @Override
                public void onPositive() {
                }

                @Override
                public void onNegative() {
                    DialogUtils.currentDialog.dismiss();
                }
            });
            return super.onJsAlert(view, url, message, result);
        }

    }

    @Override
    protected void HandleLeftNavBtn() {
        // Leaving an ad page opens IndexActivity first, so the user lands on the index screen.
        // Other types just finish with a slide transition.
        if (type == TYPE_SHOW_AD) {
            Intent intent = new Intent();
            intent.setClass(mContext, IndexActivity.class);
            startActivity(intent);
            finish();
            AppUtil.transitionSlideLeft(mContext);
        } else {
            finish();
            AppUtil.transitionSlideLeft(mContext);
        }

    }

    // 分享网址
    @Override
    protected void HandleRightNavBtn() {
        // Shares richTextMsg from the launch intent or from onShareInfo. The button is shown only
        // once such a message exists.
        super.HandleRightNavBtn();
        ShareHelper shareHelper = new ShareHelper(mContext, richTextMsg, mDialog);
        shareHelper.show(mContext.findViewById(android.R.id.content));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are acted on. Code 1 is the camera, which crops the image at
        // cameraImg. REQUEST_CODE_CROP uploads the cropped file. UPLOAD_MOOS_PIC_PHOTO crops the
        // picked image. CHOOSE_CLASS_MEMBER stores the selected contacts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (cameraImg != null) {
                        logger.info(cameraImg.toString());
                        doCropPhoto(cameraImg);
                    }
                    break;
                case REQUEST_CODE_CROP:
                    logger.info("裁剪图片OK" + data.getData());
                    File file_cut = new File(image_file_location);
                    // Uploads the file at image_file_location as a private avatar for the current
                    // profile. The callback writes fileUrl under MoosApi.LOGO_URL whether or not
                    // the upload succeeded, then clears the listener.
                    FileUploader.upload(GeneralManager.getFileServer2(), image_file_location == null ? "" : image_file_location.toString(),
                            FileManager.DirType.avatar, FileManager.Category.pri.toString(), MainApplication.currentPerson.getProfileId() + "", -1, new FileUploader.UploadCallback() {
                                @Override
                                public void onResult(boolean success, String fileUrl, int code) {
                                    if (success) {
                                        CallbackManager.getInstance().getStore().put(MoosApi.LOGO_URL,  fileUrl);
                                    } else {
                                        CallbackManager.getInstance().getStore().put(MoosApi.LOGO_URL,  fileUrl);
                                    }
                                    CallbackManager.getInstance().clearListener(null);
                                }
                            });
                    break;
                case UPLOAD_MOOS_PIC_PHOTO:
                    if(data == null) {
                        return;
                    }
                    // SelectImageActivity returns the picked path as "data" inside a "bundle"
                    // extra. The path is wrapped as a file Uri and cropped.
                    String selectedImg = data.getBundleExtra("bundle").getString("data");
                    logger.info("图片路径:" + selectedImg);
                    doCropPhoto(Uri.fromFile(new File(selectedImg)));
                    break;
                case CHOOSE_CLASS_MEMBER:
                    logger.info("转信息：" + ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
                    // With no contacts selected, the marker "1" is stored under FORWARD_CONTACTS.
                    // Otherwise the contacts are stored as the JSON built by ContactJsonBuilder.
                    if(SelectContactActivity.selectedContacts.size() == 0){
                        CallbackManager.getInstance().getStore().put(MoosApi.FORWARD_CONTACTS, "1");
                    }else{
                        logger.info("转信息：" + ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
                        if(CallbackManager.getInstance().getStore()!=null){
                            boolean equals = "{'data':[{'profileid':'100000000','mobile':'13800000000','name':'0000'}]}".equals(ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
                            logger.info("转信息：" + equals);
                            CallbackManager.getInstance().getStore().put(MoosApi.FORWARD_CONTACTS, ContactJsonBuilder.buildContactJson(SelectContactActivity.selectedContacts));
                        }
                    }

                    break;
            }
        }


        // Runs for every result, successful or not: the share progress dialog is closed and the
        // result is forwarded to UMShareAPI for its own share flows.
        SocializeUtils.safeCloseDialog(mDialog);
        UMShareAPI.get(WebPageActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    private void shareToSMS(){
        // The message is a fixed prefix, the app name, then the share title and URL with CDATA
        // wrappers removed. "smsto:" with no number leaves the recipient to the user.
        String smsBody = "分享来自" + getString(R.string.app_name) + "app: " +
                AppUtil.unwrapCdata(richTextMsg.getTitle()) + AppUtil.unwrapCdata(richTextMsg.getUrl());
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 1002);
    }

    private void copyTorvoDexURL(){
        // Copies the share URL, with its CDATA wrapper removed, as plain text to the clipboard.
        String urlText = AppUtil.unwrapCdata(richTextMsg.getUrl());
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("newPlainTextLabel", urlText);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onClick(View v) {
        // Handles the two share-panel rows: SMS and copy link. The copy row also shows a centred
        // toast.
        switch (v.getId()){
            case R.id.ll_message:
                shareToSMS();
                break;
            case R.id.ll_lianjie:

                copyTorvoDexURL();
                Toast toast = Toast.makeText(MainApplication.getContext(), "分享链接已复制", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
        }
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //返回键
            if(webViewControl.canGoBack()) {
                webViewControl.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }

            HandleLeftNavBtn();
            return  false;
        }
        // Other keys get default handling.
        return super.onKeyDown(keyCode,event); // 如果不是返回键事件不做拦截,需要调用系统其他默认的处理否则有些事件将不能被执行到
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewControl != null) {
            // Resumes the WebView paused in onPause. mDialog is closed here because a share flow
            // may have left it showing while another app was in front.
            webViewControl.resume();
        }
        if (mDialog != null) {
            SocializeUtils.safeCloseDialog(mDialog);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webViewControl != null) {
            webViewControl.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static flag here also stops ad behaviour in any other instance that is
        // still open.
        showAD = false;
        if (webViewControl != null) {
            webViewControl.destroy();
        }
        if (imageShareDialog2 != null) {
            imageShareDialog2.dismiss();
        }

        //退出时从页面跟踪中移除当前页面
        if(webViewControl!=null && webViewControl.isSpecialMode()) {
            WebPageTracker.getInstance().removeViewBean(currentUrl);
        }

        if(mWeb301Helper!=null){
            mWeb301Helper.release();
        }

        MainApplication.removeActivity(this);
    }

    /**
     * 处理横竖屏
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the top bar and the status bar, both through StatusBarUtil and the
        // window FULLSCREEN flag. Portrait restores the status bar and sets the top bar from
        // rl_top_show; values other than 0 or 1 leave the bar as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topNavBar.setVisibility(View.GONE);
            StatusBarUtil.setStatusbarVisibility(this,false);
            setStatusBarVisibility(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {


            if (rl_top_show == 0) {
                topNavBar.setVisibility(View.GONE);
            } else if (rl_top_show == 1) {
                topNavBar.setVisibility(View.VISIBLE);
            }

            StatusBarUtil.setStatusbarVisibility(this,true);
            setStatusBarVisibility(true);

        }
    }

    private void setStatusBarVisibility(boolean isVisible) {
        // The mask limits the change to FLAG_FULLSCREEN: 0 clears it and FLAG_FULLSCREEN sets it,
        // and other window flags are untouched.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }




    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Each share case creates mDialog if it does not exist yet and passes it to ShareHelper.
        // Messages whose obj has the wrong type are dropped.
        switch (msg.what) {
            case GET_SHARE_INFO:
                if (msg.obj != null && msg.obj instanceof RichTextMsg) {
                    RichTextMsg richTextMsg = (RichTextMsg) msg.obj;
                    if (mDialog == null) {
                        mDialog = CustomProgressDialog.create(mContext);
                    }
                    ShareHelper shareHelper = new ShareHelper(mContext, richTextMsg, mDialog);
                    shareHelper.show(mContext.findViewById(android.R.id.content));
                }
                break;
            case GET_SHARE_INFO_TYPE:
                if(msg.obj != null&&msg.obj instanceof Bundle){
                    Bundle b= ( Bundle)msg.obj;
                    String type = b.getString("shareType");
                    RichTextMsg shareInfo = (RichTextMsg)b.getSerializable("richTextMsg");
                    if (mDialog == null) {
                        mDialog = CustomProgressDialog.create(mContext);
                    }
                    ShareHelper shareHelper = new ShareHelper(mContext, type,shareInfo, mDialog);
                }
                break;
            case GET_SHARE_IMAGE:
                if (msg.obj != null && msg.obj instanceof TextPicAtMsg) {
                    TextPicAtMsg textPicAtMsg = (TextPicAtMsg) msg.obj;
                    String localUrl = msg.getData().getString("localUrl");
                    if (mDialog == null) {
                        mDialog = CustomProgressDialog.create(mContext);
                    }
                    ShareHelper shareHelper = new ShareHelper(mContext, textPicAtMsg,1, mDialog,localUrl);
                    shareHelper.show(mContext.findViewById(android.R.id.content));
                }
                break;
        }
    }

    /**
     * Expects JSON such as {"show":"1"}. A numeric string (here 1) is stored in rl_top_show and
     * applied on the UI thread, which shows the bar. Values other than 0 or 1 are stored but
     * change nothing. A missing "show" key raises a NullPointerException, which is caught, so
     * nothing changes.
     */
    public void setNavBarShowUI(String resp) {
        logger.info("moosurl  setNavBarShowUI  resp == " + resp);
        if (TextUtils.isEmpty(resp)) {
            return;
        }
        JsonParser parser = new JsonParser();
        try {
            String show = parser.parse(resp).getAsJsonObject().get("show").getAsString();
            if (AppUtil.isNumeric(show)) {
                // The value is stored before posting so that onConfigurationChanged and the
                // Runnable read the same setting.
                rl_top_show = Integer.parseInt(show);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (topNavBar != null) {
                            logger.info("moosurl  setNavBarShowUI  rl_top_show == " + rl_top_show);
                            if (rl_top_show == 0) {
                                topNavBar.setVisibility(View.GONE);
                            } else if (rl_top_show == 1) {
                                topNavBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        } catch (JsonParseException e) {
            e.printStackTrace();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void uploadMoosLogo() {
        // Three listeners: camera, gallery, and a third that clears
        // WorklineEditOrSendActivity.show_photo_from_dialog on the positive button. On API 23 and
        // up, a missing permission triggers a request and returns without opening the camera or
        // gallery.
        DialogUtils.showPhotoSelectDialog(
                mContext,
                "",
                "",
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The camera branch needs mounted external storage, because doTakePhoto
                        // writes into the app directory there. Otherwise it shows a toast.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                                boolean lacksPermission = mPermissionsChecker.lacksAnyPermission(permissions);
                                if (lacksPermission) {
                                    requestPermissions(permissions, 812);
                                    return;
                                }
                            }
                            doTakePhoto();
                        } else {
                            mToast.show("没有SD卡");
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            PermissionsChecker mPermissionsChecker = new PermissionsChecker(mContext);
                            boolean lacksPermission = mPermissionsChecker.lacksAnyPermission(permissions);
                            if (lacksPermission) {
                                requestPermissions(permissions, 817);
                                return;
                            }
                        }
                        doPickPhotoFromGallery();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            WorklineEditOrSendActivity.show_photo_from_dialog = false;
                        }
                    }
                });
        return;
    }

    /**
     * 从相册中获取图片
     */
    private void doPickPhotoFromGallery() {
        try {
            Intent intent = new Intent(WebPageActivity.this, SelectImageActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("workline_imgnum", 0);
            intent.putExtra("max_size", 1);
            startActivityForResult(intent, UPLOAD_MOOS_PIC_PHOTO);
            AppUtil.transitionSlide(mContext);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    private void doTakePhoto() {
        // A random UUID file name keeps each capture separate. mkdirs does nothing when the
        // directory already exists.
        File root_dic = new File(AppUtil.getAppDir("/image_files/"));
        root_dic.mkdirs();
        String s_photo = UUID.randomUUID() + ".jpg";
        File camear = new File(root_dic.getAbsolutePath() + "/" + s_photo);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 24) {
            cameraImg = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", camear);
        } else {
            cameraImg = Uri.fromFile(camear);
        }
        photoPath = camear.getAbsolutePath();
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraImg);
        startActivityForResult(intent1, 1);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 图像裁剪
     *
     * @param uri 待裁剪图片
     */
    protected void doCropPhoto( Uri uri) {
        // Any failure, such as no app handling the crop action, is only logged. In that case no
        // crop result arrives and nothing is uploaded.
        try {
            startActivityForResult(getCropImageIntent(uri), REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructs an intent for image cropping. 调用图片剪辑程序
     */
    public Intent getCropImageIntent(Uri photoUri) {
        // Requests a 1:1 crop scaled to 480x480 JPEG, written to a file Uri rather than returned
        // as data. The name is the current time in milliseconds plus ".jpg", and it is recorded in
        // image_file_location for the crop result. The read grant lets the cropper open content
        // Uris from the camera path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // If true, the image data will be returned through intent extra data.存储方式1.
        intent.putExtra("return-data", false);

       image_file_location = "file:///sdcard/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra("output", Uri.parse(image_file_location));// 存储方式2.这种方法设定相片文件的输出路径.

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }
    /**
     * Downloads the image into the app's images directory as "<millis>qrcode.png". On success it
     * broadcasts a media scan for the saved file and shows a toast; a failed download gives no
     * message.
     */
    public void savePictureToFile(String url) {
        String path = AppUtil.getAppDir("/images/");
        File outFile = new File(path);
        outFile.mkdirs();
        FileUploader.download(url, new File(AppUtil.getAppDir("/images/") + Calendar.getInstance().getTimeInMillis() + "qrcode.png").getAbsolutePath(), 1, new FileUploader.DownloadCallback() {
            @Override
            public void onResult(boolean success, String path, int size) {
                if (success) {
                    logger.info(path + "保存图片成功");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(path)));
                    sendBroadcast(intent);
                   mToast.show("保存图片成功");
                }
            }
        });
    }



}

/*
 * Shows a bank payment form inside a WebView and returns the user to the order flow afterwards;
 * the form arrives as HTML in the "content" extra. onCreate pulls the form's frontUrl hidden
 * field, then initView wraps the form in a full page and loads it. The WebViewClient records each
 * page that starts loading in pageUrl. Page script reports success through paySuccess, which
 * compares pageUrl's host with the server base URL and with frontUrl before opening the success
 * screen. Leaving by the toolbar button or the back key goes through HandleLeftNavBtn, which
 * reopens the order detail when an order came with the intent.
 */
package com.alverio.school.view.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alverio.school.MainApplication;
import com.alverio.school.R;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.StatusBarUtil;
import com.alverio.school.util.AppUtils;
import com.alverio.school.view.activity.BaseActivity;
import com.torvodex.common.httpmodule.HttpModuleManager;
import com.torvodex.umtv.simplexmpp.protocol.bean.OrderBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WapPayActivity extends BaseActivity {

    private WebView webView;
    /**
     * Raw HTML form from the launching intent; it must be non-null, because onCreate runs a regex
     * matcher on it and a matcher throws on null input.
     */
    private String content;
    /**页面跳转链接*/
    private String frontUrl;
    /** The page shown, as its load started. */
    private String pageUrl;
    /**
     * Order being paid, or null when the intent carries none; without it, leaving the screen opens
     * no order detail.
     */
    private OrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        StatusBarUtil.setDefaultStatusBarColor(this);
        content = getIntent().getStringExtra("content");
        order = (OrderBean) getIntent().getSerializableExtra("order");

        // Matches the hidden frontUrl input only as written here, including attribute order and
        // the self-closing "/>"; a field written any other way leaves frontUrl null.
        Pattern pattern = Pattern.compile("<input type=\\\"hidden\\\" name=\\\"frontUrl\\\" id=\\\"frontUrl\\\" value=\\\"(.*?)\\\"\\/>");
        Matcher m = pattern.matcher(content);
        // The loop keeps the last match, so with two frontUrl fields the second wins; with none,
        // frontUrl stays null and only the server's own host can report success.
        while (m.find()) {
            frontUrl = m.group(1);
        }
        initView();

        MainApplication.addActivity(this);
    }

    private void initView() {
        initBaseView();
        titleText.setText("Pay");
        showLeftTxtBtn(R.drawable.bg_back_selector);
        webView = (WebView) findViewById(R.id.wv_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //让WebView加载页面，而不是调用系统的
                view.loadUrl(url);
                return true; //返回true(自己处理),返回false（由系统处理）
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // paySuccess reads this to decide which host the calling script belongs to; it is
                // updated on every navigation, including those routed through
                // shouldOverrideUrlLoading above.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // A download link is not opened here; its URL goes to whatever app handles ACTION_VIEW for
        // it, and the payment page stays where it is.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //调用系统方法使用外部浏览器来下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; the dialog is closed only when
                // progress reaches 100.
                if (newProgress == 100) {
                    dismissProgressDialog();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
        // Exposes this activity to page scripts as torvodex, so a page can call
        // torvodex.paySuccess(orderId); only methods annotated @JavascriptInterface are reachable.
        webView.addJavascriptInterface(this, "torvodex");
        // A null base URL loads the generated page straight from the string rather than from a
        // server address.
        webView.loadDataWithBaseURL(null, getHtml(content), "text/html", "utf-8", null);
    }

    @Override
    protected void HandleLeftNavBtn() {
        if (order != null) {
            AppUtils.clearPaymentState(MainApplication.appContext, null, null, null, true);
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("finishActivity", true);
            startActivity(intent);
        }
        super.HandleLeftNavBtn();
        AppUtil.refreshPersonNames(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history, for example from the bank's second page to
        // its first; the screen is left only from the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                HandleLeftNavBtn();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the form fragment in a minimal UTF-8 document. content is inserted unescaped, so its
     * markup and scripts run as part of the page.
     */
    private String getHtml(String content) {
        String html;
        html = "<!DOCTYPE HTML>\n"
                + "<html>\n"
                + "<head>\n"
                + "\t<meta charset=\"utf-8\">\n"
                + "\t<title>银联支付</title>\n"
                + "</head>\n"
                + " \n"
                + "<body>\n"
                + content
                + "\n"
                + "</body>\n"
                + "</html>";
        return html;
    }


    @JavascriptInterface
    public void paySuccess(String orderId) {
        // only the app's own pages report a payment: its server's, or the bank's return page (frontUrl)
        String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        // Because && binds before ||, this returns when the host is null, or when it matches
        // neither the base URL's host nor frontUrl's host; a page on another bank domain is
        // therefore refused.
        if (host == null || !host.equals(Uri.parse(HttpModuleManager.getInstance().getConfig().getBaseUrl()).getHost())
                && !host.equals(frontUrl == null ? null : Uri.parse(frontUrl).getHost())) {
            return;
        }
        // Clears the stored payment state and opens the success screen with the order id passed by
        // the page script. It then closes this screen, so back does not return to the bank form.
        AppUtils.clearPaymentState(MainApplication.appContext, null, null, null, true);
        Intent intent = new Intent(mContext, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        AppUtil.getStatusBarHeight(mContext);
        finish();

    }
}

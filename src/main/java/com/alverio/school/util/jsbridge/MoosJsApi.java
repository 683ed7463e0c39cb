package com.alverio.school.util.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The methods a page in MoosHomeFragment calls as "MoosApi" (the page bridge exposes this
 * class's static methods, the WebView first). Each call remembers the calling page, so the
 * screen can hand the result back to one of the page's functions named below.
 */
public class MoosJsApi {
    public static final String IMAGE_CALLBACK = "onChooseImageResult";
    public static final String CONTACTS_CALLBACK = "onChooseContactsResult";

    public static void chooseImage(WebView webView, String param) {
        JsApiListener listener = answerTo(webView);
        if (listener != null) {
            listener.onChooseImage(param);
        }
    }

    public static void chooseContacts(WebView webView, String param) {
        JsApiListener listener = answerTo(webView);
        if (listener != null) {
            listener.onChooseContacts(param);
        }
    }

    private static JsApiListener answerTo(final WebView webView) {
        JsApiManager.getInstance().setCallback(new JsApiManager.JsCallback() {
            @Override
            public void invoke(final String function, String value) {
                final String script = "javascript:" + function + "(" + JSONObject.quote(value == null ? "" : value) + ")";
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            }
        });
        return JsApiManager.getInstance().getListener();
    }
}

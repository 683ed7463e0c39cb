package com.alverio.school.util.jsbridge;

import android.webkit.WebView;

/**
 * The methods a page in WebPageActivity calls as "MoosApi" (the page bridge exposes this
 * class's static methods, the WebView first). A call is handed to the screen's ActionCallback;
 * the screen puts the result in the CallbackManager store, where getResult finds it.
 */
public class MoosApi {
    public static final String LOGO_URL = "logoUrl";
    public static final String FORWARD_CONTACTS = "forwardContacts";

    public static void uploadLogo(WebView webView, String param) {
        ActionCallback callback = CallbackManager.getInstance().getCallback();
        if (callback != null) {
            CallbackManager.getInstance().getStore().remove(LOGO_URL);
            callback.onUploadLogo(param);
        }
    }

    public static void selectContacts(WebView webView, String param) {
        ActionCallback callback = CallbackManager.getInstance().getCallback();
        if (callback != null) {
            CallbackManager.getInstance().getStore().remove(FORWARD_CONTACTS);
            callback.onSelectContacts(param);
        }
    }

    /** The result stored under key, or "" while there is none. */
    public static String getResult(WebView webView, String key) {
        String value = CallbackManager.getInstance().getStore().get(key);
        return value == null ? "" : value;
    }
}

/*
 * Shows a Cordova page inside a fragment, using one of two web views. If attachCordova runs before
 * onCreate, the fragment borrows the manager's shared web view and onCreate builds nothing.
 * Otherwise onCreate parses config.xml and builds its own web view, plugins and interface.
 * Messages from the interface pass through onMessage to onCordovaMessage, which turns
 * page-finished and error messages into the onPageLoadDone and onReceivedError hooks that
 * subclasses override. The shared flag decides at destroy time whether the fragment only unhooks
 * itself from the manager or destroys the web view it owns.
 */
package com.alverio.cordova;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A fragment that shows a Cordova page. It builds its own web view from config.xml, or takes
 * over the shared one of CordovaManager (attachCordova). The web view's messages reach
 * onCordovaMessage; page loads end in onPageLoadDone or onReceivedError.
 */
public class CordovaFragment extends Fragment implements CordovaCallback, CordovaMessageListener {
    /** The start page of config.xml; subclasses add their route. */
    protected String url;
    protected CordovaWebView webView;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Set only by attachCordova; it marks that the web view belongs to the manager and must
     * outlive this fragment.
     */
    private boolean shared;

    /** Shows the shared, preloaded web view of the manager instead of a new one. */
    public void attachCordova(CordovaManager manager) {
        webView = manager.webView;
        pluginEntries = manager.pluginEntries;
        preferences = manager.preferences;
        url = manager.launchUrl;
        shared = true;
        // Registering as the manager's callback makes the end of a shared-page reload arrive in
        // call().
        manager.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An attached shared web view is kept as is; building a second one here would replace it.
        if (webView != null) {
            return;
        }
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        url = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        // The anonymous subclass routes every plugin message to this fragment's onMessage.
        cordovaInterface = new CordovaInterfaceImpl(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaFragment.this.onMessage(id, data);
            }
        };
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
        webView.init(cordovaInterface, pluginEntries, preferences);
        // The plugin manager is read only after init, because init is what sets it up for this web
        // view.
        cordovaInterface.onCordovaInit(webView.getPluginManager());
    }

    public void loadUrl(String url) {
        // The true argument is Cordova's recreatePlugins flag, so plugins are reset for the new
        // page.
        webView.loadUrlIntoView(url, true);
    }

    @Override
    public Object onMessage(String id, Object data) {
        return onCordovaMessage(id, data);
    }

    public Object onCordovaMessage(String id, Object data) {
        // For onPageFinished the data is the loaded URL; progress and status are fixed at "100"
        // and "success".
        if ("onPageFinished".equals(id)) {
            onPageLoadDone(String.valueOf(data), "100", "success", true);
        } else if ("onReceivedError".equals(id) && data instanceof JSONObject) {
            // Missing keys do not throw: optInt gives 0 and optString gives "".
            JSONObject error = (JSONObject) data;
            onReceivedError(error.optInt("errorCode"), error.optString("description"), error.optString("url"));
        }
        return null;
    }

    public void onPageLoadDone(String url, String progress, String textStatus, boolean success) {
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    /** The reload of the shared page ended. */
    @Override
    public void call() {
        // The URL is the manager's launch URL; success depends on whether the manager saw the page
        // finish.
        onPageLoadDone(url, "100", "success", CordovaManager.getInstance().isPageFinished());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.handleResume(true);
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.handlePause(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A shared web view is not destroyed, because the manager still owns it; clearing the
        // callback stops the manager from calling a fragment that is gone.
        if (shared) {
            CordovaManager.getInstance().setCallback(null);
        } else if (webView != null) {
            webView.handleDestroy();
        }
        super.onDestroy();
    }
}

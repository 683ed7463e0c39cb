/*
 * Holds one app-wide Cordova web view, builds it from config.xml and reports when its page load
 * ends. Callers are expected to call setActivity, then init (which parses config.xml and builds
 * the Cordova interface), then loadUrl, which creates the web view on first use and starts the
 * HotCodePush plugin when config.xml lists it. Cordova page events reach onMessage2 through the
 * interface's onMessage. There they either go to a registered listener or update pageFinished and
 * fire the pending reload callback. reloadWithCallback runs on the Android main thread and either
 * reloads the existing view or rebuilds everything when no view exists yet.
 */
package com.alverio.cordova;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.nordnetab.chcp.main.HotCodePushPlugin;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceFragImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.log4j.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class CordovaManager {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static CordovaManager instance = null;
    private static final String TAG = "b";

    /**
     * Set to the config.xml start page by parseConfig and overwritten by each loadUrl; the
     * HotCodePush plugin receives it and the log lines print it.
     */
    public String launchUrl;
    /**
     * Changed only in onMessage2 when no listener is set: true after onPageFinished, false after
     * onReceivedError.
     */
    private boolean pageFinished;

    // The webview for our app
    public CordovaWebView webView;
    /**
     * Created by init; createWebView calls onCordovaInit on it, so init must run before the first
     * loadUrl.
     */
    protected CordovaInterfaceFragImpl interfaceImpl;
    protected CordovaPreferences preferences;

    /**
     * Filled by parseConfig; loadUrl and createWebView iterate it, so it must not be null by then.
     */
    protected ArrayList<PluginEntry> pluginEntries;
    private Activity activity;
    /**
     * The last Action0 given to reloadWithCallback, possibly null; it is not cleared after being
     * called, so each later page event calls it again.
     */
    private Action0 reloadCallback;

    /**
     * When set, this listener receives every Cordova message and the built-in page tracking in
     * onMessage2 is skipped.
     */
    private CordovaMessageListener callback;

    private CordovaManager() {
    }

    public static CordovaManager getInstance() {
        if (instance == null) {
            instance = new CordovaManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(CordovaMessageListener call) {
        this.callback = call;
    }

    /**
     * Needs setActivity first, because parseConfig does nothing without an activity, which leaves
     * preferences null for the log level line.
     */
    public void init() {
        // 读取config.xml文件，获取基本属性
        parseConfig();
        // 设置日志级别
        LOG.setLogLevel(preferences.getString("loglevel", "ERROR"));
        // 初始化cordova接口
        this.interfaceImpl =this.createInterface();
    }


    Logger logger = Logger.getLogger(CordovaManager.class);
    public void loadUrl(String url) {
        launchUrl = url;
        logger.info("预加载cordova --> " + launchUrl);
        // The view is built once; later calls reuse it and only load the new URL.
        if (webView == null) {
            // 创建webview
            createWebView();
        }
        // 加载url
        webView.loadUrlIntoView(url, true);
        ((WebView) webView.getView()).getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The break means only the first HotCodePush entry is handled, and the cast expects that
        // service to be a HotCodePushPlugin.
        for (PluginEntry pluginEntry : pluginEntries) {
            if ("HotCodePush".equals(pluginEntry.service)){
                HotCodePushPlugin plugin = (HotCodePushPlugin)webView.getPluginManager().getPlugin(pluginEntry.service);
                plugin.setLaunchUrl(launchUrl);
                plugin.onStart();
                break;
            }
        }
    }

    /**
     * 读取config.xml文件，获取基本属性
     */
    protected void parseConfig() {
        // 读取config.xml文件，获取基本属性
        ConfigXmlParser parser = new ConfigXmlParser();
        // Without an activity nothing is parsed and the fields keep their earlier values, which
        // are null on first use.
        if (activity != null) {
            parser.parse(activity);
            preferences = parser.getPreferences();
            launchUrl = parser.getLaunchUrl();
            pluginEntries = parser.getPluginEntries();
            // Has Cordova's static Config parse the same config.xml, so code reading Config sees
            // the same settings.
            Config.init(activity);
        }
    }

    /**
     * 初始化web
     */
    protected void createWebView() {
        // 创建webview
        webView = newWebView();
        // 设置属性
        configureWebView();
        // 创建并设置cordova相关信息
        if (!webView.isInitialized()) {
            // Gets the interface, plugin list and preferences that init and parseConfig prepared.
            webView.init( interfaceImpl,  pluginEntries,  preferences);
        }

        // Comes after webView.init, which sets up the plugin manager handed over here.
        interfaceImpl.onCordovaInit(webView.getPluginManager());

        // Here the plugin only receives the launch URL; loadUrl starts it after the load begins.
        for (PluginEntry pluginEntry : pluginEntries) {
            if ("HotCodePush".equals(pluginEntry.service)){
                HotCodePushPlugin plugin = (HotCodePushPlugin)webView.getPluginManager().getPlugin(pluginEntry.service);
                plugin.setLaunchUrl(launchUrl);
                break;
            }
        }

        // 读取音量流设置（结果未使用）
        String volumePref = preferences.getString("DefaultVolumeStream", "").toLowerCase(Locale.ENGLISH);
        boolean helpVolume = "media".equals(volumePref);
    }


    /**
     * Creates a new webview around the engine.
     */
    protected CordovaWebView newWebView() {
        return new CordovaWebViewImpl(createEngine());
    }

    protected CordovaWebViewEngine createEngine() {
        //view的创建
        return CordovaWebViewImpl.createEngine(activity, preferences);
    }

    /**
     * Sets the webview's id, layout params and background color.
     */
    protected void configureWebView() {
        webView.getView().setId(100);
        webView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The background is set only when the key exists, so the Color.BLACK default is not used
        // in practice. An unparsable value is caught and the view keeps its default background.
        if(preferences.contains("BackgroundColor")){
            try {
                int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
                // Background of the webview:
                webView.getView().setBackgroundColor(backgroundColor);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        webView.getView().requestFocusFromTouch();
    }

    protected CordovaInterfaceFragImpl createInterface() {
        // The overrides read the activity field at call time, so a later setActivity changes both
        // getActivity and getContext. Messages go on to onMessage2.
        return new CordovaInterfaceFragImpl(activity) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaManager.this.onMessage2(id, data);
            }

            @Override
            public Activity getActivity() {
                return CordovaManager.this.activity;
            }

            @Override
            public Context getContext() {
                return CordovaManager.this.activity;
            }
        };
    }


    /**
     * 监听cordova加载事件
     */
    public Object onMessage2(String id, Object data) {
        logger.info("cordova消息事件 : " + id);
        if (callback != null) {
            // The listener's return value goes back to Cordova unchanged.
            return callback.onMessage(id, data);
        } else {

            // Ids other than these two are ignored and leave the state as it was.
            if ("onPageFinished".equals(id)) {
                pageFinished = true;
                if (reloadCallback != null) {
                    logger.info("预加载cordova 刷新完成 --> " + launchUrl);
                    reloadCallback.call();
                } else {
                    logger.info(" reloadResult == null " + "预加载cordova 刷新完成 --> " + launchUrl);
                }
            } else if ("onReceivedError".equals(id)) {
                logger.info("预加载cordova 未完成 --> " + launchUrl);
                pageFinished = false;
                if (reloadCallback != null) {
                    reloadCallback.call();
                }
            }
        }
        // Without a listener every message gets null back.
        return null;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public void reloadWithCallback(final Action0 reloadResult) {
        // Android WebView calls must run on the main thread; this method returns at once and the
        // work happens later.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                logger.info("预加载cordova 开始刷新 --> " + launchUrl);
                // Stored before the branches, so the page event from either the reload or a fresh
                // load calls it.
                reloadCallback = reloadResult;
                if (webView == null) {
                    logger.info("预加载cordova 刷新 失败--> appView == null 然后 重新进行初始化");
                    // init parses config.xml again, so launchUrl is reset to the config start page
                    // before the suffix is added, e.g. index.html becomes index.html#/nkmoos.
                    CordovaManager.getInstance().init();
                    String launchUrl = CordovaManager.getInstance().launchUrl + "#/nkmoos";
                    CordovaManager.getInstance().loadUrl(launchUrl);
                } else if (webView.getView() != null) {
                    // This local variable hides the field; reload() loads the current page again
                    // rather than launchUrl.
                    WebView webView = (WebView) CordovaManager.this.webView.getView();
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    webView.reload();
                } else {
                    logger.info("预加载cordova 刷新 失败--> appView.getView == null");
                    // With no Android view there will be no page event, so the callback is called
                    // right away.
                    if (reloadCallback != null) {
                        reloadCallback.call();
                    }
                }
            }
        });
    }

    public void reload() {
        // Passing null also clears any callback stored by an earlier reloadWithCallback.
        reloadWithCallback(null);
    }
}

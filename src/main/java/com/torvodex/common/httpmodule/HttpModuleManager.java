/*
 * Singleton module that ModuleManager reaches through getInstance() and then initialises. initial
 * replaces the default HttpConfig with the one parsed from the asset under the name "httpmodule",
 * and getConfig hands the current one to callers.
 */
package com.torvodex.common.httpmodule;

import android.content.Context;

import com.torvodex.common.basecommon.ClientManager;
import com.torvodex.common.basecommon.Module;
import com.torvodex.common.basecommon.ModuleConfig;

/**
 * HTTP 模块: holds the http module's configuration (the base URL of the HTTP API) that
 * RetrofitBuilder and the web pages build their addresses on.
 */
public class HttpModuleManager implements Module {

    private static final String MODULE_NAME = "httpmodule";

    private static HttpModuleManager instance;

    /**
     * Starts as a fresh HttpConfig, so getConfig returns an object even before initial runs.
     */
    private HttpConfig config = new HttpConfig();

    public static synchronized HttpModuleManager getInstance() {
        if (instance == null) {
            instance = new HttpModuleManager();
        }
        return instance;
    }

    private HttpModuleManager() {
    }

    @Override
    public void initial(Context context, ClientManager clientManager) {
        ModuleConfig moduleConfig = clientManager.getModuleConfig(getModuleName());
        // instanceof is also false for null, so a missing or differently typed config leaves the
        // current one in place.
        if (moduleConfig instanceof HttpConfig) {
            config = (HttpConfig) moduleConfig;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    public HttpConfig getConfig() {
        return config;
    }
}

package com.alverio.cordova;

import android.app.Activity;

import rx.functions.Action0;

/**
 * Prepares the shared Cordova page before a user signs in, and holds back the step after
 * sign-in until the page shows the web code that the hot code push has just installed.
 */
public class BaseApplication {
    private static final BaseApplication instance = new BaseApplication();
    private boolean codeUpdated;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** Loads the start page into the shared web view, as WelcomeActivity does. */
    public void init(Activity activity) {
        CordovaManager manager = CordovaManager.getInstance();
        manager.setActivity(activity);
        manager.init();
        manager.loadUrl(manager.launchUrl + "#/nkmoos");
    }

    /** New web code was installed; the page is reloaded before the next step runs. */
    public synchronized void onCodeUpdated() {
        codeUpdated = true;
    }

    public void execute(Action0 action) {
        boolean reload;
        synchronized (this) {
            reload = codeUpdated;
            codeUpdated = false;
        }
        if (reload) {
            CordovaManager.getInstance().reloadWithCallback(action);
        } else {
            action.call();
        }
    }
}

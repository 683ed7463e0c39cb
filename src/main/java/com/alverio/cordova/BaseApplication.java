package com.alverio.cordova;

import android.app.Activity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Prepares the shared Cordova page before a user signs in, reloads it when the hot code push has
 * installed new web code, and runs the step after sign-in on the main thread.
 */
public class BaseApplication {
    private static final BaseApplication instance = new BaseApplication();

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

    /** New web code was installed: the shared page shows it from now on. */
    public void onCodeUpdated() {
        if (CordovaManager.getInstance().webView != null) {
            CordovaManager.getInstance().reload();
        }
    }

    public void execute(Action0 action) {
        AndroidSchedulers.mainThread().createWorker().schedule(action);
    }
}

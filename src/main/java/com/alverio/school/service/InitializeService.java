/*
 * start2 sends this service an intent carrying a private action. onHandleIntent then runs on the
 * IntentService worker thread, sets up ImageLoader with its default configuration and builds the
 * pinyin table, keeping that work off the main thread. An intent with any other action is ignored.
 */
package com.alverio.school.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alverio.school.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Does the start-up work that need not hold up MainApplication.onCreate: the image loader and
 * the surname pinyin table.
 */
public class InitializeService extends IntentService {
    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.alverio.school.service.action.INIT";

    public InitializeService() {
        super("InitializeService");
    }

    public static void start2(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_INIT_WHEN_APP_CREATE.equals(intent.getAction())) {
            // The application context keeps the loader's configuration from holding this
            // short-lived service.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            AppUtil.initPinyinTable();
        }
    }
}

package com.alverio.school.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pools, date formats and limits of the app.
 */
public class ThreadUtil {
    /** The pool for background work; the other pool names below are this same pool. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final ExecutorService EXECUTOR = executor;
    public static final ExecutorService backgroundExecutor = executor;
    public static final ExecutorService executorService = executor;
    public static final ExecutorService finalThreadPool = executor;
    public static final ExecutorService threadPool = executor;
    public static final ExecutorService THREAD_POOL = executor;
    /** Runs its tasks one after another, in the order they were queued. */
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /** Surnames whose reading differs from the character's first pinyin (AppUtil.initPinyinTable). */
    public static final Map<String, String> pinyinOverrides = new HashMap<String, String>();

    /** SimpleDateFormat is not thread-safe, so each thread gets its own. */
    public static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };
    public static final ThreadLocal<SimpleDateFormat> dateFormatHolder = dateFormat;
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = dateFormat;

    /** Gap in milliseconds after which a list shows the time again (5 minutes). */
    public static final long timeInterval = 5 * 60 * 1000;
    public static final long msgTimeInterval = timeInterval;
    public static final long SHOW_TIME_INTERVAL = timeInterval;

    /** How many organisations one account may join. */
    public static final int MAX_ORG_COUNT = 5;
    public static final int MORE_ORG_NUM = MAX_ORG_COUNT;

    public static final int iconCornerRadius = 10;
    public static final int imageCornerRadius = 8;
}

package com.alverio.school.util.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Links MoosApi, which pages call, to the screen that serves them. Results go into the store,
 * where the page reads them back by key (MoosApi.getResult).
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();
    private final Map<String, String> store = new ConcurrentHashMap<String, String>();
    private ActionCallback callback;

    public static CallbackManager getInstance() {
        return instance;
    }

    public synchronized void registerCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public synchronized ActionCallback getCallback() {
        return callback;
    }

    /** Forgets the screen's callback; a null argument forgets whichever is registered. */
    public synchronized void clearListener(ActionCallback callback) {
        if (callback == null || callback == this.callback) {
            this.callback = null;
        }
    }

    public Map<String, String> getStore() {
        return store;
    }
}

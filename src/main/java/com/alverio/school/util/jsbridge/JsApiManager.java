package com.alverio.school.util.jsbridge;

/**
 * Links MoosJsApi, which pages call, to the screen that serves them, and holds the way back to
 * the page that asked.
 */
public class JsApiManager {
    /** Calls a function of the page with one string argument. */
    public interface JsCallback {
        void invoke(String function, String value);
    }

    private static final JsApiManager instance = new JsApiManager();
    private JsApiListener listener;
    private JsCallback callback;

    public static JsApiManager getInstance() {
        return instance;
    }

    public synchronized void setListener(JsApiListener listener) {
        this.listener = listener;
    }

    public synchronized JsApiListener getListener() {
        return listener;
    }

    public synchronized void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    public synchronized JsCallback getCallback() {
        return callback;
    }
}

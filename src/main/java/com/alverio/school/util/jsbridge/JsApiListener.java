package com.alverio.school.util.jsbridge;

/**
 * What a page in MoosHomeFragment asks of the native side through MoosJsApi.
 */
public interface JsApiListener {
    void onChooseImage(String result);

    void onChooseContacts(String result);
}

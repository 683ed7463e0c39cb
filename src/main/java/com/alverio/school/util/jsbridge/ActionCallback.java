package com.alverio.school.util.jsbridge;

/**
 * What a page in WebPageActivity asks of the native side through MoosApi.
 */
public interface ActionCallback {
    void onUploadLogo(String callbackResult);

    void onSelectContacts(String callbackResult);
}

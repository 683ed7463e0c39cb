package com.alverio.cordova;

/**
 * Receives the messages the shared Cordova web view posts (onPageStarted, onPageFinished,
 * onReceivedError, and those of the plugins).
 */
public interface CordovaMessageListener {
    Object onMessage(String id, Object data);
}

package com.alverio.cordova;

import rx.functions.Action0;

/**
 * Called when a reload of the shared Cordova page (CordovaManager.reloadWithCallback) ends.
 */
public interface CordovaCallback extends Action0 {
}

package org.apache.cordova;

import android.app.Activity;

/**
 * Cordova interface for the web view that CordovaManager builds outside a Cordova activity: it
 * hands plugins the activity it is given, and CordovaManager routes its messages.
 */
public class CordovaInterfaceFragImpl extends CordovaInterfaceImpl {

    public CordovaInterfaceFragImpl(Activity activity) {
        super(activity);
    }
}

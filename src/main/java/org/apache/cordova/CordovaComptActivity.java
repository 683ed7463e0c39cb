package org.apache.cordova;

/**
 * The app's base for its Cordova pages (BaseCordovaActivity): Cordova's own activity, with its
 * launchUrl, appView, loadUrl and onMessage.
 */
public class CordovaComptActivity extends CordovaActivity {
}

/*
 * Cordova activity that keeps all of its inherited behavior unchanged.
 */
package com.alverio.school;

import org.apache.cordova.CordovaActivity;

public class HtmlActivity extends CordovaActivity {
}

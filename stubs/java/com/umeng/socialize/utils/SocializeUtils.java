/*
 * Stand-in for Umeng share's dialog helpers (no registry serves Umeng share).
 */
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

package com.torvodex.umtv.simplexmpp.utils;

import android.content.Context;

/**
 * Texts the user left behind, such as a conversation's draft, stored in shared preferences.
 */
public class UserConfig {

    public static String getDataString(Context context, String key, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }
}

/*
 * Stand-in for the hot code push plugin's settings store (see HotCodePushPlugin): keeps them in
 * the app's shared preferences.
 */
package com.nordnetab.chcp.main.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordnetab.chcp.main.config.PluginInternalPreferences;

public class PluginInternalPreferencesStorage {
    private static final String PREFS = "chcp_plugin_internal_prefs";
    private static final String KEY_WWW_FOLDER_INSTALLED = "www_folder_installed";
    private final SharedPreferences preferences;

    public PluginInternalPreferencesStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PluginInternalPreferences loadFromPreference() {
        PluginInternalPreferences config = new PluginInternalPreferences();
        // Only the installed flag is stored and read back here, unlike the real plugin, whose
        // internal settings also track release versions.
        config.setWwwFolderInstalled(preferences.getBoolean(KEY_WWW_FOLDER_INSTALLED, false));
        return config;
    }

    public void storeInPreference(PluginInternalPreferences config) {
        preferences.edit().putBoolean(KEY_WWW_FOLDER_INSTALLED, config.isWwwFolderInstalled()).apply();
    }
}

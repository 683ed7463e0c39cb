/*
 * Stand-in for the Cordova hot code push plugin as the app uses it (its fork takes the launch URL;
 * npm serves only the upstream plugin, which lacks that member). The web content ships in the
 * app's assets and no update server is asked, so on its first start the plugin records the
 * content as installed and announces it, as the real plugin does once it has installed its files.
 */
package com.nordnetab.chcp.main;

import com.nordnetab.chcp.main.config.PluginInternalPreferences;
import com.nordnetab.chcp.main.events.AssetsInstalledEvent;
import com.nordnetab.chcp.main.storage.PluginInternalPreferencesStorage;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;

public class HotCodePushPlugin extends CordovaPlugin {
    /** The page an installed update would be shown on. */
    private String launchUrl;

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    @Override
    public void onStart() {
        PluginInternalPreferencesStorage storage = new PluginInternalPreferencesStorage(cordova.getActivity());
        PluginInternalPreferences preferences = storage.loadFromPreference();
        if (!preferences.isWwwFolderInstalled()) {
            preferences.setWwwFolderInstalled(true);
            storage.storeInPreference(preferences);
            EventBus.getDefault().post(new AssetsInstalledEvent());
        }
    }
}

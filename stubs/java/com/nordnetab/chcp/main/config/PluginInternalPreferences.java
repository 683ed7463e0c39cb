/*
 * Stand-in for the hot code push plugin's own settings (see HotCodePushPlugin): whether the web
 * content is installed.
 */
package com.nordnetab.chcp.main.config;

public class PluginInternalPreferences {
    private boolean wwwFolderInstalled;

    public boolean isWwwFolderInstalled() {
        return wwwFolderInstalled;
    }

    public void setWwwFolderInstalled(boolean wwwFolderInstalled) {
        this.wwwFolderInstalled = wwwFolderInstalled;
    }
}

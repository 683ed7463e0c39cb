package com.alverio.school.util;

import com.alverio.school.MainApplication;

/**
 * Fetches the whole system configuration (the system.y keys) into the stored "system_config"
 * map, as the main screen starts.
 */
public class SystemConfigLoader {
    public void load() {
        AppUtil.syncSystemConfig(MainApplication.getContext());
    }
}

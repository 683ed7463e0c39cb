/*
 * Keeps the chosen build environment and restarts ModuleManager with the matching module config
 * file. setConfig stops and destroys the running modules, then initializes them from the chosen
 * file and starts them again. shutdown does only the stop and destroy half. The CONFIG enum maps
 * each environment to a string.
 */
package com.alverio.school;

import com.torvodex.common.basecommon.ModuleManager;

public class AppConfig {
    public enum CONFIG {
        DEV("debug"), TEST("debugTest"), RELEASE("release");
        String value;
        CONFIG(String va) {
            value = va;
        }
        public String getValue() {
            return value;
        }
        /**
         * equals is called on the constants, so null is accepted: "debugTest" gives TEST, while
         * null or any unknown string gives DEV.
         */
        public static CONFIG getConfig(String value) {
            if (DEV.getValue().equals(value))
                return DEV;
            else if (TEST.getValue().equals(value))
                return TEST;
            else if (RELEASE.getValue().equals(value))
                return RELEASE;
            else
                return DEV;
        }
    }

    /**
     * Null until setConfig is first called.
     */
    private CONFIG config;
    private static AppConfig instance = new AppConfig();
    private AppConfig() {
    }
    public static AppConfig getInstance(){
        return instance;
    }
    public void setConfig(CONFIG config) {
        // The old modules are stopped before config.getValue is read, so a null config fails only
        // after they are stopped.
        this.config = config;
        //先停掉原来的
        ModuleManager.getInstance(MainApplication.getContext()).stop();
        ModuleManager.getInstance(MainApplication.getContext()).destroy();
        //再加载
        String filename = configFileName(config.getValue());
        ModuleManager.getInstance(MainApplication.getContext()).initial(filename);
        ModuleManager.getInstance(MainApplication.getContext()).start();
    }

    public void shutdown(){
        //先停掉原来的
        ModuleManager.getInstance(MainApplication.getContext()).stop();
        ModuleManager.getInstance(MainApplication.getContext()).destroy();
    }

    public CONFIG getConfig2() {
        return config;
    }

    private String configFileName(String environment) {
        String filename = "";
        if (CONFIG.DEV.getValue().equals(environment)) {
            filename = "module_config.xml";
        } else if (CONFIG.RELEASE.getValue().equals(environment)) {
            filename = "module_config_release.xml";
        } else if (CONFIG.TEST.getValue().equals(environment)) {
            filename = "module_config_test.xml";
        } else {
            // setConfig always passes an enum's own value, so it never reaches this branch.
            filename = "module_config.xml";
        }
        return filename;
    }
}

package com.torvodex.common.basecommon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the modules named in a module config asset, hands each its settings, and starts, stops
 * and destroys them in the order the asset lists them.
 * <p>
 * Asset format: {@code <modules><module class="ModuleClass"><moduleConfig class="ConfigClass">…
 * </moduleConfig></module>…</modules>}. A module class is reached through its static
 * getInstance(); a config class is created with its no-argument constructor and reads the
 * moduleConfig element itself.
 */
public class ModuleManager implements ClientManager {

    private static ModuleManager instance;

    private Context context;
    private final ClientConfig config = new ClientConfig();
    private final List<Module> modules = new ArrayList<>();
    private final Map<String, ModuleConfig> moduleConfigs = new HashMap<>();
    private Logger logger = Logger.getLogger(ModuleManager.class);

    private ModuleManager() {
    }

    /**
     * The modules are set up with the application context of the latest caller.
     */
    public static synchronized ModuleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleManager();
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    /**
     * Reads the asset, then initialises every module it names.
     */
    public synchronized void initial(String fileName) {
        modules.clear();
        moduleConfigs.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Module module = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (TextUtils.equals(parser.getName(), "module")) {
                        Class<?> moduleClass = Class.forName(parser.getAttributeValue(null, "class"));
                        module = (Module) moduleClass.getMethod("getInstance").invoke(null);
                        modules.add(module);
                    } else if (TextUtils.equals(parser.getName(), "moduleConfig") && module != null) {
                        Class<?> configClass = Class.forName(parser.getAttributeValue(null, "class"));
                        ModuleConfig moduleConfig = (ModuleConfig) configClass.newInstance();
                        moduleConfigs.put(module.getModuleName(), moduleConfig.paraseXmlConfig(parser));
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException("module config " + fileName + " can't be loaded", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        for (Module each : modules) {
            logger.info("initial module " + each.getModuleName());
            each.initial(context, this);
        }
    }

    public synchronized void start() {
        for (Module module : modules) {
            module.start();
        }
    }

    public synchronized void stop() {
        for (Module module : modules) {
            module.stop();
        }
    }

    public synchronized void destroy() {
        for (Module module : modules) {
            module.destroy();
        }
        modules.clear();
        moduleConfigs.clear();
    }

    @Override
    public ClientConfig getConfig() {
        return config;
    }

    @Override
    public ModuleConfig getModuleConfig(String moduleName) {
        return moduleConfigs.get(moduleName);
    }
}

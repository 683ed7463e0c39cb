package com.alverio.school.util;

import android.content.Context;
import android.util.Log;

import org.apache.log4j.PropertyConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Sets up log4j, which every class here logs through, from a properties asset. In the asset,
 * ${log.dir} stands for the app's log folder.
 */
public class ConfigUtils {
    public static void init(Context context, String assetName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            properties.load(in);
        } catch (IOException e) {
            Log.w("ConfigUtils", "no log configuration " + assetName, e);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        properties.setProperty("log.dir", new File(context.getFilesDir(), "log").getAbsolutePath());
        PropertyConfigurator.configure(properties);
    }
}

/*
 * Builds three parallel arrays from the asset, where provinces[i], cities[i][j] and
 * districts[i][j][k] line up by index, so a wheel that picks province i and city j reads
 * districts[i][j]. getInstance keeps one instance bound to the application context. init fills the
 * static arrays once, and every caller shares them.
 */
package com.alverio.school.wheel.widget;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province, city and district names for the address wheels, read once from the asset
 * city_data.txt, where each line is "province/city/district" and names keep the order of their
 * first line.
 */
public class CityData {
    private static final String ASSET = "city_data.txt";
    private static CityData instance;
    public static String[] provinces;
    public static String[][] cities;
    public static String[][][] districts;
    private final Context context;

    private CityData(Context context) {
        this.context = context;
    }

    public static synchronized CityData getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to an activity.
            instance = new CityData(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the asset unless it has been read already. A missing asset leaves every list empty.
     */
    public synchronized void init() {
        // provinces is assigned last below, so a non-null value means cities and districts are
        // already set.
        if (provinces != null) {
            return;
        }
        // For example, the lines "A/B/C", "A/B/D" and "A/E/F" give provinces [A], cities [[B, E]]
        // and districts [[[C, D], [F]]].
        Map<String, Map<String, List<String>>> tree = new LinkedHashMap<String, Map<String, List<String>>>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] names = line.trim().split("/");
                // Lines that do not split into exactly three names, such as blank lines, are
                // skipped.
                if (names.length != 3) {
                    continue;
                }
                Map<String, List<String>> cityMap = tree.get(names[0]);
                if (cityMap == null) {
                    cityMap = new LinkedHashMap<String, List<String>>();
                    tree.put(names[0], cityMap);
                }
                List<String> districtList = cityMap.get(names[1]);
                if (districtList == null) {
                    districtList = new ArrayList<String>();
                    cityMap.put(names[1], districtList);
                }
                // Only province and city names are merged, so a repeated line adds its district
                // twice.
                districtList.add(names[2]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no lines read every array has length 0, yet provinces becomes non-null, so later
        // calls to init do not read the asset again.
        String[] provinceArr = tree.keySet().toArray(new String[0]);
        String[][] cityArr = new String[provinceArr.length][];
        String[][][] districtArr = new String[provinceArr.length][][];
        for (int i = 0; i < provinceArr.length; i++) {
            Map<String, List<String>> cityMap = tree.get(provinceArr[i]);
            cityArr[i] = cityMap.keySet().toArray(new String[0]);
            districtArr[i] = new String[cityArr[i].length][];
            for (int j = 0; j < cityArr[i].length; j++) {
                districtArr[i][j] = cityMap.get(cityArr[i][j]).toArray(new String[0]);
            }
        }
        cities = cityArr;
        districts = districtArr;
        provinces = provinceArr;
    }
}

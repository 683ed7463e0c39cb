package com.alverio.school.wheel.widget;

import com.alverio.school.view.activity.BaseActivity;

/**
 * Screen with an address field picked on three wheels (DialogUtils.showAddressSelectorDialog).
 * Subclasses call initProvinceDatas before the picker opens.
 */
public class BaseCityActivity extends BaseActivity {
    public static String[] provinces;
    public static String[][] cities;
    public static String[][][] districts;

    protected void initProvinceDatas() {
        CityData.getInstance(this).init();
        provinces = CityData.provinces;
        cities = CityData.cities;
        districts = CityData.districts;
    }
}

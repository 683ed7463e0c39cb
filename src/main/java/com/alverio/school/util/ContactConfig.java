package com.alverio.school.util;

import android.content.Context;

/**
 * Settings of the phone contact sync: how many contacts go to the server in one request, and
 * the separator between the several addresses or e-mails a contact keeps in one field.
 */
public class ContactConfig {
    public static final String separator = "@/";
    public static final String PAGE_SIZE_KEY = "contact_page_size";
    public static int pageSize = 200;

    /** Reads the page size stored in the settings, keeping 200 when none is stored. */
    public static void loadConfig(Context context) {
        pageSize = PrefsUtil.getInt(context, PAGE_SIZE_KEY, pageSize, "setting_info");
    }

    public static boolean isValidMobile(String mobile) {
        return AppUtil.isMobilePhone(mobile);
    }
}

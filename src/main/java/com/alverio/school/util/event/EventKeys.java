package com.alverio.school.util.event;

/**
 * Names of the results handed from native screens back to the Cordova pages.
 */
public class EventKeys {
    public static final String AVATAR_UPLOAD = "avatarUpload";
    public static final String CONTACT_SELECT = "contactSelect";
}

package com.torvodex.umtv.simplexmpp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torvodex.umtv.simplexmpp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = true;
  public static final String API_UM = "http://api.service.example";
  public static final String[] API_XMPP = new String[]{"203.0.113.10"};
}

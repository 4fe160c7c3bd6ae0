package com.raldara.tabs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.raldara.tabprofree";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavor_tpu";
    public static final int VERSION_CODE = 254;
    public static final String VERSION_NAME = "4.1.3";
    public static final boolean TPU = true;
    public static final boolean UGT = false;
    public static final boolean UGTC = false;
    public static final String market_link = "market://details?id=com.raldara.tabprofree";
    public static final String server_name = "TP_ANDROID";
}

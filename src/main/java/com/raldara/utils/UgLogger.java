/*
 * Sends tagged messages to the Android log, with one public method per category. Most methods
 * write only in debug builds, which HostApplication reports. logWarning writes in every build.
 */
package com.raldara.utils;

import android.util.Log;

import com.raldara.core.HostApplication;

public final class UgLogger {

    public static final String USER_TAG = "UG_USER";
    public static final String CORE_TAG = "UG_CORE";
    public static final String SHIT_TAG = "UG_SHIT";
    public static final String API_TAG = "UG_API";
    public static final String BILLING_TAG = "UG_BILLING";
    public static final String ERROR_TAG = "UG_ERROR";
    public static final String WARNING_TAG = "UG_WARNING";
    public static final String AB_TAG = "UG_AB";
    public static final String ANALYTICS_TAG = "UG_ANALYTICS";
    public static final String EXTASY_TAG = "Extasy client->";

    /**
     * Prepending "" turns a null message into the text "null". Nothing is written in release
     * builds.
     */
    private static void log(String tag, String msg) {
        if (HostApplication.getInstance().isDebugBuild())
            Log.i(tag, "" + msg);
    }

    private static void logE(String tag, String msg) {
        if(HostApplication.getInstance().isDebugBuild())
            Log.e(tag, "" + msg);
    }

    public static void logApi(String msg) {
        log(API_TAG, msg);
    }

    public static void logBilling(String msg) {
        log(BILLING_TAG, msg);
    }

    public static void logUser(String msg) {
        log(USER_TAG, msg);
    }

    public static void logCore(String msg) {
        log(CORE_TAG, msg);
    }

    public static void logAB(String msg) { // A/B testing
        log(AB_TAG, msg);
    }

    public static void logShit(String msg) {
        log(SHIT_TAG, msg);
    }

    /**
     * Unlike the other methods, this one has no debug-build check.
     */
    public static void logWarning(String msg) {
        Log.w(WARNING_TAG, msg);
    }

    public static void logError(String msg) {
        logE(ERROR_TAG, msg);
    }

    public static void logAnalytics(String msg) {
        log(ANALYTICS_TAG, msg);
    }

    /**
     * Shares the Extasy tag with ExtasyEroor, which logs at error level instead of info.
     */
    public static void ExtasyLog(String msg){
        log(EXTASY_TAG, msg);
    }

    public static void ExtasyEroor(String msg){
        logE(EXTASY_TAG, msg);
    }


}

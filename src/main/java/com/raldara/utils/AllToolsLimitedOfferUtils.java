/*
 * Keeps the start time of a one-day offer in the given preferences and says whether the present
 * time falls inside that day.
 */
package com.raldara.utils;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The "unlock all" limited offer: it starts on the first launch of the app and lasts a day.
 */
public final class AllToolsLimitedOfferUtils {

    private static final String KEY_OFFER_START = "com.raldara.utils.AllToolsLimitedOfferUtils.OFFER_START";
    public static final long OFFER_DURATION = TimeUnit.DAYS.toMillis(1);

    private AllToolsLimitedOfferUtils() {
    }

    /**
     * Starts the offer, once; later first launches of new versions keep the first start.
     */
    public static void onFirstLaunch(SharedPreferences preferences) {
        if (!preferences.contains(KEY_OFFER_START)) {
            preferences.edit().putLong(KEY_OFFER_START, System.currentTimeMillis()).apply();
        }
    }

    public static boolean isUnlockAllLimitedOfferActive(SharedPreferences preferences) {
        long start = preferences.getLong(KEY_OFFER_START, 0);
        long now = System.currentTimeMillis();
        // A stored 0 means never started, and a clock set before the start also counts as
        // inactive. Started at T, the offer ends just before T plus 86,400,000 ms.
        return start > 0 && now >= start && now - start < OFFER_DURATION;
    }
}

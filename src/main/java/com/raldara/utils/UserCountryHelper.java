/*
 * Works out a two-letter uppercase country code for the user, trying sources in order: SIM
 * country, then network country, then the configured locale, then the JVM default locale. The
 * first non-null value wins and is uppercased with Locale.US, so "us" from the SIM becomes "US".
 */
package com.raldara.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class UserCountryHelper {
    /**
     * Constant switch; when false, the telephony lookup is skipped and the locale is used
     * directly.
     */
    private static final boolean USE_TELEPHONY_MANAGER = true;

    private UserCountryHelper() {

    }

    @NonNull
    public static String getUserCountry(@NonNull final Context context) {
        String country = null;
        // were trying to extract country by sim card
        if (USE_TELEPHONY_MANAGER) {
            country = getUserCountryBySimCard(context);
        }

        // otherwise get country by locale
        if (country == null) {
            final Locale locale;

            // Before Android N the single configuration locale is used; from N on, the first entry
            // of the locale list is used, or null if the list is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                final Configuration configuration = context.getResources().getConfiguration();
                locale = configuration.locale;
            } else {
                final LocaleList localeList = context.getResources().getConfiguration().getLocales();
                locale = localeList.isEmpty()? null : localeList.get(0);
            }

            country = locale != null? locale.getCountry() : null;
        }

        // if no country was detected - fall back to the default locale
        return country == null ?  Locale.getDefault().getCountry().toUpperCase(Locale.US) : country.toUpperCase(Locale.US);
    }

    /**
     * Returns the SIM country if it has two letters. Otherwise, on phones that are not CDMA, it
     * returns the network country if that has two letters. Any exception, such as a missing
     * telephony service, is printed and gives null.
     */
    private static String getUserCountryBySimCard(@NonNull final Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();

            if (isCountryCorrect(simCountry)) {
                return simCountry;
            }

            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountry = tm.getNetworkCountryIso();

                if (isCountryCorrect(networkCountry)) {
                    return networkCountry;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only checks that the value is non-null and exactly two characters long; the contents are not
     * checked.
     */
    private static boolean isCountryCorrect(@Nullable final String country) {
        return  country != null && country.length() == 2;
    }
}

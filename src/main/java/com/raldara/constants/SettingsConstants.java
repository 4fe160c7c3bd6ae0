/*
 * Preference keys for whether offer and news notifications are permitted.
 */
package com.raldara.constants;

public class SettingsConstants {
    public static final String PREFERENCES_KEY_OFFER_NOTIFICATION_PERMITTED = "com.raldara.model.account.OFFER_NOTIFICATION_PERMITTED";
    public static final String PREFERENCES_KEY_NEWS_NOTIFICATION_PERMITTED = "com.raldara.model.account.NEWS_NOTIFICATION_PERMITTED";
}

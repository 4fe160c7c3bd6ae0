/*
 * Keys for rating: one intent extra and three preference keys that track show count, last shown
 * time and whether the rating layer is permitted.
 */
package com.raldara.constants;

public class RatingConstants {

    public static final String EXTRA_PLUGIN_TAG = "com.raldara.model.rating.extra.PLUGIN_TAG";

    public static String PREFERENCES_KEY_RATING_SHOW_COUNT = "com.raldara.model.rating.PREFERENCES_KEY_RATING_SHOW_COUNT";
    public static String PREFERENCES_KEY_RATING_SHOWN_LAST_TIME = "com.raldara.model.rating.PREFERENCES_KEY_RATING_SHOWN_LAST_TIME";
    public static String PREFERENCES_KEY_RATING_IS_RATING_LAYER_PERMITTED = "com.raldara.model.rating.PREFERENCES_KEY_IS_RATING_LAYER_PERMITTED";

}

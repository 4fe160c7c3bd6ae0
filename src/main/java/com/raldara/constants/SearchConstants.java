/*
 * Search kinds, plus the intent extra keys that carry a search's type, term, advanced parameters
 * and song, and the preference keys that keep the chosen types, tunings, parts and rating.
 */
package com.raldara.constants;

public class SearchConstants {

    public enum SearchType {
        SIMPLE,
        ADVANCED,
        VOICE
    }

    public static final String EXTRA_KEY_SEARCH_TYPE = "com.raldara.intent.extra.SEARCH_TYPE";
    public static final String EXTRA_KEY_SEARCH_TERM = "com.raldara.intent.extra.SEARCH_TERM";
    public static final String EXTRA_KEY_ADVANCED_SEARCH_PARAMS = "com.raldara.intent.extra.ADVANCED_SEARCH_PARAMS";
    public static final String EXTRA_KEY_SONG = "com.raldara.intent.extra.SONG";

    public static final String PREFERENCES_KEY_TYPES = "srchTypes1";
    public static final String PREFERENCES_KEY_TUNINGS = "srchTunings1";
    public static final String PREFERENCES_KEY_PARTS = "srchParts1";
    public static final String PREFERENCES_KEY_RATING = "srchRating1";


}

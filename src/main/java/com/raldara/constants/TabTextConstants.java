/*
 * Favourites limit, alert choice codes, and keys for the tab text alert preference and rating
 * values.
 */
package com.raldara.constants;

public class TabTextConstants {

    public static final int FAVS_LIMIT = 50;

    /**
     * Three distinct alert states, numbered 0 to 2.
     */
    public static final int SHOW_ALERT = 0;
    public static final int DONT_SHOW_AGAIN = 1;
    public static final int CHECK_LATER = 2;

    public static final String KEY_PREF_SHOW_ALERT = "needToShowAlertKey";

    public static final String KEY_REVOTE = "com.raldara.model.tab.text.KEY_REVOTE";
    public static final String KEY_RATING_VALUE = "com.raldara.model.tab.text.KEY_RATING_VALUE";
    public static final String KEY_RATING_COMMENT = "com.raldara.model.tab.text.KEY_RATING_COMMENT";

}

/*
 * Keys and fixed strings for the tour: a subscription tag, two intent extras and an action name.
 */
package com.raldara.constants;

public class TourConstants {

    public static final String KEY_TOUR_TAG_SUBSCRIBTIONS = "Get full access now";

    public static final String EXTRA_KEY_DESCRIPTORS = "com.raldara.model.tour.EXTRA_DESCRIPTORS";
    public static final String EXTRA_KEY_UPDATE = "com.raldara.model.tour.EXTRA_UPDATE_MODE";

    public static final String ACTION = "in-app";

}

/*
 * Holds the string constants the marketing screens share. They cover bundled HTML page names, the
 * asset path those pages load from, script trigger event names, a custom URL scheme and host, and
 * the JSON keys, action names, action parameters and values exchanged with the pages. Only the
 * page names are public, and the rest are visible within this package alone.
 */
package com.raldara.marketing;

public class MarketingConstants {
    /**
     * Both constants are named here before their declarations, but the qualified form and their
     * compile-time constant status make the default page the special-offer page under
     * PATH_TO_HTML, whatever the declaration order.
     */
    static final String DEFAULT_HTML_NAME = MarketingConstants.PATH_TO_HTML + MarketingConstants.PLACE_EXTRAS;

    /**
     * These are bare file names; DEFAULT_HTML_NAME shows the full form, which is PATH_TO_HTML
     * followed by one of them.
     */
    public static final String PLACE_PURCHASED_SPLASH = "purchased.html";
    public static final String PLACE_SPLASH = "splash.html";
    public static final String PLACE_TOUR_INSTALL = "tour_install.html";
    public static final String PLACE_TOUR_UPDATE = "tour_update.html";
    public static final String PLACE_EXTRAS = "special_offer.html";
    public static final String PLACE_TB_OFFER = "tb_offer.html";

    public static final String PLACE_GP = "guitar_progress.html";
    public static final String PLACE_LESSONS = "lessons.html";
    public static final String PLACE_TAB_TOOLS = "tab_tools.html";
    public static final String PLACE_GUITAR_TOOLS = "guitar_tools.html";
    public static final String PLACE_PRO = "pro_tab.html";

    /**
     * Uses Android's asset URL scheme, so pages come from the app's bundled assets inside a
     * marketing folder.
     */
    static final String PATH_TO_HTML = "file:///android_asset/marketing/";

    static final String JS_TRIGGER_PREFIX = "UGAPP.trigger";
    static final String JS_TRIGGER_LOCAL_PRICES = "purchase:localPrices";
    static final String JS_TRIGGER_PURCHASE_FINISH = "purchase:finish";
    static final String JS_TRIGGER_BACK_PRESS = "system:buttonBackTap";

    static final String UG_REMOTE_SCHEME = "ugremote";
    static final String UG_REMOTE_HOST_MARKETING = "marketing";

    /**
     * KEY_TAB_ID has the same text as ACTION_PARAM_TAB_ID, but they are separate constants, so
     * changing one leaves the other as it is.
     */
    static final String PARAM_JSON = "json";
    static final String KEY_SOURCE = "source";
    static final String KEY_USERNAME = "username";
    static final String KEY_ARTIST_NAME = "artist_name";
    static final String KEY_SONG_NAME = "song_name";
    static final String KEY_TAB_ID = "tab_id";
    static final String KEY_DEVICE = "device_type";
    static final String KEY_LANG = "lang";
    static final String KEY_LAUNCH_NUMBER = "launch_number";
    static final String KEY_RIGHTS_PRO = "rights_pro";
    static final String KEY_RIGHTS_TEXT_TAB = "rights_text";
    static final String KEY_RIGHTS_GUITAR_TOOLS = "rights_gt";
    static final String KEY_RIGHTS_TAB_TOOLS = "rights_tt";
    static final String KEY_RIGHTS_TAB_TRACKER = "rights_gp";
    static final String KEY_RIGHTS_LESSONS = "rights_ls";

    static final String VALUE_TABLET = "tablet";
    static final String VALUE_PHONE = "phone";
    static final String VALUE_NONE = "";

    /**
     * Action names are matched as exact strings and are all distinct from one another.
     */
    static final String ACTION_BUY_PRODUCT = "buy_product";
    static final String ACTION_SIGN_IN = "sign_in";
    static final String ACTION_SIGN_UP = "sign_up";
    static final String ACTION_CLOSE = "close";
    static final String ACTION_READ_GIVEAWAY = "read_giveaway";
    static final String ACTION_SAY_THANKS = "showsaythanks";
    static final String ACTION_TAB_OPEN = "tab_open";
    static final String ACTION_RATE = "rate";
    static final String ACTION_CONTACT_SUPPORT = "contact_support";
    static final String ACTION_LOCAL_PRICES = "local_prices";
    static final String ACTION_TIMER = "timer";
    static final String ACTION_SPLASH_SHOW = "splash_show";
    static final String ACTION_SET_ORIENTATION = "set_orientation";
    static final String ACTION_OPEN_URL = "open_url";

    static final String ACTION_PARAM_TAB_ID = "tab_id";
    static final String ACTION_PARAM_TAB_TYPE = "tab_type";
    static final String ACTION_PARAM_IS_FREE = "is_free";
    static final String ACTION_PARAM_HREF = "href";
    static final String ACTION_PARAM_PRODUCT_ID = "product_id";
    static final String ACTION_PARAM_PRODUCTS = "products";
    static final String ACTION_PARAM_START_TS = "start_timestamp";
    static final String ACTION_PARAM_FINISH_TS = "finish_timestamp";
    static final String ACTION_PARAM_TITLE = "title";
    static final String ACTION_PARAM_TITLE_BG = "title_bg";
    static final String ACTION_PARAM_ORIENTATION = "orientation";

    /**
     * These are the allowed values of the tab type and orientation parameters declared just above.
     */
    static final String ACTION_PARAM_TAB_TYPE_VALUE_PRO = "pro";
    static final String ACTION_PARAM_TAB_TYPE_VALUE_TEXT = "text";
    static final String ACTION_PARAM_ORIENTATION_VALUE_PORTRAIT = "portrait";
    static final String ACTION_PARAM_ORIENTATION_VALUE_LAND = "landscape";

    static final String VALUE_SUBSCRIPTION = "ss";
    static final String VALUE_LT = "lt";
    static final String VALUE_FREE_TRIAL = "ft";
}

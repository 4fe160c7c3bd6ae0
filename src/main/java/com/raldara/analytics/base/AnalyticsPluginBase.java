/*
 * Contract for one analytics backend: a name and an enabled flag, an init hook that receives the
 * host application, and activity lifecycle callbacks. It also declares typed logging calls for app
 * start, clicks, purchase screens and outcomes, NPS rating, login, search, screens, tabs,
 * collections and deep links. The KEY_ and VALUE_ constants are property names and values
 * available to every implementation.
 */
package com.raldara.analytics.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.raldara.billing.Purchase;
import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;

public interface AnalyticsPluginBase {

    String KEY_REFERRER = "REFERRER";
    String KEY_DEEP = "DEEP";
    String KEY_FULL_SOURCE = "FULL_SOURCE";
    String KEY_SPLIT_SOURCE = "SPLIT_SOURCE";

    String KEY_LAUNCH_NUMBER = "LAUNCH";
    String KEY_LAUNCH_NUMBER_TOTAL = "LAUNCH_TOTAL";

    String KEY_HAS_PRO_PACK = "HAS_PRO_PACK";
    String KEY_HAS_TIMER = "HAS_TIMER";
    String KEY_HAS_INTERNET  = "HAS_INTERNET";

    String KEY_TYPE = "TYPE";
    String KEY_ID = "ID";
    String KEY_OPEN_FROM_RECOMMENDED = "OPEN_FROM_RECOMMENDED";
    String KEY_NORMAL_START = "NORMAL_START";
    String KEY_TIME = "TIME";
    String KEY_FROM = "FROM";
    /**
     * These four keys carry MARKETING_-prefixed string values, even though their constant names
     * start with KEY_PURCHASE_.
     */
    String KEY_PURCHASE_CLICK = "MARKETING_PURCHASE";
    String KEY_PURCHASE_CONTACT_US = "MARKETING_CONTACT_US";
    String KEY_PURCHASE_RATE = "MARKETING_RATE";
    String KEY_PURCHASE_CLOSE = "MARKETING_CLOSE";
    String KEY_PURCHASED = "PURCHASED";
    String KEY_RATING = "RATING";
    String KEY_GOOGLE_PRICE = "GOOGLE_PRICE";
    String KEY_AUTH_STATE = "AUTH_STATE";
    String KEY_FEATURE = "FEATURE";
    String KEY_SHOW = "SHOW";
    String KEY_COLLECTION = "COLLECTION";
    String KEY_COLLECTION_LIKE_COUNT = "COLLECTION_LIKE_COUNT";
    String KEY_COLLECTION_OPEN_TAB = "COLLECTION_OPEN_TAB";
    String KEY_COLLECTION_OPEN = "COLLECTION_OPEN";
    String KEY_PRODUCT = "PRODUCT";
    String KEY_COUNT = "COUNT";
    String KEY_TITLE = "TITLE";
    String KEY_SHOW_COUNT = "SHOW_COUNT";
    String KEY_LINK = "LINK";
    String KEY_DEEP_LINK_RECEIVED = "DEEP_LINK_RECEIVED";
    String KEY_TAB = "TAB";
    String KEY_NPS_RATING ="NPS_RATING";
    String KEY_CLICK = "CLICK";
    String KEY_RIGHTS = "RIGHTS";
    String KEY_EXPERIMENT = "EXPERIMENT";
    String KEY_VIA = "VIA";
    String KEY_LOGIN = "LOGIN";
    String KEY_REGISTER = "REGISTER";
    String KEY_SEARCH = "SEARCH";
    String KEY_TERM = "TERM";
    String KEY_HAS_TRACKER = "HAS_TRACKER";
    String KEY_OPEN_TAB = "OPEN_TAB";

    /**
     * Fixed values that can be paired with the keys above, such as YES or NO for a flag.
     */
    String VALUE_DEFAULT = "DEFAULT";
    String VALUE_NO = "NO";
    String VALUE_YES = "YES";
    String VALUE_NONE = "NONE";
    String VALUE_TOUR_INSTALL = "TOUR_INSTALL";


    String getName();
    boolean isEnabled();

    void init(HostApplication hostApplication);
    /**
     * One callback for each Activity lifecycle step, plus onNewIntent; each callback is handed the
     * Activity instead of the plugin keeping one.
     */
    void onCreateActivity(Activity activity);
    void onNewIntent(Intent intent, Activity activity);
    void onStartActivity(Activity activity);
    void onResumeActivity(Activity activity);
    void onStopActivity(Activity activity);
    void onPauseActivity(Activity activity);
    void onDestroyActivity(Activity activity);

    /**
     * Both arguments may be null, as in a plain launch with no deep link and no referrer.
     */
    void logStartApp(@Nullable String deepLink, @Nullable String referrer);
    void logStartAppTiming(boolean hasInternet, long loadTime, boolean normalStart);
    void logStartAppRecommended();

    void logSignedStatusChanged();
    void logAbLoadTime(long result);

    /**
     * Takes one name, or a key and value pair of names, all nullable; AnalyticNamesHelper.getSplit
     * can join such a pair into "KEY_VALUE", or into the one name that is present.
     */
    void logCLick(@Nullable AnalyticNames key);
    void logCLick(@Nullable AnalyticNames key, @Nullable AnalyticNames value);

    /**Purchase*/
    void logScreenShowUpgrade(@Nullable AnalyticsUpgradeNames type, @Nullable AnalyticNames id);

    /**
     * Unlike the other purchase calls, action carries no nullability annotation here, and the
     * product id is a String instead of an AnalyticNames.
     */
    void logPurchaseClick(AnalyticNames action, @Nullable AnalyticNames type, @Nullable String id, @Nullable AbTest abTest);
    void logPurchaseContactUs(@Nullable AnalyticNames action, @Nullable AnalyticNames id, @Nullable AbTest abTest);
    void logPurchaseRate(@Nullable AnalyticNames action, @Nullable AnalyticNames id, @Nullable AbTest abTest);
    void logPurchaseClose(@Nullable AnalyticNames action, @Nullable AnalyticNames id, @Nullable AbTest abTest);
    /**
     * purchase may be null, so implementations cannot assume a completed billing result is
     * present.
     */
    void logPurchased(AnalyticNames action, @Nullable AnalyticNames type, @Nullable Purchase purchase, @Nullable AbTest abTest);

    /**Common*/
    void logNpsRating(int rating);

    void logLogin(@Nullable AnalyticNames auth, @Nullable AnalyticNames via);
    void logRegister(@Nullable AnalyticNames via);

    void logSearch(@Nullable AnalyticNames type, @Nullable String term);

    /**
     * The screen calls require a non-null action; the Home, Email and NewsItem variants add a
     * non-null id, an int for home and a String for the other two.
     */
    void logScreenShow(@NonNull AnalyticNames action);
    void logScreenShowHome(@NonNull AnalyticNames action, int homeId);
    void logScreenShowEmail(@NonNull AnalyticNames action, @NonNull String id);
    void logScreenShowNewsItem(@NonNull AnalyticNames action, @NonNull String id);

    /**
     * Type, tab and collection arguments are all nullable, so these calls must cope with missing
     * descriptors.
     */
    void logTabOpen(@Nullable AnalyticNames type, @Nullable TabDescriptor tabDescriptor);
    void logCollectionOpen(@Nullable AnalyticNames type, @Nullable FeaturedSongbook featuredSongbook);
    void logCollectionTabOpen(@Nullable AnalyticNames type, @Nullable FeaturedSongbook featuredSongbook, @Nullable TabDescriptor tabDescriptor);
    /**
     * The int argument here and in logAuthorFeedbackPressed has no meaning fixed by this
     * interface.
     */
    void logCollectionClick(int i);

    void logDeepLink(@Nullable String link);


    void logEditTabButtonPressed();

    void logSaveTabButtonPressed();

    void logAuthorFeedbackPressed(int i);
}

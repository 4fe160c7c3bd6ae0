/*
 * Sends the app's analytics events to Yandex AppMetrica through the static YandexMetrica API,
 * which init activates with the API key and app version from the host application. Each log method
 * builds a fresh map of string keys to values and reports it under an event name taken from enum
 * names or fixed strings. In debug builds it also writes the same name and map to the analytics
 * log via print. Screen-show events pass through logScreenShow and fillShowParams, and marketing
 * actions through fillActionParams; both paths end in fillBaseParams, which adds experiment,
 * timer, auth, rights and launch-count fields. Most other events add only the product manager's
 * HAS_PRO_PACK and HAS_TRACKER flags, read fresh at each call.
 */
package com.raldara.analytics.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.analytics.base.AnalyticsPluginBase;
import com.raldara.analytics.base.AnalyticsUpgradeNames;
import com.raldara.billing.Purchase;
import com.raldara.constants.InAppInventoryFactory;
import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.product.ServiceAccess;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.ui.view.tour.OfferTimerController;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only the two injected managers. Everything else is read per call from singletons such as
 * HostApplication, AbTest, AccountUtils and OfferTimerController, so each event reflects the state
 * at the moment it is logged.
 */
public class YandexPlugin implements AnalyticsPluginBase {

    /**
     * Queried on each event for the pro-pack and tracker flags, and by getUserRights for the
     * access level of each service.
     */
    private final IProductManager productManager;
    /**
     * Supplies the LAUNCH and LAUNCH_TOTAL counts written by fillBaseParams.
     */
    private final ILaunchCounterManager launchCounterManager;

    public YandexPlugin(IProductManager productManager, ILaunchCounterManager launchCounterManager) {

        this.productManager = productManager;
        this.launchCounterManager = launchCounterManager;
    }


    /**
     * SDK logging is switched on unconditionally, not only in debug builds. Activation configures
     * the static YandexMetrica calls that every other method here uses, so init is expected to run
     * before any event is logged.
     */
    @Override
    public void init(HostApplication application) {

        // Creating an extended library configuration.
        final YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(application.getString(R.string.yandex_metrika_api_key));
        // Enabling logs
        configBuilder.setLogEnabled();
        // Tags sessions and events with the host application's current version name.
        configBuilder.setAppVersion(application.getCurrentAppVersionName());

        final YandexMetricaConfig extendedConfig = configBuilder.build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(application.getApplicationContext(), extendedConfig);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(application);
    }

    /**
     * Reports an app open for the given activity; the intent argument itself is not read.
     */
    @Override
    public void onNewIntent(Intent intent, Activity prevActivity) {

        YandexMetrica.reportAppOpen(prevActivity);
    }

    /**
     * Goes through logScreenShow, so the event is named SHOW_START_APP and, besides DEEP and
     * REFERRER, gets the base fields from fillBaseParams. Null deep or referrer values are put
     * into the map as they are.
     */
    @Override
    public void logStartApp(String deep, String referrer) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("DEEP", deep);
        eventParams.put("REFERRER", referrer);

        logScreenShow(AnalyticNames.START_APP, eventParams);
    }

    /**
     * Unlike the screen-show path, this carries only the two product flags and no experiment or
     * launch fields.
     */
    @Override
    public void logStartAppRecommended() {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("OPEN_FROM_RECOMMENDED", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("OPEN_FROM_RECOMMENDED", eventParams);
    }

    @Override
    public void logStartAppTiming(boolean isOnline, long loadingTime, boolean isNormalStart) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("HAS_INTERNET", isOnline);
        // Integer division truncates, so a loadingTime of 2999 gives 2 and 999 gives 0. The result
        // is stored as a Long.
        eventParams.put("TIME", loadingTime / 1000);
        eventParams.put("NORMAL_START", isNormalStart);

        YandexMetrica.reportEvent(AnalyticNames.START_APP_TIME.name(), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print(AnalyticNames.START_APP_TIME.name(), eventParams);
    }

    @Override
    public void onCreateActivity(Activity activity) {

    }

    /**
     * Forwards resume and pause to the SDK's session tracking; the create, start, stop and destroy
     * callbacks do nothing here.
     */
    @Override
    public void onResumeActivity(Activity activity) {

        YandexMetrica.onResumeActivity(activity);
    }

    @Override
    public void onStartActivity(Activity context) {

    }

    @Override
    public void onPauseActivity(Activity activity) {

        YandexMetrica.onPauseActivity(activity);
    }

    @Override
    public void onStopActivity(Activity context) {

    }

    @Override
    public void onDestroyActivity(Activity activity) {

    }

    /**
     * Shared by all public screen-show methods. A null map is replaced by an empty one, so callers
     * can pass extra fields or none. fillShowParams runs after the caller's fields are in. If an
     * AbTest instance exists, its extra SHOW_<name>_<test> event therefore carries those fields.
     * The base fields are added afterwards and overwrite any caller key with the same name.
     */
    private void logScreenShow(AnalyticNames analyticNames, @Nullable Map<String, Object> eventParams) {

        if (eventParams == null)
            eventParams = new HashMap<>();

        fillShowParams(eventParams, analyticNames.name());

        // Only TOUR_INSTALL gets a TYPE field. It is put after fillShowParams, so it appears on
        // the final event but not on the extra experiment event.
        if (AnalyticNames.TOUR_INSTALL == analyticNames)
            eventParams.put("TYPE", "TOUR_INSTALL");

        YandexMetrica.reportEvent("SHOW_" + analyticNames.name(), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("SHOW_" + analyticNames.name(), eventParams);
    }

    /**
     * Reports SHOW_<name> with only the base fields.
     */
    @Override
    public void logScreenShow(@NonNull AnalyticNames analyticNames) {

        logScreenShow(analyticNames, null);
    }

    @Override
    public void logScreenShowHome(@NonNull AnalyticNames pageName, int showCount) {

        Map<String, Object> eventParams = new HashMap<>();
        // SHOW_COUNT is stored as an Integer next to the base fields.
        eventParams.put("SHOW_COUNT", showCount);
        logScreenShow(pageName, eventParams);
    }

    @Override
    public void logScreenShowEmail(@NonNull AnalyticNames analyticNames, @NonNull String from) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from);
        logScreenShow(analyticNames, eventParams);
    }

    @Override
    public void logScreenShowNewsItem(@NonNull AnalyticNames analyticNames, @NonNull String title) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("TITLE", title);
        logScreenShow(analyticNames, eventParams);
    }

    /**
     * Builds one map and may report it twice. It first reports SHOW_UPGRADES_SPLASH for every
     * screen except EXTRAS, then SHOW_<upgradeScreen>. Base fields are filled before FROM, so an
     * experiment event sent from fillBaseParams has no FROM field.
     */
    @Override
    public void logScreenShowUpgrade(AnalyticsUpgradeNames upgradeScreen, AnalyticNames fromScreen) {

        Map<String, Object> eventParams = new HashMap<>();
        fillShowParams(eventParams, upgradeScreen.name());

        // FROM joins the screen's full name and the source screen with an underscore, then
        // uppercases with Locale.US so the result does not depend on the device locale. For a full
        // name "pro" and a source named HOME it is "PRO_HOME"; with no source it is just "PRO".
        String from = upgradeScreen.analyticsFullName;
        if (fromScreen != null)
            from += "_" + fromScreen.name();

        eventParams.put("FROM", from.toUpperCase(Locale.US));

        if (upgradeScreen != AnalyticsUpgradeNames.EXTRAS) {
            YandexMetrica.reportEvent("SHOW_" + AnalyticNames.UPGRADES_SPLASH.name(), eventParams);

            if (HostApplication.getInstance().isDebugBuild())
                print("SHOW_" + AnalyticNames.UPGRADES_SPLASH.name(), eventParams);
        }

        YandexMetrica.reportEvent("SHOW_" + upgradeScreen.name(), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("SHOW_" + upgradeScreen.name(), eventParams);
    }

    /**
     * Uses the AbTest singleton as it stands; fillBaseParams treats null as no experiment.
     */
    private void fillShowParams(Map<String, Object> eventParams, String from) {

        AbTest abTest = AbTest.getInstance();
        fillBaseParams(eventParams, from, abTest);
    }

    /**
     * FROM records the source screen, and the event is named CLICK_<what>.
     */
    @Override
    public void logCLick(AnalyticNames from, AnalyticNames what) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("CLICK_" + what.name(), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("CLICK_" + what.name(), eventParams);
    }

    /**
     * Same as the two-argument overload but without FROM.
     */
    @Override
    public void logCLick(AnalyticNames what) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("CLICK_" + what.name(), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("CLICK_" + what.name(), eventParams);
    }

    @Override
    public void logSearch(AnalyticNames from, String searchString) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        // The raw search string goes into TERM unchanged.
        eventParams.put("TERM", searchString);
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("SEARCH", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("SEARCH", eventParams);
    }

    @Override
    public void logCollectionOpen(AnalyticNames from, FeaturedSongbook fSongbook) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        eventParams.put("COLLECTION", fSongbook.name);
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("COLLECTION_OPEN", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("COLLECTION_OPEN", eventParams);
    }

    @Override
    public void logCollectionTabOpen(AnalyticNames from, FeaturedSongbook fSongbook, TabDescriptor tab) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        eventParams.put("COLLECTION", fSongbook.name);
        // TAB combines artist and name as "artist - name", the same format logTabOpen uses.
        eventParams.put("TAB", tab.artist + " - " + tab.name);
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("COLLECTION_OPEN_TAB", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("COLLECTION_OPEN_TAB", eventParams);
    }

    @Override
    public void logLogin(AnalyticNames from, AnalyticNames via) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        eventParams.put("VIA", via.name());
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("LOGIN", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("LOGIN", eventParams);
    }

    @Override
    public void logRegister(AnalyticNames from) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("REGISTER", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("REGISTER", eventParams);
    }

    @Override
    public void logSignedStatusChanged() {

    }

    /**
     * Shares fillActionParams with the other marketing actions. PRODUCT is the sku with every
     * "com.raldara." occurrence removed, so sku must be non-null.
     */
    @Override
    public void logPurchaseClick(AnalyticNames type, AnalyticNames from, String sku, AbTest abTest) {

        AnalyticsUpgradeNames analyticsType = AnalyticsUpgradeNames.createFromFeature(type);

        Map<String, Object> eventParams = new HashMap<>();
        fillActionParams(eventParams, from, analyticsType, abTest);

        eventParams.put("PRODUCT", sku.replace("com.raldara.", ""));
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("CLICK_MARKETING_PURCHASE", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("CLICK_MARKETING_PURCHASE", eventParams);
    }

    /**
     * Reports only the fillActionParams fields, with no product or pro-pack flags; the contact-us
     * and rate methods below have the same shape.
     */
    @Override
    public void logPurchaseClose(AnalyticNames type, AnalyticNames from, AbTest abTest) {

        AnalyticsUpgradeNames analyticsType = AnalyticsUpgradeNames.createFromFeature(type);

        Map<String, Object> eventParams = new HashMap<>();
        fillActionParams(eventParams, from, analyticsType, abTest);

        YandexMetrica.reportEvent("CLICK_MARKETING_CLOSE", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("CLICK_MARKETING_CLOSE", eventParams);
    }

    @Override
    public void logPurchaseContactUs(AnalyticNames type, AnalyticNames from, AbTest abTest) {

        AnalyticsUpgradeNames analyticsType = AnalyticsUpgradeNames.createFromFeature(type);

        Map<String, Object> eventParams = new HashMap<>();
        fillActionParams(eventParams, from, analyticsType, abTest);

        YandexMetrica.reportEvent("CLICK_MARKETING_CONTACT_US", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("CLICK_MARKETING_CONTACT_US", eventParams);
    }

    @Override
    public void logPurchaseRate(AnalyticNames type, AnalyticNames from, AbTest abTest) {

        AnalyticsUpgradeNames analyticsType = AnalyticsUpgradeNames.createFromFeature(type);

        Map<String, Object> eventParams = new HashMap<>();
        fillActionParams(eventParams, from, analyticsType, abTest);

        YandexMetrica.reportEvent("CLICK_MARKETING_RATE", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("CLICK_MARKETING_RATE", eventParams);
    }

    /**
     * Reports two events from one map. The first is PURCHASED_<product uppercased>, carrying only
     * the action fields. After PRODUCT and GOOGLE_PRICE are added, the generic PURCHASED event is
     * reported.
     */
    @Override
    public void logPurchased(AnalyticNames type, AnalyticNames from, Purchase purchase, AbTest abTest) {

        AnalyticsUpgradeNames analyticsType = AnalyticsUpgradeNames.createFromFeature(type);

        Map<String, Object> eventParams = new HashMap<>();
        fillActionParams(eventParams, from, analyticsType, abTest);

        // The package prefix is dropped wherever it occurs, so "com.raldara.x" becomes "x".
        // The product id must be non-null.
        final String product = purchase.getProductId().replace("com.raldara.", "");
        YandexMetrica.reportEvent("PURCHASED_" + product.toUpperCase(Locale.US), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("PURCHASED_" + product.toUpperCase(Locale.US), eventParams);

        // Added only after the per-product report, so only the generic PURCHASED event carries
        // these two fields. GOOGLE_PRICE is looked up by the full, unstripped product id.
        eventParams.put("PRODUCT", product);
        eventParams.put("GOOGLE_PRICE", InAppInventoryFactory.getGooglePriceText(purchase.getProductId()));

        YandexMetrica.reportEvent("PURCHASED", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("PURCHASED", eventParams);
    }

    /**
     * Every caller passes a freshly created map, so any extra experiment event that fillBaseParams
     * reports here carries no fields. FROM and FULL_SOURCE are put after the base fields.
     */
    private void fillActionParams(Map<String, Object> eventParams, AnalyticNames from, AnalyticsUpgradeNames analyticsUpgradeNames, @Nullable AbTest abTest) {

        String strFrom = from.name();
        fillBaseParams(eventParams, strFrom, abTest);

        String fullName;
        // FULL_SOURCE starts from the source name, adds the upgrade type unless it is DEFAULT,
        // then adds the experiment. With from named MENU, type DEFAULT and no AbTest it is
        // MENU_DEFAULT. With an upgrade type X and test "Price Test", variation B, it is
        // MENU_X_Price_Test_B. Spaces in the test name become underscores; the variation name is
        // used as is.
        if (AnalyticsUpgradeNames.DEFAULT == analyticsUpgradeNames)
            fullName = strFrom;
        else
            fullName = strFrom + "_" + analyticsUpgradeNames.name();

        if (abTest == null)
            fullName += "_DEFAULT";
        else
            fullName += "_" + abTest.getTestName().replaceAll(" ", "_") + "_" + abTest.getVariationName();

        eventParams.put("FROM", strFrom);
        eventParams.put("FULL_SOURCE", fullName);
    }

    /**
     * Adds the fields common to screen and marketing events. When abTest is non-null it first
     * reports SHOW_<from>_<test> with the map as the caller left it, before any base field is
     * added. When abTest is null, EXPERIMENT is DEFAULT and no extra event is sent. The from
     * argument is used only in that extra event's name.
     */
    private void fillBaseParams(Map<String, Object> eventParams, String from, AbTest abTest) {

        String test = "DEFAULT";
        if (abTest != null) {
            // For a test "Onboarding v2" with variation "A", the key is "Onboarding_v2_A"; each
            // single space is replaced separately.
            test = abTest.getTestName().replaceAll(" ", "_") + "_" + abTest.getVariationName();

            YandexMetrica.reportEvent("SHOW_" + from + "_" + test, eventParams);

            if (HostApplication.getInstance().isDebugBuild())
                print("SHOW_" + from + "_" + test, eventParams);
        }

        // HAS_TIMER is "NO" when the offer timer is stopped and "YES" otherwise.
        eventParams.put("HAS_TIMER", OfferTimerController.isTimerStopped() ? "NO" : "YES");
        eventParams.put("EXPERIMENT", test);

        // TextUtils.isEmpty covers both null and "", so a missing provider is reported as NONE;
        // any provider name is uppercased.
        String authState = AccountUtils.getOauthProvider();
        if (TextUtils.isEmpty(authState))
            authState = "NONE";
        eventParams.put("AUTH_STATE", authState.toUpperCase(Locale.US));

        eventParams.put("RIGHTS", getUserRights());

        // Both counts are stored as strings, unlike the numeric fields of other events.
        eventParams.put("LAUNCH", String.valueOf(launchCounterManager.getLaunchDays()));
        eventParams.put("LAUNCH_TOTAL", String.valueOf(launchCounterManager.getTotalLaunches()));
    }

    /**
     * Builds a pipe-separated list of service:access pairs and skips every service whose access is
     * NONE. For example, pro access named a and tracker access named b give "PRO:a|GP:b". When
     * nothing is granted it returns NONE's name instead of an empty string. The 20 is only the
     * builder's initial capacity.
     */
    private String getUserRights() {

        StringBuilder rights = new StringBuilder(20);
        appendUserRights(rights, "PRO", productManager.getProTabAccess());
        appendUserRights(rights, "TEXT", ServiceAccess.NONE);
        appendUserRights(rights, "GT", productManager.getGuitarToolsAccess());
        appendUserRights(rights, "TT", productManager.getTabToolsAccess());
        appendUserRights(rights, "LS", productManager.getLessonsAccess());
        appendUserRights(rights, "GP", productManager.getTrackerAccess());

        if (rights.length() == 0)
            return ServiceAccess.NONE.name;

        return rights.toString();
    }

    private void appendUserRights(StringBuilder rights, String s, ServiceAccess serviceAccess) {

        // A separator is added only when something is already in the builder, so the list never
        // starts or ends with "|".
        if (ServiceAccess.NONE != serviceAccess) {
            if (rights.length() > 0)
                rights.append("|");

            rights.append(s).append(":").append(serviceAccess.name);
        }
    }

    /**
     * ID and TYPE come straight from the descriptor; its type must be non-null because name() is
     * called on it.
     */
    @Override
    public void logTabOpen(AnalyticNames from, TabDescriptor tabDescriptor) {

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("FROM", from.name());
        eventParams.put("TAB", tabDescriptor.artist + " - " + tabDescriptor.name);
        eventParams.put("ID", tabDescriptor.id);
        eventParams.put("TYPE", tabDescriptor.type.name());
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("OPEN_TAB", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("OPEN_TAB", eventParams);
    }

    @Override
    public void logDeepLink(String link) {

        Map<String, Object> eventParams = new HashMap<>();
        // The link is reported unchanged.
        eventParams.put("LINK", link);
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("DEEP_LINK_RECEIVED", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("DEEP_LINK_RECEIVED", eventParams);
    }

    @Override
    public void logNpsRating(int npsRating) {

        Map<String, Object> eventParams = new HashMap<>();
        // RATING is the raw value, with no range check.
        eventParams.put("RATING", npsRating);
        eventParams.put("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventParams.put("HAS_TRACKER", productManager.hasTracker());

        YandexMetrica.reportEvent("NPS_RATING", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("NPS_RATING", eventParams);
    }

    /**
     * Reported with no parameters; print receives its own separate empty map.
     */
    @Override
    public void logEditTabButtonPressed() {

        YandexMetrica.reportEvent(AnalyticNames.EDIT_TAB_BUTTON_PRESSED.name(), new HashMap<>());

        if (HostApplication.getInstance().isDebugBuild())
            print(AnalyticNames.EDIT_TAB_BUTTON_PRESSED.name(), new HashMap<>());
    }

    @Override
    public void logSaveTabButtonPressed() {

        YandexMetrica.reportEvent(AnalyticNames.SAVE_TAB_AS_PERSONAL.name(), new HashMap<>());

        if (HostApplication.getInstance().isDebugBuild())
            print(AnalyticNames.SAVE_TAB_AS_PERSONAL.name(), new HashMap<>());
    }

    /**
     * Any eventId other than 0 to 3 reports nothing.
     */
    @Override
    public void logAuthorFeedbackPressed(int eventId) {

        // 0 - send, 1 - never ask, 2 - later, 3 - shown
        if (eventId == 0) {
            YandexMetrica.reportEvent(AnalyticNames.AUTHOR_FEEDBACK_SEND.name(), new HashMap<>());
            if (HostApplication.getInstance().isDebugBuild()) {
                print(AnalyticNames.AUTHOR_FEEDBACK_SEND.name(), new HashMap<>());
            }
        } else if (eventId == 1) {
            YandexMetrica.reportEvent(AnalyticNames.AUTHOR_FEEDBACK_NEVER_ASK.name(), new HashMap<>());
            if (HostApplication.getInstance().isDebugBuild()) {
                print(AnalyticNames.AUTHOR_FEEDBACK_NEVER_ASK.name(), new HashMap<>());
            }
        } else if (eventId == 2) {
            YandexMetrica.reportEvent(AnalyticNames.AUTHOR_FEEDBACK_LATER.name(), new HashMap<>());
            if (HostApplication.getInstance().isDebugBuild()) {
                print(AnalyticNames.AUTHOR_FEEDBACK_LATER.name(), new HashMap<>());
            }
        } else if (eventId == 3) {
            YandexMetrica.reportEvent(AnalyticNames.AUTHOR_FEEDBACK_SHOWN.name(), new HashMap<>());
            if (HostApplication.getInstance().isDebugBuild()) {
                print(AnalyticNames.AUTHOR_FEEDBACK_SHOWN.name(), new HashMap<>());
            }
        }
    }

    @Override
    public void logCollectionClick(int collectionLikeClickCount) {

        Map<String, Object> eventParams = new HashMap<>();
        // COUNT is the caller's click tally, stored as an Integer.
        eventParams.put("COUNT", collectionLikeClickCount);

        YandexMetrica.reportEvent("COLLECTION_LIKE_COUNT", eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print("COLLECTION_LIKE_COUNT", eventParams);
    }

    @Override
    public void logAbLoadTime(long abLoadTime) {

        // Rounds to the nearest thousand instead of truncating as logStartAppTiming does: 1499
        // gives 1, and 1500 gives 2.
        final int time = Math.round(abLoadTime / 1000.0f);

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("TIME", time);

        YandexMetrica.reportEvent(AnalyticNames.AB_LOAD_TIME.name(), eventParams);

        if (HostApplication.getInstance().isDebugBuild())
            print(AnalyticNames.AB_LOAD_TIME.name(), eventParams);
    }

    /**
     * Returns "YandexPlugin", which also prefixes each debug log line.
     */
    @Override
    public String getName() {

        return YandexPlugin.class.getSimpleName();
    }

    /**
     * Always enabled; the plugin has no switch of its own.
     */
    @Override
    public boolean isEnabled() {

        return true;
    }

    /**
     * Checks the debug flag itself, so it logs only in debug builds even when a caller skips that
     * check. Each line holds the plugin name, the event name and the map as rendered by
     * AppUtils.mapToString.
     */
    private void print(String event, Map<String, Object> eventParams) {

        if(HostApplication.getInstance().isDebugBuild())
            UgLogger.logAnalytics(getName() + ": " + event + "\nparams=\n" + AppUtils.mapToString(eventParams));
    }
}

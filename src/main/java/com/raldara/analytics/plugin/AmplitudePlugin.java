/*
 * Implements the analytics plugin contract by turning app start, screen views, clicks, search,
 * collection and tab opens, login, registration, purchase and NPS callbacks into Amplitude events.
 * Most senders follow the same pattern: build an AmplitudeEvent named after the action, often
 * prefixed with SHOW_ or CLICK_ plus an enum constant name, add action-specific properties, then
 * append HAS_PRO_PACK and HAS_TRACKER from the product manager and send. Start and sign-in status
 * changes also update Amplitude user info through AmplitudeHelper. Purchases are sent twice, the
 * second time with a receipt-backed Revenue. Lifecycle hooks and several click or purchase-dialog
 * hooks have empty bodies. Activation depends on the host application's isUGTCApp flag.
 */
package com.raldara.analytics.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.amplitude.api.Revenue;
import com.raldara.analytics.amplitude.AmplitudeEvent;
import com.raldara.analytics.amplitude.AmplitudeHelper;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.analytics.base.AnalyticNamesHelper;
import com.raldara.analytics.base.AnalyticsPluginBase;
import com.raldara.analytics.base.AnalyticsUpgradeNames;
import com.raldara.billing.Purchase;
import com.raldara.constants.InAppInventoryFactory;
import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;

/**
 * Holds no state except the product manager, so every event reflects the unlock state at the
 * moment it is logged.
 */
public class AmplitudePlugin implements AnalyticsPluginBase {

    /**
     * Read by nearly every sender to fill HAS_PRO_PACK and HAS_TRACKER; logStartApp and
     * logSignedStatusChanged also hand it to AmplitudeHelper for user info.
     */
    private IProductManager productManager;

    public AmplitudePlugin(IProductManager productManager) {
        this.productManager = productManager;
    }

    @Override
    public void init(HostApplication basicUltimateApplication) {
        // Identifies the Amplitude client with the app id string resource of the host application;
        // events sent by the other methods depend on this having run.
        AmplitudeHelper.identify(basicUltimateApplication.getString(R.string.amplitude_app_id));
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    @Override
    public void logStartApp(String deepLink, String referrer) {
        // User info is updated with the deep link and referrer before the start event is
        // sent.
        AmplitudeHelper.addUserInfo(deepLink, referrer, productManager);
        // The event name is built from the enum constant's name, giving "SHOW_START_APP".
        AmplitudeEvent event = new AmplitudeEvent(
                "SHOW_" + AnalyticNames.START_APP.name());
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logStartAppRecommended() {
        // Sent when the app is opened from a recommendation; it carries only the two unlock flags.
        AmplitudeEvent event = new AmplitudeEvent("OPEN_FROM_RECOMMENDED");
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logStartAppTiming(boolean hasInternet, long loadTime, boolean isNormalStart) {
    }

    @Override
    public void onCreateActivity(Activity activity) {

    }

    @Override
    public void onResumeActivity(Activity activity) {

    }

    @Override
    public void onStartActivity(Activity activity) {

    }

    @Override
    public void onPauseActivity(Activity activity) {

    }

    @Override
    public void onStopActivity(Activity activity) {

    }

    @Override
    public void onDestroyActivity(Activity activity) {

    }

    /**
     * Delegates to the String overload, so the event is "SHOW_" followed by the constant's name.
     */
    @Override
    public void logScreenShow(@NonNull AnalyticNames screen) {
        logScreenShow(screen.name());
    }

    /**
     * sinceLaunch is not sent; a home screen view produces the same event as any other screen
     * view.
     */
    @Override
    public void logScreenShowHome(@NonNull AnalyticNames screen, int sinceLaunch) {
        logScreenShow(screen.name());
    }

    /**
     * Shared builder for every screen-view event: it prefixes the name with SHOW_ and adds only
     * the unlock flags. For example, passing "START_APP" sends "SHOW_START_APP", the same name
     * logStartApp uses.
     */
    private void logScreenShow(String name) {
        AmplitudeEvent event = new AmplitudeEvent("SHOW_" + name);
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logScreenShowEmail(@NonNull AnalyticNames screen, @NonNull String subScreen) {
       // subScreen is dropped; only the screen constant's name reaches the event.
       logScreenShow(screen);
    }

    @Override
    public void logScreenShowNewsItem(@NonNull AnalyticNames screen, @NonNull String title) {
        // The news title is not sent, so every news item view is logged as the same screen event.
        logScreenShow(screen);
    }

    @Override
    public void logScreenShowUpgrade(AnalyticsUpgradeNames screen, AnalyticNames from) {
        // Uses the upgrade screen's own constant name through the String overload; the originating
        // screen is not recorded.
        logScreenShow(screen.name());
    }

    @Override
    public void logCLick(AnalyticNames screen, AnalyticNames element) {
        // The clicked element names the event, for example "CLICK_" plus the element's constant
        // name, and the screen goes into FROM.
        AmplitudeEvent event = new AmplitudeEvent("CLICK_" + element.name());
        event.add("FROM", screen.name());
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logCLick(AnalyticNames from) {
        // The single-argument form uses its argument as the clicked element, so no FROM property
        // is added.
        AmplitudeEvent event = new AmplitudeEvent("CLICK_" + from.name());
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logSearch(AnalyticNames search, String text) {
        AmplitudeEvent event = new AmplitudeEvent("SEARCH");
        // FROM receives the AnalyticNames value itself here, not its name() string as in the click
        // and login events.
        event.add("FROM", search);
        event.add("TERM", text);
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logCollectionOpen(AnalyticNames from, FeaturedSongbook songbook) {
        // The collection is identified by the songbook's name field.
        AmplitudeEvent event = new AmplitudeEvent("COLLECTION_OPEN");
        event.add("FROM", from);
        event.add("COLLECTION", songbook.name);
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logCollectionTabOpen(AnalyticNames from, FeaturedSongbook songbook, TabDescriptor tabDescriptor) {
        AmplitudeEvent event = new AmplitudeEvent("COLLECTION_OPEN_TAB");
        event.add("FROM", from.name());
        event.add("COLLECTION", songbook.name);
        // The tab is logged as "artist - name", built from the descriptor's fields; no tab id is
        // sent for collection tab opens.
        event.add("TAB", tabDescriptor.artist + " - " + tabDescriptor.name);
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logLogin(AnalyticNames from, AnalyticNames via) {
        // Records both how the user logged in (VIA) and where from (FROM), using constant names.
        AmplitudeEvent event = new AmplitudeEvent("LOGIN");
        event.add("VIA", via.name());
        event.add("FROM", from.name());
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logRegister(AnalyticNames from) {
        AmplitudeEvent event = new AmplitudeEvent("REGISTER");
        event.add("FROM", from.name());
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logSignedStatusChanged() {
        // No event is sent; the Amplitude user info is refreshed through AmplitudeHelper with
        // false and the product manager.
        AmplitudeHelper.addUserInfo(false, productManager);
    }

    @Override
    public void logPurchaseClick(AnalyticNames upgradeName, AnalyticNames currentName, String productId, AbTest abTest) {
        // Logged when a purchase is started from a marketing screen; the product id comes in
        // directly because no Purchase exists yet.
        AmplitudeEvent event = new AmplitudeEvent("MARKETING_PURCHASE");
        event.add("PRODUCT", productId);
        event.add("FEATURE", upgradeName.name());
        event.add("FROM", currentName.name());
        // SPLIT_SOURCE is computed from the same (screen, feature) order used in logPurchased, so
        // the two events can be matched by this value.
        event.add("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(currentName, upgradeName));
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logPurchased(AnalyticNames purchasedProductAnalyticName, AnalyticNames fromScreen, Purchase purchase, AbTest abTest) {
        AmplitudeEvent event = new AmplitudeEvent("PURCHASED");
        event.add("PRODUCT", purchase.getProductId());
        event.add("FEATURE", purchasedProductAnalyticName.name());
        event.add("FROM", fromScreen.name());
        // The price text is looked up by product id in InAppInventoryFactory rather than read from
        // the purchase.
        event.add("GOOGLE_PRICE", InAppInventoryFactory.getGooglePriceText(purchase.getProductId()));
        event.add("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(fromScreen, purchasedProductAnalyticName));
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();

        // The second event repeats every property so that the revenue-bearing event is complete on
        // its own.
        AmplitudeEvent eventPurchase = new AmplitudeEvent("PURCHASED");
        eventPurchase.add("PRODUCT", purchase.getProductId());
        eventPurchase.add("FEATURE", purchasedProductAnalyticName.name());
        eventPurchase.add("FROM", fromScreen.name());
        eventPurchase.add("GOOGLE_PRICE", InAppInventoryFactory.getGooglePriceText(purchase.getProductId()));
        eventPurchase.add("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(fromScreen, purchasedProductAnalyticName));
        eventPurchase.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventPurchase.add("HAS_TRACKER", productManager.hasTracker());

        String purchaseData = purchase.getOriginalJson();
        String dataSignature = purchase.getSignature();

        // The receipt pairs the purchase's original JSON with its signature; the quantity is fixed
        // at 1.
        eventPurchase.revenue = new Revenue().setProductId(purchase.getProductId()).setQuantity(1)
                             .setReceipt(purchaseData, dataSignature);
        eventPurchase.sendPurchase();
    }

    @Override
    public void logPurchaseClose(AnalyticNames upgradeName, AnalyticNames currentName, AbTest abTest) {

    }

    @Override
    public void logPurchaseContactUs(AnalyticNames upgradeName, AnalyticNames currentName, AbTest abTest) {

    }

    @Override
    public void logPurchaseRate(AnalyticNames upgradeName, AnalyticNames currentName, AbTest abTest) {

    }


    @Override
    public void logTabOpen(AnalyticNames from, TabDescriptor descriptor) {
        // Unlike collection tab opens, a direct tab open also sends the descriptor's id and the
        // name of its type constant.
        AmplitudeEvent event = new AmplitudeEvent("OPEN_TAB");
        event.add("FROM", from.name());
        // TAB is formatted as "artist - name" from the descriptor.
        event.add("TAB", descriptor.artist + " - " + descriptor.name);
        event.add("ID", descriptor.id);
        event.add("TYPE", descriptor.type.name());
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logDeepLink(String url) {
        // The raw URL goes into LINK unchanged.
        AmplitudeEvent event = new AmplitudeEvent("DEEP_LINK_RECEIVED");
        event.add("LINK", url);
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logNpsRating(int rating) {
        AmplitudeEvent event = new AmplitudeEvent("NPS_RATING");
        // The rating integer is sent as given; this method does not check its range.
        event.add("RATING", rating);
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();
    }

    @Override
    public void logEditTabButtonPressed() {

    }

    @Override
    public void logSaveTabButtonPressed() {

    }

    @Override
    public void logAuthorFeedbackPressed(int eventDay) {

    }

    @Override
    public void logCollectionClick(int collectionLikeClickCount) {

    }

    @Override
    public void logAbLoadTime(long time) {

    }

    @Override
    public String getName() {
        // Reports the simple class name, "AmplitudePlugin", as the plugin name.
        return AmplitudePlugin.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        // Active only when the host application singleton reports isUGTCApp, a different flag from
        // the isUGTApp check used by AmplitudeBillingVerifyPlugin.
        return HostApplication.getInstance().isUGTCApp();
    }
}

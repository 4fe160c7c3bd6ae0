/*
 * Forwards the app's analytics callbacks to Firebase Analytics as named events. Each method that
 * sends something builds a fresh Bundle of parameters, adds the HAS_PRO_PACK and HAS_TRACKER flags
 * read from the product manager at that moment, and logs it under a name made from fixed text or
 * enum constant names. The Firebase instance is created in init, so init has to run before any
 * logging method, which would otherwise dereference a null field. Several lifecycle and logging
 * callbacks have empty bodies and send nothing.
 */
package com.raldara.analytics.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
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

public class FirebasePlugin implements AnalyticsPluginBase {

    /**
     * Set only by init, and shared by every method that logs an event.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Queried on every event, so the two ownership flags describe the user's state when the event
     * fires, not when the plugin was built.
     */
    private IProductManager productManager;

    public FirebasePlugin(IProductManager productManager) {
        this.productManager = productManager;
    }

    @Override
    public void init(HostApplication application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    @Override
    public String getName() {
        // The simple class name, "FirebasePlugin", serves as the plugin's identifier.
        return FirebasePlugin.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        // Unconditionally true, so nothing in this class switches Firebase reporting off.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    @Override
    public void logStartApp(String deepLink, String referrer) {
        Bundle bundle = new Bundle();
        bundle.putString("DEEP", deepLink);
        bundle.putString("REFERRER", referrer);
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("SHOW_" + AnalyticNames.START_APP.name(), bundle);
    }

    @Override
    public void logStartAppRecommended() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        // A fixed event name with only the two ownership flags, no screen or source parameter.
        firebaseAnalytics.logEvent("OPEN_FROM_RECOMMENDED", bundle);
    }

    @Override
    public void logStartAppTiming(boolean hasInternet, long loadTime, boolean isNormalStart) {

    }

    @Override
    public void onCreateActivity(Activity activity) {
        FirebaseAnalytics.getInstance(activity);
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

    @Override
    public void logScreenShow(@NonNull AnalyticNames analyticName) {
        logScreenShow(analyticName.name());
    }

    @Override
    public void logScreenShowHome(@NonNull AnalyticNames analyticName, int showCount) {
        logScreenShow(analyticName.name());
    }

    /**
     * Shared by all screen-show overloads: the event name is "SHOW_" followed by the given name,
     * so a name of "X" becomes "SHOW_X".
     */
    private void logScreenShow(String actionName){
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("SHOW_" + actionName, bundle);
    }

    @Override
    public void logScreenShowEmail(@NonNull AnalyticNames analyticName, @NonNull String from) {
        logScreenShow(analyticName);
    }

    @Override
    public void logScreenShowNewsItem(@NonNull AnalyticNames analyticName, @NonNull String title) {
        logScreenShow(analyticName);
    }

    @Override
    public void logScreenShowUpgrade(AnalyticsUpgradeNames what, AnalyticNames from) {
        logScreenShow(what.name());
    }

    @Override
    public void logCLick(AnalyticNames screen, AnalyticNames what) {
        Bundle bundle = new Bundle();
        bundle.putString("FROM", screen.name());
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("CLICK_" + what.name(), bundle);
    }

    @Override
    public void logCLick(AnalyticNames what) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("CLICK_" + what.name(), bundle);
    }

    @Override
    public void logSearch(AnalyticNames from, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("FROM", from.name());
        bundle.putString("TERM", text);
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("SEARCH", bundle);
    }

    @Override
    public void logCollectionOpen(AnalyticNames from, FeaturedSongbook featuredSongbook) {
        Bundle bundle = new Bundle();
        bundle.putString("FROM", from.name());
        // The songbook's name field identifies the collection, so a null featuredSongbook throws
        // before the event is logged.
        bundle.putString("COLLECTION", featuredSongbook.name);
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("COLLECTION_OPEN", bundle);
    }

    @Override
    public void logCollectionTabOpen(AnalyticNames from, FeaturedSongbook featuredSongbook, TabDescriptor descriptor) {
        Bundle bundle = new Bundle();
        bundle.putString("FROM", from.name());
        bundle.putString("COLLECTION", featuredSongbook.name);
        // Artist and title are joined with " - ", so artist "A" and name "B" give "A - B", and a
        // null part appears as the text "null".
        bundle.putString("TAB", descriptor.artist + " - " + descriptor.name);
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("COLLECTION_OPEN_TAB", bundle);
    }

    @Override
    public void logLogin(AnalyticNames from, AnalyticNames via) {
        Bundle bundle = new Bundle();
        // VIA is put before FROM, but bundle keys carry no order, so the sequence has no effect.
        bundle.putString("VIA", via.name());
        bundle.putString("FROM", from.name());
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("LOGIN", bundle);
    }

    @Override
    public void logRegister(AnalyticNames from) {
        Bundle bundle = new Bundle();
        bundle.putString("FROM", from.name());
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("REGISTER", bundle);
    }

    @Override
    public void logSignedStatusChanged() {

    }

    @Override
    public void logEditTabButtonPressed() {
        
    }

    @Override
    public void logSaveTabButtonPressed() {

    }

    @Override
    public void logPurchaseClick(AnalyticNames what, AnalyticNames from, String toProduct, AbTest abTest) {
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT", toProduct);
        bundle.putString("FEATURE", what.name());
        bundle.putString("FROM", from.name());
        bundle.putString("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(from, what));
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("MARKETING_PURCHASE", bundle);
    }

    @Override
    public void logPurchased(AnalyticNames what, AnalyticNames from, Purchase purchase, AbTest abTest) {
        // Two events go out per purchase: a custom PURCHASED event with product details, then a
        // second event carrying the order id.
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT", purchase.getProductId());
        bundle.putString("FEATURE", what.name());
        bundle.putString("FROM", from.name());
        bundle.putString("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(from, what));
        // The price text is looked up by product id, not read from the Purchase object.
        bundle.putString("GOOGLE_PRICE", InAppInventoryFactory.getGooglePriceText(purchase.getProductId()));
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("PURCHASED", bundle);

        Bundle ecommerceBundle = new Bundle();
        // Uses the library's standard transaction id key so the order id is stored under
        // Firebase's own parameter name rather than a custom one.
        ecommerceBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
        ecommerceBundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        ecommerceBundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        // A lowercase name, unlike every other event in this class; the product id, feature and
        // source go only on the PURCHASED event above.
        firebaseAnalytics.logEvent("ecommerce_purchase", ecommerceBundle);
    }

    @Override
    public void logPurchaseClose(AnalyticNames what, AnalyticNames from, AbTest abTest) {

    }

    @Override
    public void logPurchaseContactUs(AnalyticNames what, AnalyticNames from, AbTest abTest) {

    }

    @Override
    public void logPurchaseRate(AnalyticNames what, AnalyticNames from, AbTest abTest) {

    }

    @Override
    public void logAuthorFeedbackPressed(int authorResponse) {

    }

    @Override
    public void logCollectionClick(int collectionsClickCount) {

    }

    @Override
    public void logTabOpen(AnalyticNames from, TabDescriptor descriptor) {
        Bundle bundle = new android.os.Bundle();
        bundle.putString("FROM", from.name());
        bundle.putString("TAB", descriptor.artist + " - " + descriptor.name);
        // Appending an empty string turns the id into text, so it is stored as a string parameter,
        // not a number.
        bundle.putString("ID", descriptor.id + "");
        // A null type throws here, after the other parameters are already set but before anything
        // is logged.
        bundle.putString("TYPE", descriptor.type.name());
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("OPEN_TAB", bundle);
    }

    @Override
    public void logAbLoadTime(long timeMs) {

    }

    @Override
    public void logDeepLink(String link) {
        Bundle bundle = new Bundle();
        // The link is stored exactly as received, with no parsing.
        bundle.putString("LINK", link);
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("DEEP_LINK_RECEIVED", bundle);
    }

    @Override
    public void logNpsRating(int rating) {
        Bundle bundle = new Bundle();
        // The only integer parameter in this class, so the rating stays numeric in Firebase rather
        // than becoming text.
        bundle.putInt("RATING", rating);
        bundle.putBoolean("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        bundle.putBoolean("HAS_TRACKER", productManager.hasTracker());
        firebaseAnalytics.logEvent("NPS_RATING", bundle);
    }

}

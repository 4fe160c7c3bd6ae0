/*
 * Implements the analytics plugin contract so that the only event it reports to Amplitude is a
 * completed purchase. Every other hook has an empty body. init identifies the Amplitude client
 * with the app id from resources. After that, logPurchased sends two events: a plain PURCHASED
 * event, then a second one with the same properties plus a revenue receipt built from the
 * purchase's JSON and signature. The host application decides whether the plugin is active through
 * isEnabled. The product manager passed to the constructor supplies the unlock flags attached to
 * both events.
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

public class AmplitudeBillingVerifyPlugin implements AnalyticsPluginBase {

    /**
     * Queried each time a purchase is logged, so HAS_PRO_PACK and HAS_TRACKER show the unlock
     * state at the moment of logging, not at construction.
     */
    private IProductManager productManager;

    public AmplitudeBillingVerifyPlugin(IProductManager productManager) {
        this.productManager = productManager;
    }

    @Override
    public void init(HostApplication basicUltimateApplication) {
        // The Amplitude app id comes from a string resource of the host application, so init needs
        // a host that defines R.string.amplitude_app_id.
        AmplitudeHelper.identify(basicUltimateApplication.getString(R.string.amplitude_app_id));
    }

    /**
     * This hook and the lifecycle, screen and click hooks below have empty bodies; this plugin
     * only reports purchases.
     */
    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    @Override
    public void logStartApp(String deepLink, String referrer) {

    }

    @Override
    public void logStartAppRecommended() {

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

    @Override
    public void logScreenShow(@NonNull AnalyticNames screen) {

    }

    @Override
    public void logScreenShowHome(@NonNull AnalyticNames screen, int sinceLaunch) {

    }

    @Override
    public void logScreenShowEmail(@NonNull AnalyticNames screen, @NonNull String subScreen) {

    }

    @Override
    public void logScreenShowNewsItem(@NonNull AnalyticNames screen, @NonNull String title) {

    }

    @Override
    public void logScreenShowUpgrade(AnalyticsUpgradeNames screen, AnalyticNames from) {

    }

    @Override
    public void logCLick(AnalyticNames screen, AnalyticNames element) {

    }

    @Override
    public void logCLick(AnalyticNames from) {

    }

    @Override
    public void logSearch(AnalyticNames search, String text) {

    }

    @Override
    public void logCollectionOpen(AnalyticNames from, FeaturedSongbook songbook) {

    }

    @Override
    public void logCollectionTabOpen(AnalyticNames from, FeaturedSongbook songbook, TabDescriptor tabDescriptor) {

    }

    @Override
    public void logLogin(AnalyticNames from, AnalyticNames via) {

    }

    @Override
    public void logRegister(AnalyticNames from) {

    }

    @Override
    public void logSignedStatusChanged() {

    }

    @Override
    public void logPurchaseClick(AnalyticNames upgradeName, AnalyticNames currentName, String productId, AbTest abTest) {

    }

    /**
     * Sends two events named PURCHASED, in order. The first goes out through sendEvent with
     * descriptive properties only. The second carries the same properties plus a Revenue object
     * and goes out through sendPurchase.
     */
    @Override
    public void logPurchased(AnalyticNames purchasedProductAnalyticName, AnalyticNames fromScreen, Purchase purchase, AbTest abTest) {
        AmplitudeEvent event = new AmplitudeEvent("PURCHASED");
        event.add("PRODUCT", purchase.getProductId());
        // FEATURE and FROM are enum constant names, so a null purchasedProductAnalyticName or
        // fromScreen fails here with a NullPointerException before anything is sent.
        event.add("FEATURE", purchasedProductAnalyticName.name());
        event.add("FROM", fromScreen.name());
        // The displayed store price is looked up by product id in InAppInventoryFactory, not taken
        // from the Purchase object.
        event.add("GOOGLE_PRICE", InAppInventoryFactory.getGooglePriceText(purchase.getProductId()));
        // SPLIT_SOURCE is derived from the pair of source screen and purchased feature by
        // AnalyticNamesHelper.
        event.add("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(fromScreen, purchasedProductAnalyticName));
        // Both flags are read from the product manager right now, for each event separately.
        event.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        event.add("HAS_TRACKER", productManager.hasTracker());
        event.sendEvent();

        // The second event rebuilds every property from the same inputs, so both events carry
        // matching PRODUCT, FEATURE, FROM, GOOGLE_PRICE and SPLIT_SOURCE values.
        AmplitudeEvent eventPurchase = new AmplitudeEvent("PURCHASED");
        eventPurchase.add("PRODUCT", purchase.getProductId());
        eventPurchase.add("FEATURE", purchasedProductAnalyticName.name());
        eventPurchase.add("FROM", fromScreen.name());
        eventPurchase.add("GOOGLE_PRICE", InAppInventoryFactory.getGooglePriceText(purchase.getProductId()));
        eventPurchase.add("SPLIT_SOURCE", AnalyticNamesHelper.getSplit(fromScreen, purchasedProductAnalyticName));
        eventPurchase.add("HAS_PRO_PACK", productManager.areAllToolsUnlocked());
        eventPurchase.add("HAS_TRACKER", productManager.hasTracker());

        // The purchase's original JSON and its signature together form the receipt attached to the
        // revenue record.
        String purchaseData = purchase.getOriginalJson();
        String dataSignature = purchase.getSignature();

        // The revenue is always recorded as a quantity of 1 for the purchased product id, whatever
        // the purchase contains.
        eventPurchase.revenue = new Revenue().setProductId(purchase.getProductId()).setQuantity(1)
                             .setReceipt(purchaseData, dataSignature);
        // sendPurchase is used here instead of sendEvent so that the revenue field set above goes
        // along with the event.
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

    }

    @Override
    public void logDeepLink(String url) {

    }

    @Override
    public void logNpsRating(int rating) {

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
        // Reports the class's simple name, "AmplitudeBillingVerifyPlugin", as the plugin name.
        return AmplitudeBillingVerifyPlugin.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        // The plugin is active only when the host application singleton reports isUGTApp; this
        // needs HostApplication.getInstance() to be set up before the call.
        return HostApplication.getInstance().isUGTApp();
    }
}

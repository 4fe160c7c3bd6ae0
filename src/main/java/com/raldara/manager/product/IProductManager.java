/*
 * Contract for purchase handling and feature-access queries. Callers record intent with
 * requestPurchase, hand completed purchases to processPurchase, and hear the outcome through
 * ProductStateListener. The remaining methods answer whether features are unlocked, and at which
 * ServiceAccess level.
 */
package com.raldara.manager.product;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.billing.Purchase;
import com.raldara.entity.AbTest;

public interface IProductManager {
    /**
     * Notified once per completed purchase with the product id and the two analytics names stored
     * for it; the default implementation calls it on the main thread.
     */
    interface ProductStateListener {
        void onProductPurchased(IProductManager productManager, final String productId, final AnalyticNames purchaseFeature, final AnalyticNames analyticsCreationCause);
    }

    boolean isProductBought(Purchase purchase);
    void requestPurchase(String productId, AnalyticNames analyticsCreationCause, AnalyticNames purchaseFeature, AbTest abTest);
    void processPurchase(final Purchase purchase, final AbTest abTest);

    boolean isTextTabPermitted();
    boolean isProTabPermitted();

    boolean isTextTabUnlocked();
    boolean isProTabUnlocked();
    boolean isTabToolsUnlocked();
    boolean isGuitarToolsUnlocked();
    boolean isLessonsUnlocked();

    ServiceAccess getProTabAccess();
    ServiceAccess getTabToolsAccess();
    ServiceAccess getGuitarToolsAccess();
    ServiceAccess getTrackerAccess();
    ServiceAccess getLessonsAccess();

    boolean hasTracker();

    /**
     * Takes a service name rather than a feature and routes it to the matching unlock check.
     */
    boolean isFeatureUnlocked(String ugService);

    boolean areAnyToolsUnlocked();
    boolean areAllToolsUnlocked();

    boolean isOnlyTabProUnlocked();
    boolean isOnlyGuitarToolsUnlocked();
    boolean isOnlyTabToolsUnlocked();
    boolean isOnlyLessonsUnlocked();

    boolean isOneToolsUnlocked();
    String getMask();

    boolean isLifetimeTabProAvailable();
    boolean isSubscriptionTabProAvailable();

    boolean hasLifetimeTabPro();
    boolean hasSubscriptionTabPro();
    boolean hasTrialTabPro();

    boolean hasPremium();

    void registerProductStateListener(ProductStateListener listener);
    void unregisterProductStateListener(ProductStateListener listener);
}

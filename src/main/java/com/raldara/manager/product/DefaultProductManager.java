/*
 * Decides which paid features the user may use and records completed purchases. Each feature
 * getter picks a service name according to which app flavor is running, then asks
 * getServiceAccess. That method reads the stored service rows from the database and reduces them
 * to one ServiceAccess level, and the boolean unlock checks and their combinations build on those
 * getters. For a given product id, requestPurchase should run before processPurchase, because it
 * stores the two analytics names that processPurchase later reads back and passes to analytics,
 * the network client and the registered listeners.
 */
package com.raldara.manager.product;

import android.os.Handler;
import android.os.Looper;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.analytics.base.AnalyticNamesHelper;
import com.raldara.billing.Purchase;
import com.raldara.billing.UgService;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.rest.api.billing.BillingNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultProductManager implements IProductManager {
    private BillingNetworkClient billingNetworkClient;

    /**
     * Listeners told of each completed purchase; they are only notified on the main thread, and
     * null entries are skipped.
     */
    private List<ProductStateListener> mProductStateListeners;

    /**
     * Keyed by product id and filled by requestPurchase, so a later request for the same id
     * overwrites the earlier names. This map holds the creation cause and the next one holds the
     * purchase feature. processPurchase reads them back in the same crossed way, so each value
     * returns to its own role.
     */
    private Map<String, AnalyticNames> mProductPurchaseFeatureMap;
    private Map<String, AnalyticNames> mProductCreationCauseMap;

    public DefaultProductManager(BillingNetworkClient billingNetworkClient) {
        this.billingNetworkClient = billingNetworkClient;
        mProductStateListeners = new ArrayList<>();
        mProductPurchaseFeatureMap = new HashMap<>();
        mProductCreationCauseMap = new HashMap<>();
    }

    @Override
    public boolean isProductBought(final Purchase purchase) {
        // Null is never bought; any purchase state other than 1 or 2 counts as bought.
        return (purchase != null) && (purchase.getPurchaseState() != 1 && purchase.getPurchaseState() != 2);
    }

    @Override
    public void requestPurchase(String productId, AnalyticNames analyticsCreationCause, AnalyticNames purchaseFeature, AbTest abTest) {
        // Logs the click, then remembers both names so processPurchase can attach them to the same
        // product id; without a prior request, the lookups there return null.
        HostApplication.getInstance().analytics.logPurchaseClick(analyticsCreationCause, purchaseFeature, productId, abTest);

        mProductPurchaseFeatureMap.put(productId, analyticsCreationCause);
        mProductCreationCauseMap.put(productId, purchaseFeature);
    }

    @Override
    public void processPurchase(final Purchase purchase, final AbTest abTest) {
        // Runs the database write, analytics and network send off the calling thread; only the
        // listener loop goes back to the main looper.
        new Thread(() -> {
            // Purchases that isProductBought does not count as bought are dropped before anything
            // is stored, logged or sent.
            if (!isProductBought(purchase)) return;

            HelperFactory.getHelper().getPurchaseDAO().addItem(purchase);

            final String productId = purchase.getProductId();
            final AnalyticNames analyticsCreationCause = mProductPurchaseFeatureMap.get(productId);
            final AnalyticNames purchaseFeature = mProductCreationCauseMap.get(productId);
            HostApplication.getInstance().analytics.logPurchased(analyticsCreationCause, purchaseFeature, purchase, abTest);
            billingNetworkClient.sendPurchaseTransaction(AnalyticNamesHelper.getSplit(analyticsCreationCause, purchaseFeature), purchase.getOriginalJson(), purchase.getSignature(), null, false, false);

            // Listeners run on the main thread only after the store, log and send calls have been
            // made on the worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ProductStateListener productStateListener : mProductStateListeners) {
                    if (productStateListener != null) {
                        productStateListener.onProductPurchased(DefaultProductManager.this, productId, purchaseFeature, analyticsCreationCause);
                    }
                }
            });
        }).start();
    }

    @Override
    public boolean isTextTabPermitted() {
        // False only in the TabPro flavor.
        return !HostApplication.getInstance().isTabProApp();
    }

    @Override
    public boolean isProTabPermitted() {
        return true;
    }

    @Override
    public boolean isTextTabUnlocked() {
        return true;
    }

    @Override
    public ServiceAccess getProTabAccess() {
        // The TabPro flavor always checks android_tp, UGT checks its own pro-tab service, and any
        // other flavor checks android_premium; the tab tools, guitar tools and lessons getters
        // follow the same pattern.
        String ugService;
        if (HostApplication.getInstance().isTabProApp()) {
            ugService = "android_tp";
        } else if (HostApplication.getInstance().isUGTApp()) {
            ugService = "android_tp_ugt";
        } else {
            ugService = "android_premium";
        }
        return getServiceAccess(ugService);
    }

    @Override
    public boolean isProTabUnlocked() {
        // Any level other than NONE, including TRIAL, counts as unlocked; each call queries the
        // database again.
        return (ServiceAccess.NONE != getProTabAccess());
    }

    @Override
    public ServiceAccess getTabToolsAccess() {
        String ugService;
        if (HostApplication.getInstance().isTabProApp()) {
            ugService = "android_tp";
        } else if (HostApplication.getInstance().isUGTApp()) {
            ugService = "android_tab_tools";
        } else {
            ugService = "android_premium";
        }
        return getServiceAccess(ugService);
    }

    @Override
    public boolean isTabToolsUnlocked() {
        return (ServiceAccess.NONE != getTabToolsAccess());
    }

    @Override
    public ServiceAccess getGuitarToolsAccess() {
        String ugService;
        if (HostApplication.getInstance().isTabProApp()) {
            ugService = "android_tp";
        } else if (HostApplication.getInstance().isUGTApp()) {
            ugService = "android_guitar_tools";
        } else {
            ugService = "android_premium";
        }
        return getServiceAccess(ugService);
    }

    @Override
    public boolean isGuitarToolsUnlocked() {
        return (ServiceAccess.NONE != getGuitarToolsAccess());
    }

    @Override
    public ServiceAccess getTrackerAccess() {
        // Unlike the other getters, the TabPro and UGT flavors both check the same
        // guitarist-progress service here.
        String ugService;
        if (HostApplication.getInstance().isTabProApp()) {
            ugService = "android_guitarist_progress";
        } else if (HostApplication.getInstance().isUGTApp()) {
            ugService = "android_guitarist_progress";
        } else {
            ugService = "android_premium";
        }
        return getServiceAccess(ugService);
    }

    @Override
    public boolean hasTracker() {
        return (ServiceAccess.NONE != getTrackerAccess());
    }

    @Override
    public ServiceAccess getLessonsAccess() {
        String ugService;
        if (HostApplication.getInstance().isTabProApp()) {
            ugService = "android_tp";
        } else if (HostApplication.getInstance().isUGTApp()) {
            ugService = "android_lesson";
        } else {
            ugService = "android_premium";
        }
        return getServiceAccess(ugService);
    }

    @Override
    public boolean isLessonsUnlocked() {
        return (ServiceAccess.NONE != getLessonsAccess());
    }

    @Override
    public boolean isFeatureUnlocked(String ugService) {
        // ugService must be non-null, since equalsIgnoreCase is called on it. Matching ignores
        // case. Both the all-services name and the premium name need all four tools, and any
        // unrecognized name is treated as unlocked.
        return ugService.equalsIgnoreCase("android_guitar_tools") ? isGuitarToolsUnlocked()
                : (ugService.equalsIgnoreCase("android_tab_tools") ? isTabToolsUnlocked()
                : (ugService.equalsIgnoreCase("android_tp_ugt") ? isProTabUnlocked()
                : (ugService.equalsIgnoreCase("android_lesson") ? isLessonsUnlocked()
                : (ugService.equalsIgnoreCase("all_android_services") ? areAllToolsUnlocked()
                : (ugService.equalsIgnoreCase("android_premium") ? areAllToolsUnlocked() : true)))));
    }

    @Override
    public boolean areAnyToolsUnlocked() {
        // Each check does its own database lookup, so this can run up to four queries; || stops at
        // the first unlocked tool.
        return isGuitarToolsUnlocked() || isTabToolsUnlocked() || isProTabUnlocked() || isLessonsUnlocked();
    }

    @Override
    public boolean areAllToolsUnlocked() {
        return isGuitarToolsUnlocked() && isTabToolsUnlocked() && isProTabUnlocked() && isLessonsUnlocked();
    }

    @Override
    public boolean isOnlyTabProUnlocked() {
        // True when, among the four tools, only the pro-tab check holds; the other isOnly methods
        // follow the same shape for their own tool.
        return !isGuitarToolsUnlocked() && !isTabToolsUnlocked() && isProTabUnlocked() && !isLessonsUnlocked();
    }

    @Override
    public boolean isOnlyGuitarToolsUnlocked() {
        return isGuitarToolsUnlocked() && !isTabToolsUnlocked() && !isProTabUnlocked() && !isLessonsUnlocked();
    }

    @Override
    public boolean isOnlyTabToolsUnlocked() {
        return !isGuitarToolsUnlocked() && isTabToolsUnlocked() && !isProTabUnlocked() && !isLessonsUnlocked();
    }

    @Override
    public boolean isOnlyLessonsUnlocked() {
        return !isGuitarToolsUnlocked() && !isTabToolsUnlocked() && !isProTabUnlocked() && isLessonsUnlocked();
    }

    @Override
    public boolean isOneToolsUnlocked() {
        // True when exactly one of the four tools is unlocked, since each isOnly method excludes
        // the other three.
        return isOnlyTabProUnlocked() || isOnlyGuitarToolsUnlocked() || isOnlyTabToolsUnlocked() || isOnlyLessonsUnlocked();
    }

    /**
     * returns user's access mask
     * <p/>
     * XYZK
     * X = isTabToolsUnlocked
     * Y = isGuitarToolsUnlocked()
     * Z = isProTabUnlocked()
     * K = isLessonsUnlocked()
     */
    @Override
    public String getMask() {
        // Example: tab tools and lessons unlocked with guitar tools and pro tab locked gives
        // "1001".
        String mask = "";

        mask += isTabToolsUnlocked() ? "1" : "0";
        mask += isGuitarToolsUnlocked() ? "1" : "0";
        mask += isProTabUnlocked() ? "1" : "0";
        mask += isLessonsUnlocked() ? "1" : "0";

        return mask;
    }

    @Override
    public boolean isLifetimeTabProAvailable() {
        // The result is true unless some stored android_tp row is lifetime, so an empty list also
        // yields true.
        boolean haveLifetime = false;

        List<UgService> list = HelperFactory.getHelper().getUgServiceDAO().getByServiceName("android_tp");

        for (UgService service : list) {
            if (service.isLifetime()) {
                haveLifetime = true;
            }
        }
        
        return !haveLifetime;
    }

    @Override
    public boolean isSubscriptionTabProAvailable() {
        boolean haveLifetime = false;
        boolean haveSubscription = false;

        List<UgService> list = HelperFactory.getHelper().getUgServiceDAO().getByServiceName("android_tp");

        for (UgService service : list) {
            if (service.isLifetime()) {
                haveLifetime = true;
            } else {
                haveSubscription = true;
            }
        }

        // True only when no android_tp row exists at all, lifetime or not.
        return !haveLifetime && !haveSubscription;
    }

    @Override
    public boolean hasLifetimeTabPro() {
        // getServiceAccess ranks lifetime first, so this is true whenever any lifetime row exists,
        // even alongside subscriptions.
        return ServiceAccess.LIFE_TIME == getServiceAccess("android_tp");
    }

    @Override
    public boolean hasSubscriptionTabPro() {
        return ServiceAccess.SUBSCRIPTION == getServiceAccess("android_tp");
    }

    @Override
    public boolean hasTrialTabPro() {
        // TRIAL needs at least one trial row and no plain subscription or lifetime row.
        return ServiceAccess.TRIAL == getServiceAccess("android_tp");
    }

    /**
     * Reduces all stored rows for one service name to a single level: lifetime beats everything, a
     * plain subscription beats trial, and an empty list gives NONE. Example: rows {trial,
     * subscription} set both flags, so the result is SUBSCRIPTION rather than TRIAL.
     */
    private ServiceAccess getServiceAccess(String ugService) {
        boolean haveLifetime = false;
        boolean haveSubscription = false;
        boolean haveSubscriptionTrial = false;

        List<UgService> list = HelperFactory.getHelper().getUgServiceDAO().getByServiceName(ugService);

        for (UgService service : list) {
            if (service.isLifetime()) {
                haveLifetime = true;
            } else if (service.isTrial()) {
                haveSubscriptionTrial = true;
            } else {
                haveSubscription = true;
            }
        }

        return haveLifetime ? ServiceAccess.LIFE_TIME
                : (haveSubscriptionTrial && !haveSubscription) ? ServiceAccess.TRIAL
                : haveSubscription ? ServiceAccess.SUBSCRIPTION
                : ServiceAccess.NONE;
    }

    @Override
    public boolean hasPremium() {
        // True in any flavor other than UGTC; in UGTC it needs all four tools unlocked.
        return !HostApplication.getInstance().isUGTCApp() || areAllToolsUnlocked();
    }

    @Override
    public void registerProductStateListener(ProductStateListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice; remove drops
        // only one occurrence per call.
        mProductStateListeners.add(listener);
    }

    @Override
    public void unregisterProductStateListener(ProductStateListener listener) {
        mProductStateListeners.remove(listener);
    }
}

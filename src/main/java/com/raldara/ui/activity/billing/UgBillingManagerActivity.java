/*
 * Gives subclass activities a billing setup and purchase flow whose state is the
 * isReadyForPurchase flag. onCreate builds an activity component, injects this activity and
 * registers it for product events, and onDestroy undoes those steps. The initBilling overloads
 * start the billing manager only when the feature is locked or a subclass forces it. They then
 * optionally look up one or two products, refresh prices and open the flag. requestPurchase goes
 * ahead only while the flag is set and closes it until the purchase callback reports back.
 * Purchase events are logged by the subclass and can lead to a marketing splash.
 */
package com.raldara.ui.activity.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.billing.IabResult;
import com.raldara.billing.Purchase;
import com.raldara.billing.SkuDetails;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.dagger2.module.ActivityModule;
import com.raldara.entity.AbTest;
import com.raldara.manager.billing.BaseBillingManager;
import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingDialog;
import com.raldara.marketing.MarketingManager;
import com.raldara.marketing.MarketingView;
import com.raldara.model.account.AccountUtils;

import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

public abstract class UgBillingManagerActivity extends AbsActivity implements IProductManager.ProductStateListener, MarketingView.IMarketingViewActivity {
    public static final String FEATURE = "selected_feature";

    /**
     * Prints at most two decimals and drops trailing zeros, using the default locale's symbols.
     * For example, 3.456 becomes "3.46" and 5.0 becomes "5".
     */
    public DecimalFormat priceFormat = new DecimalFormat("#.##");

    @Inject
    UgBillingManager billingManager;

    @Inject
    ILaunchCounterManager launchCounterManager;

    @Inject
    MarketingManager marketingManager;

    /**
     * False from onCreate until billing is set up and any product lookup has answered, false while
     * a purchase runs, and false after a setup error or onDestroy. requestPurchase is ignored
     * whenever it is false.
     */
    private boolean isReadyForPurchase;

    protected MarketingDialog marketingDialog;

    private ActivityComponent billingComponent;

    /**
     * Called each time billing setup ends in a usable state, including when the product lookup
     * failed, so it must cope with missing product details.
     */
    public abstract void updatePriceForProduct();

    /**
     * Together with needForcedInit, decides whether any initBilling overload does anything. If
     * both return false, billing is never started and the flag stays false.
     */
    public abstract boolean isFeatureLocked();

    public abstract void logProductPurchased(String productId, AnalyticNames creationCause, AnalyticNames showAtAction);

    public abstract boolean needForcedInit();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come before the listener registration below, because productManager and
        // the other injected managers are only filled by this call.
        billingComponent = HostApplication.getComponent()
                        .plusActivityComponent(new ActivityModule(this));
        billingComponent.inject(this);

        isReadyForPurchase = false;

        productManager.registerProductStateListener(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        isReadyForPurchase = false;

        // Unregisters the listener so the product manager stops calling back into a destroyed
        // activity, then hands teardown to the billing manager.
        productManager.unregisterProductStateListener(this);
        billingManager.onDestroy();
        billingComponent = null;
    }

    /**
     * The same condition is checked again inside initBilling(null), so this guard only saves that
     * call.
     */
    public void initBilling() {
        if (isFeatureLocked() || needForcedInit()) {
            initBilling(null);
        }
    }

    public void initBilling(final String product) {
        // The flag is closed first, so purchases are refused while setup and the lookup are
        // pending.
        if (isFeatureLocked() || needForcedInit()) {
            isReadyForPurchase = false;
            billingManager.initBilling(new BaseBillingManager.InitializationCallback() {
                @Override
                public void onReady() {
                    if (product != null) {
                        billingManager.querySkuDetail(product, new BaseBillingManager.QuerySkuDetailCallback() {
                            @Override
                            public void onReady(SkuDetails skuDetails) {
                                updatePriceForProduct();
                                isReadyForPurchase = true;
                            }

                            @Override
                            public void onError(int cacheableRequest, IabResult result) {
                                updatePriceForProduct();
                                isReadyForPurchase = true;
                            }
                        });
                    } else {
                        updatePriceForProduct();
                        isReadyForPurchase = true;
                    }
                }

                @Override
                public void onError(int cacheableRequest, IabResult result) {
                    // Only a failed setup leaves the flag false. The toast shows the result's
                    // message, or a fixed fallback text when the result is null.
                    isReadyForPurchase = false;
                    Toast.makeText(UgBillingManagerActivity.this, result != null ? result.getMessage() : "Ooops! Something goes wrong.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Both products are passed even if one is null; the lookup is skipped only when both are null.
     * If only product2 is given, the list query still runs with a null first entry.
     */
    public void initBilling(final String product1, final String product2) {
        if (isFeatureLocked() || needForcedInit()) {
            isReadyForPurchase = false;
            billingManager.initBilling(new BaseBillingManager.InitializationCallback() {
                @Override
                public void onReady() {
                    if (product1 != null || product2 != null) {
                        billingManager.querySkuDetail(new BaseBillingManager.QueryListSkuDetailCallback() {
                            @Override
                            public void onReady(List<SkuDetails> skuDetails) {
                                updatePriceForProduct();
                                isReadyForPurchase = true;
                            }

                            @Override
                            public void onError(int cacheableRequest, IabResult result) {
                                updatePriceForProduct();
                                isReadyForPurchase = true;
                            }
                        }, product1, product2);
                    } else {
                        updatePriceForProduct();
                        isReadyForPurchase = true;
                    }
                }

                @Override
                public void onError(int cacheableRequest, IabResult result) {
                    isReadyForPurchase = false;
                    Toast.makeText(UgBillingManagerActivity.this, result != null ? result.getMessage() : "Ooops! Something goes wrong.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void requestPurchase(String sku, String featureSku, AbTest abTest) {
        // Clearing the flag before starting makes a second tap during a running purchase a no-op.
        // Both callbacks reopen it, whether the purchase succeeded or failed.
        if (isReadyForPurchase) {
            isReadyForPurchase = false;
            // The feature manager is told about the request, with the analytics screen and
            // purchase feature, before the billing flow starts.
            featureManager.requestUnlockFeature(sku, getAnalyticsScreen(), getPurchaseFeature(), abTest);
            billingManager.requestPurchase(sku, featureSku, new BaseBillingManager.PurchaseCallback() {
                @Override
                public void onReady(Purchase purchase) {
                    isReadyForPurchase = true;
                }

                @Override
                public void onError(int cacheableRequest, IabResult result) {
                    isReadyForPurchase = true;
                }
            }, abTest);
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager sees the result first. Only when it returns false does the result go
        // up to the superclass, and subclasses overriding this must call super so billing results
        // still arrive.
        if (!billingManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProductPurchased(IProductManager sender, String productId, AnalyticNames featureNames, AnalyticNames showAtAction) {
        if (HostApplication.getInstance().isUGTApp() && !productManager.hasTracker() &&
                showAtAction != AnalyticNames.FEATURE_TRACKER) {
        }
        // Logging happens for every purchase event. The splash with "purchased.html" is shown only
        // when no user is signed in.
        logProductPurchased(productId, featureNames, showAtAction);

        if (!AccountUtils.isUserSigned()) {
            marketingManager.showMarketingSplash(this, AnalyticNames.AUTH_AFTER_PURCHASE_SPLASH, null, "purchased.html");
        }
    }

    @Override
    public void onBackPressed() {
        // An open marketing dialog takes the back press instead of the activity.
        if (marketingDialog != null && marketingDialog.isShowing()) {
            marketingDialog.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getActivity() {
        // Lets marketing views reach this activity through the IMarketingViewActivity interface.
        return this;
    }
}

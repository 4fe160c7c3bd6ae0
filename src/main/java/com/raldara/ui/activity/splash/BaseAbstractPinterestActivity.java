/*
 * Gates a feature behind a purchase. onCreate starts billing with product ids chosen by which host
 * app is running, and every onStart re-runs checkBilling. When the feature is locked, checkBilling
 * either shows a marketing splash (TabPro/UGT apps) or places a PremiumPinterestFragment into the
 * container supplied by the subclass through getPinterestViewGroup (UGTC app). The fragment's
 * callbacks lead to a subscription purchase, the GromozekaPremiumSplash info screen, or finishing.
 * A logged purchase hides the container, dismisses the splash and turns off the banner on
 * ExtasyAbsTabActivity subclasses.
 */
package com.raldara.ui.activity.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.extasy.ExtasyAbsTabActivity;
import com.raldara.marketing.MarketingDialog;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity;
import com.raldara.ui.fragment.splash.PremiumPinterestFragment;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

/**
 * Base class for pinterest screens
 */
public abstract class BaseAbstractPinterestActivity extends UgBillingManagerActivity implements PremiumPinterestFragment.PremiumFragmentListener {

    /**
     * Set on the first locked checkBilling in TabPro/UGT apps. Once it is non-null, later onStart
     * calls no longer show the splash again, and logProductPurchased uses it to dismiss the
     * splash.
     */
    private MarketingDialog marketingDialog;

    /**
     * Filled only in the TabPro branch of onCreate and handed to initBilling there; aloneInAppId
     * is filled only in the UGT branch.
     */
    private String subscriptionProductId;
    private String lifetimeProductId;
    private String aloneInAppId;

    private PremiumPinterestFragment premiumFragment;

    @Inject MarketingManager marketingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the subclass asks for a forced init, a product-less initBilling runs before the
        // product-specific one below; GromozekaPremiumSplash answers false here.
        if (needForcedInit()) {
            initBilling();
        }

        // An unlocked feature skips product billing setup entirely, and checkBilling then does
        // nothing either.
        if (isFeatureLocked()) {
            AppUtils.setLockedFeatureSPlashShown();
            // The app checks run in order: TabPro first (two product ids), then UGT (one pro-pack
            // id), and otherwise only the premium product.
            if (HostApplication.getInstance().isTabProApp()) {
                subscriptionProductId = featureManager.getSubscriptionProduct();
                lifetimeProductId = featureManager.getLifetimeProduct();
                initBilling(subscriptionProductId, lifetimeProductId);
            } else if (HostApplication.getInstance().isUGTApp()) {
                aloneInAppId = featureManager.getProPackProduct();
                initBilling(aloneInAppId);
            } else {
                initBilling(featureManager.getPremiumProduct());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every start, coming back from the info screen or the purchase flow
        // re-checks the lock.
        checkBilling();
    }

    public abstract ViewGroup getPinterestViewGroup();

    public void checkBilling() {
        if (isFeatureLocked()) {
            FragmentManager fm = getSupportFragmentManager();
            // TabPro and UGT apps show the marketing splash once; otherwise fall through to the UGTC check
            if ((HostApplication.getInstance().isTabProApp() || HostApplication.getInstance().isUGTApp())
                    && marketingDialog == null) {
                // The callback ignores its argument and finishes the activity whenever it fires.
                marketingDialog = marketingManager.showMarketingSplash(this, getPurchaseFeature(), fatal -> finish());
                return;
            }

            if (HostApplication.getInstance().isUGTCApp()) {
                getPinterestViewGroup().setVisibility(View.VISIBLE);
                // Looking up the tagged fragment first stops a second copy from being added when
                // the fragment manager has restored one. Only a newly created fragment gets the
                // feature text and the replace transaction.
                premiumFragment = (PremiumPinterestFragment) fm.findFragmentByTag(PremiumPinterestFragment.TAG);
                if (premiumFragment == null) {
                    premiumFragment = PremiumPinterestFragment.getInstance(this);
                    premiumFragment.updateFeatureText(getPurchaseFeature());
                    // replace targets the container's id, so the view group from
                    // getPinterestViewGroup must carry an id inside this activity's layout.
                    fm.beginTransaction().replace(getPinterestViewGroup().getId(),
                            premiumFragment,
                            PremiumPinterestFragment.TAG).commit();
                }
            }
        }
    }
    @Override
    public AnalyticNames getAnalyticsScreen() {
        // Yields null when the extra is absent; a Serializable of another type makes the cast
        // throw ClassCastException.
        return (AnalyticNames) getIntent().getSerializableExtra("com.raldara.constants.CREATION_SOURCE_KEY");
    }

    @Override
    public void updatePriceForProduct() {
        //if activity overrides - need to update by products
    }

    @Override
    public void logProductPurchased(String productId, AnalyticNames creationCause, AnalyticNames purchaseSource) {
        // The container is hidden unconditionally, even in TabPro/UGT apps where checkBilling
        // never showed it.
        getPinterestViewGroup().setVisibility(View.GONE);
        if (marketingDialog != null) {
            marketingDialog.dismiss();
        }
        // Exceptions from setupBanner are caught and printed, so the rest of purchase handling is
        // not interrupted.
        try {
            if (this instanceof ExtasyAbsTabActivity) {
                ((ExtasyAbsTabActivity) this).setupBanner(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPremiumUpgradeClick() {
        // Always requests the premium product as "subs" with a null third argument, whichever
        // product onCreate set up.
        requestPurchase(featureManager.getPremiumProduct(), "subs", null);
    }

    @Override
    public void onPremiumInfoClick() {
        Intent intent = new Intent(this, GromozekaPremiumSplash.class);
        // GromozekaPremiumSplash reads this key back in its onCreate; the value may be null.
        intent.putExtra("selected_feature", getPurchaseFeature());
        startActivity(intent);
    }

    @Override
    public void onPremiumCloseClick() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

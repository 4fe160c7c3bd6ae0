/*
 * Full-screen upsell activity. It reads a purchase feature from the "selected_feature" extra,
 * shows a layout with a fixed price text and two buttons, and starts billing for the premium
 * product. The start button requests a subscription purchase, while the stay-basic button and any
 * logged purchase finish the activity. It always reports its feature as locked.
 */
package com.raldara.ui.activity.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.AbTest;
import com.raldara.tabs.R;
import com.raldara.ui.activity.billing.UgBillingManagerActivity;

public class GromozekaPremiumSplash extends UgBillingManagerActivity {

    /**
     * Stays null when the intent carries no "selected_feature" extra; getPurchaseFeature returns
     * it unchanged.
     */
    private AnalyticNames feature = null;

    @Override
    public void injectActivity(ActivityComponent component) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the intent and its extras are null-checked, so launching without extras leaves
        // feature null instead of crashing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            feature = (AnalyticNames) getIntent().getExtras().getSerializable("selected_feature");
        }
        setContentView(R.layout.premium_tour_splash_lauout);

        findViewById(R.id.stay_basic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
            }
        });

        findViewById(R.id.start_premium_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUpgradeClick();
            }
        });

        // The price comes from a fixed string resource, not from billing data, and
        // updatePriceForProduct is left empty, so the text is never refreshed.
        setupPrice();
        initBilling(featureManager.getPremiumProduct());
    }

    @Override
    public void updatePriceForProduct() {
    }

    private void setupPrice() {
        TextView priceTxt = (TextView) findViewById(R.id.price_text);
        // The null check lets layouts without a price_text view skip the price step.
        if (priceTxt != null) {
            priceTxt.setVisibility(View.VISIBLE);
            priceTxt.setText(R.string.premium_price_text);
        }
    }

    @Override
    public void logProductPurchased(String productId, AnalyticNames creationCause, AnalyticNames purchaseSource) {
        finish();
    }

    @Override
    public boolean isFeatureLocked() {
        // Always true, so code that consults the lock sees this screen as locked.
        return true;
    }

    public void onUpgradeClick() {
        // Unlike the base class's upgrade click, this passes the AbTest singleton as the third
        // argument.
        requestPurchase(featureManager.getPremiumProduct(), "subs", AbTest.getInstance());
    }

    public void onCloseClick() {
        finish();
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.GROMOZEKA_SPLASH;
    }

    @Override
    public boolean needForcedInit() {
        return false;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return feature;
    }
}

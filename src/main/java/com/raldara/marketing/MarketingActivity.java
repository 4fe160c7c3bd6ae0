/*
 * Shows a bundled marketing HTML page in a MarketingView, full screen, and routes purchases
 * through its billing base activity. createScreen packs the page name, the source screen, the
 * feature and the AbTest into the intent, and onCreate reads the same keys back. onCreate then
 * falls back to the default page when none is given, sets up billing, and initializes the view
 * with the injected product and feature managers. The activity closes when the view's listener
 * fires or a purchase completes, and it always reports its feature as locked.
 */
package com.raldara.marketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.analytics.base.AnalyticsUpgradeNames;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.AbTest;
import com.raldara.tabs.R;
import com.raldara.ui.activity.billing.UgBillingManagerActivity;

public class MarketingActivity extends UgBillingManagerActivity
{
	private static final String EXTRA_HTML_NAME = "MarketingActivity.EXTRA_HTML_NAME";

	private String htmlName;
    private MarketingView marketingView;
    private AnalyticNames purchaseFromScreen = null;
    private AnalyticNames purchaseFeature = null;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        htmlName = getIntent().getStringExtra( EXTRA_HTML_NAME );
        // A missing extra and an empty one both fall back to the default page.
        if ( TextUtils.isEmpty( htmlName ) )
        {
            htmlName = MarketingConstants.DEFAULT_HTML_NAME;
        }

        purchaseFromScreen = (AnalyticNames) getIntent().getSerializableExtra( "com.raldara.constants.CREATION_SOURCE_KEY" );
        purchaseFeature = (AnalyticNames) getIntent().getSerializableExtra( "com.raldara.constants.PURCHASE_FEATURE_KEY" );
        AbTest abTest = (AbTest) getIntent().getSerializableExtra( "abTest" );

        initBilling();


        setContentView( R.layout.activity_marketing );
        marketingView = (MarketingView) findViewById( R.id.marketing_view );
        // The listener finishes the activity whatever value it receives.
        marketingView.init( htmlName, fatal -> MarketingActivity.this.finish(), this, productManager, featureManager, abTest );

        // Logging happens only on first creation, because a recreated activity receives saved
        // state and skips this block, so the upgrade screen is not counted twice.
        if ( savedInstanceState == null )
        {
            AnalyticsUpgradeNames analyticsUpgradeNames = AnalyticsUpgradeNames.createFromFeature( purchaseFeature );
            if ( analyticsUpgradeNames.buildInUpgrade )
            {
                HostApplication.getInstance().analytics.logScreenShowUpgrade( analyticsUpgradeNames, purchaseFromScreen );
            }
        }
    }

    @Override
    public void injectActivity( ActivityComponent component )
    {
        component.inject( this );
    }

    @Override
    public AnalyticNames getAnalyticsScreen()
    {
        return purchaseFromScreen;
    }

    @Override
    public AnalyticNames getPurchaseFeature()
    {
        return purchaseFeature;
    }

    @Override
    public void updatePriceForProduct()
    {
        // do nothing
    }

    @Override
    protected void logScreenShow()
    {
        // do nothing
    }

    @Override
    public void logProductPurchased( String productId, @Nullable AnalyticNames creationCause, AnalyticNames purchaseSource)
    {
        // A completed purchase only closes the page, and no purchase event is logged here.
        finish();
    }

    @Override
    public boolean isFeatureLocked()
    {
        return true;
    }

    @Override
    public boolean needForcedInit()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // While the view exists, back presses go to the page instead of closing the activity.
        if ( marketingView != null )
        {
            marketingView.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    public static Intent createScreen( @NonNull Context context,
                                       @NonNull String htmlName,
                                       @NonNull AnalyticNames purchaseFromScreen,
                                       @Nullable AnalyticNames purchaseFeature,
                                       @NonNull AbTest abTest)
    {
        // These extra keys must stay identical to the ones onCreate reads, and purchaseFeature may
        // be null.
        Intent intent = new Intent( context, MarketingActivity.class );
        intent.putExtra( EXTRA_HTML_NAME, htmlName );
        intent.putExtra( "com.raldara.constants.CREATION_SOURCE_KEY", purchaseFromScreen );
        intent.putExtra( "com.raldara.constants.PURCHASE_FEATURE_KEY", purchaseFeature );
        intent.putExtra( "abTest", abTest );
        return intent;
    }
}

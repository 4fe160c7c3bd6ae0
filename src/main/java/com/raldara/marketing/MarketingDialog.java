/*
 * Shows the same MarketingView page as MarketingActivity, but inside a transparent-themed dialog
 * over the calling activity. The constructor only stores its arguments. The view is inflated and
 * initialized in onCreate, which runs when the dialog is first shown, and back presses go to the
 * page while it exists.
 */
package com.raldara.marketing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.raldara.entity.AbTest;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.tabs.R;

public class MarketingDialog extends Dialog
{
    private String url;
    private IProductManager productManager;
    private IFeatureManager featureManager;
    private MarketingView marketingView;
    private MarketingView.MarketingViewListener listener;
    private MarketingView.IMarketingViewActivity marketingViewActivity;
    private final AbTest abTest;

    public MarketingDialog( MarketingView.IMarketingViewActivity marketingViewActivity,
                            String url,
                            IProductManager productManager,
                            IFeatureManager featureManager,
                            MarketingView.MarketingViewListener listener,
                            AbTest abTest )
    {
        // Both the context and the theme are fixed here, so marketingViewActivity must already
        // return its Activity when the dialog is constructed.
        super( marketingViewActivity.getActivity(), R.style.AppTheme_TransparentActivity );
        this.url = url;
        this.productManager = productManager;
        this.featureManager = featureManager;
        this.marketingViewActivity = marketingViewActivity;
        this.listener = listener;
        this.abTest = abTest;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // This must come before setContentView, since Android rejects window features once content
        // has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        setContentView( R.layout.dialog_marketing );
        marketingView = ( MarketingView ) findViewById( R.id.marketing_view );
        marketingView.init( url, listener, marketingViewActivity, productManager, featureManager, abTest );
    }

    @Override
    public void onBackPressed()
    {
        if ( marketingView != null )
        {
            marketingView.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }
}

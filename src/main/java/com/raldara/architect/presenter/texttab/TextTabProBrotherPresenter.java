/*
 * Presents the view linking to a related Pro tab. Attach hides it when the descriptor is null, and
 * openTabProDesc passes the descriptor with the stored analytic name to the feature manager's
 * onChooseProTab.
 */
package com.raldara.architect.presenter.texttab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.texttab.TextTabProBrotherView;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;

public class TextTabProBrotherPresenter extends BasePresenter<TextTabProBrotherView>
{
	private Activity activity;
	private TabDescriptor tabDescriptor;
    private IFeatureManager featureManager;
    private AnalyticNames analyticNames;

    public TextTabProBrotherPresenter( Activity activity, TabDescriptor tabDescriptor, AnalyticNames analyticNames, IFeatureManager featureManager)
	{
		this.tabDescriptor = tabDescriptor;
		this.activity = activity;
        this.featureManager = featureManager;
        this.analyticNames = analyticNames;
	}

	@Override
	public void attachView( TextTabProBrotherView view )
	{
        super.attachView( view );
        // With no descriptor there is nothing to open, so the view is taken out of layout rather
        // than shown empty.
        if ( tabDescriptor == null )
            view.setVisibility( View.GONE );
	}

    public void openTabProDesc()
    {
        featureManager.onChooseProTab(activity, tabDescriptor, analyticNames, 0, new Intent());
    }
}

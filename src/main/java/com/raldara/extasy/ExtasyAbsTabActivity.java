/*
 * Abstract base for the tab activities that adds eleven injected managers and network clients on
 * top of BaseAbstractPinterestActivity. The fields are package-private, so the member injector in
 * this package can assign them directly. injectActivity hands the instance to the
 * ActivityComponent, which fills them. Subclasses supply the banner setup and the initExtasy entry
 * point.
 */
package com.raldara.extasy;

import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;

import javax.inject.Inject;

public abstract class ExtasyAbsTabActivity extends BaseAbstractPinterestActivity {

    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;
    @Inject
    FavoriteTabsSyncManager favoriteTabsSyncManager;
    @Inject
    RecommendedTabsManager recommendedTabsManager;
    @Inject
    SettingsNetworkClient settingsNetworkClient;
    @Inject
    IProgressTabCanPlayManager canPlayTabManager;
    @Inject
    GuitarProgressNetworkClient guitarProgressNetworkClient;
    @Inject
    IProgressPlayLaterTabManager playLaterTabManager;
    @Inject
    IProgressLearningTabManager learningTabManager;
    @Inject
    IProgressChordsManager chordsManager;
    @Inject
    IProgressTechniquesManager techniquesManager;
    @Inject
    MarketingManager marketingManager;

    /**
     * Subclasses choose the banner from the pro flag; nothing in this class calls it.
     */
    public abstract void setupBanner(boolean isPro);

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    public abstract void initExtasy();
}

/*
 * Fills the injected fields of an ExtasyAbsTabActivity from fifteen providers, covering both the
 * fields it declares and those of its superclasses. The create factory and the constructor only
 * store the providers, and nothing is fetched until injectMembers runs, pulling each dependency
 * through get() and assigning it. Superclass fields are set either directly or through the static
 * helpers of the superclass injectors, and the activity's own fields follow. The static inject
 * helpers at the end set one of this class's fields at a time.
 */
package com.raldara.extasy;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExtasyAbsTabActivity_MembersInjector implements MembersInjector<ExtasyAbsTabActivity> {
    /**
     * The first five providers serve fields declared in superclasses. The last ten serve fields
     * declared in ExtasyAbsTabActivity itself, whose eleventh field, marketingManager, reuses
     * marketingManagerProvider.
     */
    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<UgBillingManager> billingManagerProvider;
    private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
    private final Provider<MarketingManager> marketingManagerProvider;
    /**
     * Names follow the field each provider feeds, so the m prefix of mMusicGlobalStateManager
     * carries into this provider and into its helper's name.
     */
    private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;
    private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;
    private final Provider<RecommendedTabsManager> recommendedTabsManagerProvider;
    private final Provider<SettingsNetworkClient> settingsNetworkClientProvider;
    private final Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider;
    private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;
    private final Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider;
    private final Provider<IProgressLearningTabManager> learningTabManagerProvider;
    private final Provider<IProgressChordsManager> chordsManagerProvider;
    private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

    /**
     * Each provider is stored as is and not called here, so building the injector creates no
     * dependency yet.
     */
    public ExtasyAbsTabActivity_MembersInjector(Provider<IProductManager> productManagerProvider,
            Provider<IFeatureManager> featureManagerProvider,
            Provider<UgBillingManager> billingManagerProvider,
            Provider<ILaunchCounterManager> launchCounterManagerProvider,
            Provider<MarketingManager> marketingManagerProvider,
            Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
            Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
            Provider<RecommendedTabsManager> recommendedTabsManagerProvider,
            Provider<SettingsNetworkClient> settingsNetworkClientProvider,
            Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider,
            Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
            Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
            Provider<IProgressLearningTabManager> learningTabManagerProvider,
            Provider<IProgressChordsManager> chordsManagerProvider,
            Provider<IProgressTechniquesManager> techniquesManagerProvider) {
        // These asserts reject null providers only when the JVM runs with assertions enabled;
        // otherwise a null is stored and surfaces later as a NullPointerException inside
        // injectMembers.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert billingManagerProvider != null;
        this.billingManagerProvider = billingManagerProvider;
        assert launchCounterManagerProvider != null;
        this.launchCounterManagerProvider = launchCounterManagerProvider;
        assert marketingManagerProvider != null;
        this.marketingManagerProvider = marketingManagerProvider;
        assert mMusicGlobalStateManagerProvider != null;
        this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
        assert favoriteTabsSyncManagerProvider != null;
        this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
        assert recommendedTabsManagerProvider != null;
        this.recommendedTabsManagerProvider = recommendedTabsManagerProvider;
        assert settingsNetworkClientProvider != null;
        this.settingsNetworkClientProvider = settingsNetworkClientProvider;
        assert canPlayTabManagerProvider != null;
        this.canPlayTabManagerProvider = canPlayTabManagerProvider;
        assert guitarProgressNetworkClientProvider != null;
        this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
        assert playLaterTabManagerProvider != null;
        this.playLaterTabManagerProvider = playLaterTabManagerProvider;
        assert learningTabManagerProvider != null;
        this.learningTabManagerProvider = learningTabManagerProvider;
        assert chordsManagerProvider != null;
        this.chordsManagerProvider = chordsManagerProvider;
        assert techniquesManagerProvider != null;
        this.techniquesManagerProvider = techniquesManagerProvider;
    }

    /**
     * Static factory that returns the injector as a MembersInjector; it only passes the same
     * fifteen providers, in the same order, to the constructor.
     */
    public static MembersInjector<ExtasyAbsTabActivity> create(
            Provider<IProductManager> productManagerProvider,
            Provider<IFeatureManager> featureManagerProvider,
            Provider<UgBillingManager> billingManagerProvider,
            Provider<ILaunchCounterManager> launchCounterManagerProvider,
            Provider<MarketingManager> marketingManagerProvider,
            Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
            Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
            Provider<RecommendedTabsManager> recommendedTabsManagerProvider,
            Provider<SettingsNetworkClient> settingsNetworkClientProvider,
            Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider,
            Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
            Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
            Provider<IProgressLearningTabManager> learningTabManagerProvider,
            Provider<IProgressChordsManager> chordsManagerProvider,
            Provider<IProgressTechniquesManager> techniquesManagerProvider) {
        return new ExtasyAbsTabActivity_MembersInjector(productManagerProvider,
                featureManagerProvider, billingManagerProvider, launchCounterManagerProvider,
                marketingManagerProvider, mMusicGlobalStateManagerProvider,
                favoriteTabsSyncManagerProvider, recommendedTabsManagerProvider,
                settingsNetworkClientProvider, canPlayTabManagerProvider,
                guitarProgressNetworkClientProvider, playLaterTabManagerProvider,
                learningTabManagerProvider, chordsManagerProvider, techniquesManagerProvider);
    }

    /**
     * Each assignment is independent, so a provider whose get() throws stops injection part-way
     * and leaves every later field null.
     */
    @Override
    public void injectMembers(ExtasyAbsTabActivity instance) {
        // A null instance fails with a message before any provider is called, so no dependency is
        // created for nothing.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass fields come first: these two are assigned directly, and the next calls set
        // the billing activity's fields through its own injector's helpers.
        instance.productManager = productManagerProvider.get();
        instance.featureManager = featureManagerProvider.get();
        // These helpers take the provider rather than a value, so each one calls get() itself;
        // marketingManagerProvider goes to two superclass injectors and is read again for this
        // class's own field, one get() per call.
        UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
        UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
        UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
        BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
        // From here on, each field declared in ExtasyAbsTabActivity gets one get() call, in the
        // order the class declares them.
        instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
        instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
        instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
        instance.settingsNetworkClient = settingsNetworkClientProvider.get();
        instance.canPlayTabManager = canPlayTabManagerProvider.get();
        instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
        instance.playLaterTabManager = playLaterTabManagerProvider.get();
        instance.learningTabManager = learningTabManagerProvider.get();
        instance.chordsManager = chordsManagerProvider.get();
        instance.techniquesManager = techniquesManagerProvider.get();
        // marketingManager uses the same provider as the two superclass marketing fields; whether
        // all three hold one object depends on that provider's scope.
        instance.marketingManager = marketingManagerProvider.get();
    }

    /**
     * The fields are package-private, so code outside com.raldara.extasy can set them only
     * through these static helpers. Each helper calls its provider's get() exactly once.
     */
    public static void injectMMusicGlobalStateManager(ExtasyAbsTabActivity instance,
            Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
        // Unlike injectMembers, no helper checks instance for null, so a null instance throws
        // NullPointerException on the field write.
        instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
    }

    /**
     * The helpers are independent of each other, so a caller may set any subset in any order, and
     * fields it skips stay null.
     */
    public static void injectFavoriteTabsSyncManager(ExtasyAbsTabActivity instance,
            Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
        instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    }

    public static void injectRecommendedTabsManager(ExtasyAbsTabActivity instance,
            Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
        instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
    }

    public static void injectSettingsNetworkClient(ExtasyAbsTabActivity instance,
            Provider<SettingsNetworkClient> settingsNetworkClientProvider) {
        instance.settingsNetworkClient = settingsNetworkClientProvider.get();
    }

    public static void injectCanPlayTabManager(ExtasyAbsTabActivity instance,
            Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider) {
        instance.canPlayTabManager = canPlayTabManagerProvider.get();
    }

    public static void injectGuitarProgressNetworkClient(ExtasyAbsTabActivity instance,
            Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
        instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    }

    public static void injectPlayLaterTabManager(ExtasyAbsTabActivity instance,
            Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider) {
        instance.playLaterTabManager = playLaterTabManagerProvider.get();
    }

    public static void injectLearningTabManager(ExtasyAbsTabActivity instance,
            Provider<IProgressLearningTabManager> learningTabManagerProvider) {
        instance.learningTabManager = learningTabManagerProvider.get();
    }

    public static void injectChordsManager(ExtasyAbsTabActivity instance,
            Provider<IProgressChordsManager> chordsManagerProvider) {
        instance.chordsManager = chordsManagerProvider.get();
    }

    public static void injectTechniquesManager(ExtasyAbsTabActivity instance,
            Provider<IProgressTechniquesManager> techniquesManagerProvider) {
        instance.techniquesManager = techniquesManagerProvider.get();
    }

    /**
     * This sets only the marketingManager declared in ExtasyAbsTabActivity; the superclass
     * marketing fields are set through their own injectors, as in injectMembers.
     */
    public static void injectMarketingManager(ExtasyAbsTabActivity instance,
            Provider<MarketingManager> marketingManagerProvider) {
        instance.marketingManager = marketingManagerProvider.get();
    }
}

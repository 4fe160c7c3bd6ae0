/*
 * Fills a TabTextActivity's dependency fields from Dagger providers. A component builds one
 * injector through create, passing seventeen Providers in a fixed order. It later calls
 * injectMembers on an activity, which pulls a value from every provider and assigns it directly to
 * the matching field. The static inject methods each set one field from a given provider without
 * going through an injector instance. Because the fields are assigned directly, they must stay
 * reachable from this package, and making one private would stop this class compiling.
 */
package com.raldara.ui.activity.texttab;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract, so the component can treat field injection for
 * this activity as a single injectMembers call.
 */
public final class TabTextActivity_MembersInjector implements MembersInjector<TabTextActivity> {
    /**
     * Providers are held instead of their values, so nothing is resolved until injectMembers or a
     * static setter calls get. Building the injector creates no managers or clients.
     */
    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<TabDataNetworkClient> networkClientProvider;
    /**
     * Supplies the FavoriteTabNetworkClient for the fnetworkClient field. It is kept separate from
     * networkClientProvider, which supplies the TabDataNetworkClient.
     */
    private final Provider<FavoriteTabNetworkClient> fnetworkClientProvider;
    private final Provider<SettingsNetworkClient> settingsNetworkClientProvider;
    private final Provider<UgBillingManager> billingManagerProvider;
    private final Provider<RecommendedTabsManager> recommendedTabsManagerProvider;
    private final Provider<CollectionsManager> collectionsManagerProvider;
    private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;
    /**
     * Keeps the "m" prefix of the activity field it fills, which is why its static setter is named
     * injectMMusicGlobalStateManager.
     */
    private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;
    private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;
    private final Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider;
    private final Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider;
    private final Provider<IProgressLearningTabManager> learningTabManagerProvider;
    private final Provider<IProgressChordsManager> chordsManagerProvider;
    private final Provider<IProgressTechniquesManager> techniquesManagerProvider;
    private final Provider<MarketingManager> marketingManagerProvider;

    /**
     * Each argument is stored in the field of the same name. Every parameter has a distinct
     * Provider type, so passing them in the wrong order fails to compile instead of silently
     * wiring the wrong dependency.
     */
    public TabTextActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<TabDataNetworkClient> networkClientProvider, Provider<FavoriteTabNetworkClient> fnetworkClientProvider, Provider<SettingsNetworkClient> settingsNetworkClientProvider, Provider<UgBillingManager> billingManagerProvider, Provider<RecommendedTabsManager> recommendedTabsManagerProvider, Provider<CollectionsManager> collectionsManagerProvider, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider, Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider, Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider, Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider, Provider<IProgressLearningTabManager> learningTabManagerProvider, Provider<IProgressChordsManager> chordsManagerProvider, Provider<IProgressTechniquesManager> techniquesManagerProvider, Provider<MarketingManager> marketingManagerProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider is stored
        // without complaint and shows up only as a NullPointerException when injectMembers first
        // calls get on it.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert networkClientProvider != null;
        this.networkClientProvider = networkClientProvider;
        assert fnetworkClientProvider != null;
        this.fnetworkClientProvider = fnetworkClientProvider;
        assert settingsNetworkClientProvider != null;
        this.settingsNetworkClientProvider = settingsNetworkClientProvider;
        assert billingManagerProvider != null;
        this.billingManagerProvider = billingManagerProvider;
        assert recommendedTabsManagerProvider != null;
        this.recommendedTabsManagerProvider = recommendedTabsManagerProvider;
        assert collectionsManagerProvider != null;
        this.collectionsManagerProvider = collectionsManagerProvider;
        assert favoriteTabsSyncManagerProvider != null;
        this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
        assert mMusicGlobalStateManagerProvider != null;
        this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
        assert guitarProgressNetworkClientProvider != null;
        this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
        assert canPlayTabManagerProvider != null;
        this.canPlayTabManagerProvider = canPlayTabManagerProvider;
        assert playLaterTabManagerProvider != null;
        this.playLaterTabManagerProvider = playLaterTabManagerProvider;
        assert learningTabManagerProvider != null;
        this.learningTabManagerProvider = learningTabManagerProvider;
        assert chordsManagerProvider != null;
        this.chordsManagerProvider = chordsManagerProvider;
        assert techniquesManagerProvider != null;
        this.techniquesManagerProvider = techniquesManagerProvider;
        assert marketingManagerProvider != null;
        this.marketingManagerProvider = marketingManagerProvider;
    }

    /**
     * Only forwards to the constructor. It returns the MembersInjector interface type, so callers
     * do not depend on the concrete class.
     */
    public static MembersInjector<TabTextActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<TabDataNetworkClient> networkClientProvider, Provider<FavoriteTabNetworkClient> fnetworkClientProvider, Provider<SettingsNetworkClient> settingsNetworkClientProvider, Provider<UgBillingManager> billingManagerProvider, Provider<RecommendedTabsManager> recommendedTabsManagerProvider, Provider<CollectionsManager> collectionsManagerProvider, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider, Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider, Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider, Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider, Provider<IProgressLearningTabManager> learningTabManagerProvider, Provider<IProgressChordsManager> chordsManagerProvider, Provider<IProgressTechniquesManager> techniquesManagerProvider, Provider<MarketingManager> marketingManagerProvider) {
        return new TabTextActivity_MembersInjector(productManagerProvider, featureManagerProvider, networkClientProvider, fnetworkClientProvider, settingsNetworkClientProvider, billingManagerProvider, recommendedTabsManagerProvider, collectionsManagerProvider, favoriteTabsSyncManagerProvider, mMusicGlobalStateManagerProvider, guitarProgressNetworkClientProvider, canPlayTabManagerProvider, playLaterTabManagerProvider, learningTabManagerProvider, chordsManagerProvider, techniquesManagerProvider, marketingManagerProvider);
    }

    /**
     * Calls get on every provider each time it runs, so injecting two activities asks each
     * provider twice, and whether they share one object depends on how each binding is scoped. If
     * a get throws partway, the fields before it are already set and the rest keep their old
     * values.
     */
    @Override
    public void injectMembers(TabTextActivity instance) {
        // Rejects a null target up front with an explicit message, before any provider is resolved
        // or any get call has side effects.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are filled in declaration order and hold null until this runs, so the activity
        // must not use them before injection.
        instance.productManager = productManagerProvider.get();
        instance.featureManager = featureManagerProvider.get();
        instance.networkClient = networkClientProvider.get();
        instance.fnetworkClient = fnetworkClientProvider.get();
        instance.settingsNetworkClient = settingsNetworkClientProvider.get();
        instance.billingManager = billingManagerProvider.get();
        instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
        instance.collectionsManager = collectionsManagerProvider.get();
        instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
        instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
        instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
        instance.canPlayTabManager = canPlayTabManagerProvider.get();
        instance.playLaterTabManager = playLaterTabManagerProvider.get();
        instance.learningTabManager = learningTabManagerProvider.get();
        instance.chordsManager = chordsManagerProvider.get();
        instance.techniquesManager = techniquesManagerProvider.get();
        instance.marketingManager = marketingManagerProvider.get();
    }

    /**
     * Sets a single field and calls get on every invocation. Unlike injectMembers it does not
     * check the instance, so a null instance fails with a bare NullPointerException on the
     * assignment.
     */
    public static void injectNetworkClient(TabTextActivity instance, Provider<TabDataNetworkClient> networkClientProvider) {
        instance.networkClient = networkClientProvider.get();
    }

    public static void injectFnetworkClient(TabTextActivity instance, Provider<FavoriteTabNetworkClient> fnetworkClientProvider) {
        instance.fnetworkClient = fnetworkClientProvider.get();
    }

    public static void injectSettingsNetworkClient(TabTextActivity instance, Provider<SettingsNetworkClient> settingsNetworkClientProvider) {
        instance.settingsNetworkClient = settingsNetworkClientProvider.get();
    }

    /**
     * Calling this after injectMembers overwrites the billing manager set there with a fresh value
     * from the given provider.
     */
    public static void injectBillingManager(TabTextActivity instance, Provider<UgBillingManager> billingManagerProvider) {
        instance.billingManager = billingManagerProvider.get();
    }

    public static void injectRecommendedTabsManager(TabTextActivity instance, Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
        instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
    }

    public static void injectFavoriteTabsSyncManager(TabTextActivity instance, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
        instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    }

    /**
     * Keeps the field's "m" prefix in its name, so callers must use this spelling.
     */
    public static void injectMMusicGlobalStateManager(TabTextActivity instance, Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
        instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
    }

    public static void injectGuitarProgressNetworkClient(TabTextActivity instance, Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
        instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    }

    /**
     * Each of the five progress-manager setters that start here reads only its own provider and
     * leaves every other field untouched.
     */
    public static void injectCanPlayTabManager(TabTextActivity instance, Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider) {
        instance.canPlayTabManager = canPlayTabManagerProvider.get();
    }

    public static void injectPlayLaterTabManager(TabTextActivity instance, Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider) {
        instance.playLaterTabManager = playLaterTabManagerProvider.get();
    }

    public static void injectLearningTabManager(TabTextActivity instance, Provider<IProgressLearningTabManager> learningTabManagerProvider) {
        instance.learningTabManager = learningTabManagerProvider.get();
    }

    public static void injectChordsManager(TabTextActivity instance, Provider<IProgressChordsManager> chordsManagerProvider) {
        instance.chordsManager = chordsManagerProvider.get();
    }

    public static void injectTechniquesManager(TabTextActivity instance, Provider<IProgressTechniquesManager> techniquesManagerProvider) {
        instance.techniquesManager = techniquesManagerProvider.get();
    }

    /**
     * Fourteen fields have single-field setters. productManager, featureManager and
     * collectionsManager are set only through injectMembers.
     */
    public static void injectMarketingManager(TabTextActivity instance, Provider<MarketingManager> marketingManagerProvider) {
        instance.marketingManager = marketingManagerProvider.get();
    }
}

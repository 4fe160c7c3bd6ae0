/*
 * Fills the dependency fields of a NewTabTextActivity from fifteen Dagger providers. The providers
 * are stored when the injector is built, either directly or through create. Nothing is fetched
 * from them until injectMembers runs, which calls get() on each provider and assigns the result,
 * so each injection takes whatever the providers return at that moment. The static inject methods
 * each set one field from a provider the caller passes in, without needing an injector instance.
 * The product manager provider feeds two fields in injectMembers: the one declared on AbsActivity
 * and the one on NewTabTextActivity.
 */
package com.raldara.ui.activity.texttab;

import com.raldara.core.controller.AbsActivity;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Its only state is the final providers, so one injector can be reused for any number of activity
 * instances.
 */
public final class NewTabTextActivity_MembersInjector implements MembersInjector<NewTabTextActivity> {
  /**
   * Each field holds a Provider, not the dependency itself, and get() is deferred to
   * injectMembers. Whether a call returns one shared object or a new one is decided by the
   * provider, not here.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<RecommendedTabsManager> recommendedTabsManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;

  private final Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider;

  private final Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider;

  private final Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider;

  private final Provider<IProgressLearningTabManager> learningTabManagerProvider;

  private final Provider<IProgressChordsManager> chordsManagerProvider;

  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  private final Provider<SettingsNetworkClient> settingsNetworkClientProvider;

  private final Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  /**
   * Each parameter pairs a Provider with the field that has the same type argument. All fifteen
   * type arguments differ and generic types are invariant, so passing arguments in the wrong order
   * does not compile.
   */
  public NewTabTextActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<RecommendedTabsManager> recommendedTabsManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
      Provider<IProgressLearningTabManager> learningTabManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // Each assert is checked only when assertions are enabled. Without them a null provider is
    // stored as is and fails with a NullPointerException only when injectMembers calls get() on
    // it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert recommendedTabsManagerProvider != null;
    this.recommendedTabsManagerProvider = recommendedTabsManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
    assert personalTabsSyncManagerProvider != null;
    this.personalTabsSyncManagerProvider = personalTabsSyncManagerProvider;
    assert progressTabCanPlayManagerProvider != null;
    this.progressTabCanPlayManagerProvider = progressTabCanPlayManagerProvider;
    assert playLaterTabManagerProvider != null;
    this.playLaterTabManagerProvider = playLaterTabManagerProvider;
    assert learningTabManagerProvider != null;
    this.learningTabManagerProvider = learningTabManagerProvider;
    assert chordsManagerProvider != null;
    this.chordsManagerProvider = chordsManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
    assert settingsNetworkClientProvider != null;
    this.settingsNetworkClientProvider = settingsNetworkClientProvider;
    assert musicGlobalStateManagerProvider != null;
    this.musicGlobalStateManagerProvider = musicGlobalStateManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  /**
   * Forwards to the constructor, so it has the same parameter order and non-null requirement, and
   * it returns the injector typed as the MembersInjector interface.
   */
  public static MembersInjector<NewTabTextActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<RecommendedTabsManager> recommendedTabsManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
      Provider<IProgressLearningTabManager> learningTabManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new NewTabTextActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        recommendedTabsManagerProvider,
        tabDataNetworkClientProvider,
        favoriteTabsSyncManagerProvider,
        personalTabsSyncManagerProvider,
        progressTabCanPlayManagerProvider,
        playLaterTabManagerProvider,
        learningTabManagerProvider,
        chordsManagerProvider,
        techniquesManagerProvider,
        guitarProgressNetworkClientProvider,
        settingsNetworkClientProvider,
        musicGlobalStateManagerProvider,
        marketingManagerProvider);
  }

  /**
   * A null activity is rejected with a NullPointerException and a message before any provider is
   * called.
   */
  @Override
  public void injectMembers(NewTabTextActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass declares its own productManager field, shadowed in NewTabTextActivity.
    ((AbsActivity) instance).productManager = productManagerProvider.get();
    // Fields are assigned in this fixed order with one get() per field. If a get() throws, the
    // fields before it are already set and the later ones keep their previous values.
    instance.featureManager = featureManagerProvider.get();
    instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
    instance.progressTabCanPlayManager = progressTabCanPlayManagerProvider.get();
    instance.playLaterTabManager = playLaterTabManagerProvider.get();
    instance.learningTabManager = learningTabManagerProvider.get();
    instance.chordsManager = chordsManagerProvider.get();
    instance.techniquesManager = techniquesManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
    instance.settingsNetworkClient = settingsNetworkClientProvider.get();
    // This is a second get() on the same provider. The two product manager fields hold the same
    // object only if the provider returns the same instance on every call, as a scoped binding
    // does; an unscoped binding gives two distinct objects.
    instance.productManager = productManagerProvider.get();
    instance.musicGlobalStateManager = musicGlobalStateManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Each static method sets one field with a single get() call and does not check instance for
   * null, so a null activity ends in a NullPointerException. featureManager and the AbsActivity
   * productManager are set only by injectMembers.
   */
  public static void injectRecommendedTabsManager(
      NewTabTextActivity instance, Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
    instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
  }

  public static void injectTabDataNetworkClient(
      NewTabTextActivity instance, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  public static void injectFavoriteTabsSyncManager(
      NewTabTextActivity instance, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  public static void injectPersonalTabsSyncManager(
      NewTabTextActivity instance, Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
  }

  public static void injectProgressTabCanPlayManager(
      NewTabTextActivity instance,
      Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider) {
    instance.progressTabCanPlayManager = progressTabCanPlayManagerProvider.get();
  }

  public static void injectPlayLaterTabManager(
      NewTabTextActivity instance, Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider) {
    instance.playLaterTabManager = playLaterTabManagerProvider.get();
  }

  public static void injectLearningTabManager(
      NewTabTextActivity instance, Provider<IProgressLearningTabManager> learningTabManagerProvider) {
    instance.learningTabManager = learningTabManagerProvider.get();
  }

  public static void injectChordsManager(
      NewTabTextActivity instance, Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }

  public static void injectTechniquesManager(
      NewTabTextActivity instance, Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectGuitarProgressNetworkClient(
      NewTabTextActivity instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  public static void injectSettingsNetworkClient(
      NewTabTextActivity instance, Provider<SettingsNetworkClient> settingsNetworkClientProvider) {
    instance.settingsNetworkClient = settingsNetworkClientProvider.get();
  }

  /**
   * Only the field declared by NewTabTextActivity is written here, because the static type of
   * instance selects that field. The AbsActivity copy is left as it was.
   */
  public static void injectProductManager(
      NewTabTextActivity instance, Provider<IProductManager> productManagerProvider) {
    instance.productManager = productManagerProvider.get();
  }

  public static void injectMusicGlobalStateManager(
      NewTabTextActivity instance, Provider<IMusicGlobalStateManager> musicGlobalStateManagerProvider) {
    instance.musicGlobalStateManager = musicGlobalStateManagerProvider.get();
  }

  public static void injectMarketingManager(
      NewTabTextActivity instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}

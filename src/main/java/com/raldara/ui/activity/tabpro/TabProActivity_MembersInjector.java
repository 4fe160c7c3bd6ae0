/*
 * Fills every injectable field of a TabProActivity from 17 providers. The first five providers
 * match those of BaseAbstractPinterestActivity's injector, and injectMembers sets those fields
 * first, partly through the two ancestor injectors. It then sets the twelve fields declared for
 * TabProActivity and assigns marketingManager once more. The static setters let another injector
 * fill any single TabProActivity field, each from its own provider.
 */
package com.raldara.ui.activity.tabpro;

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
import com.raldara.manager.soundfont.SoundFontsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabProActivity_MembersInjector implements MembersInjector<TabProActivity> {
  /**
   * These five providers cover the fields inherited from UgBillingManagerActivity and
   * BaseAbstractPinterestActivity; the ones after them cover TabProActivity's own fields.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  /**
   * From here on, each provider is read only inside injectMembers; the static setters take their
   * providers as arguments and never touch these fields.
   */
  private final Provider<SoundFontsManager> mSoundFontsManagerProvider;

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

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  /**
   * Every parameter has a distinct type, so a mistake in the positional hand-off from create would
   * fail to compile instead of silently swapping dependencies.
   */
  public TabProActivity_MembersInjector(Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<SoundFontsManager> mSoundFontsManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<RecommendedTabsManager> recommendedTabsManagerProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
      Provider<IProgressLearningTabManager> learningTabManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // These checks run only when Java assertions are enabled. Without them a null provider is kept
    // and fails at its first get() in injectMembers.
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
    assert mSoundFontsManagerProvider != null;
    this.mSoundFontsManagerProvider = mSoundFontsManagerProvider;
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
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  /**
   * Passes all 17 providers through in constructor order and does no checking of its own.
   */
  public static MembersInjector<TabProActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<SoundFontsManager> mSoundFontsManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<RecommendedTabsManager> recommendedTabsManagerProvider,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider,
      Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
      Provider<IProgressLearningTabManager> learningTabManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new TabProActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider, mSoundFontsManagerProvider, mMusicGlobalStateManagerProvider, favoriteTabsSyncManagerProvider, recommendedTabsManagerProvider, settingsNetworkClientProvider, canPlayTabManagerProvider, guitarProgressNetworkClientProvider, playLaterTabManagerProvider, learningTabManagerProvider, chordsManagerProvider, techniquesManagerProvider, tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(TabProActivity instance) {
    // A null target is rejected before any provider is asked for a value, so no provider has been
    // called when this throws.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, in the same order BaseAbstractPinterestActivity's
    // injector uses, before any TabProActivity field is set.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    // The TabProActivity fields follow in declaration order, with marketingManager moved to just
    // before tabDataNetworkClient.
    instance.mSoundFontsManager = mSoundFontsManagerProvider.get();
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
    // This repeats the marketingManager assignment after the ancestor setters, so for the field it
    // names, this value is the one that remains.
    instance.marketingManager = marketingManagerProvider.get();
    // The last assignment; after it, every field this injector knows about holds a value from its
    // provider.
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Each static setter calls get() once and overwrites a single field. None checks the instance,
   * so a null instance throws NullPointerException on the assignment.
   */
  public static void injectMSoundFontsManager(TabProActivity instance,
      Provider<SoundFontsManager> mSoundFontsManagerProvider) {
    instance.mSoundFontsManager = mSoundFontsManagerProvider.get();
  }

  /**
   * Replaces only mMusicGlobalStateManager and leaves every other field as it was.
   */
  public static void injectMMusicGlobalStateManager(TabProActivity instance,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Replaces only favoriteTabsSyncManager; the provider is not stored anywhere.
   */
  public static void injectFavoriteTabsSyncManager(TabProActivity instance,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  /**
   * Replaces only recommendedTabsManager with a fresh get() from the given provider.
   */
  public static void injectRecommendedTabsManager(TabProActivity instance,
      Provider<RecommendedTabsManager> recommendedTabsManagerProvider) {
    instance.recommendedTabsManager = recommendedTabsManagerProvider.get();
  }

  /**
   * Replaces only settingsNetworkClient; calling it twice asks the provider twice.
   */
  public static void injectSettingsNetworkClient(TabProActivity instance,
      Provider<SettingsNetworkClient> settingsNetworkClientProvider) {
    instance.settingsNetworkClient = settingsNetworkClientProvider.get();
  }

  /**
   * Replaces only canPlayTabManager, typed as the IProgressTabCanPlayManager interface.
   */
  public static void injectCanPlayTabManager(TabProActivity instance,
      Provider<IProgressTabCanPlayManager> canPlayTabManagerProvider) {
    instance.canPlayTabManager = canPlayTabManagerProvider.get();
  }

  /**
   * Replaces only guitarProgressNetworkClient from the given provider.
   */
  public static void injectGuitarProgressNetworkClient(TabProActivity instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  /**
   * Replaces only playLaterTabManager, typed as the IProgressPlayLaterTabManager interface.
   */
  public static void injectPlayLaterTabManager(TabProActivity instance,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider) {
    instance.playLaterTabManager = playLaterTabManagerProvider.get();
  }

  /**
   * Replaces only learningTabManager, typed as the IProgressLearningTabManager interface.
   */
  public static void injectLearningTabManager(TabProActivity instance,
      Provider<IProgressLearningTabManager> learningTabManagerProvider) {
    instance.learningTabManager = learningTabManagerProvider.get();
  }

  /**
   * Replaces only chordsManager, typed as the IProgressChordsManager interface.
   */
  public static void injectChordsManager(TabProActivity instance,
      Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }

  /**
   * Replaces only techniquesManager, typed as the IProgressTechniquesManager interface.
   */
  public static void injectTechniquesManager(TabProActivity instance,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  public static void injectMarketingManager(TabProActivity instance,
      Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Replaces only tabDataNetworkClient. There are 13 static setters; none exists here for the
   * product, feature, billing or launch-counter fields, which the ancestor injectors cover.
   */
  public static void injectTabDataNetworkClient(TabProActivity instance,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}

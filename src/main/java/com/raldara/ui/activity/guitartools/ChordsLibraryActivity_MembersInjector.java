/*
 * Fills the activity's injected fields from seven providers, covering its own sound and
 * music-state managers as well as those declared higher in its class hierarchy. The constructor or
 * create stores the providers, and injectMembers reads each one when called for an activity
 * instance. Fields from the base activities are filled directly or through their own injector
 * helpers, and the marketing provider is used twice. Static helpers set either of the activity's
 * own two fields alone.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.chords.ChordsLibrarySoundManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChordsLibraryActivity_MembersInjector
    implements MembersInjector<ChordsLibraryActivity> {
  /**
   * One provider per injected field; each is read with get() at injection time, not when stored.
   */
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UgBillingManager> billingManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;
  private final Provider<ChordsLibrarySoundManager> mChordsLibrarySoundManagerProvider;
  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  public ChordsLibraryActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<ChordsLibrarySoundManager> mChordsLibrarySoundManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    // These asserts only run when Java assertions are enabled; otherwise null providers are stored
    // unchecked.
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
    assert mChordsLibrarySoundManagerProvider != null;
    this.mChordsLibrarySoundManagerProvider = mChordsLibrarySoundManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<ChordsLibraryActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<ChordsLibrarySoundManager> mChordsLibrarySoundManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    return new ChordsLibraryActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        billingManagerProvider,
        launchCounterManagerProvider,
        marketingManagerProvider,
        mChordsLibrarySoundManagerProvider,
        mMusicGlobalStateManagerProvider);
  }

  @Override
  public void injectMembers(ChordsLibraryActivity instance) {
    // Fails immediately on a null activity instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // productManager must be filled here because isFeatureLocked reads it.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // These fields are handed to the helper injectors named for the base activities, which read
    // the providers themselves.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(
        instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(
        instance, marketingManagerProvider);
    // The same marketing provider feeds a second helper; each helper calls get() separately, so
    // whether both see one instance depends on the provider.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(
        instance, marketingManagerProvider);
    // The activity's own fields are set last; initRunnable and the lifecycle methods read them, so
    // injection has to finish before onCreate posts that runnable.
    instance.mChordsLibrarySoundManager = mChordsLibrarySoundManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Sets only the sound manager field, reading the provider once.
   */
  public static void injectMChordsLibrarySoundManager(
      ChordsLibraryActivity instance,
      Provider<ChordsLibrarySoundManager> mChordsLibrarySoundManagerProvider) {
    instance.mChordsLibrarySoundManager = mChordsLibrarySoundManagerProvider.get();
  }

  /**
   * Sets only the music-state manager field, reading the provider once.
   */
  public static void injectMMusicGlobalStateManager(
      ChordsLibraryActivity instance,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}

/*
 * Fills the activity's injected fields from seven Dagger providers. The constructor, or create,
 * stores the providers and asserts that each is non-null. injectMembers then takes one value from
 * each provider and assigns it. It sets the parent-class fields directly or through the parent
 * activities' injectors, and sets the activity's own two managers last. The static helpers set a
 * single one of those two fields on their own.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.tuner.BrainTunerSoundManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrainTunerTabletActivity_MembersInjector
    implements MembersInjector<BrainTunerTabletActivity> {
  /**
   * Providers are stored rather than their values, so get() is called each time an injection runs.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  private final Provider<BrainTunerSoundManager> mBrainTunerManagerProvider;

  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  public BrainTunerTabletActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<BrainTunerSoundManager> mBrainTunerManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is accepted
    // and fails only later, when get() is called on it.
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
    assert mBrainTunerManagerProvider != null;
    this.mBrainTunerManagerProvider = mBrainTunerManagerProvider;
    assert mMusicGlobalStateManagerProvider != null;
    this.mMusicGlobalStateManagerProvider = mMusicGlobalStateManagerProvider;
  }

  /**
   * Static factory that passes the same seven providers, in the same order, to the constructor.
   */
  public static MembersInjector<BrainTunerTabletActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<BrainTunerSoundManager> mBrainTunerManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    return new BrainTunerTabletActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        billingManagerProvider,
        launchCounterManagerProvider,
        marketingManagerProvider,
        mBrainTunerManagerProvider,
        mMusicGlobalStateManagerProvider);
  }

  @Override
  public void injectMembers(BrainTunerTabletActivity instance) {
    // Rejects a null target before any provider is queried, so no provider values are created for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These two fields are assigned directly, while the billing, launch counter and marketing
    // fields are set through the parent injectors below.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    UgBillingManagerActivity_MembersInjector.injectBillingManager(
        instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(
        instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(
        instance, marketingManagerProvider);
    // The same marketing provider feeds both parent injectors, so get() is called twice; whether
    // both calls return one instance depends on the provider's scope.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(
        instance, marketingManagerProvider);
    // These fields must be set before the activity's onCreate body uses them to register the
    // listener and set the tuning.
    instance.mBrainTunerManager = mBrainTunerManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Sets only the sound manager field and leaves every other injected field untouched.
   */
  public static void injectMBrainTunerManager(
      BrainTunerTabletActivity instance,
      Provider<BrainTunerSoundManager> mBrainTunerManagerProvider) {
    instance.mBrainTunerManager = mBrainTunerManagerProvider.get();
  }

  /**
   * Sets only the global state manager field, taking a fresh value from the given provider.
   */
  public static void injectMMusicGlobalStateManager(
      BrainTunerTabletActivity instance,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}

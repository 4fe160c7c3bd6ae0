/*
 * Dagger members injector that fills BrainTunerActivity's injected fields, both its own and those
 * declared on its superclasses. It holds one provider per field and, in injectMembers, takes a
 * value from each provider and writes it into the instance. Product and feature managers are
 * assigned directly, while billing, launch-counter and marketing fields go through the
 * superclasses' injector helpers. The activity's own sound and global-state managers are set last.
 * onCreate reads mMusicGlobalStateManager, so injection must finish before it runs.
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

public final class BrainTunerActivity_MembersInjector implements MembersInjector<BrainTunerActivity> {
  /**
   * Each provider is asked for a value on every injection rather than once in the constructor.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  private final Provider<BrainTunerSoundManager> mBrainTunerManagerProvider;

  private final Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider;

  public BrainTunerActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<BrainTunerSoundManager> mBrainTunerManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    // These asserts only run with assertions enabled; otherwise a null provider is stored and
    // fails later, when get() is called on it.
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
   * Static factory that only forwards to the constructor with the same arguments in the same
   * order.
   */
  public static MembersInjector<BrainTunerActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<BrainTunerSoundManager> mBrainTunerManagerProvider,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    return new BrainTunerActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        billingManagerProvider,
        launchCounterManagerProvider,
        marketingManagerProvider,
        mBrainTunerManagerProvider,
        mMusicGlobalStateManagerProvider);
  }

  @Override
  public void injectMembers(BrainTunerActivity instance) {
    // Fails fast with a clear message rather than a null dereference on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // Fields declared on the superclasses are set through their injectors' static helpers instead
    // of being assigned directly here.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance,
        launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance,
        marketingManagerProvider);
    // The marketing provider is passed to two helpers, one for each superclass injector, so each
    // of those injectors sets its own field from it.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance,
        marketingManagerProvider);
    // The activity's own fields are assigned last, after every superclass field has been filled.
    instance.mBrainTunerManager = mBrainTunerManagerProvider.get();
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }

  /**
   * Sets only the sound-manager field from a new get(); injectMembers assigns the same field
   * inline instead of calling this.
   */
  public static void injectMBrainTunerManager(BrainTunerActivity instance,
      Provider<BrainTunerSoundManager> mBrainTunerManagerProvider) {
    instance.mBrainTunerManager = mBrainTunerManagerProvider.get();
  }

  /**
   * Counterpart for the global-state manager field, which is likewise assigned inline by
   * injectMembers.
   */
  public static void injectMMusicGlobalStateManager(BrainTunerActivity instance,
      Provider<IMusicGlobalStateManager> mMusicGlobalStateManagerProvider) {
    instance.mMusicGlobalStateManager = mMusicGlobalStateManagerProvider.get();
  }
}

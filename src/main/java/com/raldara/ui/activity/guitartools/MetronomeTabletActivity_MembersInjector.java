/*
 * Supplies a MetronomeTabletActivity with its Dagger dependencies from six providers kept for the
 * injector's lifetime. injectMembers fills the fields from the base classes first and the tablet
 * activity's own sound manager field last. It writes the product and feature managers directly and
 * routes the billing, launch counter and marketing providers through the superclass injectors'
 * static helpers.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MetronomeTabletActivity_MembersInjector implements MembersInjector<MetronomeTabletActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  private final Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider;

  public MetronomeTabletActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    // With assertions disabled, these checks are skipped. A null provider is then only noticed
    // when injectMembers or a helper tries to use it.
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
    assert mMetronomeSoundManagerProvider != null;
    this.mMetronomeSoundManagerProvider = mMetronomeSoundManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor, returning the instance typed
   * as a MembersInjector.
   */
  public static MembersInjector<MetronomeTabletActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    return new MetronomeTabletActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider, mMetronomeSoundManagerProvider);
  }

  @Override
  public void injectMembers(MetronomeTabletActivity instance) {
    // The null check comes before any provider is used, so a null target leaves every provider
    // untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are queried at this point, on each injection, and not when the injector was
    // created.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // These helpers receive the providers themselves, not values already taken from them.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    // The marketing provider is passed a second time, this time to the Pinterest activity's
    // helper.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }

  /**
   * Writes just the sound manager field from its provider. It has no null guard on the instance.
   */
  public static void injectMMetronomeSoundManager(
      MetronomeTabletActivity instance,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }
}

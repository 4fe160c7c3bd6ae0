/*
 * Supplies a MetronomeActivity with its Dagger dependencies. The six providers are captured once,
 * at construction. Each injectMembers call then asks every provider for a value and writes the
 * results into the activity. Fields of the activity's superclasses are set through the static
 * helpers of the billing and Pinterest activity injectors. The activity's own sound manager field
 * is written last.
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

public final class MetronomeActivity_MembersInjector implements MembersInjector<MetronomeActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  private final Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider;

  /**
   * Java asserts run only when assertions are enabled. Without them a null provider is stored
   * silently, and it surfaces as a NullPointerException once injectMembers calls get() on it.
   */
  public MetronomeActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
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
   * Static factory that forwards its arguments to the constructor unchanged. It returns the
   * MembersInjector interface type rather than the concrete class.
   */
  public static MembersInjector<MetronomeActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    return new MetronomeActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider, mMetronomeSoundManagerProvider);
  }

  @Override
  public void injectMembers(MetronomeActivity instance) {
    // Rejecting a null target up front means no provider is consulted and no field is written for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are requested from the providers here, at injection time, not when the injector is
    // built. The product and feature managers are assigned directly to the instance's fields.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // The inherited fields are handed to the superclass injectors' helpers, which receive the
    // provider itself rather than a value. This happens before the activity's own field is set at
    // the end.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    // The same marketing provider is passed to both the billing-activity helper and the
    // Pinterest-activity helper.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }

  /**
   * Sets only the sound manager field, in the same way as the last step of injectMembers. Unlike
   * injectMembers, it performs no null check on the instance.
   */
  public static void injectMMetronomeSoundManager(
      MetronomeActivity instance,
      Provider<MetronomeSoundManager> mMetronomeSoundManagerProvider) {
    instance.mMetronomeSoundManager = mMetronomeSoundManagerProvider.get();
  }
}

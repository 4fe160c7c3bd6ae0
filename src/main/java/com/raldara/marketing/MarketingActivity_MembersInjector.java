/*
 * Dagger members injector that fills a MarketingActivity's injected fields from five providers.
 * create and the constructor only store the providers. injectMembers runs once an activity
 * instance exists and pulls a value from each provider. It assigns the product and feature
 * managers directly and hands the billing, launch-counter and marketing managers to the parent
 * activity's injector helpers.
 */
package com.raldara.marketing;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketingActivity_MembersInjector
    implements MembersInjector<MarketingActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UgBillingManager> billingManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;

  public MarketingActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These checks run only when assertions are enabled in the runtime.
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
  }

  public static MembersInjector<MarketingActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new MarketingActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        billingManagerProvider,
        launchCounterManagerProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(MarketingActivity instance) {
    // A null activity is rejected before any provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on the providers again, and this class caches no value between
    // calls.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // The remaining three fields belong to the billing base activity, so its injector's static
    // helpers set them from the same providers.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(
        instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(
        instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(
        instance, marketingManagerProvider);
  }
}

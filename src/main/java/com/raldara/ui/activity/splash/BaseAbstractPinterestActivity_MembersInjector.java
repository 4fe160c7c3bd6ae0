/*
 * Fills the injectable fields of a BaseAbstractPinterestActivity from five providers.
 * injectMembers sets the product and feature managers directly and hands the billing,
 * launch-counter and marketing fields to the parent activity's injector. It then sets the
 * marketingManager field declared in BaseAbstractPinterestActivity. The static
 * injectMarketingManager lets a subclass injector, such as TabProActivity's, set that one field
 * without building this injector.
 */
package com.raldara.ui.activity.splash;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAbstractPinterestActivity_MembersInjector
    implements MembersInjector<BaseAbstractPinterestActivity> {

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public BaseAbstractPinterestActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails later, at its first get() inside injectMembers.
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

  public static MembersInjector<BaseAbstractPinterestActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new BaseAbstractPinterestActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider);
  }

  @Override
  public void injectMembers(BaseAbstractPinterestActivity instance) {
    // A null target is rejected up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseAbstractPinterestActivity.onCreate reads featureManager, so injection has to complete
    // before that method runs.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Sets only the marketingManager field declared in BaseAbstractPinterestActivity. It does not
   * check the instance for null, so a null instance throws NullPointerException on the assignment.
   */
  public static void injectMarketingManager(BaseAbstractPinterestActivity instance,
      Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}

/*
 * Fills the five dependency fields of a UgBillingManagerActivity subclass instance from Dagger
 * providers. The constructor or create stores one Provider per field, and injectMembers calls
 * get() on each and assigns the results in a fixed order, replacing earlier values. The static
 * helpers set only billingManager, launchCounterManager or marketingManager, so productManager and
 * featureManager are filled here only by injectMembers.
 */
package com.raldara.ui.activity.billing;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UgBillingManagerActivity_MembersInjector implements MembersInjector<UgBillingManagerActivity> {
  /**
   * Providers are kept rather than their values, so every injection asks them again.
   */
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UgBillingManager> billingManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;

  public UgBillingManagerActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These checks only run with Java assertions enabled. Without them a null provider is kept and
    // fails at its first get().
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

  /**
   * Forwards the five providers unchanged, in constructor order.
   */
  public static MembersInjector<UgBillingManagerActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new UgBillingManagerActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        billingManagerProvider,
        launchCounterManagerProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(UgBillingManagerActivity instance) {
    // A null activity fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If any get() throws, the fields assigned after it keep their old values.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.launchCounterManager = launchCounterManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Reads the provider at call time and overwrites only this one field.
   */
  public static void injectBillingManager(
      UgBillingManagerActivity instance, Provider<UgBillingManager> billingManagerProvider) {
    instance.billingManager = billingManagerProvider.get();
  }

  public static void injectLaunchCounterManager(
      UgBillingManagerActivity instance,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    instance.launchCounterManager = launchCounterManagerProvider.get();
  }

  public static void injectMarketingManager(
      UgBillingManagerActivity instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}

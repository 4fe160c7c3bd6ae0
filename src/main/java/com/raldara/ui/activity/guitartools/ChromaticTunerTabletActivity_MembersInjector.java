/*
 * Fills the tuner activity's injected fields from five providers. injectMembers reads one value
 * from each provider. It writes productManager and featureManager directly and hands the billing,
 * launch counter and marketing providers to the injectors of the parent activity classes. create
 * is a static factory that only calls the constructor.
 */
package com.raldara.ui.activity.guitartools;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChromaticTunerTabletActivity_MembersInjector implements MembersInjector<ChromaticTunerTabletActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public ChromaticTunerTabletActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, at its first get().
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

  public static MembersInjector<ChromaticTunerTabletActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {  
    return new ChromaticTunerTabletActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, launchCounterManagerProvider, marketingManagerProvider);
  }

  @Override
  public void injectMembers(ChromaticTunerTabletActivity instance) {  
    // A null activity is rejected at once rather than failing partway through the field writes.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // Each injection calls get() again, so whether the activity gets a shared or a fresh instance
    // depends on the provider.
    instance.productManager = productManagerProvider.get();  
    instance.featureManager = featureManagerProvider.get();  
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);  
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, launchCounterManagerProvider);  
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);  
    // The same marketing provider also fills the field at the BaseAbstractPinterestActivity level,
    // separately from the one filled for the billing activity level.
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
  }
}

/*
 * Injects the five dependencies into the activity, filling the fields of its superclasses first
 * and its own counterManager last. The launch counter provider is read twice, once for the
 * superclass field and once for counterManager, while the marketing provider is passed to the
 * injectors of both superclass levels. Each provider is fixed when the injector is built.
 */
package com.raldara.ui.activity.texttab;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabYoutubeVideoActivity_MembersInjector implements MembersInjector<TabYoutubeVideoActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UgBillingManager> billingManagerProvider;
  private final Provider<ILaunchCounterManager> counterManagerAndLaunchCounterManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;

  public TabYoutubeVideoActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> counterManagerAndLaunchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {  
    // These checks only run when Java assertions are enabled; otherwise a null provider fails
    // later at get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert counterManagerAndLaunchCounterManagerProvider != null;
    this.counterManagerAndLaunchCounterManagerProvider = counterManagerAndLaunchCounterManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<TabYoutubeVideoActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<ILaunchCounterManager> counterManagerAndLaunchCounterManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {  
      return new TabYoutubeVideoActivity_MembersInjector(productManagerProvider, featureManagerProvider, billingManagerProvider, counterManagerAndLaunchCounterManagerProvider, marketingManagerProvider);
  }

   /**
    * Sets only counterManager, for callers that inject this single field.
    */
   public static void injectCounterManager(
      TabYoutubeVideoActivity instance, Provider<ILaunchCounterManager> counterManagerProvider) {
    instance.counterManager = counterManagerProvider.get();
  }

  @Override
  public void injectMembers(TabYoutubeVideoActivity instance) {
    // A null instance fails at once with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // The billing superclass's own injector fills its fields so their access rules are respected.
    UgBillingManagerActivity_MembersInjector.injectBillingManager(instance, billingManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectLaunchCounterManager(instance, counterManagerAndLaunchCounterManagerProvider);
    UgBillingManagerActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    BaseAbstractPinterestActivity_MembersInjector.injectMarketingManager(instance, marketingManagerProvider);
    // A second get() on the same provider; whether both fields receive the same object depends on
    // the provider's scope.
    instance.counterManager = counterManagerAndLaunchCounterManagerProvider.get();
  }
}

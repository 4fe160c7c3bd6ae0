/*
 * Fills nine dependency fields of TpuHomeActivity from Dagger providers. create is a static
 * factory over the constructor, and the constructor only stores the providers. injectMembers pulls
 * one value from each provider and writes it straight into the activity's fields. Nothing is
 * resolved until injectMembers runs, so the activity must not read these fields before it is
 * injected.
 */
package com.raldara.ui.activity.home;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.DefaultLaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TpuHomeActivity_MembersInjector implements MembersInjector<TpuHomeActivity> {
  /**
   * One provider per injected field; whether each get() returns a shared or a fresh instance
   * depends on how that type is bound in the component.
   */
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<AuthNetworkClient> authNetworkClientProvider;

  private final Provider<UgBillingManager> billingManagerProvider;

  private final Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider;

  private final Provider<SearchNetworkClient> searchNetworkClientProvider;

  private final Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  private final Provider<DefaultLaunchCounterManager> launchCounterManagerProvider;

  public TpuHomeActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled; otherwise the
    // constructor stores whatever it is given.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert authNetworkClientProvider != null;
    this.authNetworkClientProvider = authNetworkClientProvider;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;
    assert searchNetworkClientProvider != null;
    this.searchNetworkClientProvider = searchNetworkClientProvider;
    assert tabTrackerSessionsNetworkClientProvider != null;
    this.tabTrackerSessionsNetworkClientProvider = tabTrackerSessionsNetworkClientProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
  }

  /**
   * Returns a new injector holding the given providers in the same order as the constructor's
   * parameters; no provider is called here.
   */
  public static MembersInjector<TpuHomeActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider) {
    return new TpuHomeActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        authNetworkClientProvider,
        billingManagerProvider,
        favoriteTabNetworkClientProvider,
        searchNetworkClientProvider,
        tabTrackerSessionsNetworkClientProvider,
        marketingManagerProvider,
        launchCounterManagerProvider);
  }

  @Override
  public void injectMembers(TpuHomeActivity instance) {
    // A null activity is rejected before any provider is asked for a value, so no dependency is
    // created.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned directly, so they must be non-private on the activity or a superclass;
    // each injection calls get() again, so injecting twice can replace instances.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.authNetworkClient = authNetworkClientProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.searchNetworkClient = searchNetworkClientProvider.get();
    instance.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClientProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
    instance.launchCounterManager = launchCounterManagerProvider.get();
  }
}

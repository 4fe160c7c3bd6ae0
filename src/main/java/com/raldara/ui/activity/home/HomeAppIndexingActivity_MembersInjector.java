/*
 * Fills the injected fields of a HomeAppIndexingActivity from Dagger providers. The constructor,
 * or the create factory that wraps it, stores one Provider per field. injectMembers then calls get
 * on each provider and assigns the result, so whether the activity receives a new or a shared
 * object depends on the scope of each binding. The static inject methods set a single field the
 * same way, without touching the others.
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

public final class HomeAppIndexingActivity_MembersInjector implements MembersInjector<HomeAppIndexingActivity> {
  /**
   * The productManager and featureManager providers feed fields that HomeAppIndexingActivity does
   * not declare itself and so inherits. Only injectMembers sets those two, because no static
   * single-field helper exists for either.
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

  /**
   * Each parameter has a distinct type, so passing arguments in the wrong order fails to compile
   * rather than crossing bindings.
   */
  public HomeAppIndexingActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and surfaces as a NullPointerException at the first injectMembers call.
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
   * Static factory that returns the injector behind the MembersInjector interface; it adds nothing
   * beyond the constructor.
   */
  public static MembersInjector<HomeAppIndexingActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider) {  
      return new HomeAppIndexingActivity_MembersInjector(productManagerProvider, featureManagerProvider, authNetworkClientProvider, billingManagerProvider, favoriteTabNetworkClientProvider, searchNetworkClientProvider, tabTrackerSessionsNetworkClientProvider, marketingManagerProvider, launchCounterManagerProvider);
  }

  @Override
  public void injectMembers(HomeAppIndexingActivity instance) {
    // The explicit check fails with a descriptive message before any provider is queried, instead
    // of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get runs once per injection, in this order; if a provider throws, the fields already
    // assigned keep their new values and the later ones stay as they were.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.authNetworkClient = authNetworkClientProvider.get();
    // The activity's onCreate starts billing with this field, so injectMembers must have run
    // before that point.
    instance.billingManager = billingManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.searchNetworkClient = searchNetworkClientProvider.get();
    instance.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClientProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
    // launchCounterManager is also read in the activity's onCreate to build its resume plan, which
    // adds the same ordering requirement.
    instance.launchCounterManager = launchCounterManagerProvider.get();
  }

  /**
   * Each single-field helper like this calls get once and overwrites only its own field. None of
   * them checks instance for null, so a null instance fails with NullPointerException on the
   * assignment.
   */
  public static void injectAuthNetworkClient(
      HomeAppIndexingActivity instance, Provider<AuthNetworkClient> authNetworkClientProvider) {
    instance.authNetworkClient = authNetworkClientProvider.get();
  }

  public static void injectBillingManager(
      HomeAppIndexingActivity instance, Provider<UgBillingManager> billingManagerProvider) {
    instance.billingManager = billingManagerProvider.get();
  }

  public static void injectFavoriteTabNetworkClient(
      HomeAppIndexingActivity instance,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider) {
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
  }

  public static void injectSearchNetworkClient(
      HomeAppIndexingActivity instance, Provider<SearchNetworkClient> searchNetworkClientProvider) {
    instance.searchNetworkClient = searchNetworkClientProvider.get();
  }

  public static void injectTabTrackerSessionsNetworkClient(
      HomeAppIndexingActivity instance,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider) {
    instance.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClientProvider.get();
  }

  public static void injectMarketingManager(
      HomeAppIndexingActivity instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }

  public static void injectLaunchCounterManager(
      HomeAppIndexingActivity instance,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider) {
    instance.launchCounterManager = launchCounterManagerProvider.get();
  }
}

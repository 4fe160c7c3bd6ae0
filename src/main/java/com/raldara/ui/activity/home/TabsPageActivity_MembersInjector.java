/*
 * Fills the injected fields of TabsPageActivity from ten Dagger providers. create wraps the
 * constructor, which stores each provider after asserting it is non-null, and injectMembers then
 * calls get on every provider and writes the value into the matching field. Nine of the fields are
 * not declared in TabsPageActivity, so they come from its superclasses; only
 * guitarProgressNetworkClient is its own, and a separate static method can set that one alone.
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
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabsPageActivity_MembersInjector implements MembersInjector<TabsPageActivity> {
  /**
   * One provider per injected field; whether each get returns a new or a shared instance depends
   * on the binding's scope.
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
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  /**
   * The asserts reject null providers only when the JVM runs with assertions enabled; otherwise a
   * null provider surfaces later as a NullPointerException inside injectMembers.
   */
  public TabsPageActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {  assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;    assert authNetworkClientProvider != null;
    this.authNetworkClientProvider = authNetworkClientProvider;    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;    assert searchNetworkClientProvider != null;
    this.searchNetworkClientProvider = searchNetworkClientProvider;    assert tabTrackerSessionsNetworkClientProvider != null;
    this.tabTrackerSessionsNetworkClientProvider = tabTrackerSessionsNetworkClientProvider;    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  /**
   * Takes the same parameters in the same order as the constructor and returns the MembersInjector
   * interface, so callers see only injectMembers.
   */
  public static MembersInjector<TabsPageActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<UgBillingManager> billingManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<SearchNetworkClient> searchNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<MarketingManager> marketingManagerProvider,
      Provider<DefaultLaunchCounterManager> launchCounterManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) { 
    return new TabsPageActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        authNetworkClientProvider,
        billingManagerProvider,
        favoriteTabNetworkClientProvider,
        searchNetworkClientProvider,
        tabTrackerSessionsNetworkClientProvider,
        marketingManagerProvider,
        launchCounterManagerProvider,
        guitarProgressNetworkClientProvider);
  }

  @Override
  public void injectMembers(TabsPageActivity instance) {
    // A null activity fails here with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per call; guitarProgressNetworkClient is used by createTabs in
    // onCreate, so injection must be done before that step runs.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.authNetworkClient = authNetworkClientProvider.get();
    instance.billingManager = billingManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.searchNetworkClient = searchNetworkClientProvider.get();
    instance.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClientProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
    instance.launchCounterManager = launchCounterManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  /**
   * Sets only the activity's own field and leaves the nine inherited ones untouched.
   */
  public static void injectGuitarProgressNetworkClient(
      TabsPageActivity instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }
}

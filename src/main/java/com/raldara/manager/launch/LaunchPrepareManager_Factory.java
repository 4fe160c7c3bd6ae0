/*
 * Builds LaunchPrepareManager instances from nine providers, one per constructor argument. The
 * providers are stored at construction. Each get asks every provider for a value in constructor
 * order and passes them to a new manager. create is a static shortcut for the constructor.
 */
package com.raldara.manager.launch;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LaunchPrepareManager_Factory implements Factory<LaunchPrepareManager> {
  /**
   * Fields hold providers rather than values, so each dependency is requested again on every get
   * instead of being captured once.
   */
  private final Provider<BillingNetworkClient> billingNetworkClientProvider;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<NewsNetworkClient> newsNetworkClientProvider;

  private final Provider<AuthNetworkClient> authNetworkClientProvider;

  private final Provider<IProgressSyncManager> progressSyncManagerProvider;

  private final Provider<CollectionsManager> collectionsManagerProvider;

  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;

  private final Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  public LaunchPrepareManager_Factory(
      Provider<BillingNetworkClient> billingNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<NewsNetworkClient> newsNetworkClientProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<IProgressSyncManager> progressSyncManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails only when get calls it.
    assert billingNetworkClientProvider != null;
    this.billingNetworkClientProvider = billingNetworkClientProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert newsNetworkClientProvider != null;
    this.newsNetworkClientProvider = newsNetworkClientProvider;
    assert authNetworkClientProvider != null;
    this.authNetworkClientProvider = authNetworkClientProvider;
    assert progressSyncManagerProvider != null;
    this.progressSyncManagerProvider = progressSyncManagerProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
    assert personalTabsSyncManagerProvider != null;
    this.personalTabsSyncManagerProvider = personalTabsSyncManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
  }

  @Override
  public LaunchPrepareManager get() {
    return new LaunchPrepareManager(
        billingNetworkClientProvider.get(),
        productManagerProvider.get(),
        newsNetworkClientProvider.get(),
        authNetworkClientProvider.get(),
        progressSyncManagerProvider.get(),
        collectionsManagerProvider.get(),
        favoriteTabsSyncManagerProvider.get(),
        personalTabsSyncManagerProvider.get(),
        launchCounterManagerProvider.get());
  }

  /**
   * Equivalent to calling the constructor. It returns the Factory interface, so callers do not
   * depend on this class.
   */
  public static Factory<LaunchPrepareManager> create(
      Provider<BillingNetworkClient> billingNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<NewsNetworkClient> newsNetworkClientProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<IProgressSyncManager> progressSyncManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    return new LaunchPrepareManager_Factory(
        billingNetworkClientProvider,
        productManagerProvider,
        newsNetworkClientProvider,
        authNetworkClientProvider,
        progressSyncManagerProvider,
        collectionsManagerProvider,
        favoriteTabsSyncManagerProvider,
        personalTabsSyncManagerProvider,
        launchCounterManagerProvider);
  }
}

/*
 * Assembles a LaunchPrepareManager, the widest dependency set in this package. It draws on
 * billing, news and auth network clients, the product manager, the progress-sync manager, the
 * collections manager, the favorite and personal tab sync managers, and the launch counter. All
 * nine are held as providers and resolved only when get() runs, then passed in parameter order to
 * ManagerModule.provideLaunchPrepareManager. Several of these types (CollectionsManager,
 * FavoriteTabsSyncManager, ILaunchCounterManager) are themselves the outputs of factories in this
 * package. Resolving them can therefore run those factories' own get() chains first.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.launch.LaunchPrepareManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideLaunchPrepareManagerFactory implements Factory<LaunchPrepareManager> {
  private final ManagerModule module;

  /**
   * This provider and the eight after it are stored unchanged. They are not called until get(), so
   * building this factory does not build any of the managers or clients.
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

  public ManagerModule_ProvideLaunchPrepareManagerFactory(
      ManagerModule module,
      Provider<BillingNetworkClient> billingNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<NewsNetworkClient> newsNetworkClientProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<IProgressSyncManager> progressSyncManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    // One assert per argument, run only when assertions are enabled. A null that slips through
    // surfaces later as a NullPointerException inside get() when that provider is called.
    assert module != null;
    this.module = module;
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
    // The nine providers are called strictly left to right: billing client first, launch counter
    // last. If, for example, the collections manager provider throws, the billing, product, news,
    // auth and progress-sync dependencies have already been resolved, while the two sync managers
    // and the launch counter are never requested. The module method then does not run. Reordering
    // the arguments changes which dependencies get created before a failure. A null return is
    // turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLaunchPrepareManager(billingNetworkClientProvider.get(), productManagerProvider.get(), newsNetworkClientProvider.get(), authNetworkClientProvider.get(), progressSyncManagerProvider.get(), collectionsManagerProvider.get(), favoriteTabsSyncManagerProvider.get(), personalTabsSyncManagerProvider.get(), launchCounterManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, taking the module followed by the nine providers in the same
   * order get() resolves them.
   */
  public static Factory<LaunchPrepareManager> create(
      ManagerModule module,
      Provider<BillingNetworkClient> billingNetworkClientProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<NewsNetworkClient> newsNetworkClientProvider,
      Provider<AuthNetworkClient> authNetworkClientProvider,
      Provider<IProgressSyncManager> progressSyncManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    return new ManagerModule_ProvideLaunchPrepareManagerFactory(module, billingNetworkClientProvider, productManagerProvider, newsNetworkClientProvider, authNetworkClientProvider, progressSyncManagerProvider, collectionsManagerProvider, favoriteTabsSyncManagerProvider, personalTabsSyncManagerProvider, launchCounterManagerProvider);
  }
}

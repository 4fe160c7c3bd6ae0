/*
 * Sets the injected fields of MyChordsFragment from six providers held by the injector, which
 * create builds. injectMembers rejects a null fragment, then calls a provider for each field,
 * using productManager's provider twice because two fields share that name. The static inject
 * methods each set a single field from a provider passed in, without building the injector.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.core.controller.AbsFragment;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyChordsFragment_MembersInjector implements MembersInjector<MyChordsFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  private final Provider<IProgressChordsManager> chordsManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public MyChordsFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
    assert chordsManagerProvider != null;
    this.chordsManagerProvider = chordsManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<MyChordsFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new MyChordsFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        favoriteTabsSyncManagerProvider,
        tabDataNetworkClientProvider,
        chordsManagerProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(MyChordsFragment instance) {
    // Fails at once with a clear message, before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((AbsFragment) instance).productManager = productManagerProvider.get();
    // featureManager has no static inject method here; showChordsPager passes it on to the pager
    // dialog.
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
    instance.chordsManager = chordsManagerProvider.get();
    instance.productManager = productManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Each of these calls get on the provider every time it runs, so repeated calls may set
   * different instances, depending on the provider.
   */
  public static void injectFavoriteTabsSyncManager(
      MyChordsFragment instance, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  public static void injectTabDataNetworkClient(
      MyChordsFragment instance, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  public static void injectChordsManager(
      MyChordsFragment instance, Provider<IProgressChordsManager> chordsManagerProvider) {
    instance.chordsManager = chordsManagerProvider.get();
  }

  public static void injectProductManager(
      MyChordsFragment instance, Provider<IProductManager> productManagerProvider) {
    instance.productManager = productManagerProvider.get();
  }

  public static void injectMarketingManager(
      MyChordsFragment instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}

/*
 * Dagger members injector for TabYoutubeVideoListFragment. It keeps one provider per injected
 * field and, on injectMembers, sets productManager, featureManager and mNewApiNetworkClient from
 * them. create is the static factory for it, and injectMNewApiNetworkClient sets the network
 * client alone.
 */
package com.raldara.ui.fragment.texttab;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.NewApiNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabYoutubeVideoListFragment_MembersInjector implements MembersInjector<TabYoutubeVideoListFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<NewApiNetworkClient> mNewApiNetworkClientProvider;

  public TabYoutubeVideoListFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<NewApiNetworkClient> mNewApiNetworkClientProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // accepted here and fails later in injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert mNewApiNetworkClientProvider != null;
    this.mNewApiNetworkClientProvider = mNewApiNetworkClientProvider;
  }

  public static MembersInjector<TabYoutubeVideoListFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<NewApiNetworkClient> mNewApiNetworkClientProvider) {
    return new TabYoutubeVideoListFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, mNewApiNetworkClientProvider);
  }

  @Override
  public void injectMembers(TabYoutubeVideoListFragment instance) {
    // A null fragment is rejected explicitly before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on each injection, so whether instances share one object depends on the
    // provider's scope.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.mNewApiNetworkClient = mNewApiNetworkClientProvider.get();
  }

  /**
   * Sets only the network client field, leaving the two manager fields untouched.
   */
  public static void injectMNewApiNetworkClient(TabYoutubeVideoListFragment instance,
      Provider<NewApiNetworkClient> mNewApiNetworkClientProvider) {
    instance.mNewApiNetworkClient = mNewApiNetworkClientProvider.get();
  }
}

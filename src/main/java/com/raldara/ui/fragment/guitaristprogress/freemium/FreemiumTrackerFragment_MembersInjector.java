/*
 * Dagger members injector that fills FreemiumTrackerFragment's productManager, featureManager and
 * tabDataNetworkClient fields from three providers. create wraps the providers, and injectMembers
 * calls get() on each one for every instance it injects. The static injectTabDataNetworkClient
 * sets only the network client.
 */
package com.raldara.ui.fragment.guitaristprogress.freemium;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FreemiumTrackerFragment_MembersInjector
    implements MembersInjector<FreemiumTrackerFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public FreemiumTrackerFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted and fails later when get() is called.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  public static MembersInjector<FreemiumTrackerFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new FreemiumTrackerFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(FreemiumTrackerFragment instance) {
    // A null target is rejected before any provider is consulted, so none of the providers is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Sets only the network client and leaves the manager fields untouched.
   */
  public static void injectTabDataNetworkClient(
      FreemiumTrackerFragment instance,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}

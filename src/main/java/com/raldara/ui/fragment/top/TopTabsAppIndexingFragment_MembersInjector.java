/*
 * Dagger members injector for TopTabsAppIndexingFragment. It stores one provider each for the
 * product manager, the feature manager and the tab network client, and injectMembers copies a
 * fresh value from each into the matching field of the given fragment.
 */
package com.raldara.ui.fragment.top;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopTabsAppIndexingFragment_MembersInjector
    implements MembersInjector<TopTabsAppIndexingFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public TopTabsAppIndexingFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // Assertions are checked only when enabled in the JVM. Without them, a null provider fails
    // later at get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  public static MembersInjector<TopTabsAppIndexingFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new TopTabsAppIndexingFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(TopTabsAppIndexingFragment instance) {
    // A null target fails at once with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in order: managers first, then the network client.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}

/*
 * Dagger members injector for TopHitsFragment. injectMembers fills the fragment's three injected
 * fields from the stored providers: productManager and featureManager, which the fragment uses but
 * does not declare itself, and tabDataNetworkClient. Each call asks every provider for a value
 * again.
 */
package com.raldara.ui.fragment.top;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopHitsFragment_MembersInjector implements MembersInjector<TopHitsFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<TabDataNetworkClient> tabDataNetworkClientProvider;

  public TopHitsFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    // These asserts run only when JVM assertions are enabled. Otherwise a null provider surfaces
    // as a NullPointerException at get() during injection.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert tabDataNetworkClientProvider != null;
    this.tabDataNetworkClientProvider = tabDataNetworkClientProvider;
  }

  public static MembersInjector<TopHitsFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    return new TopHitsFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, tabDataNetworkClientProvider);
  }

  @Override
  public void injectMembers(TopHitsFragment instance) {
    // Rejects a null fragment with a message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }

  /**
   * Sets only the network client field, leaving the two manager fields as they are.
   */
  public static void injectTabDataNetworkClient(
      TopHitsFragment instance, Provider<TabDataNetworkClient> tabDataNetworkClientProvider) {
    instance.tabDataNetworkClient = tabDataNetworkClientProvider.get();
  }
}

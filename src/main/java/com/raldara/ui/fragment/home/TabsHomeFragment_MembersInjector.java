/*
 * Fills a TabsHomeFragment's injected fields from four providers, two of them declared in the
 * fragment and two reached through its superclass fields. create wraps the constructor.
 * injectMembers assigns all four fields, calling each provider's get() once per injection. The
 * static helpers set a single field from a provider without building an injector.
 */
package com.raldara.ui.fragment.home;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabsHomeFragment_MembersInjector implements MembersInjector<TabsHomeFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<CollectionsManager> collectionsManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;

  /**
   * The asserts only run when the JVM has assertions enabled. Without them, a null provider is
   * stored and fails later, when injectMembers calls get() on it.
   */
  public TabsHomeFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<TabsHomeFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new TabsHomeFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        collectionsManagerProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(TabsHomeFragment instance) {
    // Fails fast with a clear message instead of a bare NullPointerException on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order. If one provider's get() throws, the later fields
    // stay unset.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.collectionsManager = collectionsManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Sets only collectionsManager, leaving the other injected fields unchanged.
   */
  public static void injectCollectionsManager(TabsHomeFragment instance,
      Provider<CollectionsManager> collectionsManagerProvider) {
    instance.collectionsManager = collectionsManagerProvider.get();
  }

  public static void injectMarketingManager(TabsHomeFragment instance,
      Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }
}

/*
 * Fills the @Inject fields of a CollectionsFragment from four Dagger providers. The constructor,
 * reached through create, stores the providers. injectMembers then pulls a fresh value from a
 * provider for each field it sets. The static inject methods each set a single field from a given
 * provider.
 */
package com.raldara.ui.fragment.collections;

import com.raldara.core.controller.AbsFragment;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionsFragment_MembersInjector implements MembersInjector<CollectionsFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<CollectionsManager> collectionsManagerProvider;
  private final Provider<MarketingManager> marketingManagerProvider;

  public CollectionsFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and fails later, on its first get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  public static MembersInjector<CollectionsFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new CollectionsFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        collectionsManagerProvider,
        marketingManagerProvider);
  }

  @Override
  public void injectMembers(CollectionsFragment instance) {
    // A null fragment fails at once with a NullPointerException instead of on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((AbsFragment) instance).productManager = productManagerProvider.get();
    ((AbsFragment) instance).featureManager = featureManagerProvider.get();
    // The product and feature manager fields declared on AbsFragment were set just above through a
    // cast, because the fragment's own fields of the same names hide them. The fragment's own
    // fields are then filled by separate get() calls.
    instance.collectionsManager = collectionsManagerProvider.get();
    instance.marketingManager = marketingManagerProvider.get();
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }

  /**
   * Sets only collectionsManager, calling get() once and leaving every other field untouched.
   */
  public static void injectCollectionsManager(
      CollectionsFragment instance, Provider<CollectionsManager> collectionsManagerProvider) {
    instance.collectionsManager = collectionsManagerProvider.get();
  }

  public static void injectMarketingManager(
      CollectionsFragment instance, Provider<MarketingManager> marketingManagerProvider) {
    instance.marketingManager = marketingManagerProvider.get();
  }

  /**
   * Writes the fragment's own productManager field, not the one declared on AbsFragment.
   */
  public static void injectProductManager(
      CollectionsFragment instance, Provider<IProductManager> productManagerProvider) {
    instance.productManager = productManagerProvider.get();
  }

  /**
   * Writes the fragment's own featureManager field; the AbsFragment field of that name is left as
   * it was.
   */
  public static void injectFeatureManager(
      CollectionsFragment instance, Provider<IFeatureManager> featureManagerProvider) {
    instance.featureManager = featureManagerProvider.get();
  }
}

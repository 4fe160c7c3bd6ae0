/*
 * Fills the activity's injected fields from three providers: product manager, feature manager and
 * collections manager. The create factory and the constructor keep the providers, and
 * injectMembers calls each one when an activity instance is injected.
 */
package com.raldara.ui.activity.collections;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllCollectionDetailedActivity_MembersInjector implements MembersInjector<AllCollectionDetailedActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<CollectionsManager> collectionsManagerProvider;

  public AllCollectionDetailedActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider) {
    // These checks run only when JVM assertions are enabled; otherwise the providers are stored
    // without any check.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
  }

  public static MembersInjector<AllCollectionDetailedActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider) {
    return new AllCollectionDetailedActivity_MembersInjector(
        productManagerProvider, featureManagerProvider, collectionsManagerProvider);
  }

  @Override
  public void injectMembers(AllCollectionDetailedActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.collectionsManager = collectionsManagerProvider.get();
  }

  /**
   * Sets only collectionsManager and leaves the other two fields unchanged.
   */
  public static void injectCollectionsManager(
      AllCollectionDetailedActivity instance,
      Provider<CollectionsManager> collectionsManagerProvider) {
    instance.collectionsManager = collectionsManagerProvider.get();
  }
}

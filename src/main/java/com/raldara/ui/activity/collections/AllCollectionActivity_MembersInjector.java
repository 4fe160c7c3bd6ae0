/*
 * Sets the three injected fields of AllCollectionActivity from stored providers, in the same shape
 * as the AddChordActivity injector. Providers are asserted non-null and kept at construction.
 * injectMembers rejects a null instance and calls get() on each provider in turn. A static helper
 * sets only collectionsManager.
 */
package com.raldara.ui.activity.collections;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllCollectionActivity_MembersInjector
    implements MembersInjector<AllCollectionActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<CollectionsManager> collectionsManagerProvider;

  public AllCollectionActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
  }

  public static MembersInjector<AllCollectionActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<CollectionsManager> collectionsManagerProvider) {
    return new AllCollectionActivity_MembersInjector(
        productManagerProvider, featureManagerProvider, collectionsManagerProvider);
  }

  @Override
  public void injectMembers(AllCollectionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // productManager and featureManager are inherited fields. collectionsManager is the activity's
    // own package-private @Inject field, so this class must be in the same package to assign it.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.collectionsManager = collectionsManagerProvider.get();
  }

  /**
   * Sets only collectionsManager with a fresh get() and leaves the inherited fields as they are.
   */
  public static void injectCollectionsManager(
      AllCollectionActivity instance, Provider<CollectionsManager> collectionsManagerProvider) {
    instance.collectionsManager = collectionsManagerProvider.get();
  }
}

/*
 * Dagger members injector for the detail activity. It holds three providers, and injectMembers
 * takes one instance from each into the activity's productManager, featureManager and
 * collectionsManager fields. create is the factory entry point, and the static
 * injectCollectionsManager sets only the collectionsManager field.
 */
package com.raldara.ui.activity.collections;

import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionDetailedActivity_MembersInjector implements MembersInjector<CollectionDetailedActivity> {
    private final Provider<IProductManager> productManagerProvider;

    private final Provider<IFeatureManager> featureManagerProvider;
     private final Provider<CollectionsManager> collectionsManagerProvider;

    public CollectionDetailedActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<CollectionsManager> collectionsManagerProvider) { 
        // These checks run only when Java assertions are enabled; otherwise a null provider is
        // stored as given.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
  }

    public static MembersInjector<CollectionDetailedActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<CollectionsManager> collectionsManagerProvider) {
                return new CollectionDetailedActivity_MembersInjector(productManagerProvider, featureManagerProvider,collectionsManagerProvider);
            }



    @Override
    public void injectMembers(CollectionDetailedActivity instance) {
        // Fails immediately with a clear message, before any provider is asked for an instance.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() may return a new or a shared instance, depending on the scope of the
        // provider's binding.
        instance.productManager = this.productManagerProvider.get();
        instance.featureManager = this.featureManagerProvider.get();
        instance.collectionsManager = this.collectionsManagerProvider.get();
    }

    /**
     * Sets only collectionsManager and leaves the other two fields untouched; it does no null
     * check on instance.
     */
    public static void injectCollectionsManager(CollectionDetailedActivity instance, Provider<CollectionsManager> collectionsManagerProvider) {
        instance.collectionsManager = collectionsManagerProvider.get();
    }
}

/*
 * Fills FeaturedCollectionDialog's package-visible collectionsManager field from a Provider,
 * either through an instance (injectMembers) or through a static helper.
 */
package com.raldara.ui.dialog.collections;

import com.raldara.manager.collections.CollectionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeaturedCollectionDialog_MembersInjector implements MembersInjector<FeaturedCollectionDialog> {
  private final Provider<CollectionsManager> collectionsManagerProvider;

  public FeaturedCollectionDialog_MembersInjector(Provider<CollectionsManager> collectionsManagerProvider) {  
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider fails
    // later, in get().
    assert collectionsManagerProvider != null;
    this.collectionsManagerProvider = collectionsManagerProvider;
  }

  public static MembersInjector<FeaturedCollectionDialog> create(Provider<CollectionsManager> collectionsManagerProvider) {  
      return new FeaturedCollectionDialog_MembersInjector(collectionsManagerProvider);
  }

  @Override
  public void injectMembers(FeaturedCollectionDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the dialog gets a shared manager or a new one
    // depends on the provider's scope.
    instance.collectionsManager = collectionsManagerProvider.get();
  }

  /**
   * Same assignment as injectMembers, without its null check on the instance.
   */
  public static void injectCollectionsManager(FeaturedCollectionDialog instance, Provider<CollectionsManager> collectionsManagerProvider) {
    instance.collectionsManager = collectionsManagerProvider.get();
  }
}

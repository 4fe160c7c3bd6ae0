/*
 * Keeps three providers, and on each injectMembers call it assigns the product manager, feature
 * manager and sync manager fields of the given fragment in that order. A separate static method
 * sets only the sync manager field from a provider.
 */
package com.raldara.ui.fragment.favorite;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector. It fills the fragment's three manager fields, calling get() on each
 * provider once per injectMembers call.
 */
public final class PlaylistFragment_MembersInjector implements MembersInjector<PlaylistFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;

  public PlaylistFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider is stored and
    // fails at its first get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;
  }

  /**
   * A factory that only calls the constructor with the same three providers.
   */
  public static MembersInjector<PlaylistFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
      return new PlaylistFragment_MembersInjector(productManagerProvider, featureManagerProvider, favoriteTabsSyncManagerProvider);
  }

  @Override
  public void injectMembers(PlaylistFragment instance) {
    // The explicit check gives a named message instead of a bare failure at the first assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() may return a new or a shared instance, depending on how the provider is scoped.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  /**
   * Sets only the sync manager field, calling get() once.
   */
  public static void injectFavoriteTabsSyncManager(PlaylistFragment instance, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }
}

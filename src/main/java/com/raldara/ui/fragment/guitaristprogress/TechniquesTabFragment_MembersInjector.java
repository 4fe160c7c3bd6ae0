/*
 * Fills the injectable fields of a TechniquesTabFragment from four providers, which come in
 * through the constructor or the static create factory. injectMembers sets two fields declared in
 * a superclass, the product and feature managers, and also the fragment's own network client and
 * techniques manager. The two static helpers each set a single field.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TechniquesTabFragment_MembersInjector implements MembersInjector<TechniquesTabFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider;

  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;

  public TechniquesTabFragment_MembersInjector(Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider shows
    // up later as a NullPointerException in injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
  }

  public static MembersInjector<TechniquesTabFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    return new TechniquesTabFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        favoriteTabNetworkClientProvider,
        techniquesManagerProvider);
  }

  @Override
  public void injectMembers(TechniquesTabFragment instance) {
    // A null target fails at once with a message, rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get() call, so whether two fragments share an instance depends on
    // the provider.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.techniquesManager = techniquesManagerProvider.get();
  }

  /**
   * Sets just this one field and leaves the others untouched.
   */
  public static void injectFavoriteTabNetworkClient(TechniquesTabFragment instance,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider) {
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
  }

  public static void injectTechniquesManager(TechniquesTabFragment instance,
      Provider<IProgressTechniquesManager> techniquesManagerProvider) {
    instance.techniquesManager = techniquesManagerProvider.get();
  }
}

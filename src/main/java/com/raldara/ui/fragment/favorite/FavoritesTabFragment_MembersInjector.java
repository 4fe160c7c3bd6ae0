/*
 * Fills the four manager fields of a FavoritesTabFragment from Dagger providers. create builds an
 * injector around the providers. injectMembers takes one value from each provider on every call
 * and assigns it to the matching field, while the static inject methods each set a single field.
 */
package com.raldara.ui.fragment.favorite;

import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoritesTabFragment_MembersInjector implements MembersInjector<FavoritesTabFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider;
  private final Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider;

  /**
   * The asserts run only when assertions are enabled. Otherwise a null provider is accepted here
   * and fails later, when get is called on it.
   */
  public FavoritesTabFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider, Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {  
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;  
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;  
    assert favoriteTabsSyncManagerProvider != null;
    this.favoriteTabsSyncManagerProvider = favoriteTabsSyncManagerProvider;  
    assert personalTabsSyncManagerProvider != null;
    this.personalTabsSyncManagerProvider = personalTabsSyncManagerProvider;  
  }

  public static MembersInjector<FavoritesTabFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider, Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {  
      return new FavoritesTabFragment_MembersInjector(productManagerProvider, featureManagerProvider, favoriteTabsSyncManagerProvider, personalTabsSyncManagerProvider);
  }

  @Override
  public void injectMembers(FavoritesTabFragment instance) {  
    // A null fragment is rejected before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get returns a new or a shared object depends on how each provider is bound.
    instance.productManager = productManagerProvider.get();  
    instance.featureManager = featureManagerProvider.get();  
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();  
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();  
  }

  /**
   * Sets only this field from the provider and leaves the other injected fields unchanged.
   */
  public static void injectFavoriteTabsSyncManager(FavoritesTabFragment instance, Provider<FavoriteTabsSyncManager> favoriteTabsSyncManagerProvider) {
    instance.favoriteTabsSyncManager = favoriteTabsSyncManagerProvider.get();
  }

  public static void injectPersonalTabsSyncManager(FavoritesTabFragment instance, Provider<PersonalTabsSyncManager> personalTabsSyncManagerProvider) {
    instance.personalTabsSyncManager = personalTabsSyncManagerProvider.get();
  }
}

/*
 * Fills four fields of an AddVideoActivity from providers: the product and feature managers, as
 * for TopTabsActivity, plus the favorite-tab network client and the progress video manager. create
 * builds the injector once. injectMembers then calls get on each provider for every activity. The
 * two static inject methods each set a single field from a provider without building an injector.
 */
package com.raldara.ui.activity.video;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddVideoActivity_MembersInjector implements MembersInjector<AddVideoActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider;

  private final Provider<IProgressVideoManager> videoManagerProvider;

  public AddVideoActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<IProgressVideoManager> videoManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
  }

  public static MembersInjector<AddVideoActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider,
      Provider<IProgressVideoManager> videoManagerProvider) {
    return new AddVideoActivity_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        favoriteTabNetworkClientProvider,
        videoManagerProvider);
  }

  @Override
  public void injectMembers(AddVideoActivity instance) {
    // A null activity fails fast here, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Field order follows the constructor's provider order. Whether each get returns a new or a
    // shared instance depends on the provider.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.videoManager = videoManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these static helpers do not check instance for null, so a null activity
   * throws when the field is assigned.
   */
  public static void injectFavoriteTabNetworkClient(
      AddVideoActivity instance, Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider) {
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
  }

  public static void injectVideoManager(
      AddVideoActivity instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }
}

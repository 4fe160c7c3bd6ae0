/*
 * Dagger members injector for EditVideoActivity. It holds one Provider for each of four fields,
 * and injectMembers pulls a value from each provider and writes it into the activity. Two of those
 * fields, productManager and featureManager, are not declared in EditVideoActivity and so come
 * from a superclass. The two static helpers set only the fields the activity declares itself.
 */
package com.raldara.ui.activity.video;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditVideoActivity_MembersInjector implements MembersInjector<EditVideoActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;

  public EditVideoActivity_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider, Provider<IProgressVideoManager> videoManagerProvider) {  
    // These checks run only when Java assertions are enabled. Without them, a null provider is
    // stored here and fails with a NullPointerException when injectMembers calls get().
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert favoriteTabNetworkClientProvider != null;
    this.favoriteTabNetworkClientProvider = favoriteTabNetworkClientProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<EditVideoActivity> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider, Provider<IProgressVideoManager> videoManagerProvider) {  
      return new EditVideoActivity_MembersInjector(productManagerProvider, featureManagerProvider, favoriteTabNetworkClientProvider, videoManagerProvider);
  }

  @Override
  public void injectMembers(EditVideoActivity instance) {  
    // The explicit check gives a clear message instead of a bare NullPointerException on the first
    // field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks its provider for an instance; whether that instance is new or shared depends
    // on the provider's binding.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
    instance.videoManager = videoManagerProvider.get();
  }

  /**
   * Sets a single field from its provider with no null check on instance; only the two fields
   * declared in EditVideoActivity have such helpers.
   */
  public static void injectFavoriteTabNetworkClient(EditVideoActivity instance, Provider<FavoriteTabNetworkClient> favoriteTabNetworkClientProvider) {  
    instance.favoriteTabNetworkClient = favoriteTabNetworkClientProvider.get();
  }

  public static void injectVideoManager(EditVideoActivity instance, Provider<IProgressVideoManager> videoManagerProvider) {  
    instance.videoManager = videoManagerProvider.get();
  }
  
}

/*
 * Dagger members injector for TrackerAccountActivity. It stores the product, feature and
 * user-videos-model providers. injectMembers rejects a null activity and then fills all three
 * fields in that order. injectUserVideosModel fills only the model field from a given provider.
 */
package com.raldara.ui.activity.tabtracker;

import com.raldara.architect.model.tabtracker.UserVideosModel;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TrackerAccountActivity from the given providers.
 */
public final class TrackerAccountActivity_MembersInjector implements MembersInjector<TrackerAccountActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<UserVideosModel> userVideosModelProvider;

  public TrackerAccountActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UserVideosModel> userVideosModelProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    // This check runs only with assertions enabled. Otherwise a null provider fails at the first
    // get.
    assert userVideosModelProvider != null;
    this.userVideosModelProvider = userVideosModelProvider;
  }

  public static MembersInjector<TrackerAccountActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<UserVideosModel> userVideosModelProvider) {
    return new TrackerAccountActivity_MembersInjector(productManagerProvider, featureManagerProvider, userVideosModelProvider);
  }

  @Override
  public void injectMembers(TrackerAccountActivity instance) {
    // No provider is touched when the activity is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.userVideosModel = userVideosModelProvider.get();
  }

  /**
   * Sets just userVideosModel and has no null check, so a null activity fails on the field write.
   */
  public static void injectUserVideosModel(TrackerAccountActivity instance,
      Provider<UserVideosModel> userVideosModelProvider) {
    instance.userVideosModel = userVideosModelProvider.get();
  }
}

/*
 * Implements dagger.MembersInjector for VideosUploadsActivity by keeping one Provider each for the
 * product, feature and video managers. injectMembers calls get on every provider and writes the
 * results into the matching fields of the activity. create is a static factory around the
 * constructor, and injectVideoManager sets only the video manager field.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideosUploadsActivity_MembersInjector implements MembersInjector<VideosUploadsActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;

  public VideosUploadsActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider is accepted
    // here and fails later, when injectMembers calls get.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
  }

  public static MembersInjector<VideosUploadsActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider) {
    return new VideosUploadsActivity_MembersInjector(
        productManagerProvider, featureManagerProvider, videoManagerProvider);
  }

  @Override
  public void injectMembers(VideosUploadsActivity instance) {
    // Rejects a null target with a descriptive NullPointerException, so no provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.productManager = productManagerProvider.get();
      instance.featureManager = featureManagerProvider.get();
      instance.videoManager = videoManagerProvider.get();
    }
  }

  /**
   * Sets only videoManager from a single provider and leaves the other fields unchanged.
   */
  public static void injectVideoManager(
      VideosUploadsActivity instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }
}

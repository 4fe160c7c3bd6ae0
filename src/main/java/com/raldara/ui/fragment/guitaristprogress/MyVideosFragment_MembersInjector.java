/*
 * Fills the injected fields of MyVideosFragment from three providers: the product manager, the
 * feature manager and the video manager. create only wraps the constructor. injectMembers rejects
 * a null fragment with a NullPointerException and sets all three fields, while injectVideoManager
 * sets only the video manager.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyVideosFragment_MembersInjector implements MembersInjector<MyVideosFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;

  public MyVideosFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider) {
    // These asserts check the providers only when the JVM runs with assertions enabled.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
  }

  public static MembersInjector<MyVideosFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider) {
    return new MyVideosFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, videoManagerProvider);
  }

  @Override
  public void injectMembers(MyVideosFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to get on a provider supplies the value that is stored in the fragment's field.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.videoManager = videoManagerProvider.get();
  }

  public static void injectVideoManager(
      MyVideosFragment instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }
}

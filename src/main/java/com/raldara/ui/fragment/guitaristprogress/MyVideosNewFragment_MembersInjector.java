/*
 * Fills the fragment's injected fields from four providers held in final fields. create and the
 * constructor only store the providers, and the asserts on them run only when Java assertions are
 * enabled. injectMembers rejects a null fragment with a NullPointerException and then assigns
 * productManager, featureManager, videoManager and guitarProgressNetworkClient from each
 * provider's get(). The two static helpers assign a single field from a given provider and, unlike
 * injectMembers, do not check the instance for null.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyVideosNewFragment_MembersInjector
    implements MembersInjector<MyVideosNewFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public MyVideosNewFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  public static MembersInjector<MyVideosNewFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new MyVideosNewFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        videoManagerProvider,
        guitarProgressNetworkClientProvider);
  }

  @Override
  public void injectMembers(MyVideosNewFragment instance) {
    // Checked explicitly so a null fragment fails with a clear message before any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets the result of get() at the moment of injection, so the fragment must be
    // injected before onCreateView uses videoManager or the network client.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.videoManager = videoManagerProvider.get();
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }

  /**
   * Sets only videoManager; the other fields are left as they are.
   */
  public static void injectVideoManager(
      MyVideosNewFragment instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  public static void injectGuitarProgressNetworkClient(
      MyVideosNewFragment instance,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    instance.guitarProgressNetworkClient = guitarProgressNetworkClientProvider.get();
  }
}

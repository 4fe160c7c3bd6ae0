/*
 * Dagger members injector for MyCanPlayTabsFragment that keeps four providers. On each
 * injectMembers call it sets productManager and featureManager, which are the same fields
 * DashboardFragment_MembersInjector fills, and then videoManager and tabManager. Each field gets a
 * fresh get() from its provider. The two static helpers set one manager field at a time and leave
 * the other fields untouched.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyCanPlayTabsFragment_MembersInjector implements MembersInjector<MyCanPlayTabsFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;
  private final Provider<IProgressVideoManager> videoManagerProvider;
  private final Provider<IProgressTabCanPlayManager> tabManagerProvider;

  public MyCanPlayTabsFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<IProgressTabCanPlayManager> tabManagerProvider) {
    // These null checks apply only when Java assertions are enabled; otherwise a null provider
    // fails later in injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert tabManagerProvider != null;
    this.tabManagerProvider = tabManagerProvider;
  }

  public static MembersInjector<MyCanPlayTabsFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<IProgressTabCanPlayManager> tabManagerProvider) {
    return new MyCanPlayTabsFragment_MembersInjector(
        productManagerProvider,
        featureManagerProvider,
        videoManagerProvider,
        tabManagerProvider);
  }

  @Override
  public void injectMembers(MyCanPlayTabsFragment instance) {
    // A null target is rejected before any provider is called, so no field is set when the target
    // is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The shared fields are filled first, then the two managers that onCreateView registers as
    // listeners.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.videoManager = videoManagerProvider.get();
    instance.tabManager = tabManagerProvider.get();
  }

  /**
   * Sets only videoManager from its provider, and performs no null check on the instance.
   */
  public static void injectVideoManager(
      MyCanPlayTabsFragment instance, Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  /**
   * Sets only tabManager from its provider, leaving the other three fields as they are.
   */
  public static void injectTabManager(
      MyCanPlayTabsFragment instance, Provider<IProgressTabCanPlayManager> tabManagerProvider) {
    instance.tabManager = tabManagerProvider.get();
  }
}

/*
 * Dagger members injector for DashboardFragment that keeps two providers and, on each
 * injectMembers call, fills the fragment's productManager and featureManager fields with a fresh
 * get() from each provider.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;

  public DashboardFragment_MembersInjector(Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    // These asserts run only when Java assertions are enabled, so otherwise a null provider
    // surfaces later as a NullPointerException inside injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    return new DashboardFragment_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }
}

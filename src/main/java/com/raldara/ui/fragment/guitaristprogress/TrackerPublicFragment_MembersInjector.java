/*
 * Fills the two injectable fields that a TrackerPublicFragment inherits, the product and feature
 * managers, from providers passed to the constructor or the create factory; injectMembers rejects
 * a null target with a NullPointerException.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerPublicFragment_MembersInjector implements MembersInjector<TrackerPublicFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  public TrackerPublicFragment_MembersInjector(Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    // These checks run only when Java assertions are enabled; no other null check is made on the
    // providers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<TrackerPublicFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    return new TrackerPublicFragment_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(TrackerPublicFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }
}

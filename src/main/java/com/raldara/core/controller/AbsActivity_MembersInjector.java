/*
 * Fills the two injected fields of an AbsActivity from providers fixed at construction. Each
 * injectMembers call asks each provider for a value again, so whether instances are shared depends
 * on how those providers are bound.
 */
package com.raldara.core.controller;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsActivity_MembersInjector implements MembersInjector<AbsActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  public AbsActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted and fails only when injectMembers calls it.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<AbsActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
      return new AbsActivity_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(AbsActivity instance) {
    // A null activity is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }
}

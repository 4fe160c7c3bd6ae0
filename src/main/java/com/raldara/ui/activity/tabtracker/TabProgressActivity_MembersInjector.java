/*
 * Dagger members injector for TabProgressActivity. It keeps the product and feature manager
 * providers, and on each injectMembers call it takes a value from each and writes it into the
 * activity's matching fields.
 */
package com.raldara.ui.activity.tabtracker;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TabProgressActivity from the given providers.
 */
public final class TabProgressActivity_MembersInjector implements MembersInjector<TabProgressActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;

  public TabProgressActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider is kept and only
    // surfaces at the first injectMembers call.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<TabProgressActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    return new TabProgressActivity_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(TabProgressActivity instance) {
    // Fails fast on a null activity, before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }
}

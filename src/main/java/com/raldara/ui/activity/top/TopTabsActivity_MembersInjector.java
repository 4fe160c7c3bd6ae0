/*
 * Fills the productManager and featureManager fields of a TopTabsActivity from two providers.
 * create builds the injector once, and injectMembers is then called for each activity instance,
 * asking each provider for a value on every call.
 */
package com.raldara.ui.activity.top;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopTabsActivity_MembersInjector implements MembersInjector<TopTabsActivity> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  public TopTabsActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    // These null checks are Java asserts, so they run only when assertions are enabled; otherwise
    // a null provider shows up later as a NullPointerException inside injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<TopTabsActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    return new TopTabsActivity_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(TopTabsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
  }
}

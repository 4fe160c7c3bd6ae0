/*
 * Fills ActivityLogActivity's productManager and featureManager fields from two providers. Each
 * provider is checked with assert at construction. injectMembers throws NullPointerException for a
 * null activity before reading any provider.
 */
package com.raldara.ui.activity.tabtracker;

import com.raldara.core.controller.AbsActivity;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityLogActivity_MembersInjector implements MembersInjector<ActivityLogActivity> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<IFeatureManager> featureManagerProvider;

  public ActivityLogActivity_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<ActivityLogActivity> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider) {
    return new ActivityLogActivity_MembersInjector(productManagerProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(ActivityLogActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    ((AbsActivity) instance).featureManager = featureManagerProvider.get();
    // The activity declares its own featureManager, which hides the one on AbsActivity, so both
    // fields are set, each from a separate get() call.
    instance.featureManager = featureManagerProvider.get();
  }

  /**
   * Sets only the activity's own featureManager, not the AbsActivity field.
   */
  public static void injectFeatureManager(ActivityLogActivity instance, Provider<IFeatureManager> featureManagerProvider) {
    instance.featureManager = featureManagerProvider.get();
  }
}

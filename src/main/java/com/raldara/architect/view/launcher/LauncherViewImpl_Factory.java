/*
 * A Dagger Factory that builds a new LauncherViewImpl on each get call, reading the activity,
 * product manager and marketing manager from their providers at that moment. The static create
 * method is the entry point that wraps the three providers.
 */
package com.raldara.architect.view.launcher;

import android.app.Activity;

import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LauncherViewImpl_Factory implements Factory<LauncherViewImpl> {
  private final Provider<Activity> activityProvider;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public LauncherViewImpl_Factory(
      Provider<Activity> activityProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // These null checks run only when Java assertions are enabled. Otherwise a null provider is
    // stored and fails later, in get.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  @Override
  public LauncherViewImpl get() {
    // Arguments follow the constructor's order: activity, product manager, marketing manager.
    return new LauncherViewImpl(
        activityProvider.get(), productManagerProvider.get(), marketingManagerProvider.get());
  }

  public static Factory<LauncherViewImpl> create(
      Provider<Activity> activityProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new LauncherViewImpl_Factory(
        activityProvider, productManagerProvider, marketingManagerProvider);
  }
}

/*
 * Dagger factory that builds a new AnalyticsEventsCreator on each get, pulling a product manager
 * and a launch counter manager from their providers at that moment. create is the static entry
 * point that takes the same two providers.
 */
package com.raldara.analytics.base;

import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsEventsCreator_Factory implements Factory<AnalyticsEventsCreator> {
  private final Provider<IProductManager> productManagerProvider;
  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  public AnalyticsEventsCreator_Factory(
       Provider<IProductManager> productManagerProvider,
       Provider<ILaunchCounterManager> launchCounterManagerProvider) {  
    // These asserts reject null providers only when Java assertions are enabled; otherwise a null
    // provider throws a NullPointerException later, inside get.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
  }

  @Override public AnalyticsEventsCreator get() {  
    return new AnalyticsEventsCreator(
        productManagerProvider.get(), launchCounterManagerProvider.get());
  }

  public static Factory<AnalyticsEventsCreator> create(
      Provider<IProductManager> productManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {  
    return new AnalyticsEventsCreator_Factory(productManagerProvider, launchCounterManagerProvider);
  }
}

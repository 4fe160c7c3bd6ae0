/*
 * Turns AppModule.provideAnalytics into a Factory. get fetches a product manager and a launch
 * counter manager from the providers, builds an AnalyticsEventsCreator through the module and
 * throws a NullPointerException if the module returns null. Nothing is cached here, so each get
 * builds a new creator.
 */
package com.raldara.dagger2.module;

import com.raldara.analytics.base.AnalyticsEventsCreator;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAnalyticsFactory implements Factory<AnalyticsEventsCreator> {
  private final AppModule module;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  public AppModule_ProvideAnalyticsFactory(
      AppModule module,
      Provider<IProductManager> productManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    // These checks run only with assertions enabled; otherwise a null provider fails on the first
    // get.
    assert module != null;
    this.module = module;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
  }

  @Override
  public AnalyticsEventsCreator get() {
    return Preconditions.checkNotNull(
        module.provideAnalytics(productManagerProvider.get(), launchCounterManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor.
   */
  public static Factory<AnalyticsEventsCreator> create(
      AppModule module,
      Provider<IProductManager> productManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    return new AppModule_ProvideAnalyticsFactory(module, productManagerProvider, launchCounterManagerProvider);
  }
}

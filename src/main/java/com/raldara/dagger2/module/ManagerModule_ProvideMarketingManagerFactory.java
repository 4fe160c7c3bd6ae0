/*
 * Builds a MarketingManager from the product manager, the feature manager and the launch counter,
 * which are resolved from providers on each get() and passed to
 * ManagerModule.provideMarketingManager. The resulting MarketingManager is what the
 * notification-handler factory in this package receives through its own provider. Each get() also
 * triggers the feature manager's resolution, which brings in that manager's own network and sound
 * dependencies.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideMarketingManagerFactory implements Factory<MarketingManager> {
  private final ManagerModule module;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<ILaunchCounterManager> launchCounterManagerProvider;

  public ManagerModule_ProvideMarketingManagerFactory(
      ManagerModule module,
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    // The module and three providers are only stored here. The asserts apply only when assertions
    // are enabled.
    assert module != null;
    this.module = module;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert launchCounterManagerProvider != null;
    this.launchCounterManagerProvider = launchCounterManagerProvider;
  }

  @Override
  public MarketingManager get() {
    // Resolution order is product manager, then feature manager, then launch counter. An exception
    // from any provider stops the later ones and the module call. A null from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMarketingManager(productManagerProvider.get(), featureManagerProvider.get(), launchCounterManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method equivalent to the constructor, returning Factory<MarketingManager>.
   */
  public static Factory<MarketingManager> create(
      ManagerModule module,
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<ILaunchCounterManager> launchCounterManagerProvider) {
    return new ManagerModule_ProvideMarketingManagerFactory(module, productManagerProvider, featureManagerProvider, launchCounterManagerProvider);
  }
}

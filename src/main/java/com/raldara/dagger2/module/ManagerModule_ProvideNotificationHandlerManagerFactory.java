/*
 * Produces an INotificationHandlerManager from a Context, the product manager and a
 * MarketingManager, all resolved from providers inside get() and passed to
 * ManagerModule.provideNotificationHandlerManager. Because MarketingManager itself needs the
 * product, feature and launch-counter managers, one get() here can pull in a large part of the
 * dependency graph.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.manager.notification.INotificationHandlerManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideNotificationHandlerManagerFactory implements Factory<INotificationHandlerManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<MarketingManager> marketingManagerProvider;

  public ManagerModule_ProvideNotificationHandlerManagerFactory(
      ManagerModule module,
      Provider<Context> contextProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    // Constructor arguments are stored as given. The asserts execute only when assertions are
    // enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert marketingManagerProvider != null;
    this.marketingManagerProvider = marketingManagerProvider;
  }

  @Override
  public INotificationHandlerManager get() {
    // Arguments resolve left to right: Context, then product manager, then marketing manager. A
    // throwing provider stops the remaining ones and the module call. A null return throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNotificationHandlerManager(contextProvider.get(), productManagerProvider.get(), marketingManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, typed as Factory<INotificationHandlerManager>.
   */
  public static Factory<INotificationHandlerManager> create(
      ManagerModule module,
      Provider<Context> contextProvider,
      Provider<IProductManager> productManagerProvider,
      Provider<MarketingManager> marketingManagerProvider) {
    return new ManagerModule_ProvideNotificationHandlerManagerFactory(module, contextProvider, productManagerProvider, marketingManagerProvider);
  }
}

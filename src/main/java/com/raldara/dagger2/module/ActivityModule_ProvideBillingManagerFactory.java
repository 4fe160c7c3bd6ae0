/*
 * Turns ActivityModule.provideBillingManager into a Factory. get first fetches an IProductManager
 * and a BillingNetworkClient from the two providers, passes them to the module and rejects a null
 * result with a NullPointerException. The factory itself keeps nothing between calls, so every get
 * yields a fresh UgBillingManager.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.billing.BillingNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvideBillingManagerFactory implements Factory<UgBillingManager> {
  private final ActivityModule module;

  private final Provider<IProductManager> productManagerProvider;

  private final Provider<BillingNetworkClient> billingNetworkClientProvider;

  public ActivityModule_ProvideBillingManagerFactory(
      ActivityModule module,
      Provider<IProductManager> productManagerProvider,
      Provider<BillingNetworkClient> billingNetworkClientProvider) {
    // The asserts fire only with assertions enabled; otherwise a null provider shows up as a
    // NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert billingNetworkClientProvider != null;
    this.billingNetworkClientProvider = billingNetworkClientProvider;
  }

  @Override
  public UgBillingManager get() {
    return Preconditions.checkNotNull(
        module.provideBillingManager(productManagerProvider.get(), billingNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor with the same arguments.
   */
  public static Factory<UgBillingManager> create(
      ActivityModule module,
      Provider<IProductManager> productManagerProvider,
      Provider<BillingNetworkClient> billingNetworkClientProvider) {
    return new ActivityModule_ProvideBillingManagerFactory(module, productManagerProvider, billingNetworkClientProvider);
  }
}

/*
 * Supplies IProductManager for the Dagger graph: get() fetches a BillingNetworkClient from its
 * provider and passes it to ManagerModule.provideProductManager, repeating both calls on every
 * request because nothing is cached here.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.billing.BillingNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProductManagerFactory implements Factory<IProductManager> {
  private final ManagerModule module;

  private final Provider<BillingNetworkClient> billingNetworkClientProvider;

  public ManagerModule_ProvideProductManagerFactory(
      ManagerModule module,
      Provider<BillingNetworkClient> billingNetworkClientProvider) {
    // Enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert billingNetworkClientProvider != null;
    this.billingNetworkClientProvider = billingNetworkClientProvider;
  }

  @Override
  public IProductManager get() {
    // A null from the module method becomes a NullPointerException with this message, so callers
    // of get() never receive null.
    return Preconditions.checkNotNull(
        module.provideProductManager(billingNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProductManager> create(
      ManagerModule module,
      Provider<BillingNetworkClient> billingNetworkClientProvider) {
    return new ManagerModule_ProvideProductManagerFactory(module, billingNetworkClientProvider);
  }
}

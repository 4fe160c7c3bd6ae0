/*
 * Builds a BillingNetworkClient on each get() from three inputs: a Context, the shared API client
 * and the A/B test client. All three are fetched from their providers and passed to
 * NetworkModule.provideBillingNetworkClient. The module method constructs a new client every time,
 * and this class caches nothing. A null from the module is rejected with a NullPointerException.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideBillingNetworkClientFactory
    implements Factory<BillingNetworkClient> {
  private final NetworkModule module;

  /**
   * First argument to the module method. Its provider is asked once per get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<NewApiNetworkClient> clientProvider;

  /**
   * Whatever this provider returns goes straight into the billing client. If it builds a new A/B
   * test client each time, so does every get() here.
   */
  private final Provider<AbTestNetworkClient> abTestNetworkClientProvider;

  public NetworkModule_ProvideBillingNetworkClientFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<NewApiNetworkClient> clientProvider,
      Provider<AbTestNetworkClient> abTestNetworkClientProvider) {
    // Enforced only when assertions are enabled; otherwise nulls are kept and surface inside
    // get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert abTestNetworkClientProvider != null;
    this.abTestNetworkClientProvider = abTestNetworkClientProvider;
  }

  @Override
  public BillingNetworkClient get() {
    // Arguments are evaluated left to right: context, API client, then A/B test client. If an
    // earlier provider throws, the later ones are not asked and the module is not called.
    return Preconditions.checkNotNull(
        module.provideBillingNetworkClient(
            contextProvider.get(), clientProvider.get(), abTestNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, with parameters in the same order as the module method.
   */
  public static Factory<BillingNetworkClient> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<NewApiNetworkClient> clientProvider,
      Provider<AbTestNetworkClient> abTestNetworkClientProvider) {
    return new NetworkModule_ProvideBillingNetworkClientFactory(
        module, contextProvider, clientProvider, abTestNetworkClientProvider);
  }
}

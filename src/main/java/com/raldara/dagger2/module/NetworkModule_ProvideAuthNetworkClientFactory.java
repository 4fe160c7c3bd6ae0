/*
 * Builds an AuthNetworkClient on each get(). It resolves the API client and the billing client,
 * then hands both to NetworkModule.provideAuthNetworkClient. Since that module method always
 * constructs a new client, this factory keeps no instance of its own. A null return from the
 * module becomes a NullPointerException carrying the message below.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthNetworkClientFactory
    implements Factory<AuthNetworkClient> {
  private final NetworkModule module;

  private final Provider<NewApiNetworkClient> clientProvider;

  /**
   * Resolving billing may in turn need the A/B test client and a Context, depending on how this
   * provider is wired.
   */
  private final Provider<BillingNetworkClient> billingNetworkClientProvider;

  public NetworkModule_ProvideAuthNetworkClientFactory(
      NetworkModule module,
      Provider<NewApiNetworkClient> clientProvider,
      Provider<BillingNetworkClient> billingNetworkClientProvider) {
    // Runs only under -ea; without it, null arguments pass through to get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert billingNetworkClientProvider != null;
    this.billingNetworkClientProvider = billingNetworkClientProvider;
  }

  @Override
  public AuthNetworkClient get() {
    // The API client is fetched before the billing client. Any exception from either provider
    // propagates before the module is reached.
    return Preconditions.checkNotNull(
        module.provideAuthNetworkClient(clientProvider.get(), billingNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, returned as a Factory.
   */
  public static Factory<AuthNetworkClient> create(
      NetworkModule module,
      Provider<NewApiNetworkClient> clientProvider,
      Provider<BillingNetworkClient> billingNetworkClientProvider) {
    return new NetworkModule_ProvideAuthNetworkClientFactory(
        module, clientProvider, billingNetworkClientProvider);
  }
}

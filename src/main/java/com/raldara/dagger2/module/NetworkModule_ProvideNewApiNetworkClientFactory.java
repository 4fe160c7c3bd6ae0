/*
 * Produces the base NewApiNetworkClient by calling NetworkModule.provideNewApiNetworkClient. It
 * has no providers to consult.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideNewApiNetworkClientFactory
    implements Factory<NewApiNetworkClient> {
  private final NetworkModule module;

  /**
   * The module is the sole dependency. The assert is skipped unless assertions are enabled.
   */
  public NetworkModule_ProvideNewApiNetworkClientFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NewApiNetworkClient get() {
    // Each call constructs a new client, since the module method calls new and nothing is cached
    // here.
    return Preconditions.checkNotNull(
        module.provideNewApiNetworkClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewApiNetworkClient> create(NetworkModule module) {
    return new NetworkModule_ProvideNewApiNetworkClientFactory(module);
  }
}

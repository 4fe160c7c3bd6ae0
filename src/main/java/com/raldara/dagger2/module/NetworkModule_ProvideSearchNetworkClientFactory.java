/*
 * Produces a SearchNetworkClient on each get() by resolving the API client and handing it to
 * NetworkModule.provideSearchNetworkClient. A null return is rejected with a NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.search.SearchNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideSearchNetworkClientFactory
    implements Factory<SearchNetworkClient> {
  private final NetworkModule module;

  /**
   * Sole dependency, asked once per get() rather than once per factory.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideSearchNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // These asserts are skipped unless the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public SearchNetworkClient get() {
    // No caching happens here; because the module calls new, repeated get() calls give separate
    // SearchNetworkClient objects.
    return Preconditions.checkNotNull(
        module.provideSearchNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideSearchNetworkClientFactory(module, clientProvider);
  }
}

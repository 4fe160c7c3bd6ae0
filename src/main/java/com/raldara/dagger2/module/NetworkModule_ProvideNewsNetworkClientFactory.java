/*
 * Produces a NewsNetworkClient on each get() by resolving the API client and passing it to
 * NetworkModule.provideNewsNetworkClient. A null result is turned into a NullPointerException with
 * a fixed message.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideNewsNetworkClientFactory
    implements Factory<NewsNetworkClient> {
  private final NetworkModule module;

  /**
   * Fetched anew on every get(); this provider alone decides whether the API client is shared.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideNewsNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // Disabled by default at runtime, so null arguments are not rejected here then.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public NewsNetworkClient get() {
    // The module calls new each time, so every get() yields a distinct NewsNetworkClient.
    return Preconditions.checkNotNull(
        module.provideNewsNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NewsNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideNewsNetworkClientFactory(module, clientProvider);
  }
}

/*
 * Produces a FavoriteTabNetworkClient on each get() by resolving the API client and passing it to
 * NetworkModule.provideFavoriteTabNetworkClient. That method calls new every time, so this factory
 * returns a fresh wrapper per call. A null result triggers a NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideFavoriteTabNetworkClientFactory
    implements Factory<FavoriteTabNetworkClient> {
  private final NetworkModule module;

  /**
   * The only dependency, fetched again on every get().
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideFavoriteTabNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // These checks disappear unless the JVM runs with assertions on.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public FavoriteTabNetworkClient get() {
    // Holds no instance of its own; any sharing comes from whoever wraps this factory.
    return Preconditions.checkNotNull(
        module.provideFavoriteTabNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FavoriteTabNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideFavoriteTabNetworkClientFactory(module, clientProvider);
  }
}

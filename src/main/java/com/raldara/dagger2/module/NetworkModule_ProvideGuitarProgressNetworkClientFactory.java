/*
 * Produces a GuitarProgressNetworkClient on each get(). It fetches the API client from its
 * provider, passes it to NetworkModule.provideGuitarProgressNetworkClient, and rejects a null
 * result with a NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideGuitarProgressNetworkClientFactory
    implements Factory<GuitarProgressNetworkClient> {
  private final NetworkModule module;

  /**
   * Asked once per get(); the client it returns is wrapped, not copied, as far as the module's
   * constructor call shows.
   */
  private final Provider<NewApiNetworkClient> clientProvider;

  public NetworkModule_ProvideGuitarProgressNetworkClientFactory(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    // Only effective with assertions enabled; a null here otherwise fails later in get().
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public GuitarProgressNetworkClient get() {
    // The module constructs a new client on every call, so two get() calls on this factory give
    // two objects.
    return Preconditions.checkNotNull(
        module.provideGuitarProgressNetworkClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GuitarProgressNetworkClient> create(
      NetworkModule module, Provider<NewApiNetworkClient> clientProvider) {
    return new NetworkModule_ProvideGuitarProgressNetworkClientFactory(module, clientProvider);
  }
}

/*
 * Supplies IProgressTabCanPlayManager for the Dagger graph through
 * ManagerModule.provideProgressTabManager, feeding it a GuitarProgressNetworkClient from its
 * provider; the progress sync factory consumes this type. Each get() calls the provider and the
 * module again.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressTabManagerFactory implements Factory<IProgressTabCanPlayManager> {
  private final ManagerModule module;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public ManagerModule_ProvideProgressTabManagerFactory(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // Null checks here take effect only with assertions enabled.
    assert module != null;
    this.module = module;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public IProgressTabCanPlayManager get() {
    // The factory and module method name a tab manager, while the returned type is the can-play
    // manager. A null result throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideProgressTabManager(guitarProgressNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressTabCanPlayManager> create(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new ManagerModule_ProvideProgressTabManagerFactory(module, guitarProgressNetworkClientProvider);
  }
}

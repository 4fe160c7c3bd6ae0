/*
 * Supplies IProgressVideoManager for the Dagger graph. ManagerModule.provideProgressVideoManager
 * builds it from a GuitarProgressNetworkClient that get() takes from its provider. The progress
 * sync factory asks for it first among its managers. Each get() repeats both calls.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressVideoManagerFactory implements Factory<IProgressVideoManager> {
  private final ManagerModule module;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public ManagerModule_ProvideProgressVideoManagerFactory(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // Checked only when assertions are enabled; otherwise a null is stored and fails at get().
    assert module != null;
    this.module = module;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public IProgressVideoManager get() {
    // A null from the module throws a NullPointerException, so injected fields never hold null.
    return Preconditions.checkNotNull(
        module.provideProgressVideoManager(guitarProgressNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressVideoManager> create(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new ManagerModule_ProvideProgressVideoManagerFactory(module, guitarProgressNetworkClientProvider);
  }
}

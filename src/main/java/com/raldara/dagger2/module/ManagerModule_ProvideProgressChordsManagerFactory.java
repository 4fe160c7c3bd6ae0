/*
 * Supplies IProgressChordsManager for the Dagger graph by passing a GuitarProgressNetworkClient
 * from its provider to ManagerModule.provideProgressChordsManager. Each get() repeats both calls,
 * and whether the result is shared depends on the module method, not on this class.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressChordsManagerFactory implements Factory<IProgressChordsManager> {
  private final ManagerModule module;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public ManagerModule_ProvideProgressChordsManagerFactory(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // Without assertions enabled, a null here is kept and shows up later as a NullPointerException
    // inside get().
    assert module != null;
    this.module = module;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public IProgressChordsManager get() {
    // A null result from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideProgressChordsManager(guitarProgressNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressChordsManager> create(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new ManagerModule_ProvideProgressChordsManagerFactory(module, guitarProgressNetworkClientProvider);
  }
}

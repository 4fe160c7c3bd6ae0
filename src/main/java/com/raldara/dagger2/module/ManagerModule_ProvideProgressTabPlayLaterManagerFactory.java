/*
 * Supplies IProgressPlayLaterTabManager for the Dagger graph by passing a
 * GuitarProgressNetworkClient from its provider to
 * ManagerModule.provideProgressTabPlayLaterManager; it is one of the managers the progress sync
 * factory takes. get() keeps no instance, so each call repeats both steps.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressTabPlayLaterManagerFactory implements Factory<IProgressPlayLaterTabManager> {
  private final ManagerModule module;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public ManagerModule_ProvideProgressTabPlayLaterManagerFactory(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // Skipped unless assertions are enabled, so otherwise a null provider surfaces only inside
    // get().
    assert module != null;
    this.module = module;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public IProgressPlayLaterTabManager get() {
    // A null from the module throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideProgressTabPlayLaterManager(guitarProgressNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressPlayLaterTabManager> create(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new ManagerModule_ProvideProgressTabPlayLaterManagerFactory(module, guitarProgressNetworkClientProvider);
  }
}

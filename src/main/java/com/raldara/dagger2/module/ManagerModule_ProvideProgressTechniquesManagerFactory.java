/*
 * Supplies IProgressTechniquesManager for the Dagger graph by handing a
 * GuitarProgressNetworkClient from its provider to ManagerModule.provideProgressTechniquesManager;
 * the progress sync factory takes this manager as one of its inputs. Every get() repeats both
 * calls and keeps nothing.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressTechniquesManagerFactory implements Factory<IProgressTechniquesManager> {
  private final ManagerModule module;

  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public ManagerModule_ProvideProgressTechniquesManagerFactory(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // Active only when assertions are enabled; otherwise a null reaches get() and fails there.
    assert module != null;
    this.module = module;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public IProgressTechniquesManager get() {
    // A null from the module throws a NullPointerException with the message below instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideProgressTechniquesManager(guitarProgressNetworkClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProgressTechniquesManager> create(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new ManagerModule_ProvideProgressTechniquesManagerFactory(module, guitarProgressNetworkClientProvider);
  }
}

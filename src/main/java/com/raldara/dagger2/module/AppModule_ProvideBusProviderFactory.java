/*
 * Wraps AppModule.provideBusProvider as a Factory; each get asks the module, which builds a new
 * BusProvider, and a null result becomes a NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.bus.BusProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideBusProviderFactory implements Factory<BusProvider> {
  private final AppModule module;

  public AppModule_ProvideBusProviderFactory(
      AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BusProvider get() {
    // No instance is kept here; sharing one bus relies on the @Singleton scope of the module
    // method.
    return Preconditions.checkNotNull(
        module.provideBusProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BusProvider> create(
      AppModule module) {
    return new AppModule_ProvideBusProviderFactory(module);
  }
}

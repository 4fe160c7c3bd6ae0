/*
 * Wraps AppModule.providePicasso as a Factory and rejects a null result; each get makes the module
 * build a new Picasso, though all of them share the module's single memory cache.
 */
package com.raldara.dagger2.module;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final AppModule module;

  public AppModule_ProvidePicassoFactory(
      AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.providePicasso(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      AppModule module) {
    return new AppModule_ProvidePicassoFactory(module);
  }
}

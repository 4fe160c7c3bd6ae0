/*
 * Wraps AppModule.providePicassoCache as a Factory and rejects a null result; because the module
 * stores the cache after the first call, every get through the same module returns one LruCache.
 */
package com.raldara.dagger2.module;

import com.squareup.picasso.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePicassoCacheFactory implements Factory<LruCache> {
  private final AppModule module;

  public AppModule_ProvidePicassoCacheFactory(
      AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LruCache get() {
    return Preconditions.checkNotNull(
        module.providePicassoCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LruCache> create(
      AppModule module) {
    return new AppModule_ProvidePicassoCacheFactory(module);
  }
}

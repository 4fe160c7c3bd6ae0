/*
 * Wraps AppModule.provideSoundPool as a Factory and rejects a null result; each get creates
 * another SoundPool with 10 streams, since neither this factory nor the module keeps one.
 */
package com.raldara.dagger2.module;

import android.media.SoundPool;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSoundPoolFactory implements Factory<SoundPool> {
  private final AppModule module;

  public AppModule_ProvideSoundPoolFactory(
      AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoundPool get() {
    return Preconditions.checkNotNull(
        module.provideSoundPool(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoundPool> create(
      AppModule module) {
    return new AppModule_ProvideSoundPoolFactory(module);
  }
}

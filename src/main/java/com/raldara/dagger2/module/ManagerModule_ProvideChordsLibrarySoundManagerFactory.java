/*
 * Supplies a ChordsLibrarySoundManager through ManagerModule.provideChordsLibrarySoundManager. The
 * constructor keeps the module plus Context and SoundPool providers. Each get() resolves both
 * providers in that order and passes the results to the module. The returned manager is the type
 * the feature-manager factory in this package requests through its own provider.
 */
package com.raldara.dagger2.module;

import android.content.Context;
import android.media.SoundPool;

import com.raldara.manager.chords.ChordsLibrarySoundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideChordsLibrarySoundManagerFactory implements Factory<ChordsLibrarySoundManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SoundPool> soundPoolProvider;

  public ManagerModule_ProvideChordsLibrarySoundManagerFactory(
      ManagerModule module,
      Provider<Context> contextProvider,
      Provider<SoundPool> soundPoolProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert soundPoolProvider != null;
    this.soundPoolProvider = soundPoolProvider;
  }

  @Override
  public ChordsLibrarySoundManager get() {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null. A non-null result is returned as is, with no caching, so a second get()
    // reaches the module again.
    return Preconditions.checkNotNull(
        module.provideChordsLibrarySoundManager(contextProvider.get(), soundPoolProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChordsLibrarySoundManager> create(
      ManagerModule module,
      Provider<Context> contextProvider,
      Provider<SoundPool> soundPoolProvider) {
    return new ManagerModule_ProvideChordsLibrarySoundManagerFactory(module, contextProvider, soundPoolProvider);
  }
}

/*
 * Supplies a BrainTunerSoundManager by delegating to ManagerModule.provideBrainTunerSoundManager.
 * The module and two providers are stored once at construction. Each get() then pulls a Context
 * and a SoundPool from those providers, hands them to the module, and refuses a null result.
 */
package com.raldara.dagger2.module;

import android.content.Context;
import android.media.SoundPool;

import com.raldara.manager.tuner.BrainTunerSoundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideBrainTunerSoundManagerFactory implements Factory<BrainTunerSoundManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SoundPool> soundPoolProvider;

  public ManagerModule_ProvideBrainTunerSoundManagerFactory(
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
  public BrainTunerSoundManager get() {
    // Java evaluates arguments left to right, so the Context is requested before the SoundPool. If
    // either provider throws, the module method is never reached. Nothing is cached here, so every
    // call asks the module again.
    return Preconditions.checkNotNull(
        module.provideBrainTunerSoundManager(contextProvider.get(), soundPoolProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BrainTunerSoundManager> create(
      ManagerModule module,
      Provider<Context> contextProvider,
      Provider<SoundPool> soundPoolProvider) {
    return new ManagerModule_ProvideBrainTunerSoundManagerFactory(module, contextProvider, soundPoolProvider);
  }
}

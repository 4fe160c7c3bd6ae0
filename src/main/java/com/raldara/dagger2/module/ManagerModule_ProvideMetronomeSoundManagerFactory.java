/*
 * Supplies a MetronomeSoundManager through ManagerModule.provideMetronomeSoundManager. The
 * constructor keeps Context and SoundPool providers. Each get() resolves the Context and then the
 * SoundPool and passes both to the module. This manager is one of the inputs the feature-manager
 * factory in this package requests.
 */
package com.raldara.dagger2.module;

import android.content.Context;
import android.media.SoundPool;

import com.raldara.manager.metronome.MetronomeSoundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideMetronomeSoundManagerFactory implements Factory<MetronomeSoundManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SoundPool> soundPoolProvider;

  public ManagerModule_ProvideMetronomeSoundManagerFactory(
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
  public MetronomeSoundManager get() {
    // Nothing is cached, so repeated calls reach the module and both providers again. A null from
    // the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMetronomeSoundManager(contextProvider.get(), soundPoolProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetronomeSoundManager> create(
      ManagerModule module,
      Provider<Context> contextProvider,
      Provider<SoundPool> soundPoolProvider) {
    return new ManagerModule_ProvideMetronomeSoundManagerFactory(module, contextProvider, soundPoolProvider);
  }
}

/*
 * Supplies a SoundFontsManager on each get() by fetching a Context from its provider and passing
 * it to ManagerModule.provideSoundFontsManager, rejecting a null result.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.manager.soundfont.SoundFontsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideSoundFontsManagerFactory implements Factory<SoundFontsManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  public ManagerModule_ProvideSoundFontsManagerFactory(ManagerModule module, Provider<Context> contextProvider) {
    // These asserts run only when the JVM enables assertions, so otherwise a null argument is
    // stored unchecked and fails later inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SoundFontsManager get() {
    // This class caches nothing: each call fetches the Context again and asks the module anew. A
    // null from the module becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideSoundFontsManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<SoundFontsManager> create(ManagerModule module, Provider<Context> contextProvider) {
    return new ManagerModule_ProvideSoundFontsManagerFactory(module, contextProvider);
  }
}

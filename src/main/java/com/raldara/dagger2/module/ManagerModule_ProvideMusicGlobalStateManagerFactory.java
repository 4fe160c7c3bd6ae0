/*
 * Supplies the IMusicGlobalStateManager that the favorite-tabs sync factory here depends on. On
 * every get() it resolves a Context from the stored provider and passes it to
 * ManagerModule.provideMusicGlobalStateManager.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideMusicGlobalStateManagerFactory implements Factory<IMusicGlobalStateManager> {
  private final ManagerModule module;

  private final Provider<Context> contextProvider;

  public ManagerModule_ProvideMusicGlobalStateManagerFactory(
      ManagerModule module,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IMusicGlobalStateManager get() {
    // The Context is fetched per call, not at construction. A null from the module becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMusicGlobalStateManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IMusicGlobalStateManager> create(
      ManagerModule module,
      Provider<Context> contextProvider) {
    return new ManagerModule_ProvideMusicGlobalStateManagerFactory(module, contextProvider);
  }
}

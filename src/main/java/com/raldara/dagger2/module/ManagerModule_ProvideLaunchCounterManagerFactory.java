/*
 * Supplies the ILaunchCounterManager that the launch-prepare and marketing factories here request,
 * calling ManagerModule.provideLaunchCounterManager with no arguments.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.launch.ILaunchCounterManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideLaunchCounterManagerFactory implements Factory<ILaunchCounterManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideLaunchCounterManagerFactory(
      ManagerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ILaunchCounterManager get() {
    // A null result from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLaunchCounterManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ILaunchCounterManager> create(
      ManagerModule module) {
    return new ManagerModule_ProvideLaunchCounterManagerFactory(module);
  }
}

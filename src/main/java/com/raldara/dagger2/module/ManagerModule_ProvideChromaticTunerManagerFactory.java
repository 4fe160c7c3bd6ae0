/*
 * Supplies a ChromaticTunerManager from ManagerModule.provideChromaticTunerManager, which needs no
 * dependencies. get() holds only the module and throws NullPointerException if the module returns
 * null.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.tuner.ChromaticTunerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManagerModule_ProvideChromaticTunerManagerFactory implements Factory<ChromaticTunerManager> {
  private final ManagerModule module;

  public ManagerModule_ProvideChromaticTunerManagerFactory(
      ManagerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ChromaticTunerManager get() {
    return Preconditions.checkNotNull(
        module.provideChromaticTunerManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor that returns the instance typed as Factory.
   */
  public static Factory<ChromaticTunerManager> create(
      ManagerModule module) {
    return new ManagerModule_ProvideChromaticTunerManagerFactory(module);
  }
}

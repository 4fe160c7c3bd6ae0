/*
 * A single enum instance supplies launch counter managers. Each get builds a new manager, whose
 * constructor zeroes the per-version count when an update is detected.
 */
package com.raldara.manager.launch;

import dagger.internal.Factory;

public enum DefaultLaunchCounterManager_Factory implements Factory<DefaultLaunchCounterManager> {
  INSTANCE;

  @Override
  public DefaultLaunchCounterManager get() {
    return new DefaultLaunchCounterManager();
  }

  public static Factory<DefaultLaunchCounterManager> create() {
    return INSTANCE;
  }
}

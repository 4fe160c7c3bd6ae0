/*
 * Supplies GoalsModel instances on request: each get() builds a new GoalsModel with its
 * no-argument constructor, then passes it through the stored members injector before returning it.
 * create() is a static shortcut to the constructor.
 */
package com.raldara.architect.model.tabtracker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GoalsModel_Factory implements Factory<GoalsModel> {
  private final MembersInjector<GoalsModel> goalsModelMembersInjector;

  public GoalsModel_Factory(MembersInjector<GoalsModel> goalsModelMembersInjector) {
    assert goalsModelMembersInjector != null;
    this.goalsModelMembersInjector = goalsModelMembersInjector;
  }

  @Override
  public GoalsModel get() {
    return MembersInjectors.injectMembers(
        goalsModelMembersInjector, new GoalsModel());
  }

  public static Factory<GoalsModel> create(MembersInjector<GoalsModel> goalsModelMembersInjector) {
    return new GoalsModel_Factory(goalsModelMembersInjector);
  }
}

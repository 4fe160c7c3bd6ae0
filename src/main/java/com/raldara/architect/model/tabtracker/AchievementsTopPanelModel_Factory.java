/*
 * Dagger factory that builds an AchievementsTopPanelModel with its no-argument constructor and
 * then runs the supplied members injector on it.
 */
package com.raldara.architect.model.tabtracker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AchievementsTopPanelModel_Factory implements Factory<AchievementsTopPanelModel> {
  private final MembersInjector<AchievementsTopPanelModel> achievementsTopPanelModelMembersInjector;

  public AchievementsTopPanelModel_Factory(MembersInjector<AchievementsTopPanelModel> achievementsTopPanelModelMembersInjector) {  
    // The null check is an assert, so it applies only when assertions are enabled.
    assert achievementsTopPanelModelMembersInjector != null;
    this.achievementsTopPanelModelMembersInjector = achievementsTopPanelModelMembersInjector;
  }

  @Override
  public AchievementsTopPanelModel get() {  
    // Each get call returns a new instance, injected before it is returned.
    return MembersInjectors.injectMembers(achievementsTopPanelModelMembersInjector, new AchievementsTopPanelModel());
  }

  public static Factory<AchievementsTopPanelModel> create(MembersInjector<AchievementsTopPanelModel> achievementsTopPanelModelMembersInjector) {  
      return new AchievementsTopPanelModel_Factory(achievementsTopPanelModelMembersInjector);
  }
}

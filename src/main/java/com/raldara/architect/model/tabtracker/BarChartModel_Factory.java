/*
 * Dagger factory that creates a new BarChartModel on every get call and runs the supplied members
 * injector on it before returning it.
 */
package com.raldara.architect.model.tabtracker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BarChartModel_Factory implements Factory<BarChartModel> {
  private final MembersInjector<BarChartModel> barChartModelMembersInjector;

  public BarChartModel_Factory(MembersInjector<BarChartModel> barChartModelMembersInjector) {  
    // This check runs only when Java assertions are enabled.
    assert barChartModelMembersInjector != null;
    this.barChartModelMembersInjector = barChartModelMembersInjector;
  }

  @Override
  public BarChartModel get() {  
    return MembersInjectors.injectMembers(barChartModelMembersInjector, new BarChartModel());
  }

  public static Factory<BarChartModel> create(MembersInjector<BarChartModel> barChartModelMembersInjector) {  
      return new BarChartModel_Factory(barChartModelMembersInjector);
  }
}

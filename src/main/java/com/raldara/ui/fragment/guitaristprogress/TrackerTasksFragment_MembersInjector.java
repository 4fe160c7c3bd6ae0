/*
 * Dagger member injector for TrackerTasksFragment: it holds one Provider per field, and
 * injectMembers copies a get() result from each into the inherited productManager and
 * featureManager fields and the fragment's own GoalsModel field.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerTasksFragment_MembersInjector implements MembersInjector<TrackerTasksFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<GoalsModel> modelProvider;

  /**
   * The null checks are asserts, so they only run when the JVM has assertions enabled.
   */
  public TrackerTasksFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<GoalsModel> modelProvider) {  
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<TrackerTasksFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<GoalsModel> modelProvider) {  
      return new TrackerTasksFragment_MembersInjector(productManagerProvider, featureManagerProvider, modelProvider);
  }

  @Override
  public void injectMembers(TrackerTasksFragment instance) {
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // The model must be in place before the first onCreateView, since the goals dialog reads its
    // three lists then.
    instance.model = modelProvider.get();
  }

  /**
   * Sets only model, calling get() once.
   */
  public static void injectModel(TrackerTasksFragment instance, Provider<GoalsModel> modelProvider) {
    instance.model = modelProvider.get();
  }
}

/*
 * Dagger member injector for TrackerTasksLaterFragment. The fragment declares a featureManager
 * that hides AbsFragment's, so injectMembers fills both fields: once through a cast to AbsFragment
 * and once through the fragment's own field, each with a separate get(). It also sets
 * productManager and the GoalsModel.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.core.controller.AbsFragment;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerTasksLaterFragment_MembersInjector implements MembersInjector<TrackerTasksLaterFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<GoalsModel> modelProvider;

  /**
   * The asserts check the providers only when JVM assertions are enabled.
   */
  public TrackerTasksLaterFragment_MembersInjector(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<GoalsModel> modelProvider) {  
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<TrackerTasksLaterFragment> create(Provider<IProductManager> productManagerProvider, Provider<IFeatureManager> featureManagerProvider, Provider<GoalsModel> modelProvider) {  
      return new TrackerTasksLaterFragment_MembersInjector(productManagerProvider, featureManagerProvider, modelProvider);
  }

  @Override
  public void injectMembers(TrackerTasksLaterFragment instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The cast on the next line writes AbsFragment's hidden field; without it that superclass
    // field would stay unset.
    instance.productManager = productManagerProvider.get();
    ((AbsFragment) instance).featureManager = featureManagerProvider.get();
    // Writes the fragment's own field, which setData passes to the adapter.
    instance.featureManager = featureManagerProvider.get();
    instance.model = modelProvider.get();
  }

  /**
   * Sets only the fragment's own featureManager, not the one declared in AbsFragment.
   */
  public static void injectFeatureManager(TrackerTasksLaterFragment instance, Provider<IFeatureManager> featureManagerProvider) {
    instance.featureManager = featureManagerProvider.get();
  }

  /**
   * Sets only model, calling get() once.
   */
  public static void injectModel(TrackerTasksLaterFragment instance, Provider<GoalsModel> modelProvider) {
    instance.model = modelProvider.get();
  }
}

/*
 * Fills the injected fields of TrackerTasksLearningFragment from Dagger providers, including the
 * fields it inherits from AbsFragment. create only wraps the constructor. injectMembers sets every
 * field, while the two static helpers each set one field of the fragment itself.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.core.controller.AbsFragment;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerTasksLearningFragment_MembersInjector implements MembersInjector<TrackerTasksLearningFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<GoalsModel> modelProvider;

  public TrackerTasksLearningFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<GoalsModel> modelProvider) {
    // Asserts run only when assertions are enabled; otherwise a null provider shows up later as a
    // NullPointerException inside injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<TrackerTasksLearningFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<GoalsModel> modelProvider) {
    return new TrackerTasksLearningFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, modelProvider);
  }

  @Override
  public void injectMembers(TrackerTasksLearningFragment instance) {
    // A null instance fails at once with a clear message, instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // productManager is not declared in the fragment itself, so this write goes to the inherited
    // field.
    instance.productManager = productManagerProvider.get();
    // the fragment's own field hides the one declared in AbsFragment
    ((AbsFragment) instance).featureManager = featureManagerProvider.get();
    // This is a second get() call, so the two featureManager fields receive the same object only
    // if the provider returns the same instance each time.
    instance.featureManager = featureManagerProvider.get();
    instance.model = modelProvider.get();
  }

  /**
   * Sets only the fragment's own featureManager field, not the hidden one in AbsFragment.
   */
  public static void injectFeatureManager(
      TrackerTasksLearningFragment instance, Provider<IFeatureManager> featureManagerProvider) {
    instance.featureManager = featureManagerProvider.get();
  }

  public static void injectModel(
      TrackerTasksLearningFragment instance, Provider<GoalsModel> modelProvider) {
    instance.model = modelProvider.get();
  }
}

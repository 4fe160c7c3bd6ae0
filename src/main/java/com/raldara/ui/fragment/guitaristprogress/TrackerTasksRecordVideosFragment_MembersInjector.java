/*
 * Fills the injected fields of TrackerTasksRecordVideosFragment from Dagger providers.
 * productManager and featureManager go into fields inherited from its base class, while
 * videoManager and model go into the fragment's own fields. create only wraps the constructor.
 * injectMembers sets all four fields, while the two static helpers each set one of the fragment's
 * own fields.
 */
package com.raldara.ui.fragment.guitaristprogress;

import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.product.IProductManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerTasksRecordVideosFragment_MembersInjector implements MembersInjector<TrackerTasksRecordVideosFragment> {
  private final Provider<IProductManager> productManagerProvider;

  private final Provider<IFeatureManager> featureManagerProvider;

  private final Provider<IProgressVideoManager> videoManagerProvider;

  private final Provider<GoalsModel> modelProvider;

  public TrackerTasksRecordVideosFragment_MembersInjector(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<GoalsModel> modelProvider) {
    // These checks act only when assertions are enabled; otherwise a null provider fails later as
    // a NullPointerException inside injectMembers.
    assert productManagerProvider != null;
    this.productManagerProvider = productManagerProvider;
    assert featureManagerProvider != null;
    this.featureManagerProvider = featureManagerProvider;
    assert videoManagerProvider != null;
    this.videoManagerProvider = videoManagerProvider;
    assert modelProvider != null;
    this.modelProvider = modelProvider;
  }

  public static MembersInjector<TrackerTasksRecordVideosFragment> create(
      Provider<IProductManager> productManagerProvider,
      Provider<IFeatureManager> featureManagerProvider,
      Provider<IProgressVideoManager> videoManagerProvider,
      Provider<GoalsModel> modelProvider) {
    return new TrackerTasksRecordVideosFragment_MembersInjector(
        productManagerProvider, featureManagerProvider, videoManagerProvider, modelProvider);
  }

  @Override
  public void injectMembers(TrackerTasksRecordVideosFragment instance) {
    // A null instance is rejected with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // productManager and featureManager are not declared by this fragment, so each is written
    // once, into the inherited field. This differs from the learning fragment, whose own
    // featureManager field hides the base one and needs a second write.
    instance.productManager = productManagerProvider.get();
    instance.featureManager = featureManagerProvider.get();
    // videoManager must be set before onCreateView runs, since that method registers the fragment
    // as a listener on it.
    instance.videoManager = videoManagerProvider.get();
    instance.model = modelProvider.get();
  }

  /**
   * Sets only videoManager and leaves the other three fields untouched.
   */
  public static void injectVideoManager(
      TrackerTasksRecordVideosFragment instance,
      Provider<IProgressVideoManager> videoManagerProvider) {
    instance.videoManager = videoManagerProvider.get();
  }

  /**
   * Sets only model, which setData reads each time it rebuilds the list.
   */
  public static void injectModel(
      TrackerTasksRecordVideosFragment instance, Provider<GoalsModel> modelProvider) {
    instance.model = modelProvider.get();
  }
}

/*
 * Builds TrackerPanelModel instances for the dependency graph. The factory holds one Provider per
 * constructor dependency plus a members injector. Each get() takes a value from every provider,
 * passes them to the TrackerPanelModel constructor and runs member injection on the result.
 * create() and the public constructor are interchangeable ways to assemble the factory, and
 * neither calls the providers, so no dependency is resolved until get() runs.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TrackerPanelModel_Factory implements Factory<TrackerPanelModel> {
  /**
   * Member injection is applied after construction, so any injected fields or methods of
   * TrackerPanelModel act on a fully constructed object.
   */
  private final MembersInjector<TrackerPanelModel> trackerPanelModelMembersInjector;
  /**
   * These six providers mirror the TrackerPanelModel constructor parameters. They are kept as
   * providers rather than resolved values, so resolution is deferred to each get() call.
   */
  private final Provider<IProgressTabCanPlayManager> canPlayManagerProvider;
  private final Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider;
  private final Provider<IProgressLearningTabManager> learningTabManagerProvider;
  private final Provider<IProgressChordsManager> chordsManagerProvider;
  private final Provider<IProgressTechniquesManager> techniquesManagerProvider;
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  public TrackerPanelModel_Factory(
      MembersInjector<TrackerPanelModel> trackerPanelModelMembersInjector,
      Provider<IProgressTabCanPlayManager> canPlayManagerProvider,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
      Provider<IProgressLearningTabManager> learningTabManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    // These checks run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored and only fails with a NullPointerException inside get().
    assert trackerPanelModelMembersInjector != null;
    this.trackerPanelModelMembersInjector = trackerPanelModelMembersInjector;
    assert canPlayManagerProvider != null;
    this.canPlayManagerProvider = canPlayManagerProvider;
    assert playLaterTabManagerProvider != null;
    this.playLaterTabManagerProvider = playLaterTabManagerProvider;
    assert learningTabManagerProvider != null;
    this.learningTabManagerProvider = learningTabManagerProvider;
    assert chordsManagerProvider != null;
    this.chordsManagerProvider = chordsManagerProvider;
    assert techniquesManagerProvider != null;
    this.techniquesManagerProvider = techniquesManagerProvider;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
  }

  @Override
  public TrackerPanelModel get() {
    // The argument order follows the TrackerPanelModel constructor, with canPlay before playLater.
    // Each parameter has a distinct type, so a reordering would not compile. Every call creates a
    // new model, and whether the managers are shared between models depends on how the providers
    // are scoped.
    return MembersInjectors.injectMembers(
        trackerPanelModelMembersInjector,
        new TrackerPanelModel(
            canPlayManagerProvider.get(),
            playLaterTabManagerProvider.get(),
            learningTabManagerProvider.get(),
            chordsManagerProvider.get(),
            techniquesManagerProvider.get(),
            guitarProgressNetworkClientProvider.get()));
  }

  public static Factory<TrackerPanelModel> create(
      MembersInjector<TrackerPanelModel> trackerPanelModelMembersInjector,
      Provider<IProgressTabCanPlayManager> canPlayManagerProvider,
      Provider<IProgressPlayLaterTabManager> playLaterTabManagerProvider,
      Provider<IProgressLearningTabManager> learningTabManagerProvider,
      Provider<IProgressChordsManager> chordsManagerProvider,
      Provider<IProgressTechniquesManager> techniquesManagerProvider,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider) {
    return new TrackerPanelModel_Factory(
        trackerPanelModelMembersInjector,
        canPlayManagerProvider,
        playLaterTabManagerProvider,
        learningTabManagerProvider,
        chordsManagerProvider,
        techniquesManagerProvider,
        guitarProgressNetworkClientProvider);
  }
}

/*
 * Supplies IProgressSyncManager for the Dagger graph, combining the two progress network clients
 * with the seven progress managers that the other factories in this package build. get() asks all
 * nine providers in constructor order and hands the results to
 * ManagerModule.provideProgressSyncManager, so building the sync manager also builds or fetches
 * every manager it depends on. Nothing is cached here: each get() repeats all nine provider calls
 * and the module call. A null result is turned into a NullPointerException.
 */
package com.raldara.dagger2.module;

import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressSessionManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManagerModule_ProvideProgressSyncManagerFactory implements Factory<IProgressSyncManager> {
  private final ManagerModule module;

  /**
   * The same two client types feed the manager factories in this package; the sync manager
   * receives them directly as well.
   */
  private final Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider;

  private final Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider;

  private final Provider<IProgressVideoManager> progressVideoManagerProvider;

  private final Provider<IProgressTechniquesManager> progressTechniquesManagerProvider;

  private final Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider;

  private final Provider<IProgressChordsManager> progressChordsManagerProvider;

  private final Provider<IProgressLearningTabManager> progressLearningTabManagerProvider;

  private final Provider<IProgressPlayLaterTabManager> progressPlayLaterTabManagerProvider;

  private final Provider<IProgressSessionManager> progressSessionManagerProvider;

  public ManagerModule_ProvideProgressSyncManagerFactory(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<IProgressVideoManager> progressVideoManagerProvider,
      Provider<IProgressTechniquesManager> progressTechniquesManagerProvider,
      Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider,
      Provider<IProgressChordsManager> progressChordsManagerProvider,
      Provider<IProgressLearningTabManager> progressLearningTabManagerProvider,
      Provider<IProgressPlayLaterTabManager> progressPlayLaterTabManagerProvider,
      Provider<IProgressSessionManager> progressSessionManagerProvider) {
    // These asserts guard only when assertions are enabled. With assertions off, a null provider
    // is stored, and the failure appears as a NullPointerException during get(), after the
    // providers listed before it have already run.
    assert module != null;
    this.module = module;
    assert guitarProgressNetworkClientProvider != null;
    this.guitarProgressNetworkClientProvider = guitarProgressNetworkClientProvider;
    assert tabTrackerSessionsNetworkClientProvider != null;
    this.tabTrackerSessionsNetworkClientProvider = tabTrackerSessionsNetworkClientProvider;
    assert progressVideoManagerProvider != null;
    this.progressVideoManagerProvider = progressVideoManagerProvider;
    assert progressTechniquesManagerProvider != null;
    this.progressTechniquesManagerProvider = progressTechniquesManagerProvider;
    assert progressTabCanPlayManagerProvider != null;
    this.progressTabCanPlayManagerProvider = progressTabCanPlayManagerProvider;
    assert progressChordsManagerProvider != null;
    this.progressChordsManagerProvider = progressChordsManagerProvider;
    assert progressLearningTabManagerProvider != null;
    this.progressLearningTabManagerProvider = progressLearningTabManagerProvider;
    assert progressPlayLaterTabManagerProvider != null;
    this.progressPlayLaterTabManagerProvider = progressPlayLaterTabManagerProvider;
    assert progressSessionManagerProvider != null;
    this.progressSessionManagerProvider = progressSessionManagerProvider;
  }

  /**
   * Each call is a fresh request, so with unscoped providers it can build a new sync manager
   * together with new managers beneath it.
   */
  @Override
  public IProgressSyncManager get() {
    // Java evaluates these arguments left to right, so the providers run in the listed order:
    // clients, video, techniques, can-play, chords, learning, play-later, session. If one of them
    // throws, the later ones are not asked and the module method is not called.
    return Preconditions.checkNotNull(
        module.provideProgressSyncManager(guitarProgressNetworkClientProvider.get(), tabTrackerSessionsNetworkClientProvider.get(), progressVideoManagerProvider.get(), progressTechniquesManagerProvider.get(), progressTabCanPlayManagerProvider.get(), progressChordsManagerProvider.get(), progressLearningTabManagerProvider.get(), progressPlayLaterTabManagerProvider.get(), progressSessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor, taking the same ten arguments in the same order and
   * adding no checks of its own.
   */
  public static Factory<IProgressSyncManager> create(
      ManagerModule module,
      Provider<GuitarProgressNetworkClient> guitarProgressNetworkClientProvider,
      Provider<TabTrackerSessionsNetworkClient> tabTrackerSessionsNetworkClientProvider,
      Provider<IProgressVideoManager> progressVideoManagerProvider,
      Provider<IProgressTechniquesManager> progressTechniquesManagerProvider,
      Provider<IProgressTabCanPlayManager> progressTabCanPlayManagerProvider,
      Provider<IProgressChordsManager> progressChordsManagerProvider,
      Provider<IProgressLearningTabManager> progressLearningTabManagerProvider,
      Provider<IProgressPlayLaterTabManager> progressPlayLaterTabManagerProvider,
      Provider<IProgressSessionManager> progressSessionManagerProvider) {
    return new ManagerModule_ProvideProgressSyncManagerFactory(module, guitarProgressNetworkClientProvider, tabTrackerSessionsNetworkClientProvider, progressVideoManagerProvider, progressTechniquesManagerProvider, progressTabCanPlayManagerProvider, progressChordsManagerProvider, progressLearningTabManagerProvider, progressPlayLaterTabManagerProvider, progressSessionManagerProvider);
  }
}

/*
 * Builds and holds the app's Dagger object graph. The Builder collects a required AppModule and
 * optional ManagerModule and NetworkModule. The private constructor then wires every app-wide
 * provider in initialize(). Most app-wide providers are wrapped in DoubleCheck, so the first get()
 * builds one instance that later calls and all child components reuse, and nothing is built until
 * an injection asks for it. The plus* methods create inner ActivityComponentImpl,
 * FragmentComponentImpl, DialogComponentImpl and ReceiverComponentImpl objects. These read the
 * parent's provider fields through DaggerAppComponent.this and add their own providers for that
 * component only. Each inject(...) overload hands its target to a MembersInjector, which calls
 * get() on its providers and sets the target's injectable members.
 */
package com.raldara.dagger2.component;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.raldara.analytics.base.AnalyticsEventsCreator;
import com.raldara.architect.model.tabtracker.AchievementsTopPanelModel;
import com.raldara.architect.model.tabtracker.AchievementsTopPanelModel_Factory;
import com.raldara.architect.model.tabtracker.BarChartModel;
import com.raldara.architect.model.tabtracker.BarChartModel_Factory;
import com.raldara.architect.model.tabtracker.ExploreVideosModel;
import com.raldara.architect.model.tabtracker.ExploreVideosModel_Factory;
import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.architect.model.tabtracker.GoalsModel_Factory;
import com.raldara.architect.model.tabtracker.UserVideosModel;
import com.raldara.architect.model.tabtracker.UserVideosModel_Factory;
import com.raldara.architect.presenter.LauncherPresenter;
import com.raldara.architect.presenter.LauncherPresenter_Factory;
import com.raldara.architect.view.launcher.LauncherViewImpl;
import com.raldara.architect.view.launcher.LauncherViewImpl_Factory;
import com.raldara.bus.BusProvider;
import com.raldara.core.HostApplication;
import com.raldara.core.HostApplication_MembersInjector;
import com.raldara.core.controller.AbsActivity;
import com.raldara.core.controller.AbsActivity_MembersInjector;
import com.raldara.core.controller.AbsFragment;
import com.raldara.core.controller.AbsFragment_MembersInjector;
import com.raldara.dagger2.module.ActivityModule;
import com.raldara.dagger2.module.ActivityModule_ProvideActivityFactory;
import com.raldara.dagger2.module.ActivityModule_ProvideBillingManagerFactory;
import com.raldara.dagger2.module.AppModule;
import com.raldara.dagger2.module.AppModule_ProvideAnalyticsFactory;
import com.raldara.dagger2.module.AppModule_ProvideBusProviderFactory;
import com.raldara.dagger2.module.AppModule_ProvideContextFactory;
import com.raldara.dagger2.module.AppModule_ProvidePicassoCacheFactory;
import com.raldara.dagger2.module.AppModule_ProvidePicassoFactory;
import com.raldara.dagger2.module.AppModule_ProvideSoundPoolFactory;
import com.raldara.dagger2.module.DialogModule;
import com.raldara.dagger2.module.FragmentModule;
import com.raldara.dagger2.module.ManagerModule;
import com.raldara.dagger2.module.ManagerModule_ProvideBrainTunerSoundManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideChordsLibrarySoundManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideChromaticTunerManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideCollectionsManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideFavoriteTabsSyncManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideFeatureManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideFeedbackManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideLaunchCounterManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideLaunchPrepareManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideMarketingManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideMetronomeSoundManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideMusicGlobalStateManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideNotificationHandlerManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvidePersonalTabsSyncManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProductManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressChordsManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressLearningManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressSessionManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressSyncManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressTabManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressTabPlayLaterManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressTechniquesManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideProgressVideoManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideRecommendedTabsManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideSoundFontsManagerFactory;
import com.raldara.dagger2.module.ManagerModule_ProvideTabPackHolderFactory;
import com.raldara.dagger2.module.NetworkModule;
import com.raldara.dagger2.module.NetworkModule_ProvideAbTestNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideAuthNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideBillingNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideFavoriteTabNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideGuitarProgressNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideNewApiNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideNewsNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvidePersonalTabNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideSearchNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideSettingsNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideTabDataNetworkClientFactory;
import com.raldara.dagger2.module.NetworkModule_ProvideTabTrackerSessionsNetworkClientFactory;
import com.raldara.dagger2.module.ReceiverModule;
import com.raldara.extasy.ExtasyAbsTabActivity;
import com.raldara.extasy.ExtasyAbsTabActivity_MembersInjector;
import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.chords.ChordsLibrarySoundManager;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.feedback.IFeedbackManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressSessionManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.launch.DefaultLaunchCounterManager_Factory;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.launch.LaunchPrepareManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.notification.INotificationHandlerManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.manager.soundfont.SoundFontsManager;
import com.raldara.manager.tuner.BrainTunerSoundManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.marketing.MarketingActivity;
import com.raldara.marketing.MarketingActivity_MembersInjector;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.packs.TabPackHolder;
import com.raldara.receiver.LimitedOfferNotificationReceiver;
import com.raldara.receiver.LimitedOfferNotificationReceiver_MembersInjector;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;
import com.raldara.ui.activity.account.AccountAndSettingsActivity;
import com.raldara.ui.activity.account.AccountAndSettingsActivity_MembersInjector;
import com.raldara.ui.activity.account.SocialButtonsActivity;
import com.raldara.ui.activity.account.SocialButtonsActivity_MembersInjector;
import com.raldara.ui.activity.billing.UgBillingManagerActivity;
import com.raldara.ui.activity.billing.UgBillingManagerActivity_MembersInjector;
import com.raldara.ui.activity.chords.AddChordActivity;
import com.raldara.ui.activity.chords.AddChordActivity_MembersInjector;
import com.raldara.ui.activity.collections.AllCollectionActivity;
import com.raldara.ui.activity.collections.AllCollectionActivity_MembersInjector;
import com.raldara.ui.activity.collections.AllCollectionDetailedActivity;
import com.raldara.ui.activity.collections.AllCollectionDetailedActivity_MembersInjector;
import com.raldara.ui.activity.collections.CollectionDetailedActivity;
import com.raldara.ui.activity.collections.CollectionDetailedActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.BrainTunerActivity;
import com.raldara.ui.activity.guitartools.BrainTunerActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.BrainTunerTabletActivity;
import com.raldara.ui.activity.guitartools.BrainTunerTabletActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.MetronomeActivity;
import com.raldara.ui.activity.guitartools.MetronomeActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.MetronomeSettingsActivity;
import com.raldara.ui.activity.guitartools.MetronomeSettingsActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.MicrophoneCalibratingActivity;
import com.raldara.ui.activity.guitartools.MicrophoneCalibratingActivity_MembersInjector;
import com.raldara.ui.activity.guitartools.OrchestraTuningActivity;
import com.raldara.ui.activity.guitartools.OrchestraTuningActivity_MembersInjector;
import com.raldara.ui.activity.home.HomeAppIndexingActivity;
import com.raldara.ui.activity.home.HomeAppIndexingActivity_MembersInjector;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.activity.home.TabsPageActivity_MembersInjector;
import com.raldara.ui.activity.home.TpuHomeActivity;
import com.raldara.ui.activity.home.TpuHomeActivity_MembersInjector;
import com.raldara.ui.activity.launch.ConfigDownloadActivity;
import com.raldara.ui.activity.launch.ConfigDownloadActivity_MembersInjector;
import com.raldara.ui.activity.lesson.SingleLessonActivity;
import com.raldara.ui.activity.lesson.SingleLessonActivity_MembersInjector;
import com.raldara.ui.activity.news.AppNewsActivity;
import com.raldara.ui.activity.news.AppNewsActivity_MembersInjector;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.activity.pack.PacksActivity_MembersInjector;
import com.raldara.ui.activity.search.SearchActivity;
import com.raldara.ui.activity.search.SearchActivity_MembersInjector;
import com.raldara.ui.activity.tabpro.TabProActivity;
import com.raldara.ui.activity.tabpro.TabProActivity_MembersInjector;
import com.raldara.ui.activity.tabtracker.ActivityLogActivity;
import com.raldara.ui.activity.tabtracker.ActivityLogActivity_MembersInjector;
import com.raldara.ui.activity.tabtracker.GuitaristProgressActivity;
import com.raldara.ui.activity.tabtracker.GuitaristProgressActivity_MembersInjector;
import com.raldara.ui.activity.tabtracker.MyChordsActivity;
import com.raldara.ui.activity.tabtracker.MyTechsActivity;
import com.raldara.ui.activity.tabtracker.TabProgressActivity;
import com.raldara.ui.activity.tabtracker.TabProgressActivity_MembersInjector;
import com.raldara.ui.activity.tabtracker.TabTrackerProgressActivity;
import com.raldara.ui.activity.tabtracker.TabTrackerProgressActivity_MembersInjector;
import com.raldara.ui.activity.tabtracker.TechniqueDetailedActivity;
import com.raldara.ui.activity.tabtracker.TechniqueDetailedActivity_MembersInjector;
import com.raldara.ui.activity.tabtracker.TrackerAccountActivity;
import com.raldara.ui.activity.tabtracker.TrackerAccountActivity_MembersInjector;
import com.raldara.ui.activity.temp.TempProgressLearningServerActivity;
import com.raldara.ui.activity.temp.TempProgressLearningServerActivity_MembersInjector;
import com.raldara.ui.activity.temp.TempProgressSessionActivity;
import com.raldara.ui.activity.texttab.EditContentActivity;
import com.raldara.ui.activity.texttab.EditContentActivity_MembersInjector;
import com.raldara.ui.activity.texttab.NewTabTextActivity;
import com.raldara.ui.activity.texttab.NewTabTextActivity_MembersInjector;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.activity.texttab.TabTextActivity_MembersInjector;
import com.raldara.ui.activity.texttab.TabYoutubeVideoActivity;
import com.raldara.ui.activity.texttab.TabYoutubeVideoActivity_MembersInjector;
import com.raldara.ui.activity.top.TopTabsActivity;
import com.raldara.ui.activity.top.TopTabsActivity_MembersInjector;
import com.raldara.ui.activity.video.AddVideoActivity;
import com.raldara.ui.activity.video.AddVideoActivity_MembersInjector;
import com.raldara.ui.activity.video.DetailedVideoActivity;
import com.raldara.ui.activity.video.DetailedVideoActivity_MembersInjector;
import com.raldara.ui.activity.video.EditVideoActivity;
import com.raldara.ui.activity.video.EditVideoActivity_MembersInjector;
import com.raldara.ui.dialog.collections.FeaturedCollectionDialog;
import com.raldara.ui.dialog.collections.FeaturedCollectionDialog_MembersInjector;
import com.raldara.ui.fragment.collections.CollectionsFragment;
import com.raldara.ui.fragment.collections.CollectionsFragment_MembersInjector;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment_MembersInjector;
import com.raldara.ui.fragment.favorite.PlaylistFragment;
import com.raldara.ui.fragment.favorite.PlaylistFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.MyCanPlayTabsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyCanPlayTabsFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.MyChordsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyChordsFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.MyVideosNewFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosNewFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.ProgressFeedFragment;
import com.raldara.ui.fragment.guitaristprogress.ProgressFeedFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.StatisticsFragment;
import com.raldara.ui.fragment.guitaristprogress.StatisticsFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TabProgressFragment;
import com.raldara.ui.fragment.guitaristprogress.TabProgressFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TechniquesFragment;
import com.raldara.ui.fragment.guitaristprogress.TechniquesFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TechniquesTabFragment;
import com.raldara.ui.fragment.guitaristprogress.TechniquesTabFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerExploreFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerExploreFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerPublicFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerPublicFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerStatisticsFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerStatisticsFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksLaterFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksLaterFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksLearningFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksLearningFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksRecordVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksRecordVideosFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.UsersVideoFragment;
import com.raldara.ui.fragment.guitaristprogress.UsersVideoFragment_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.VideosUploadsActivity;
import com.raldara.ui.fragment.guitaristprogress.VideosUploadsActivity_MembersInjector;
import com.raldara.ui.fragment.guitaristprogress.freemium.FreemiumTrackerFragment;
import com.raldara.ui.fragment.guitaristprogress.freemium.FreemiumTrackerFragment_MembersInjector;
import com.raldara.ui.fragment.home.TabsHomeFragment;
import com.raldara.ui.fragment.home.TabsHomeFragment_MembersInjector;
import com.raldara.ui.fragment.news.NewsFragment;
import com.raldara.ui.fragment.news.NewsFragment_MembersInjector;
import com.raldara.ui.fragment.recommended.RecommendedFragment;
import com.raldara.ui.fragment.recommended.RecommendedFragment_MembersInjector;
import com.raldara.ui.fragment.search.SearchResultFragment;
import com.raldara.ui.fragment.search.SearchResultFragment_MembersInjector;
import com.raldara.ui.fragment.texttab.TabYoutubeVideoListFragment;
import com.raldara.ui.fragment.texttab.TabYoutubeVideoListFragment_MembersInjector;
import com.raldara.ui.fragment.tools.metronome.MetronomeFragment;
import com.raldara.ui.fragment.tools.metronome.MetronomeFragment_MembersInjector;
import com.raldara.ui.fragment.tools.metronome.MetronomeSettingsFragment;
import com.raldara.ui.fragment.tools.metronome.MetronomeSettingsFragment_MembersInjector;
import com.raldara.ui.fragment.tools.tunings.ToolsTuningsFragment;
import com.raldara.ui.fragment.tools.tunings.ToolsTuningsFragment_MembersInjector;
import com.raldara.ui.fragment.top.TopHitsFragment;
import com.raldara.ui.fragment.top.TopHitsFragment_MembersInjector;
import com.raldara.ui.fragment.top.TopTabsAppIndexingFragment;
import com.raldara.ui.fragment.top.TopTabsAppIndexingFragment_MembersInjector;
import com.raldara.ui.fragment.tuner.brain.HeadStockTabletFragment;
import com.raldara.ui.fragment.tuner.brain.HeadStockTabletFragment_MembersInjector;
import com.raldara.ui.fragment.tuner.chromatic.ChromaticScaleTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.ChromaticScaleTabletFragment_MembersInjector;
import com.raldara.ui.fragment.tuner.chromatic.MicrophoneCalibratingTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.MicrophoneCalibratingTabletFragment_MembersInjector;
import com.raldara.ui.fragment.tuner.chromatic.OrchestraTuningTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.OrchestraTuningTabletFragment_MembersInjector;
import com.raldara.ui.fragment.tuner.chromatic.TapersListFragment;
import com.raldara.ui.fragment.tuner.chromatic.TapersListFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each field below is assigned once, in initialize(), which only the private constructor calls,
 * and is never reassigned afterwards. The inner component classes read these fields directly, so a
 * provider cached here is shared by every activity, fragment, dialog and receiver that this
 * component's children inject.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Only the HostApplication injector reads this. DoubleCheck means repeated
   * inject(HostApplication) calls on one component all receive the same LruCache object.
   */
  private Provider<LruCache> providePicassoCacheProvider;

  /**
   * Also read only by the HostApplication injector. It is built from AppModule with no other
   * provider inputs.
   */
  private Provider<Picasso> providePicassoProvider;

  /**
   * Shared Context for the A/B-test and billing clients, the metronome, chords-library,
   * brain-tuner and sound-font managers, music global state, notification handling and feedback.
   * All of them reach the one cached object.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Every other network client in initialize() takes this provider. So do both tab sync managers
   * and the TabYoutubeVideoListFragment injector, so all of them reach the same cached API client.
   */
  private Provider<NewApiNetworkClient> provideNewApiNetworkClientProvider;

  /**
   * Its only consumer here is the billing client factory.
   */
  private Provider<AbTestNetworkClient> provideAbTestNetworkClientProvider;

  /**
   * Sits beneath the product manager. It is also passed directly to auth, launch preparation and
   * each activity component's billing manager, so all of these share one billing client per app
   * component.
   */
  private Provider<BillingNetworkClient> provideBillingNetworkClientProvider;

  /**
   * The most widely shared provider. Every activity and fragment injector except
   * TempProgressLearningServerActivity's receives it. Analytics, features, marketing,
   * notifications, launch preparation, the launcher presenter and view, and each billing manager
   * do too.
   */
  private Provider<IProductManager> provideProductManagerProvider;

  /**
   * Cached launch counter shared by analytics, marketing, launch preparation, the launcher
   * presenter and many activity injectors. TpuHomeActivity, TabsPageActivity and
   * HomeAppIndexingActivity are instead handed DefaultLaunchCounterManager_Factory, a separate
   * provider that does not read this cache.
   */
  private Provider<ILaunchCounterManager> provideLaunchCounterManagerProvider;

  /**
   * Its only consumer is the HostApplication injector. It is still cached, so the analytics object
   * survives between injections.
   */
  private Provider<AnalyticsEventsCreator> provideAnalyticsProvider;

  /**
   * Its only consumer is the HostApplication injector. It is built from AppModule alone.
   */
  private Provider<BusProvider> provideBusProvider;

  /**
   * Tab data client consumed by features, collections, recommendations, the tab pack holder, the
   * launcher presenter and a long list of activity and fragment injectors.
   */
  private Provider<TabDataNetworkClient> provideTabDataNetworkClientProvider;

  /**
   * One SoundPool is shared by the metronome, chords-library and brain-tuner sound managers,
   * because all three factories receive this same cached provider.
   */
  private Provider<SoundPool> provideSoundPoolProvider;

  /**
   * Also an input to the feature manager. The first feature-manager get() therefore builds the
   * metronome manager and the shared SoundPool as a side effect, even if no metronome screen is
   * ever opened.
   */
  private Provider<MetronomeSoundManager> provideMetronomeSoundManagerProvider;

  /**
   * Like the metronome manager, it is an input to the feature manager as well as to the
   * ChordsLibraryActivity injector.
   */
  private Provider<ChordsLibrarySoundManager> provideChordsLibrarySoundManagerProvider;

  /**
   * Paired with the product manager as the second argument of every activity and fragment injector
   * except TempProgressLearningServerActivity's. It also feeds collections, marketing and the
   * launcher presenter.
   */
  private Provider<IFeatureManager> provideFeatureManagerProvider;

  /**
   * Consumed by HostApplication, launch preparation, the three collection activities,
   * TabTextActivity, CollectionsFragment, TabsHomeFragment and FeaturedCollectionDialog.
   */
  private Provider<CollectionsManager> provideCollectionsManagerProvider;

  /**
   * An injector rather than a provider. It stores no instance of its own and calls get() on its
   * five providers each time inject(HostApplication) runs.
   */
  private MembersInjector<HostApplication> hostApplicationMembersInjector;

  /**
   * Needed by notification handling, the launcher presenter and view, and many activity and
   * fragment injectors. It therefore has to exist before any of those are wired in initialize().
   */
  private Provider<MarketingManager> provideMarketingManagerProvider;

  /**
   * Consumed by launch preparation and by the TpuHome, TabsPage, HomeAppIndexing,
   * AccountAndSettings and SocialButtons activity injectors.
   */
  private Provider<AuthNetworkClient> provideAuthNetworkClientProvider;

  /**
   * Used by the favorite sync manager, the three home activities, TabTextActivity, the add and
   * edit video activities, TechniquesTabFragment and TabProgressFragment.
   */
  private Provider<FavoriteTabNetworkClient> provideFavoriteTabNetworkClientProvider;

  /**
   * Used by the three home activities, SearchActivity and SearchResultFragment.
   */
  private Provider<SearchNetworkClient> provideSearchNetworkClientProvider;

  /**
   * Feeds the learning and session progress managers, progress sync, the three home activities and
   * TempProgressLearningServerActivity.
   */
  private Provider<TabTrackerSessionsNetworkClient> provideTabTrackerSessionsNetworkClientProvider;

  /**
   * Input to the video, can-play, play-later, chords and techniques progress managers and to
   * progress sync. It is also injected directly into tracker screens and the UserVideosModel and
   * ExploreVideosModel factories.
   */
  private Provider<GuitarProgressNetworkClient> provideGuitarProgressNetworkClientProvider;

  /**
   * One of the nine providers combined by progress sync. It is also injected into the video
   * activities and several progress fragments.
   */
  private Provider<IProgressVideoManager> provideProgressVideoManagerProvider;

  /**
   * Consumed by NewTabTextActivity, TabProActivity, TabTextActivity, ExtasyAbsTabActivity and
   * RecommendedFragment.
   */
  private Provider<RecommendedTabsManager> provideRecommendedTabsManagerProvider;

  /**
   * Input to both tab sync managers. It is also injected into the tab-viewing activities and
   * AccountAndSettingsActivity.
   */
  private Provider<SettingsNetworkClient> provideSettingsNetworkClientProvider;

  /**
   * Consumed by launch preparation and by many tab, chord and account screens. Within one app
   * component they all share one sync manager.
   */
  private Provider<FavoriteTabsSyncManager> provideFavoriteTabsSyncManagerProvider;

  /**
   * The only network client not wrapped in DoubleCheck, so every get() goes back to the
   * NetworkModule factory. Its sole consumer is the cached personal tabs sync manager, which reads
   * it when that manager is first built.
   */
  private Provider<PersonalTabNetworkClient> providePersonalTabNetworkClientProvider;

  /**
   * Shared by launch preparation, AccountAndSettings, SocialButtons, NewTabText and EditContent
   * activities, and FavoritesTabFragment.
   */
  private Provider<PersonalTabsSyncManager> providePersonalTabsSyncManagerProvider;

  /**
   * Typed as IProgressTabCanPlayManager although the field name says "ProgressTab". It is part of
   * progress sync and is injected into many tab and tracker screens.
   */
  private Provider<IProgressTabCanPlayManager> provideProgressTabManagerProvider;

  /**
   * Part of progress sync; also injected into the tab-viewing activities.
   */
  private Provider<IProgressPlayLaterTabManager> provideProgressTabPlayLaterManagerProvider;

  /**
   * Built over the tab tracker sessions client rather than the guitar progress client used by its
   * sibling managers. It is part of progress sync.
   */
  private Provider<IProgressLearningTabManager> provideProgressLearningManagerProvider;

  /**
   * Part of progress sync; injected into AddChordActivity, the tab-viewing activities and several
   * progress fragments.
   */
  private Provider<IProgressChordsManager> provideProgressChordsManagerProvider;

  /**
   * Part of progress sync; injected into TechniqueDetailedActivity, GuitaristProgressActivity and
   * several progress fragments.
   */
  private Provider<IProgressTechniquesManager> provideProgressTechniquesManagerProvider;

  /**
   * Shared by each activity component's launcher presenter and by the
   * LimitedOfferNotificationReceiver injector.
   */
  private Provider<INotificationHandlerManager> provideNotificationHandlerManagerProvider;

  /**
   * Used by launch preparation, AppNewsActivity and NewsFragment.
   */
  private Provider<NewsNetworkClient> provideNewsNetworkClientProvider;

  /**
   * Its only consumer is progress sync.
   */
  private Provider<IProgressSessionManager> provideProgressSessionManagerProvider;

  /**
   * Consumed by launch preparation and SocialButtonsActivity.
   */
  private Provider<IProgressSyncManager> provideProgressSyncManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() calls the ManagerModule factory again. Its only
   * consumer is each activity component's cached launcher presenter.
   */
  private Provider<LaunchPrepareManager> provideLaunchPrepareManagerProvider;

  /**
   * Injected into the phone and tablet brain-tuner activities.
   */
  private Provider<BrainTunerSoundManager> provideBrainTunerSoundManagerProvider;

  /**
   * Built from ManagerModule with no other inputs. It is shared by the chromatic, orchestra and
   * microphone-calibration screens and the tuner fragments.
   */
  private Provider<ChromaticTunerManager> provideChromaticTunerManagerProvider;

  /**
   * Injected only into SingleLessonActivity.
   */
  private Provider<IFeedbackManager> provideFeedbackManagerProvider;

  /**
   * Injected only into PacksActivity.
   */
  private Provider<TabPackHolder> provideTabPackHolderProvider;

  /**
   * Injected only into TabProActivity.
   */
  private Provider<SoundFontsManager> provideSoundFontsManagerProvider;

  /**
   * Declared last, but initialize() assigns it before the favorite and personal tab sync managers,
   * because both of them capture it.
   */
  private Provider<IMusicGlobalStateManager> provideMusicGlobalStateManagerProvider;

  /**
   * Private, so components come only from Builder.build(), which passes itself after filling in
   * default modules.
   */
  private DaggerAppComponent(Builder builder) {
    // Checked only when the JVM runs with assertions enabled. The sole caller, build(), passes its
    // own Builder, so the value is never null on that path.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a Builder with every module unset; appModule(...) must be called before build() or
   * build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns provider fields in dependency order. Each create() call captures the provider objects
   * it receives at that moment, so a field must be assigned before any later line passes it, or
   * the factory would hold null. Nothing is constructed here: DoubleCheck and the factories defer
   * all work until the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The Picasso cache, Picasso and Context providers need only AppModule. None of them depends
    // on another provider, so their order relative to one another does not matter.
    this.providePicassoCacheProvider =
        DoubleCheck.provider(AppModule_ProvidePicassoCacheFactory.create(builder.appModule));

    this.providePicassoProvider =
        DoubleCheck.provider(AppModule_ProvidePicassoFactory.create(builder.appModule));

    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    // Root client, built from NetworkModule alone. It must precede the A/B-test and billing
    // clients below, which capture this field.
    this.provideNewApiNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNewApiNetworkClientFactory.create(builder.networkModule));

    // Captures the API client and Context providers assigned just above. DoubleCheck makes the A/B
    // client a one-time build per app component.
    this.provideAbTestNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideAbTestNetworkClientFactory.create(
                builder.networkModule,
                provideNewApiNetworkClientProvider,
                provideContextProvider));

    // Needs Context, the API client and the A/B client to be non-null fields already, so it must
    // come after all three.
    this.provideBillingNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideBillingNetworkClientFactory.create(
                builder.networkModule,
                provideContextProvider,
                provideNewApiNetworkClientProvider,
                provideAbTestNetworkClientProvider));

    // The product manager depends only on billing. Everything that reads product state therefore
    // shares, indirectly, the one cached billing client.
    this.provideProductManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProductManagerFactory.create(
                builder.managerModule, provideBillingNetworkClientProvider));

    // Built from ManagerModule alone. It is placed before analytics because analytics captures it.
    this.provideLaunchCounterManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideLaunchCounterManagerFactory.create(builder.managerModule));

    // Worked trace: the first provideAnalyticsProvider.get() asks the product manager, which asks
    // billing. Billing asks Context, the API client and the A/B client, and the A/B client asks
    // the API client and Context again, receiving the cached ones. Each object is built once. A
    // second analytics get() returns the cached analytics object without touching any of them.
    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideAnalyticsFactory.create(
                builder.appModule, provideProductManagerProvider, provideLaunchCounterManagerProvider));

    // Independent of every other provider; it is consumed only by the HostApplication injector.
    this.provideBusProvider =
        DoubleCheck.provider(AppModule_ProvideBusProviderFactory.create(builder.appModule));

    // Needs only the API client. It must precede features, collections, recommendations and the
    // tab pack holder.
    this.provideTabDataNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideTabDataNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    // The single cached SoundPool that the metronome, chords-library and brain-tuner managers all
    // capture.
    this.provideSoundPoolProvider =
        DoubleCheck.provider(AppModule_ProvideSoundPoolFactory.create(builder.appModule));

    // Example: the first metronome get() calls the SoundPool provider once and builds the pool. A
    // later brain-tuner get() receives that same pool, already built, not a second one.
    this.provideMetronomeSoundManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideMetronomeSoundManagerFactory.create(
                builder.managerModule, provideContextProvider, provideSoundPoolProvider));

    // Same two inputs as the metronome manager, and the same shared SoundPool.
    this.provideChordsLibrarySoundManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideChordsLibrarySoundManagerFactory.create(
                builder.managerModule, provideContextProvider, provideSoundPoolProvider));

    // All four inputs are assigned above. A first get() here can therefore build tab data,
    // billing, product, both sound managers and the SoundPool in one call chain.
    this.provideFeatureManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideFeatureManagerFactory.create(
                builder.managerModule,
                provideTabDataNetworkClientProvider,
                provideProductManagerProvider,
                provideMetronomeSoundManagerProvider,
                provideChordsLibrarySoundManagerProvider));

    // Must follow the feature manager because it captures that provider.
    this.provideCollectionsManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideCollectionsManagerFactory.create(
                builder.managerModule, provideTabDataNetworkClientProvider, provideFeatureManagerProvider));

    // Built after collections, the last of its five inputs. It is not wrapped in DoubleCheck
    // because an injector writes into a target instead of returning an instance.
    this.hostApplicationMembersInjector =
        HostApplication_MembersInjector.create(
            providePicassoCacheProvider,
            providePicassoProvider,
            provideAnalyticsProvider,
            provideBusProvider,
            provideCollectionsManagerProvider);

    // Needs product, feature and launch counter, all assigned above. It must precede notification
    // handling, which captures it.
    this.provideMarketingManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideMarketingManagerFactory.create(
                builder.managerModule,
                provideProductManagerProvider,
                provideFeatureManagerProvider,
                provideLaunchCounterManagerProvider));

    // Captures the billing client as well as the API client, so the auth client shares the app's
    // single billing client.
    this.provideAuthNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideAuthNetworkClientFactory.create(
                builder.networkModule,
                provideNewApiNetworkClientProvider,
                provideBillingNetworkClientProvider));

    // The favorite-tab, search, sessions, guitar-progress, settings and news clients each take
    // only the API client. Their order among themselves matters only where a later manager
    // captures them.
    this.provideFavoriteTabNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideFavoriteTabNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    this.provideSearchNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSearchNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    this.provideTabTrackerSessionsNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideTabTrackerSessionsNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    // Must precede the video, can-play, play-later, chords and techniques managers and progress
    // sync, which all capture it.
    this.provideGuitarProgressNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideGuitarProgressNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    // Takes only the guitar progress client, assigned just above.
    this.provideProgressVideoManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressVideoManagerFactory.create(
                builder.managerModule, provideGuitarProgressNetworkClientProvider));

    // Only tab data is needed.
    this.provideRecommendedTabsManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideRecommendedTabsManagerFactory.create(
                builder.managerModule, provideTabDataNetworkClientProvider));

    // Must precede both tab sync managers below, which capture it.
    this.provideSettingsNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSettingsNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    // Assigned here rather than in field-declaration order, because the two sync managers that
    // follow capture it. Moving it after them would hand their factories a null provider.
    this.provideMusicGlobalStateManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideMusicGlobalStateManagerFactory.create(
                builder.managerModule, provideContextProvider));

    // All four inputs are assigned above, including music global state from the previous step.
    this.provideFavoriteTabsSyncManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideFavoriteTabsSyncManagerFactory.create(
                builder.managerModule,
                provideFavoriteTabNetworkClientProvider,
                provideNewApiNetworkClientProvider,
                provideSettingsNetworkClientProvider,
                provideMusicGlobalStateManagerProvider));

    // No DoubleCheck here, unlike the neighbouring clients. Each get() runs the NetworkModule
    // factory again.
    this.providePersonalTabNetworkClientProvider =
        NetworkModule_ProvidePersonalTabNetworkClientFactory.create(
            builder.networkModule, provideNewApiNetworkClientProvider);

    // Same shape as the favorite sync manager, with the personal tab client in place of the
    // favorite tab client.
    this.providePersonalTabsSyncManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvidePersonalTabsSyncManagerFactory.create(
                builder.managerModule,
                providePersonalTabNetworkClientProvider,
                provideNewApiNetworkClientProvider,
                provideSettingsNetworkClientProvider,
                provideMusicGlobalStateManagerProvider));

    // The can-play, play-later, chords and techniques managers each take only the guitar progress
    // client.
    this.provideProgressTabManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressTabManagerFactory.create(
                builder.managerModule, provideGuitarProgressNetworkClientProvider));

    this.provideProgressTabPlayLaterManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressTabPlayLaterManagerFactory.create(
                builder.managerModule, provideGuitarProgressNetworkClientProvider));

    // Takes the tab tracker sessions client, unlike the sibling progress managers.
    this.provideProgressLearningManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressLearningManagerFactory.create(
                builder.managerModule, provideTabTrackerSessionsNetworkClientProvider));

    this.provideProgressChordsManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressChordsManagerFactory.create(
                builder.managerModule, provideGuitarProgressNetworkClientProvider));

    this.provideProgressTechniquesManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressTechniquesManagerFactory.create(
                builder.managerModule, provideGuitarProgressNetworkClientProvider));

    // Placed after marketing because it captures that provider along with Context and the product
    // manager.
    this.provideNotificationHandlerManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideNotificationHandlerManagerFactory.create(
                builder.managerModule,
                provideContextProvider,
                provideProductManagerProvider,
                provideMarketingManagerProvider));

    // Must precede launch preparation, which captures it.
    this.provideNewsNetworkClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNewsNetworkClientFactory.create(
                builder.networkModule, provideNewApiNetworkClientProvider));

    // Also built on the sessions client. It must precede progress sync.
    this.provideProgressSessionManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressSessionManagerFactory.create(
                builder.managerModule, provideTabTrackerSessionsNetworkClientProvider));

    // Combines two clients and seven progress managers, so it can only be assigned after all nine.
    // Its first get() builds whichever of them are not yet cached.
    this.provideProgressSyncManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideProgressSyncManagerFactory.create(
                builder.managerModule,
                provideGuitarProgressNetworkClientProvider,
                provideTabTrackerSessionsNetworkClientProvider,
                provideProgressVideoManagerProvider,
                provideProgressTechniquesManagerProvider,
                provideProgressTabManagerProvider,
                provideProgressChordsManagerProvider,
                provideProgressLearningManagerProvider,
                provideProgressTabPlayLaterManagerProvider,
                provideProgressSessionManagerProvider));

    // Not wrapped in DoubleCheck, so each get() runs the ManagerModule factory again. All nine
    // provider inputs it reads are themselves cached, so repeated gets reuse the same billing
    // client, sync managers and launch counter.
    this.provideLaunchPrepareManagerProvider =
        ManagerModule_ProvideLaunchPrepareManagerFactory.create(
            builder.managerModule,
            provideBillingNetworkClientProvider,
            provideProductManagerProvider,
            provideNewsNetworkClientProvider,
            provideAuthNetworkClientProvider,
            provideProgressSyncManagerProvider,
            provideCollectionsManagerProvider,
            provideFavoriteTabsSyncManagerProvider,
            providePersonalTabsSyncManagerProvider,
            provideLaunchCounterManagerProvider);

    // The third sound manager to capture the shared SoundPool.
    this.provideBrainTunerSoundManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideBrainTunerSoundManagerFactory.create(
                builder.managerModule, provideContextProvider, provideSoundPoolProvider));

    // No inputs besides ManagerModule.
    this.provideChromaticTunerManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideChromaticTunerManagerFactory.create(builder.managerModule));

    // Needs only Context.
    this.provideFeedbackManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideFeedbackManagerFactory.create(
                builder.managerModule, provideContextProvider));

    // Needs only the tab data client.
    this.provideTabPackHolderProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideTabPackHolderFactory.create(
                builder.managerModule, provideTabDataNetworkClientProvider));

    // Needs only Context. It is the last provider assigned, and nothing else in initialize()
    // captures it.
    this.provideSoundFontsManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideSoundFontsManagerFactory.create(
                builder.managerModule, provideContextProvider));
  }

  @Override
  public void inject(HostApplication hostApplication) {
    hostApplicationMembersInjector.injectMembers(hostApplication);
  }

  @Override
  public ActivityComponent plusActivityComponent(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  @Override
  public FragmentComponent plusFragmentComponent(FragmentModule fragmentModule) {
    return new FragmentComponentImpl(fragmentModule);
  }

  @Override
  public DialogComponent plusDialogComponent(DialogModule dialogModule) {
    return new DialogComponentImpl(dialogModule);
  }

  @Override
  public ReceiverComponent plusReceiverComponent(ReceiverModule receiverModule) {
    return new ReceiverComponentImpl(receiverModule);
  }

  /**
   * Collects modules before a component exists. The same Builder can be built more than once, and
   * each build() yields a component with its own caches, though the module objects are shared.
   */
  public static final class Builder {
    /**
     * Required: build() throws IllegalStateException while this is still null.
     */
    private AppModule appModule;

    /**
     * Optional: build() fills in a new ManagerModule if it is still null.
     */
    private ManagerModule managerModule;

    /**
     * Optional: build() fills in a new NetworkModule if it is still null.
     */
    private NetworkModule networkModule;

    /**
     * Private, so a Builder is obtained only through DaggerAppComponent.builder().
     */
    private Builder() {}

    /**
     * Example: builder().appModule(m).build() creates a default NetworkModule and ManagerModule,
     * then a component. Calling build() again on that Builder reuses m and those two defaults but
     * returns a second component whose singletons are separate from the first.
     */
    public AppComponent build() {
      // The thrown message is AppModule's canonical class name followed by " must be set".
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // A default is written back into the field, so a second build() reuses this same
      // NetworkModule.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // Same write-back for ManagerModule, so later builds from this Builder share it.
      if (managerModule == null) {
        this.managerModule = new ManagerModule();
      }
      // All three module fields are non-null by this point, which initialize() relies on when it
      // reads builder.appModule, networkModule and managerModule.
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null. A second call replaces the
     * earlier module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Null is rejected here instead of falling back to the default that build() would supply if
     * this were never called.
     */
    public Builder managerModule(ManagerModule managerModule) {
      this.managerModule = Preconditions.checkNotNull(managerModule);
      return this;
    }

    /**
     * Same rule as managerModule(...): null throws, and the last value set wins.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }

  /**
   * A non-static inner class, so it reads the parent's cached providers through
   * DaggerAppComponent.this. It adds providers that live only as long as this component, such as
   * the billing manager and the launcher presenter.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Read by the billing manager and Activity factories in initialize(). The constructor rejects
     * null before initialize() runs.
     */
    private final ActivityModule activityModule;

    /**
     * Cached per activity component. Every injector here that takes it shares one UgBillingManager
     * within this component, while another plusActivityComponent call gets a different one.
     */
    private Provider<UgBillingManager> provideBillingManagerProvider;

    /**
     * The Activity from ActivityModule, cached per component; it is an input to the launcher
     * presenter and view.
     */
    private Provider<Activity> provideActivityProvider;

    /**
     * Cached per component and built through its constructor factory with a no-op members
     * injector, so nothing is field-injected after construction.
     */
    private Provider<LauncherPresenter> launcherPresenterProvider;

    /**
     * Cached per component, like the presenter. ConfigDownloadActivity receives both.
     */
    private Provider<LauncherViewImpl> launcherViewImplProvider;

    /**
     * Not cached. Each TrackerAccountActivity injection gets a new UserVideosModel from the
     * constructor factory.
     */
    private Provider<UserVideosModel> userVideosModelProvider;

    /**
     * Receives only the product and feature manager providers.
     */
    private MembersInjector<AbsActivity> absActivityMembersInjector;

    /**
     * This injector field, like the others below, is assigned once in initialize() and reused for
     * every inject call on this component.
     */
    private MembersInjector<MarketingActivity> marketingActivityMembersInjector;

    private MembersInjector<ChromaticTunerTabletActivity>
        chromaticTunerTabletActivityMembersInjector;

    private MembersInjector<TpuHomeActivity> tpuHomeActivityMembersInjector;

    private MembersInjector<TabsPageActivity> tabsPageActivityMembersInjector;

    private MembersInjector<VideosUploadsActivity> videosUploadsActivityMembersInjector;

    private MembersInjector<NewTabTextActivity> newTabTextActivityMembersInjector;

    private MembersInjector<ConfigDownloadActivity> configDownloadActivityMembersInjector;

    private MembersInjector<TempProgressLearningServerActivity>
        tempProgressLearningServerActivityMembersInjector;

    private MembersInjector<AccountAndSettingsActivity> accountAndSettingsActivityMembersInjector;

    private MembersInjector<ActivityLogActivity> activityLogActivityMembersInjector;

    private MembersInjector<DetailedVideoActivity> detailedVideoActivityMembersInjector;

    private MembersInjector<TabTrackerProgressActivity> tabTrackerProgressActivityMembersInjector;

    private MembersInjector<SocialButtonsActivity> socialButtonsActivityMembersInjector;

    private MembersInjector<UgBillingManagerActivity> ugBillingManagerActivityMembersInjector;

    private MembersInjector<AddChordActivity> addChordActivityMembersInjector;

    private MembersInjector<CollectionDetailedActivity>
        collectionDetailedActivityMembersInjector;

    private MembersInjector<BrainTunerActivity> brainTunerActivityMembersInjector;

    private MembersInjector<BrainTunerTabletActivity> brainTunerTabletActivityMembersInjector;

    private MembersInjector<OrchestraTuningActivity> orchestraTuningActivityMembersInjector;

    private MembersInjector<MicrophoneCalibratingActivity>
        microphoneCalibratingActivityMembersInjector;

    private MembersInjector<ChromaticTunerActivity> chromaticTunerActivityMembersInjector;

    private MembersInjector<MetronomeActivity> metronomeActivityMembersInjector;

    private MembersInjector<MetronomeTabletActivity> metronomeTabletActivityMembersInjector;

    private MembersInjector<MetronomeSettingsActivity>
        metronomeSettingsActivityMembersInjector;

    private MembersInjector<ChordsLibraryActivity> chordsLibraryActivityMembersInjector;

    private MembersInjector<HomeAppIndexingActivity> homeAppIndexingActivityMembersInjector;

    private MembersInjector<SingleLessonActivity> singleLessonActivityMembersInjector;

    private MembersInjector<AppNewsActivity> appNewsActivityMembersInjector;

    private MembersInjector<PacksActivity> packsActivityMembersInjector;

    private MembersInjector<TabProActivity> tabProActivityMembersInjector;

    private MembersInjector<TechniqueDetailedActivity> techniqueDetailedActivityMembersInjector;

    private MembersInjector<TabYoutubeVideoActivity> tabYoutubeVideoActivityMembersInjector;

    private MembersInjector<TabTextActivity> tabTextActivityMembersInjector;

    private MembersInjector<GuitaristProgressActivity> guitaristProgressActivityMembersInjector;

    private MembersInjector<TabProgressActivity> tabProgressActivityMembersInjector;

    private MembersInjector<EditVideoActivity> editVideoActivityMembersInjector;

    private MembersInjector<AddVideoActivity> addVideoActivityMembersInjector;

    private MembersInjector<SearchActivity> searchActivityMembersInjector;

    private MembersInjector<TrackerAccountActivity> trackerAccountActivityMembersInjector;

    private MembersInjector<ExtasyAbsTabActivity> extasyAbsTabActivityMembersInjector;

    private MembersInjector<EditContentActivity> editContentActivityMembersInjector;

    private MembersInjector<TopTabsActivity> topTabsActivityMembersInjector;

    private MembersInjector<AllCollectionActivity> allCollectionActivityMembersInjector;

    private MembersInjector<AllCollectionDetailedActivity>
        allCollectionDetailedActivityMembersInjector;

    /**
     * checkNotNull throws NullPointerException on a null module, before initialize() runs.
     * initialize() can therefore pass activityModule to its factories without a check.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // The smallest activity injector: only the product and feature managers from the parent.
      this.absActivityMembersInjector =
          AbsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Reads the parent's product manager and billing client, so each component's billing manager
      // wraps app-wide shared objects.
      this.provideBillingManagerProvider =
          DoubleCheck.provider(
              ActivityModule_ProvideBillingManagerFactory.create(
                  activityModule,
                  DaggerAppComponent.this.provideProductManagerProvider,
                  DaggerAppComponent.this.provideBillingNetworkClientProvider));

      // This five-provider set (product, feature, billing manager, launch counter, marketing)
      // recurs in the ChromaticTunerTablet, UgBillingManager and TabYoutubeVideo injectors. It is
      // also the prefix of several larger ones.
      this.marketingActivityMembersInjector =
          MarketingActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      this.chromaticTunerTabletActivityMembersInjector =
          ChromaticTunerTabletActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Nine providers. The last is DefaultLaunchCounterManager_Factory.create() instead of the
      // parent's cached launch counter, so the value it supplies does not come from that cache.
      this.tpuHomeActivityMembersInjector =
          TpuHomeActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideAuthNetworkClientProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideSearchNetworkClientProvider,
              DaggerAppComponent.this.provideTabTrackerSessionsNetworkClientProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DefaultLaunchCounterManager_Factory.create());

      // The same nine providers as TpuHomeActivity, plus the guitar progress client.
      this.tabsPageActivityMembersInjector =
          TabsPageActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideAuthNetworkClientProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideSearchNetworkClientProvider,
              DaggerAppComponent.this.provideTabTrackerSessionsNetworkClientProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DefaultLaunchCounterManager_Factory.create(),
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider);

      // Product, feature and the progress video manager.
      this.videosUploadsActivityMembersInjector =
          VideosUploadsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider);

      // Fifteen parent providers covering recommendations, tab data, both sync managers, the five
      // progress managers, guitar progress, settings, music state and marketing. It takes no
      // billing manager.
      this.newTabTextActivityMembersInjector =
          NewTabTextActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideRecommendedTabsManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.providePersonalTabsSyncManagerProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideProgressTabPlayLaterManagerProvider,
              DaggerAppComponent.this.provideProgressLearningManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideSettingsNetworkClientProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Assigned before the presenter and view because both capture it. Cached, so they receive
      // the same Activity.
      this.provideActivityProvider =
          DoubleCheck.provider(ActivityModule_ProvideActivityFactory.create(activityModule));

      // Eight providers after the no-op members injector. Because the presenter is cached, the
      // uncached launch preparation provider is read only when this component first builds the
      // presenter.
      this.launcherPresenterProvider =
          DoubleCheck.provider(
              LauncherPresenter_Factory.create(
                  MembersInjectors.<LauncherPresenter>noOp(),
                  DaggerAppComponent.this.provideTabDataNetworkClientProvider,
                  DaggerAppComponent.this.provideProductManagerProvider,
                  DaggerAppComponent.this.provideLaunchCounterManagerProvider,
                  DaggerAppComponent.this.provideNotificationHandlerManagerProvider,
                  DaggerAppComponent.this.provideFeatureManagerProvider,
                  DaggerAppComponent.this.provideLaunchPrepareManagerProvider,
                  DaggerAppComponent.this.provideMarketingManagerProvider,
                  provideActivityProvider));

      // Activity, product and marketing; the Activity matches the one the presenter received.
      this.launcherViewImplProvider =
          DoubleCheck.provider(
              LauncherViewImpl_Factory.create(
                  provideActivityProvider,
                  DaggerAppComponent.this.provideProductManagerProvider,
                  DaggerAppComponent.this.provideMarketingManagerProvider));

      // Both the presenter and view providers are cached. Injecting ConfigDownloadActivity twice
      // through one component sets the same presenter and view both times.
      this.configDownloadActivityMembersInjector =
          ConfigDownloadActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              launcherPresenterProvider,
              launcherViewImplProvider);

      // The only activity injector without the product and feature managers; it takes just the tab
      // tracker sessions client.
      this.tempProgressLearningServerActivityMembersInjector =
          TempProgressLearningServerActivity_MembersInjector.create(
              DaggerAppComponent.this.provideTabTrackerSessionsNetworkClientProvider);

      // Seven providers, including auth, settings and both tab sync managers.
      this.accountAndSettingsActivityMembersInjector =
          AccountAndSettingsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideAuthNetworkClientProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.providePersonalTabsSyncManagerProvider,
              DaggerAppComponent.this.provideSettingsNetworkClientProvider);

      // Only product and feature, the same two inputs as the AbsActivity injector.
      this.activityLogActivityMembersInjector =
          ActivityLogActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Adds the guitar progress client, progress video manager and marketing to the usual pair.
      this.detailedVideoActivityMembersInjector =
          DetailedVideoActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Only product and feature.
      this.tabTrackerProgressActivityMembersInjector =
          TabTrackerProgressActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Adds both sync managers, auth and progress sync to the usual pair.
      this.socialButtonsActivityMembersInjector =
          SocialButtonsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.providePersonalTabsSyncManagerProvider,
              DaggerAppComponent.this.provideAuthNetworkClientProvider,
              DaggerAppComponent.this.provideProgressSyncManagerProvider);

      // Exactly the five-provider set described for MarketingActivity.
      this.ugBillingManagerActivityMembersInjector =
          UgBillingManagerActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Adds the favorite sync manager and the chords progress manager to the usual pair.
      this.addChordActivityMembersInjector =
          AddChordActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider);

      // Adds only the collections manager.
      this.collectionDetailedActivityMembersInjector =
          CollectionDetailedActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideCollectionsManagerProvider);

      // MarketingActivity's five plus the brain-tuner sound manager and music global state.
      this.brainTunerActivityMembersInjector =
          BrainTunerActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideBrainTunerSoundManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      // Same seven providers as BrainTunerActivity.
      this.brainTunerTabletActivityMembersInjector =
          BrainTunerTabletActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideBrainTunerSoundManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      // Product, feature, chromatic tuner and music state; it takes no billing manager.
      this.orchestraTuningActivityMembersInjector =
          OrchestraTuningActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      // Product, feature and the chromatic tuner only.
      this.microphoneCalibratingActivityMembersInjector =
          MicrophoneCalibratingActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider);

      // MarketingActivity's five plus the chromatic tuner and music state. The tablet variant
      // above receives only the five.
      this.chromaticTunerActivityMembersInjector =
          ChromaticTunerActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      // MarketingActivity's five plus the metronome sound manager, which shares the app-wide
      // SoundPool.
      this.metronomeActivityMembersInjector =
          MetronomeActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideMetronomeSoundManagerProvider);

      // Same six providers as MetronomeActivity.
      this.metronomeTabletActivityMembersInjector =
          MetronomeTabletActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideMetronomeSoundManagerProvider);

      // Product, feature and the metronome sound manager; it takes no billing manager.
      this.metronomeSettingsActivityMembersInjector =
          MetronomeSettingsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMetronomeSoundManagerProvider);

      // MarketingActivity's five plus the chords-library sound manager and music state.
      this.chordsLibraryActivityMembersInjector =
          ChordsLibraryActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideChordsLibrarySoundManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      // Same nine providers as TpuHomeActivity, including the separate
      // DefaultLaunchCounterManager_Factory.
      this.homeAppIndexingActivityMembersInjector =
          HomeAppIndexingActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideAuthNetworkClientProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideSearchNetworkClientProvider,
              DaggerAppComponent.this.provideTabTrackerSessionsNetworkClientProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DefaultLaunchCounterManager_Factory.create());

      // MarketingActivity's five plus the feedback manager.
      this.singleLessonActivityMembersInjector =
          SingleLessonActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideFeedbackManagerProvider);

      // Adds the tab data and news clients.
      this.appNewsActivityMembersInjector =
          AppNewsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider,
              DaggerAppComponent.this.provideNewsNetworkClientProvider);

      // Adds only the tab pack holder.
      this.packsActivityMembersInjector =
          PacksActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabPackHolderProvider);

      // Seventeen providers. It is ExtasyAbsTabActivity's fifteen plus the sound-fonts manager and
      // the tab data client.
      this.tabProActivityMembersInjector =
          TabProActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideSoundFontsManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.provideRecommendedTabsManagerProvider,
              DaggerAppComponent.this.provideSettingsNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabPlayLaterManagerProvider,
              DaggerAppComponent.this.provideProgressLearningManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Adds only the techniques progress manager.
      this.techniqueDetailedActivityMembersInjector =
          TechniqueDetailedActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider);

      // Exactly MarketingActivity's five.
      this.tabYoutubeVideoActivityMembersInjector =
          TabYoutubeVideoActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Seventeen providers. Unlike TabProActivity it takes no launch counter or sound fonts, but
      // it adds the favorite tab client and collections.
      this.tabTextActivityMembersInjector =
          TabTextActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideSettingsNetworkClientProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideRecommendedTabsManagerProvider,
              DaggerAppComponent.this.provideCollectionsManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideProgressTabPlayLaterManagerProvider,
              DaggerAppComponent.this.provideProgressLearningManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Adds techniques, can-play and chords managers with the guitar progress and tab data
      // clients.
      this.guitaristProgressActivityMembersInjector =
          GuitaristProgressActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Only product and feature.
      this.tabProgressActivityMembersInjector =
          TabProgressActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Same four providers as AddVideoActivity: the usual pair, the favorite tab client and the
      // video manager.
      this.editVideoActivityMembersInjector =
          EditVideoActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider);

      // Same inputs as EditVideoActivity.
      this.addVideoActivityMembersInjector =
          AddVideoActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider);

      // Adds only the search client.
      this.searchActivityMembersInjector =
          SearchActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideSearchNetworkClientProvider);

      // Assigned just before the only injector that captures it.
      this.userVideosModelProvider =
          UserVideosModel_Factory.create(
              MembersInjectors.<UserVideosModel>noOp(),
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider);

      // Receives the uncached UserVideosModel provider, so each injection builds a fresh model.
      this.trackerAccountActivityMembersInjector =
          TrackerAccountActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              userVideosModelProvider);

      // Fifteen providers: MarketingActivity's five plus music state, favorite sync,
      // recommendations, settings, guitar progress and the five progress managers.
      this.extasyAbsTabActivityMembersInjector =
          ExtasyAbsTabActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              provideBillingManagerProvider,
              DaggerAppComponent.this.provideLaunchCounterManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.provideRecommendedTabsManagerProvider,
              DaggerAppComponent.this.provideSettingsNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabPlayLaterManagerProvider,
              DaggerAppComponent.this.provideProgressLearningManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider);

      // Adds the personal sync manager and the tab data client.
      this.editContentActivityMembersInjector =
          EditContentActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.providePersonalTabsSyncManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Only product and feature.
      this.topTabsActivityMembersInjector =
          TopTabsActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Adds the collections manager; AllCollectionDetailedActivity uses the same three.
      this.allCollectionActivityMembersInjector =
          AllCollectionActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideCollectionsManagerProvider);

      // Same inputs as AllCollectionActivity.
      this.allCollectionDetailedActivityMembersInjector =
          AllCollectionDetailedActivity_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideCollectionsManagerProvider);
    }

    @Override
    public void inject(AbsActivity absActivity) {
      absActivityMembersInjector.injectMembers(absActivity);
    }

    @Override
    public void inject(MarketingActivity marketingActivity) {
      // Within one component it receives the same billing manager as every other activity injected
      // here.
      marketingActivityMembersInjector.injectMembers(marketingActivity);
    }

    @Override
    public void inject(ChromaticTunerTabletActivity chromaticTunerTabletActivity) {
      chromaticTunerTabletActivityMembersInjector.injectMembers(chromaticTunerTabletActivity);
    }

    @Override
    public void inject(TpuHomeActivity tpuHomeActivity) {
      // The launch counter it receives comes from DefaultLaunchCounterManager_Factory, not the
      // parent cache.
      tpuHomeActivityMembersInjector.injectMembers(tpuHomeActivity);
    }

    @Override
    public void inject(TabsPageActivity tabsPageActivity) {
      tabsPageActivityMembersInjector.injectMembers(tabsPageActivity);
    }

    @Override
    public void inject(VideosUploadsActivity videosUploadsActivity) {
      videosUploadsActivityMembersInjector.injectMembers(videosUploadsActivity);
    }

    @Override
    public void inject(NewTabTextActivity newTabTextActivity) {
      newTabTextActivityMembersInjector.injectMembers(newTabTextActivity);
    }

    @Override
    public void inject(MyChordsActivity myChordsActivity) {
      // The no-op injector sets nothing, so MyChordsActivity leaves this call with its members
      // unchanged.
      MembersInjectors.noOp().injectMembers(myChordsActivity);
    }

    @Override
    public void inject(MyTechsActivity myTechsActivity) {
      // Also a no-op: MyTechsActivity receives no members from this component.
      MembersInjectors.noOp().injectMembers(myTechsActivity);
    }

    @Override
    public void inject(ConfigDownloadActivity configDownloadActivity) {
      // Sets the cached presenter and view, building them and the launch preparation manager on
      // the first call.
      configDownloadActivityMembersInjector.injectMembers(configDownloadActivity);
    }

    @Override
    public void inject(TempProgressLearningServerActivity tempProgressLearningServerActivity) {
      tempProgressLearningServerActivityMembersInjector.injectMembers(
          tempProgressLearningServerActivity);
    }

    @Override
    public void inject(AccountAndSettingsActivity accountAndSettingsActivity) {
      accountAndSettingsActivityMembersInjector.injectMembers(accountAndSettingsActivity);
    }

    @Override
    public void inject(ActivityLogActivity activityLogActivity) {
      activityLogActivityMembersInjector.injectMembers(activityLogActivity);
    }

    @Override
    public void inject(DetailedVideoActivity detailedVideoActivity) {
      detailedVideoActivityMembersInjector.injectMembers(detailedVideoActivity);
    }

    @Override
    public void inject(TabTrackerProgressActivity tabTrackerProgressActivity) {
      tabTrackerProgressActivityMembersInjector.injectMembers(tabTrackerProgressActivity);
    }

    @Override
    public void inject(SocialButtonsActivity socialButtonsActivity) {
      socialButtonsActivityMembersInjector.injectMembers(socialButtonsActivity);
    }

    @Override
    public void inject(UgBillingManagerActivity ugBillingManagerActivity) {
      ugBillingManagerActivityMembersInjector.injectMembers(ugBillingManagerActivity);
    }

    @Override
    public void inject(AddChordActivity addChordActivity) {
      addChordActivityMembersInjector.injectMembers(addChordActivity);
    }

    @Override
    public void inject(TempProgressSessionActivity tempProgressSessionActivity) {
      // Also a no-op: TempProgressSessionActivity receives no members.
      MembersInjectors.noOp().injectMembers(tempProgressSessionActivity);
    }

    @Override
    public void inject(CollectionDetailedActivity collectionDetailedActivity) {
      collectionDetailedActivityMembersInjector.injectMembers(collectionDetailedActivity);
    }

    @Override
    public void inject(BrainTunerActivity brainTunerActivity) {
      brainTunerActivityMembersInjector.injectMembers(brainTunerActivity);
    }

    @Override
    public void inject(BrainTunerTabletActivity brainTunerTabletActivity) {
      brainTunerTabletActivityMembersInjector.injectMembers(brainTunerTabletActivity);
    }

    @Override
    public void inject(OrchestraTuningActivity orchestraTuningActivity) {
      orchestraTuningActivityMembersInjector.injectMembers(orchestraTuningActivity);
    }

    @Override
    public void inject(MicrophoneCalibratingActivity microphoneCalibratingActivity) {
      microphoneCalibratingActivityMembersInjector.injectMembers(microphoneCalibratingActivity);
    }

    @Override
    public void inject(ChromaticTunerActivity chromaticTunerActivity) {
      chromaticTunerActivityMembersInjector.injectMembers(chromaticTunerActivity);
    }

    @Override
    public void inject(MetronomeActivity metronomeActivity) {
      metronomeActivityMembersInjector.injectMembers(metronomeActivity);
    }

    @Override
    public void inject(MetronomeTabletActivity metronomeTabletActivity) {
      metronomeTabletActivityMembersInjector.injectMembers(metronomeTabletActivity);
    }

    @Override
    public void inject(MetronomeSettingsActivity metronomeSettingsActivity) {
      metronomeSettingsActivityMembersInjector.injectMembers(metronomeSettingsActivity);
    }

    @Override
    public void inject(ChordsLibraryActivity chordsLibraryActivity) {
      chordsLibraryActivityMembersInjector.injectMembers(chordsLibraryActivity);
    }

    @Override
    public void inject(HomeAppIndexingActivity homeAppIndexingActivity) {
      homeAppIndexingActivityMembersInjector.injectMembers(homeAppIndexingActivity);
    }

    @Override
    public void inject(SingleLessonActivity singleLessonActivity) {
      singleLessonActivityMembersInjector.injectMembers(singleLessonActivity);
    }

    @Override
    public void inject(AppNewsActivity appNewsActivity) {
      appNewsActivityMembersInjector.injectMembers(appNewsActivity);
    }

    @Override
    public void inject(PacksActivity packsActivity) {
      packsActivityMembersInjector.injectMembers(packsActivity);
    }

    @Override
    public void inject(TabProActivity tabProActivity) {
      tabProActivityMembersInjector.injectMembers(tabProActivity);
    }

    @Override
    public void inject(TechniqueDetailedActivity techniqueDetailedActivity) {
      techniqueDetailedActivityMembersInjector.injectMembers(techniqueDetailedActivity);
    }

    @Override
    public void inject(TabYoutubeVideoActivity tabYoutubeVideoActivity) {
      tabYoutubeVideoActivityMembersInjector.injectMembers(tabYoutubeVideoActivity);
    }

    @Override
    public void inject(TabTextActivity tabTextActivity) {
      tabTextActivityMembersInjector.injectMembers(tabTextActivity);
    }

    @Override
    public void inject(GuitaristProgressActivity guitaristProgressActivity) {
      guitaristProgressActivityMembersInjector.injectMembers(guitaristProgressActivity);
    }

    @Override
    public void inject(TabProgressActivity tabProgressActivity) {
      tabProgressActivityMembersInjector.injectMembers(tabProgressActivity);
    }

    @Override
    public void inject(EditVideoActivity editVideoActivity) {
      editVideoActivityMembersInjector.injectMembers(editVideoActivity);
    }

    @Override
    public void inject(AddVideoActivity addVideoActivity) {
      addVideoActivityMembersInjector.injectMembers(addVideoActivity);
    }

    @Override
    public void inject(SearchActivity searchActivity) {
      searchActivityMembersInjector.injectMembers(searchActivity);
    }

    @Override
    public void inject(TrackerAccountActivity trackerAccountActivity) {
      // Each call builds a new UserVideosModel, because its provider is not cached.
      trackerAccountActivityMembersInjector.injectMembers(trackerAccountActivity);
    }

    @Override
    public void inject(ExtasyAbsTabActivity extasyAbsTabActivity) {
      extasyAbsTabActivityMembersInjector.injectMembers(extasyAbsTabActivity);
    }

    @Override
    public void inject(EditContentActivity editContentActivity) {
      editContentActivityMembersInjector.injectMembers(editContentActivity);
    }

    @Override
    public void inject(TopTabsActivity topTabsActivity) {
      topTabsActivityMembersInjector.injectMembers(topTabsActivity);
    }

    @Override
    public void inject(AllCollectionActivity allCollectionActivity) {
      allCollectionActivityMembersInjector.injectMembers(allCollectionActivity);
    }

    @Override
    public void inject(AllCollectionDetailedActivity allCollectionDetailedActivity) {
      allCollectionDetailedActivityMembersInjector.injectMembers(allCollectionDetailedActivity);
    }
  }

  /**
   * The fragment counterpart of ActivityComponentImpl. It reads parent providers through
   * DaggerAppComponent.this and adds chart and goal model providers of its own.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    /**
     * The constructor rejects null; initialize() does not pass it to any factory.
     */
    private final FragmentModule fragmentModule;

    /**
     * Cached per fragment component, so all TrackerStatisticsFragment injections through this
     * component share one BarChartModel.
     */
    private Provider<BarChartModel> barChartModelProvider;

    /**
     * Not cached; each injection gets a new AchievementsTopPanelModel.
     */
    private Provider<AchievementsTopPanelModel> achievementsTopPanelModelProvider;

    /**
     * Not cached and shared by four task-fragment injectors, so each of their injections builds
     * its own GoalsModel.
     */
    private Provider<GoalsModel> goalsModelProvider;

    /**
     * Not cached. It captures the parent's guitar progress client, so each new model reuses that
     * one client.
     */
    private Provider<ExploreVideosModel> exploreVideosModelProvider;

    private MembersInjector<AbsFragment> absFragmentMembersInjector;

    private MembersInjector<TrackerStatisticsFragment> trackerStatisticsFragmentMembersInjector;

    private MembersInjector<TrackerTasksLearningFragment>
        trackerTasksLearningFragmentMembersInjector;

    private MembersInjector<TrackerTasksLaterFragment> trackerTasksLaterFragmentMembersInjector;

    private MembersInjector<TrackerTasksRecordVideosFragment>
        trackerTasksRecordVideosFragmentMembersInjector;

    private MembersInjector<TrackerTasksFragment> trackerTasksFragmentMembersInjector;

    private MembersInjector<TrackerPublicFragment> trackerPublicFragmentMembersInjector;

    private MembersInjector<TrackerExploreFragment> trackerExploreFragmentMembersInjector;

    private MembersInjector<HeadStockTabletFragment> headStockTabletFragmentMembersInjector;

    private MembersInjector<ToolsTuningsFragment> toolsTuningsFragmentMembersInjector;

    private MembersInjector<OrchestraTuningTabletFragment>
        orchestraTuningTabletFragmentMembersInjector;

    private MembersInjector<MicrophoneCalibratingTabletFragment>
        microphoneCalibratingTabletFragmentMembersInjector;

    private MembersInjector<ChromaticScaleTabletFragment>
        chromaticScaleTabletFragmentMembersInjector;

    private MembersInjector<TapersListFragment> tapersListFragmentMembersInjector;

    private MembersInjector<SearchResultFragment> searchResultFragmentMembersInjector;

    private MembersInjector<RecommendedFragment> recommendedFragmentMembersInjector;

    private MembersInjector<TopHitsFragment> topHitsFragmentMembersInjector;

    private MembersInjector<CollectionsFragment> collectionsFragmentMembersInjector;

    private MembersInjector<FavoritesTabFragment> favoritesTabFragmentMembersInjector;

    private MembersInjector<TabsHomeFragment> tabsHomeFragmentMembersInjector;

    private MembersInjector<MetronomeSettingsFragment> metronomeSettingsFragmentMembersInjector;

    private MembersInjector<MetronomeFragment> metronomeFragmentMembersInjector;

    private MembersInjector<MyChordsFragment> myChordsFragmentMembersInjector;

    private MembersInjector<TechniquesTabFragment> techniquesTabFragmentMembersInjector;

    private MembersInjector<TabProgressFragment> tabProgressFragmentMembersInjector;

    private MembersInjector<MyVideosFragment> myVideosFragmentMembersInjector;

    private MembersInjector<MyVideosNewFragment> myVideosNewFragmentMembersInjector;

    private MembersInjector<ProgressFeedFragment> progressFeedFragmentMembersInjector;

    private MembersInjector<StatisticsFragment> statisticsFragmentMembersInjector;

    private MembersInjector<TechniquesFragment> techniquesFragmentMembersInjector;

    private MembersInjector<MyCanPlayTabsFragment> myCanPlayTabsFragmentMembersInjector;

    private MembersInjector<FreemiumTrackerFragment> freemiumTrackerFragmentMembersInjector;

    private MembersInjector<UsersVideoFragment> usersVideoFragmentMembersInjector;

    private MembersInjector<NewsFragment> newsFragmentMembersInjector;

    private MembersInjector<TabYoutubeVideoListFragment> tabYoutubeVideoListFragmentMembersInjector;

    private MembersInjector<PlaylistFragment> playlistFragmentMembersInjector;

    private MembersInjector<TopTabsAppIndexingFragment> topTabsAppIndexingFragmentMembersInjector;

    private FragmentComponentImpl(FragmentModule fragmentModule) {
      // Null is rejected with NullPointerException before initialize() runs.
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Only the product and feature managers.
      this.absFragmentMembersInjector =
          AbsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Example: two TrackerStatisticsFragments injected through one FragmentComponentImpl get the
      // same BarChartModel. A fragment injected through a second component from
      // plusFragmentComponent gets a different one.
      this.barChartModelProvider =
          DoubleCheck.provider(
              BarChartModel_Factory.create(MembersInjectors.<BarChartModel>noOp()));

      // Built with a no-op members injector and no other inputs; each get() constructs anew.
      this.achievementsTopPanelModelProvider =
          AchievementsTopPanelModel_Factory.create(
              MembersInjectors.<AchievementsTopPanelModel>noOp());

      // Takes the cached chart model and the uncached achievements model.
      this.trackerStatisticsFragmentMembersInjector =
          TrackerStatisticsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              barChartModelProvider,
              achievementsTopPanelModelProvider);

      // Assigned once here and then captured by the learning, later, record-videos and tasks
      // fragment injectors.
      this.goalsModelProvider =
          GoalsModel_Factory.create(MembersInjectors.<GoalsModel>noOp());

      // Same three providers as the later and tasks fragments: the usual pair plus the goals
      // model.
      this.trackerTasksLearningFragmentMembersInjector =
          TrackerTasksLearningFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              goalsModelProvider);

      this.trackerTasksLaterFragmentMembersInjector =
          TrackerTasksLaterFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              goalsModelProvider);

      // The only task fragment that also receives the progress video manager.
      this.trackerTasksRecordVideosFragmentMembersInjector =
          TrackerTasksRecordVideosFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              goalsModelProvider);

      this.trackerTasksFragmentMembersInjector =
          TrackerTasksFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              goalsModelProvider);

      // Only product and feature.
      this.trackerPublicFragmentMembersInjector =
          TrackerPublicFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider);

      // Assigned just before the explore fragment injector, its only consumer.
      this.exploreVideosModelProvider =
          ExploreVideosModel_Factory.create(
              MembersInjectors.<ExploreVideosModel>noOp(),
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider);

      // Adds a fresh ExploreVideosModel per injection and the marketing manager.
      this.trackerExploreFragmentMembersInjector =
          TrackerExploreFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              exploreVideosModelProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Product, feature and music state; ToolsTuningsFragment takes the same three.
      this.headStockTabletFragmentMembersInjector =
          HeadStockTabletFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      this.toolsTuningsFragmentMembersInjector =
          ToolsTuningsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider);

      // Music state plus the chromatic tuner; ChromaticScaleTabletFragment uses the same four
      // providers.
      this.orchestraTuningTabletFragmentMembersInjector =
          OrchestraTuningTabletFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider);

      // Chromatic tuner without music state; TapersListFragment matches it.
      this.microphoneCalibratingTabletFragmentMembersInjector =
          MicrophoneCalibratingTabletFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider);

      this.chromaticScaleTabletFragmentMembersInjector =
          ChromaticScaleTabletFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMusicGlobalStateManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider);

      this.tapersListFragmentMembersInjector =
          TapersListFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideChromaticTunerManagerProvider);

      // Adds only the search client.
      this.searchResultFragmentMembersInjector =
          SearchResultFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideSearchNetworkClientProvider);

      // Adds only the recommended tabs manager.
      this.recommendedFragmentMembersInjector =
          RecommendedFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideRecommendedTabsManagerProvider);

      // Adds only the tab data client.
      this.topHitsFragmentMembersInjector =
          TopHitsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Collections plus marketing; TabsHomeFragment takes the same four providers.
      this.collectionsFragmentMembersInjector =
          CollectionsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideCollectionsManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Both tab sync managers.
      this.favoritesTabFragmentMembersInjector =
          FavoritesTabFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.providePersonalTabsSyncManagerProvider);

      this.tabsHomeFragmentMembersInjector =
          TabsHomeFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideCollectionsManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Metronome sound manager; MetronomeFragment uses the same inputs.
      this.metronomeSettingsFragmentMembersInjector =
          MetronomeSettingsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMetronomeSoundManagerProvider);

      this.metronomeFragmentMembersInjector =
          MetronomeFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideMetronomeSoundManagerProvider);

      // Six providers, including favorite sync, tab data, the chords progress manager and
      // marketing.
      this.myChordsFragmentMembersInjector =
          MyChordsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Favorite tab client plus the techniques manager.
      this.techniquesTabFragmentMembersInjector =
          TechniquesTabFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider);

      // Seven providers spanning the favorite tab client and four progress managers.
      this.tabProgressFragmentMembersInjector =
          TabProgressFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabNetworkClientProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider);

      // Only the video manager beyond the usual pair.
      this.myVideosFragmentMembersInjector =
          MyVideosFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider);

      // The video manager plus the guitar progress client.
      this.myVideosNewFragmentMembersInjector =
          MyVideosNewFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider);

      // Four progress managers plus the tab data client.
      this.progressFeedFragmentMembersInjector =
          ProgressFeedFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Chords, techniques and can-play managers with the guitar progress and tab data clients.
      this.statisticsFragmentMembersInjector =
          StatisticsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressChordsManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Only the techniques manager.
      this.techniquesFragmentMembersInjector =
          TechniquesFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressTechniquesManagerProvider);

      // Video and can-play managers.
      this.myCanPlayTabsFragmentMembersInjector =
          MyCanPlayTabsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              DaggerAppComponent.this.provideProgressTabManagerProvider);

      // Only the tab data client.
      this.freemiumTrackerFragmentMembersInjector =
          FreemiumTrackerFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);

      // Video manager, guitar progress client and marketing.
      this.usersVideoFragmentMembersInjector =
          UsersVideoFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideProgressVideoManagerProvider,
              DaggerAppComponent.this.provideGuitarProgressNetworkClientProvider,
              DaggerAppComponent.this.provideMarketingManagerProvider);

      // Tab data and news clients, the same pair AppNewsActivity receives.
      this.newsFragmentMembersInjector =
          NewsFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider,
              DaggerAppComponent.this.provideNewsNetworkClientProvider);

      // The only fragment injector that receives the raw API client directly.
      this.tabYoutubeVideoListFragmentMembersInjector =
          TabYoutubeVideoListFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideNewApiNetworkClientProvider);

      // Only the favorite sync manager.
      this.playlistFragmentMembersInjector =
          PlaylistFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideFavoriteTabsSyncManagerProvider);

      // Only the tab data client; it is the last injector assigned in this component.
      this.topTabsAppIndexingFragmentMembersInjector =
          TopTabsAppIndexingFragment_MembersInjector.create(
              DaggerAppComponent.this.provideProductManagerProvider,
              DaggerAppComponent.this.provideFeatureManagerProvider,
              DaggerAppComponent.this.provideTabDataNetworkClientProvider);
    }

    @Override
    public void inject(AbsFragment absFragment) {
      absFragmentMembersInjector.injectMembers(absFragment);
    }

    @Override
    public void inject(TrackerStatisticsFragment trackerStatisticsFragment) {
      // Sets this component's shared BarChartModel and a freshly built AchievementsTopPanelModel.
      trackerStatisticsFragmentMembersInjector.injectMembers(trackerStatisticsFragment);
    }

    @Override
    public void inject(TrackerTasksLearningFragment trackerTasksLearningFragment) {
      // Each call constructs a new GoalsModel for this fragment.
      trackerTasksLearningFragmentMembersInjector.injectMembers(trackerTasksLearningFragment);
    }

    @Override
    public void inject(TrackerTasksLaterFragment trackerTasksLaterFragment) {
      trackerTasksLaterFragmentMembersInjector.injectMembers(trackerTasksLaterFragment);
    }

    @Override
    public void inject(TrackerTasksRecordVideosFragment trackerTasksRecordVideosFragment) {
      // Sets a new GoalsModel and the app-wide video manager.
      trackerTasksRecordVideosFragmentMembersInjector.injectMembers(trackerTasksRecordVideosFragment);
    }

    @Override
    public void inject(TrackerTasksFragment trackerTasksFragment) {
      trackerTasksFragmentMembersInjector.injectMembers(trackerTasksFragment);
    }

    @Override
    public void inject(TrackerPublicFragment trackerPublicFragment) {
      trackerPublicFragmentMembersInjector.injectMembers(trackerPublicFragment);
    }

    @Override
    public void inject(TrackerExploreFragment trackerExploreFragment) {
      // Each call constructs a new ExploreVideosModel.
      trackerExploreFragmentMembersInjector.injectMembers(trackerExploreFragment);
    }

    @Override
    public void inject(HeadStockTabletFragment headStockTabletFragment) {
      headStockTabletFragmentMembersInjector.injectMembers(headStockTabletFragment);
    }

    @Override
    public void inject(ToolsTuningsFragment toolsTuningsFragment) {
      toolsTuningsFragmentMembersInjector.injectMembers(toolsTuningsFragment);
    }

    @Override
    public void inject(OrchestraTuningTabletFragment orchestraTuningTabletFragment) {
      orchestraTuningTabletFragmentMembersInjector.injectMembers(orchestraTuningTabletFragment);
    }

    @Override
    public void inject(MicrophoneCalibratingTabletFragment microphoneCalibratingTabletFragment) {
      microphoneCalibratingTabletFragmentMembersInjector.injectMembers(microphoneCalibratingTabletFragment);
    }

    @Override
    public void inject(ChromaticScaleTabletFragment chromaticScaleTabletFragment) {
      chromaticScaleTabletFragmentMembersInjector.injectMembers(chromaticScaleTabletFragment);
    }

    @Override
    public void inject(TapersListFragment tapersListFragment) {
      tapersListFragmentMembersInjector.injectMembers(tapersListFragment);
    }

    @Override
    public void inject(SearchResultFragment searchResultFragment) {
      searchResultFragmentMembersInjector.injectMembers(searchResultFragment);
    }

    @Override
    public void inject(RecommendedFragment recommendedFragment) {
      recommendedFragmentMembersInjector.injectMembers(recommendedFragment);
    }

    @Override
    public void inject(TopHitsFragment topHitsFragment) {
      topHitsFragmentMembersInjector.injectMembers(topHitsFragment);
    }

    @Override
    public void inject(CollectionsFragment collectionsFragment) {
      collectionsFragmentMembersInjector.injectMembers(collectionsFragment);
    }

    @Override
    public void inject(FavoritesTabFragment favoritesTabFragment) {
      favoritesTabFragmentMembersInjector.injectMembers(favoritesTabFragment);
    }

    @Override
    public void inject(TabsHomeFragment tabsHomeFragment) {
      tabsHomeFragmentMembersInjector.injectMembers(tabsHomeFragment);
    }

    @Override
    public void inject(MetronomeSettingsFragment metronomeSettingsFragment) {
      metronomeSettingsFragmentMembersInjector.injectMembers(metronomeSettingsFragment);
    }

    @Override
    public void inject(MetronomeFragment metronomeFragment) {
      metronomeFragmentMembersInjector.injectMembers(metronomeFragment);
    }

    @Override
    public void inject(MyChordsFragment myChordsFragment) {
      myChordsFragmentMembersInjector.injectMembers(myChordsFragment);
    }

    @Override
    public void inject(TechniquesTabFragment techniquesTabFragment) {
      techniquesTabFragmentMembersInjector.injectMembers(techniquesTabFragment);
    }

    @Override
    public void inject(TabProgressFragment tabProgressFragment) {
      tabProgressFragmentMembersInjector.injectMembers(tabProgressFragment);
    }

    @Override
    public void inject(MyVideosFragment myVideosFragment) {
      myVideosFragmentMembersInjector.injectMembers(myVideosFragment);
    }

    @Override
    public void inject(MyVideosNewFragment myVideosNewFragment) {
      myVideosNewFragmentMembersInjector.injectMembers(myVideosNewFragment);
    }

    @Override
    public void inject(ProgressFeedFragment progressFeedFragment) {
      progressFeedFragmentMembersInjector.injectMembers(progressFeedFragment);
    }

    @Override
    public void inject(StatisticsFragment statisticsFragment) {
      statisticsFragmentMembersInjector.injectMembers(statisticsFragment);
    }

    @Override
    public void inject(TechniquesFragment techniquesFragment) {
      techniquesFragmentMembersInjector.injectMembers(techniquesFragment);
    }

    @Override
    public void inject(MyCanPlayTabsFragment myCanPlayTabsFragment) {
      myCanPlayTabsFragmentMembersInjector.injectMembers(myCanPlayTabsFragment);
    }

    @Override
    public void inject(FreemiumTrackerFragment freemiumTrackerFragment) {
      freemiumTrackerFragmentMembersInjector.injectMembers(freemiumTrackerFragment);
    }

    @Override
    public void inject(UsersVideoFragment usersVideoFragment) {
      usersVideoFragmentMembersInjector.injectMembers(usersVideoFragment);
    }

    @Override
    public void inject(NewsFragment newsFragment) {
      newsFragmentMembersInjector.injectMembers(newsFragment);
    }

    @Override
    public void inject(TabYoutubeVideoListFragment tabYoutubeVideoListFragment) {
      // Receives the same cached API client that the network clients are built on.
      tabYoutubeVideoListFragmentMembersInjector.injectMembers(tabYoutubeVideoListFragment);
    }

    @Override
    public void inject(PlaylistFragment playlistFragment) {
      playlistFragmentMembersInjector.injectMembers(playlistFragment);
    }

    @Override
    public void inject(TopTabsAppIndexingFragment topTabsAppIndexingFragment) {
      topTabsAppIndexingFragmentMembersInjector.injectMembers(topTabsAppIndexingFragment);
    }
  }

  /**
   * Holds a single injector and no providers of its own; its only parent dependency is the
   * collections manager.
   */
  private final class DialogComponentImpl implements DialogComponent {
    private final DialogModule dialogModule;

    private MembersInjector<FeaturedCollectionDialog> featuredCollectionDialogMembersInjector;

    private DialogComponentImpl(DialogModule dialogModule) {
      // Null is rejected before initialize() runs; initialize() does not pass the module to any
      // factory.
      this.dialogModule = Preconditions.checkNotNull(dialogModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Captures the parent's cached collections manager, so the dialog shares it with the
      // collection screens.
      this.featuredCollectionDialogMembersInjector =
          FeaturedCollectionDialog_MembersInjector.create(
              DaggerAppComponent.this.provideCollectionsManagerProvider);
    }

    @Override
    public void inject(FeaturedCollectionDialog featuredCollectionDialog) {
      // Each call sets the app-wide collections manager on the dialog.
      featuredCollectionDialogMembersInjector.injectMembers(featuredCollectionDialog);
    }
  }

  /**
   * Like the dialog component, it adds no providers; its one injector reads the parent's
   * notification handler.
   */
  private final class ReceiverComponentImpl implements ReceiverComponent {
    private final ReceiverModule receiverModule;

    private MembersInjector<LimitedOfferNotificationReceiver>
        limitedOfferNotificationReceiverMembersInjector;

    private ReceiverComponentImpl(ReceiverModule receiverModule) {
      // Null is rejected with NullPointerException before initialize() runs.
      this.receiverModule = Preconditions.checkNotNull(receiverModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {

      // Captures the cached notification handler, the same instance the launcher presenters use.
      this.limitedOfferNotificationReceiverMembersInjector =
          LimitedOfferNotificationReceiver_MembersInjector.create(
              DaggerAppComponent.this.provideNotificationHandlerManagerProvider);
    }

    @Override
    public void inject(LimitedOfferNotificationReceiver limitedOfferNotificationReceiver) {
      // Each call sets the app-wide notification handler, building it and its marketing and
      // product dependencies on first use.
      limitedOfferNotificationReceiverMembersInjector.injectMembers(limitedOfferNotificationReceiver);
    }
  }
}

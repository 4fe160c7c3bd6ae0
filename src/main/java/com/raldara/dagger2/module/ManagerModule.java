/*
 * Wires the app's managers into the singleton graph. Each provider builds one manager from network
 * clients, from the shared context and SoundPool of AppModule, and from other managers provided
 * here, so Dagger creates them in dependency order; for example, the product manager comes before
 * the feature manager, and the feature manager before the collections manager. Every provider is
 * @Singleton except provideLaunchPrepareManager. Notification handling is the one provider with a
 * side effect: it registers the handler with the product manager.
 */
package com.raldara.dagger2.module;

import android.content.Context;
import android.media.SoundPool;
import android.support.annotation.NonNull;

import com.raldara.manager.chords.ChordsLibrarySoundManager;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.feature.DefaultFeatureManager;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.feedback.DefaultFeedbackManager;
import com.raldara.manager.feedback.IFeedbackManager;
import com.raldara.manager.guitaristprogress.ChordsCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressSessionManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.manager.guitaristprogress.ProgressSessionManager;
import com.raldara.manager.guitaristprogress.ProgressSyncManager;
import com.raldara.manager.guitaristprogress.TabsCanPlayManager;
import com.raldara.manager.guitaristprogress.TabsLearningManager;
import com.raldara.manager.guitaristprogress.TabsPlayLaterManager;
import com.raldara.manager.guitaristprogress.TechniquesManager;
import com.raldara.manager.guitaristprogress.VideosManager;
import com.raldara.manager.launch.DefaultLaunchCounterManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.launch.LaunchPrepareManager;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.manager.musicglobalstate.DefaultMusicGlobalStateManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.notification.DefaultNotificationHandlerManager;
import com.raldara.manager.notification.INotificationHandlerManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.DefaultProductManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.manager.soundfont.SoundFontsManager;
import com.raldara.manager.tuner.BrainTunerSoundManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.packs.TabPackHolder;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * The app's managers, each the Default or plain implementation of its interface.
 */
@dagger.Module
public class ManagerModule {

    /**
     * This single product manager also reaches AnalyticsEventsCreator in AppModule and every
     * UgBillingManager from ActivityModule, so they all work with the same instance.
     */
    @Provides @Singleton @NonNull
    public IProductManager provideProductManager(BillingNetworkClient billingNetworkClient) {
        return new DefaultProductManager(billingNetworkClient);
    }

    /**
     * One launch counter, shared by analytics, marketing and launch preparation.
     */
    @Provides @Singleton @NonNull
    public ILaunchCounterManager provideLaunchCounterManager() {
        return new DefaultLaunchCounterManager();
    }

    /**
     * The metronome, chord library and brain tuner sound managers all load into AppModule's one
     * SoundPool, so together they stay within its 10 streams.
     */
    @Provides @Singleton @NonNull
    public MetronomeSoundManager provideMetronomeSoundManager(Context context, SoundPool soundPool) {
        return new MetronomeSoundManager(context, soundPool);
    }

    @Provides @Singleton @NonNull
    public ChordsLibrarySoundManager provideChordsLibrarySoundManager(Context context, SoundPool soundPool) {
        return new ChordsLibrarySoundManager(context, soundPool);
    }

    /**
     * The feature manager needs both sound managers, so asking for it also creates them and the
     * SoundPool.
     */
    @Provides @Singleton @NonNull
    public IFeatureManager provideFeatureManager(TabDataNetworkClient tabDataNetworkClient, IProductManager productManager,
                                                 MetronomeSoundManager metronomeSoundManager,
                                                 ChordsLibrarySoundManager chordsLibrarySoundManager) {
        return new DefaultFeatureManager(tabDataNetworkClient, productManager, metronomeSoundManager, chordsLibrarySoundManager);
    }

    /**
     * Depends on the feature manager; since HostApplication injects CollectionsManager in
     * onCreate, this whole chain down to the SoundPool is built at app start.
     */
    @Provides @Singleton @NonNull
    public CollectionsManager provideCollectionsManager(TabDataNetworkClient tabDataNetworkClient, IFeatureManager featureManager) {
        return new CollectionsManager(tabDataNetworkClient, featureManager);
    }

    /**
     * Combines purchase, feature and launch-count state; the notification handler provider below
     * receives this same instance.
     */
    @Provides @Singleton @NonNull
    public MarketingManager provideMarketingManager(IProductManager productManager, IFeatureManager featureManager,
                                                    ILaunchCounterManager launchCounterManager) {
        return new MarketingManager(productManager, featureManager, launchCounterManager);
    }

    /**
     * Each progress manager wraps one network client: videos, can-play tabs, play-later tabs,
     * chords and techniques use GuitarProgressNetworkClient, while learning tabs and sessions use
     * TabTrackerSessionsNetworkClient.
     */
    @Provides @Singleton @NonNull
    public IProgressVideoManager provideProgressVideoManager(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        return new VideosManager(guitarProgressNetworkClient);
    }

    @Provides @Singleton @NonNull
    public RecommendedTabsManager provideRecommendedTabsManager(TabDataNetworkClient tabDataNetworkClient) {
        return new RecommendedTabsManager(tabDataNetworkClient);
    }

    /**
     * One global music state built from the application context; both tab sync managers below
     * share it.
     */
    @Provides @Singleton @NonNull
    public IMusicGlobalStateManager provideMusicGlobalStateManager(Context context) {
        return new DefaultMusicGlobalStateManager(context);
    }

    /**
     * Favourite tab syncing takes the shared NewApiNetworkClient, SettingsNetworkClient and music
     * state plus its own favourites client.
     */
    @Provides @Singleton @NonNull
    public FavoriteTabsSyncManager provideFavoriteTabsSyncManager(FavoriteTabNetworkClient favoriteTabNetworkClient,
                                                                  NewApiNetworkClient newApiNetworkClient,
                                                                  SettingsNetworkClient settingsNetworkClient,
                                                                  IMusicGlobalStateManager musicGlobalStateManager) {
        return new FavoriteTabsSyncManager(favoriteTabNetworkClient, newApiNetworkClient, settingsNetworkClient, musicGlobalStateManager);
    }

    /**
     * Same wiring as the favourites provider, with PersonalTabNetworkClient in place of the
     * favourites client.
     */
    @Provides @Singleton @NonNull
    public PersonalTabsSyncManager providePersonalTabsSyncManager(PersonalTabNetworkClient personalTabNetworkClient,
                                                                  NewApiNetworkClient newApiNetworkClient,
                                                                  SettingsNetworkClient settingsNetworkClient,
                                                                  IMusicGlobalStateManager musicGlobalStateManager) {
        return new PersonalTabsSyncManager(personalTabNetworkClient, newApiNetworkClient, settingsNetworkClient, musicGlobalStateManager);
    }

    @Provides @Singleton @NonNull
    public IProgressTabCanPlayManager provideProgressTabManager(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        return new TabsCanPlayManager(guitarProgressNetworkClient);
    }

    @Provides @Singleton @NonNull
    public IProgressPlayLaterTabManager provideProgressTabPlayLaterManager(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        return new TabsPlayLaterManager(guitarProgressNetworkClient);
    }

    @Provides @Singleton @NonNull
    public IProgressLearningTabManager provideProgressLearningManager(TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient) {
        return new TabsLearningManager(tabTrackerSessionsNetworkClient);
    }

    @Provides @Singleton @NonNull
    public IProgressChordsManager provideProgressChordsManager(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        return new ChordsCanPlayManager(guitarProgressNetworkClient);
    }

    @Provides @Singleton @NonNull
    public IProgressTechniquesManager provideProgressTechniquesManager(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        return new TechniquesManager(guitarProgressNetworkClient);
    }

    /**
     * The handler is registered with the product manager so that a purchase cancels the
     * limited-offer alarm and its notification.
     */
    @Provides @Singleton @NonNull
    public INotificationHandlerManager provideNotificationHandlerManager(Context context, IProductManager productManager,
                                                                         MarketingManager marketingManager) {
        // Registration happens the one time this singleton is created, so the listener is in place
        // only once something has asked for INotificationHandlerManager; from then on the product
        // manager holds a reference to the handler.
        DefaultNotificationHandlerManager manager = new DefaultNotificationHandlerManager(context, productManager, marketingManager);
        productManager.registerProductStateListener(manager);
        return manager;
    }

    @Provides @Singleton @NonNull
    public IProgressSessionManager provideProgressSessionManager(TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient) {
        return new ProgressSessionManager(tabTrackerSessionsNetworkClient);
    }

    /**
     * Takes all seven progress managers plus both progress network clients, so asking for it
     * creates every progress manager in this module.
     */
    @Provides @Singleton @NonNull
    public IProgressSyncManager provideProgressSyncManager(GuitarProgressNetworkClient guitarProgressNetworkClient,
                                                           TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient,
                                                           IProgressVideoManager videoManager,
                                                           IProgressTechniquesManager techniquesManager,
                                                           IProgressTabCanPlayManager tabManager,
                                                           IProgressChordsManager chordsManager,
                                                           IProgressLearningTabManager learningTabManager,
                                                           IProgressPlayLaterTabManager playLaterTabManager,
                                                           IProgressSessionManager sessionManager) {
        // The constructor takes the tab manager before the techniques and video managers, which is
        // not this method's parameter order; keep the call matching the constructor when changing
        // either.
        return new ProgressSyncManager(guitarProgressNetworkClient, tabTrackerSessionsNetworkClient, tabManager,
                techniquesManager, videoManager, chordsManager, learningTabManager, playLaterTabManager, sessionManager);
    }

    /**
     * Without a scope, every injection gets a new LaunchPrepareManager, but the managers it
     * receives from this module are the shared singletons.
     */
    @Provides @NonNull
    public LaunchPrepareManager provideLaunchPrepareManager(BillingNetworkClient billingNetworkClient,
                                                            IProductManager productManager,
                                                            NewsNetworkClient newsNetworkClient,
                                                            AuthNetworkClient authNetworkClient,
                                                            IProgressSyncManager progressSyncManager,
                                                            CollectionsManager collectionsManager,
                                                            FavoriteTabsSyncManager favoriteTabsSyncManager,
                                                            PersonalTabsSyncManager personalTabsSyncManager,
                                                            ILaunchCounterManager launchCounterManager) {
        return new LaunchPrepareManager(billingNetworkClient, productManager, newsNetworkClient, authNetworkClient,
                progressSyncManager, collectionsManager, favoriteTabsSyncManager, personalTabsSyncManager, launchCounterManager);
    }

    /**
     * Shares AppModule's SoundPool with the metronome and chord library sound managers.
     */
    @Provides @Singleton @NonNull
    public BrainTunerSoundManager provideBrainTunerSoundManager(Context context, SoundPool soundPool) {
        return new BrainTunerSoundManager(context, soundPool);
    }

    /**
     * Like the launch counter, built with no dependencies at all.
     */
    @Provides @Singleton @NonNull
    public ChromaticTunerManager provideChromaticTunerManager() {
        return new ChromaticTunerManager();
    }

    /**
     * This is the instance the graph injects; HostApplication.showUserVoice constructs its own
     * DefaultFeedbackManager instead.
     */
    @Provides @Singleton @NonNull
    public IFeedbackManager provideFeedbackManager(Context context) {
        return new DefaultFeedbackManager(context);
    }

    /**
     * Tab packs load through the same TabDataNetworkClient binding that the feature, collections
     * and recommended-tabs managers use.
     */
    @Provides @Singleton @NonNull
    public TabPackHolder provideTabPackHolder(TabDataNetworkClient tabDataNetworkClient) {
        return new TabPackHolder(tabDataNetworkClient);
    }

    @Provides @Singleton @NonNull
    public SoundFontsManager provideSoundFontsManager(Context context) {
        // Takes only the context, which is the application context from AppModule.
        return new SoundFontsManager(context);
    }
}

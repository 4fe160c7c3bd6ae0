/*
 * Fragment-level child graph of AppComponent, adding FragmentModule to the parent's bindings, with
 * FragmentScope bindings created once per component instance. Each method fills @Inject members of
 * the named fragment type and its superclasses; the overload is picked from the static type at the
 * call site, so a fragment whose class lacks its own method here gets only the members its nearest
 * listed superclass declares.
 */
package com.raldara.dagger2.component;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.module.FragmentModule;
import com.raldara.dagger2.scope.FragmentScope;
import com.raldara.ui.fragment.collections.CollectionsFragment;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.ui.fragment.favorite.PlaylistFragment;
import com.raldara.ui.fragment.guitaristprogress.MyCanPlayTabsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyChordsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosNewFragment;
import com.raldara.ui.fragment.guitaristprogress.ProgressFeedFragment;
import com.raldara.ui.fragment.guitaristprogress.StatisticsFragment;
import com.raldara.ui.fragment.guitaristprogress.TabProgressFragment;
import com.raldara.ui.fragment.guitaristprogress.TechniquesFragment;
import com.raldara.ui.fragment.guitaristprogress.TechniquesTabFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerExploreFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerPublicFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerStatisticsFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksLaterFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksLearningFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksRecordVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.UsersVideoFragment;
import com.raldara.ui.fragment.guitaristprogress.freemium.FreemiumTrackerFragment;
import com.raldara.ui.fragment.home.TabsHomeFragment;
import com.raldara.ui.fragment.news.NewsFragment;
import com.raldara.ui.fragment.recommended.RecommendedFragment;
import com.raldara.ui.fragment.search.SearchResultFragment;
import com.raldara.ui.fragment.texttab.TabYoutubeVideoListFragment;
import com.raldara.ui.fragment.tools.metronome.MetronomeFragment;
import com.raldara.ui.fragment.tools.metronome.MetronomeSettingsFragment;
import com.raldara.ui.fragment.tools.tunings.ToolsTuningsFragment;
import com.raldara.ui.fragment.top.TopHitsFragment;
import com.raldara.ui.fragment.top.TopTabsAppIndexingFragment;
import com.raldara.ui.fragment.tuner.brain.HeadStockTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.ChromaticScaleTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.MicrophoneCalibratingTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.OrchestraTuningTabletFragment;
import com.raldara.ui.fragment.tuner.chromatic.TapersListFragment;

import dagger.Subcomponent;

/**
 * FragmentComponent and ActivityComponent are siblings under AppComponent, so neither sees the
 * other's module or scoped instances.
 */
@FragmentScope
@Subcomponent(
        modules = {
                FragmentModule.class
        }
)
public interface FragmentComponent {
    // Reaches only members declared in AbsFragment and above; fragments extending it need their
    // own entry below to get their own fields.
    void inject(AbsFragment absFragment);
    void inject(CollectionsFragment collectionsFragment);
    void inject(FavoritesTabFragment favoritesTabFragment);
    void inject(PlaylistFragment playlistFragment);
    void inject(MyCanPlayTabsFragment myCanPlayTabsFragment);
    void inject(MyChordsFragment myChordsFragment);
    void inject(MyVideosFragment myVideosFragment);
    void inject(MyVideosNewFragment myVideosNewFragment);
    // The guitaristprogress fragments are listed one by one because members injection does not
    // follow inheritance at runtime; a parent type's method leaves a child's own fields untouched.
    void inject(ProgressFeedFragment progressFeedFragment);
    void inject(StatisticsFragment statisticsFragment);
    void inject(TabProgressFragment tabProgressFragment);
    void inject(TechniquesFragment techniquesFragment);
    void inject(TechniquesTabFragment techniquesTabFragment);
    void inject(TrackerExploreFragment trackerExploreFragment);
    void inject(TrackerPublicFragment trackerPublicFragment);
    void inject(TrackerStatisticsFragment trackerStatisticsFragment);
    // TrackerTasksFragment and its Later, Learning and RecordVideos variants each have a method;
    // whether or not they share a superclass, one method does not cover the others.
    void inject(TrackerTasksFragment trackerTasksFragment);
    void inject(TrackerTasksLaterFragment trackerTasksLaterFragment);
    void inject(TrackerTasksLearningFragment trackerTasksLearningFragment);
    void inject(TrackerTasksRecordVideosFragment trackerTasksRecordVideosFragment);
    void inject(UsersVideoFragment usersVideoFragment);
    void inject(FreemiumTrackerFragment freemiumTrackerFragment);
    void inject(TabsHomeFragment tabsHomeFragment);
    void inject(NewsFragment newsFragment);
    void inject(RecommendedFragment recommendedFragment);
    void inject(SearchResultFragment searchResultFragment);
    void inject(TabYoutubeVideoListFragment tabYoutubeVideoListFragment);
    // A missing binding for any @Inject member of a listed fragment is a compile-time error, not a
    // runtime null.
    void inject(MetronomeFragment metronomeFragment);
    void inject(MetronomeSettingsFragment metronomeSettingsFragment);
    void inject(ToolsTuningsFragment toolsTuningsFragment);
    void inject(TopHitsFragment topHitsFragment);
    // Method order carries no meaning; each call resolves by parameter type alone.
    void inject(TopTabsAppIndexingFragment topTabsAppIndexingFragment);
    void inject(HeadStockTabletFragment headStockTabletFragment);
    void inject(ChromaticScaleTabletFragment chromaticScaleTabletFragment);
    void inject(MicrophoneCalibratingTabletFragment microphoneCalibratingTabletFragment);
    void inject(OrchestraTuningTabletFragment orchestraTuningTabletFragment);
    // Adding a fragment means adding a method here and calling it from that fragment; a second
    // method with the same parameter type is rejected by the Java compiler.
    void inject(TapersListFragment tapersListFragment);
}

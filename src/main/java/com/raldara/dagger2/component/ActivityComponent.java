/*
 * Activity-level child graph of AppComponent: it combines ActivityModule, built around one
 * activity, with every binding the parent exposes. Each inject method fills the @Inject fields and
 * methods of the given type and its superclasses. Overloads are picked at compile time by the
 * argument's static type, so an activity passing itself reaches its own method only if one is
 * declared here.
 */
package com.raldara.dagger2.component;

import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.module.ActivityModule;
import com.raldara.dagger2.scope.ActivityScope;
import com.raldara.extasy.ExtasyAbsTabActivity;
import com.raldara.marketing.MarketingActivity;
import com.raldara.ui.activity.account.AccountAndSettingsActivity;
import com.raldara.ui.activity.account.SocialButtonsActivity;
import com.raldara.ui.activity.billing.UgBillingManagerActivity;
import com.raldara.ui.activity.chords.AddChordActivity;
import com.raldara.ui.activity.collections.AllCollectionActivity;
import com.raldara.ui.activity.collections.AllCollectionDetailedActivity;
import com.raldara.ui.activity.collections.CollectionDetailedActivity;
import com.raldara.ui.activity.guitartools.BrainTunerActivity;
import com.raldara.ui.activity.guitartools.BrainTunerTabletActivity;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity;
import com.raldara.ui.activity.guitartools.MetronomeActivity;
import com.raldara.ui.activity.guitartools.MetronomeSettingsActivity;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity;
import com.raldara.ui.activity.guitartools.MicrophoneCalibratingActivity;
import com.raldara.ui.activity.guitartools.OrchestraTuningActivity;
import com.raldara.ui.activity.home.HomeAppIndexingActivity;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.activity.home.TpuHomeActivity;
import com.raldara.ui.activity.launch.ConfigDownloadActivity;
import com.raldara.ui.activity.lesson.SingleLessonActivity;
import com.raldara.ui.activity.news.AppNewsActivity;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.activity.search.SearchActivity;
import com.raldara.ui.activity.tabpro.TabProActivity;
import com.raldara.ui.activity.tabtracker.ActivityLogActivity;
import com.raldara.ui.activity.tabtracker.GuitaristProgressActivity;
import com.raldara.ui.activity.tabtracker.MyChordsActivity;
import com.raldara.ui.activity.tabtracker.MyTechsActivity;
import com.raldara.ui.activity.tabtracker.TabProgressActivity;
import com.raldara.ui.activity.tabtracker.TabTrackerProgressActivity;
import com.raldara.ui.activity.tabtracker.TechniqueDetailedActivity;
import com.raldara.ui.activity.tabtracker.TrackerAccountActivity;
import com.raldara.ui.activity.temp.TempProgressLearningServerActivity;
import com.raldara.ui.activity.temp.TempProgressSessionActivity;
import com.raldara.ui.activity.texttab.EditContentActivity;
import com.raldara.ui.activity.texttab.NewTabTextActivity;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.activity.texttab.TabYoutubeVideoActivity;
import com.raldara.ui.activity.top.TopTabsActivity;
import com.raldara.ui.activity.video.AddVideoActivity;
import com.raldara.ui.activity.video.DetailedVideoActivity;
import com.raldara.ui.activity.video.EditVideoActivity;
import com.raldara.ui.fragment.guitaristprogress.VideosUploadsActivity;

import dagger.Subcomponent;

/**
 * ActivityScope ties scoped bindings to one component instance, so two component instances never
 * share a scoped object.
 */
@ActivityScope
@Subcomponent(
        modules = {
                ActivityModule.class
        }
)
public interface ActivityComponent {
    // Fills only members declared in AbsActivity and its superclasses; a subclass passed through
    // this method keeps its own @Inject fields unset.
    void inject(AbsActivity absActivity);
    // Same rule as the AbsActivity method: members declared only in subclasses of
    // ExtasyAbsTabActivity are not reached.
    void inject(ExtasyAbsTabActivity extasyAbsTabActivity);
    void inject(MarketingActivity marketingActivity);
    void inject(AccountAndSettingsActivity accountAndSettingsActivity);
    void inject(SocialButtonsActivity socialButtonsActivity);
    void inject(UgBillingManagerActivity ugBillingManagerActivity);
    void inject(AddChordActivity addChordActivity);
    void inject(AllCollectionActivity allCollectionActivity);
    void inject(AllCollectionDetailedActivity allCollectionDetailedActivity);
    void inject(CollectionDetailedActivity collectionDetailedActivity);
    // BrainTunerActivity and BrainTunerTabletActivity each need their own method; Dagger generates
    // a separate members injector per declared parameter type and does not look at runtime
    // subclasses.
    void inject(BrainTunerActivity brainTunerActivity);
    void inject(BrainTunerTabletActivity brainTunerTabletActivity);
    void inject(ChordsLibraryActivity chordsLibraryActivity);
    void inject(ChromaticTunerActivity chromaticTunerActivity);
    void inject(ChromaticTunerTabletActivity chromaticTunerTabletActivity);
    void inject(MetronomeActivity metronomeActivity);
    void inject(MetronomeSettingsActivity metronomeSettingsActivity);
    void inject(MetronomeTabletActivity metronomeTabletActivity);
    void inject(MicrophoneCalibratingActivity microphoneCalibratingActivity);
    void inject(OrchestraTuningActivity orchestraTuningActivity);
    void inject(HomeAppIndexingActivity homeAppIndexingActivity);
    void inject(TabsPageActivity tabsPageActivity);
    void inject(TpuHomeActivity tpuHomeActivity);
    void inject(ConfigDownloadActivity configDownloadActivity);
    void inject(SingleLessonActivity singleLessonActivity);
    void inject(AppNewsActivity appNewsActivity);
    void inject(PacksActivity packsActivity);
    // Dagger reports at compile time any @Inject member of a listed type that neither
    // ActivityModule nor the parent graph can supply.
    void inject(SearchActivity searchActivity);
    void inject(TabProActivity tabProActivity);
    // Deleting any method in this list can still compile when that activity extends a type listed
    // elsewhere, such as AbsActivity; the call then binds to that overload and the activity's own
    // injected fields stay null.
    void inject(ActivityLogActivity activityLogActivity);
    void inject(GuitaristProgressActivity guitaristProgressActivity);
    void inject(MyChordsActivity myChordsActivity);
    void inject(MyTechsActivity myTechsActivity);
    void inject(TabProgressActivity tabProgressActivity);
    void inject(TabTrackerProgressActivity tabTrackerProgressActivity);
    void inject(TechniqueDetailedActivity techniqueDetailedActivity);
    void inject(TrackerAccountActivity trackerAccountActivity);
    void inject(TempProgressLearningServerActivity tempProgressLearningServerActivity);
    void inject(TempProgressSessionActivity tempProgressSessionActivity);
    // The order of these methods has no effect; Dagger matches each by parameter type alone.
    void inject(EditContentActivity editContentActivity);
    void inject(NewTabTextActivity newTabTextActivity);
    void inject(TabTextActivity tabTextActivity);
    void inject(TabYoutubeVideoActivity tabYoutubeVideoActivity);
    void inject(TopTabsActivity topTabsActivity);
    void inject(AddVideoActivity addVideoActivity);
    void inject(DetailedVideoActivity detailedVideoActivity);
    void inject(EditVideoActivity editVideoActivity);
    // VideosUploadsActivity is imported from a fragment package but is injected through this
    // activity graph, so it gets ActivityModule bindings, not FragmentModule ones.
    void inject(VideosUploadsActivity videosUploadsActivity);
}

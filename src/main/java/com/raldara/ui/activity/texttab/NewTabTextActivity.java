/*
 * Shows one text tab, chosen earlier and read from the application-wide selected tab descriptor,
 * by building a screen from many view and presenter pairs that share a few models. If no tab is
 * selected, onCreate shows an error dialog, sets exitWithError and finishes, so the lifecycle,
 * permission and result callbacks skip the presenters, which were never created. Otherwise,
 * onCreate records the tab in history, sets up app indexing data and calls initPresenters to wire
 * every view to its presenter. It also starts a MIDI helper, whose key signals are mapped to
 * scrolling, autoscroll speed and next or previous tab. It listens to favorites sync events only
 * between onResume and onStop.
 */
package com.raldara.ui.activity.texttab;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenterActivity;
import com.raldara.architect.model.tabtracker.TrackerPanelModel;
import com.raldara.architect.model.texttab.TextTabChordsModel;
import com.raldara.architect.model.texttab.TextTabFavoritesModel;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;
import com.raldara.architect.presenter.texttab.TextTabAutofitFontPresenter;
import com.raldara.architect.presenter.texttab.TextTabAutoscrollPresenter;
import com.raldara.architect.presenter.texttab.TextTabChordsPresenter;
import com.raldara.architect.presenter.texttab.TextTabCommentsPresenter;
import com.raldara.architect.presenter.texttab.TextTabContentPresenter;
import com.raldara.architect.presenter.texttab.TextTabMetaPresenter;
import com.raldara.architect.presenter.texttab.TextTabProBrotherPresenter;
import com.raldara.architect.presenter.texttab.TextTabRateTabPresenter;
import com.raldara.architect.presenter.texttab.TextTabStrummingPresenter;
import com.raldara.architect.presenter.texttab.TextTabTonebridgePresenter;
import com.raldara.architect.presenter.texttab.TextTabToolbarPresenter;
import com.raldara.architect.presenter.texttab.TextTabVideosPresenter;
import com.raldara.architect.view.texttab.TextTabAutofitFontView;
import com.raldara.architect.view.texttab.TextTabAutoscrollView;
import com.raldara.architect.view.texttab.TextTabChordsView;
import com.raldara.architect.view.texttab.TextTabCommentsView;
import com.raldara.architect.view.texttab.TextTabContentView;
import com.raldara.architect.view.texttab.TextTabFloatingTrackerView;
import com.raldara.architect.view.texttab.TextTabMetaView;
import com.raldara.architect.view.texttab.TextTabProBrotherView;
import com.raldara.architect.view.texttab.TextTabRateTabView;
import com.raldara.architect.view.texttab.TextTabSaySomethingView;
import com.raldara.architect.view.texttab.TextTabStrummingView;
import com.raldara.architect.view.texttab.TextTabTonebridgeView;
import com.raldara.architect.view.texttab.TextTabToolbarView;
import com.raldara.architect.view.texttab.TextTabVideosView;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.history.HistoryManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.view.texttab.SpecialOfferBadgeView;
import com.raldara.ui.view.texttab.ZoomTrackingView;
import com.raldara.utils.midi.MidiHelper;

import javax.inject.Inject;

/**
 * Acts as the MIDI key callback and as a favorites sync listener; only the playlist-creation event
 * does anything.
 */
public class NewTabTextActivity extends BasePresenterActivity implements MidiHelper.KeyCallback, FavoriteTabsSyncManager.FavoritesManagerListener {

    /**
     * Found and refreshed in initUglyRedBadge, then refreshed again on every onResume with the
     * same product and marketing managers.
     */
    SpecialOfferBadgeView specialOfferBadgeView;

    @Inject FavoriteTabsSyncManager favoriteTabsSyncManager;

    @Inject IProductManager productManager;
    @Inject MarketingManager marketingManager;
    @Inject TabDataNetworkClient tabDataNetworkClient;
    @Inject IMusicGlobalStateManager musicGlobalStateManager;
    @Inject SettingsNetworkClient settingsNetworkClient;
    @Inject RecommendedTabsManager recommendedTabsManager;

    /**
     * Read once in onCreate; when it is null the whole error path runs and none of the presenters
     * or indexing fields are set.
     */
    private TabDescriptor tabDescriptor;

    /**
     * These presenter fields stay null on the error path, which is why later callbacks check
     * exitWithError or null before using them.
     */
    private TextTabChordsPresenter textTabChordsPresenter;
    private TextTabContentPresenter textTabContentPresenter;
    private TextTabProBrotherPresenter textTabProBrotherPresenter;
    private TextTabTonebridgePresenter textTabTonebridgePresenter;
    private TextTabVideosPresenter textTabVideosPresenter;
    private TextTabToolbarPresenter textTabToolbarPresenter;
    private TextTabMetaPresenter textTabMetaPresenter;
    private TextTabAutofitFontPresenter textTabAutofitFontPresenter;
    private TextTabRateTabPresenter textTabRateTabPresenter;
    private TrackerPanelPresenter trackerPanelPresenter;
    private TextTabAutoscrollPresenter textTabAutoscrollPresenter;
    private TextTabStrummingPresenter textTabStrummingPresenter;
    private TextTabCommentsPresenter textTabCommentsPresenter;

    /**
     * Set only by logTabError; once true, onStart, onResume, onPause, onStop and
     * onConfigurationChanged skip presenter and indexing work, and onDestroy skips presenter
     * cleanup.
     */
    private boolean exitWithError;

    @Inject IProgressTabCanPlayManager progressTabCanPlayManager;
    @Inject IProgressPlayLaterTabManager playLaterTabManager;
    @Inject IProgressLearningTabManager learningTabManager;
    @Inject IProgressChordsManager chordsManager;
    @Inject IProgressTechniquesManager techniquesManager;

    @Inject PersonalTabsSyncManager personalTabsSyncManager;

    @Inject GuitarProgressNetworkClient guitarProgressNetworkClient;

    private AppBarLayout appBarLayout;

    /**
     * Created at the end of initPresenters, so it is null when the tab descriptor was missing;
     * onDestroy checks for that before destroying it.
     */
    private MidiHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab to show is handed over through the application singleton rather than through the
        // intent.
        tabDescriptor = HostApplication.getInstance().getSelectedTabDescriptor();

        if(tabDescriptor == null) {
            // Passing true closes the activity after the dialog is shown, and this happens before
            // any content view is set.
            logTabError(new Status(ServerResponse.createINTERNAL()), true);
        } else {
            setContentView(R.layout.activity_new_texttab);
            // Keeps the display on while the tab is open, and the next line makes the hardware
            // volume keys control music volume instead of the ringer.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Must run before onStart, because the title and URL used by the indexing calls there
            // are only filled in here.
            onCreateAppIndexing();

            HistoryManager historyManager = new HistoryManager();
            historyManager.addTabInHistory(tabDescriptor);

            // Looks up views in the layout set just above, so it has to follow setContentView.
            initPresenters();

            appBarLayout = findViewById(R.id.appBarLayout);
            // Sets elevation on every offset change whatever the offset, converting 6 dp to
            // pixels; at a display density of 2.0 that is 12 px.
            appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                ViewCompat.setElevation(appBarLayout, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics()));
            });
        }
    }

    /**
     * Builds the models first, then each presenter, attaching it to its view and the view back to
     * it. Construction order matters: the chords presenter is passed into the content presenter,
     * and the tracker panel receives the autoscroll and toolbar presenters, so those are created
     * earlier.
     */
    public void initPresenters() {
        initUglyRedBadge();
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        // This local lookup shadows the field, and it is what the autoscroll presenter receives
        // below.
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);

        ZoomTrackingView zoomTrackingView = findViewById(R.id.zoom_tracking_view);
        // Registers the scroll view with the zoom tracking view, which the content view is then
        // given.
        zoomTrackingView.addScrollingView(scrollView);

        TextTabContentView textTabContentView = findViewById(R.id.text_tab_view);
        textTabContentView.setZoomTrackingView(zoomTrackingView);

        TextTabCommentsView textTabCommentsView = findViewById(R.id.text_tab_comments_view);
        textTabCommentsView.setDependencyScrollview(scrollView);

        TextTabSaySomethingView saySomethingView = findViewById(R.id.say_smth_view);

        TextTabStrummingView textTabStrummingView = findViewById(R.id.text_tab_strumming_view);

        TextTabAutofitFontView textTabAutofitFontView = findViewById(R.id.autofit_font_view);

        TextTabProBrotherView textTabProBrotherView = findViewById(R.id.text_tab_pro_brother_view);

        TextTabTonebridgeView textTabTonebridgeView = findViewById(R.id.text_tab_tonebridge_view);

        TextTabToolbarView textTabToolbarView = findViewById(R.id.text_tab_toolbar_view);

        TextTabVideosView textTabVideosView = findViewById(R.id.text_tab_videos_view);

        TextTabMetaView textTabMetaView = findViewById(R.id.text_tab_meta_view);

        TextTabRateTabView textTabRateTabView = findViewById(R.id.text_tab_rate_tab_view);

        TextTabFloatingTrackerView textTabFloatingTrackerView = findViewById(R.id.text_tab_floating_tracker_view);

        // Created before the chords model because that model is built from this model's tab
        // settings.
        TextTabSettingsModel textTabSettingsModel = new TextTabSettingsModel(tabDescriptor, this, settingsNetworkClient);

        TextTabChordsModel textTabChordsModel = new TextTabChordsModel(tabDescriptor, textTabSettingsModel.getTabSettings(), tabDataNetworkClient);

        // Favorites model is tagged with this screen's analytics name.
        TextTabFavoritesModel textTabFavoritesModel = new TextTabFavoritesModel(getAnalyticsScreen(), favoriteTabsSyncManager, settingsNetworkClient);

        TrackerPanelModel trackerPanelModel = new TrackerPanelModel(progressTabCanPlayManager, playLaterTabManager, learningTabManager, chordsManager, techniquesManager, guitarProgressNetworkClient);

        TextTabChordsView textTabChordsView = findViewById(R.id.text_tab_chords_view);
        // Gives the chords view the scroll view plus two containers it can move between while
        // scrolling.
        textTabChordsView.setStickyContainers(scrollView,findViewById(R.id.sticky_view_container_default), findViewById(R.id.sticky_view_container));

        TextTabAutoscrollView textTabAutoscrollView = findViewById(R.id.text_tab_autoscroll_view);
        textTabAutoscrollView.setScrollView(scrollView);
        // Autoscroll needs both the scroll view it drives and the container that scrolls inside
        // it.
        textTabAutoscrollView.setScrollContainers(findViewById(R.id.autoscroll_container_scrolled));

        // The toolbar presenter shares the chords and settings models with the chords, content and
        // autoscroll presenters, so changes in one reach the others through those models.
        textTabToolbarPresenter = new TextTabToolbarPresenter(this, tabDescriptor, getAnalyticsScreen(),
                featureManager, productManager, marketingManager,
                textTabChordsModel, textTabSettingsModel);
        textTabToolbarPresenter.attachView(textTabToolbarView);
        textTabToolbarView.attachPresenter(textTabToolbarPresenter);

        textTabMetaPresenter = new TextTabMetaPresenter(this,
                tabDescriptor, textTabFavoritesModel, textTabSettingsModel, featureManager, favoriteTabsSyncManager, tabDataNetworkClient);
        textTabMetaPresenter.attachView(textTabMetaView);
        textTabMetaView.attachPresenter(textTabMetaPresenter);

        textTabAutofitFontPresenter = new TextTabAutofitFontPresenter(this, featureManager, textTabSettingsModel, textTabContentPresenter, textTabContentPresenter, scrollView, tabDescriptor);
        textTabAutofitFontPresenter.attachView(textTabAutofitFontView);
        textTabAutofitFontView.attachPresenter(textTabAutofitFontPresenter);

        textTabChordsPresenter = new TextTabChordsPresenter(tabDescriptor.tuning, textTabChordsModel,
                textTabSettingsModel, this, tabDescriptor.getInstrument(), featureManager, productManager, marketingManager, tabDataNetworkClient, musicGlobalStateManager);
        textTabChordsPresenter.attachView(textTabChordsView);
        textTabChordsView.attachPresenter(textTabChordsPresenter);

        // Built from the raw tab content, the chord-or-ukulele flag, the tuning and the
        // instrument, and handed the chords presenter created just above.
        textTabContentPresenter = new TextTabContentPresenter(this, tabDescriptor.content, tabDescriptor.isChordOrUkuleleType(),
                textTabSettingsModel,
                textTabChordsPresenter, tabDescriptor.tuning, tabDescriptor.getInstrument(), featureManager, productManager, marketingManager, tabDataNetworkClient, musicGlobalStateManager);
        textTabContentPresenter.attachView(textTabContentView);

        // The font and autofit listeners are set here, once the content presenter exists.
        textTabAutofitFontPresenter.setFontChangeListener(textTabContentPresenter);
        textTabAutofitFontPresenter.setAutofitChangeListener(textTabContentPresenter);

        textTabContentView.attachPresenter(textTabContentPresenter);

        // Receives a brother descriptor derived from the current tab by createBrother.
        textTabProBrotherPresenter = new TextTabProBrotherPresenter(this, tabDescriptor.createBrother(), getAnalyticsScreen(), featureManager);
        textTabProBrotherPresenter.attachView(textTabProBrotherView);
        textTabProBrotherView.attachPresenter(textTabProBrotherPresenter);

        textTabTonebridgePresenter = new TextTabTonebridgePresenter(this, tabDescriptor);
        textTabTonebridgePresenter.attachView(textTabTonebridgeView);
        textTabTonebridgeView.attachPresenter(textTabTonebridgePresenter);

        textTabVideosPresenter = new TextTabVideosPresenter(this, tabDescriptor);
        textTabVideosPresenter.attachView(textTabVideosView);
        textTabVideosView.attachPresenter(textTabVideosPresenter);

        textTabAutoscrollPresenter = new TextTabAutoscrollPresenter(textTabSettingsModel, this, tabDescriptor, productManager, appBarLayout);
        textTabAutoscrollPresenter.attachView(textTabAutoscrollView);
        textTabAutoscrollView.attachPresenter(textTabAutoscrollPresenter);

        textTabRateTabPresenter = new TextTabRateTabPresenter(this, tabDataNetworkClient, tabDescriptor);
        textTabRateTabPresenter.attachView(textTabRateTabView);
        textTabRateTabView.attachPresenter(textTabRateTabPresenter);

        // Takes the autoscroll presenter and toolbar presenter as collaborators, so it must be
        // created after both.
        trackerPanelPresenter = new TrackerPanelPresenter(this, trackerPanelModel, tabDescriptor, textTabChordsModel, tabDescriptor.tuning, tabDescriptor.getInstrument(),
                textTabAutoscrollPresenter, productManager, marketingManager, textTabToolbarPresenter);
        trackerPanelPresenter.attachView(textTabFloatingTrackerView);
        textTabFloatingTrackerView.attachPresenter(trackerPanelPresenter);

        textTabStrummingPresenter = new TextTabStrummingPresenter(tabDescriptor);
        textTabStrummingPresenter.attachView(textTabStrummingView);
        textTabStrummingView.attachPresenter(textTabStrummingPresenter);

        // One comments presenter serves two views: it is constructed with the say-something view
        // and attached to the comments view, and then both views attach to it.
        textTabCommentsPresenter = new TextTabCommentsPresenter(this, tabDescriptor, tabDataNetworkClient, saySomethingView);
        textTabCommentsPresenter.attachView(textTabCommentsView);
        textTabCommentsView.attachPresenter(textTabCommentsPresenter);
        saySomethingView.attachPresenter(textTabCommentsPresenter);

        // The toolbar comes from the toolbar view, so this must follow that view's lookup.
        initToolBar(textTabToolbarView.getToolbar());

        //Midi
        helper = new MidiHelper(this);
        helper.setKeyCallback(this);
        // The key callback is set before init so no MIDI key signal is missed once the helper
        // starts.
        helper.init();

        // For tabs whose access type is the literal "personal", the rating, comments, tonebridge,
        // videos, brother, tracker and thanks sections are hidden, along with the favorite button
        // and the author and difficulty fields. The presenters for them are still created above.
        if("personal".equals(tabDescriptor.tab_access_type)) {
            textTabRateTabView.setVisibility(View.GONE);
            textTabCommentsView.setVisibility(View.GONE);
            textTabTonebridgeView.setVisibility(View.GONE);
            textTabVideosView.setVisibility(View.GONE);
            textTabProBrotherView.setVisibility(View.GONE);
            textTabFloatingTrackerView.setVisibility(View.GONE);
            saySomethingView.setVisibility(View.GONE);
            textTabMetaView.favoriteBtn.setVisibility(View.GONE);
            textTabMetaView.authorTv.setVisibility(View.GONE);
            textTabMetaView.authorLabelTv.setVisibility(View.GONE);
            textTabMetaView.difficultyTv.setVisibility(View.GONE);
            textTabMetaView.difficultyLabelTv.setVisibility(View.GONE);
            findViewById(R.id.say_thanks_view).setVisibility(View.GONE);
        }

        // Runs on every global layout pass, so the threshold is recomputed whenever the layout
        // changes. The threshold is the comments view top plus the comments title bottom minus the
        // scroll view height; for example, 3000 + 80 − 1800 gives 1280, the scroll position at
        // which the say-something view is shown.
        findViewById(R.id.text_tab_view).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            saySomethingView.setScrollToShowAfter(scrollView, textTabCommentsView.getTop() + textTabCommentsView.getCommentsTitleView().getBottom() - scrollView.getHeight(), NewTabTextActivity.this);
        });
    }

    /**
     * Finds the special offer badge and gives it the product and marketing managers through its
     * onResume.
     */
    private void initUglyRedBadge() {
        specialOfferBadgeView = findViewById(R.id.special_offer_badge_view);
        specialOfferBadgeView.onResume(productManager, marketingManager);
    }

    @Override
    public void attachPresenters() {

    }

    @Override
    public void detachPresenters() {

    }

    /**
     * When the tracker panel reports it cannot let the activity finish yet, closing is handed to
     * its finishActivity instead. On the error path the tracker presenter is null, so the activity
     * finishes at once.
     */
    @Override
    public void finish() {
        if(trackerPanelPresenter != null && !trackerPanelPresenter.canFinishActivity()) {
            trackerPanelPresenter.finishActivity();
        } else {
            super.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the MIDI helper first; if it consumes the event, normal key
        // handling is skipped entirely.
        if (helper.proceedEvent(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.TEXT_TAB;
    }

    /**
     * This screen reports no purchase feature.
     */
    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Clears the title text and enables the Up button, whose clicks arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void initToolBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Indexing fields are only set on the successful create path, so indexing is skipped after
        // an error.
        if (!exitWithError) {
            onStartAppIndexing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!exitWithError) {
            // Resuming the tracker panel and badge comes before favorites listening starts, and
            // the listener added here is removed in onStop.
            if(trackerPanelPresenter != null){
                trackerPanelPresenter.onResume();
            }
            if(specialOfferBadgeView != null) {
                specialOfferBadgeView.onResume(productManager, marketingManager);
            }
            updateTracker();
            favoriteTabsSyncManager.addListener(this);
        }
    }

    /**
     * Re-runs share setup on both the toolbar and the tracker panel each time the screen resumes.
     */
    private void updateTracker() {
        if(textTabToolbarPresenter != null) {
            textTabToolbarPresenter.setupShare();
        }

        if(trackerPanelPresenter != null) {
            trackerPanelPresenter.setupShare();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!exitWithError) {
            // Stops any metronome started from this screen before pausing the tracker and
            // autoscroll presenters.
            stopMetronome();
            if (trackerPanelPresenter != null) {
                trackerPanelPresenter.onPause();
            }
            if(textTabAutoscrollPresenter != null) {
                textTabAutoscrollPresenter.onPause();
            }
        }
    }

    private void stopMetronome() {
        featureManager.stopMetronomeFromTextTab(this);
    }

    @Override
    public void onStop() {
        if(exitWithError) {
            super.onStop();
        } else {
            // Ends the indexing action started in onStart and removes the favorites listener added
            // in onResume, so each start and resume is balanced.
            onStopAppIndexing();
            favoriteTabsSyncManager.removeListener(this);
            super.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The MIDI helper is destroyed first, before either branch, because it is null-checked
        // rather than guarded by the error flag.
        if(helper != null) {
            helper.destroy();
        }
        if (exitWithError) {
            super.onDestroy();
        } else {
            // Here the presenters are destroyed after the framework's onDestroy has returned.
            super.onDestroy();
            if (trackerPanelPresenter != null) {
                trackerPanelPresenter.onDestroy();
            }
            if(textTabAutoscrollPresenter != null) {
                textTabAutoscrollPresenter.onDestroy();
            }
        }
    }

    // *****APPINDEXING****** //
    private String WEB_URL;
    private String appIndTitle;
    /**
     * True when the activity was opened with the deep-link extra; indexing start and end are then
     * both skipped.
     */
    private boolean forced = false;

    /**
     * Builds a view action from the current title and URL, and getIndexable builds a note document
     * from the same pair. The same values are used for update, start and end, so start and end
     * describe the same action.
     */
    public Action getAction(){
        return Actions.newView(appIndTitle, WEB_URL);
    }

    public Indexable getIndexable() {
        return Indexables.noteDigitalDocumentBuilder().setName(appIndTitle).setText(appIndTitle).setUrl(WEB_URL).build();
    }

    private void onStartAppIndexing() {
        if (!forced) {
            FirebaseAppIndex.getInstance().update(getIndexable());
            FirebaseUserActions.getInstance().start(getAction());
        }
    }

    private void onStopAppIndexing() {
        if (!forced) {
            FirebaseUserActions.getInstance().end(getAction());
        }
    }

    private void onCreateAppIndexing() {
        // The extra's key is read from a string resource and defaults to false when absent.
        forced = getIntent().getBooleanExtra(getString(R.string.deep_link_intent_data_host_key), false);
        // The title is artist, then " - ", then name. The URL is the deep-link base resource, then
        // "/", then the tab id; for id 42 it ends in "/42".
        appIndTitle = tabDescriptor.artist + " - " + tabDescriptor.name;
        WEB_URL = getString(R.string.deep_mobile_link_tab) + "/" + tabDescriptor.id;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both the content and chords presenters get the new configuration, but only when they
        // were created.
        if(!exitWithError) {
            textTabContentPresenter.onConfigurationChanged(newConfig);
            textTabChordsPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button resets the selected playlist to 0 and then calls the overridden finish, so
        // the tracker panel can still delay closing.
        if (item.getItemId() == android.R.id.home) {
            HostApplication.getInstance().setSelectedPlaylist(0L);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The selected playlist is reset to 0 after the back press is handled, matching the Up
        // button path.
        super.onBackPressed();

        HostApplication.getInstance().setSelectedPlaylist(0L);
    }

    /**
     * Always shows the status dialog; only when close is true does it set the error flag and
     * finish.
     */
    private void logTabError(Status status, boolean close) {
        status.showDialogMessage(this);
        if(close) {
            exitWithError = true;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to the toolbar, autoscroll and tracker presenters; they are
        // dereferenced without null checks, so the error flag guard is what prevents failures
        // here.
        if(!exitWithError) {
            textTabToolbarPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
            textTabAutoscrollPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
            trackerPanelPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to five presenters and the invite manager in turn, and every one
        // gets every result.
        if(!exitWithError) {
            trackerPanelPresenter.onActivityResult(requestCode, resultCode, data);
            textTabToolbarPresenter.onActivityResult(requestCode, resultCode, data);
            textTabMetaPresenter.onActivityResult(requestCode, resultCode, data);
            textTabAutofitFontPresenter.onActivityResult(requestCode, resultCode, data);
            textTabAutoscrollPresenter.onActivityResult(requestCode, resultCode, data);
            AppInviteManager.onInventationActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onScrollUpMidiSignal() {
        if(textTabAutoscrollPresenter != null) {
            // Scrolls the autoscroll view's scroll view by 400 pixels up; the down signal below
            // uses +400.
            textTabAutoscrollPresenter.getView().getScrollView().smoothScrollBy(0, -400);
        }
    }

    @Override
    public void onScrollDownMidiSignal() {
        if(textTabAutoscrollPresenter != null) {
            textTabAutoscrollPresenter.getView().getScrollView().smoothScrollBy(0, 400);
        }
    }

    @Override
    public void onNextTabMidiSignal() {
        if(textTabToolbarPresenter != null) {
            // The MIDI next and previous signals reuse the toolbar's song navigation handlers.
            textTabToolbarPresenter.onNextSongClicked();
        }
    }

    @Override
    public void onPreviousTabMidiSignal() {
        if(textTabToolbarPresenter != null) {
            textTabToolbarPresenter.onPrevSongClicked();
        }
    }

    @Override
    public void onSpeedUpMidiSignal() {
        if(textTabAutoscrollPresenter != null) {
            // Speed changes go through the autoscroll view rather than the presenter, the same as
            // a tap on its controls.
            textTabAutoscrollPresenter.getView().speedUp();
        }
    }

    @Override
    public void onSpeedDownpMidiSignal() {
        if(textTabAutoscrollPresenter != null) {
            textTabAutoscrollPresenter.getView().speedDown();
        }
    }

    @Override
    public void onSwitchAutoscrollMidiSignal() {
        if(textTabAutoscrollPresenter != null) {
            // Toggles autoscroll: it pauses when scrolling is running and plays otherwise, both
            // through the view's click handlers.
            if(textTabAutoscrollPresenter.isAutoScrolling()) {
                textTabAutoscrollPresenter.getView().pauseClick();
            } else {
                textTabAutoscrollPresenter.getView().playClick();
            }
        }
    }

    @Override
    public void onAddTabToFavorites(Status status) {

    }

    @Override
    public void onDeletedFromFavorites(Status status) {

    }

    /**
     * The only favorites sync event handled: once a new playlist exists, the meta presenter adds
     * this tab to it.
     */
    @Override
    public void onCreateNewPlaylist(Status status) {
        if (textTabMetaPresenter != null) {
            textTabMetaPresenter.addToPlaylist();
        }
    }

    @Override
    public void onDeletePlaylist(Status status) {

    }

    @Override
    public void onRenamePlaylist(Status status) {

    }

    @Override
    public void onAddTabToPlaylist(Status status) {

    }

    @Override
    public void onDeleteTabFromPlaylist(Status status) {

    }

    @Override
    public void onChangePlaylistTabsPosition(Status status) {

    }

    @Override
    public void onMoveTabInPlaylist(Status status) {

    }

    @Override
    public void onSyncFavoritesStarted() {
    }

    @Override
    public void onSyncFavoritesFinished() {
    }

    @Override
    public void onSyncFavoritesStopped() {
    }

    @Override
    public void onSyncFavoritesError(Status status) {
    }
}

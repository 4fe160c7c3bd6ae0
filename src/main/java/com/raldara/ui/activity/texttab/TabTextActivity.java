/*
 * Shows one text tab, taken from the TabDescriptor that HostApplication holds as selected, and
 * connects its views, pseudo fragments, billing, favorites and progress tracker around it. Setup
 * runs in two phases. onCreate builds the views and starts ChordsContainer loading. Only when the
 * chords arrive, and after a brotherId of 0 has been looked up, does finishAndPrepare create the
 * tracker presenter and the TabTextView and apply the saved transpose. Most toolbar, title bar and
 * autoscroll events check productManager.hasPremium and otherwise show the
 * PremiumPinterestFragment, recording the feature in featurePremium so back or close can undo it.
 * The exitWithError flag, set when no descriptor exists, makes the lifecycle callbacks skip work
 * that needs views that were never built.
 */
package com.raldara.ui.activity.texttab;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenterActivity;
import com.raldara.architect.model.tabtracker.TrackerPanelModel;
import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;
import com.raldara.billing.IabResult;
import com.raldara.billing.Purchase;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.PseudoFragment;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.YoutubeVideoItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.ChordsContainer;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.progress.freemium.FreemiumProgressTabDbItem;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.applicature.ApplicatureManager;
import com.raldara.manager.billing.BaseBillingManager;
import com.raldara.manager.billing.UgBillingManager;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.googleform.GoogleFormsManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.history.HistoryManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.tab.text.IModelDelegate;
import com.raldara.model.tab.text.TabTextDialogGenerator;
import com.raldara.model.tab.text.TabTextModel;
import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.model.tab.text.content.FragmentContentViewer;
import com.raldara.model.tab.text.player.AudioFileInfo;
import com.raldara.model.tab.text.player.AudioFilesSearchModel;
import com.raldara.model.tab.text.player.IPlayerController;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.settings.AccountSettingsHelper;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.settings.TabSettingsHelper;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.parser.GooglePlayMusicParser;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.AccountAndSettingsActivity;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity;
import com.raldara.ui.activity.splash.GromozekaPremiumSplash;
import com.raldara.ui.dialog.texttab.GooglePlayMusicDialog;
import com.raldara.ui.fragment.splash.PremiumPinterestFragment;
import com.raldara.ui.fragment.splash.PremiumWhiteSplashFragment;
import com.raldara.ui.fragment.texttab.FragmentFontMenu;
import com.raldara.ui.fragment.texttab.FragmentPlayer;
import com.raldara.ui.fragment.texttab.FragmentPrintMenu;
import com.raldara.ui.fragment.texttab.FragmentQuasiToast;
import com.raldara.ui.view.guitaristprogress.TrackerPanelView;
import com.raldara.ui.view.texttab.AutoScrollView;
import com.raldara.ui.view.texttab.ChordVariationPagerView;
import com.raldara.ui.view.texttab.ChordsLineView;
import com.raldara.ui.view.texttab.TabTextView;
import com.raldara.ui.view.texttab.TabVideoView;
import com.raldara.ui.view.texttab.TitleBarView;
import com.raldara.ui.view.texttab.ToolbarView;
import com.raldara.ui.view.texttab.TransposeView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.RatingResponseProcess;
import com.raldara.utils.StringUtils;
import com.raldara.utils.dialog.DialogGenerator;
import com.raldara.utils.dialog.DialogInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Central object of the text tab screen: it is the listener for nearly every child view and also
 * the IModelDelegate, so the views call back here, and this class forwards text preparation to
 * TabTextModel and chord data to ChordsContainer.
 */
public final class TabTextActivity
        extends BasePresenterActivity
        implements
        IModelDelegate,
        ToolbarView.OnToolOptionClickListener,
        AutoScrollView.OnAutoscrollSettingsListener,
        TitleBarView.OnTitleBarOptionClickListener,
        ChordsLineView.OnChordLineEventListener,
        ChordVariationPagerView.EventListener,
        TransposeView.EventListener,
        IPlayerController,
        CompoundButton.OnCheckedChangeListener,
        FavoriteTabsSyncManager.FavoritesManagerListener,
        AudioFilesSearchModel.AudioFilesSearchCallback {
    //region fields
    public TabVideoView videoView;
    /**
     * Descriptor of the shown tab; it stays null only when onCreate found no selected tab, and in
     * that case the activity finishes through logTabError.
     */
    private TabDescriptor mTabDescriptor;
    /**
     * Per-tab settings loaded by tab id; transpose, speed and formattingState change here and are
     * pushed to the server only while the tab is in favorites.
     */
    private NewTabSettings tabSettings;
    /**
     * Prepared content strings that the views store through updateOriginalContent and
     * updateSimpleContent and read back through getOriginalContent and getSimpleContent.
     */
    private String cDataOriginal;
    private String cDataSimple;
    /**
     * Page URL and title used for app indexing; both stay null when forced is true, because
     * onCreateAppIndexing fills them only on the non-forced path.
     */
    private String WEB_URL;
    private String appIndTitle;
    /**
     * Maps each index in the original chord list to its simplified name and is built on the first
     * simplify request; while it is non-null and the simple chord lists are filled, later simplify
     * requests reuse the cached chords instead of fetching again.
     */
    private Map<Integer, String> lostChordsMap;
    private TabTextDialogGenerator mTabTextDialogGenerator;
    private TitleBarView mTitleBarView;
    private FragmentQuasiToast mFragmentQuasiToast;
    private FragmentContentViewer mFragmentContentViewer;
    private ChordVariationPagerView mChordVariationPagerView;
    private ChordsLineView mChordsLineView;
    public TabTextView mView;
    private TransposeView mTransposeView;
    private ToolbarView mToolbarView;
    private FragmentFontMenu mFragmentFontMenu;
    private FragmentPrintMenu mFragmentPrintMenu;
    private FragmentPlayer mFragmentPlayer;
    private PremiumPinterestFragment premiumFragment;
    private PremiumWhiteSplashFragment premiumWhiteFragment;
    private LinearLayout mainContainer;
    /**
     * The five pseudo fragments created in onCreate; every lifecycle callback loops over this
     * array, so a new pseudo fragment must be added here to receive onCreate, onResume, onPause,
     * onStop, onDestroy and configuration changes.
     */
    private PseudoFragment[] mFragments;
    /**
     * Main thread handler that ChordsContainer results are posted through; onDestroy sets it to
     * null, and the load callback checks for null, so results that arrive after destroy no longer
     * reach finishAndPrepare.
     */
    private Handler mActivityHandler;
    private TabTextModel mTextModel;
    private AudioFilesSearchModel mAudioFilesModel;
    private AutoScrollView mAutoScrollView;
    private ChordsContainer chordsContainer;
    /**
     * Set by logTabError when exit is true; while it is set, the lifecycle callbacks skip
     * everything that assumes the views and fragments exist.
     */
    private boolean exitWithError;
    /**
     * Holds the last start or stop request made through startOrStopScrolling; isScrollingOn()
     * exposes it.
     */
    private boolean isScrollingOn = false;
    private boolean isChordType;
    /**
     * Timestamp taken in onStartAppIndexing; onStopAppIndexing passes the elapsed milliseconds to
     * FreemiumProgressTabDbItem.updateTab, so a start at 1,000 ms and a stop at 61,000 ms record
     * 60,000 ms.
     */
    private long startTime;
    /**
     * Set just before the metronome opens so that the next onPause does not stop it; onPause
     * clears it again, so it covers one pause only.
     */
    private boolean isMetronomeStart = false;
    private TabTextActivity mActivity;
    /**
     * When true, the app indexing calls are skipped; it becomes true for deep link launches and
     * for tabs with an empty url.
     */
    private boolean forced = false;
    private boolean onYoutubeOpen = false;
    /**
     * Runs AppUtils.setTabMinutes once, one minute after each onStart posts it.
     */
    private Handler timeTabHandler = new Handler();
    private Runnable timeRunnable = () -> AppUtils.setTabMinutes();
    /**
     * Deep link flag read from the intent in onCreate; onStart resets it after forcing the white
     * splash, so later starts do not force the splash again.
     */
    private boolean fromDeep = false;
    /**
     * Feature whose premium offer is on screen; a non-null value means the
     * PremiumPinterestFragment is showing, and back or close must call hideLastFeatureIfNeed.
     */
    private AnalyticNames featurePremium = null;
    /**
     * Makes sure tryNpsSpalash reports true at most once for each activity instance.
     */
    private boolean wasNpsShown = false;
    /**
     * Listener for the PremiumPinterestFragment buttons; each handler copies featurePremium first,
     * because hideLastFeatureIfNeed sets that field to null.
     */
    private PremiumPinterestFragment.PremiumFragmentListener premiumListener = new PremiumPinterestFragment.PremiumFragmentListener() {
        public void onPremiumUpgradeClick() {
            AnalyticNames feature = featurePremium;
            hideLastFeatureIfNeed();
            requestPremium(feature);
        }

        public void onPremiumInfoClick() {
            AnalyticNames feature = featurePremium;
            hideLastFeatureIfNeed();
            // The copied feature travels as the selected_feature extra, so the splash can open on
            // the feature the user tapped.
            Intent intent = new Intent(TabTextActivity.this, GromozekaPremiumSplash.class);
            intent.putExtra("selected_feature", feature);
            startActivity(intent);

        }

        public void onPremiumCloseClick() {
            hideLastFeatureIfNeed();
        }
    };
    private AppBarLayout appBarLayout;
    private TrackerPanelView trackerPanelView;
    /**
     * Filled through component.inject in injectActivity; onCreate uses recommendedTabsManager and
     * collectionsManager right after super.onCreate, so injection has to be done by then.
     */
    @Inject
    public CollectionsManager collectionsManager;
    @Inject UgBillingManager billingManager;
    @Inject FavoriteTabsSyncManager favoriteTabsSyncManager;
    @Inject FavoriteTabNetworkClient fnetworkClient;
    @Inject IMusicGlobalStateManager mMusicGlobalStateManager;
    @Inject MarketingManager marketingManager;
    @Inject TabDataNetworkClient networkClient;
    @Inject RecommendedTabsManager recommendedTabsManager;
    //endregion
    //region tracker

    @Inject IProgressTabCanPlayManager canPlayTabManager;
    /**
     * Progress tracker managers and clients that initTrackerPresenter hands to TrackerPanelModel.
     */
    @Inject IProgressPlayLaterTabManager playLaterTabManager;
    @Inject IProgressLearningTabManager learningTabManager;
    @Inject IProgressChordsManager chordsManager;
    @Inject IProgressTechniquesManager techniquesManager;
    @Inject GuitarProgressNetworkClient guitarProgressNetworkClient;
    @Inject SettingsNetworkClient settingsNetworkClient;
    /**
     * Created in initTrackerPresenter once chords have loaded and cleared in detachPresenters;
     * callers null-check the presenter because it does not exist until loading ends.
     */
    private TrackerPanelModel trackerPanelModel;
    private TrackerPanelPresenter trackerPanelPresenter;
    //endregion


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitWithError = false;
        // The tab to show arrives through HostApplication, not through the intent; without it an
        // internal error dialog appears, the activity finishes and nothing else is built.
        mTabDescriptor = HostApplication.getInstance().getSelectedTabDescriptor();
        if (mTabDescriptor == null) {
            logTabError(new Status(ServerResponse.createINTERNAL()), true);
        } else {
            recommendedTabsManager.add(mTabDescriptor.recommended);
            // Reads the id from HostApplication's selected descriptor, the same object that
            // mTabDescriptor was just taken from.
            collectionsManager.getTabSongBook(HostApplication.getInstance().getSelectedTabDescriptor().id);
            setContentView(R.layout.text_tab_main_layout);
            // The same deep link extra that onCreateAppIndexing reads; here it makes onStart force
            // the white splash.
            fromDeep = getIntent().getBooleanExtra(getString(R.string.deep_link_intent_data_host_key), false);
            mainContainer = (LinearLayout) findViewById(android.support.design.R.id.container);
            initToolBar();
            // Keeps the display awake while the tab is open, for reading and autoscroll.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mActivity = this;
            mTabTextDialogGenerator = new TabTextDialogGenerator(this, this);
            mActivityHandler = new Handler();
            tabSettings = NewTabSettings.getSettings(mTabDescriptor.id);
            // TabTextModel and AudioFilesSearchModel are shared instances obtained through
            // getInstance.
            mTextModel = TabTextModel.getInstance();
            mAudioFilesModel = AudioFilesSearchModel.getInstance();
            appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            mTitleBarView = (TitleBarView) findViewById(R.id.textTabTitleBar);
            videoView = (TabVideoView) findViewById(R.id.video_view);
            mTitleBarView.setOnTitleBarOptionClickListener(this);
            mFragmentContentViewer = new FragmentContentViewer(this);
            mChordVariationPagerView = new ChordVariationPagerView(this);
            mChordVariationPagerView.setEventListener(this);
            mChordsLineView = (ChordsLineView) findViewById(R.id.chord_line_view);
            mChordsLineView.setOnChordLineEventListener(this);
            mTransposeView = new TransposeView(this);
            mTransposeView.setEventListener(this);
            mFragmentPrintMenu = new FragmentPrintMenu(this, mTabDescriptor);
            mFragmentFontMenu = new FragmentFontMenu(this);
            mFragmentPlayer = new FragmentPlayer(this);
            mFragmentQuasiToast = new FragmentQuasiToast(this);
            mToolbarView = (ToolbarView) findViewById(R.id.textTabToolBar);
            mToolbarView.setOnToolOptionClickListener(this);
            mAutoScrollView = (AutoScrollView) findViewById(R.id.autoscroll_view);
            mAutoScrollView.setActionbar(findViewById(R.id.fullScreenShowHideBar));
            mAutoScrollView.setOnAutoscrollSettingsListener(this);
            // The order here is the order in which every lifecycle loop below calls the pseudo
            // fragments.
            mFragments = new PseudoFragment[]{
                    mFragmentContentViewer,
                    mFragmentPrintMenu,
                    mFragmentFontMenu,
                    mFragmentPlayer,
                    mFragmentQuasiToast};
            for (PseudoFragment pf : mFragments) {
                pf.onCreate();
            }
            // Hardware volume keys adjust the music stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            onCreateAppIndexing();
            // Starts the asynchronous load; the progress dialog it opens stays until billing
            // initialization reports back inside finishAndPrepare.
            loadChordsAndData();
            // Fetches mGpmSongInfo ahead of time on a background thread, so the music dialog may
            // open without another fetch.
            loadGPMInfo();
        }
    }

    @Override
    public void attachPresenters() {
        // the tracker presenter is created in initTrackerPresenter()
    }

    /**
     * Drops the tracker references; the null checks on trackerPanelPresenter elsewhere then skip
     * all tracker calls.
     */
    @Override
    public void detachPresenters() {
        trackerPanelPresenter = null;
        trackerPanelView = null ;
        trackerPanelModel = null ;
    }

    /**
     * Builds the tracker panel model, presenter and view from the injected managers; it reads
     * chordsContainer.getActualChords, so it may run only after the container has loaded, which
     * finishAndPrepare ensures.
     */
    private void initTrackerPresenter(){
        trackerPanelView = (TrackerPanelView)findViewById(R.id.tracker_panel_view);
        trackerPanelModel =
                new TrackerPanelModel(canPlayTabManager,
                        playLaterTabManager,
                        learningTabManager,
                        chordsManager,
                        techniquesManager,
                        guitarProgressNetworkClient);
        trackerPanelPresenter =
                new TrackerPanelPresenter(this,
                        trackerPanelModel,
                        mTabDescriptor,
                        chordsContainer.getActualChords(), getTuning(), mTabDescriptor.getInstrument(), marketingManager);
        // View and presenter are linked in both directions.
        trackerPanelView.attachPresenter(trackerPanelPresenter);
        trackerPanelPresenter.attachView(trackerPanelView);
        trackerPanelView.setRootTooltip(mAutoScrollView);
        // Without the tracker product or a signed-in user the progress button is hidden; otherwise
        // the first visit shows the button with a start tooltip, and later visits restore the
        // panel's last state.
        if(!productManager.hasTracker() || !AccountUtils.isUserSigned()) {
            trackerPanelView.setViewState(mTitleBarView.getProgressButton(), View.GONE);
        } else if(!trackerPanelView.startTooltipShown()) {
                trackerPanelView.setViewState(mTitleBarView.getProgressButton(), View.VISIBLE);
                trackerPanelView.showStartTooltip();
            } else {
            trackerPanelView.setLastViewState(mTitleBarView.getProgressButton());
            }
    }

    /**
     * Lets the tracker presenter hold back closing: while canFinishActivity is false, the
     * presenter is asked to finish its own work and the activity stays open.
     */
    @Override
    public void finish() {
        if(trackerPanelPresenter!= null && !trackerPanelPresenter.canFinishActivity()){
            trackerPanelPresenter.finishActivity();
            return;
        }
        super.finish();
    }

    /**
     * The title is the capitalized song name, then " Ver " and the display version, with the
     * artist as subtitle; the up arrow is enabled only when an action bar exists.
     */
    private void initToolBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mActionBarToolbar.setTitle(StringUtils.getCapitalize(mTabDescriptor.name)
                + " Ver " + mTabDescriptor.getDisplayVersion());
        mActionBarToolbar.setSubtitle(mTabDescriptor.artist);
        setSupportActionBar(mActionBarToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * ***************
     * loading
     * ****************
     */

    private void loadChordsAndData() {
        // The progress dialog opens before the container starts loading; finishAndPrepare hides it
        // once billing initialization has finished.
        showProgressDialog();
        initChordsContainer();
    }

    /**
     * ChordsContainer takes two callbacks: the first fires when the chord data is ready, the
     * second when the descriptor has to be stored again, through onNeedReSaveDescriptor.
     */
    private void initChordsContainer() {
        if(mActivityHandler != null) {
            chordsContainer = new ChordsContainer(networkClient, mTabDescriptor, tabSettings,
                    result -> {
                        if (mActivityHandler != null) {
                            // Posting through the activity handler moves the follow-up onto the
                            // main thread where the handler was created, and finishAndPrepare
                            // touches views.
                            mActivityHandler.post(() -> {
                                // A brotherId of 0 leads to a lookup of the linked pro tab first;
                                // both the success and the error path continue into
                                // finishAndPrepare, so a failed lookup does not stop the tab from
                                // showing.
                                if (mTabDescriptor.brotherId == 0) {
                                    networkClient.requestTabProBrother(mTabDescriptor.id, new TabDataNetworkClient.TabInfoCallback() {
                                        @Override
                                        public void onResult(TabDescriptor descriptor) {
                                            // The found id goes into both the local descriptor and
                                            // the application's selected descriptor, and the
                                            // descriptor is saved again in the favorites and
                                            // playlist tables when the tab is stored there.
                                            mTabDescriptor.brotherId = descriptor.id;
                                            HostApplication.getInstance().getSelectedTabDescriptor().brotherId = descriptor.id;
                                            if (isTabFromFavorites()) {
                                                HelperFactory.getHelper().getFavoriteTabsDAO().addItem(mTabDescriptor);
                                            }
                                            if (isTabFromPlaylist()) {
                                                HelperFactory.getHelper().getPlaylistTabsDAO().addItem(mTabDescriptor);
                                            }
                                            finishAndPrepare();
                                        }

                                        @Override
                                        public void onError(Status status) {
                                            finishAndPrepare();
                                        }
                                    }, true, true);
                                } else {
                                    finishAndPrepare();
                                }
                            });
                        }
                    }, () -> onNeedReSaveDescriptor());
        }
    }

    /**
     * Refreshes each stored copy of the descriptor: history always, and favorites and playlist
     * only when the tab already has a row there, so no new entries are created.
     */
    public void onNeedReSaveDescriptor(){
        new HistoryManager().addTabInHistory(mTabDescriptor);
        if(HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(mTabDescriptor.id) != null) {
            HelperFactory.getHelper().getFavoriteTabsDAO().addItem(mTabDescriptor);
        }
        if(HelperFactory.getHelper().getPlaylistTabsDAO().getByTabId(mTabDescriptor.id) != null) {
            HelperFactory.getHelper().getPlaylistTabsDAO().addItem(mTabDescriptor);
        }
    }

    /**
     * Second setup phase, on the main thread once chords are loaded. The tracker comes first
     * because it needs the actual chords, then the title and tool state, then the TabTextView
     * built from the content and original chords is added to the layout. The saved transpose is
     * applied next, and billing initialization starts only inside that callback; both its ready
     * and error paths show autoscroll again and close the progress dialog opened in
     * loadChordsAndData.
     */
    public void finishAndPrepare() {
        initTrackerPresenter();
        new HistoryManager().addTabInHistory(mTabDescriptor);
        initTabTitle();
        assignTabTypeAndCData();
        mView = new TabTextView(mActivity, mTabDescriptor.content, chordsContainer.getOriginalChords(0),
                (ImageView) findViewById(R.id.chord_handle_image_view));
        mainContainer.addView(mView);
        // A positive userRating means the user has already rated this tab, so the rating widget
        // shows that rating and the vote count.
        if (mTabDescriptor.userRating > 0) {
            mFragmentContentViewer.refreshRateInfo(mTabDescriptor.userRating, mTabDescriptor.votes);
        }
        // Applies the transpose stored in tabSettings again; on failure it falls back to 0, so the
        // toolbar, the transpose view and the chords all show the untransposed state together.
        chordsContainer.transposeChords(tabSettings.transpose, result -> {
            if (!result.failed) {
                mToolbarView.setTransposeDiff(tabSettings.transpose);
                mTransposeView.setTransposeDiff(tabSettings.transpose);
                mView.setNewChords(chordsContainer.getActualChords());
            } else {
                tabSettings.transpose = 0;
                mToolbarView.setTransposeDiff(tabSettings.transpose);
                mTransposeView.setTransposeDiff(tabSettings.transpose);
                mView.setNewChords(chordsContainer.getActualChords());
            }
            billingManager.initBilling(new BaseBillingManager.InitializationCallback() {
                @Override
                public void onReady() {
                    // View updates are posted to the main looper, so they run on the UI thread
                    // whichever thread reports billing readiness.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mAutoScrollView.showIfNeed();
                        hideProgressDialog();
                    });
                }

                @Override
                public void onError(int request, IabResult result) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mAutoScrollView.showIfNeed();
                        hideProgressDialog();
                    });
                }
            });
        });
    }

    /**
     * Decides whether the tab counts as a chord tab: yes for the CHORDS and UKULELE_CHORDS types,
     * and for any other type when its original chord list is non-empty. Transpose is enabled only
     * for chord tabs; metronome, font, print and format are enabled for every tab.
     */
    private void assignTabTypeAndCData() {

        mTitleBarView.setInFavorites(isTabInFavorites());
        setChordType(mTabDescriptor.type == TabDescriptor.TabType.CHORDS
                || mTabDescriptor.type == TabDescriptor.TabType.UKULELE_CHORDS);
        if (!isChordType) {
            boolean hasChords = !chordsContainer.getOriginalChords(0).isEmpty();
            setChordType(hasChords);
        }
        boolean transposeAvailable = isChordType;
        boolean metronomeAvailable = true;
        boolean fontAvailable = true;
        boolean printAvailable = true;
        boolean formatAvailable = true;
        mToolbarView.setToolbarState(
                transposeAvailable,
                metronomeAvailable,
                fontAvailable,
                printAvailable,
                formatAvailable,
                mTabDescriptor.isChordOrUkuleleType());
    }

    /**
     * **************************
     * main lifecycle overrides
     * ***************************
     */

    @Override
    public void onStart() {
        super.onStart();
        // Posted on each start; it fires once after 60,000 ms.
        timeTabHandler.postDelayed(timeRunnable, 60000);
        if (!exitWithError) {
            onStartAppIndexing();
            // The white splash is forced for deep link launches and otherwise shows only until the
            // white_splash_shown flag is stored; commit writes the preference synchronously before
            // the splash is shown.
            boolean splashShown = AppUtils.getApplicationPreferences().getBoolean("white_splash_shown", false);
            if (fromDeep || !splashShown) {
                fromDeep = false;
                AppUtils.getApplicationPreferences().edit().putBoolean("white_splash_shown", true).commit();
                showPremiumWhiteSplash();
            }
        }
    }

    /**
     * Decides whether indexing runs: a deep link launch or an empty tab url sets forced, which
     * turns it off; otherwise the url and the "artist - name" title are kept for getAction and
     * getIndexable.
     */
    private void onCreateAppIndexing() {
        forced = getIntent().getBooleanExtra(getString(R.string.deep_link_intent_data_host_key), false);
        if (!forced) {
            WEB_URL = mTabDescriptor.url;
            if (TextUtils.isEmpty(WEB_URL)) {
                forced = true;
            } else {
                appIndTitle = mTabDescriptor.artist + " - " + mTabDescriptor.name;
            }
        }
    }

    /**
     * Builds the Firebase view action from the title and URL set in onCreateAppIndexing.
     */
    public Action getAction() {
        return Actions.newView(appIndTitle, WEB_URL);
    }

    public Indexable getIndexable() {
        return Indexables.noteDigitalDocumentBuilder()
                .setName(appIndTitle)
                .setText(appIndTitle)
                .setUrl(WEB_URL)
                .build();
    }

    /**
     * Records startTime on every start, even when indexing is skipped, because onStopAppIndexing
     * reports the viewing time whenever a descriptor exists.
     */
    private void onStartAppIndexing() {
        startTime = System.currentTimeMillis();
        if (!forced) {
            FirebaseAppIndex.getInstance().update(getIndexable());
            FirebaseUserActions.getInstance().start(getAction());
        }
    }

    /**
     * The viewing time is reported whenever a descriptor exists; the Firebase action is ended only
     * on the non-forced path, which is the path where onStartAppIndexing started it.
     */
    private void onStopAppIndexing() {
        if (mTabDescriptor != null) {
            FreemiumProgressTabDbItem.updateTab(System.currentTimeMillis() - startTime, mTabDescriptor);
        }
        if (!forced) {
            FirebaseUserActions.getInstance().end(getAction());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!exitWithError) {
            // Registration here matches the removal in onPause, so favorites events reach this
            // activity only while it is resumed.
            favoriteTabsSyncManager.addListener(this);
            if (onYoutubeOpen) {
                onYoutubeOpen = false;
            }
            // Pseudo fragments resume in array order.
            for (PseudoFragment pf : mFragments) {
                pf.onResume();
            }
            resetTabProButtonVisibility();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isMusicActive()) {

            }
            mAutoScrollView.showIfNeed();
            if(trackerPanelPresenter!= null) trackerPanelPresenter.onResume();
        }

    }

    /**
     * Makes the tab pro button visible each time; it runs on resume, after the settings import and
     * after the title setup.
     */
    private void resetTabProButtonVisibility() {
        mTitleBarView.setTabProButtonVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!exitWithError) {
            favoriteTabsSyncManager.removeListener(this);
            if (mFragments != null) {
                for (PseudoFragment pf : mFragments) {
                    if (pf != null) {
                        pf.onPause();
                    }
                }
            }
            // Stores the content viewer's current scroll position into tabSettings.
            saveCurrentScrollPosition();
            // Stops the metronome unless this pause came from opening it; the flag is then
            // cleared, so a later pause does stop it.
            if (!isMetronomeStart()) {
                stopMetronome();
            }
            setMetronomeStart(false);
            if(trackerPanelPresenter!= null) trackerPanelPresenter.onPause();
        }
    }

    /**
     * The stop request goes through featureManager with this activity as context.
     */
    private void stopMetronome() {
        featureManager.stopMetronomeFromTextTab(this);
    }

    /**
     * With exitWithError only the base class runs; otherwise indexing ends and the pseudo
     * fragments stop before super.onStop.
     */
    @Override
    public void onStop() {
        if (exitWithError) {
            super.onStop();
        } else {
            onStopAppIndexing();
            if (mFragments != null) {
                for (PseudoFragment pf : mFragments) {
                    if (pf != null) {
                        pf.onStop();
                    }
                }
            }


            super.onStop();

        }
    }

    @Override
    protected void onDestroy() {
        // The cover image and the player are released first, on both the error and the normal
        // path.
        if (mGpmSongInfo != null) {
            ImageLoaderUtils.invalidateImage(mGpmSongInfo.getCoverUrl());
        }
        if (mFragmentPlayer != null) {
            mFragmentPlayer.onDestroy();
        }

        if (exitWithError) {
            super.onDestroy();
        } else {
            // With the handler set to null, the pending chord load callback in initChordsContainer
            // skips its work.
            mActivityHandler = null;
            if (mFragments != null) {
                for (PseudoFragment pf : mFragments) {
                    if (pf != null) {
                        pf.onDestroy();
                    }
                }
            }
            // The tracker presenter and billing are torn down after super.onDestroy.
            super.onDestroy();
            if(trackerPanelPresenter!= null) trackerPanelPresenter.onDestroy();
            billingManager.onDestroy();
        }
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    /**
     * Undoes what a premium-gated feature left open, hides the premium fragment and clears
     * featurePremium; with no feature recorded it does nothing. Audio, simplify and chord listen
     * have no view to close, so only the fragment is hidden for them.
     */
    public void hideLastFeatureIfNeed() {
        if (featurePremium != null) {
            if (featurePremium == AnalyticNames.FEATURE_VIDEO) {
                videoView.updateState(TabVideoView.STATE.STATE_OFF);
            } else if (featurePremium == AnalyticNames.FEATURE_FORMATTING) {
                mView.hideShownPanels();
            } else if (featurePremium == AnalyticNames.FEATURE_PRINTING) {
                mView.hideShownPanels();
            } else if (featurePremium == AnalyticNames.FEATURE_AUDIO) {
            } else if (featurePremium == AnalyticNames.FEATURE_SIMPLIFY) {
            } else if (featurePremium == AnalyticNames.FEATURE_TRANSPOSE) {
                mView.hideShownPanels();
            } else if (featurePremium == AnalyticNames.FEATURE_AUTOSCROLL) {
                mAutoScrollView.updateViewState(AutoScrollView.VIEW_STATE.BUTTON_TOOLS);
            } else if (featurePremium == AnalyticNames.FEATURE_CHORDS_PANEL) {
                mView.closeChordsLineView();
            } else if (featurePremium == AnalyticNames.FEATURE_VIEW_CHORD) {
                mView.hideShownPanels();
            } else if (featurePremium == AnalyticNames.FEATURE_CHORD_LISTEN) {
            }
            // The fragment is found by tag, so whichever instance the FragmentManager holds is the
            // one that gets hidden.
            FragmentManager fm = getSupportFragmentManager();
            premiumFragment = (PremiumPinterestFragment) fm.findFragmentByTag(
                    PremiumPinterestFragment.TAG);
            if (premiumFragment != null) {
                // commitAllowingStateLoss does not throw when it runs after the state has been
                // saved.
                fm.beginTransaction().hide(premiumFragment).commitAllowingStateLoss();
            }
            featurePremium = null;
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.TEXT_TAB;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    /**
     * Shown only in isUGTCApp builds to users without premium; an existing fragment found by tag
     * is reused, and in both cases it replaces the content of textTabroot.
     */
    private void showPremiumWhiteSplash() {
        if (HostApplication.getInstance().isUGTCApp() && !productManager.hasPremium()) {
            FragmentManager fm = getSupportFragmentManager();
            premiumWhiteFragment = (PremiumWhiteSplashFragment) fm.findFragmentByTag(PremiumWhiteSplashFragment.TAG);
            if (premiumWhiteFragment == null) {
                premiumWhiteFragment = PremiumWhiteSplashFragment.getInstance(
                        new PremiumWhiteSplashFragment.PremiumFragmentListener() {
                            @Override
                            public void onPremiumUpgradeClick() {
                                hideWhiteSplash();
                                requestPremium(AnalyticNames.DEEP_LINK_PREMIUM_SPLASH);
                            }

                            @Override
                            public void onPremiumCloseClick() {
                                hideWhiteSplash();
                            }
                        });
            }
            fm.beginTransaction().replace(R.id.textTabroot, premiumWhiteFragment,
                    PremiumWhiteSplashFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the fragment held in premiumWhiteFragment; onBackPressed refreshes that field by tag
     * before calling here.
     */
    private void hideWhiteSplash() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().remove(premiumWhiteFragment).commitAllowingStateLoss();
    }

    /**
     * Records the feature, then either adds a new PremiumPinterestFragment to textTabroot or shows
     * the hidden one again, updating its text for the feature in both cases.
     */
    public void showPremiumActivity(AnalyticNames feature) {
        featurePremium = feature;
        FragmentManager fm = getSupportFragmentManager();
        premiumFragment = (PremiumPinterestFragment) fm.findFragmentByTag(PremiumPinterestFragment.TAG);
        if (premiumFragment == null) {
            premiumFragment = PremiumPinterestFragment.getInstance(premiumListener, true);
            premiumFragment.updateFeatureText(featurePremium);
            fm.beginTransaction().replace(R.id.textTabroot, premiumFragment,
                    PremiumPinterestFragment.TAG).commitAllowingStateLoss();
        } else {
            premiumFragment.updateFeatureText(featurePremium);
            fm.beginTransaction().show(premiumFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Opens the pro version built straight from the descriptor's brother data, without the id
     * lookup that onProTabButtonClick performs.
     */
    public void showPremiumBrother() {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_TAB_PRO);
        mAutoScrollView.showIfNeed();
        startProTab(mTabDescriptor.createBrother());
    }

    /**
     * Opens the premium splash with METADATA as the selected feature and this screen as the
     * creation source.
     */
    public void showPremiumInfoFromMeta() {
        Intent intent = new Intent(this, GromozekaPremiumSplash.class);
        intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        intent.putExtra("selected_feature", AnalyticNames.METADATA);
        startActivity(intent);
    }

    /**
     * After a successful purchase the view switches to the original content on the UI thread;
     * purchase errors lead to no action.
     */
    public void requestPremiumFromMeta() {
        requestPremium(AnalyticNames.METADATA, new BaseBillingManager.PurchaseCallback() {
            @Override
            public void onReady(Purchase purchase) {
                runOnUiThread(() -> {
                    mView.setOriginalcData();

                });

            }

            @Override
            public void onError(int request, IabResult result) {
            }
        });
    }

    /**
     * Overload whose purchase callbacks do nothing.
     */
    public void requestPremium(AnalyticNames feature) {
        requestPremium(feature, new BaseBillingManager.PurchaseCallback() {
            @Override
            public void onReady(Purchase purchase) {

            }

            @Override
            public void onError(int request, IabResult result) {

            }
        });
    }

    /**
     * Records the unlock request through featureManager, then starts a subscription purchase
     * ("subs") of the same premium product; both calls share one AbTest instance.
     */
    public void requestPremium(AnalyticNames feature, BaseBillingManager.PurchaseCallback purchaseCallback) {
        AbTest abTest = AbTest.getInstance();
        featureManager.requestUnlockFeature(
                featureManager.getPremiumProduct(), getAnalyticsScreen(), feature, abTest);

        billingManager.requestPurchase(featureManager.getPremiumProduct(), "subs", purchaseCallback, abTest);
    }

    /**
     * The tracker presenter sees every result first. Then, unless the activity is exiting with an
     * error, billingManager gets the next chance, and only results it does not consume are routed
     * by request code: 3 is the metronome request from onMetronomeButtonClick, 17 the video
     * request from onYoutubeButtonClick, and 9 the sign-in from showUnauthorizedFavoritesError.
     */
    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onActivityResult(requestCode, resultCode, data);
        }
        if (!exitWithError
                && (billingManager == null || !billingManager.onActivityResult(requestCode, resultCode, data))) {
            if (requestCode == 3) {
                if (resultCode == RESULT_OK && data != null) {
                    // The metronome screen returns its settings as a serializable HashMap, which
                    // is applied to tabSettings.
                    HashMap<String, Object> map = (HashMap) data.getSerializableExtra("com.raldara.tabs.database.model.EXTRA_KEY_SETTINGS");
                    tabSettings.createMetronomeSettingsFromHashMap(map);
                }
            } else if (requestCode == 17) {
                if (resultCode == RESULT_OK) {
                    // The chosen video is rebuilt from the result intent and played in the inline
                    // video view.
                    videoView.showPlayer(YoutubeVideoItem.fromIntent(data));
                }
            } else if (requestCode == 9) {
                if (resultCode == RESULT_OK) {
                    // A sign-in started to add this tab to favorites succeeded, so the star and
                    // the toast are updated.
                    mTitleBarView.setInFavorites(true);
                    showQuasiToast(FragmentQuasiToast.TYPE.ADDED_TO_FAVS);
                }
            } else if (AppInviteManager.onInventationActivityResult(requestCode, resultCode, data) == 0) {
                if (!videoView.handleErrorDialogResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Forwards configuration changes to the autoscroll view and each pseudo fragment; content
     * coordinates are recomputed only once mView exists, and a white splash on screen is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!exitWithError) {
            if(mAutoScrollView != null) mAutoScrollView.onRedraw();
            for (PseudoFragment pf : mFragments) {
                pf.onConfigChanged(newConfig);
            }
            if (mView != null) {
                mFragmentContentViewer.setCoords();
            }
            FragmentManager fm = getSupportFragmentManager();
            premiumWhiteFragment = (PremiumWhiteSplashFragment) fm.findFragmentByTag(
                    PremiumWhiteSplashFragment.TAG);
            if (premiumWhiteFragment != null) {
                premiumWhiteFragment.recreate();
            }
        }
    }

    /**
     * Back closes one layer at a time in a fixed order: white splash, premium offer, an open
     * panel, autoscroll's own state, the video view, and in isUGTCApp builds the favorites
     * tooltip. The activity goes back only when none of them takes the press.
     */
    @Override
    public void onBackPressed() {
        mAutoScrollView.hidePanelTooltip();
        FragmentManager fm = getSupportFragmentManager();
        premiumWhiteFragment = (PremiumWhiteSplashFragment) fm.findFragmentByTag(
                PremiumWhiteSplashFragment.TAG);
        if (premiumWhiteFragment != null) {
            hideWhiteSplash();
            mAutoScrollView.showIfNeed();
        } else if (featurePremium != null) {
            hideLastFeatureIfNeed();
            mAutoScrollView.showIfNeed();
        } else if (mView.isAnyPanelIsShowing()) {
            mView.hideShownPanels();
            mAutoScrollView.showIfNeed();
        } else if (mAutoScrollView.onBackPressed()) {

        } else if (videoView.onBackPressed()) {

        } else {
            if(HostApplication.getInstance().isUGTCApp()) {
                // With the tooltip on screen, back hides it; when the tooltip can be shown, back
                // shows it pointing at the favorites button; either case uses up the back press.
                if (mToolbarView.isFavTooltipShown()) {
                    mToolbarView.tooltipForFavorite(false, null, null);
                    return;
                } else if (mToolbarView.isFavTooltipCanShow()) {
                    mToolbarView.tooltipForFavorite(true, mAutoScrollView,
                            mTitleBarView.getFavButton());
                    return;
                }
            }
            super.onBackPressed();
        }
    }




    /**
     * ************
     * simple onlick handling
     * ************
     */


    private void onSimplifyChordsClick() {
        // Switches between original and simplified chords. Going simple reuses cached simple
        // chords when lostChordsMap exists and the needed lists are non-empty (chord tabs need
        // both the simple and the alternative list, ukulele tabs only the simple list); otherwise
        // the names are simplified and the chord shapes are fetched from the server.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_SIMPLIFY);
        if (mTabDescriptor.isSimple()) {
            setUpOriginalChords();
        } else {
            if (lostChordsMap != null
                    && ((mTabDescriptor.isChordType()
                    && !chordsContainer.getSimpleChords(0).isEmpty()
                    && !chordsContainer.getSimpleAlternativeChords(0).isEmpty())
                    || (mTabDescriptor.isUkuleleType()
                    && !chordsContainer.getSimpleChords(0).isEmpty()))) {
                setUpSimplifyChords();
            } else {
                showProgressDialog();
                // Builds lostChordsMap index by index from the original chords, and names missing
                // from the simplified map, such as one-letter names, keep their spelling; for
                // example [C#m7, G] gives {0: "C#m", 1: "G"} and the new chords C#m and G.
                List<Chord> chords = chordsContainer.getOriginalChords(0);
                Map<String, String> chordsForReplace = makeChordsNamesSimplified(chords);
                final List<Chord> chordsNew = new ArrayList<>();
                lostChordsMap = new HashMap<>();
                for (int i = 0; i < chords.size(); i++) {
                    Chord chord = chords.get(i);
                    if (chordsForReplace.containsKey(chord.getName())) {
                        lostChordsMap.put(i, chordsForReplace.get(chord.getName()));
                        chordsNew.add(new Chord(chordsForReplace.get(chord.getName())));
                    } else {
                        lostChordsMap.put(i, chord.getName());
                        chordsNew.add(new Chord(chord.getName()));
                    }
                }
                // Chord tabs fetch shapes twice: first for "E A D G B E" into the simple list,
                // then for "G C E A" into the alternative list. The second request starts only
                // after the first succeeds, and setUpSimplifyChords runs after both. Any error
                // closes the progress dialog and shows the status without leaving.
                if (mTabDescriptor.isChordType()) {
                    ApplicatureManager.getAplicatures(networkClient, "E A D G B E", chordsNew, 0, true,
                            new TabDataNetworkClient.ApplicatureCallback() {
                                @Override
                                public void onResult(List<Chord> chords, String json) {
                                    chordsContainer.addSimpleChords(0, chords);
                                    ApplicatureManager.getAplicatures(networkClient, "G C E A", chordsNew, 0, false,
                                            new TabDataNetworkClient.ApplicatureCallback() {

                                                @Override
                                                public void onResult(List<Chord> chords, String json) {
                                                    chordsContainer.addSimpleAlternativeChords(0, chords);
                                                    setUpSimplifyChords();
                                                }

                                                @Override
                                                public void onError(Status status) {
                                                    TabTextActivity.this.hideProgressDialog();
                                                    logTabError(status, false);

                                                }
                                            }, true, true);
                                }

                                @Override
                                public void onError(Status status) {
                                    TabTextActivity.this.hideProgressDialog();
                                    logTabError(status, false);
                                }
                            }, true, true);
                } else {
                    // Ukulele tabs fetch only the "G C E A" shapes before switching to simple.
                    ApplicatureManager.getAplicatures(networkClient, "G C E A", chordsNew, 0, false,
                            new TabDataNetworkClient.ApplicatureCallback() {
                                @Override
                                public void onResult(List<Chord> chords, String json) {
                                    chordsContainer.addSimpleChords(0, chords);
                                    setUpSimplifyChords();
                                }

                                @Override
                                public void onError(Status status) {
                                    TabTextActivity.this.hideProgressDialog();
                                    logTabError(status, false);
                                }
                            }, true, true);
                }
            }
        }
    }

    /**
     * Maps each chord name longer than one character to its root plus an optional minor mark. The
     * root is one letter, or two when "#" or "b" follows. A following "m" counts as minor unless
     * it begins "ma" without being "madd", and any name containing "dim" gets an "m". Examples:
     * "C#m7" gives "C#m", "Cmaj7" gives "C", "Cmadd9" gives "Cm", "Cdim" gives "Cm", "Am" stays
     * "Am", "Bb" stays "Bb". One-letter names get no entry.
     */
    private Map<String, String> makeChordsNamesSimplified(List<Chord> chords) {
        HashMap<String, String> chordMap = new HashMap<>();
        for (Chord chord : chords) {
            String originalName = chord.getName();
            if (originalName.length() != 1) {
                String simpleName = "";
                String key;
                int keyLength;
                if (originalName.charAt(1) == '#' || originalName.charAt(1) == 'b') {
                    keyLength = 2;
                    key = originalName.substring(0, keyLength);
                } else {
                    keyLength = 1;
                    key = originalName.substring(0, keyLength);
                }
                if (originalName.length() >= (keyLength + 1) && originalName.substring(keyLength, keyLength + 1).equals("m")) {
                    if (originalName.length() >= (keyLength + 2)) {
                        if (originalName.substring(keyLength, keyLength + 2).equals("ma")) {
                            if (originalName.length() >= (keyLength + 4)) {
                                if (originalName.substring(keyLength, keyLength + 4).equals("madd"))
                                    key = key + "m";
                            }
                        } else {
                            key = key + "m";
                        }
                    } else {
                        key = key + "m";
                    }
                }
                simpleName = simpleName + key;
                if (originalName.contains("dim")) {
                    simpleName = simpleName + "m";
                }

                chordMap.put(originalName, simpleName);
            }
        }
        return chordMap;
    }

    /**
     * Marks the descriptor simple, then applies any non-zero transpose again so the simplified
     * chords are shifted too, and a failed transpose falls back to the original content. With
     * transpose 0 the simple content shows at once. The toast check after the branch reads the
     * simplify flag as it stands when that line runs.
     */
    private void setUpSimplifyChords() {

        mTabDescriptor.setSimplify(true);
        if (tabSettings.transpose != 0) {
            chordsContainer.transposeChords(tabSettings.transpose, result -> {
                hideProgressDialog();
                if (result.failed) {
                    logTabError(result.status, false);
                    mTabDescriptor.setSimplify(false);
                    mView.updateToOriginalCData();
                } else {
                    mView.updateToSimpleCData();
                    mView.setNewChords(chordsContainer.getActualChords());
                }
            });
        } else {
            hideProgressDialog();
            mView.updateToSimpleCData();
            mView.setNewChords(chordsContainer.getActualChords());
        }
        if (mTabDescriptor.isSimple()) {
            showQuasiToast(FragmentQuasiToast.TYPE.SET_SIMPLE);
        }
    }

    /**
     * Going back to the original needs no network: it clears the flag, swaps in the original
     * content and sets the current chords.
     */
    private void setUpOriginalChords() {
        mTabDescriptor.setSimplify(false);
        mView.updateToOriginalCData();
        mView.setNewChords(chordsContainer.getActualChords());
        showQuasiToast(FragmentQuasiToast.TYPE.SET_ORIGINAL);
    }


    public ChordsContainer getChordsContainer() {
        return chordsContainer;
    }

    /**
     * Only for isUGTCApp with a signed-in user. showForm is called on every attempt, but the
     * result is true only the first time it reports a shown form during this activity's life.
     */
    private boolean tryNpsSpalash(){
       boolean result = false;
       if(HostApplication.getInstance().isUGTCApp() && AccountUtils.isUserSigned()){
           boolean nps = new GoogleFormsManager(this, productManager).showForm();
           if (!wasNpsShown && nps) {
               result = true;
           }
           if (result) {
               wasNpsShown = true;
           }
       }
       return result;
    }

    /**
     * ************
     * IModelDelegate methods
     * *************
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls finish, so the tracker check in finish applies; every item is reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return true;
    }

    /**
     * The IModelDelegate methods below forward to TabTextModel, adding the activity's chord lists
     * or descriptor fields where the model needs them.
     */
    @Override
    public String transposeChord(String name, int transpose) {
        return TabTextModel.transposeChord(name, transpose);
    }

    @Override
    public String prepChordsByLinks(String cData) {
        return mTextModel.prepChordsByLinks(cData);
    }

    @Override
    public String prepWithTranspose(String cData, int offset, List<Chord> chords) {
        return mTextModel.prepWithTranspose(cData, offset, chords);
    }

    @Override
    public String prepWithFont(String cData, int fontIndex) {
        return mTextModel.prepWithFont(cData, fontIndex);
    }

    @Override
    public String[] getFontFileNames() {
        return mTextModel.getFontFileNames();
    }

    @Override
    public String prepWithPre(String cData) {
        return mTextModel.prepWithPre(cData);
    }

    @Override
    public String prepWithNewChords(String cData, List<Chord> newChords) {
        // The chords being replaced depend on the simplify state: the simple list when simplified,
        // the original list otherwise.
        return mTextModel.prepWithNewChords(cData,
                mTabDescriptor.isSimple() ? chordsContainer.getSimpleChords(0)
                        : chordsContainer.getOriginalChords(0), newChords);
    }

    @Override
    public String convertToSimpleCData(String cData) {
        // The simplified text is built from the original chords and lostChordsMap, so
        // onSimplifyChordsClick must have filled lostChordsMap first.
        return mTextModel.convertToSimple(cData, chordsContainer.getOriginalChords(0), lostChordsMap);
    }

    @Override
    public String prepWithTabAddInfo(String cData) {

        // Passes the author's username, rating and vote count to the model for the extra tab info.
        String result = mTextModel.prepWithTabAddInfo(cData,
                mTabDescriptor.username, mTabDescriptor.rating, mTabDescriptor.votes);
        return result;
    }

    @Override
    public void updateOriginalContent(String content) {
        // Stores a separate String instance of the content.
        cDataOriginal = new String(content);
    }

    @Override
    public void updateSimpleContent(String content) {
        cDataSimple = new String(content);
    }


    @Override
    public String getOriginalContent() {
        return cDataOriginal;
    }

    @Override
    public String getSimpleContent() {
        return cDataSimple;
    }

    @Override
    public List<Chord> getChordsSortedByVariation(List<Chord> chords) {
        // On a NumberFormatException from the model, an internal error dialog appears and an empty
        // list is returned instead of the exception escaping.
        List<Chord> result = new ArrayList<Chord>();
        try {
            result = mTextModel.getChordsSortedByVariation(chords);
        } catch (NumberFormatException e) {
            logTabError(new Status(ServerResponse.createINTERNAL()), false);
        }
        return result;
    }

    @Override
    public Chord getChordSortedByVariation(Chord chord) {
        // Falls back to a Chord with an empty name on a NumberFormatException.
        Chord result = new Chord("");
        try {
            result = mTextModel.getChordSortedByVariation(chord);
        } catch (NumberFormatException e) {
            logTabError(new Status(ServerResponse.createINTERNAL()), false);
        }
        return result;
    }

    @Override
    public void copyToClipboard(boolean fromLongClick) {
        // Copies only for premium users; for others the call does nothing.
        if(productManager.hasPremium()) {
            HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.FEATURE_PRINTING);
            mAutoScrollView.showIfNeed();
            mTextModel.copyToClipboard(mActivity);
        }
    }

    @Override
    public void onCopiedToClipboard() {
        showQuasiToast(FragmentQuasiToast.TYPE.COPIED);
    }

    /**
     * ***********
     * transpose view event handler methods
     * ************
     */

    @Override
    public void onMinusButtonClick(TransposeView sender) {
        // Each minus or plus press moves the transpose by one semitone through onTransposeTouch.
        mAutoScrollView.showIfNeed();
        onTransposeTouch(-1);
    }

    @Override
    public void onOriginalButtonClick(TransposeView sender) {
        mAutoScrollView.showIfNeed();
        // Resetting transposes by the opposite of the current offset, which brings the chords
        // back to a transpose of 0.
        if (getTranspose() != 0) {
            onTransposeTouch(-getTranspose());
        }
    }

    @Override
    public void onPlusButtonClick(TransposeView sender) {
        mAutoScrollView.showIfNeed();
        onTransposeTouch(1);
    }

    private void onTransposeTouch(int tranOffset) {
        // Commits the new offset to tabSettings only after the container has transposed
        // successfully; on success the views update and the setting reaches the server only for
        // favorites, and on failure the old offset stays and the status is shown.
        mAutoScrollView.showIfNeed();
        showProgressDialog();
        // Java keeps the sign of the remainder, so 11 + 1 gives 0, 0 - 1 gives -1, and offsets
        // stay between -11 and 11; the reset path uses -current, so 5 - 5 gives 0.
        final int transpose = (tabSettings.transpose + tranOffset) % 12;
        chordsContainer.transposeChords(transpose, result -> {
            hideProgressDialog();
            if (!result.failed) {
                tabSettings.transpose = transpose;
                mToolbarView.setTransposeDiff(transpose);
                mToolbarView.setTransposeButtonSelected(true);
                mTransposeView.setTransposeDiff(transpose);
                mView.setNewChords(chordsContainer.getActualChords());
                if (isTabInFavorites()) {
                    TabSettingsHelper.saveTabSetting(tabSettings, true, settingsNetworkClient);
                }
            } else {
                logTabError(result.status, false);
            }
        });
    }

    /**
     * *****************
     * dialog handling dialog
     * ******************
     */

    @Override
    protected Dialog onCreateDialog(int id) {
        // Maps the managed dialog ids to TabTextDialogGenerator factories; ids it does not know go
        // to the base class.
        return id == DialogGenerator.QUICK_MESSAGE_DIALOG_ID ?
                mTabTextDialogGenerator.createQuickMessageDialog(null, null) :
                id == DialogGenerator.WAITING_DIALOG_ID ?
                        mTabTextDialogGenerator.createWaitingDialog(null, false, false) :
                        id == R.id.tabs_text_dialog_rate_sign_in_id ?
                                mTabTextDialogGenerator.generateSingInToRateDialog() :
                                id == R.id.tabs_text_dialog_rate_revote ?
                                        mTabTextDialogGenerator.generateRevoteRequestDialog() :
                                        id == R.id.tabs_text_dialog_sing_in ?
                                                mTabTextDialogGenerator.generateSingInAlertDialog() :
                                                super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Managed dialogs are created once and shown again later, so their content is refilled
        // before each show.
        super.onPrepareDialog(id, dialog);
        if (id == R.id.tabs_text_dialog_rate_revote) {
            mTabTextDialogGenerator.prepareRevoteDialog((AlertDialog) dialog);
        } else if (id == DialogGenerator.QUICK_MESSAGE_DIALOG_ID) {
            mTabTextDialogGenerator.prepareQuickMessageDialog((AlertDialog) dialog);
        } else if (id == DialogGenerator.WAITING_DIALOG_ID) {
            mTabTextDialogGenerator.prepareWaitingDialog((ProgressDialog) dialog);
        }
    }

    @Override
    public void onDialogCallback(DialogInfo dialogCallbackInfo) {
        int dialogId = dialogCallbackInfo.dialogId;
        // Every callback dismisses its dialog first; the quick message and sign-in-to-rate dialogs
        // need nothing more.
        dismissDialog(dialogId);
        if (dialogId == DialogGenerator.QUICK_MESSAGE_DIALOG_ID
                || dialogId == R.id.tabs_text_dialog_rate_sign_in_id) {

        } else if (dialogId == R.id.tabs_text_dialog_rate_revote) {
            onRevoteDialogCallback(dialogCallbackInfo);
        } else if (dialogId == R.id.tabs_text_dialog_sing_in) {
            onSignInDialogAlertCallback(dialogCallbackInfo);
        }
    }

    private void onRevoteDialogCallback(DialogInfo dialogCallbackInfo) {
        int button = dialogCallbackInfo.whichButton;
        if (button == DialogInterface.BUTTON_POSITIVE) {
            dismissDialog(dialogCallbackInfo.dialogId);
            // A revote sends the rating chosen in the content viewer again, with reason -1 and no
            // comment.
            onRateButtonClick(mFragmentContentViewer.getChosenRating(), -1, null);
        }
    }

    private void onSignInDialogAlertCallback(DialogInfo dialogCallbackInfo) {
        int button = dialogCallbackInfo.whichButton;
        // Stores 1 when there are 50 or more favorites, else 2, under needToShowAlertKey before
        // looking at the button; only the positive button opens account settings.
        int i = favoriteTabsSyncManager.getFavoritesCount() >= 50 ? 1 : 2;
        AppUtils.getApplicationPreferences().edit().putInt("needToShowAlertKey", i).commit();
        if (button == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(this, AccountAndSettingsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * ***************
     * google play music
     * ****************
     */

    GooglePlayMusicParser.GPMSongInfo mGpmSongInfo;

    /**
     * Fetches the song and album ids on a plain background thread and writes mGpmSongInfo when
     * done; readers check validity instead of waiting for it.
     */
    private void loadGPMInfo() {
        new Thread() {
            @Override
            public void run() {
                mGpmSongInfo = GooglePlayMusicParser.getSongIds(mTabDescriptor.artist, mTabDescriptor.name, TabTextActivity.this);
            }
        }.start();
    }


    private void tryShowGoogleMusicDialog() {
        tryShowGoogleMusicDialog(true);
    }

    /**
     * Shows the dialog when the cached info is valid. Otherwise the first call fetches once more
     * on a background thread and retries with firstTime false, and that retry shows the no-files
     * dialog if the info is still missing, so each request makes at most one extra fetch. The
     * retry is skipped when the activity is finishing.
     */
    private void tryShowGoogleMusicDialog(final boolean firstTime) {
        if (gpmSongInfoIsValid()) {
            GooglePlayMusicDialog gpmDialog = new GooglePlayMusicDialog(this, mGpmSongInfo, productManager);
            gpmDialog.show();
        } else {
            if (firstTime) {
                showProgressDialog();
                new Thread() {
                    @Override
                    public void run() {
                        mGpmSongInfo = GooglePlayMusicParser.getSongIds(mTabDescriptor.artist, mTabDescriptor.name, TabTextActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    hideProgressDialog();
                                    tryShowGoogleMusicDialog(false);
                                }
                            }
                        });
                    }
                }.start();
            } else {
                showErrorPlayerNoFilesDialog();
            }
        }
    }

    /**
     * Valid means a non-null result with both a non-empty song id and a non-empty album id.
     */
    private boolean gpmSongInfoIsValid() {
        return mGpmSongInfo != null
                && !TextUtils.isEmpty(mGpmSongInfo.getSongId())
                && !TextUtils.isEmpty(mGpmSongInfo.getAlbumId());
    }

    private static final int PLAYER_NO_FILES_DIALOG_ID = 2;

    /**
     * Sets the title and text for dialog id 2 before showDialog; any exception is only printed.
     */
    private void showErrorPlayerNoFilesDialog() {
        try {
            mTabTextDialogGenerator.setDialogText(PLAYER_NO_FILES_DIALOG_ID,
                    getString(R.string.tabsErrorPlayerNoFilesText));
            mTabTextDialogGenerator.setDialogTitle(PLAYER_NO_FILES_DIALOG_ID,
                    getString(R.string.tabsErrorPlayerNoFilesTitle));
            showDialog(PLAYER_NO_FILES_DIALOG_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ********************
     * getters and setters
     * ********************
     */
    public TabDescriptor getTabDescriptor() {
        return mTabDescriptor;
    }

    public void setChordType(boolean isChord) {
        isChordType = isChord;
    }

    public boolean isChordType() {
        return isChordType;
    }

    /**
     * These checks read the local database tables directly, while isTabInFavorites asks
     * favoriteTabsSyncManager.
     */
    public boolean isTabFromFavorites() {
        return HelperFactory.getHelper().getFavoriteTabsDAO().
                getFavoriteById(mTabDescriptor.id) != null;
    }

    public boolean isTabFromPersonal() {
        return HelperFactory.getHelper().getPersonalTabsDAO().
                getPersonalById(mTabDescriptor.id) != null;
    }

    public boolean isTabFromPlaylist() {
        return HelperFactory.getHelper().getPlaylistTabsDAO().
                getByTabId(mTabDescriptor.id) != null;
    }

    public boolean isMetronomeStart() {
        return isMetronomeStart;
    }

    public void setMetronomeStart(boolean start) {
        isMetronomeStart = start;
    }

    private void saveCurrentScrollPosition() {
        if (mFragmentContentViewer != null) {
            tabSettings.createScrollPositionSettings(mFragmentContentViewer.getCurrentScrollPosition());
        }
    }

    public int getFontIndex() {
        return AccountSettingsHelper.getFontSetting();
    }

    public void setFontPreference(int index) {

    }

    /**
     * Keeps the speed in tabSettings and sends it to the server only when the tab is a favorite.
     */
    public void setScrollSpeedPercentPreference(int progress) {
        tabSettings.speed = progress;
        if (isTabInFavorites()) {
            TabSettingsHelper.saveTabSetting(tabSettings, true, settingsNetworkClient);
        }
    }

    /**
     * Stores the state only in tabSettings; onCheckedChanged takes care of the server save.
     */
    public void setFormatingPreference(int state) {
        tabSettings.formattingState = state;
    }

    public int getTranspose() {
        return tabSettings.transpose;
    }

    public String getDifficulty() {
        // Falls back to NONE when the descriptor or its difficulty is null.
        return (mTabDescriptor == null || mTabDescriptor.difficulty == null ) ? TabDescriptor.Difficulty.NONE.toString() : mTabDescriptor.difficulty.toString();
    }

    public int getCapo() {
        return mTabDescriptor.capo;
    }

    public String getTuning() {
        // Falls back to standard six-string tuning when there is no descriptor or its tuning is
        // empty.
        return (mTabDescriptor == null || TextUtils.isEmpty(mTabDescriptor.tuning )) ? "E A D G B E" : mTabDescriptor.tuning;
    }

    public void setTranspose(int transpose) {
        tabSettings.transpose = transpose;
    }

    /**
     * Pushes saved settings into the views: transpose, formatting state, autoscroll speed mapped
     * into the range 1 to 20 from the stored percentage, and the account-wide font. Horizontal
     * autoscroll is switched off, the font menu switch is on when formattingState is 1, and the
     * print menu is set as not coming from a pack.
     */
    public void importTabSettingsToFragments() {
        int transpose = tabSettings.transpose;
        mToolbarView.setTransposeDiff(transpose);
        mTransposeView.setTransposeDiff(transpose);
        int formattingState = tabSettings.formattingState;
        mFragmentContentViewer.setFormattingState(formattingState);
        int progress = tabSettings.speed;
        mAutoScrollView.setSpeed(1f, 20f, progress);
        mFragmentContentViewer.setAutoScrollValue(progress);
        mFragmentContentViewer.setAutoscrollIsHorizontalEnabled(false);
        int font = AccountSettingsHelper.getFontSetting();
        mFragmentFontMenu.setFont(font);
        mFragmentFontMenu.setState(tabSettings.formattingState == 1);
        mFragmentContentViewer.setFont(font);
        mFragmentPrintMenu.setFromPack(false);
        resetTabProButtonVisibility();
    }

    /**
     * The favorites star reads the sync manager's state, and the favorites and tab pro buttons are
     * made visible.
     */
    private void initTabTitle() {
        mTitleBarView.setSongInfo(StringUtils.getCapitalize(mTabDescriptor.name),
                StringUtils.getCapitalize(mTabDescriptor.artist), mTabDescriptor.getDisplayVersion());
        mTitleBarView.setInFavorites(favoriteTabsSyncManager.isTabInFavorites(mTabDescriptor.id));
        mTitleBarView.setFavoritesButtonVisible(true);
        resetTabProButtonVisibility();
    }

    public AutoScrollView getAutoScrollView() {
        return mAutoScrollView;
    }

    public TransposeView getTransposeView() {
        return mTransposeView;
    }

    public FragmentPlayer getFragmentPlayer() {
        return mFragmentPlayer;
    }

    public FragmentContentViewer getFragmentContentViewer() {
        return mFragmentContentViewer;
    }

    public FragmentFontMenu getFragmentFontMenu() {
        return mFragmentFontMenu;
    }

    public FragmentPrintMenu getFragmentPrintMenu() {
        return mFragmentPrintMenu;
    }

    public TitleBarView getTitleBarView() {
        return mTitleBarView;
    }

    public ToolbarView getToolbarView() {
        return mToolbarView;
    }

    public ChordVariationPagerView getChordVariationPagerView() {
        return mChordVariationPagerView;
    }

    public ChordsLineView getChordsLineView() {
        return mChordsLineView;
    }

    public TabTextView getTabTextView() {
        return mView;
    }

    /**
     * **********************
     * handling chord middle screen
     * **********************
     */

    public void onChordMiddleScreenOpen(List<Chord> chords, String name, boolean fromBrowserClick) {
        // Both overloads wait for prepareChords before filling the pager. This one passes all
        // actual guitar and ukulele chords with the chosen name and uses isUkuleleType; the list
        // overload passes ready variations and checks only for the UKULELE_CHORDS type.
        mAutoScrollView.showIfNeed();
        chordsContainer.prepareChords(
                result -> mChordVariationPagerView.setChord(chordsContainer.getActualChords(),
                        chordsContainer.getActualChordsUkulele(), name, mActivity.isLeftHandModeOn(), mTabDescriptor.isUkuleleType()));
    }

    public void onChordMiddleScreenOpen(List<ChordVariation> vars, boolean fromBrowserClick) {
        mAutoScrollView.showIfNeed();
        chordsContainer.prepareChords(
                result -> mChordVariationPagerView.setChord(vars, mActivity.isLeftHandModeOn(),
                        mTabDescriptor.type == TabDescriptor.TabType.UKULELE_CHORDS));
    }

    /**
     * *************
     * titlebar
     * ***************
     */

    @Override
    public void onTitleBarClick(TitleBarView sender) {
        mAutoScrollView.showIfNeed();
    }

    /**
     * Changes the favorites state through the sync manager; the outcome arrives later in
     * onAddTabToFavorites or onDeletedFromFavorites, which update the star.
     */
    @Override
    public void onFavoritesButtonClick(TitleBarView sender) {
        tryNpsSpalash();
        mAutoScrollView.showIfNeed();
        if (isTabInFavorites()) {
            favoriteTabsSyncManager.removeTabFromFavorite(getAnalyticsScreen(), mTabDescriptor);
        } else {
            favoriteTabsSyncManager.addTabToFavorite(getAnalyticsScreen(), mTabDescriptor);
        }
    }

    /**************
     * chord chooser
     *****************/

    private boolean isPlayingUkuleleChords() {
        // Tabs that are not chord tabs never count as ukulele, UKULELE_CHORDS tabs always do, and
        // other chord tabs follow the pager's current instrument.
        if (!isChordType()) {
            return false;
        } else if (mTabDescriptor.type == TabDescriptor.TabType.UKULELE_CHORDS) {
            return true;
        } else {
            return getChordVariationPagerView().isUkulele();
        }
    }

    @Override
    public void onTabProgressClick() {
        // Ignored without the tracker product; unsigned users get a dialog that leads to sign-in
        // instead of the panel.
        if(productManager.hasTracker()){
            if(!AccountUtils.isUserSigned()){
                DialogsHelper.showUnauthorizedProgressError(this, (dialog, which) ->
                        startActivity(new Intent(this, SignInAccountActivity.class)));
                return;
            }
            trackerPanelView.switchViewState(mTitleBarView.getProgressButton());
        }
    }


    @Override
    public void onProTabButtonClick(TitleBarView sender) {
        // Opens the linked pro tab. With brotherId 0 the id is fetched first, stored in the
        // descriptor and in the favorites or playlist rows where the tab is stored, and the
        // fetched descriptor is opened; otherwise a descriptor built from the stored brother data
        // opens.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_TAB_PRO);
        mAutoScrollView.showIfNeed();
        if (mTabDescriptor.brotherId == 0) {
            showProgressDialog();
            networkClient.requestTabProBrother(mTabDescriptor.id, new TabDataNetworkClient.TabInfoCallback() {
                @Override
                public void onResult(TabDescriptor descriptor) {
                    hideProgressDialog();
                    mTabDescriptor.brotherId = descriptor.id;
                    if (isTabFromFavorites()) {
                        HelperFactory.getHelper().getFavoriteTabsDAO().addItem(mTabDescriptor);
                    }
                    if (isTabFromPlaylist()) {
                        HelperFactory.getHelper().getPlaylistTabsDAO().addItem(mTabDescriptor);
                    }
                    startProTab(descriptor);
                }

                @Override
                public void onError(Status status) {
                    hideProgressDialog();
                    logTabError(status, false);
                }
            }, true, true);
        } else {
            startProTab(mTabDescriptor.createBrother());
        }
    }

    /**
     * featureManager decides how the pro tab opens; it receives an empty intent and request code
     * -1.
     */
    private void startProTab(TabDescriptor proDescriptor) {
        Intent intent = new Intent();
        featureManager.onChooseProTab(this, proDescriptor, getAnalyticsScreen(), -1,
                intent);
    }

    /**
     * ********************
     * handling top panels
     * *******************
     */

    private void showCentralPanel(View panel, TabTextView.TAB_PANEL type) {
        // Panels open in the TabTextView's central area; the toolbar handlers hide any other panel
        // first.
        mAutoScrollView.showIfNeed();
        mView.attachCentralPanel(panel, type);
    }

    /**
     * ************
     * tool bar handling
     * ************
     */

    public NewTabSettings getTabSettings() {
        return tabSettings;
    }

    @Override
    public void onMetronomeButtonClick(ToolbarView sender) {
        // Non-premium users get the offer. Premium users open the metronome with request code 3,
        // whose result onActivityResult turns into metronome settings; when guitar tools are
        // unlocked, the start flag is set first so the coming onPause keeps the metronome running.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_METRONOME);
        if(!productManager.hasPremium()){
            showPremiumActivity(AnalyticNames.FEATURE_METRONOME);
        } else {
            mAutoScrollView.showIfNeed();
            boolean isMetronomeEnabled = productManager.isGuitarToolsUnlocked();
            if (isMetronomeEnabled) {
                setMetronomeStart(true);
            }
            Intent intent = new Intent();
            featureManager.onRequestOpenMetronome(this, getAnalyticsScreen(),
                    3, intent, tabSettings);
        }
    }


    @Override
    public void onFontButtonClick(ToolbarView sender) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_FORMATTING);
        // After the premium check, a second press while the formatting panel is open closes it;
        // any other open panel is closed before the formatting panel opens.
        if(productManager.hasPremium() == false) {
            showPremiumActivity(AnalyticNames.FEATURE_FORMATTING);
        }
        mAutoScrollView.showIfNeed();
        if (mView.isAnyPanelIsShowing()) {
            if (mView.getShownPanel() == TabTextView.TAB_PANEL.FORMATING) {
                mView.hideShownPanels();
                return;
            } else {
                mView.hideShownPanels();
            }
        }
        View panel = getFragmentFontMenu().getView();
        showCentralPanel(panel, TabTextView.TAB_PANEL.FORMATING);
    }

    @Override
    public void onPrintButtonClick(ToolbarView sender) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_PRINTING);
        if (!productManager.hasPremium()) {
            showPremiumActivity(AnalyticNames.FEATURE_PRINTING);
        }

        mAutoScrollView.showIfNeed();
        if (mView.isAnyPanelIsShowing()) {
            if (mView.getShownPanel() == TabTextView.TAB_PANEL.PRINT) {
                mView.hideShownPanels();
                return;
            } else {
                mView.hideShownPanels();
            }
        }
        // Premium users whose tab tools are still locked go to featureManager's locked-tool flow
        // instead of the print panel.
        boolean isOptionEnabled = productManager.isTabToolsUnlocked();
        if (isOptionEnabled == false && productManager.hasPremium()) {
            Intent intent = new Intent();
            intent.putExtra("com.raldara.constants.PURCHASE_FEATURE_KEY", AnalyticNames.FEATURE_PRINTING);
            featureManager.onLockedTabToolClick(this, getAnalyticsScreen(),
                    -1, intent);
            return;
        }
        View panel = getFragmentPrintMenu().getView();
        showCentralPanel(panel, TabTextView.TAB_PANEL.PRINT);
    }

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_GET_STORAGE = 129;

    @Override
    public void onMusicButtonClick(ToolbarView sender) {
        // Premium only. From Android M on, the storage permission is checked before any search;
        // older versions go straight to the file state, where UNDEF starts a search, NONE falls
        // back to the music dialog and OK shows the player.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_AUDIO);
        if (!productManager.hasPremium()) {
            showPremiumActivity(AnalyticNames.FEATURE_AUDIO);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showPermissionDialog();
            }else {
                mAutoScrollView.showIfNeed();
                FragmentPlayer.FilesState state = getFilesState();
                if (state == FragmentPlayer.FilesState.UNDEF) {
                    startAudioFilesSearch();
                } else if (state == FragmentPlayer.FilesState.NONE) {
                    onNoAudioFilesFound();
                } else if (state == FragmentPlayer.FilesState.OK) {
                    showPlayerPanelWithResults();
                }

            }
        }
    }

    /**
     * Without the permission there are three outcomes: when a rationale is due, an explaining
     * dialog whose Allow button marks the second dialog as shown and asks again; when it is not
     * due but that dialog was shown before, a dialog that leads to this app's system settings;
     * otherwise a direct request. Skip in either dialog falls back to tryShowGoogleMusicDialog.
     * With the permission granted, the same file state routing as onMusicButtonClick runs.
     */
    private void showPermissionDialog() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle(R.string.permission_required);
                builder.setMessage(R.string.audio_permission_dialog);
                builder.setPositiveButton(R.string.allow, (dialog, which) -> {
                        AppUtils.setStoragSecondDialogShown();
                        ActivityCompat.requestPermissions(TabTextActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_GET_STORAGE);
                });
                builder.setNegativeButton(R.string.skip, (dialog, which) -> {
                        dialog.dismiss();
                        tryShowGoogleMusicDialog();
                });
                builder.create().show();

            }else {
                if(AppUtils.wasStorageESecondDialogShown()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.audio_permission_dialog_2);
                    builder.setPositiveButton(R.string.open_settings, (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings screen opens for this app's own package through a
                            // "package" URI.
                            Uri uri = Uri.fromParts("package", HostApplication.getInstance()
                            .getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                    });
                    builder.setNegativeButton(R.string.skip, (dialog, which) -> {
                            dialog.dismiss();
                            tryShowGoogleMusicDialog();
                    });
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(TabTextActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_GET_STORAGE);
                }
            }
        } else {
            mAutoScrollView.showIfNeed();
            FragmentPlayer.FilesState state = getFilesState();
            if (state == FragmentPlayer.FilesState.UNDEF) {
                startAudioFilesSearch();
            } else if (state == FragmentPlayer.FilesState.NONE) {
                onNoAudioFilesFound();
            } else if (state == FragmentPlayer.FilesState.OK) {
                showPlayerPanelWithResults();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // The tracker presenter sees every permission result first. A granted storage result runs
        // the file state routing, and a granted result for code 139 opens the tuner.
        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_GET_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    {
                        mAutoScrollView.showIfNeed();
                        FragmentPlayer.FilesState state = getFilesState();
                        if (state == FragmentPlayer.FilesState.UNDEF) {
                            startAudioFilesSearch();
                        } else if (state == FragmentPlayer.FilesState.NONE) {
                            onNoAudioFilesFound();
                        } else if (state == FragmentPlayer.FilesState.OK) {
                            showPlayerPanelWithResults();
                        }
                    }
                }
                break;
            case 139:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTunerFromToolsClick(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the player pseudo fragment's view as the MUSIC panel.
     */
    public void showPlayerPanelWithResults() {
        View panel = getFragmentPlayer().getView();
        showCentralPanel(panel, TabTextView.TAB_PANEL.MUSIC);
        mAutoScrollView.showIfNeed();
    }

    @Override
    public void onTransposeButtonClick(ToolbarView sender) {
        // Uses the same toggle pattern as the font panel; after the transpose view opens,
        // prepareChords starts with a callback that only refreshes autoscroll.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.FEATURE_TRANSPOSE);
        if(productManager.hasPremium() == false) {
            showPremiumActivity(AnalyticNames.FEATURE_TRANSPOSE);
        }

        mAutoScrollView.showIfNeed();
        if (mView.isAnyPanelIsShowing()) {
            if (mView.getShownPanel() == TabTextView.TAB_PANEL.TRANSPOSE) {
                mView.hideShownPanels();
                return;
            } else {
                mView.hideShownPanels();
            }
        }
        View panel = mTransposeView;
        showCentralPanel(panel, TabTextView.TAB_PANEL.TRANSPOSE);
        chordsContainer.prepareChords(result -> mAutoScrollView.showIfNeed());
    }

    @Override
    public void onExpandButtonClick(ToolbarView sender) {

        // For premium users prepareChords runs first. When the tab is not yet simplified, a failed
        // preparation shows the error and stops; going back to the original runs whatever the
        // preparation result is.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.FEATURE_SIMPLIFY);
        mAutoScrollView.showIfNeed();
        if(!productManager.hasPremium()) {
            showPremiumActivity(AnalyticNames.FEATURE_SIMPLIFY);
        } else {
            // continue simplify
            chordsContainer.prepareChords(result -> {
                mAutoScrollView.showIfNeed();
                if (!mTabDescriptor.isSimple()) {
                    if (!result.failed) {
                        onSimplifyChordsClick();
                    } else {
                        logTabError(result.status, false);
                    }
                } else {
                    onSimplifyChordsClick();
                }
            });
        }
    }


    @Override
    public void onAutoscrollButtonClick(ToolbarView sender) {
        // Opens the scroll menu state, then applies the same premium check as the show button.
        mAutoScrollView.updateViewState(AutoScrollView.VIEW_STATE.SCROLL_MENU);
        onShowAutoscrollClick(null);
    }

    @Override
    public void onShowChordsLineButtonClick(ToolbarView sender) {
        Intent call = new Intent(this, ChordsLibraryActivity.class);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    /**
     * *******
     * auto scroll sett listener
     * ********
     */

    @Override
    public void onStartClick(AutoScrollView sender) {
        startOrStopScrolling(true);
    }

    @Override
    public void onPauseClick(AutoScrollView sender) {
        startOrStopScrolling(false);
    }

    @Override
    public void onSpeedChange(AutoScrollView sender, int currentPercents) {
        // Speed changes go through onSeekBarPosChanged, which stores them in tabSettings.
        onSeekBarPosChanged(currentPercents);
    }

    @Override
    public void onShowAutoscrollClick(AutoScrollView sender) {
        // Only logs the click and checks premium: non-premium users get the offer, and nothing
        // else happens here.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.FEATURE_AUTOSCROLL);
        if(!productManager.hasPremium()) {
            showPremiumActivity(AnalyticNames.FEATURE_AUTOSCROLL);
        }

    }

    @Override
    public void onHideAutoscrollClick(AutoScrollView sender) {
        startOrStopScrolling(false);
    }

    @Override
    public void onMusicFromToolsClick(AutoScrollView sender) {
        // The tool shortcuts reuse the toolbar handlers with a null sender, and none of those
        // handlers reads the sender.
        onMusicButtonClick(null);
    }

    @Override
    public void onChordsFromToolsClick(AutoScrollView sender) {
        Intent call = new Intent(this, ChordsLibraryActivity.class);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onTunerFromToolsClick(AutoScrollView sender) {
        onChromaticTunerButtonClick();
    }

    @Override
    public void onPrintFromToolsClick(AutoScrollView sender) {
        onPrintButtonClick(null);
    }

    @Override
    public void onMetronomeFromToolsClick(AutoScrollView sender) {
        onMetronomeButtonClick(null);
    }

    @Override
    public void onSimplifyFromToolsClick(AutoScrollView sender) {
        onExpandButtonClick(null);
    }

    @Override
    public void onFormatFromToolsClick(AutoScrollView sender) {
        onFontButtonClick(null);
    }

    /**
     * **********
     * chord variation pager view event listener
     * ************
     */
    @Override
    public void onArrowClick(ChordVariationPagerView sender, int direction) {
        mAutoScrollView.showIfNeed();
    }

    @Override
    public void onListenButtonClick(ChordVariationPagerView sender, int[] noteFullIndexes) {
        // Premium users with unlocked guitar tools hear the chord through featureManager; premium
        // users with locked tools go to the locked flow instead.
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.FEATURE_CHORD_LISTEN);
        if(!productManager.hasPremium()) {
            showPremiumActivity(AnalyticNames.FEATURE_CHORD_LISTEN);
        } else {
            boolean toolsUnlocked = productManager.isGuitarToolsUnlocked();
            if (toolsUnlocked) {
                featureManager.onChordVariationPlayClick(this, noteFullIndexes);
            } else {
                Intent intent = new Intent();
                featureManager.onLockedChordVariationPlayClick(this, getAnalyticsScreen(), -1,
                        intent);
            }
            mAutoScrollView.showIfNeed();
        }
    }

    /**
     * *************************
     * chord line view events
     * ***************************
     */

    @Override
    public void onChordChoose(ChordsLineView sender, List<ChordVariation> chord) {
        mView.openMiddleChordView(chord, false);
    }

    /**
     * ************************
     * tab view autoscroll stop event
     * **************************
     */
    public void onAutoscrollStop(TabTextView sender) {
        mAutoScrollView.stopAutoscroll();
        mAutoScrollView.showIfNeed();
    }


    /**
     * ********************
     * support for fragments
     * ********************
     */

    public void putBrowserBelowToolbar() {
        // The params fill the parent and place the view below the toolbar view; RelativeLayout
        // rules apply only when the content viewer's view sits inside a RelativeLayout.
        RelativeLayout.LayoutParams browserParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        browserParams.addRule(RelativeLayout.BELOW, R.id.tabs_text_toolbar_view);
        mFragmentContentViewer.getView().setLayoutParams(browserParams);
    }

    public void onFontSelected(int index, String fontName) {
        // The font is applied and saved as an account setting, not a per-tab one; failures are
        // printed, and the autoscroll view refreshes in both cases.
        try {
            mFragmentContentViewer.setFont(index);
            AccountSettingsHelper.saveFontSetting(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAutoScrollView.showIfNeed();
    }


    public void onSeekBarPosChanged(int progress) {
        mFragmentContentViewer.setAutoScrollValue(progress);
        setScrollSpeedPercentPreference(progress); // save preference
        mAutoScrollView.showIfNeed();
    }

    /**
     * Starting also sets needToPlay on the content viewer; stopping goes through the content
     * viewer's button stop path.
     */
    public void startOrStopScrolling(boolean start) {
        if (start) {
            isScrollingOn = true; // autoscroll will start
            mFragmentContentViewer.startScrolling();
            mFragmentContentViewer.setNeedToPlay(true);
        } else {
            isScrollingOn = false; // autoscroll should stop
            mFragmentContentViewer.stopAutoscrollFromButton();
        }
        mAutoScrollView.showIfNeed();
    }

    public boolean isScrollingOn() {
        return isScrollingOn;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the fit-to-screen switch is handled: checked maps to formattingState 1 and
        // unchecked to 0, which is saved to the server for favorites and applied to the content
        // viewer.
        if (buttonView.getId() == R.id.tabs_text_fonts_menu_fit_to_screen_switch) {
            int i = isChecked ? 1 : 0;
            tabSettings.formattingState = i;
            if (isTabInFavorites()) {
                TabSettingsHelper.saveTabSetting(tabSettings, true, settingsNetworkClient);
            }
            mFragmentContentViewer.setFormattingState(i);
            setFormatingPreference(i); // save preference
        }
        mAutoScrollView.showIfNeed();
    }

    /**
     * The progress dialog is not opened while the activity is finishing.
     */
    public void onFormattingStart() {
        if (!isFinishing()) {
            showProgressDialog();
        }
    }

    public void onFormaFormattingFinish() {
        hideProgressDialog();
        mAutoScrollView.showIfNeed();
    }

    @Override
    public void onPlayerSearchStart() {
        hideProgressDialog();
    }

    @Override
    public void onPlayerSearchFinish(List<AudioFileInfo> songList) {
        hideProgressDialog();
        if (songList.size() == 0) {
            onNoAudioFilesFound();
        } else {
            onAudioFilesFound(songList);
        }
        mAutoScrollView.showIfNeed();
    }

    @Override
    public void startAudioFilesSearch() {
        // The search receives this activity as both context and callback, the descriptor and a
        // handler created on the calling thread.
        final Handler h = new Handler();
        mAudioFilesModel.getAudioFilesModern(this, this, h, mTabDescriptor);
    }

    @Override
    public void onNoAudioFilesFound() {
        tryShowGoogleMusicDialog();
        mAutoScrollView.showIfNeed();
    }

    @Override
    public void onAudioFilesFound(List<AudioFileInfo> songList) {
        // Resets the player with the found list before its panel is shown.
        mFragmentPlayer.reset(songList, null);
        showPlayerPanelWithResults();
        mAutoScrollView.showIfNeed();
    }


    @Override
    public FragmentPlayer.FilesState getFilesState() {
        return mFragmentPlayer.getFilesState();
    }

    public Handler getHandler() {
        return mActivityHandler;
    }

    /**
     * Toasts are attached to mView, so they need finishAndPrepare to have built it.
     */
    public void showQuasiToast(FragmentQuasiToast.TYPE type) {
        mFragmentQuasiToast.initQuasiToastView(type, mView);
        mAutoScrollView.showIfNeed();
    }

    public void onRateStarClick(int rating, boolean fromClick) {
        mAutoScrollView.showIfNeed();
    }

    public void onRateDisabledClick() {
        mAutoScrollView.showIfNeed();
    }

    /**
     * Sends the rating. On success the local counts update and action dialog 108 offers an
     * invitation. On error RatingResponseProcess takes over: 401 leads to a sign-in prompt, other
     * codes show the status, and a retry calls this method again with the same rating and the new
     * reason and comment.
     */
    public void onRateButtonClick(final int rating, final int reason, final String comment) {
        mAutoScrollView.showIfNeed();
        showProgressDialog();
        networkClient.requestRateTab(mTabDescriptor.id, rating, reason,
                comment, new TabDataNetworkClient.RateTabCallback() {
                    @Override
                    public void onResult() {
                        refreshRateInfo(rating);
                        hideProgressDialog();
                        DialogManager.showActionDialog(TabTextActivity.this, 108, new DialogManager.DialogCallback() {
                            @Override
                            public void onOK() {
                                AppInviteManager.showInvintationDialog(TabTextActivity.this, mTabDescriptor.id);
                                mAutoScrollView.showIfNeed();
                            }

                            @Override
                            public void onCancel() {
                                mAutoScrollView.showIfNeed();
                            }

                            @Override
                            public void onData(Object o) {

                            }

                            @Override
                            public void onData(Object o, Object o2) {

                            }
                        });
                    }

                    @Override
                    public void onError(Status status) {
                        mAutoScrollView.showIfNeed();
                        hideProgressDialog();
                        new RatingResponseProcess(TabTextActivity.this, status, rating, new RatingResponseProcess.Callback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(Status status) {
                                if (status.code == 401) {
                                    showUnauthorizedRateTabError();
                                } else {
                                    status.showDialogMessage(TabTextActivity.this);
                                }
                                mAutoScrollView.showIfNeed();
                            }

                            @Override
                            public void onRetry(int reason, String comment) {
                                onRateButtonClick(rating, reason, comment);
                            }
                        });
                    }
                }, true, true);
    }

    /**
     * Updates the local descriptor with the rating and one more vote, for example 10 votes become
     * 11, and saves it again only where it is already stored.
     */
    private void refreshRateInfo(int rating) {
        mTabDescriptor.userRating = rating;
        mTabDescriptor.votes++;
        if (HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(mTabDescriptor.id) != null) {
            HelperFactory.getHelper().getFavoriteTabsDAO().addItem(mTabDescriptor);
        }
        if (HelperFactory.getHelper().getPlaylistTabsDAO().getByTabId(mTabDescriptor.id) != null) {
            HelperFactory.getHelper().getPlaylistTabsDAO().addItem(mTabDescriptor);
        }
    }

    /**
     * Returns false when there is no descriptor; otherwise the sync manager decides.
     */
    public boolean isTabInFavorites() {
        if(mTabDescriptor == null){
            return false;
        }
        return favoriteTabsSyncManager.isTabInFavorites(mTabDescriptor.id);
    }

    public boolean isLeftHandModeOn() {
        return mMusicGlobalStateManager.isLeftHandModeOn();
    }


    /**
     * Without the YouTube app installed, its store page opens instead. isUGTCApp builds wait for a
     * result with code 17 so a chosen video can play inline, and other builds only start the
     * activity. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of it in
     * the task.
     */
    @Override
    public void onYoutubeButtonClick(ToolbarView sender) {
        if (AppUtils.isAppInstalled(this, "com.google.android.youtube")) {
            HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                    AnalyticNames.FEATURE_VIDEO);
            onYoutubeOpen = true;
            Intent youtubeIntent = new Intent(TabTextActivity.this, TabYoutubeVideoActivity.class);
            youtubeIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
            youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            youtubeIntent.putExtra("VIDEO_YOUTUBE", mTabDescriptor.name);
            youtubeIntent.putExtra("YOUTUBE_BAND", mTabDescriptor.artist);
            if (HostApplication.getInstance().isUGTCApp()) {
                startActivityForResult(youtubeIntent, 17);
            } else {
                startActivity(youtubeIntent);
            }
            mAutoScrollView.showIfNeed();
        } else {
            AppUtils.showAppMarketPage(this, "com.google.android.youtube");
        }
    }

    /**
     * Always shows the status dialog; with exit true it also sets exitWithError and finishes,
     * which makes the lifecycle methods skip their view work.
     */
    private void logTabError(Status status, boolean exit) {
        status.showDialogMessage(TabTextActivity.this);
        if (exit) {
            exitWithError = true;
            finish();
        }
    }


    /**
     * FavoriteManagerlistener
     */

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

    /**
     * The star follows the sync manager either way. On success the settings are saved to the
     * server, matching the favorites-only saves elsewhere; 401 asks the user to sign in, and other
     * errors show the status.
     */
    @Override
    public void onAddTabToFavorites(Status status) {
        mTitleBarView.setInFavorites(isTabInFavorites());
        if (status.success) {
            showQuasiToast(FragmentQuasiToast.TYPE.ADDED_TO_FAVS);
            TabSettingsHelper.saveTabSetting(tabSettings, true, settingsNetworkClient);
        } else if (status.code == 401) {
            showUnauthorizedFavoritesError();
        } else {
            logTabError(status, false);
        }
    }

    /**
     * Sign-in passes the tab id as addTabInFavorites and returns with code 9, which marks the tab
     * as a favorite in onActivityResult.
     */
    void showUnauthorizedFavoritesError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.acc_dialog_error_favorites_please_sign_in_title);
        builder.setMessage(R.string.acc_dialog_error_favorites_please_sign_in);
        builder.setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss());
        builder.setPositiveButton(R.string.sign_in, (dialog1, which) -> {
            Intent intent = new Intent(TabTextActivity.this,
                    SignInAccountActivity.class);
            intent.putExtra("addTabInFavorites", mTabDescriptor.id);
            startActivityForResult(intent, 9);
        });
        builder.show();
    }

    /**
     * The rating sign-in starts without a result request, so nothing here runs when sign-in ends.
     */
    void showUnauthorizedRateTabError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.acc_dialog_error_favorites_please_sign_in_title);
        builder.setMessage(R.string.acc_dialog_error_ratetab_please_sign_in);
        builder.setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss());
        builder.setPositiveButton(R.string.sign_in, (dialog1, which) -> {
            Intent intent = new Intent(TabTextActivity.this,
                    SignInAccountActivity.class);
            startActivity(intent);
        });
        builder.show();
    }

    @Override
    public void onDeletedFromFavorites(Status status) {
        // On success the tab's settings row is deleted from the local database; an SQL error is
        // only printed.
        mTitleBarView.setInFavorites(isTabInFavorites());
        if (status.success) {
            showQuasiToast(FragmentQuasiToast.TYPE.DELETED_FROM_FAVS);
            try {
                HelperFactory.getHelper().getNewTabSettingsDAO().deleteById(tabSettings.id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            logTabError(status, false);
        }
    }

    @Override
    public void onCreateNewPlaylist(Status status) {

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
    public void onMoveTabInPlaylist(Status status) {

    }

    @Override
    public void onChangePlaylistTabsPosition(Status status) {

    }


}

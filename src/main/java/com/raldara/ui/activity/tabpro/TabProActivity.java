/*
 * Hosts the interactive tablature player for the tab descriptor the application marks as selected.
 * It prepares the song on a worker thread, then posts the result to the main thread, where it
 * feeds the MIDI player, the tablature, the fretboard and the track panels. Most behavior arrives
 * as listener callbacks from those views and from the MIDI synchronizer, the sound-font manager
 * and the favorites sync manager. Many of these callbacks move the playback position or the panels
 * and, when the tab is in favorites, save measure, beat, track and speed through ProTabSettings.
 * The exitWithError flag is set when loading fails, and the lifecycle methods then skip work that
 * needs views or a loaded song. Saved settings are applied in stages: position and speed once
 * preparation finishes, and track panel state once the all-tracks panel reports that it has
 * initialized.
 */
package com.raldara.ui.activity.tabpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.model.tabtracker.TrackerPanelModel;
import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TracksSettings;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.ProTab;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.progress.freemium.FreemiumProgressTabDbItem;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.history.HistoryManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.manager.soundfont.SoundFontsManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.tab.pro.MidiUiSynchronizer;
import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.interfaces.IToolsPanelViewListener;
import com.raldara.model.tab.pro.interfaces.ITracksSettingsPanelListener;
import com.raldara.model.tab.pro.loader.TGSongPreparatorCommand;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;
import com.raldara.model.tab.pro.midi.IMidiPlayer;
import com.raldara.model.tab.pro.midi.MidiPlayerWrapper;
import com.raldara.model.tab.pro.soundfont.SoundFontDescriptor;
import com.raldara.model.tab.pro.soundfont.SoundFontLoadState;
import com.raldara.model.tab.pro.tablature.ITablatureViewListener;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.settings.TabSettingsHelper;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.view.guitaristprogress.TrackerPanelView;
import com.raldara.ui.view.tabpro.MeasureRectItem;
import com.raldara.ui.view.tabpro.SoundFontLoadView;
import com.raldara.ui.view.tabpro.ToolsPanelView;
import com.raldara.ui.view.tabpro.TopPanelView;
import com.raldara.ui.view.tabpro.TrackPanelView;
import com.raldara.ui.view.tabpro.UniversalTablatureView;
import com.raldara.ui.view.tabpro.alltracks.AllTracksPanelView;
import com.raldara.ui.view.tabpro.alltracks.TrackSettingsItem;
import com.raldara.ui.view.tabpro.animation.AnimationPanelView;
import com.raldara.ui.view.tabpro.countdown.CountDownPanelView;
import com.raldara.ui.view.tabpro.fretboard.FretboardView;
import com.raldara.ui.view.tabpro.speed.SpeedPanelView;
import com.raldara.ui.view.texttab.ChordVariationPagerView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.midi.MidiHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.herac.tuxguitar.song.models.TGSong;

public class TabProActivity extends BaseAbstractPinterestActivity implements IMidiPlayer.MidiCallback, MidiUiSynchronizer.SynchronizerHost, SoundFontsManager.SoundFontsManagerListener, AnimationPanelView.AnimationPanelListener,
        IToolsPanelViewListener, SpeedPanelView.SpeedPanelViewListener, ITablatureViewListener, SoundFontLoadView.SoundFontLoadViewListener, FavoriteTabsSyncManager.FavoritesManagerListener,
        TGSongPreparatorManager.TGSongPreparatorManagerListener, TrackPanelView.ITrackPanelListener, ITracksSettingsPanelListener, MidiHelper.KeyCallback {

    /**
     * True when the launching intent carries the deep-link extra. While it is set, the Firebase
     * app-indexing update and the user-action start and end calls are skipped.
     */
    private boolean forced = false;
    /**
     * Deep-link URL for this tab, built in onCreateAppIndexing from the mobile deep-link string
     * resource, a slash and the tab id.
     */
    private String WEB_URL;
    /**
     * Indexing title in the form "artist - name". For artist "A" and name "B" it is "A - B".
     */
    private String appIndTitle;

    @Inject
    SettingsNetworkClient settingsNetworkClient;

    /**
     * Moves the playing highlight to the given beat item. The previous item is switched off only
     * if it is a different object, so selecting the same item twice leaves it on. Passing null
     * just clears the highlight. The field is static, so the selection is shared by every instance
     * of this activity.
     */
    public static void selectBeat(MeasureRectItem selectedItem) {
        if (selectedBeatInLine != null && selectedBeatInLine != selectedItem) {
            selectedBeatInLine.setPlaying(false);
        }
        selectedBeatInLine = selectedItem;
        if (selectedBeatInLine != null) {
            selectedBeatInLine.setPlaying(true);
        }
    }

    /**
     * Holds the beat item currently marked as playing. It is written only through selectBeat,
     * which keeps exactly one item highlighted at a time.
     */
    private static MeasureRectItem selectedBeatInLine = null;
    /**
     * Set by logTabError when the activity closes because of a load error. onStart, onStop,
     * onResume, onPause, onActivityResult and onDestroy check it so that they do not touch views
     * or a song that were never set up.
     */
    private boolean exitWithError;

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Mutable holder for the saved playback state of one tab: measure, beat, selected track, speed
     * percent and per-track settings. Speed starts at 100, meaning normal tempo.
     */
    public static class ProTabSettings {
        public int measureIndex, beatIndex, trackIndex, speed = 100;
        public ArrayList<TracksSettings> tracks = new ArrayList<>();

        private NewTabSettings tabSettings;

        public ProTabSettings(NewTabSettings tabSettings) {
            this.tabSettings = tabSettings;
        }

        /**
         * Copies the current measure, beat, track and speed into the wrapped NewTabSettings and
         * returns that same object. Every save path calls this, so the persisted record always
         * reflects the latest in-memory values.
         */
        public NewTabSettings getTabSettings() {
            tabSettings.speed = speed;
            tabSettings.measure = measureIndex;
            tabSettings.beat = beatIndex;
            tabSettings.selectedTrack = trackIndex;
            return tabSettings;
        }
    }

    protected IMidiPlayer mMidiPlayer;
    protected UniversalTablatureView mTablatureView;
    protected FretboardView mFretboardView;
    protected TopPanelView mTopPanelView;
    protected ToolsPanelView mToolsPanelView;
    protected AnimationPanelView mAnimatePanelsView;
    protected SpeedPanelView mSpeedPanelView;
    protected CountDownPanelView mCountDownPanelView;
    protected MidiUiSynchronizer mMidiUiSynchronizer;
    protected TrackPanelView mTrackPanelView;
    protected AllTracksPanelView mAllTracksPanelView;

    private TabDescriptor mTabDescriptor;
    private ProTab mProTab;
    private ProTabSettings mTabSettings;

    private boolean mTabInFavorites = false;

    /**
     * The setup order matters. The player must exist before initView, which hands it to the
     * tablature view. initView must run before synchronizeSoundFontUnit, which writes to the
     * all-tracks panel. The synchronizer is created last because it needs the player.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.exitWithError = false;
        mTabDescriptor = HostApplication.getInstance().getSelectedTabDescriptor();

        // With no selected tab nothing can be shown, so an internal-error dialog is displayed and
        // the activity finishes. exitWithError is set on this path, so the later lifecycle
        // callbacks skip their setup-dependent work.
        if (mTabDescriptor == null) {
            logTabError(new Status(ServerResponse.createINTERNAL()), true);
            return;
        }

        recommendedTabsManager.add(mTabDescriptor.recommended);
        forced = getIntent().getBooleanExtra(getString(R.string.deep_link_intent_data_host_key), false);

        countDownCloseHandler = new Handler();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Saved settings are loaded before the song, so the preparation callback can pick the
        // saved track and beat.
        initProTabSettings();

        mMidiPlayer = new MidiPlayerWrapper(this);
        mMidiPlayer.prepare(this, this);

        initView();
        initTabDescriptorAndTab();
        synchronizeSoundFontUnit();

        mMidiUiSynchronizer = new MidiUiSynchronizer(this, this, mMidiPlayer);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        onCreateAppIndexing();
    }

    /**
     * Main-thread handler and task for the tab-usage timer. The task is posted once per start and
     * removed in onStop, so it runs only if the activity stays started for a full minute.
     */
    private Handler timeTabHandler = new Handler();

    private Runnable timeRunnable = () -> AppUtils.setTabMinutes();

    @Override
    public void onStart() {
        super.onStart();

        // 60000 ms is one minute. The runnable does not repost itself, so at most one call happens
        // per start.
        timeTabHandler.postDelayed(timeRunnable, 60000);


        if (!exitWithError) {
            onStartAppIndexing();
        }
    }

    @Override
    public void onStop() {

        // The pending minute task is removed first, so a stop before the minute passes counts
        // nothing.
        timeTabHandler.removeCallbacks(timeRunnable);

        if (exitWithError) {
            super.onStop();
        } else {
            // Indexing is ended before super.onStop, which also records the elapsed viewing time
            // for the tab.
            onStopAppIndexing();
            super.onStop();
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        // Reports the free-top screen only when the activity was created for the TOP_100_PRO_FREE
        // cause. Otherwise it falls back to the superclass screen.
        return mCreationCause == AnalyticNames.TOP_100_PRO_FREE ? AnalyticNames.PRO_TAB_FREE_TOP : super.getAnalyticsScreen();
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_TAB_PRO;
    }




    /**
     * Re-reads the deep-link flag and builds the indexing title and URL. For tab id 42 the URL is
     * the deep-link resource string followed by "/42".
     */
    private void onCreateAppIndexing() {
        forced = getIntent().getBooleanExtra(getString(R.string.deep_link_intent_data_host_key), false);
        appIndTitle = mTabDescriptor.artist + " - " + mTabDescriptor.name;
        WEB_URL = getString(R.string.deep_mobile_link_tab) + "/" + mTabDescriptor.id;

    }

    public Action getAction() {
        return Actions.newView(appIndTitle, WEB_URL);
    }

    public Indexable getIndexable() {
        return Indexables.noteDigitalDocumentBuilder()
                .setName(appIndTitle)
                .setText(appIndTitle)
                .setUrl(WEB_URL).build();
    }

    private long startTime;

    /**
     * Records the start time that onStopAppIndexing subtracts from. It is written even when
     * indexing is skipped for a deep-link launch.
     */
    private void onStartAppIndexing() {
        startTime = System.currentTimeMillis();
        if (!forced) {
            FirebaseAppIndex.getInstance().update(getIndexable());
            FirebaseUserActions.getInstance().start(getAction());
        }
    }

    private void onStopAppIndexing() {
        if (mTabDescriptor != null) {
            // The elapsed milliseconds since the last onStart go to the freemium progress record
            // for this tab. For a start at 10000 and a stop at 70000, the value passed is 60000.
            FreemiumProgressTabDbItem.updateTab(System.currentTimeMillis() - startTime, mTabDescriptor);

        }
        if (!forced) {
            FirebaseUserActions.getInstance().end(getAction());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tracker presenter sees every result first, because its own requests, for example its
        // sign-in flows, come back here.
        super.onActivityResult(requestCode, resultCode, data);
        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onActivityResult(requestCode, resultCode, data);
        }
        if (!exitWithError) {
            // Request code 2 ends the activity unless the result is -1, which is
            // Activity.RESULT_OK. Any cancel therefore closes the tab.
            if (requestCode == 2) {
                if (resultCode != -1) finish();

            } else {
                // A successful return from the sign-in flow started by
                // showUnauthorizedFavoritesError marks the tab as favorited in the UI.
                if (requestCode == UgConstants.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    mAnimatePanelsView.showFavsResultNotification(true);
                    mTopPanelView.setTabInFavorites(true);
                }
            }
        }
    }

    /**
     * The tab is treated as locked unless it was opened from one of four free sources, the pro-tab
     * product is unlocked, or it is today's recommended tab. With no descriptor the result stays
     * locked.
     */
    @Override
    public boolean isFeatureLocked() {
        boolean isLocked = true;
        if (mTabDescriptor != null) {
            AnalyticNames source = (AnalyticNames) getIntent().getSerializableExtra("com.raldara.constants.CREATION_SOURCE_KEY");
            isLocked = source != AnalyticNames.COLLECTION &&
                    source != AnalyticNames.NEWS_FREE &&
                    source != AnalyticNames.TEXT_TAB_PRO_FREE &&
                    source != AnalyticNames.TOP_100_PRO_FREE &&
                    !productManager.isProTabUnlocked() &&
                    mTabDescriptor.id != RecommendedTabsManager.getRecTodayID();
        }

        return isLocked;
    }

    /**
     * True only when the tab is open through a free route while the user has not bought the
     * pro-tab product. onResume uses this to decide whether to show the upgrade banner.
     */
    @Override
    public boolean needForcedInit() {
        return !isFeatureLocked() && !productManager.isProTabUnlocked();
    }

    ChordVariationPagerView chordVariationPagerView;
    FrameLayout pagerContainer;

    /**
     * Creates the chord pager lazily and attaches it once, centered in its container. A tap on the
     * container hides it again. This must run before showChordsPager has any effect, because that
     * method checks the container field that is set here.
     */
    public ChordVariationPagerView getChordsPager() {
        if (chordVariationPagerView == null) {
            chordVariationPagerView = new ChordVariationPagerView(this);
        }
        if (pagerContainer == null) {
            pagerContainer = (FrameLayout) findViewById(R.id.chordsPagerContainer);
            pagerContainer.setOnClickListener(view -> pagerContainer.setVisibility(View.GONE));
            chordVariationPagerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            ((FrameLayout.LayoutParams) chordVariationPagerView.getLayoutParams()).gravity = Gravity.CENTER;
            pagerContainer.addView(chordVariationPagerView);
        }
        return chordVariationPagerView;
    }

    public void showChordsPager(View view) {
        if (pagerContainer != null) {
            pagerContainer.setVisibility(View.VISIBLE);
        }
    }

    Handler countDownCloseHandler;

    /**
     * Requires mToolsPanelView to be assigned already, because the stored countdown is mirrored
     * into it. Dragging the panel updates the tools label live. Only the final value is written to
     * preferences with a synchronous commit and used for later play presses.
     */
    private void setCountDownPanel() {
        mCountDownPanelView = (CountDownPanelView) findViewById(R.id.countdown_panel_view);
        mCountDownPanelView.setListener(new CountDownPanelView.SpeedPanelViewListener() {
            @Override
            public void onSpeedProgressChanged(CountDownPanelView sender, double speedValue) {
                mToolsPanelView.setCountDownValue((int) speedValue);
            }

            @Override
            public void onSpeedFinalChange(CountDownPanelView sender, double speedValue) {
                countDownSecs = (int) speedValue;
                AppUtils
                        .getApplicationPreferences()
                        .edit()
                        .putInt("com.raldara.tabs.show.pro.preferences.PREFERENCES_KEY_COUNTDOWN", countDownSecs)
                        .commit();
            }
        });

        // The default is 0 seconds, which makes onPlayButtonPressed start playback immediately.
        countDownSecs = AppUtils.getApplicationPreferences()
                .getInt("com.raldara.tabs.show.pro.preferences.PREFERENCES_KEY_COUNTDOWN", 0);
        mCountDownPanelView.setSecs(countDownSecs);
        mToolsPanelView.setCountDownValue(countDownSecs);
    }

    private int countDownSecs;

    /**
     * Does nothing when the player cannot use sound fonts. Otherwise it shows the manager's load
     * state and loads the saved font into the player. It runs on create and on every resume, so a
     * font chosen elsewhere is picked up.
     */
    private void synchronizeSoundFontUnit() {
        boolean realisticFontSupported = mMidiPlayer.areSoundFontsSupported();
        if (realisticFontSupported) {
            SoundFontLoadState state = mSoundFontsManager.getLoadState();
            mAllTracksPanelView.setState(state);

            String selectedFontUid = AppUtils.getApplicationPreferences()
                    .getString("com.raldara.preferences.SELECTED_SOUND_FONT_UID", "default_font");

            SoundFontDescriptor selectedFontDescriptor = mSoundFontsManager.getDescriptorByUid(selectedFontUid);
            // An unknown or removed uid falls back to the default font, so the player always
            // receives a file path.
            if (selectedFontDescriptor == null) {
                selectedFontDescriptor = mSoundFontsManager.getDefaultSoundFont();
            }

            String fileName = selectedFontDescriptor.getFilePath(this);
            mMidiPlayer.setSoundFontName(fileName);
            // Any font other than the default counts as realistic, and this sets the panel switch.
            boolean isPremiumOn = !selectedFontDescriptor.isDefault();
            mAllTracksPanelView.setRealisticFontOn(isPremiumOn);
        }
    }

    /**
     * With playlist navigation the artist and title block is hidden and the top panel takes the
     * tools panel's height. Otherwise the tab name and artist are written into the title views.
     */
    private void makeTitle() {

        boolean istPlaylistNavigation = mTopPanelView.hasPlaylistNavigation();
        findViewById(R.id.title_artist_container).setVisibility(istPlaylistNavigation ? View.GONE : View.VISIBLE);

        if (istPlaylistNavigation) {
            ViewGroup.LayoutParams layoutParams = mToolsPanelView.getLayoutParams();
            mTopPanelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutParams.height));
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText(mTabDescriptor.name);
            ((TextView) findViewById(R.id.artist_tv)).setText(mTabDescriptor.artist);
        }
    }

    /**
     * The order matters: the tools and top panels are assigned before setCountDownPanel,
     * initTrackerPresenter and makeTitle, which all read them. mMidiPlayer must already exist
     * because it is passed to the tablature view.
     */
    private void initView() {
        setContentView(R.layout.main_layout_tabpro_old);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.protab_toolbar);

        setSupportActionBar(mActionBarToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mToolsPanelView = (ToolsPanelView) findViewById(R.id.tools_panel_view);
        mToolsPanelView.setListener(this);

        mTopPanelView = (TopPanelView) findViewById(R.id.top_panel_view);
        mTopPanelView.setListener(this);

        // The fretboard defaults to visible when the preference has never been saved.
        boolean isFretboardSelected = AppUtils.getApplicationPreferences()
                .getBoolean("com.raldara.tabs.show.pro.preferences.IS_FREATBOARD_VISIBLE", true);
        mToolsPanelView.setFretboardSelected(isFretboardSelected);
        mTablatureView = (UniversalTablatureView) findViewById(R.id.TablatureControl);
        mTablatureView.setListener(this);
        mFretboardView = (FretboardView) findViewById(R.id.FretboardControl);
        mFretboardView.setVisibility(isFretboardSelected ? View.VISIBLE : View.GONE);

        boolean leftHandModeOn = mMusicGlobalStateManager.isLeftHandModeOn();
        mFretboardView.setLeftHandModeOn(leftHandModeOn);

        mTablatureView.setSayThanksViewNew(findViewById(R.id.say_thanks_view), mFretboardView, mMidiPlayer);
        mTablatureView.setSayThanksViewOld(findViewById(R.id.say_thanks_view_horizontal));

        mSpeedPanelView = (SpeedPanelView) findViewById(R.id.speed_panel_view);
        mSpeedPanelView.setListener(this);

        setCountDownPanel();

        mAnimatePanelsView = (AnimationPanelView) findViewById(R.id.FrameAnimateLayout);
        mAnimatePanelsView.setListener(this);

        mMidiPlayer.areSoundFontsSupported();

        mTrackPanelView = (TrackPanelView) findViewById(R.id.track_panel_view);
        mTrackPanelView.setListener(this);

        mAllTracksPanelView = (AllTracksPanelView) findViewById(R.id.all_tracks_panel_view);
        mAllTracksPanelView.setListeners(this, this);
        mAllTracksPanelView.setSoundFontLoadViewListener(this);


        // The canvas is sized here with 1 string. The song preparation callback resizes it with
        // the loaded track's string count.
        mTablatureView.setDimentionsOfCanvas(isFretboardShown(), 1);
        initTrackerPresenter();
        mTopPanelView.initPlaylist(featureManager, this);
        makeTitle();
    }


    /**
     * The MIDI helper gets the key first. If it consumes the key, the platform never sees it.
     * Otherwise normal dispatch continues, and that is also the case before the helper exists.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return helper != null && helper.proceedEvent(keyCode, event) || super.dispatchKeyEvent(event);


    }

    private TrackerPanelModel trackerPanelModel;
    private TrackerPanelView trackerPanelView;
    private TrackerPanelPresenter trackerPanelPresenter;

    @Inject
    IProgressTabCanPlayManager canPlayTabManager;
    @Inject
    IProgressLearningTabManager learningTabManager;
    @Inject
    IProgressPlayLaterTabManager playLaterTabManager;
    @Inject
    IProgressChordsManager chordsManager;
    @Inject
    IProgressTechniquesManager techniquesManager;
    @Inject
    GuitarProgressNetworkClient guitarProgressNetworkClient;

    @Inject
    RecommendedTabsManager recommendedTabsManager;

    /**
     * The tracker panel is only wired outside the tab-pro app. In that app the presenter stays
     * null, and every presenter forward in this class checks for null.
     */
    private void initTrackerPresenter() {
        if (!HostApplication.getInstance().isTabProApp()) {
            trackerPanelView = (TrackerPanelView) findViewById(R.id.tracker_panel_view);
            trackerPanelModel = new TrackerPanelModel(canPlayTabManager,
                    playLaterTabManager,
                    learningTabManager,
                    chordsManager,
                    techniquesManager,
                    guitarProgressNetworkClient);
            trackerPanelPresenter = new TrackerPanelPresenter(this,
                    trackerPanelModel,
                    mTabDescriptor,
                    new ArrayList<>(), getTuning(), mTabDescriptor.getInstrument(), marketingManager
            );
            trackerPanelView.attachPresenter(trackerPanelPresenter);
            trackerPanelPresenter.attachView(trackerPanelView);

            trackerPanelView.setRootTooltip(getPinterestViewGroup());

            // The tracker button is hidden without the tracker product, for locked tabs, or for
            // signed-out users. Otherwise the first visit shows the start tooltip, and later
            // visits restore the last shown state.
            if (!productManager.hasTracker() || isFeatureLocked() || !AccountUtils.isUserSigned()) {
                trackerPanelView.setViewState(mTopPanelView.getTrackerBtn(), View.GONE);
            } else {
                if (!trackerPanelView.startTooltipShown()) {
                    trackerPanelView.setViewState(mTopPanelView.getTrackerBtn(), View.VISIBLE);
                    trackerPanelView.showStartTooltip();
                } else {
                    trackerPanelView.setLastViewState(mTopPanelView.getTrackerBtn());
                }
            }
        }
    }

    /**
     * Drops the tracker references so that onDestroy releases them before the superclass teardown.
     */
    public void detachPresenters() {
        trackerPanelPresenter = null;
        trackerPanelView = null;
        trackerPanelModel = null;
    }

    /**
     * The tracker presenter can veto closing. In that case its finishActivity runs instead. Error
     * paths that call finish are subject to the same check when a presenter exists.
     */
    @Override
    public void finish() {
        if (trackerPanelPresenter != null && !trackerPanelPresenter.canFinishActivity()) {
            trackerPanelPresenter.finishActivity();
        } else {
            super.finish();
        }
    }

    @Override
    public void onTrackPanelFinishInit() {
    }

    /**
     * Called after the all-tracks panel has built its track list. Parts 2 and 3 of the saved
     * settings need that list, and part 3 dismisses the progress dialog opened in
     * initTabDescriptorAndTab.
     */
    @Override
    public void onAllTracksTrackPanelFinishInit() {
        runOnUiThread(() -> {
            applySavedSettingsPart2();
            applySavedSettingsPart3();
        });
    }

    /**
     * Resets a finished (error or success) sound-font load state back to the manager's idle state
     * and shows it. This lets the download control be used again. Other states are left untouched.
     */
    private void setNewSoundFontLoadStateIfNeeded() {
        boolean isSoundFontsSupported = mMidiPlayer.areSoundFontsSupported();
        if (isSoundFontsSupported) {
            SoundFontLoadState state = mSoundFontsManager.getLoadState();
            if (state == SoundFontLoadState.ERROR_LOADED || state == SoundFontLoadState.SUCCESS_LOADED) {
                mSoundFontsManager.resetState();
                state = mSoundFontsManager.getLoadState();
                mAllTracksPanelView.setState(state);
            }
        }
    }

    /**
     * Song preparation runs on a new worker thread. Every UI change from its callbacks is posted
     * back through a main-looper Handler, because views may only be touched on the main thread.
     */
    private void initTabDescriptorAndTab() {
        showProgressDialog();
        new Thread(() -> {
            TGSong tgSong = null;

            if (tgSong == null) {
                new Handler(Looper.getMainLooper()).post(() -> logTabError(new Status(ServerResponse.createINTERNAL()), true));
            } else {
                mProTab = new ProTab(mTabDescriptor, tgSong);
                TGSongPreparatorCommand command = new TGSongPreparatorCommand(this, new TGSongPreparatorCommand.TGSongPreparatorCommandListener() {
                    @Override
                    public void onSongPrepareStart(TGSongPreparatorCommand sender) {

                    }

                    @Override
                    public void onSongPrepareFinish(TGSongPreparatorCommand sender, ProTab proTab, ArrayList<SongInfo> songInfoList, String midiFilePath, int trackIndex, float tempoScale) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A torn-down top panel or an empty track list cannot be
                                // displayed, so the dialog is dismissed and the activity closes
                                // with an internal error.
                                if (mTopPanelView == null || songInfoList.isEmpty()) {
                                    hideProgressDialog();
                                    TabProActivity.this.logTabError(new Status(ServerResponse.createINTERNAL()), true);
                                    return;
                                }

                                if (isFinishing()) {
                                    return;
                                }

                                SongInfo songInfo = null;
                                // The saved track index is used only if it exists in this song.
                                // For example, a saved index 3 with two tracks falls back to track
                                // 0 with beat 0, so a stale beat is not applied to another track.
                                if (mTabSettings.trackIndex < songInfoList.size()) {
                                    songInfo = songInfoList.get(mTabSettings.trackIndex);
                                }

                                if (songInfo == null) {
                                    songInfo = songInfoList.get(0);
                                    mTabSettings.trackIndex = 0;
                                    mTabSettings.beatIndex = 0;
                                }
                                songInfo.currentBeatIndex = mTabSettings.beatIndex;

                                mTrackPanelView.setTgSong(proTab.getTgSong());
                                mTrackPanelView.setSongInfo(songInfo, mTabSettings.trackIndex);

                                mAllTracksPanelView.setSongInfoData(songInfoList, proTab.getTgSong());
                                // The song content must be set before applySavedSettingsPart1,
                                // which reads the player's song info.
                                mMidiPlayer.setSongContent(TabProActivity.this, proTab, midiFilePath, songInfo, 0);

                                HistoryManager historyManager = new HistoryManager();
                                historyManager.addTabInHistory(proTab.getTabDescriptor());

                                // The favorites star is set from the sync manager here. Later
                                // checks in this class query the local favorites table instead.
                                mTabInFavorites = favoriteTabsSyncManager.isTabInFavorites(proTab.getTabDescriptor().id);
                                mTopPanelView.setTabInFavorites(mTabInFavorites);

                                mFretboardView.setStringCount(songInfo.stringsCount);
                                mTablatureView.setProTabLoaded(true);
                                mTablatureView.setSongInfo(songInfo);
                                mTablatureView.prepareTablature(TabProActivity.this, true);
                                // Resizes the canvas with the real string count now that the track
                                // is known.
                                mTablatureView.setDimentionsOfCanvas(isFretboardShown(), songInfo.stringsCount);
                                mTablatureView.setLengthOfTrackInPixels(songInfo.getPixelsLength());
                                mTablatureView.drawTablature();

                                // Restores the saved measure, beat, track and speed, and only then
                                // replaces the MIDI key helper. Any previous helper is destroyed
                                // so that only one listens for keys.
                                applySavedSettingsPart1();
                                if (helper != null) {
                                    helper.destroy();
                                }


                                helper = new MidiHelper(TabProActivity.this);
                                helper.setKeyCallback(TabProActivity.this);
                                helper.init();
                                // For locked tabs playback starts automatically once the tab is
                                // shown.
                                if (isFeatureLocked()) play();
                            }
                        });
                    }

                    @Override
                    public void onSongPrepareError(TGSongPreparatorCommand sender, CommandErrorInfo errorInfo) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            hideProgressDialog();
                            TabProActivity.this.logTabError(new Status(ServerResponse.createINTERNAL()), true);

                        });

                    }
                }, mProTab, 0, 1);
                // run is called directly, so preparation happens synchronously on this worker
                // thread, and its callbacks arrive on it too.
                command.run();
            }
        }).start();
    }

    @Inject
    MarketingManager marketingManager;

    /**
     * The banner text and the product bought depend on the app flavor. Only the flavor checked
     * first buys a subscription. The other two buy one-time products and pass the current A/B
     * test.
     */
    public void setupBanner(boolean isVisible) {
        if (isVisible) {
            if (HostApplication.getInstance().isUGTCApp()) {
                ((TextView) findViewById(R.id.bannerText)).setText(R.string.pro_tab_banner_text);
                ((Button) findViewById(R.id.bannerBtnUpgrade)).setText(R.string.pro_tab_banner_button);
            } else if (HostApplication.getInstance().isUGTApp()) {
                ((TextView) findViewById(R.id.bannerText)).setText(R.string.unlock_all_tools_extras_description_text);
                ((Button) findViewById(R.id.bannerBtnUpgrade)).setText(R.string.upgrade_now);
            } else {
                ((TextView) findViewById(R.id.bannerText)).setText(R.string.tpu_baner_header);
                ((Button) findViewById(R.id.bannerBtnUpgrade)).setText(R.string.upgrade_now);
            }
            findViewById(R.id.billingBanner).setVisibility(View.VISIBLE);
            findViewById(R.id.bannerBtnUpgrade).setOnClickListener(v -> {
                AbTest abTest = AbTest.getInstance();
                if (HostApplication.getInstance().isUGTCApp()) {
                    requestPurchase(featureManager.getPremiumProduct(), "subs", null);
                } else if (HostApplication.getInstance().isUGTApp()) {
                    requestPurchase(featureManager.getProPackProduct(), "inapp", abTest);
                } else {
                    requestPurchase(featureManager.getLifetimeProduct(), "inapp", abTest);
                }
            });
        } else {
            findViewById(R.id.billingBanner).setVisibility(View.GONE);
        }
    }

    /**
     * Registers listeners that onPause removes, keeping each registration paired. Nothing is done
     * after an error exit, because the views and synchronizer may be missing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!exitWithError) {
            if (trackerPanelPresenter != null) {
                trackerPanelPresenter.onResume();
            }
            favoriteTabsSyncManager.addListener(this);

            // Restarts the tablature's post-unlock redraw only once a song is on the player.
            if (isTabLoaded()) {
                mTablatureView.runRedrawAfterUnlock();
            }

            mMidiUiSynchronizer.startListen();

            boolean isSoundFontsSupported = mMidiPlayer.areSoundFontsSupported();
            if (isSoundFontsSupported) {
                mSoundFontsManager.registerListener(this);
                synchronizeSoundFontUnit();
            }
            // Shows the upgrade banner for tabs opened through a free route by users without the
            // product, and hides it otherwise.
            setupBanner(needForcedInit());
        }
    }

    /**
     * Mirrors onResume. Clearing the countdown handler also drops a pending delayed play, so
     * playback cannot start while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!exitWithError) {
            if (trackerPanelPresenter != null) {
                trackerPanelPresenter.onPause();
            }
            favoriteTabsSyncManager.removeListener(this);

            boolean isSoundFontsSupported = mMidiPlayer.areSoundFontsSupported();
            if (isSoundFontsSupported) {
                mSoundFontsManager.unregisterListener();
            }
            mMidiUiSynchronizer.stopListen();
            mAnimatePanelsView.clear();

            countDownCloseHandler.removeCallbacksAndMessages(null);
            mSpeedPanelView.clearAnimation();

            // Playback is paused and the play button unselected, so resuming shows a paused state.
            if (isTabLoaded() && mMidiPlayer.isPlaying()) {
                mMidiPlayer.pause();
                mToolsPanelView.redrawPlayButton(false);
            }
            if (mTablatureView != null) {
                mTablatureView.stopRedrawAfterUnlock();
            }
        }
    }


    private MidiHelper helper;

    /**
     * The presenters and the MIDI key helper are released before the superclass teardown. The
     * player is released only when a song was loaded, since isTabLoaded checks for a pro tab on
     * it.
     */
    @Override
    public void onDestroy() {
        detachPresenters();
        if (helper != null) {
            helper.destroy();
        }


        super.onDestroy();
        if (!exitWithError) {
            if (isTabLoaded()) {
                mMidiPlayer.release();
            }
            mAnimatePanelsView = null;
            mTopPanelView = null;
            // destroyData runs here only when the tablature view reference is already null.
            if (mTablatureView == null) {
                destroyData();
            }
        }
    }

    @Override
    public ViewGroup getPinterestViewGroup() {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    /**
     * Back closes the topmost overlay first: the chord pager, then the all-tracks panel. Only when
     * neither is visible does it reset the selected playlist to 0 and leave.
     */
    @Override
    public void onBackPressed() {
        if (pagerContainer != null && pagerContainer.getVisibility() == View.VISIBLE) {
            pagerContainer.setVisibility(View.GONE);
        } else if (mAllTracksPanelView != null && mAllTracksPanelView.getVisibility() == View.VISIBLE) {
            mAllTracksPanelView.setVisibility(View.GONE);
        } else {
            HostApplication.getInstance().setSelectedPlaylist(0);
            tryNpsSpalash();
            finish();
        }
    }

    private void tryNpsSpalash() {
    }

    @Override
    public void onSoundFontsListLoadStart(SoundFontsManager sender) {

    }

    @Override
    public void onSoundFontsListLoadFinish(SoundFontsManager sender, List<SoundFontDescriptor> list) {

    }

    @Override
    public void onSoundFontsListLoadError(SoundFontsManager sender, CommandErrorInfo errorInfo) {
        handleSoundFontLoadError(errorInfo);
    }

    @Override
    public void onSoundFontLoadStart(SoundFontsManager sender, SoundFontDescriptor descriptor) {

    }

    /**
     * Download progress as a fraction. For example, 5 MB loaded of 20 MB gives 0.25. The division
     * is in float, so a zero full size yields Infinity or NaN instead of an exception.
     */
    @Override
    public void onSoundFontLoadProgress(SoundFontsManager sender, SoundFontDescriptor descriptor) {
        long downloaded = descriptor.getLoadedSize();
        long fullSize = descriptor.getFullSize();
        float relation = (downloaded * 1.f) / fullSize;
        mAllTracksPanelView.setProgressRelation(relation);
    }

    /**
     * A user cancel leaves the panel unchanged. A finished download switches the player to the
     * first loaded font and turns the realistic switch on.
     */
    @Override
    public void onSoundFontLoadFinish(SoundFontsManager sender, SoundFontDescriptor descriptor, boolean isCanceledByUser) {
        if (!isCanceledByUser) {
            mAllTracksPanelView.setState(SoundFontLoadState.SUCCESS_LOADED);
            selectSoundFont(true);
            mAllTracksPanelView.setRealisticFontOn(true);

        }
    }

    @Override
    public void onSoundFontLoadError(SoundFontsManager sender, SoundFontDescriptor descriptor, CommandErrorInfo errorInfo) {
        handleSoundFontLoadError(errorInfo);
    }

    /**
     * Both list and file load failures end here. They mark the panel as errored and show dialog 2.
     */
    private void handleSoundFontLoadError(CommandErrorInfo errorInfo) {
        mAllTracksPanelView.setState(SoundFontLoadState.ERROR_LOADED);
        showDialog(2);
    }

    /**
     * An aggressive tick only moves the fretboard beat, and only while the fretboard is visible. A
     * normal tick also redraws the tablature, offset by the fretboard height when it is shown, and
     * moves the playing measure in both track panels.
     */
    @Override
    public void onPlaying(MidiUiSynchronizer sender, SongInfo songInfo, SongInfo.PixelPositionPlayingInfo pixelPositionPlayingInfo, boolean aggressive) {
        if (aggressive) {
            if (isFretboardShown()) {
                drawBeat(songInfo);
            }
        } else {
            mTablatureView.redrawTablatureOnPlaying(pixelPositionPlayingInfo, mMidiPlayer.getSongInfo(), isFretboardShown() ? mFretboardView.getHeight() : 0);
            mTrackPanelView.setPlayingMeasureIndex(mMidiPlayer.getSongInfo().currentMeasureIndex);
            mAllTracksPanelView.setPlaingMeasureIndex(mMidiPlayer.getSongInfo().currentMeasureIndex);
        }
    }

    /**
     * On tablets and in portrait the play line jumps to the loop start. The landscape phone layout
     * scrolls the tab instead through goToLoopStart.
     */
    @Override
    public void onRequestStartLoop(MidiUiSynchronizer sender, boolean forceStartPlay, SongInfo.PixelPositionPlayingInfo pixelPositionPlayingInfo) {
        if (mTablatureView.isTablet || mTablatureView.isPortrait) {
            mTablatureView.setPlayLineToLoopStart();
        } else {
            goToLoopStart(forceStartPlay);
        }
    }

    @Override
    public void onStop(IMidiPlayer sender) {
        mToolsPanelView.redrawPlayButton(false);
    }

    /**
     * Remembers whether playback was running and pauses before seeking. Playback restarts
     * afterwards only in that case. Without a loop it returns to the start of the tab. With a loop
     * it returns to the loop start, and the track panels follow it.
     */
    @Override
    public void onRewindButtonPressed(ToolsPanelView sender) {
        boolean forceStartPlay = mMidiPlayer.isPlaying();
        mMidiPlayer.pause();

        LoopInfo loopInfo = mMidiUiSynchronizer.getLoopInfo();

        if (loopInfo == null) {
            goToTabStart(forceStartPlay);
        } else {
            if (mTablatureView.isTablet || mTablatureView.isPortrait) {
                mTablatureView.setPlayLineToLoopStart();
                if (forceStartPlay) {
                    playMidiPlayer();
                }
            } else {
                goToLoopStart(forceStartPlay);
            }
            mTrackPanelView.setPlayingMeasureIndex(mMidiUiSynchronizer.getLoopInfo().startMeasureIndex);
            mAllTracksPanelView.setPlaingMeasureIndex(mMidiUiSynchronizer.getLoopInfo().startMeasureIndex);
        }
    }


    boolean isCountdownShown = false;

    @Override
    public void onPlayButtonPressed(ToolsPanelView sender) {
        // A positive countdown shows the notification and delays play by countDownSecs seconds.
        // For example, 3 becomes 3000 ms. onPauseButtonPressed and onPause cancel the pending
        // start.
        if (countDownSecs > 0) {
            mAnimatePanelsView.showCountDownNotification(countDownSecs, countDownCloseHandler);
            countDownCloseHandler.postDelayed(() -> {
                HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_COUNTDOWN);
                play();
            }, countDownSecs * 1000);
        } else {
            play();
        }
    }

    @Override
    public void onPlayButtonLongPressed(ToolsPanelView sender) {
        isCountdownShown = !isCountdownShown;
    }

    /**
     * Enters fullscreen and hides the app bar. While the tablature is still scrolling under a
     * fling, playback is not started and the play button is redrawn as unselected.
     */
    private void play() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        findViewById(R.id.appBarLayout).setVisibility(View.GONE);

        if (!mTablatureView.isTablatureScrollingNow()) {
            mTablatureView.stopRedrawAfterUnlock();
            mMidiPlayer.play();
        } else {
            mToolsPanelView.redrawPlayButton(false);
        }
    }

    /**
     * Restores the system UI. If the tablature is still scrolling, playback continues and the play
     * button is redrawn as selected. Otherwise it pauses, cancels any countdown and saves the
     * current measure and beat for favorited tabs.
     */
    @Override
    public void onPauseButtonPressed(ToolsPanelView sender) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        findViewById(R.id.appBarLayout).setVisibility(View.VISIBLE);
        if (!mTablatureView.isTablatureScrollingNow()) {
            mMidiPlayer.pause();
            countDownCloseHandler.removeCallbacksAndMessages(null);
            mAnimatePanelsView.hideNotification();

            mTabSettings.measureIndex = mMidiPlayer.getSongInfo().currentMeasureIndex;
            mTabSettings.beatIndex = mMidiPlayer.getSongInfo().currentBeatIndex;
            if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
        } else {
            mToolsPanelView.redrawPlayButton(true);
        }
    }

    @Inject
    SoundFontsManager mSoundFontsManager;
    @Inject
    FavoriteTabsSyncManager favoriteTabsSyncManager;
    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;
    @Inject
    TabDataNetworkClient tabDataNetworkClient;


    @Override
    public void onFavButtonClick(TopPanelView sender) {

        // The current state comes from the local favorites table. Removing the tab also deletes
        // its locally stored tab and track settings. A database failure there is only printed, and
        // the removal request has already been sent.
        boolean isTabInFavs = isTabInFavorites();
        if (isTabInFavs) {
            favoriteTabsSyncManager.removeTabFromFavorite(getAnalyticsScreen(), mTabDescriptor);
            try {
                HelperFactory.getHelper().getNewTabSettingsDAO().deleteById(mTabDescriptor.id);
                HelperFactory.getHelper().getTracksSettingsDAO().deleteSettings(mTabSettings.tracks);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // The progress dialog opened here is closed in onAddTabToFavorites. The tab and track
            // settings are written locally at once, without waiting for that result.
            showProgressDialog();
            favoriteTabsSyncManager.addTabToFavorite(getAnalyticsScreen(), mProTab);

            HelperFactory.getHelper().getNewTabSettingsDAO().addItem(mTabSettings.getTabSettings());
            for (int i = 0; i < mTabSettings.tracks.size(); i++) {
                HelperFactory.getHelper().getTracksSettingsDAO().addItem(mTabSettings.tracks.get(i));
            }

            // The author feedback dialog is offered once, only in the UGT app, and only when the
            // tab has a username that is not empty and not "Unregistered".
            if (HostApplication.getInstance().isUGTApp() && !AppUtils.isAuthorDialogWasShown() && mTabDescriptor.username != null && !TextUtils.isEmpty(mTabDescriptor.username) && !"Unregistered".equals(mTabDescriptor.username)) {
                DialogManager.showAuthorFeedbackDialog(this, mTabDescriptor.id, mTabDescriptor.username, tabDataNetworkClient);
            }
        }
    }

    /**
     * Signed-out users are offered sign-in, with request code 26 and the tab id. Users without
     * internet get error dialog 302. Everyone else gets the playlist dialog.
     */
    @Override
    public void onTabAddToPlaylistClick(TopPanelView sender) {
        if (!isFinishing()) {
            if (!AccountUtils.isUserSigned()) {
                DialogsHelper.showUnauthorizedFavoritesError(getActivity(), (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), SignInAccountActivity.class);
                    intent.putExtra("addTabInPlaylist", mTabDescriptor.id);
                    getActivity().startActivityForResult(intent, 26);
                });
            } else if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                DialogManager.showErrorDialog(getActivity(), 302);
            } else {
                showAddToPlaylistDialog();
            }

        }
    }

    @Override
    public void onTransposeClick(ToolsPanelView sender, boolean show) {

    }

    /**
     * The names, the check flags and mSelectedItems are all indexed by position in the playlist
     * list, so "which" in the click handler maps straight back to pl. Unchecking calls removal
     * only for positions recorded as selected.
     */
    private void showAddToPlaylistDialog() {
        final List<Playlist> pl = favoriteTabsSyncManager.getPlaylists();
        String[] plstNames = new String[pl.size()];
        boolean[] plstCheck = new boolean[pl.size()];
        int i = 0;
        ArrayList<Integer> mSelectedItems = new ArrayList<>();
        for (Playlist playlist : pl) {
            plstNames[i] = playlist.getName();
            if (playlist.getTabIds().contains(mTabDescriptor.id)) {
                mSelectedItems.add(i);
                plstCheck[i] = true;
            } else {
                plstCheck[i] = false;
            }
            i++;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.your_plsts)
                .setMultiChoiceItems(plstNames, plstCheck, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        mSelectedItems.add(which);
                        favoriteTabsSyncManager.addTabToPlaylist(mTabDescriptor, pl.get(which));
                        showToastAddedToPlst(plstNames[which]);

                    } else if (mSelectedItems.contains(which)) {
                        mSelectedItems.remove(Integer.valueOf(which));
                        favoriteTabsSyncManager.removeTabFromPlaylist(mTabDescriptor, pl.get(which).getPlaylistId());
                        showToastRemovedFromPlst(plstNames[which]);
                    }
                }).setNeutralButton(R.string.create_new,
                (dialog, which) -> DialogManager.showCreateNewPlaylistDialog(getActivity(), 201, null, new DialogManager.DialogCallback() {
                    @Override
                    public void onOK() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onData(Object obj) {

                    }

                    @Override
                    public void onData(Object obj, Object obj2) {
                        String name = (String) obj;
                        String description = (String) obj2;
                        if (!TextUtils.isEmpty(name)) {
                            favoriteTabsSyncManager.createNewPlaylist(name, description);
                        }
                    }
                }));
        alertDialogBuilder.setNegativeButton(R.string.done,
                (dialog, id) -> {
                    dialog.dismiss();
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The buttons exist only after show, so the text color is set here, with null checks.
        Button n = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (n != null) {
            n.setTextColor(Color.BLACK);
        }
        Button b = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (b != null) {
            b.setTextColor(Color.BLACK);
        }
    }

    private void showToastAddedToPlst(String name) {
        Toast.makeText(this, mTabDescriptor.name + " " + getString(R.string.toast_added_to_playlist) + " " + name, Toast.LENGTH_SHORT).show();
    }

    private void showToastRemovedFromPlst(String name) {
        Toast.makeText(this, mTabDescriptor.name + " " + getString(R.string.toast_removed_from_playlist) + " " + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Falls back to standard guitar tuning when the tab has no tuning or no descriptor is loaded.
     */
    public String getTuning() {
        return mTabDescriptor != null && !TextUtils.isEmpty(mTabDescriptor.tuning) ? mTabDescriptor.tuning : "E A D G B E";
    }

    /**
     * Without the tracker product a marketing page opens. Signed-out users are sent to sign-in.
     * Otherwise the tracker panel toggles next to its button.
     */
    @Override
    public void onTabProgressClick(TopPanelView sender) {
        if (!productManager.hasTracker()) {
            marketingManager.showMarketingSplash(this, getAnalyticsScreen(), AnalyticNames.FEATURE_TRACKER, "guitar_progress.html");
        } else if (!AccountUtils.isUserSigned()) {
            DialogsHelper.showUnauthorizedProgressError(this, (dialog, which) -> startActivity(new Intent(this, SignInAccountActivity.class)));
        } else {
            trackerPanelView.switchViewState(mTopPanelView.getTrackerBtn());
        }
    }

    /**
     * Showing or hiding the fretboard changes the height left for the tablature. The canvas is
     * therefore resized with the current track's string count and redrawn, and the choice is saved
     * for the next launch.
     */
    @Override
    public void onShowFretboardButtonPressed(ToolsPanelView sender, boolean showFretBoard) {
        mTablatureView.stopRedrawAfterUnlock();

        mFretboardView.setVisibility(showFretBoard ? View.VISIBLE : View.GONE);
        mTablatureView.setDimentionsOfCanvas(showFretBoard, mMidiPlayer.getSongInfo().stringsCount);
        mTablatureView.drawTablature();
        AppUtils.getApplicationPreferences().edit().putBoolean("com.raldara.tabs.show.pro.preferences.IS_FREATBOARD_VISIBLE", showFretBoard).commit();
    }

    @Override
    public void onShowSpeedPanelPressed(ToolsPanelView sender, boolean showSpeedPanel) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_SPEED);
        mSpeedPanelView.setVisibility(showSpeedPanel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowCountdownPanelPressed(ToolsPanelView sender, boolean showCountdownPanel) {
        mCountDownPanelView.setVisibility(showCountdownPanel ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the loop: it is created from the tablature's current view when absent and deleted
     * when present.
     */
    @Override
    public void onLoopButtonPressed(ToolsPanelView sender) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_LOOP);
        boolean isLoopShown = mMidiUiSynchronizer.getLoopInfo() != null;
        if (!isLoopShown) {
            mMidiUiSynchronizer.initLoopInfo(mTablatureView);
        } else {
            mMidiUiSynchronizer.deleteLoopInfo(mTablatureView);
        }
    }

    /**
     * The player seeks to 0 ms before it can restart, and the song's current measure and beat are
     * reset to 0. Both tablature renderers are moved: the old one scrolls to the song's begin
     * position, and the new one moves its play line. The position is then saved for favorited
     * tabs.
     */
    private void goToTabStart(boolean forceStartPlay) {
        SongInfo songInfo = mMidiPlayer.getSongInfo();

        mTablatureView.stopInertion();
        mMidiPlayer.setPositionInMS(0);
        if (forceStartPlay) {
            playMidiPlayer();
        }

        songInfo.currentMeasureIndex = 0;
        songInfo.currentBeatIndex = 0;

        mTablatureView.oldTablatureView.setScrollXPosition(songInfo.getBeginPixelPosition());
        mTablatureView.newTablatureView.setPlayLineToTabStart();
        mTablatureView.redrawTablature(songInfo, songInfo.getBeginPixelPosition());
        drawBeat(songInfo);
        mTrackPanelView.setPlayingMeasureIndex(0);
        mAllTracksPanelView.setPlaingMeasureIndex(0);

        mTabSettings.measureIndex = songInfo.currentMeasureIndex;
        mTabSettings.beatIndex = songInfo.currentBeatIndex;
        if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
    }

    /**
     * Does nothing when no loop exists. The target scroll is the loop's start measure position
     * plus the start beat offset, clamped to the track length. For example, 1200 + 40 gives 1240,
     * or 1000 when the track is 1000 px long.
     */
    private void goToLoopStart(boolean forceStartPlay) {
        LoopInfo loopInfo = mMidiUiSynchronizer.getLoopInfo();
        if (loopInfo != null) {
            SongInfo songInfo = mMidiPlayer.getSongInfo();
            SongInfo.Measure measure = songInfo.measures.get(loopInfo.startMeasureIndex);
            SongInfo.Measure.Beat beat = measure.beats.get(loopInfo.startBeatIndex);

            int realScrollX = measure.pixelPosition + beat.deltaPixelPosition;

            if (realScrollX < 0) {
                realScrollX = 0;
            }

            if (realScrollX > songInfo.getPixelsLength()) {
                realScrollX = songInfo.getPixelsLength();
            }

            mTablatureView.oldTablatureView.setScrollXPosition(realScrollX);

            // The player time is derived from the clamped scroll, so sound and view start at the
            // same point.
            setMidiPlayerPositionFromScrollXPosition(realScrollX);
            if (forceStartPlay) {
                playMidiPlayer();
            }

            songInfo.currentMeasureIndex = loopInfo.startMeasureIndex;
            songInfo.currentBeatIndex = loopInfo.startBeatIndex;

            mTablatureView.oldTablatureView.redrawTablature(songInfo, realScrollX, true);
            drawBeat(mMidiPlayer.getSongInfo());
        }
    }

    @Override
    public void onAnimationStateChanged(AnimationPanelView sender, Animation animation, boolean isStartAnimation, boolean isOpeningAnimation) {

    }


    public String getDifficulty() {
        return mTabDescriptor != null && mTabDescriptor.difficulty != null ? mTabDescriptor.difficulty.toString() : TabDescriptor.Difficulty.NONE.toString();
    }

    @Override
    public void onSpeedProgressChanged(SpeedPanelView sender, double speedValue) {
        mToolsPanelView.setSpeedValue(speedValue);
    }

    /**
     * The panel reports a fraction of normal speed, and the player and settings take a whole
     * percent. 0.75 becomes 75, and the cast truncates, so 0.755 also becomes 75.
     */
    @Override
    public void onSpeedFinalChange(SpeedPanelView sender, double speedValue) {
        int tempoPercent = (int) (100.0 * speedValue);
        mMidiPlayer.setTempoPercent(tempoPercent);
        mTabSettings.speed = tempoPercent;
        if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
    }

    /**
     * Re-selecting the current track does nothing. Switching clears the loop, because its measure
     * and beat indexes belong to the old track, and stops any fling before the player and views
     * move to the new track's song info.
     */
    @Override
    public void onTrackSelected(AllTracksPanelView.Track track, int trackIndex, int measureIndex) {
        if (trackIndex != mMidiPlayer.getCurrentTrack()) {
            mMidiUiSynchronizer.deleteLoopInfo(mTablatureView);
            mToolsPanelView.disableLoop();

            mTablatureView.stopInertion();
            SongInfo songInfo = track.songInfo;

            int position = (int) mMidiPlayer.getSongInfo().getPlayerTimePositionFromScrollXPosition(mTablatureView.oldTablatureView.getScrollXPosition());

            mMidiPlayer.setCurrentTrack(this, trackIndex, songInfo);
            mTablatureView.onNewTrackSelected(songInfo, this, false);
            mTablatureView.setDimentionsOfCanvas(mFretboardView.isShown(), songInfo.stringsCount);
            mTablatureView.setLengthOfTrackInPixels(songInfo.getPixelsLength());

            mTrackPanelView.setPlayingMeasure(measureIndex);
            mTrackPanelView.setSongInfo(track.songInfo, trackIndex);

            mFretboardView.setStringCount(track.songInfo.stringsCount);
            drawBeat(track.songInfo);
        }
    }

    @Override
    public void onTrackVolumeChanged(int trackIndex, short volumeNewValue) {
        mMidiPlayer.setTrackVolume(trackIndex, volumeNewValue);
    }

    @Override
    public void onTrackSoloMuteChanged(int trackIndex, int trackPosition, boolean solo, boolean mute, boolean direct) {
        mAllTracksPanelView.getTgSong().getTrack(trackIndex);
        mMidiPlayer.setTrackSoloMute(trackIndex, solo, mute);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean out;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                HostApplication.getInstance().setSelectedPlaylist(0);
                finish();
                out = true;
                break;
            default:
                out = super.onOptionsItemSelected(item);
        }
        return out;
    }


    @Override
    public void drawBeat(SongInfo songInfo) {
        mFretboardView.drawBeat(songInfo.getCurrentBeat());
    }

    /**
     * Seeks to the touched time and moves both track panels. The beat saved for favorited tabs is
     * read from the player's song info, not passed in.
     */
    @Override
    public void setMidiPlayerPositionFromTouch(double position, int currentMeasureIndex) {
        mMidiPlayer.setPositionInMS(position);
        mTrackPanelView.setPlayingMeasureIndex(currentMeasureIndex);
        mAllTracksPanelView.setPlaingMeasureIndex(currentMeasureIndex);

        mTabSettings.measureIndex = currentMeasureIndex;
        mTabSettings.beatIndex = mMidiPlayer.getSongInfo().currentBeatIndex;
        if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
    }

    @Override
    public void onUnlockButtonPressed() {

    }

    @Override
    public boolean isMidiPlayerPlayingFromButton() {
        return mToolsPanelView.isPlayButtonSelected();
    }

    @Override
    public void pauseMidiPlayer() {
        mMidiPlayer.pause();
    }

    /**
     * The time derived from the scroll position is clamped to the song length. For example, -20 ms
     * becomes 0. Without song info nothing changes.
     */
    @Override
    public void setMidiPlayerPositionFromScrollXPosition(int scrollXPosition) {
        SongInfo songInfo = mMidiPlayer.getSongInfo();
        if (songInfo != null) {
            double position = songInfo.getPlayerTimePositionFromScrollXPosition(scrollXPosition);
            position = Math.max(0, Math.min(position, mMidiPlayer.getLengthInMS()));
            mMidiPlayer.setPositionInMS(position);
            mTrackPanelView.setPlayingMeasureIndex(songInfo.currentMeasureIndex);
            mAllTracksPanelView.setPlaingMeasureIndex(songInfo.currentMeasureIndex);
        }
    }

    @Override
    public void playMidiPlayer() {
        mMidiPlayer.play();
    }

    @Override
    public void destroyData() {

        if (mTablatureView != null) {
        }

        mTablatureView = null;
        mFretboardView = null;
        mTopPanelView = null;
        mAnimatePanelsView = null;
        System.gc();
    }

    /**
     * Fretboard visibility is read from the tools panel toggle, not from the fretboard view.
     */
    @Override
    public boolean isFretboardShown() {
        return mToolsPanelView.isFretboardShown();
    }

    /**
     * Any state other than fully loaded starts a download and shows the progress of the first file
     * not yet loaded. A loaded state just switches the panel to ready.
     */
    @Override
    public void onDownloadButtonClick(AllTracksPanelView sender) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_REALISTIC);
        SoundFontLoadState state = sender.getState();
        boolean isNeedToLoad = state != SoundFontLoadState.SUCCESS_LOADED;
        if (isNeedToLoad) {
            mSoundFontsManager.requestToLoad();
            sender.setState(SoundFontLoadState.LOADING);

            float relation = mSoundFontsManager.getFirstUnloadedFontFileProgressRelation();
            sender.setProgressRelation(relation);
        } else {
            sender.setState(SoundFontLoadState.READY);
        }
    }

    @Override
    public void onSoundFontSwitchClick(boolean isOn) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_REALISTIC);
        selectSoundFont(isOn);
    }



    public TabDescriptor getTabDescriptor() {
        return mTabDescriptor;
    }

    public boolean isMidiPlayerPlaying() {
        return mMidiPlayer.isPlaying();
    }

    /**
     * Both loop lengths are 0 when no loop exists.
     */
    public int getLoopBeatsLength() {
        LoopInfo loopInfo = mMidiUiSynchronizer.getLoopInfo();
        return loopInfo != null ? loopInfo.getBeatsLength(mMidiPlayer.getSongInfo()) : 0;
    }

    public int getLoopMeasuresLength() {
        LoopInfo loopInfo = mMidiUiSynchronizer.getLoopInfo();
        return loopInfo != null ? loopInfo.getMeasuresLength() : 0;
    }

    /**
     * A tab counts as loaded once the player holds a pro tab, which happens in setSongContent.
     */
    private boolean isTabLoaded() {
        return mMidiPlayer.getProTab() != null;
    }

    /**
     * Realistic mode takes the first loaded sound font, so at least one must be loaded. The chosen
     * uid is committed, and synchronizeSoundFontUnit restores it on the next resume.
     */
    private void selectSoundFont(boolean isRealistic) {
        SoundFontDescriptor selectedFont;
        if (isRealistic) {
            selectedFont = (SoundFontDescriptor) mSoundFontsManager.getLoadedSoundFonts().get(0);
        } else {
            selectedFont = mSoundFontsManager.getDefaultSoundFont();
        }

        SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
        editor.putString("com.raldara.preferences.SELECTED_SOUND_FONT_UID", selectedFont.getUid()).commit();

        String sf2FileName = selectedFont.getFilePath(this);
        mMidiPlayer.setSoundFontName(sf2FileName);
    }

    /**
     * Always shows the status dialog. When asked to close, it sets exitWithError before finish, so
     * the lifecycle methods that follow skip view-dependent work.
     */
    private void logTabError(Status status, boolean closeActivity) {
        status.showDialogMessage(this);
        if (closeActivity) {
            exitWithError = true;
            finish();
        }
    }

    /**
     * Queries the local favorites table on each call, and needs a non-null descriptor.
     */
    public boolean isTabInFavorites() {
        return HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(mTabDescriptor.id) != null;
    }

    /**
     * On failure the star is reset to off. A 401 offers sign-in, which comes back through
     * onActivityResult. Other errors show the dialog but keep the activity open.
     */
    @Override
    public void onAddTabToFavorites(Status status) {
        hideProgressDialog();
        if (status.success) {
            mAnimatePanelsView.showFavsResultNotification(true);
            mTopPanelView.setTabInFavorites(true);
        } else if (status.code == 401) {
            showUnauthorizedFavoritesError();
        } else {
            logTabError(status, false);
            mTopPanelView.setTabInFavorites(false);
        }
    }

    void showUnauthorizedFavoritesError() {
        if (!isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.acc_dialog_error_favorites_please_sign_in_title);
            builder.setMessage(R.string.acc_dialog_error_favorites_please_sign_in);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton(R.string.sign_in, (dialog, which) -> {
                Intent intent = new Intent(this, SignInAccountActivity.class);
                intent.putExtra("addTabInFavorites", mTabDescriptor.id);
                startActivityForResult(intent, UgConstants.LOGIN_REQUEST_CODE);
            });
            builder.show();
        }

    }

    @Override
    public void onDeletedFromFavorites(Status status) {
        mAnimatePanelsView.showFavsResultNotification(false);
        mTopPanelView.setTabInFavorites(false);
    }

    @Override
    public void onCreateNewPlaylist(Status status) {
        if (!isFinishing()){

            showAddToPlaylistDialog();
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

    @Override
    public void onMoveTabInPlaylist(Status status) {

    }

    /**
     * Ignored while a loop is active and playing, so the loop keeps control. Otherwise the view
     * jumps to the first beat of the tapped measure. The play line goes 1 px inside the measure
     * start, and the player seeks to the measure's time position.
     */
    @Override
    public void onTrackPanelItemClicked(int measureIndex) {
        boolean isLoopShown = mMidiUiSynchronizer.getLoopInfo() != null && mMidiPlayer.isPlaying();
        if (!isLoopShown) {
            /*jump to  measure click event*/
            SongInfo songInfo = mMidiPlayer.getSongInfo();
            int pixelPosition = songInfo.getBeginPixelPositionOfMeasure(measureIndex) + 1;
            double newPlayerPosition = songInfo.measures.get(measureIndex).timePosition;
            mMidiPlayer.setPositionInMS(newPlayerPosition);
            songInfo.currentBeatIndex = 0;
            songInfo.currentMeasureIndex = measureIndex;
            mTablatureView.setPlayLineToPosition(pixelPosition, measureIndex);
            mTablatureView.drawTablature();
            drawBeat(songInfo);
            mTrackPanelView.setPlayingMeasureIndex(measureIndex);
            mAllTracksPanelView.setPlaingMeasureIndex(measureIndex);

            mTabSettings.measureIndex = songInfo.currentMeasureIndex;

            mTabSettings.beatIndex = songInfo.currentBeatIndex;
            if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
        }
    }

    @Override
    public void onMidiPreparationStart(TGSongPreparatorManager sender) {
        showProgressDialog();
    }

    /**
     * Uses the first track of the prepared song and dismisses the progress dialog shown in
     * onMidiPreparationStart.
     */
    @Override
    public void onMidiPreparationFinish(TGSongPreparatorManager sender, ProTab proTab, ArrayList<SongInfo> songInfoList, String midiFilePath, int trackIndex, float tempoScale) {
        mMidiPlayer.setSongContent(this, proTab, midiFilePath, songInfoList.get(0), 0);
        hideProgressDialog();
    }

    @Override
    public void onMidiPreparationError(TGSongPreparatorManager sender, CommandErrorInfo errorInfo) {
        hideProgressDialog();
        logTabError(new Status(ServerResponse.createINTERNAL()), true);
    }

    @Override
    public void onTrackButtonPressed(TrackPanelView sender) {
        mAllTracksPanelView.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the measure and beat reached by a manual landscape scroll, only when song info exists
     * and the tab is favorited.
     */
    public void saveSettingsAfterLandscapeScroll() {
        SongInfo songInfo = mMidiPlayer.getSongInfo();
        if (songInfo != null) {
            mTabSettings.measureIndex = songInfo.currentMeasureIndex;
            mTabSettings.beatIndex = songInfo.currentBeatIndex;
            if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
        }
    }

    /**
     * Updates the in-memory position only. The beat is reset to 0 and nothing is persisted here.
     */
    public void updateMeasureBeats(int measureIndex, int currentTrack) {
        mTabSettings.measureIndex = measureIndex;
        mTabSettings.beatIndex = 0;
        mTabSettings.trackIndex = currentTrack;
    }

    /**
     * Changes only the first track entry with a matching index. An unknown index changes nothing.
     * Persistence happens only when needSave is set and the tab is favorited.
     */
    public void updateTrackInfo(int trackIndex, boolean solo, boolean mute, int volume, boolean needSave) {
        for (TracksSettings trackIt : mTabSettings.tracks) {
            if (trackIt.trackIndex == trackIndex) {
                trackIt.setMute(mute);
                trackIt.setSolo(solo);
                trackIt.volume = (volume);
                break;
            }
        }
        if (needSave) if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(null, mTabSettings.tracks, true, settingsNetworkClient);
    }

    public void saveTracks() {
        if (isTabInFavorites()) TabSettingsHelper.saveProTabSetting(null, mTabSettings.tracks, true, settingsNetworkClient);
    }

    /**
     * Requires mTabDescriptor. It copies the stored measure, track, beat and speed, and adds the
     * track rows stored for this tab id.
     */
    private void initProTabSettings() {
        NewTabSettings baseNewTabSettings = NewTabSettings.getSettings(mTabDescriptor.id, true);
        mTabSettings = new ProTabSettings(baseNewTabSettings);
        mTabSettings.measureIndex = baseNewTabSettings.measure;
        mTabSettings.trackIndex = baseNewTabSettings.selectedTrack;
        mTabSettings.beatIndex = baseNewTabSettings.beat;
        mTabSettings.speed = (baseNewTabSettings.speed);
        List<TracksSettings> trackSettings = HelperFactory.getHelper().getTracksSettingsDAO().getSettingsByTabId(mTabDescriptor.id);
        for (int i = 0; i < trackSettings.size(); i++) {
            mTabSettings.tracks.add(trackSettings.get(i));
        }
    }

    /**
     * MIDI scroll signals move the tablature by a fixed 400 pixels, negative for up.
     */
    @Override
    public void onScrollUpMidiSignal() {
        if (mTablatureView != null) {
            mTablatureView.scrollTab(400 * -1);
        }
    }

    @Override
    public void onScrollDownMidiSignal() {
        if (mTablatureView != null) {
            mTablatureView.scrollTab(400);
        }
    }

    @Override
    public void onNextTabMidiSignal() {
        if (mTopPanelView != null) {
            mTopPanelView.onNextSongClicked();
        }
    }

    @Override
    public void onPreviousTabMidiSignal() {
        if (mTopPanelView != null) {
            mTopPanelView.onPrevSongClicked();
        }
    }

    @Override
    public void onSpeedUpMidiSignal() {
        if (mSpeedPanelView != null) {
            mSpeedPanelView.speedUp();
        }
    }

    @Override
    public void onSpeedDownpMidiSignal() {
        if (mSpeedPanelView != null) {
            mSpeedPanelView.speedDown();
        }
    }

    /**
     * Reuses the button handlers, so a countdown also applies to a MIDI-started play. The null
     * sender is fine because neither handler reads it.
     */
    @Override
    public void onSwitchAutoscrollMidiSignal() {
        if (mTablatureView != null) {
            if (mMidiPlayer.isPlaying()) {
                onPauseButtonPressed(null);
            } else {
                onPlayButtonPressed(null);
            }
        }
    }

    /**
     * Saved indexes are clamped first. A saved measure 12 in a 10-measure song resets measure and
     * beat to 0, and beat 5 in a 4-beat measure resets the beat to 0. The player seeks to the
     * measure time plus the beat offset, and speed 75 shows as 0.75 and plays at 75 percent.
     */
    private void applySavedSettingsPart1() {
        SongInfo songInfo = mMidiPlayer.getSongInfo();
        if (songInfo.measures.size() <= mTabSettings.measureIndex) {
            mTabSettings.measureIndex = 0;
            mTabSettings.beatIndex = 0;
        }
        if (songInfo.measures.get(mTabSettings.measureIndex).beats.size() <= mTabSettings.beatIndex) {
            mTabSettings.beatIndex = 0;
        }

        songInfo.currentBeatIndex = mTabSettings.beatIndex;
        songInfo.currentMeasureIndex = mTabSettings.measureIndex;

        if (songInfo.measures.size() <= mTabSettings.measureIndex) {
            mTabSettings.measureIndex = 0;
            mTabSettings.beatIndex = 0;
        } else if (songInfo.measures.get(mTabSettings.measureIndex).beats.size() <= mTabSettings.beatIndex) {
            mTabSettings.beatIndex = 0;
        }

        mMidiPlayer.setCurrentTrack(this, mTabSettings.trackIndex, mMidiPlayer.getSongInfo());

        // The play line goes 1 px past the measure start, matching onTrackPanelItemClicked.
        int pixelPosition = songInfo.getBeginPixelPositionOfMeasure(mTabSettings.measureIndex) + 1;

        double newPlayerPosition = songInfo.measures.get(mTabSettings.measureIndex).timePosition + songInfo.measures.get(mTabSettings.measureIndex).beats.get(mTabSettings.beatIndex)
                .deltaTimePosition;
        mMidiPlayer.setPositionInMS(newPlayerPosition);
        int pixelPositionInTablature = songInfo.getBeginBeatPixelPosition(mTabSettings.measureIndex, mTabSettings.beatIndex);

        SongInfo.PixelPositionPlayingInfo pixelPositionPlayingInfo = new SongInfo.PixelPositionPlayingInfo();
        pixelPositionPlayingInfo.pixelPosition = pixelPositionInTablature;
        // The offset inside the measure is the beat's absolute pixel position minus the measure's
        // start.
        pixelPositionPlayingInfo.pixelPositionInMeasure = pixelPositionInTablature - songInfo.measures.get(mTabSettings.measureIndex).pixelPosition;
        pixelPositionPlayingInfo.measureIndex = mTabSettings.measureIndex;
        pixelPositionPlayingInfo.beatIndex = mTabSettings.beatIndex;

        mTablatureView.setPlayLineToPosition(pixelPosition, mTabSettings.measureIndex);
        mTablatureView.redrawTablatureOnPlaying(pixelPositionPlayingInfo, mMidiPlayer.getSongInfo(), isFretboardShown() ? mFretboardView.getHeight() : 0);
        mTablatureView.drawTablature();

        drawBeat(songInfo);
        mToolsPanelView.setSpeedValue((double) mTabSettings.speed / 100);
        mMidiPlayer.setTempoPercent(mTabSettings.speed);
    }

    /**
     * Needs the track panel's measure list, so it runs from onAllTracksTrackPanelFinishInit. The
     * extra true argument distinguishes this call from the plain playing-measure updates.
     */
    private void applySavedSettingsPart2() {
        if (mMidiPlayer.getSongInfo() != null) {
            mTrackPanelView.setPlayingMeasureIndex(mMidiPlayer.getSongInfo().currentMeasureIndex, true);
        }
    }

    /**
     * Selects the saved track, restores the per-track settings in the all-tracks panel, and
     * dismisses the loading dialog. When the player has no song info the dialog stays open.
     */
    private void applySavedSettingsPart3() {
        if (mMidiPlayer.getSongInfo() != null) {
            mAllTracksPanelView.setPlaingMeasureIndex(mMidiPlayer.getSongInfo().currentMeasureIndex);
            mAllTracksPanelView.updateSelectedStates(mTabSettings.trackIndex);
            mAllTracksPanelView.getTrackSettingsPanel().updateTrackSettings(mTabSettings.tracks);
            hideProgressDialog();
        }
    }

    /**
     * Adds a settings row for each reported track that has none yet, matched by track index,
     * copying its volume, mute and solo. Tracks already present keep their saved values, so
     * repeated calls add no duplicates.
     */
    public void addTrackSettings(List<TrackSettingsItem> info) {
        for (int t = 0; t < info.size(); t++) {
            boolean needToAdd = true;
            TrackSettingsItem ss = info.get(t);
            for (TracksSettings track : mTabSettings.tracks) {

                if (track.trackIndex == (ss.trackIndex)) {
                    needToAdd = false;
                    break;
                }
            }

            if (needToAdd) {
                TracksSettings trSet = new TracksSettings((int) mTabDescriptor.id, ss.trackIndex);
                trSet.volume = (ss.mSettings.volume);
                trSet.setMute(ss.mSettings.mute);
                trSet.setSolo(ss.mSettings.solo);
                mTabSettings.tracks.add(trSet);
            }
        }
    }

    /**
     * The say-thanks views are hidden on every rotation. The playlist controls are rebuilt, and
     * the new orientation is passed to the tools panel and tablature, with null checks for panels
     * cleared in onDestroy or destroyData.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (findViewById(R.id.say_thanks_view_horizontal) != null) {
            findViewById(R.id.say_thanks_view_horizontal).setVisibility(View.GONE);
        }
        if (findViewById(R.id.say_thanks_view) != null) {
            findViewById(R.id.say_thanks_view).setVisibility(View.GONE);
        }

        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (mTopPanelView != null) {
            mTopPanelView.setConfigurationChanged();
            mTopPanelView.initPlaylist(featureManager, this);
        }

        if (mToolsPanelView != null) {
            mToolsPanelView.setOrientationChanged(isPortrait);
        }

        if (mTablatureView != null) {
            mTablatureView.setIsPortraitConfiguration(isPortrait);
            mTablatureView.setConfigurationChanged();
        }
    }
}

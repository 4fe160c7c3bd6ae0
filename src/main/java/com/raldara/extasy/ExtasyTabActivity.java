/*
 * Hosts the score player screen. On creation it builds the panels, registers itself as the
 * listener of each panel and as the callback of the shared ExtasyController, then asks the
 * controller to load the selected tab's score file. When the controller reports the loaded score,
 * prepare fills the track, fretboard and top panels from a copy of that score and picks the sound
 * font. From then on, playback callbacks drive the fretboard drawing, the measure highlight and
 * which panels are visible, while panel actions (play, pause, loop, speed, transpose, track,
 * volume, solo and mute) are passed on to the controller. Favorites, playlists, the tracker and
 * the purchase banner go through managers inherited from the base activity, and the countdown
 * handler, countdown seconds and tab settings are shared state that the pause, playback and
 * favorite paths read and clear.
 */
package com.raldara.extasy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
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

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.model.tabtracker.TrackerPanelModel;
import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TracksSettings;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.extasy.data.ScoreHolder;
import com.raldara.extasyengine.callback.ExtasyCallback;
import com.raldara.extasyengine.controller.ColorScheme;
import com.raldara.extasyengine.controller.ExtasyController;
import com.raldara.extasyengine.controller.ScrollMode;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.history.HistoryManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.interfaces.IToolsPanelViewListener;
import com.raldara.model.tab.pro.interfaces.ITracksSettingsPanelListener;
import com.raldara.model.tab.pro.soundfont.SoundFontLoadState;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.settings.TabSettingsHelper;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.tabpro.TabProActivity;
import com.raldara.ui.view.guitaristprogress.TrackerPanelView;
import com.raldara.ui.view.tabpro.SoundFontLoadView;
import com.raldara.ui.view.tabpro.ToolsPanelView;
import com.raldara.ui.view.tabpro.TopPanelView;
import com.raldara.ui.view.tabpro.TrackPanelView;
import com.raldara.ui.view.tabpro.alltracks.AllTracksPanelView;
import com.raldara.ui.view.tabpro.animation.AnimationPanelView;
import com.raldara.ui.view.tabpro.countdown.CountDownPanelView;
import com.raldara.ui.view.tabpro.fretboard.FretboardView;
import com.raldara.ui.view.tabpro.speed.SpeedPanelView;
import com.raldara.ui.view.tabpro.transpose.TransposePanelView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.TabStorageUtils;
import com.raldara.utils.UgLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGTrack;

/**
 * Implements every panel and controller listener itself, so all callbacks land in this one
 * activity; callbacks it does not need are left empty.
 */
public class ExtasyTabActivity extends ExtasyAbsTabActivity implements ExtasyCallback,
    AnimationPanelView.AnimationPanelListener, IToolsPanelViewListener,
    SpeedPanelView.SpeedPanelViewListener, FavoriteTabsSyncManager.FavoritesManagerListener, TrackPanelView.ITrackPanelListener, ITracksSettingsPanelListener, SoundFontLoadView.SoundFontLoadViewListener, TransposePanelView.TransposePanelListener{

    /**
     * Shared controller obtained from a process-wide getInstance with the application context; it
     * can outlive this activity, so onDestroy detaches the surface and clears the score.
     */
    private ExtasyController extasyController;
    /**
     * Track model built in prepareOldUI from the score copy; it is null until the score is loaded,
     * and the solo/mute handler reads its tracks.
     */
    private TGSong tgSong;
    /**
     * One entry per score part, in part order, so an index here matches the part index and the
     * track index passed to the controller.
     */
    private ArrayList<SongInfo> songInfoList;

    /**
     * Favorite state read once when the score is prepared; isTabInFavorites queries the database
     * again on each call instead of using this.
     */
    private boolean mTabInFavorites = false;
    boolean isCountdownShown = false;
    private TabDescriptor mTabDescriptor;
    /**
     * Copy of the loaded score; its parts supply the transpose range and the lyrics flag whenever
     * a track is selected.
     */
    private ScoreHolder scoreInitialData;
    protected TopPanelViewExtasy mTopPanelView;
    protected TrackPanelView mTrackPanelView;
    private TrackerPanelView trackerPanelView;
    private TrackerPanelPresenter trackerPanelPresenter;
    private TrackerPanelModel trackerPanelModel;

    private ExtasyScoreSurfaceView extasyView;

    private TabProActivity.ProTabSettings mTabSettings;
    private FrameLayout pagerContainer;

    private AppBarLayout appBarLayout;

    protected FretboardView mFretboardView;
    protected ToolsPanelView mToolsPanelView;
    protected TransposePanelView transposePanelView;

    protected AnimationPanelView mAnimatePanelsView;
    protected SpeedPanelView mSpeedPanelView;

    protected CountDownPanelView mCountDownPanelView;

    protected AllTracksPanelView mAllTracksPanelView;

    /**
     * Runs the delayed start after a countdown; pause, a non-playing status and onPause all remove
     * its callbacks so a pending start cannot fire later.
     */
    private Handler countDownCloseHandler;

    /**
     * Countdown length in seconds, restored from preferences in setCountDownPanel; zero makes the
     * play button start playback at once.
     */
    private int countDownSecs;

    /**
     * Order matters: the margin and the countdown handler are set before initView, because
     * initView starts loading and the playback handlers use both; the progress dialog shown here
     * stays up until prepare hides it.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Top margin reserved for the app bar is 1.2 times the toolbar height dimension; for
        // example 56 px gives 67.2, which the int cast makes 67.
        extasyMargin=(int) (1.2f * getResources().getDimensionPixelSize(R.dimen.mg_toolbar_height));
        countDownCloseHandler=new Handler();
        extasyController = ExtasyController.getInstance(HostApplication.getInstance().getApplicationContext());
        // Keeps the display on while the activity is shown, and lets the volume keys adjust the
        // music stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        showProgressDialog();
        initView();
    }

    /**
     * Runs from onScoreLoaded once the controller has the score: fills the panels, selects the
     * sound font, hides the progress dialog and moves to the first measure.
     */
    public void prepare(ScoreHolder scoreHolder) {
        UgLogger.ExtasyLog("prepare");
        prepareOldUI(scoreHolder);
        synchronizeSoundFontUnit();
        hideProgressDialog();
        extasyController.setCurrentMeasure(0, true, true);

        // The lyrics flag follows the first part, which is also the track the track panel shows
        // first; with no parts lyrics are reported as off.
        if(scoreHolder.parts.size() > 0 ) {
            mTopPanelView.setExtasy(extasyController, scoreHolder.parts.get(0).hasLyrics == 1, this, mToolsPanelView.getTransposeBtn());
        } else {
            mTopPanelView.setExtasy(extasyController, false, this, mToolsPanelView.getTransposeBtn());
        }
    }

    /**
     * Final step of a countdown: logs the click and starts playback; countDownRunnable calls it
     * with a null view, which this body does not use.
     */
    private View.OnClickListener onCountDownClickFinal = view -> {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_COUNTDOWN);
        play();
    };

    /**
     * Finds each panel and registers this activity as its listener before initExtasy starts
     * loading, so callbacks from the panels and the controller already have their targets.
     */
    private void initView() {
        setContentView(R.layout.activity_tab_extasy);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.protab_toolbar);
        setSupportActionBar(mActionBarToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        appBarLayout=(AppBarLayout)findViewById(R.id.appBarLayout);

        mToolsPanelView = (ToolsPanelView) findViewById(R.id.tools_panel_view);
        mToolsPanelView.setListener(this);

        mTopPanelView = (TopPanelViewExtasy) findViewById(R.id.top_panel_view);
        mTopPanelView.setListener(this);

        trackerPanelView = (TrackerPanelView) findViewById(R.id.tracker_panel_view);

        // Fretboard visibility is kept under this preference key and defaults to shown;
        // onShowFretboardButtonPressed writes it back.
        boolean isFretboardSelected = AppUtils.getApplicationPreferences().getBoolean("com.raldara.tabs.show.pro.preferences.IS_FREATBOARD_VISIBLE", true);

        mToolsPanelView.setFretboardSelected(isFretboardSelected);

        mToolsPanelView.setTransposeBtnVisible(true);

        mFretboardView = (FretboardView) findViewById(R.id.FretboardControl);
        mFretboardView.setVisibility(isFretboardSelected ? View.VISIBLE : View.GONE);

        boolean leftHandModeOn = mMusicGlobalStateManager.isLeftHandModeOn();
        mFretboardView.setLeftHandModeOn(leftHandModeOn);

        mSpeedPanelView = (SpeedPanelView) findViewById(R.id.speed_panel_view);
        mSpeedPanelView.setListener(ExtasyTabActivity.this);

        setCountDownPanel();

        transposePanelView = (TransposePanelView) findViewById(R.id.transpose_panel_view);
        transposePanelView.setListener(this);

        mAnimatePanelsView = (AnimationPanelView) findViewById(R.id.FrameAnimateLayout);
        mAnimatePanelsView.setListener(this);

        mTrackPanelView = (TrackPanelView) findViewById(R.id.track_panel_view);
        mTrackPanelView.setListener(this);

        mAllTracksPanelView = (AllTracksPanelView) findViewById(R.id.all_tracks_panel_view);
        mAllTracksPanelView.setListeners(ExtasyTabActivity.this, ExtasyTabActivity.this);
        mAllTracksPanelView.setSoundFontLoadViewListener(ExtasyTabActivity.this);

        extasyView=(ExtasyScoreSurfaceView)findViewById(R.id.extasyView);
        // Callback and surface are set before initExtasy asks the controller to load the file, so
        // the load result can reach onScoreLoaded or onError.
        extasyController.setCallback(this);
        extasyController.setSurface(extasyView);

        initExtasy();
    }

    /**
     * Works on a copy of the holder; tgSong and each SongInfo are built from that copy, one
     * SongInfo per part, and logged part by part.
     */
    private void prepareOldUI(ScoreHolder scoreHolder) {
        scoreInitialData = scoreHolder.copy();
        tgSong = new FakeTgSong(scoreInitialData);
        songInfoList = new ArrayList<SongInfo>();
        for (int i = 0; i < scoreInitialData.parts.size(); i++) {
            ScoreHolder.Part currentPart=scoreInitialData.parts.get(i);
            UgLogger.ExtasyLog("PART "+currentPart.getDisplay() + ": "+ Arrays.toString(currentPart.measures));
            SongInfo songInfo = new SongInfo(scoreInitialData.parts.get(i), scoreInitialData.parts.get(i).stringsCount);
            songInfoList.add(songInfo);
        }
        mTrackPanelView.setTgSong(tgSong);
        // The first track is shown initially; this and the fretboard step below are skipped when
        // the score has no parts.
        if (!songInfoList.isEmpty()) {
            mTrackPanelView.setSongInfo(songInfoList.get(0), 0);
        }

        mAllTracksPanelView.setSongInfoData(songInfoList, tgSong);

        // Records the tab in history and reads its favorite state; mTabDescriptor was set by
        // initExtasy before loading began, so it is non-null here.
        new HistoryManager().addTabInHistory(mTabDescriptor);

        mTabInFavorites = favoriteTabsSyncManager.isTabInFavorites(mTabDescriptor.id);

        mTopPanelView.setTabInFavorites(mTabInFavorites);

        if (!songInfoList.isEmpty()) {
            mFretboardView.setStringCount(songInfoList.get(0).stringsCount);
        }

        // Sets the page margins first, then sends one zoom step to the controller as a start, zoom
        // and end sequence.
        updateExtasyMargin();
        extasyController.EventZoomStart(0, 0);
        extasyController.EventZoom(0, 0, -20);
        extasyController.EventZoomEnd();

        // When the feature is locked, playback starts right after the panels are prepared.
        if (isFeatureLocked()) {
            play();
        }
    }

    @Override
    public void onScoreLoaded(ScoreHolder scoreHolder) {
        // Ignored once the activity is finishing, or before initView has set appBarLayout.
        if (!isFinishing() && appBarLayout!=null) {
            UgLogger.ExtasyLog("onScoreLoaded: " + scoreHolder.toString());
            prepare(scoreHolder);
        }
    }

    @Override
    public void onScoreSizeScrollChanged(int width, int height, int x, int y) {
    }

    @Override
    public void onPlaybackPositionChanged(float position, int measure, int beat) {
    }

    /**
     * Top page margin in pixels, computed in onCreate and added only while the app bar is visible.
     */
    private int extasyMargin=0;

    /**
     * Reads the selected tab, restores its settings, sets up tracker, playlist navigation, title
     * and score heading, then asks the controller to load the score file; prepare follows through
     * onScoreLoaded.
     */
    @Override
    public void initExtasy() {
        UgLogger.ExtasyLog("initExtasy");
        mTabDescriptor = HostApplication.getInstance().getSelectedTabDescriptor();

        // Without a selected tab, an internal-error status dialog is shown and the activity
        // finishes.
        if (mTabDescriptor == null) {
            logTabError(new Status(ServerResponse.createINTERNAL()), true);
        } else {
            // Records the tab id under two crash-report keys, once as a string and once as a long.
            Crashlytics.setString("last_extasy_tab", mTabDescriptor.id+"");
            Crashlytics.setLong("last_extasy_tab_id", mTabDescriptor.id);
            if (mTabDescriptor.recommended != null) {
                recommendedTabsManager.add(mTabDescriptor.recommended);
            }

            initProTabSettings();
            initTrackerPresenter();
            mTopPanelView.initPlaylist(featureManager, this);
            initTitle();
            updateMeta();

            long id=HostApplication.getInstance().getSelectedTabDescriptor().id;
            Set<TabStorageUtils.FILE_STATUS> statusSet = TabStorageUtils.isPlayerFilesReady(id);
            // The score is loaded only when the stored player files report READY; otherwise a
            // toast is shown and the activity finishes.
            if(statusSet.contains(TabStorageUtils.FILE_STATUS.READY)) {
                // A phone in landscape scrolls horizontally; portrait, or any tablet, scrolls
                // vertically, the same rule onConfigurationChanged applies later.
                extasyController.loadScoreFileWithParameters(
                    TabStorageUtils.getExtasyGuitarProFile(id).getPath(),
                    TabStorageUtils.getSoundFontFilePath(false),
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTablet() ? ScrollMode.HORIZONTAL : ScrollMode.VERTICAL,
                    ColorScheme.Day,
                    0,
                    0);
            } else {
                Toast.makeText(this, "Files not loaded. Try Again please!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onError(ERROR error) {
        UgLogger.ExtasyEroor("onError: " + error.name());
        if (error == ERROR.INITIALIZATION || error == ERROR.LOAD_SCORE) {
            if(mTabDescriptor!=null) {
                Answers.getInstance().logCustom(new CustomEvent("EXTASY_TAB_ERROR_1").
                    putCustomAttribute("id", mTabDescriptor.id).
                    putCustomAttribute("url", mTabDescriptor.url));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Ultimate Guitar");
            builder.setMessage("Sorry! This is tab error. We know about it and will fix it very soon!");
            builder.setPositiveButton("Close", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.setCancelable(false);
            // The dialog is skipped if the activity is already finishing.
            if (!isFinishing()) {
                builder.create().show();
            }
        }
    }

    /**
     * Builds the score heading as two parallel lists and copies them into arrays for the
     * controller. Each setter appends a true flag with its label and a false flag with its value
     * together, so both lists always have the same length and one loop fills both arrays. Order is
     * key, capo, difficulty, author; for example a tab with only capo 2 gives flags true, false
     * and strings label, then 2 with the fret text.
     */
    private void updateMeta() {
        List<Boolean> bools = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        setKey(mTabDescriptor.key, bools, strings);
        setCapo(mTabDescriptor.capo, bools, strings);
        setDifficulty(getDifficulty(), bools, strings);
        setTabbedBy(mTabDescriptor.username, bools, strings);

        boolean[] boolsArray = new boolean[bools.size()];
        String[] stringsArray = new String[strings.size()];
        for (int i = 0; i < boolsArray.length; i++) {
            boolsArray[i] = bools.get(i);
            stringsArray[i] = strings.get(i);
        }

        // Rating and vote count are passed along with the heading entries.
        extasyController.setScoreHeadingInfo(true, mTabDescriptor.rating, mTabDescriptor.votes, boolsArray, stringsArray);
    }

    /**
     * Adds nothing for NONE; getDifficulty returns NONE's string when the tab has no difficulty,
     * so updateMeta never passes null here.
     */
    public void setDifficulty(String difficulty, List<Boolean> bools, List<String> strings) {
        if (!difficulty.equals(TabDescriptor.Difficulty.NONE.toString())) {
            bools.add(true);
            strings.add(getString(R.string.meta_tab_difficulty) + " ");
            bools.add(false);
            strings.add(difficulty + "\n");
        }
    }

    /**
     * Adds nothing when the name is empty or equals Unregistered.
     */
    public void setTabbedBy(String username, List<Boolean> bools, List<String> strings) {
        if (!TextUtils.isEmpty(username) && !username.equals("Unregistered")) {
            bools.add(true);
            strings.add(getString(R.string.meta_tab_author) + " ");
            bools.add(false);
            strings.add(username + "\n");
        }
    }

    /**
     * Adds nothing for a null or empty key.
     */
    public void setKey(String key, List<Boolean> bools, List<String> strings) {
        if (key != null && !TextUtils.isEmpty(key)) {
            bools.add(true);
            strings.add(getString(R.string.meta_tab_key) + " ");
            bools.add(false);
            strings.add(key + "\n");
        }
    }

    /**
     * Only a capo above zero is shown; zero or a negative value adds nothing.
     */
    public void setCapo(int capo, List<Boolean> bools, List<String> strings) {
        if (capo > 0) {
            bools.add(true);
            strings.add(getString(R.string.meta_capo) + " ");
            bools.add(false);
            strings.add(capo + " " + getString(R.string.fret) + "\n");
        }
    }

    /**
     * Forwards to onPlaying: the int goes to the measure highlight of both track panels, the array
     * to the fretboard.
     */
    @Override
    public void onPlayingInfo(int tickWePlay, int[] tickWePlaySec) {
        onPlaying(tickWePlay, tickWePlaySec);
    }

    @Override
    public void onPlaybackStatusChanged(int status) {
        if(!isFinishing() && appBarLayout!=null) {
            switch (status) {
                case ExtasyCallback.STATE_PLAYING:
                    UgLogger.ExtasyLog("onPlaybackStatusChanged STATE_PLAYING");
                    appBarLayout.setVisibility(View.GONE);
                    mToolsPanelView.redrawPlayButton(true);
                    mToolsPanelView.hideOnPlay();
                    mSpeedPanelView.setVisibility(View.GONE);
                    mCountDownPanelView.setVisibility(View.GONE);
                    transposePanelView.setVisibility(View.GONE);
                    updateExtasyMargin();
                    break;
                default:
                    UgLogger.ExtasyLog("onPlaybackStatusChanged STATE_PAUSED|STATE_STOPPED|STATE_EMPTY");
                    appBarLayout.setVisibility(View.VISIBLE);
                    countDownCloseHandler.removeCallbacksAndMessages(null);
                    mAnimatePanelsView.hideNotification();
                    mToolsPanelView.redrawPlayButton(false);
                    updateExtasyMargin();
                    break;
            }
        }
    }

    @Override
    public void onProgressEnable(boolean enable) {
        if(!isFinishing() && appBarLayout!=null) {
            if (enable) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        }
    }

    /**
     * Derives page margins from what is visible: top gets extasyMargin only while the app bar
     * shows, bottom gets 1.2 times the fretboard height while it shows. Example: margin 67 and a
     * 200 px fretboard give top 67, bottom 240; during playback the app bar is hidden, so top is
     * 0. Recenter then places the score inside the new margins.
     */
    private void updateExtasyMargin() {
        if(!isFinishing() && appBarLayout!=null) {
            int top=0;
            int bot=0;
            if (appBarLayout.getVisibility() == View.VISIBLE) {
                top+=extasyMargin;
            }
            if (mFretboardView.getVisibility() == View.VISIBLE) {
                // The compound assignment casts 1.2 × height back to int, dropping any fraction.
                bot += 1.2 * mFretboardView.getHeight();
            }
            UgLogger.ExtasyLog("updateExtasyMargin: top=" + top+" bot=" + bot+"; appBarLayout="+(appBarLayout.getVisibility() == View.VISIBLE)+" mFretboardView="+(mFretboardView.getVisibility() == View.VISIBLE));
            extasyController.setPixelPageMargins(0, 0, top, bot);
            extasyController.Recenter();
        }
    }

    @Override
    public void onTrackPanelFinishInit() {
    }

    @Override
    public void onAllTracksTrackPanelFinishInit() {
    }

    /**
     * After loading, the realistic sound font is tried first; selectSoundFont falls back to the
     * not-loaded state when no file path exists.
     */
    private void synchronizeSoundFontUnit() {
        selectSoundFont(true);
    }

    /**
     * With realisticFontOn, an empty realistic path sets NOT_LOADED and turns the switch off
     * without changing the controller's font, while a path sets READY and loads it; with it off
     * the default font path is loaded. Does nothing before the all-tracks panel exists.
     */
    private void selectSoundFont(boolean realisticFontOn) {
        if(mAllTracksPanelView!=null) {
            UgLogger.ExtasyLog("selectSoundFont realisticFontOn=" + realisticFontOn);
            if (realisticFontOn) {
                String path = TabStorageUtils.getSoundFontFilePath(true);
                if (TextUtils.isEmpty(path)) {
                    mAllTracksPanelView.setState(SoundFontLoadState.NOT_LOADED);
                    mAllTracksPanelView.setRealisticFontOn(false);
                    UgLogger.ExtasyLog("selectSoundFont ERROR");
                } else {
                    mAllTracksPanelView.setState(SoundFontLoadState.READY);
                    mAllTracksPanelView.setRealisticFontOn(true);
                    extasyController.setSoundFont(path);
                    UgLogger.ExtasyLog("selectSoundFont OK");
                }
            } else {
                mAllTracksPanelView.setState(SoundFontLoadState.NOT_LOADED);
                mAllTracksPanelView.setRealisticFontOn(false);
                extasyController.setSoundFont(TabStorageUtils.getSoundFontFilePath(false));
                UgLogger.ExtasyLog("selectSoundFont OK");
            }
        }
    }

    @Override
    public void onDownloadButtonClick(AllTracksPanelView sender) {
        UgLogger.ExtasyLog("onDownloadButtonClick SF");
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_REALISTIC);
        String path = TabStorageUtils.getSoundFontFilePath(true);
        if (TextUtils.isEmpty(path)) {
            sender.setState(SoundFontLoadState.LOADING);
            sender.setProgressRelation(0);
            new Thread(() -> {
                ServerResponse response = new NewApiNetworkClient().loadSoundFontFromNetwork(progress -> runOnUiThread(() -> sender.setProgressRelation(progress)));
                // selectSoundFont(true) reads the path again, so if no file appeared the panel
                // still ends in NOT_LOADED.
                if (response.code == 200 && !TextUtils.isEmpty(response.response)) {
                    UgLogger.ExtasyLog("SF loaded ok");
                    runOnUiThread(()-> selectSoundFont(true));
                } else {
                    UgLogger.ExtasyLog("SF loaded error");
                    runOnUiThread(()-> selectSoundFont(false));
                }
            }).start();
        } else {
            selectSoundFont(true);
        }
    }

    @Override
    public void onSoundFontSwitchClick(boolean isSwitchOn) {
        UgLogger.ExtasyLog("onSoundFontSwitchClick SF");
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_REALISTIC);
        selectSoundFont(isSwitchOn);
    }

    /**
     * The fretboard is drawn only while it is shown; both track panels get the playing measure on
     * every call.
     */
    public void onPlaying(int tickWePlay, int[] tickWePlaySec) {
        if (isFretboardShown()) {
            drawFretboard(tickWePlaySec);
        }

        mTrackPanelView.setPlayingMeasureIndex(tickWePlay);
        mAllTracksPanelView.setPlaingMeasureIndex(tickWePlay);
    }

    @Override
    public void onRewindButtonPressed(ToolsPanelView sender) {
        UgLogger.ExtasyLog("onRewindButtonPressed");
        extasyController.onRewindClick();
    }

    /**
     * With a countdown set, shows the countdown notice and posts countDownRunnable after
     * countDownSecs × 1000 ms, so 3 s becomes 3000 ms; with zero it plays at once.
     */
    @Override
    public void onPlayButtonPressed(ToolsPanelView sender) {
        UgLogger.ExtasyLog("onPlayButtonPressed");
        if (countDownSecs > 0) {
            mAnimatePanelsView.showCountDownNotification(countDownSecs, countDownCloseHandler);
            countDownCloseHandler.postDelayed(countDownRunnable, countDownSecs * 1000);
        } else {
            play();
        }
    }

    @Override
    public void onPlayButtonLongPressed(ToolsPanelView sender) {
        UgLogger.ExtasyLog("onPlayButtonLongPressed");
        isCountdownShown = !isCountdownShown;
    }

    private Runnable countDownRunnable=()->{
        onCountDownClickFinal.onClick(null);
    };

    /**
     * Each start of playback in this class goes through here.
     */
    private void play() {
        UgLogger.ExtasyLog("play");
        extasyController.onPlayClick();
    }

    /**
     * Besides pausing the controller, cancels any pending countdown start and its notice, so
     * pausing during a countdown keeps playback from starting afterwards.
     */
    @Override
    public void onPauseButtonPressed(ToolsPanelView sender) {
        UgLogger.ExtasyLog("onPauseButtonPressed");
        extasyController.onPauseClick();
        countDownCloseHandler.removeCallbacksAndMessages(null);
        mAnimatePanelsView.stopCountDownTask();
        mAnimatePanelsView.hideNotification();
    }

    /**
     * Toggles loop on the panel and the controller together, reading the panel's state to decide
     * the direction.
     */
    @Override
    public void onLoopButtonPressed(ToolsPanelView sender) {
        UgLogger.ExtasyLog("onLoopButtonPressed");
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_LOOP);
        if (mToolsPanelView.isLoopEnabled()) {
            mToolsPanelView.disableLoop();
            extasyController.setLoopEnabled(false);
        } else {
            mToolsPanelView.enableLoop();
            extasyController.setLoopEnabled(true);
        }
    }

    /**
     * Only updates the displayed value while dragging; the tempo itself is applied in
     * onSpeedFinalChange.
     */
    @Override
    public void onSpeedProgressChanged(SpeedPanelView sender, double speedValue) {
        UgLogger.ExtasyLog("onSpeedProgressChanged speedValue=" +speedValue);
        mToolsPanelView.setSpeedValue(speedValue);
    }

    /**
     * speedValue is a fraction of normal tempo; 0.75 gives tempoPercent 75, which is kept as the
     * tab's speed setting. Settings are written only for tabs in favorites.
     */
    @Override
    public void onSpeedFinalChange(SpeedPanelView sender, double speedValue) {
        // The cast drops any fraction, so 0.755 gives 75.
        int tempoPercent = (int) (speedValue * 100);
        UgLogger.ExtasyLog("onSpeedProgressChanged speedValue=" + speedValue + " tempoPercent=" + tempoPercent);
        mTabSettings.speed = tempoPercent;

        extasyController.setPlaybackSpeed((float) speedValue);
        if (isTabInFavorites()) {
            // save new tab settings
            TabSettingsHelper.saveProTabSetting(mTabSettings.getTabSettings(), null, true, settingsNetworkClient);
        }
    }

    @Override
    public void onTrackSelected(AllTracksPanelView.Track sender, int trackIndex, int measureIndex) {
        UgLogger.ExtasyLog("onTrackSelected trackIndex="+ trackIndex + " measureIndex=" + measureIndex);
        boolean need=false;
        if (extasyController.isPlaying()) {
            onPauseButtonPressed(null);
            need = true;
        }
        mToolsPanelView.disableLoop();
        extasyController.setLoopEnabled(false);
        mTrackPanelView.setPlayingMeasure(measureIndex);
        mTrackPanelView.setSongInfo(sender.songInfo, trackIndex);
        mFretboardView.setStringCount(sender.songInfo.stringsCount);
        transposePanelView.updateTrack(scoreInitialData.parts.get(trackIndex).minT, scoreInitialData.parts.get(trackIndex).maxT);
        extasyController.selectTrack(trackIndex);
        extasyController.setCurrentMeasure(measureIndex, true, true);
        mTopPanelView.setLyricsAvailable(scoreInitialData.parts.get(trackIndex).hasLyrics == 1);
        if(need) {
            play();
        }
    }

    @Override
    public void onTrackVolumeChanged(int trackIndex, short volume) {
        UgLogger.ExtasyLog("onTrackVolumeChanged index="+ trackIndex + " volume=" + volume);
        extasyController.setAudioTrackVolume(trackIndex,1f*volume/127f);
    }

    @Override
    public void onTrackSoloMuteChanged(int trackIndex, int paramChangedIndex, boolean solo, boolean mute, boolean showOnlySolo) {
        UgLogger.ExtasyLog("onTrackSoloMuteChanged index=" + trackIndex+" solo=" + solo+" mute=" + mute+" fromUser=" + showOnlySolo);
        boolean hasSolo=false;
        for (int i = 0; i < tgSong.countTracks(); i++) {
            if (tgSong.getTrack(i).isSolo()) {
                hasSolo = true;
                break;
            }
        }
        for (int i = 0; i < tgSong.countTracks(); i++) {
            TGTrack track = tgSong.getTrack(i);
            float volume = 1f*track.getChannel().getVolume() / 127f;
            boolean isSolo = track.isSolo();
            boolean isMute = track.isMute();
            // A track flagged both solo and mute is only logged; when a solo exists it still keeps
            // its volume.
            if (isSolo && isMute) {
                Log.e("EXTASY client->", "solo=" + isSolo + " mute=" + isMute + " for index=" + i);
            }
            if (hasSolo) {
                if (!isSolo) {
                    volume = 0;
                }
            } else {
                if (isMute) {
                    volume = 0;
                }
            }
            extasyController.setAudioTrackVolume(i,volume);
        }
    }

    public void drawFretboard(int[] information) {
        UgLogger.ExtasyLog("drawFretboard");
        mFretboardView.drawBeat(information);
    }

    /**
     * Jumps the controller to the tapped measure without changing the playing state.
     */
    @Override
    public void onTrackPanelItemClicked(int measureIndex) {
        UgLogger.ExtasyLog("onTrackPanelItemClicked  measureIndex=" + measureIndex);
        extasyController.setCurrentMeasure(measureIndex, true, true);
    }

    /**
     * Resumes the controller and the tracker, registers for favorite events, which onPause removes
     * again, and shows the purchase banner when needForcedInit is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        extasyController.resume();
        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onResume();
        }

        favoriteTabsSyncManager.addListener(this);

        setupBanner(needForcedInit());
    }

    @Override
    protected void onPause() {
        extasyController.pause();
        super.onPause();
        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onPause();
        }

        favoriteTabsSyncManager.removeListener(this);

        mAnimatePanelsView.clear();
        countDownCloseHandler.removeCallbacksAndMessages(null);
        mSpeedPanelView.clearAnimation();
        mToolsPanelView.redrawPlayButton(false);
    }

    @Override
    public void onDestroy() {
        extasyController.setSurface(null);
        extasyController.clearScore();
        detachPresenters();
        super.onDestroy();
        mAnimatePanelsView = null;
        mTopPanelView = null;
        destroyData();
    }

    @Override
    public void onStart() {
        super.onStart();
        HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.EXTASY_TAB);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!new ExtasyNpsManager(this, mTabDescriptor).showForm()) {
                    HostApplication.getInstance().setSelectedPlaylist(0);
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Drops the view references and requests a garbage collection.
     */
    public void destroyData() {
        mFretboardView = null;
        mTopPanelView = null;
        mAnimatePanelsView = null;
        System.gc();
    }

    public boolean isFretboardShown() {
        return mToolsPanelView.isFretboardShown();
    }

    public TabDescriptor getTabDescriptor() {
        return mTabDescriptor;
    }

    /**
     * Shows the status as a dialog; with fail set it also finishes, through the overridden finish.
     */
    private void logTabError(Status result, boolean fail) {
        result.showDialogMessage(this);
        if (fail) finish();
    }

    /**
     * Queries the favorites table by tab id on each call.
     */
    public boolean isTabInFavorites() {
        return HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(mTabDescriptor.id) != null;
    }

    @Override
    public void onAddTabToFavorites(Status status) {
        if (status.success) {
            mAnimatePanelsView.showFavsResultNotification(true);
            mTopPanelView.setTabInFavorites(true);
        } else {
            if (status.code == 401) {
                showUnauthorizedFavoritesError();
            } else {
                logTabError(status, false);
                mTopPanelView.setTabInFavorites(false);
            }
        }
    }

    /**
     * Sign-in is started for a result with the tab id under addTabInFavorites; onActivityResult
     * marks the tab favorite when LOGIN_REQUEST_CODE comes back OK.
     */
    void showUnauthorizedFavoritesError() {
        if (!isFinishing()) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.acc_dialog_error_favorites_please_sign_in_title);
            builder.setMessage(R.string.acc_dialog_error_favorites_please_sign_in);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });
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
    public void onMoveTabInPlaylist(Status result) {
    }

    @Override
    public void onTrackButtonPressed(TrackPanelView sender) {

        mAllTracksPanelView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the saved settings for this tab, copies measure, track, beat and speed into
     * ProTabSettings and appends each stored track setting for the tab id; onFavButtonClick and
     * onSpeedFinalChange write these back.
     */
    private void initProTabSettings() {
        NewTabSettings tabSettings = NewTabSettings.getSettings(mTabDescriptor.id, true);

        mTabSettings = new TabProActivity.ProTabSettings(tabSettings);
        mTabSettings.measureIndex = tabSettings.measure;
        mTabSettings.trackIndex = tabSettings.selectedTrack;
        mTabSettings.beatIndex = tabSettings.beat;
        mTabSettings.speed = tabSettings.speed;

        List<TracksSettings> tracksSettings = HelperFactory.getHelper().getTracksSettingsDAO().getSettingsByTabId(mTabDescriptor.id);

        for (int i = 0; i < tracksSettings.size(); i++) {
            mTabSettings.tracks.add(tracksSettings.get(i));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (mTopPanelView != null) {
            mTopPanelView.setConfigurationChanged();
        }

        if (mToolsPanelView != null) {
            mToolsPanelView.setOrientationChanged(isPortrait);
        }

        extasyController.setScrollMode(isPortrait||AppUtils.isTablet() ? ScrollMode.VERTICAL : ScrollMode.HORIZONTAL);
        updateExtasyMargin();
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return mCreationCause == AnalyticNames.TOP_100_PRO_FREE ? AnalyticNames.PRO_TAB_FREE_TOP : super.getAnalyticsScreen();
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_TAB_PRO;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (trackerPanelPresenter != null) {
            trackerPanelPresenter.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 2) {
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == UgConstants.LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mAnimatePanelsView.showFavsResultNotification(true);
                mTopPanelView.setTabInFavorites(true);
            }
        } else if (requestCode == 30) {
            finish();
        }
    }

    @Override
    public boolean isFeatureLocked() {
        AnalyticNames source = (AnalyticNames) getIntent().getSerializableExtra("com.raldara.constants.CREATION_SOURCE_KEY");
        boolean open = source == AnalyticNames.COLLECTION || source == AnalyticNames.NEWS_FREE;
        return !open && !productManager.isProTabUnlocked();
    }

    @Override
    public boolean needForcedInit() {
        return !isFeatureLocked() && !productManager.isProTabUnlocked();
    }

    /**
     * Builds the tracker only when this is not the tab-pro app and the product has the tracker,
     * attaching view and presenter to each other. The tracker button gets a start tooltip the
     * first time, is otherwise restored to its last state, and is hidden when the feature is
     * locked or the user is not signed in.
     */
    private void initTrackerPresenter() {
        if (!HostApplication.getInstance().isTabProApp() && productManager.hasTracker()) {
            trackerPanelModel = new TrackerPanelModel(canPlayTabManager, playLaterTabManager, learningTabManager, chordsManager, techniquesManager, guitarProgressNetworkClient);

            trackerPanelPresenter = new TrackerPanelPresenter(this, trackerPanelModel, mTabDescriptor, new ArrayList<>(), getTuning(), mTabDescriptor.getInstrument(), marketingManager);
            trackerPanelView.attachPresenter(trackerPanelPresenter);
            trackerPanelPresenter.attachView(trackerPanelView);

            trackerPanelView.setRootTooltip(getPinterestViewGroup());

            if (productManager.hasTracker() && !isFeatureLocked() && AccountUtils.isUserSigned()) {
                if (!trackerPanelView.startTooltipShown()) {
                    trackerPanelView.setViewState(mTopPanelView.getTrackerBtn(), View.VISIBLE);
                    trackerPanelView.showStartTooltip();
                } else {
                    trackerPanelView.setLastViewState(mTopPanelView.getTrackerBtn());
                }
            } else {
                trackerPanelView.setViewState(mTopPanelView.getTrackerBtn(), View.GONE);
            }

        }
    }

    /**
     * Nulls the tracker references so the overridden finish no longer consults the presenter.
     */
    public void detachPresenters() {
        trackerPanelPresenter = null;
        trackerPanelView = null;
        trackerPanelModel = null;
    }

    @Override
    public void finish() {
        if (trackerPanelPresenter != null && !trackerPanelPresenter.canFinishActivity()) {
            trackerPanelPresenter.finishActivity();
        } else {
            super.finish();
        }
    }

    /**
     * With playlist navigation the title block is hidden and the top panel takes the tools panel's
     * height; otherwise the tab name and artist are shown.
     */
    private void initTitle() {
        boolean isAnyTabInPlaylist = mTopPanelView.hasPlaylistNavigation();
        findViewById(R.id.title_artist_container).setVisibility(isAnyTabInPlaylist ? View.GONE : View.VISIBLE);
        if (isAnyTabInPlaylist) {
            ViewGroup.LayoutParams layoutParams = mToolsPanelView.getLayoutParams();
            mTopPanelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutParams.height));
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText(mTabDescriptor.name);
            ((TextView) findViewById(R.id.artist_tv)).setText(mTabDescriptor.artist);
        }
    }

    /**
     * Moving the slider only updates the tools panel; releasing stores the whole seconds, so 4.7
     * becomes 4, in countDownSecs and preferences. The stored value, default 0, is read back at
     * setup.
     */
    private void setCountDownPanel() {
        mCountDownPanelView = (CountDownPanelView) findViewById(R.id.countdown_panel_view);
        mCountDownPanelView.setListener(new CountDownPanelView.SpeedPanelViewListener() {
            @Override
            public void onSpeedProgressChanged(CountDownPanelView sender, double timeValue) {
                mToolsPanelView.setCountDownValue((int) timeValue);
            }

            @Override
            public void onSpeedFinalChange(CountDownPanelView sender, double timeValue) {
                countDownSecs = (int) timeValue;
                AppUtils.getApplicationPreferences().edit().putInt("com.raldara.tabs.show.pro.preferences.PREFERENCES_KEY_COUNTDOWN", countDownSecs).apply();
            }
        });

        countDownSecs = AppUtils.getApplicationPreferences().getInt("com.raldara.tabs.show.pro.preferences.PREFERENCES_KEY_COUNTDOWN", 0);
        mCountDownPanelView.setSecs(countDownSecs);
        mToolsPanelView.setCountDownValue(countDownSecs);
    }

    @Override
    public void setupBanner(boolean show) {
        if (show) {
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
            findViewById(R.id.bannerBtnUpgrade).setOnClickListener(view -> {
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

    @Override
    public ViewGroup getPinterestViewGroup() {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    @Override
    public void onBackPressed() {

        if (pagerContainer != null && pagerContainer.getVisibility() == View.VISIBLE) {
            pagerContainer.setVisibility(View.GONE);
        } else if (mAllTracksPanelView != null && mAllTracksPanelView.getVisibility() == View.VISIBLE) {
            mAllTracksPanelView.setVisibility(View.GONE);
        } else {
            if (!productManager.isProTabUnlocked() || !new ExtasyNpsManager(this, mTabDescriptor).showForm()) {
                HostApplication.getInstance().setSelectedPlaylist(0);
                finish();
            }
        }
    }

    @Override
    public void onFavButtonClick(TopPanelView sender) {
        boolean tabInFavorites = isTabInFavorites();
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.FAVORITE_ADD);
        if (tabInFavorites) {
            favoriteTabsSyncManager.removeTabFromFavorite(getAnalyticsScreen(), mTabDescriptor);

            // Only this delete path catches SQLException, which is printed and otherwise ignored.
            try {
                HelperFactory.getHelper().getNewTabSettingsDAO().deleteById(mTabDescriptor.id);
                HelperFactory.getHelper().getTracksSettingsDAO().deleteSettings(mTabSettings.tracks);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            favoriteTabsSyncManager.addTabToFavorite(getAnalyticsScreen(), mTabDescriptor);

            // Save guitar pro tab settings
            HelperFactory.getHelper().getNewTabSettingsDAO().addItem(mTabSettings.getTabSettings());
            for (int i = 0; i < mTabSettings.tracks.size(); i++) {
                HelperFactory.getHelper().getTracksSettingsDAO().addItem(mTabSettings.tracks.get(i));
            }
        }
    }

    /**
     * Standard tuning is the fallback when there is no tab or it has no tuning.
     */
    public String getTuning() {
        return mTabDescriptor != null && !TextUtils.isEmpty(mTabDescriptor.tuning) ? mTabDescriptor.tuning : "E A D G B E";
    }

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

    @Override
    public void onTabAddToPlaylistClick(TopPanelView sender) {
        showAddToPlaylistDialog();
    }

    @Override
    public void onTransposeClick(ToolsPanelView sender, boolean checked) {
        transposePanelView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires internet; builds parallel name and checked arrays in the same order as
     * allPlaylists, so a dialog index maps straight to a playlist.
     */
    private void showAddToPlaylistDialog() {
        if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
            DialogManager.showErrorDialog(this.getActivity(), R.id.error_internet_required);
        } else {
            List<Playlist> allPlaylists = favoriteTabsSyncManager.getPlaylists();
            String[] plstNames = new String[allPlaylists.size()];
            boolean[] plstCheck = new boolean[allPlaylists.size()];
            // Indices of playlists that hold the tab; unchecking removes the tab only from
            // playlists listed here.
            ArrayList<Integer> mSelectedItems = new ArrayList<>();
            int i = 0;
            for (Playlist plst : allPlaylists) {
                plstNames[i] = plst.getName();
                if (plst.getTabIds().contains(mTabDescriptor.id)) {
                    mSelectedItems.add(i);
                    plstCheck[i] = true;
                } else {
                    plstCheck[i] = false;
                }
                i++;
            }
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
            builder.setTitle(R.string.your_plsts)
                    .setMultiChoiceItems(plstNames, plstCheck, (dialog, which, isChecked) -> {
                        if (isChecked) {
                            mSelectedItems.add(which);
                            favoriteTabsSyncManager.addTabToPlaylist(mTabDescriptor, allPlaylists.get(which));
                            showToastAddedToPlst(plstNames[which]);
                        } else if (mSelectedItems.contains(which)) {
                            // Integer.valueOf makes this remove by value; remove with an int would
                            // remove by position.
                            mSelectedItems.remove(Integer.valueOf(which));
                            favoriteTabsSyncManager.removeTabFromPlaylist(mTabDescriptor, allPlaylists.get(which).getPlaylistId());
                            showToastRemovedFromPlst(plstNames[which]);
                        }
                    })
                    .setNeutralButton(R.string.create_new, (dialog, which) -> {
                        // A new playlist is created only when the entered name is not empty; the
                        // description is passed as given.
                        DialogManager.showCreateNewPlaylistDialog(this.getActivity(), R.id.new_playlist, null, new DialogManager.DialogCallback() {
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
                        });

                    })
                    .setNegativeButton(R.string.done, (dialog, id) -> dialog.dismiss());
            // Button colors are set after show, since getButton can return null before the dialog
            // is created; the null checks cover that.
            android.app.AlertDialog dialog = builder.create();
            dialog.show();

            Button b = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
            if (b != null) {
                b.setTextColor(Color.BLACK);
            }

            b = dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL);
            if (b != null) {
                b.setTextColor(Color.BLACK);
            }
        }
    }

    private void showToastAddedToPlst(String plstName) {
        Toast.makeText(this, mTabDescriptor.name + " " + getString(R.string.toast_added_to_playlist) + " " + plstName, Toast.LENGTH_SHORT).show();
    }

    private void showToastRemovedFromPlst(String plstName) {
        Toast.makeText(this, mTabDescriptor.name + " " + getString(R.string.toast_removed_from_playlist) + " " + plstName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowFretboardButtonPressed(ToolsPanelView sender, boolean checked) {
        mFretboardView.setVisibility(checked ? View.VISIBLE : View.GONE);
        updateExtasyMargin();

        AppUtils.getApplicationPreferences().edit().putBoolean("com.raldara.tabs.show.pro.preferences.IS_FREATBOARD_VISIBLE", checked).commit();
    }

    @Override
    public void onShowSpeedPanelPressed(ToolsPanelView sender, boolean checked) {
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.TAB_PRO_SPEED);
        mSpeedPanelView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowCountdownPanelPressed(ToolsPanelView sender, boolean checked) {
        mCountDownPanelView.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationStateChanged(AnimationPanelView sender, Animation animation, boolean startAnimating, boolean openMode) {
    }

    /**
     * Returns NONE's string when there is no tab or no difficulty, so setDifficulty never receives
     * null from here.
     */
    public String getDifficulty() {
        return mTabDescriptor != null && mTabDescriptor.difficulty != null ? mTabDescriptor.difficulty.toString() : TabDescriptor.Difficulty.NONE.toString();
    }

    @Override
    public void onTransposeProgressChanged(TransposePanelView sender, int transposeValue) {
        mToolsPanelView.setTransposeValue(transposeValue);
    }

    @Override
    public void onTransposeFinalChange(TransposePanelView sender, int totalTransposeDelta, int lastTransposeDelta) {
        UgLogger.ExtasyLog("transpose "+ totalTransposeDelta + "; delta "+ lastTransposeDelta);
        onPauseButtonPressed(null);
        mToolsPanelView.setTransposeValue(totalTransposeDelta);
        extasyController.setTransposeValue(totalTransposeDelta);
    }
}

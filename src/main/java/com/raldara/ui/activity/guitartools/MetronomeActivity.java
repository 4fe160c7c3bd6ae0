/*
 * Runs a metronome screen that drives a MetronomeSoundManager from its speed and tick views.
 * onCreate shows a progress bar, then initRunnable polls the manager until it is ready and starts
 * a loader. When the loader finishes, start settings are read (from an intent extra in do-not-stop
 * mode, else from preferences), pushed into the manager only if it is not already playing, and the
 * views are revealed. The IMetronomeController callbacks forward view edits to the manager. Once
 * ready, onPause stops playback unless the settings screen is open or back was pressed in
 * do-not-stop mode, and saves changed settings; in that mode back also returns them as the
 * activity result.
 */
package com.raldara.ui.activity.guitartools;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.model.guitartools.MetronomeSettings;
import com.raldara.model.guitartools.io.keys.MetronomeSettingsMapKeys;
import com.raldara.model.guitartools.metronome.IMetronomeController;
import com.raldara.model.guitartools.metronome.MetronomeLoader;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.ui.view.tools.metronome.SpeedView;
import com.raldara.ui.view.tools.metronome.TickTockView;
import com.raldara.utils.AppUtils;

import java.util.HashMap;

import javax.inject.Inject;

public final class MetronomeActivity extends BaseAbstractPinterestActivity implements IMetronomeController
{
    /**
     * Matched in onCreateLoader; any other id produces no loader.
     */
    private static final int METRONOME_LOADER_ID = 1;

    /**
     * Matched in onActivityResult to clear mInSettings when the settings screen returns.
     */
    private static final int sRequestCodeSettings = 1;
    /**
     * Read from the launching intent; it decides where start settings come from, whether back
     * keeps playback going, and whether a result is returned.
     */
    private boolean mDonotStop = false;


    private SpeedView mSpeedView;
    private TickTockView mTickTockView;
    private View mProgressBar;

    /**
     * mStartSettings is the snapshot compared with the manager's current settings to decide
     * whether to save them or return them as a result.
     */
    private MetronomeSettings mStartSettings, mFinishSettings;
    /**
     * True while the settings activity is open, so the pause caused by opening it does not stop
     * playback.
     */
    private boolean mInSettings = false;
    /**
     * Set by onBackPressed and cleared in onPause, so it only affects the pause that immediately
     * follows the back press.
     */
    private boolean  mWasBackPressed = false;

    private boolean mIsContentPrepared = false;

    @Inject
    MetronomeSoundManager mMetronomeSoundManager;

    private Handler handler;

    @Override
    public void injectActivity(ActivityComponent component)
    {
        component.inject(this);
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Set screen on
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        // Volume keys then adjust the music stream, which the metronome sound is assumed to use.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );

        mDonotStop = getIntent().getBooleanExtra("com.raldara.intent.extra.METRONOME_DO_NOT_STOP", false);
        setContentView( R.layout.metronome_smartphone_view );

        mSpeedView = ( SpeedView ) findViewById( R.id.metronome_smartphone_speed_view_container );
        mTickTockView = ( TickTockView ) findViewById( R.id.metronome_smartphone_tick_tock_view_container );
        mProgressBar = findViewById( R.id.metronome_smartphone_progress_bar );

        // Starts false: the progress bar shows, and INVISIBLE keeps the hidden views' layout space
        // so nothing shifts when they appear.
        setContentVisibility(mIsContentPrepared);

        handler = new Handler();
        // Posting defers the first readiness check until onCreate has returned; initRunnable
        // re-posts itself until the manager is ready.
        handler.post(initRunnable);


        initDrawer((DrawerLayout) findViewById(R.id.drawer_layout), (TabProDrawerView) findViewById(R.id.left_drawer),
                (Toolbar) findViewById(R.id.toolbar_actionbar), 3);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        onPostCreateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        onConfigurationChangedDrawer(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults))
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public AnalyticNames getPurchaseFeature()
    {
        return AnalyticNames.FEATURE_METRONOME;
    }

    @Override
    public ViewGroup getPinterestViewGroup()
    {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }

    @Override
    public boolean isFeatureLocked()
    {
        return !productManager.isGuitarToolsUnlocked();
    }

    @Override
    public boolean needForcedInit()
    {
        return false;
    }

    private void initView(boolean isRunning)
    {
        mSpeedView.setParams( this, mStartSettings.speed );
        // The views get each value minus one, e.g. a multiplyer of 2 is passed as 1; isRunning
        // lets the tick view start in the right play state.
        mTickTockView.setParams( this, mStartSettings.tickMask - 1,
                mStartSettings.multiplyer - 1, mStartSettings.subtickMask - 1, isRunning );
    }

    private void setContentVisibility(boolean isContentPrepared)
    {
        mSpeedView.setVisibility(isContentPrepared ? View.VISIBLE : View.INVISIBLE);
        mTickTockView.setVisibility(isContentPrepared ? View.VISIBLE : View.INVISIBLE);
        mProgressBar.setVisibility(!isContentPrepared ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Settings must be loaded first because both initService and initView read mStartSettings;
     * visibility flips only after the views hold their values.
     */
    private void onContentPrepared()
    {
        initStartMetronomeSettings();
        boolean isRunning = mMetronomeSoundManager.isRunning();
        initService(isRunning);
        initView(isRunning);

        mIsContentPrepared = true;
        setContentVisibility(mIsContentPrepared);
    }

    /**
     * readyForUse gates onPause, onResume and the settings menu until the manager is ready;
     * resumed makes the stopped-state reset run at most once from the runnable.
     */
    private boolean readyForUse = false;
    private boolean resumed = false;

    @Override
    public void onResume()
    {
        super.onResume();
        // Once ready, a resume with playback stopped resets the tick view to its stopped look, and
        // marks resumed so initRunnable does not repeat it.
        if(!mMetronomeSoundManager.isRunning() && readyForUse) {
            resumed = true;
            mTickTockView.forceStopMetronome();
        }

        onResumeDrawer();
    }

    private void initStartMetronomeSettings()
    {
        // Get previous settings
        if( mDonotStop )
        {
            // In do-not-stop mode the caller's settings, passed as a serialized map, replace the
            // stored preferences.
            HashMap<String, Object> settingsMap = (HashMap) getIntent().getSerializableExtra("com.raldara.intent.extra.METRONOME_SETTINGS");
            mStartSettings = MetronomeSettingsMapKeys.createMetronomeSettingsFromHashMap( settingsMap );
        }
        else
        {
            mStartSettings = new MetronomeSettings();
            mStartSettings.initByPreferences( AppUtils.getApplicationPreferences() );
        }
    }

    private void initService( boolean isRunning )
    {
        if( !isRunning )
        { // if the metronome is already running, its settings are kept
            // Every start setting, including the sound bank, is copied so the manager plays
            // exactly what the views will show.
            mMetronomeSoundManager.setFirstEmphasis( mStartSettings.firstEmphasis );
            mMetronomeSoundManager.setSpeed( mStartSettings.speed );
            mMetronomeSoundManager.setTickMask( mStartSettings.tickMask );
            mMetronomeSoundManager.setMultiplyer( mStartSettings.multiplyer );
            mMetronomeSoundManager.setSubtickMask( mStartSettings.subtickMask );
            mMetronomeSoundManager.setSoundBank(mStartSettings.soundBank, false);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();


        if(readyForUse) {
            // Stops unless settings are open; with mDonotStop true a back press keeps playing, but
            // leaving any other way stops. With mDonotStop false it always stops.
            if( !mInSettings && (!mDonotStop || !mWasBackPressed))
            {
                mMetronomeSoundManager.stopMetronome();
            }

            // Settings are saved even when playback continues.
            saveSettingsInPreferences();
            mWasBackPressed = false;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops a pending poll so initRunnable cannot run against the cleared views and manager.
        handler.removeCallbacks(initRunnable);
        mSpeedView = null;
        mTickTockView = null;
        mMetronomeSoundManager = null;
    }

    private void saveSettingsInPreferences()
    {
        mFinishSettings = mMetronomeSoundManager.getCurrentSettings();
        // With no start snapshot the current settings are always saved; otherwise only when they
        // differ from it.
        if( mStartSettings == null || !mStartSettings.equals(mFinishSettings) )
        {
            mFinishSettings.saveInPreferences( AppUtils.getApplicationPreferences().edit() );
            // In do-not-stop mode the snapshot stays as the caller's settings, so
            // putFinishSettingsOnResult still compares against what the caller passed.
            if( !mDonotStop )
            {
                mStartSettings = mFinishSettings; // if activity will be resume it is necessary
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        if( requestCode == sRequestCodeSettings )
        {
            mInSettings = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.simple_menu, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (!onOptionsItemSelectedDrawer(item))
        {
            // The settings screen can open only after the manager is ready; mInSettings is set
            // first so the following onPause does not stop playback.
            if (item.getItemId() == R.id.menu_item_option && readyForUse)
            {
                mInSettings = true;
                Intent call = new Intent(this, MetronomeSettingsActivity.class);
                startActivityForResult(call, sRequestCodeSettings);
            }
        }

        // Every item is reported as handled, so super.onOptionsItemSelected is never reached.
        return true;
    }

    @Override
    public void onSpeedChanged(int speed)
    {
        // Skips the call once onDestroy has cleared the manager.
        if (mMetronomeSoundManager != null) {
            mMetronomeSoundManager.setSpeed(speed);
        }
    }

    @Override
    public void onTickMaskChanged( int tickMask )
    {
        mMetronomeSoundManager.setTickMask( tickMask );
    }

    @Override
    public void onMultiplyerChanged( int multiplyer )
    {
        mMetronomeSoundManager.setMultiplyer( multiplyer );
    }

    @Override
    public void onSubtickMaskChanged( int subtickMask )
    {
        mMetronomeSoundManager.setSubtickMask( subtickMask );
    }

    @Override
    public void onMultiplyerAndSubtickMaskChanged( int multiplyer, int subtickMask )
    {
        mMetronomeSoundManager.setMultiplyerAndSubtickMask( multiplyer, subtickMask );
    }

    @Override
    public void playDrumTic()
    {
        mMetronomeSoundManager.playDrumTic();
    }

    @Override
    public void startMetronome()
    {
        mMetronomeSoundManager.startMetronome();
    }

    @Override
    public void stopMetronome()
    {
        mMetronomeSoundManager.stopMetronome();
    }

    @Override
    public void onBackPressed()
    {
        if(!onBackButtonHandledDrawer())
        {
            mWasBackPressed = true;

            if(mDonotStop) {
                // The result has to be set before super.onBackPressed finishes the activity for
                // the caller to receive it.
                putFinishSettingsOnResult();
            }

            super.onBackPressed();
        }
    }

    private void putFinishSettingsOnResult() {
        mFinishSettings = mMetronomeSoundManager.getCurrentSettings();
        // A result is set only when the settings changed; otherwise the caller gets the default
        // canceled result with no data.
        if( (mStartSettings == null || !mStartSettings.equals(mFinishSettings)) && mFinishSettings != null ) {
            Intent intent = new Intent();
            HashMap<String, Object> rawSettings = MetronomeSettingsMapKeys.createHashMapFromMetronomeSettings(mFinishSettings);
            intent.putExtra("com.raldara.tabs.database.model.EXTRA_KEY_SETTINGS", rawSettings);
            setResult( RESULT_OK, intent );
        }
    }

    /**
     * Bridges the loader to onContentPrepared; the boolean the loader produces is not used.
     */
    private class MetronomeLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean>
    {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args)
        {
            Loader<Boolean> loader = null;

            if (id == METRONOME_LOADER_ID)
            {
                loader = new MetronomeLoader(MetronomeActivity.this, mMetronomeSoundManager);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data)
        {
            // Runs on the main thread when loading completes and reveals the content.
            onContentPrepared();
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader)
        {

        }
    }

    // Polls the sound manager once a second until it reports state 1, then starts loading content
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // On readiness the loader starts; initLoader reuses an existing loader with the same
            // id instead of creating a second one.
            if(mMetronomeSoundManager.getState() == 1) {
                readyForUse = true;
                LoaderManager loaderManager = getSupportLoaderManager();
                MetronomeLoaderCallbacks mMetronomeLoaderCallback = new MetronomeLoaderCallbacks();
                loaderManager.initLoader(METRONOME_LOADER_ID, null, mMetronomeLoaderCallback);
                // Resets the tick view to stopped only the first time, and only when nothing is
                // playing, so a metronome left running keeps its state.
                if(!resumed) {
                    resumed = true;
                    if(!mMetronomeSoundManager.isRunning()) {
                        mTickTockView.forceStopMetronome();
                    }
                }
            } else {
                readyForUse = false;
                // Not ready yet: readyForUse stays false and the check is retried every 1000 ms
                // until the manager reports state 1.
                handler.postDelayed(initRunnable, 1000);
            }
        }
    };
}

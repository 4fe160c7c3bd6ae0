/*
 * Shows a tuner screen on tablets that waits for the sound manager to report state 1 before it
 * loads and shows its two fragments. onCreate registers as a state listener, passes the selected
 * tuning to the sound manager, hides the fragment containers behind a progress bar and posts
 * initRunnable. initRunnable re-posts itself every second until the manager is ready. Once ready,
 * it starts a loader whose completion reveals the content, attaches the headstock and tunings
 * fragments, and wires up the loop switch. Tuning changes from the global state manager are passed
 * on to the sound manager, and playSound mirrors sound indices in left-hand mode.
 */
package com.raldara.ui.activity.guitartools;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.Note;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.tuner.BrainTunerSoundManager;
import com.raldara.model.tuner.brain.BrainTunerLoader;
import com.raldara.model.tuner.brain.IBrainTunerController;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.fragment.tools.tunings.ToolsTuningsFragment;
import com.raldara.ui.fragment.tuner.brain.HeadStockTabletFragment;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

/**
 * Handles Brain Tuner for tablets.
 */
public class BrainTunerTabletActivity extends BaseAbstractPinterestActivity implements IMusicGlobalStateManager.StateListener,
                                                                       IBrainTunerController,
                                                                       CompoundButton.OnCheckedChangeListener {
    
    /**
     * onCreateLoader checks this ID to decide which loader to build; any other ID yields a null
     * loader.
     */
    private static final int BRAIN_TUNER_LOADER_ID = 1;
    
    @Inject IMusicGlobalStateManager mMusicGlobalStateManager;
    @Inject BrainTunerSoundManager mBrainTunerManager;
    
    /**
     * Becomes true only when initRunnable sees state 1, and is reset to false on every retry
     * before that.
     */
    private boolean readyForUse = false;
    private Handler handler;
    /**
     * Runs on the main thread through handler and either finishes setup in one pass or schedules
     * itself again; there is no retry limit, so it keeps polling until the state is 1 or onDestroy
     * removes it.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBrainTunerManager.getState() == 1) {
                readyForUse = true;
                final LoaderManager loaderManager = getSupportLoaderManager();
                final BrainTunerLoaderCallbacks loaderCallbacks = new BrainTunerLoaderCallbacks();
                // If a loader with this ID already exists, LoaderManager reuses it and delivers
                // its result instead of starting a new load.
                loaderManager.initLoader(BRAIN_TUNER_LOADER_ID, null, loaderCallbacks);
    
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
    
                //
                // init fragments
                //
    
                mHeadStockTabletFragment = (HeadStockTabletFragment) getSupportFragmentManager().findFragmentByTag(HeadStockTabletFragment.TAG);
                // After recreation the fragment manager restores fragments by tag, so existing
                // ones are reused and new instances are made only when none are found.
                if (mHeadStockTabletFragment == null) {
                    mHeadStockTabletFragment = new HeadStockTabletFragment();
                }
                mTuningsFragment = (ToolsTuningsFragment) getSupportFragmentManager().findFragmentByTag(ToolsTuningsFragment.TAG);
                if (mTuningsFragment == null) {
                    mTuningsFragment = new ToolsTuningsFragment();
                }
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The isAdded checks mean the transaction adds only the missing fragments; if both
                // are already attached, an empty transaction is committed.
                if (!mHeadStockTabletFragment.isAdded()) {
                    transaction.add(R.id.brt_tablet_headstock_container, mHeadStockTabletFragment, HeadStockTabletFragment.TAG);
                }
                if (!mTuningsFragment.isAdded()) {
                    transaction.add(R.id.brt_tablet_tunings_container, mTuningsFragment, ToolsTuningsFragment.TAG);
                }
                transaction.commit();
    
                // The listener is attached before setChecked, so a change in checked state fires
                // onCheckedChanged and passes the saved loop setting to the headstock fragment.
                final Switch loopSwitch = (Switch) findViewById(R.id.brt_tablet_loop_switch);
                loopSwitch.setOnCheckedChangeListener(BrainTunerTabletActivity.this);
                // Falls back to false when the preference has never been stored.
                final boolean isLoopOn = AppUtils.getApplicationPreferences().getBoolean("brtLoopSound", false);
                // Below ICE_CREAM_SANDWICH the saved value is not applied, and the switch keeps
                // the state set in the layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    loopSwitch.setChecked(isLoopOn);
                }
            } else {
                // The retry below runs 1000 ms later, so readiness is checked about once per
                // second.
                readyForUse = false;
                // Brain Tuner manager instance is not ready yet, so wait
                handler.postDelayed(initRunnable, 1000);
            }
        }
    };
    
    /**
     * These views are looked up in onCreate before setContentVisibility first uses them.
     */
    private FrameLayout mHeadStockView;
    private FrameLayout mTuningsView;
    private View mProgressBar;
    
    private HeadStockTabletFragment mHeadStockTabletFragment;
    private ToolsTuningsFragment mTuningsFragment;
    
    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys then adjust the music stream, and the screen stays on while this activity's
        // window is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
        // register for MGS state changes and poke initial state to the services
        mMusicGlobalStateManager.registerStateListener(this);
        // Gives the sound manager the current tuning right away; later changes reach it through
        // onTuningChanged.
        mBrainTunerManager.setTuning(mMusicGlobalStateManager.getSelectedTuning());
        
        setContentView(R.layout.brt_tuner_tablet_view);
    
        mHeadStockView = (FrameLayout) findViewById(R.id.brt_tablet_headstock_container);
        mTuningsView = (FrameLayout) findViewById(R.id.brt_tablet_tunings_container);
        mProgressBar = findViewById(R.id.brt_tablet_progress_bar);
    
        // The content starts hidden and the progress bar shown, and it stays that way until the
        // loader reports it has finished.
        setContentVisibility(false);
        
        // initRunnable uses this handler to re-post itself, so the handler must be created before
        // the first post.
        handler = new Handler();
        // simply post init, it re-posts itself until the Brain Tuner manager is ready
        handler.post(initRunnable);
    
        initDrawer(
                (DrawerLayout) findViewById(R.id.drawer_layout),
                (TabProDrawerView) findViewById(R.id.left_drawer),
                (Toolbar) findViewById(R.id.toolbar_actionbar),
                5);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        onResumeDrawer();
    }
    
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateDrawer();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedDrawer(newConfig);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (onOptionsItemSelectedDrawer(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public void onBackPressed() {
        if (!onBackButtonHandledDrawer()) {
            super.onBackPressed();
        }
    }
    
    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_BRAIN_TUNER;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // stop pending init attempts
        handler.removeCallbacks(initRunnable);
        
        // the listener is registered in onCreate regardless of readiness
        mMusicGlobalStateManager.unregisterStateListener(this);
        mMusicGlobalStateManager = null;
        mBrainTunerManager = null;
        mHeadStockTabletFragment = null;
        mTuningsFragment = null;
    }
    
    @Override
    public ViewGroup getPinterestViewGroup() {
        return (ViewGroup) findViewById(R.id.splashContainer);
    }
    
    /**
     * Uses INVISIBLE rather than GONE, so the containers keep their layout space while the
     * progress bar shows.
     */
    private void setContentVisibility(boolean isFragmentsPrepared) {
        mHeadStockView.setVisibility(isFragmentsPrepared ? View.VISIBLE : View.INVISIBLE);
        mTuningsView.setVisibility(isFragmentsPrepared ? View.VISIBLE : View.INVISIBLE);
        mProgressBar.setVisibility(isFragmentsPrepared ? View.INVISIBLE : View.VISIBLE);
    }
    
    /**
     * @return true if guitar tools are not unlocked.
     */
    @Override
    public boolean isFeatureLocked() {
        // productManager is a parent-class field that the members injector fills.
        return !productManager.isGuitarToolsUnlocked();
    }
    
    @Override
    public boolean needForcedInit() {
        return false;
    }
    
    @Override
    public void playSound(int soundID) {
        if (mMusicGlobalStateManager.isLeftHandModeOn()) {
            // Mirrors the index across the tuning. For example, with 6 notes, sound 0 becomes 5
            // and sound 5 becomes 0, so the flip uses whatever the left-hand setting is at the
            // moment of each call.
            soundID = (mMusicGlobalStateManager.getSelectedTuning().getNotesCount() - 1) - soundID;
        }
        mBrainTunerManager.playSound(soundID);
    }
    
    //
    // SwitchBox events
    //
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch changes are ignored until the fragment exists and is attached.
        if (mHeadStockTabletFragment != null && mHeadStockTabletFragment.isAdded()) {
            mHeadStockTabletFragment.setLoopSound(isChecked);
        }
    }
    
    //
    // Music Global State handling
    //
    
    @Override
    public void onTuningChanged(IMusicGlobalStateManager mgsManager, int newSelectedTuningID) {
        // Reads the selected tuning from the injected manager and does not use the ID argument.
        mBrainTunerManager.setTuning(mMusicGlobalStateManager.getSelectedTuning());
    }
    
    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager mgsManager, Note baseNote) {
        // not used here
    }
    
    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager mgsManager, boolean isOn) {
        // result will be applied automatically just on the next playSound
    }
    
    //
    // Loaders
    //
    
    private class BrainTunerLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {
        
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            // Stays null for any ID other than BRAIN_TUNER_LOADER_ID.
            Loader<Boolean> loader = null;
            if (id == BRAIN_TUNER_LOADER_ID) {
                loader = new BrainTunerLoader(BrainTunerTabletActivity.this, mBrainTunerManager);
            }
            return loader;
        }
        
        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // The Boolean result is not checked, so the content is shown whatever value the loader
            // returns.
            setContentVisibility(true);
        }
        
        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }
}

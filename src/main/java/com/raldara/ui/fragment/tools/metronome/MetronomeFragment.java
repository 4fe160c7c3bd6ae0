/*
 * Drives the tablet metronome screen by seeding a shared MetronomeSoundManager with starting
 * settings and wiring the speed and tick-tock views to it through the IMetronomeController
 * callbacks. It saves whatever settings the manager holds when the screen pauses. Starting
 * settings come from the launching intent when the activity asked the metronome not to stop, and
 * from application preferences otherwise. A loader built on the same manager reports readiness to
 * the hosting activity, which must implement OnEventFragmentListener. The activity should call
 * onBackKeyDown before the pause that back causes, so the fragment can decide whether playback
 * goes on and whether changed settings are returned as the activity result.
 */
package com.raldara.ui.fragment.tools.metronome;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.model.guitartools.MetronomeSettings;
import com.raldara.model.guitartools.io.keys.MetronomeSettingsMapKeys;
import com.raldara.model.guitartools.metronome.IMetronomeController;
import com.raldara.model.guitartools.metronome.MetronomeLoader;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.metronome.TabletSpeedView;
import com.raldara.ui.view.tools.metronome.TabletTickTockView;
import com.raldara.utils.AppUtils;

import java.util.HashMap;

import javax.inject.Inject;

public class MetronomeFragment extends AbsFragment implements IMetronomeController {

    public static final String TAG = MetronomeFragment.class.getSimpleName();

    /**
     * Scoped to this fragment's LoaderManager, so it does not clash with the settings fragment
     * using the same value.
     */
    private static final int METRONOME_LOADER_ID = 0x01;

    /**
     * Filled by injectFragment before onCreate uses it; onDestroy sets it to null.
     */
    @Inject
    MetronomeSoundManager mMetronomeSoundManager;

    public interface OnEventFragmentListener {
        void onMetronomeFragmentPrepared();
    }

    // instance fields.
    private Activity mActivity;
    private OnEventFragmentListener mListener;

    /**
     * True when the launching intent asks the metronome to keep playing; it selects intent-based
     * settings and result reporting.
     */
    private boolean mDonotStop = false;
    private boolean mInSettings = false;
    /**
     * Set by onBackKeyDown and cleared at the end of every onPause, so it only describes the pause
     * that directly follows a back press.
     */
    private boolean mWasBackPressed = false;

    /**
     * Baseline that the manager's current settings are compared against to detect changes.
     */
    private MetronomeSettings mStartSettings;
    private MetronomeSettings mFinishSettings;

    private TabletSpeedView mSpeedView;
    private TabletTickTockView mTickTockView;

    /**
     * Snapshot taken in onCreate; it decides whether the manager is reconfigured and the initial
     * state of the tick-tock view.
     */
    private boolean mIsRunning;

    // instance methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Throws ClassCastException if the host activity does not implement
        // OnEventFragmentListener.
        mListener = (OnEventFragmentListener) mActivity;
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must be read before initStartMetronomeSettings, which branches on it.
        mDonotStop = mActivity.getIntent().getBooleanExtra("com.raldara.intent.extra.METRONOME_DO_NOT_STOP", false);
        // Read before initService so a metronome that is already playing keeps its current
        // configuration.
        mIsRunning = mMetronomeSoundManager.isRunning();
        initStartMetronomeSettings();
        initService();
        LoaderManager loaderManager = getLoaderManager();
        LoaderManager.LoaderCallbacks<Boolean> loaderCallbacks = new MetronomeLoaderCallbacks();
        loaderManager.initLoader(METRONOME_LOADER_ID, null, loaderCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout metronomeLayout = (LinearLayout) inflater.inflate(R.layout.metronome_tablet_layout, container, false);
        mSpeedView = (TabletSpeedView) metronomeLayout.findViewById(R.id.metronome_speed_view_container);
        mSpeedView.setParams(this, mStartSettings.speed);
        mTickTockView = (TabletTickTockView) metronomeLayout.findViewById(R.id.metronome_tick_tock_view_container);
        // The view receives each mask and multiplier reduced by one; for example, a tickMask of 4
        // is passed as 3.
        mTickTockView.setParams(this, mStartSettings.tickMask - 1, mStartSettings.multiplyer - 1, mStartSettings.subtickMask - 1, mIsRunning);
        return metronomeLayout;
    }

    // AbsFragment's

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager may have stopped while the fragment was not visible, so the view's running
        // state is reset to match it.
        if (!mMetronomeSoundManager.isRunning())
            mTickTockView.forceStopMetronome();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mInSettings) {
            // Playback continues only when both the do-not-stop extra was set and this pause
            // follows a back press; any other pause stops it.
            if (!mDonotStop || !mWasBackPressed)
                mMetronomeSoundManager.stopMetronome();
        }
        saveSettingsInPreferences();
        mWasBackPressed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSpeedView = null;
        mTickTockView = null;
        mMetronomeSoundManager = null;
    }

    // IMetronomeController

    @Override
    public void onSpeedChanged(int newSpeed) {
        // This is the only callback that ignores calls after onDestroy has cleared the manager.
        if (mMetronomeSoundManager != null)
            mMetronomeSoundManager.setSpeed(newSpeed);
    }

    @Override
    public void onTickMaskChanged(int tickMask) {
        mMetronomeSoundManager.setTickMask(tickMask);
    }

    @Override
    public void onMultiplyerChanged(int newMultiplyer) {
        mMetronomeSoundManager.setMultiplyer(newMultiplyer);
    }

    @Override
    public void onSubtickMaskChanged(int newSubtickMask) {
        mMetronomeSoundManager.setSubtickMask(newSubtickMask);
    }

    @Override
    public void onMultiplyerAndSubtickMaskChanged(int newMultiplyer, int newSubtickMask) {
        mMetronomeSoundManager.setMultiplyerAndSubtickMask(newMultiplyer, newSubtickMask);
    }

    @Override
    public void playDrumTic() {
        mMetronomeSoundManager.playDrumTic();
    }

    @Override
    public void startMetronome() {
        mMetronomeSoundManager.startMetronome();
    }

    @Override
    public void stopMetronome() {
        mMetronomeSoundManager.stopMetronome();
    }


    private void initStartMetronomeSettings() {
        if (mDonotStop) {
            // Expects a serialized HashMap under this extra, in the shape MetronomeSettingsMapKeys
            // can convert.
            HashMap<String, Object> rawSettings = (HashMap<String, Object>) mActivity.getIntent().getSerializableExtra("com.raldara.intent.extra.METRONOME_SETTINGS");
            mStartSettings = MetronomeSettingsMapKeys.createMetronomeSettingsFromHashMap(rawSettings);
        } else {
            mStartSettings = new MetronomeSettings();
            mStartSettings.initByPreferences(AppUtils.getApplicationPreferences());
        }
    }

    private void initService() {
        // Pushes the start settings only to an idle manager, in this order; a running metronome
        // keeps the settings it is already playing.
        if (!mIsRunning) {
            mMetronomeSoundManager.setFirstEmphasis(mStartSettings.firstEmphasis);
            mMetronomeSoundManager.setSpeed(mStartSettings.speed);
            mMetronomeSoundManager.setTickMask(mStartSettings.tickMask);
            mMetronomeSoundManager.setMultiplyer(mStartSettings.multiplyer);
            mMetronomeSoundManager.setSubtickMask(mStartSettings.subtickMask);
            mMetronomeSoundManager.setSoundBank(mStartSettings.soundBank, false);
        }
    }

    public void onBackKeyDown() {
        mWasBackPressed = true;
        // Only in do-not-stop mode does the caller receive the final settings as a result.
        if (mDonotStop) {
            putFinishSettingsOnResult();
        }
    }

    private void putFinishSettingsOnResult() {
        mFinishSettings = mMetronomeSoundManager.getCurrentSettings();
        // Leaves the activity result untouched when nothing changed, so the caller sees its own
        // default result.
        if (!mStartSettings.equals(mFinishSettings)) {
            Intent intent = new Intent();
            HashMap<String, Object> rawSettings = MetronomeSettingsMapKeys.createHashMapFromMetronomeSettings(mFinishSettings);
            intent.putExtra("com.raldara.tabs.database.model.EXTRA_KEY_SETTINGS", rawSettings);
            mActivity.setResult(Activity.RESULT_OK, intent);
        }
    }

    private void saveSettingsInPreferences() {
        mFinishSettings = mMetronomeSoundManager.getCurrentSettings();
        // Preferences are written only when the settings differ from the baseline.
        if (!mStartSettings.equals(mFinishSettings)) {
            mFinishSettings.saveInPreferences(AppUtils.getApplicationPreferences().edit());
            // In do-not-stop mode the baseline stays as the intent's settings so that a later back
            // press still compares against what the caller sent.
            if (!mDonotStop)
                mStartSettings = mFinishSettings;
        }
    }

    private class MetronomeLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            Loader<Boolean> loader = null;
            // Any other id yields a null loader.
            if (id == METRONOME_LOADER_ID) {
                loader = new MetronomeLoader(getActivity(), mMetronomeSoundManager);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // The Boolean result is ignored; finishing alone signals that the fragment is
            // prepared.
            mListener.onMetronomeFragmentPrepared();
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }
}

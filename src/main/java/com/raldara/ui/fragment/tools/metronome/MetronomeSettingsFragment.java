/*
 * Backs the metronome settings screen by showing a SettingsView seeded with the shared
 * MetronomeSoundManager's first-emphasis flag and sound bank, and forwarding the view's changes
 * straight to that manager. On pause it writes both values to application preferences and stops
 * playback unless the activity is finishing. A loader built on the same manager tells the host
 * activity, which must implement OnEventFragmentListener, when the screen is prepared.
 */
package com.raldara.ui.fragment.tools.metronome;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.metronome.MetronomeSoundManager;
import com.raldara.model.guitartools.metronome.IMetronomeSettingsController;
import com.raldara.model.guitartools.metronome.MetronomeLoader;
import com.raldara.ui.view.tools.metronome.SettingsView;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public class MetronomeSettingsFragment extends AbsFragment implements IMetronomeSettingsController {

    public static final String TAG = MetronomeSettingsFragment.class.getSimpleName();

    /**
     * Has the same value as the metronome fragment's loader id; the ids do not collide because
     * each fragment has its own LoaderManager.
     */
    private static final int METRONOME_SETTINGS_LOADER_ID = 0x01;

    @Inject
    MetronomeSoundManager mMetronomeSoundManager;

    public interface OnEventFragmentListener {
        void onSettingsFragmentPrepared();
    }

    // instance fields.
    private Activity mActivity;
    private SettingsView mSettingsView;
    private OnEventFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Throws ClassCastException if the host activity does not implement
        // OnEventFragmentListener.
        mListener = (OnEventFragmentListener) mActivity;
        LoaderManager loaderManager = getLoaderManager();
        LoaderManager.LoaderCallbacks<Boolean> loaderCallbacks = new MetronomeSettingsLoaderCallbacks();
        loaderManager.initLoader(METRONOME_SETTINGS_LOADER_ID, null, loaderCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view starts from the manager's live values rather than from preferences, so it shows
        // what is currently playing.
        boolean firstEmphasis = mMetronomeSoundManager.isFirstEmphasis();
        int soundBank = mMetronomeSoundManager.getSoundBank();
        mSettingsView = new SettingsView(mActivity, this, firstEmphasis, soundBank);
        return mSettingsView;
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean firstEmphasis = mMetronomeSoundManager.isFirstEmphasis();
        int soundBank = mMetronomeSoundManager.getSoundBank();
        // commit writes synchronously, so the values are stored before the pause completes.
        AppUtils.getApplicationPreferences().edit()
                .putBoolean("metFirstEmphasis", firstEmphasis)
                .putInt("metSoundBank", soundBank).commit();
        // Playback is stopped only when the activity stays alive, for example when another screen
        // covers it; a finishing activity leaves the manager running.
        if (!mActivity.isFinishing())
            mMetronomeSoundManager.stopMetronome();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSettingsView = null;
        mMetronomeSoundManager = null;
    }

    @Override
    public void onFirstEmphasisChanged(boolean checked) {
        mMetronomeSoundManager.setFirstEmphasis(checked);
    }

    @Override
    public void onSoundBankChanged(int soundBankNumber) {
        // Passes true here, whereas the metronome fragment's initial setup passes false for the
        // same second argument.
        mMetronomeSoundManager.setSoundBank(soundBankNumber, true);
    }

    private class MetronomeSettingsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            Loader<Boolean> loader = null;
            // Any other id yields a null loader.
            if (id == METRONOME_SETTINGS_LOADER_ID) {
                loader = new MetronomeLoader(getActivity(), mMetronomeSoundManager);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // The Boolean result is ignored; finishing alone signals that the fragment is
            // prepared.
            mListener.onSettingsFragmentPrepared();
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }
}

/*
 * Hosts a HeadStockTabletView and keeps it in step with the global music state. The fragment
 * listens from onCreate until onDestroy, so callbacks can arrive while no view exists; each
 * callback therefore checks mHeadStockView for null. Tuning and left-hand mode come from the state
 * manager. The loop-sound flag is read from application preferences under "brtLoopSound" on resume
 * and written back on pause.
 */
package com.raldara.ui.fragment.tuner.brain;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.Note;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.ui.view.tools.tuner.HeadStockTabletView;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public class HeadStockTabletFragment extends AbsFragment
        implements IMusicGlobalStateManager.StateListener {

    public static final String TAG = HeadStockTabletFragment.class.getSimpleName();

    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    private HeadStockTabletView mHeadStockView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, which covers a longer span than the view's
        // lifetime.
        mMusicGlobalStateManager.registerStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code; the inflater and container are not used.
        mHeadStockView = new HeadStockTabletView(getActivity());
        // Tuning is set here and again whenever onTuningChanged fires.
        mHeadStockView.setTuning(mMusicGlobalStateManager.getSelectedTuning());
        return mHeadStockView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaults to false when the key has never been saved.
        boolean isLoopMode = AppUtils.getApplicationPreferences().getBoolean(
                "brtLoopSound", false);
        setLoopSound(isLoopMode);
        // Left-hand mode is read again on every resume, in addition to the change callback.
        mHeadStockView.setLeftHandMode(mMusicGlobalStateManager.isLeftHandModeOn());

        mHeadStockView.refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHeadStockView.refreshView();
        SharedPreferences.Editor edit = AppUtils.getApplicationPreferences().edit();
        // The view's current loop flag is saved, so a toggle survives to the next resume. commit
        // writes synchronously and its result is ignored.
        edit.putBoolean("brtLoopSound", mHeadStockView.isLoopSound()).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later state callbacks skip the view.
        mHeadStockView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMusicGlobalStateManager.unregisterStateListener(this);
        mMusicGlobalStateManager = null;
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    /**
     * Has no effect when the view does not exist; otherwise it sets the flag and redraws.
     */
    public void setLoopSound(boolean loopSound) {
        if (mHeadStockView != null) {
            mHeadStockView.setLoopSound(loopSound);
            mHeadStockView.refreshView();
        }
    }

    @Override
    public void onTuningChanged(IMusicGlobalStateManager sender, int selectedTuningIndex) {
        if (mHeadStockView != null) {
            // The new tuning is read from the manager; the index argument is not used.
            mHeadStockView.setTuning(mMusicGlobalStateManager.getSelectedTuning());
            mHeadStockView.refreshView();
        }
    }

    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote) {

    }

    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean leftHandModeOn) {
        if (mHeadStockView != null) {
            mHeadStockView.setLeftHandMode(leftHandModeOn);
        }
    }
}

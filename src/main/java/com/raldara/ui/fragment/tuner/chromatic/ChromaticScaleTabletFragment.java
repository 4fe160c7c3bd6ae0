/*
 * Shows a chromatic tuner reading on a tablet layout. Microphone frequencies arrive through
 * onReceiveFrequency, a ChromaticResultModifyer turns each frequency and intensity into a
 * ChromaticResult, and ChromaticScaleTabletView draws it. The modifier is configured from the
 * global music state (selected tuning and base note) and from a stored "all notes" flag, and the
 * state-manager callbacks keep it current. The fragment is registered with the state manager from
 * onCreate to onDestroy, but with the tuner manager only from onResume to onPause.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.Note;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.model.tuner.chromatic.ChromaticResult;
import com.raldara.model.tuner.chromatic.ChromaticResultModifyer;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.tuner.ChromaticScaleTabletView;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public class ChromaticScaleTabletFragment
    extends AbsFragment
    implements CompoundButton.OnCheckedChangeListener, ChromaticTunerManager.IChromaticTunerManagerListener,
        IMusicGlobalStateManager.StateListener
{
    public static final String TAG = ChromaticScaleTabletFragment.class.getSimpleName();

    //views
    private ChromaticScaleTabletView mChromaticScaleView;
    private Switch mAllNotesSwitch;

    //injection
    @Inject
    ChromaticTunerManager mChromaticTunerManager;
    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    /**
     * Created in onCreate rather than with the view, so its tuning, base note and all-notes
     * settings survive when only the view is rebuilt.
     */
    private ChromaticResultModifyer mChromaticResultModifyer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMusicGlobalStateManager.registerStateListener(this);
        mChromaticResultModifyer = new ChromaticResultModifyer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.cht_scale_fragment, container, false);

        mChromaticScaleView = (ChromaticScaleTabletView) view.findViewById(R.id.cht_scale_view);
        mAllNotesSwitch = (Switch)view.findViewById(R.id.cht_tablet_all_notes_switch);
        mAllNotesSwitch.setOnCheckedChangeListener(this);

        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // The tuning and base note are re-read on every resume, before the first draw, so the
        // initial result uses the current global state.
        mChromaticResultModifyer.setTuning(mMusicGlobalStateManager.getSelectedTuning());
        mChromaticResultModifyer.setBaseNote(mMusicGlobalStateManager.getBaseNote());
        SharedPreferences sp = AppUtils.getApplicationPreferences();
        // The switch state is stored under "chtAllNotes" and defaults to false when nothing has
        // been saved; onCheckedChanged writes the same key.
        boolean allNotes = sp.getBoolean("chtAllNotes", false);
        mChromaticResultModifyer.setAllNotes(allNotes);
        // setChecked fires onCheckedChanged only when the checked state actually changes. In that
        // case the listener sets the same flag again and commits it back to preferences.
        mAllNotesSwitch.setChecked(allNotes);
        startTuner();
        Note baseNote = mMusicGlobalStateManager.getBaseNote();
        // Draws an initial result for the base note's own frequency with intensity 0, after the
        // modifier has been configured above.
        onReceiveFrequency(baseNote.frequency, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startTuner in onResume, so this fragment is the tuner manager's listener only
        // while it is resumed.
        stopTuner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate. The manager reference is then cleared, so no
        // state callback may run after this point.
        mMusicGlobalStateManager.unregisterStateListener(this);
        mMusicGlobalStateManager = null;
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any method that touches the scale view (redrawScreeWithResult, invalidateScaleView)
        // needs a new onCreateView after this.
        mChromaticScaleView = null;
    }

    private void startTuner() {
        mChromaticTunerManager.connectListener(this);
    }

    private void stopTuner() {
        mChromaticTunerManager.disconnectListener(this);
    }

    private void redrawScreeWithResult(ChromaticResult result) {
        mChromaticScaleView.applyChromaticResult(result);
    }

    @Override
    public void onTuningChanged(IMusicGlobalStateManager sender, int selectedTuningIndex) {
        // The index argument is unused; the tuning is fetched from the manager. Nothing is redrawn
        // here, so the change shows on the next reading.
        mChromaticResultModifyer.setTuning(mMusicGlobalStateManager.getSelectedTuning());
    }

    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote) {
        // The baseNote argument is ignored in favour of the manager's current base note. As with
        // tuning changes, nothing is redrawn until the next reading.
        mChromaticResultModifyer.setBaseNote(mMusicGlobalStateManager.getBaseNote());
    }

    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean leftHandModeOn) {

    }

    @Override
    public void onReceiveFrequency(float frequency, int intensity) {
        // isAdded skips readings that arrive while the fragment is not attached to an activity;
        // such a reading is dropped, not queued.
        if (mChromaticResultModifyer != null && isAdded()) {
            ChromaticResult tunerResult = mChromaticResultModifyer.modify(frequency, intensity);
            redrawScreeWithResult(tunerResult);
        }
    }

    @Override
    public void onMicrophoneError() {
        // The tuner is stopped before the dialog is shown, and it is connected again only on the
        // next onResume.
        stopTuner();
        String title = getString(R.string.microphone_sensitivity);
        String text = getString(R.string.chtMicrophoneErrorDialogText);
        DialogManager.showQuickDialog(getActivity(), title, text);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new flag takes effect with the next frequency passed to the modifier; nothing is
        // redrawn here.
        mChromaticResultModifyer.setAllNotes(isChecked);
        SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
        // commit writes synchronously, so the value is saved before the method returns.
        editor.putBoolean("chtAllNotes", isChecked).commit();
    }

    public void invalidateScaleView() {
        // requestLayout followed by invalidate makes the view measure, lay out and redraw. Only
        // valid between onCreateView and onDestroyView, while the view reference is set.
        mChromaticScaleView.requestLayout();
        mChromaticScaleView.invalidate();
    }
}

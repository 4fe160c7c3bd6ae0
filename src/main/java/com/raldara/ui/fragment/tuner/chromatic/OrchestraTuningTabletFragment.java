/*
 * Drives OrchestraTuningView for choosing and adjusting the global base note. An
 * OrchestraResultModifyer holds a working base octave, index and frequency, and turns each
 * frequency, whether from the microphone or from a manual increment, into an OrchestraResult for
 * the view to draw. Apply builds a Note from the working values and stores it in
 * IMusicGlobalStateManager, while Cancel and resume reload the stored note. The analyzer is
 * connected only when the view calls startAnalyzer, and it is disconnected on pause, apply, cancel
 * and microphone error.
 */
package com.raldara.ui.fragment.tuner.chromatic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.Note;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.model.tuner.chromatic.orchestra.IOrchestraTuningController;
import com.raldara.model.tuner.chromatic.orchestra.OrchestraResult;
import com.raldara.model.tuner.chromatic.orchestra.OrchestraResultModifyer;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.tuner.OrchestraTuningView;

import javax.inject.Inject;

public class OrchestraTuningTabletFragment extends AbsFragment
    implements IOrchestraTuningController, IMusicGlobalStateManager.StateListener
{
    public static final String TAG = OrchestraTuningTabletFragment.class.getSimpleName();

    //injection
    @Inject
    ChromaticTunerManager mChromaticTunerManager;
    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    //views
    private OrchestraTuningView mOrchestraView;

    /**
     * Holds the working base note between applyBaseNote and onApplyClick. Until it is applied, it
     * can differ from the global base note.
     */
    private OrchestraResultModifyer mResultModifyer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMusicGlobalStateManager.registerStateListener(this);
        mResultModifyer = new OrchestraResultModifyer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOrchestraView = new OrchestraTuningView(getActivity());
        mOrchestraView.setController(this);
        return mOrchestraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume overwrites the working octave, index and frequency with the global base
        // note, discarding anything that was not applied.
        applyBaseNote(mMusicGlobalStateManager.getBaseNote());
    }

    @Override
    public void onPause() {
        super.onPause();
        // startAnalyzer is not called from this fragment's lifecycle, only through the controller
        // interface, so a resume does not reconnect the analyzer.
        stopAnalyzer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMusicGlobalStateManager.unregisterStateListener(this);
        // Every reference is cleared here, so any controller or listener callback arriving after
        // onDestroy would fail.
        mMusicGlobalStateManager = null;
        mChromaticTunerManager = null;
        mResultModifyer = null;
        mOrchestraView = null;
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    private void applyBaseNote(Note baseNote) {
        int baseOctave = baseNote.octave;
        mResultModifyer.setBaseOctave(baseOctave);

        int noteIndex = baseNote.index;
        // setBaseIndex gets false here and true in onBaseNoteSelected. Here the frequency is then
        // set straight from the note, so the modifier ends up holding the note's own frequency.
        mResultModifyer.setBaseIndex(noteIndex, false);
        // The view is refreshed with the note index only.
        mOrchestraView.refreshView(noteIndex);
        Float baseFrequency = baseNote.frequency;
        mResultModifyer.setBaseFrequency(baseFrequency);
    }

    @Override
    public void startAnalyzer() {
        mChromaticTunerManager.connectListener(this);
    }

    @Override
    public void stopAnalyzer() {
        mChromaticTunerManager.disconnectListener(this);
    }

    @Override
    public void onApplyClick() {
        stopAnalyzer();
        // The Note constructor takes the modifier's working octave, index and frequency, in that
        // order.
        Note baseNote = new Note(mResultModifyer.getBaseOctave(), mResultModifyer.getBaseIndex(), mResultModifyer.getBaseFrequency());
        mMusicGlobalStateManager.setBaseNote(baseNote);
        // Reloads from the manager rather than reusing the local note, so the working values match
        // whatever the manager now holds.
        applyBaseNote(mMusicGlobalStateManager.getBaseNote());
    }

    @Override
    public void onCancelClick() {
        stopAnalyzer();
        // Cancel discards the working octave, index and frequency by reloading the stored global
        // base note.
        applyBaseNote(mMusicGlobalStateManager.getBaseNote());
    }

    @Override
    public void onBaseNoteSelected(int noteIndex) {
        mResultModifyer.setBaseIndex(noteIndex, true);
        // Draws the newly selected note at the modifier's current base frequency; the intensity of
        // 0 plays no part, because onReceiveFrequency ignores it.
        onReceiveFrequency(mResultModifyer.getBaseFrequency(), 0);
    }

    @Override
    public void onManualFrequencyChanged(float increment) {
        // The increment is added to the working base frequency; for example, a base of 440.0 with
        // an increment of 0.5 calls modify(440.5). A null result leaves the previous drawing on
        // screen.
        OrchestraResult tunerResult = mResultModifyer.modify(mResultModifyer.getBaseFrequency() + increment);
        if (tunerResult != null) {
            mOrchestraView.redrawScreen(tunerResult);
        }
    }

    @Override
    public void onReceiveFrequency(float frequency, int intensity) {
        // Only the frequency is passed to the modifier and the intensity is ignored; a null result
        // means nothing is redrawn.
        OrchestraResult tunerResult = mResultModifyer.modify(frequency);
        if (tunerResult != null) {
            mOrchestraView.redrawScreen(tunerResult);
        }
    }

    @Override
    public void onMicrophoneError() {
        stopAnalyzer();
        DialogManager.showQuickDialog(getActivity(), R.string.microphone_sensitivity, R.string.chtMicrophoneErrorDialogText);
    }

    /**
     * Tuning changes do not affect this screen; only the base note does.
     */
    @Override
    public void onTuningChanged(IMusicGlobalStateManager sender, int selectedTuningIndex) {

    }

    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote) {
        // Applies the note the manager passed and draws it once, so the view follows a base note
        // that was changed elsewhere.
        applyBaseNote(baseNote);
        onReceiveFrequency(baseNote.frequency, 0);
    }

    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean leftHandModeOn) {

    }

}

/*
 * Screen that lets the user choose the reference base note for orchestra tuning. onCreate reads
 * the global base note and pushes its octave, index and frequency into an OrchestraResultModifyer,
 * and the index also goes into the view. Tuner frequencies (while connected through startAnalyzer)
 * and manual offsets pass through the modifier's modify method, and any non-null result is
 * redrawn. Apply builds a Note from the modifier's current values, writes it to the global state
 * manager and finishes. Pause disconnects the tuner, and destroy unregisters the listener and
 * drops every reference.
 */
package com.raldara.ui.activity.guitartools;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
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

public final class OrchestraTuningActivity extends AbsActivity implements IOrchestraTuningController, IMusicGlobalStateManager.StateListener {

    private OrchestraTuningView mOrchestraTuningView;
    /**
     * Turns a raw frequency into an OrchestraResult relative to the base octave, index and
     * frequency set on it; it exists only between onCreate and onDestroy.
     */
    private OrchestraResultModifyer mResultModifyer;

    /**
     * Filled by component.inject in injectActivity; it must be set before onCreate reaches
     * registerStateListener.
     */
    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    @Inject
    ChromaticTunerManager mChromaticTunerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered here and unregistered in onDestroy, so base-note changes made elsewhere reach
        // onBaseNoteChanged for the whole life of the screen.
        mMusicGlobalStateManager.registerStateListener(this);

        mResultModifyer = new OrchestraResultModifyer();

        mOrchestraTuningView = new OrchestraTuningView(this);
        mOrchestraTuningView.setController(this);
        setContentView(mOrchestraTuningView);

        Note baseNote = mMusicGlobalStateManager.getBaseNote();
        // change base octave in model
        int baseOctave = baseNote.octave;
        // Octave is set first, then index, then frequency; onBaseNoteChanged uses the same order.
        mResultModifyer.setBaseOctave(baseOctave);

        // change base index to view and model
        int baseIndex = baseNote.index;
        mResultModifyer.setBaseIndex(baseIndex, false);
        mOrchestraTuningView.refreshView(baseIndex);

        // change base frequency in model
        Float baseFrequency = baseNote.frequency;
        mResultModifyer.setBaseFrequency(baseFrequency);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.ORCHESTRA_TUNING;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing in this class reconnects on resume; connection happens only when startAnalyzer
        // is called through the controller interface.
        stopAnalyzer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering has to happen before the field is nulled, otherwise this call would throw.
        mMusicGlobalStateManager.unregisterStateListener(this);
        mMusicGlobalStateManager = null;

        // Every handler below uses these fields without null checks, so no callback may arrive
        // after this point.
        mChromaticTunerManager = null;
        mResultModifyer = null;
        mOrchestraTuningView = null;
    }

    @Override
    public void injectActivity(ActivityComponent component){
        component.inject(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // 2: microphone error dialog
        if(id  == 2) {
            String title = getString(R.string.orchestra_tuning);
            String text = getString(R.string.chtMicrophoneErrorDialogText);
            DialogManager.showQuickDialog(this, title, text);
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void startAnalyzer() {
        // Passing this routes tuner readings to onReceiveFrequency and failures to
        // onMicrophoneError.
        mChromaticTunerManager.connectListener(this);
    }

    @Override
    public void stopAnalyzer() {
        mChromaticTunerManager.disconnectListener(this);
    }

    @Override
    public void onApplyClick() {
        // Disconnecting first means no reading arrives while the note is saved and the activity
        // closes.
        stopAnalyzer();

        // create base note
        Note baseNote = new Note(mResultModifyer.getBaseOctave(),
                mResultModifyer.getBaseIndex(),
                mResultModifyer.getBaseFrequency());

        // set to manager
        mMusicGlobalStateManager.setBaseNote(baseNote);

        // finish activity
        finish();
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    /**
     * Sending the model's own base frequency with level 0 through onReceiveFrequency redraws the
     * view for the new note without waiting for a tuner reading.
     */
    @Override
    public void onBaseNoteSelected(int baseNoteId) {
        // change base note view index to model
        mResultModifyer.setBaseIndex(baseNoteId, true);
        // emulate input to refresh screen
        onReceiveFrequency(mResultModifyer.getBaseFrequency(), 0);
    }

    @Override
    public void onManualFrequencyChanged(float baseFreq) {
        // The argument is an offset from the current base, e.g. an offset of 2 with a base of 440
        // gives 442 to modify.
        baseFreq += mResultModifyer.getBaseFrequency();
        OrchestraResult tunerResult = mResultModifyer.modify(baseFreq);

        // modify may return null; the screen then keeps its last drawing.
        if(tunerResult != null) {
            mOrchestraTuningView.redrawScreen(tunerResult);
        }
    }

    @Override
    public void onReceiveFrequency(float frequency, int level) {
        OrchestraResult tunerResult = mResultModifyer.modify(frequency);

        if(tunerResult != null) {
            mOrchestraTuningView.redrawScreen(tunerResult);
        }
    }

    @Override
    public void onMicrophoneError() {
        // Disconnecting before the dialog stops further readings and repeated errors while it is
        // open.
        stopAnalyzer();
        showDialog(2);
    }


    /**
     * Tuning changes do not affect this screen.
     */
    @Override
    public void onTuningChanged(IMusicGlobalStateManager sender, int selectedTuningIndex) {

    }

    @Override
    public void onBaseNoteChanged(IMusicGlobalStateManager sender, Note baseNote) {
        // change base octave in model
        int baseOctave = baseNote.octave;
        mResultModifyer.setBaseOctave(baseOctave);

        // change base index to view and model
        int baseIndex = baseNote.index;
        mResultModifyer.setBaseIndex(baseIndex, false);
        mOrchestraTuningView.refreshView(baseIndex);

        // change base frequency in model
        Float baseFrequency = baseNote.frequency;
        mResultModifyer.setBaseFrequency(baseFrequency);

        // emulate input
        onReceiveFrequency(baseFrequency, 0);
    }

    @Override
    public void onLeftHandModeChanged(IMusicGlobalStateManager sender, boolean leftHanded) {

    }
}

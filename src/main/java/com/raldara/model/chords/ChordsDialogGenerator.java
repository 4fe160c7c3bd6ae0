package com.raldara.model.chords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.ThreeTypeOptionsAdapter;
import com.raldara.utils.dialog.AlertDialogCallback;
import com.raldara.utils.dialog.DialogGenerator;

/**
 * Generates the chords library settings dialog.
 */
public final class ChordsDialogGenerator extends DialogGenerator {
 // =================================================================================== //
        // ======================================== Id ======================================= //
        // =================================================================================== //

        /** Id for settings dialog. */
        public static final int CHORDS_SETTINGS_DIALOG                  = R.id.chlib_dialog_library_options;

        // =================================================================================== //
        // ======================================= Variables ================================= //
        // =================================================================================== //

    /** Defines what options of settings alerts are checkable. */
    private final SparseBooleanArray                    mCheckableOptions               = new SparseBooleanArray();

    /** Defines what options of settings alerts involve new form of views. */
    private final SparseBooleanArray mTwoTextOptions;

    // =================================================================================== //
    // ===================================== Constructor ================================= //
    // =================================================================================== //

    /**
     * Constructor with needed controller.
     *
     * @param controllerAsActivity   The base logic controller as activity.
     * @param controllerAsDialogHost The base logic controller as dialog host.
     */
    public ChordsDialogGenerator(Activity controllerAsActivity, DialogHost controllerAsDialogHost) {
        super(controllerAsActivity, controllerAsDialogHost);
        // Index 0 is the only checkable row; it matches IChordsLibraryController.SHOW_NOTES_ITEM
        // and is the row prepareSettingsDialog checks or unchecks.
        mCheckableOptions.put(0, true);
        mTwoTextOptions = new SparseBooleanArray();
        // Index 1 (TUNINGS_ITEM) is the only row with a second text line; prepareSettingsDialog
        // fills that line with the current tuning.
        mTwoTextOptions.put(1, true);
    }

    // =================================================================================== //
    // =================================== Public methods ================================ //
    // =================================================================================== //

    /**
     * Api method for creating the settings dialog.
     *
     * @return The instance of settings <code>AlertDialog</code>.
     */
    public Dialog createSettingsDialog() {
        // Builds the settings dialog; dialogId lets AlertDialogCallback tell the host which dialog
        // a click came from.
        int dialogId = CHORDS_SETTINGS_DIALOG;
        int titleId = R.string.chlibSettingsTitle;
        String[] itemsArray = getStringArray(R.array.chlibSettings);
        ThreeTypeOptionsAdapter adapter = new ThreeTypeOptionsAdapter(itemsArray, mCheckableOptions,  mTwoTextOptions);
        AlertDialogCallback dialogCallback =  new AlertDialogCallback(
                mControllerAsDialogHost, dialogId);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mControllerAsContext);
        dialogBuilder.setTitle(titleId);
        // Checked index 0 and a null listener; clicks are handled by the callback passed with the
        // adapter on the next line.
        dialogBuilder.setSingleChoiceItems(itemsArray, 0, null);
        dialogBuilder.setAdapter(adapter, dialogCallback);
        AlertDialog dialog = dialogBuilder.create();
        setMainListenersOnDialog(dialog);
        // Set after create(), because the list view exists only once the dialog is built. Multiple
        // mode lets the 'show notes' row keep its check state.
        dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return dialog;
    }

    /**
     * Api method for re-configuring the settings dialog.
     *
     * @param settingsAlertDialog The instance of settings <code>AlertDialog</code>.
     * @param areNotesShowed      If notes are showed.
     * @param whatTuningUsed      Current using tuning.
     */
    public void prepareSettingsDialog(AlertDialog settingsAlertDialog, boolean areNotesShowed, String whatTuningUsed) {
        // Expects the dialog returned by createSettingsDialog; any other adapter makes the cast
        // below throw ClassCastException.
        ListView dialogList = settingsAlertDialog.getListView();
        // Clears checks left from an earlier showing before only row 0 is set again.
        dialogList.clearChoices();
        dialogList.setItemChecked(0, areNotesShowed);
        ThreeTypeOptionsAdapter adapter = (ThreeTypeOptionsAdapter) dialogList.getAdapter();
        adapter.setAdditionalValue(1, whatTuningUsed);
    }
}

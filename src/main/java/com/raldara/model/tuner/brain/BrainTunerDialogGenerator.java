package com.raldara.model.tuner.brain;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.ThreeTypeOptionsAdapter;
import com.raldara.utils.dialog.AlertDialogCallback;
import com.raldara.utils.dialog.DialogGenerator;

public final class BrainTunerDialogGenerator extends DialogGenerator {
	public static final int	BRAIN_TUNER_SETTINGS_DIALOG_ID = 	R.id.brt_dialog_settings;
	
	/**
	 * Row 0 is checkable and row 1 shows a second text. These positions match LOOP_SOUND_ITEM and
	 * BRAIN_TUNINGS_ITEM in IBrainTunerController.
	 */
	private final SparseBooleanArray mBrainCheckableOptions = new SparseBooleanArray();
	private final SparseBooleanArray mBrainTwoTextOptions;
	
	/**
	 * Creates Dialog generator
	 * @param controllerAsActivity activity of the controller
	 * @param controllerAsDialogHost dialog host of the controller
	 */
	public BrainTunerDialogGenerator(Activity controllerAsActivity, DialogHost controllerAsDialogHost) {
		super(controllerAsActivity, controllerAsDialogHost);
		mBrainCheckableOptions.put(0, true);
		mBrainTwoTextOptions = new SparseBooleanArray();
		mBrainTwoTextOptions.put(1, true);

	}
	/**
	 * creates and sets listener for brain settings dialog
	 * @param isBrainLoopSoundEnabled is loop sound enabled now
	 * @return created dialog
	 */
	public AlertDialog createSettingsDialog(final boolean isBrainLoopSoundEnabled) {

		final int dialogId = 		BRAIN_TUNER_SETTINGS_DIALOG_ID;
		final int dialogTitleId = 	R.string.brain_tuner_options;
		final String[] optionsText = getStringArray(R.array.brtSettingsArray);
		final ThreeTypeOptionsAdapter adapter = new ThreeTypeOptionsAdapter(optionsText, mBrainCheckableOptions, mBrainTwoTextOptions);
		final AlertDialogCallback onClickListener = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
		
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mControllerAsContext);
		dialog.setTitle(dialogTitleId);
		// setAdapter after this supplies the rows and routes clicks to onClickListener.
		dialog.setSingleChoiceItems(optionsText, 0, null);
		dialog.setAdapter(adapter, onClickListener);
		final AlertDialog loopDialog = dialog.create();
		setMainListenersOnDialog(loopDialog);
	
		final ListView bottomListMenu = loopDialog.getListView();
		// The choice mode is changed after create(), so row 0's check state is set independently
		// of the initial single choice.
		bottomListMenu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		bottomListMenu.setItemChecked(0, isBrainLoopSoundEnabled);
		return loopDialog;
	}
	
	/**
	 * prepares brain dialog
	 * @param brainDialog dialog to prepare
	 * @param isLoopSoundEnabled is loop sound enabled
	 * @param currentTuning - name of current tuning
	 */
	public void prepareSettingsDialog(AlertDialog brainDialog, boolean isLoopSoundEnabled, String currentTuning) {
		final ListView bottomListMenu = brainDialog.getListView();
		// The dialog may be reused, so old checks are cleared before the current loop-sound state
		// is applied.
		bottomListMenu.clearChoices();
		bottomListMenu.setItemChecked(0, isLoopSoundEnabled);
		// This cast relies on the adapter installed by createSettingsDialog. A dialog built any
		// other way fails here.
		final ThreeTypeOptionsAdapter adapter = (ThreeTypeOptionsAdapter) bottomListMenu.getAdapter();
		// Row 1's second text shows the current tuning name.
		adapter.setAdditionalValue(1, currentTuning);
	}
}

/*
 * Builds the three chromatic tuner dialogs: a settings list, a taper choice list and a base note
 * choice list. Each dialog is tied to its id constant through an AlertDialogCallback that reports
 * clicks and cancels to the dialog host. The settings list mixes two checkable rows (0 and 1) with
 * two rows that show an extra text (2 and 3), matching the item constants in
 * IChromaticTunerController. createSettingsDialog builds that list once, and prepareSettingsDialog
 * refreshes the checks and texts of an existing one before it is shown again.
 */
package com.raldara.model.tuner.chromatic;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.raldara.entity.Note;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.ThreeTypeOptionsAdapter;
import com.raldara.utils.dialog.AlertDialogCallback;
import com.raldara.utils.dialog.DialogGenerator;

import java.util.List;

public final class ChromaticDialogGenerator extends DialogGenerator {

    public static final int CHROMATIC_SETTINGS_DIALOG_ID = R.id.cht_dialog_chromatic_settings;
    public static final int TAPERS_DIALOG_ID = R.id.cht_dialog_chromatic_tapers;
    public static final int BASE_NOTES_DIALOG_ID = R.id.cht_dialog_base_notes;

    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;
    
    /**
     * Row layout maps shared by every settings adapter this generator builds: keys 0 and 1 mark
     * the checkable rows, keys 2 and 3 in the second map mark the rows that carry a second text.
     */
    private final SparseBooleanArray mChromaticCheckableOptions = new SparseBooleanArray();
    private final SparseBooleanArray mChromaticTwoTextOptions;
    
    
    public ChromaticDialogGenerator (Activity activity, DialogHost dialogHost) {
        super(activity, dialogHost);
        
        mChromaticCheckableOptions.put(0, true);
        mChromaticCheckableOptions.put(1, true);
        mChromaticTwoTextOptions = new SparseBooleanArray();
        mChromaticTwoTextOptions.put(2, true);
        mChromaticTwoTextOptions.put(3, true);
    }
    
    
    public AlertDialog createSettingsDialog(boolean allNotes, boolean linearScale) {
        final int dialogId = CHROMATIC_SETTINGS_DIALOG_ID;
        final int titleId = R.string.chromatic_tuner_options;
        final int itemsArrayId = R.array.chtSettingsArray;
        final String[] items = getStringArray(itemsArrayId);
        
        final ThreeTypeOptionsAdapter adapter = new ThreeTypeOptionsAdapter(
                items, mChromaticCheckableOptions, mChromaticTwoTextOptions);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mControllerAsContext);
        final AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
        
        dialogBuilder.setTitle(titleId);
        // The single-choice call makes the list a choice list; the adapter set next supplies the
        // rows, and the choice mode is changed to multiple once the dialog exists.
        dialogBuilder.setSingleChoiceItems(items, 2, null);
        dialogBuilder.setAdapter(adapter, dialogCallback);
        dialogBuilder.setOnCancelListener(dialogCallback);
        final AlertDialog dialog = dialogBuilder.create();
        super.setMainListenersOnDialog(dialog);
        
        ListView dialogList = dialog.getListView();
        // Multiple choice lets the all-notes and linear-scale rows be checked independently, so
        // both states are set from the arguments after clearing any choice left by the builder.
        dialogList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        dialogList.clearChoices();
        dialogList.setItemChecked(0, allNotes);
        dialogList.setItemChecked(1, linearScale);
        
        return dialog;
    }

    public AlertDialog createTapersDialog(int checkedIndex) {
        final int dialogId = TAPERS_DIALOG_ID;
        final int titleId = R.string.taper_function;
        final int itemsArrayId = R.array.chtTapersArray;
        return createSingleChoiceItemsDialog(dialogId, titleId, itemsArrayId, checkedIndex);
    }

    public AlertDialog createBaseNotesDialog(int checkedIndex) {
        final int dialogId = BASE_NOTES_DIALOG_ID;
        final String title = getString(R.string.base_notes);
        // The note names are copied into an array because the single-choice helper takes a String
        // array; checkedIndex is expected to index into this list.
        final List<String> noteNameList = sNamingConvention.getNoteNameList(false);
        final int nameCount = noteNameList.size();
        String[] notationNamesArray = new String[nameCount];
        for (int i = 0; i < nameCount; ++i) {
            notationNamesArray[i] = noteNameList.get(i);
        }
        return createSingleChoiceItemsDialog(dialogId, title, notationNamesArray, checkedIndex);
    }

    /**
     * Expects a dialog made by createSettingsDialog, since the list adapter is cast to
     * ThreeTypeOptionsAdapter; rows 2 and 3 receive the tuning and taper texts shown beside their
     * labels.
     */
    public void prepareSettingsDialog(final AlertDialog dialog, boolean allNotes, boolean linearScale, 
            String tuning, String taper) {
        ListView dialogList = dialog.getListView();
        dialogList.clearChoices();
        dialogList.setItemChecked(0, allNotes);
        dialogList.setItemChecked(1, linearScale);
        final ThreeTypeOptionsAdapter adapter = (ThreeTypeOptionsAdapter)dialogList.getAdapter();
        adapter.setAdditionalValue(2, tuning);
        adapter.setAdditionalValue(3, taper);
    }

}

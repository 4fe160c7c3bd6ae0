/*
 * Builds the Tools screen's single-choice tuning dialog and marks its checked row again when the
 * dialog is shown later. One AlertDialogCallback, tied to the host and the tunings dialog id,
 * receives both item clicks and cancellation.
 */
package com.raldara.model.guitartools.tunings;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.raldara.entity.Tuning;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.tools.tunings.ToolsTuningsAdapterSmartphone;
import com.raldara.utils.dialog.AlertDialogCallback;
import com.raldara.utils.dialog.DialogGenerator;

import java.util.List;

/**
 * Generates and prepares tuning dialog for Tools screen
 */
public class ToolsTuningsDialogGenerator extends DialogGenerator {

    public static final int TUNINGS_DIALOG_ID = R.id.tools_dialog_tunings;


    /**
     * @param controllerAsActivity (Activity) of controller (using in this dialog generator)
     * @param controllerAsDialogHost (DialogHost) of controller (using in this dialog generator)
     */
    public ToolsTuningsDialogGenerator(Activity controllerAsActivity,
                                       DialogHost controllerAsDialogHost) {
        super(controllerAsActivity, controllerAsDialogHost);
    }


    public AlertDialog createTuningsDialog(List<Tuning> listTunings, int checkedTuningIndex) {
        int dialogId = TUNINGS_DIALOG_ID;
        int titleId = R.string.tuning;
        ToolsTuningsAdapterSmartphone dataAdapter = new ToolsTuningsAdapterSmartphone(listTunings);


        // create dialog and set up parameters
        AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mControllerAsContext);
        dialogBuilder.setTitle(titleId);
        // The adapter supplies the rows, the callback gets the click for the picked row, and the
        // index given here is only the row checked when the dialog is first built.
        dialogBuilder.setSingleChoiceItems(dataAdapter, checkedTuningIndex, dialogCallback);
        dialogBuilder.setOnCancelListener(dialogCallback);
        return dialogBuilder.create();
    }


    /**
     * The builder applies the checked index only at creation, so a reused dialog has its choices
     * cleared and then the current index marked; clearing first keeps the previous row from
     * staying checked.
     */
    public void prepareTuningsDialog(AlertDialog dialog, int checkedTuningIndex) {
        ListView listview = dialog.getListView();
        listview.clearChoices();
        listview.setItemChecked(checkedTuningIndex, true);
    }
}

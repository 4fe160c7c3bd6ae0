/*
 * Turns clicks on alert-style dialogs into DialogInfo objects for the host. When the dialog shows
 * a list, it also attaches the list's checked positions, so choice dialogs report their selection
 * along with the button.
 */
package com.raldara.utils.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

public final class AlertDialogCallback extends DialogCallback
{
	public AlertDialogCallback(DialogGenerator.DialogHost inControllerAsDialogHost, int inDialogId)
	{
		super(inControllerAsDialogHost, inDialogId);
	}

	@Override
	protected DialogInfo createDialogInfo(DialogInterface dialogAsDialogInterface, int whichButton)
	{
		DialogInfo dialogInfo = new DialogInfo(mDialogId, whichButton);
        // The cast works for ProgressDialog too, since it extends AlertDialog. getListView is null
        // when the dialog has no list, so plain message dialogs carry no checked items.
        final ListView dialogListView = ((AlertDialog)dialogAsDialogInterface).getListView();
        if (dialogListView != null)
        {
        	dialogInfo.checkedListItems = dialogListView.getCheckedItemPositions();
        }
        return dialogInfo;
    }
}

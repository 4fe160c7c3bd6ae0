/*
 * Base listener for dialog buttons, list items and cancel events. Each event is forwarded to the
 * host's onDialogCallback as a DialogInfo tagged with this dialog's id, and subclasses decide what
 * extra data that object carries. Cancel always reports the negative button.
 */
package com.raldara.utils.dialog;

import android.content.DialogInterface;

public abstract class DialogCallback implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnMultiChoiceClickListener
{
	protected final DialogGenerator.DialogHost mDialogHost;
	protected final int mDialogId;

	public DialogCallback(DialogGenerator.DialogHost controllerAsDialogHost, int dialogId)
	{
		mDialogHost = controllerAsDialogHost;
		mDialogId = dialogId;
	}

	@Override
	public void onClick(DialogInterface dialogAsDialogInterface, int whichButton)
	{
		mDialogHost.onDialogCallback(createDialogInfo(dialogAsDialogInterface, whichButton));
	}

	protected abstract DialogInfo createDialogInfo(DialogInterface dialogAsDialogInterface, int whichButton);

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// A multi-choice toggle is reported like a plain click on that position. The new checked
		// state is not passed on; subclasses read it from the dialog instead.
		onClick(dialog, which);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancel skips createDialogInfo, so the result carries only the id and BUTTON2 (the
		// negative button, -2), with no list or date data.
		mDialogHost.onDialogCallback(new DialogInfo(mDialogId, DialogInterface.BUTTON2));
	}
}

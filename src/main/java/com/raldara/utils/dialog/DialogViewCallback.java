package com.raldara.utils.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click and cancel listener for buttons placed in a dialog's own layout. It reports the button
 * value fixed at construction, and subclasses add data by overriding createDialogInfo.
 */
class DialogViewCallback implements View.OnClickListener, DialogInterface.OnCancelListener
{
	protected DialogGenerator.DialogHost mDialogHost;
	protected int mDialogId;
	protected int mWhich;

	public DialogViewCallback(DialogGenerator.DialogHost dialogHost, int dialogId, int which)
	{
		mDialogHost = dialogHost;
		mDialogId = dialogId;
		mWhich = which;
	}

	protected DialogInfo createDialogInfo(DialogInterface dialog, int which)
	{
		return new DialogInfo(mDialogId, which);
	}

	@Override
	public void onClick(View v)
	{
		// A view click has no DialogInterface at hand, so null is passed; overrides must not
		// depend on it.
		mDialogHost.onDialogCallback(createDialogInfo(null, mWhich));
	}

	public void onCancel(DialogInterface dialog)
	{
		// Cancel bypasses createDialogInfo, so data added by a subclass is not included here.
		mDialogHost.onDialogCallback(new DialogInfo(mDialogId, DialogInterface.BUTTON2));
	}
}

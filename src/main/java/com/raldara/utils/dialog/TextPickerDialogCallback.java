/*
 * Reports a text picker's button click together with the field's text, read and trimmed at click
 * time so the host gets the latest input.
 */
package com.raldara.utils.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TextPickerDialogCallback extends DialogViewCallback
{
	private EditText mEditText;

	public TextPickerDialogCallback(DialogGenerator.DialogHost dialogHost, int dialogId, int which, TextPickerDialog dialog)
	{
		super(dialogHost, dialogId, which);
		// Keeps a reference to the field, not to the dialog; the dialog's constructor has already
		// created the field.
		mEditText = dialog.getEditText();
	}

	@Override
	protected DialogInfo createDialogInfo(DialogInterface dialogAsDialogInterface, int whichButton)
	{
		DialogInfo dialogInfo = new DialogInfo(mDialogId, whichButton);
		dialogInfo.text = mEditText.getText().toString().trim();
		return dialogInfo;
    }
}
